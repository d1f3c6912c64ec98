package com.selnetro.cooldrone.transplantM.awlink.bean;

/**
 * The drone's answer to a command on the flight-control link. Item 2 is a control response; its
 * sub-item names the command answered (1 fly mode, 2 sensor check).
 */
public class AwlinkResponseInfo {
    private final int itemId;
    private final int subItemId;

    public AwlinkResponseInfo(int itemId, int subItemId) {
        this.itemId = itemId;
        this.subItemId = subItemId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getSubItemId() {
        return subItemId;
    }
}
