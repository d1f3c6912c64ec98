package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * A packet the drone reports over the flight-control link, kept by MyApplication.
 */
public class AwlinkSensorStatusInfo {
}
