package com.selnetro.cooldrone.transplantM.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the TCP commands for the drone: one JSON object per line, {"CMD":"n","PARAM":...}, where n
 * is a Config.SEQ_CMD ordinal. The drone answers with the string fields CMD and RESULT ("0" is
 * success) and, where there is data, a PARAM object.
 */
public class JsonUtil {

    public static String creatJson(int cmd, int param) {
        return command(cmd, param);
    }

    private static String command(int cmd, Object param) {
        try {
            return new JSONObject().put("CMD", String.valueOf(cmd)).put("PARAM", param).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * PARAM is the phone's date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String creatTimeJson(int cmd) {
        return command(cmd, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    public static String creatFormatJson(int cmd, int param) {
        return creatJson(cmd, param);
    }

    public static String creatTakePicJson(int cmd, int num, int interval) {
        return command(cmd, object("num", num, "interval", interval));
    }

    /**
     * type 1 asks for photos, 2 for videos; pageIndex starts at 1.
     */
    public static String createMediaQueryJson(int cmd, int type, int x, int pageIndex, int pageSize) {
        return command(cmd, object("type", type, "x", x, "pageindex", pageIndex, "pagesize", pageSize));
    }

    /**
     * dir is "photo" or "video"; names are plain file names in it.
     */
    public static String createMediaDeleteJson(int cmd, String dir, String[] names) {
        return command(cmd, object("dir", dir, "filelist", new JSONArray(Arrays.asList(names))));
    }

    private static JSONObject object(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
