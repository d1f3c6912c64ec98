package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's link-version packet on the flight-control link, kept by MyApplication. The screens
 * only need to know that it arrived.
 */
public class AwlinkVersionInfo {
}
