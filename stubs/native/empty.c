/*
 * Stand-in for the native libraries that MainLomoActivity loads (FFmpeg's avutil-55, swscale-4,
 * swresample-2, avcodec-57, avformat-57, avfilter-6, gnustl_shared, live555, Mp4v2, and the app's
 * own main). Their code cannot be had here and no Java method of the app calls into them, so each is
 * built from this empty file (build/android.sh) only so that System.loadLibrary finds it.
 */
