package com.selnetro.cooldrone.transplantM.model;

/**
 * The drone camera's SD card state and firmware version, from the system-parameter reply. Sizes
 * are in MB; status is an STS_SD ordinal.
 */
public class CameraInfo {

    public enum STS_SD {
        STS_SD_PLUG_IN,
        STS_SD_PLUG_OUT
    }

    private int status = STS_SD.STS_SD_PLUG_OUT.ordinal();
    private int sdcardTotalSpace;
    private int sdcardFreeSpace;
    private String version;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSdcardTotalSpace() {
        return sdcardTotalSpace;
    }

    public void setSdcardTotalSpace(int sdcardTotalSpace) {
        this.sdcardTotalSpace = sdcardTotalSpace;
    }

    public int getSdcardFreeSpace() {
        return sdcardFreeSpace;
    }

    public void setSdcardFreeSpace(int sdcardFreeSpace) {
        this.sdcardFreeSpace = sdcardFreeSpace;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
