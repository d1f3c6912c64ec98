package com.selnetro.cooldrone.transplantM.controlHandler;

/**
 * Receives what TachControl reads from the drone: each JSON reply line, or the plain notices
 * "tcp_fail_receive" (the connection broke) and "sdcard_update" (the drone's SD card changed).
 * Called on TachControl's reader thread.
 */
public interface ClientController {
    void upData(String data);
}
