package com.selnetro.cooldrone.transplantM.model;

import java.util.List;

/**
 * One page of the drone's SD-card listing, the PARAM of a CMD_REQ_TF_MEDIA_GET reply, read with
 * Gson: filetype 1 photos or 2 videos (listed by their thumbnail names), pagesize the number of
 * names in this page.
 */
public class ThumbnailInfo {
    private int filetype;
    private int pagesize;
    private List<FilelistEntity> filelist;

    public int getFiletype() {
        return filetype;
    }

    public int getPagesize() {
        return pagesize;
    }

    public List<FilelistEntity> getFilelist() {
        return filelist;
    }

    public static class FilelistEntity {
        private String name;

        public String getName() {
            return name;
        }
    }
}
