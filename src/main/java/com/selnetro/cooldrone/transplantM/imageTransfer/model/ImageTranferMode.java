package com.selnetro.cooldrone.transplantM.imageTransfer.model;

/**
 * How the preview image reaches the phone.
 */
public enum ImageTranferMode {
    ACS
}
