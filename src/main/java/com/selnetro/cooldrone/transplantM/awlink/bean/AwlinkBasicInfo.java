package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's basic-info packet on the flight-control link, kept by MyApplication: the fly mode
 * (an AwlinkFlyMode wire value), the battery capacity in percent, whether it is charging, and the
 * position in metres (x, y, height).
 */
public class AwlinkBasicInfo {
    private final int mode;
    private final int capacity;
    private final boolean charge;
    private final float[] position;

    public AwlinkBasicInfo(int mode, int capacity, boolean charge, float[] position) {
        this.mode = mode;
        this.capacity = capacity;
        this.charge = charge;
        this.position = position;
    }

    public int getMode() {
        return mode;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isCharge() {
        return charge;
    }

    public float[] getPosition() {
        return position;
    }
}
