package com.selnetro.cooldrone.transplantM.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.constant.DirectoryConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the flight screen's photos, videos and recorded sound go, named so that the phone album
 * finds them: the album groups by the date at the start of a name, and the preview's merge button
 * looks for the sound in the album's .audio folder.
 */
public class MediaUtil
{
	/**
	 * A new path in the album folder, e.g. ".../9611 HD CAMERA/20240105_101530_123.jpg" for a photo
	 * or the same with ".mp4" for a video.
	 */
	public static String getCurrentPath(boolean isPhoto, Context context)
	{
		File dir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR);
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, name + (isPhoto ? Constant.EXTENSION_PHOTO : Constant.EXTENSION_VIDEO)).getAbsolutePath();
	}

	/**
	 * The sound recorded with a video: ".../20240105_101530_123.mp4" gives
	 * ".../9611 HD CAMERA/.audio/20240105_101530_123.m4a".
	 */
	public static String generateM4AAudioPathFromVideoPath(String videoPath)
	{
		String name = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
		File dir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.AUDIO_DIR);
		dir.mkdirs();
		return new File(dir, name + Constant.RECORD_AUDIO_SUFFIX_M4A).getAbsolutePath();
	}

	/** Tells the system's media library about a new or changed file. */
	public static void mediaScanner(String path, Context context)
	{
		if (context != null)
		{
			MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		}
	}
}
