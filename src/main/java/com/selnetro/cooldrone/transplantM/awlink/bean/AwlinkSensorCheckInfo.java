package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's sensor-check packet: the accelerometer calibration progress, 0 to 100.
 */
public class AwlinkSensorCheckInfo {
    private final int acc;

    public AwlinkSensorCheckInfo(int acc) {
        this.acc = acc;
    }

    public int getAcc() {
        return acc;
    }
}
