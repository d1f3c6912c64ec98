/*
 * Stand-in for Live555Handler of the drone camera's native library (com.allwinner.mr100.jni): the
 * drone's live video stream and its decoder, a device and a native library that cannot be had. It
 * loads no library. While a preview runs it makes its own frames, a plain moving test picture, and
 * hands them to the listener; takePictrue writes the current frame as a JPEG, and the frames
 * between recordStart and recordStop are written as an H.264 MP4 by jcodec.
 */
package com.allwinner.mr100.jni;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Live555Handler {

    /** Receives the decoded frames, or the end of a stream that failed. */
    public interface PreviewListener {
        void onFrame(Bitmap frame);

        void onPlayFailed();
    }

    static final int WIDTH = 320;
    static final int HEIGHT = 180;
    static final int FPS = 15;

    private static volatile PreviewListener listener;
    private static Thread stream;
    private static Bitmap currentFrame;
    private static SequenceEncoder recorder;
    private static File recordFile;
    private static int recordedFrames;

    public static void setPreviewListener(PreviewListener previewListener) {
        listener = previewListener;
    }

    /** Starts the stream unless it runs already. */
    public static synchronized void startPreview() {
        if (stream != null) {
            return;
        }
        stream = new Thread(new Runnable() {
            @Override
            public void run() {
                play(Thread.currentThread());
            }
        }, "live555-preview");
        stream.start();
    }

    public static void stopPreview() {
        Thread running;
        synchronized (Live555Handler.class) {
            running = stream;
            stream = null;
            currentFrame = null;
        }
        if (running != null && running != Thread.currentThread()) {
            running.interrupt();
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void play(Thread self) {
        int[] pixels = new int[WIDTH * HEIGHT];
        try {
            for (int n = 0; ; n++) {
                Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                int bar = (n * 8) % WIDTH;
                for (int y = 0; y < HEIGHT; y++) {
                    for (int x = 0; x < WIDTH; x++) {
                        boolean onBar = x >= bar && x < bar + 24;
                        pixels[y * WIDTH + x] = onBar ? 0xFFFFFFFF : 0xFF000000 | (x * 255 / WIDTH) << 16 | (y * 255 / HEIGHT) << 8 | 0x60;
                    }
                }
                frame.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
                synchronized (Live555Handler.class) {
                    if (stream != self) {
                        return;
                    }
                    currentFrame = frame;
                    record(pixels);
                }
                PreviewListener target = listener;
                if (target != null) {
                    target.onFrame(frame);
                }
                Thread.sleep(1000 / FPS);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (Live555Handler.class) {
                if (stream == self) {
                    stream = null;
                    currentFrame = null;
                }
            }
            PreviewListener target = listener;
            if (target != null) {
                target.onPlayFailed();
            }
        }
    }

    /**
     * Writes the frame on screen to path as a JPEG: 0 when written, -1 when no frame is shown,
     * -2 when the file cannot be written.
     */
    public static synchronized int takePictrue(String path) {
        if (currentFrame == null) {
            return -1;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return currentFrame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -2;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return -2;
        }
    }

    /** takePictrue grabs the frame at once, so no grab is left to cancel. */
    public static void stopTakePictrue() {
    }

    public static synchronized void recordStart(String path) {
        recordStop();
        try {
            recordFile = new File(path);
            recordedFrames = 0;
            recorder = SequenceEncoder.createSequenceEncoder(recordFile, FPS);
        } catch (IOException e) {
            e.printStackTrace();
            recorder = null;
        }
    }

    /** Closes the MP4; a recording that got no frame leaves no file. */
    public static synchronized void recordStop() {
        if (recorder == null) {
            return;
        }
        try {
            if (recordedFrames > 0) {
                recorder.finish();
            } else {
                recordFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordFile.delete();
        }
        recorder = null;
    }

    private static void record(int[] pixels) {
        if (recorder == null) {
            return;
        }
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            rgb[3 * i] = (byte) (((pixels[i] >> 16) & 0xFF) - 128);
            rgb[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xFF) - 128);
            rgb[3 * i + 2] = (byte) ((pixels[i] & 0xFF) - 128);
        }
        try {
            recorder.encodeNativeFrame(picture);
            recordedFrames++;
        } catch (IOException e) {
            e.printStackTrace();
            recorder = null;
            recordFile.delete();
        }
    }
}
