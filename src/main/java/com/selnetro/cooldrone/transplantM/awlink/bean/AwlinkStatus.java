package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * Where the drone is: no link yet, on the ground, or in the air.
 */
public enum AwlinkStatus {
    offline, aground, sky
}
