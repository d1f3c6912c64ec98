package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The sensor the drone calibrates on a check command. The ordinal is the value on the wire.
 */
public enum AwlinkCheckMode {
    ACC
}
