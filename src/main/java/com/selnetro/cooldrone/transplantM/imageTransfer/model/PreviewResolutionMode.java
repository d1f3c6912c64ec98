package com.selnetro.cooldrone.transplantM.imageTransfer.model;

/**
 * The preview stream's resolution.
 */
public enum PreviewResolutionMode {
    R_720P
}
