/*
 * Response listing a user's head images, each with compressed and original URLs, an image id and
 * an is_head flag.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;

public class HeadJson {

    /**
     * Defaults to 301 rather than 0, and data starts as an empty HeadList, so an unfilled object
     * is never null-dereferenced here.
     */
    public int ret = 301;
    public String desc = "";
    public HeadList data = new HeadList();

    /**
     * Non-static inner classes, so every HeadList and HeadInfo instance is tied to an enclosing
     * outer instance.
     */
    public class HeadList {
        public int uid = 0;
        public ArrayList<HeadInfo> images = new ArrayList<>();

        public class HeadInfo {
            public String compress_image_url;
            public String original_image_url;
            public String imageid;
            public int is_head;
        }


    }
}
