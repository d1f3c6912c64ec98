package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's fly modes. The ordinal is the value on the wire, so the order must not change. The
 * drone reports STOP (or RTL once home) on the ground and any other mode in the air.
 */
public enum AwlinkFlyMode {
    STOP, TAKEOFF, LAND, RTL, LOCAL360;

    /**
     * Null for a value that names no mode.
     */
    public static AwlinkFlyMode fromIntValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public static String getName(int value) {
        AwlinkFlyMode mode = fromIntValue(value);
        return mode == null ? String.valueOf(value) : mode.name();
    }
}
