package com.selnetro.cooldrone.transplantM.camera;

import com.selnetro.cooldrone.transplantM.model.CameraInfo;

import org.json.JSONObject;

/**
 * Reads the drone's replies. The CMD_REQ_SYS_PARAM_GET reply carries
 * PARAM {"sdstatus": STS_SD ordinal, "total": MB, "free": MB, "version": firmware}.
 */
public class CmdResultParser {

    /**
     * Null when the reply has no PARAM object.
     */
    public static CameraInfo parseSystemParameters(JSONObject reply) {
        JSONObject param = reply.optJSONObject("PARAM");
        if (param == null) {
            return null;
        }
        CameraInfo info = new CameraInfo();
        info.setStatus(param.optInt("sdstatus", CameraInfo.STS_SD.STS_SD_PLUG_OUT.ordinal()));
        info.setSdcardTotalSpace(param.optInt("total"));
        info.setSdcardFreeSpace(param.optInt("free"));
        info.setVersion(param.optString("version"));
        return info;
    }
}
