/*
 * previewStart and previewStop switch the previewing flag and start or stop the Live555Handler
 * stream. Frames from onFrame are drawn only while the flag is set. A stream failure clears the
 * flag, so later frames are ignored until previewStart runs again.
 */
package com.selnetro.cooldrone.transplantM.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.allwinner.mr100.jni.Live555Handler;

/**
 * Shows the drone's live video: takes the frames from Live555Handler, draws them on the flight
 * screen's SurfaceView, and tells its handler that frames arrive (65280) or that the stream
 * failed (65282).
 */
public class PreviewHelper implements Live555Handler.PreviewListener
{
	public static final int MSG_PLAY_FRAME = 65280;
	public static final int MSG_PLAY_FAIL = 65282;

	private final SurfaceView surfaceView;
	private final Handler handler;
	/**
	 * volatile so that writes made by the calling thread are seen by the callbacks, whichever
	 * thread they run on.
	 */
	private volatile boolean previewing = false;

	public PreviewHelper(SurfaceView surfaceView, Handler handler)
	{
		this.surfaceView = surfaceView;
		this.handler = handler;
	}

	public void previewStart()
	{
		// Set before starting, so the first frame is not dropped.
		previewing = true;
		Live555Handler.startPreview();
	}

	public void previewStop()
	{
		previewing = false;
		Live555Handler.stopPreview();
	}

	public boolean isPreviewing()
	{
		return previewing;
	}

	@Override
	public void onFrame(Bitmap frame)
	{
		if (!previewing)
		{
			return;
		}
		SurfaceHolder holder = surfaceView.getHolder();
		// lockCanvas returns null while the surface is not ready, for example before it is created
		// or after it is destroyed. The frame is then skipped, but the handler is still told that
		// a frame arrived.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null)
		{
			// A null source rect takes the whole bitmap, which is stretched over the full canvas.
			canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			holder.unlockCanvasAndPost(canvas);
		}
		handler.sendEmptyMessage(MSG_PLAY_FRAME);
	}

	@Override
	public void onPlayFailed()
	{
		previewing = false;
		handler.sendEmptyMessage(MSG_PLAY_FAIL);
	}
}
