package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's sensor-status packet on the flight-control link, kept by MyApplication. The screens
 * only need to know that it arrived.
 */
public class AwlinkSensorStatusInfo {
}
