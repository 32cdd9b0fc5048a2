/*
 * Settings for a basic dialog: an optional title, lines of content, and left and right buttons,
 * each given as a resource id or text plus a click listener.
 */
package com.garralin.zan.bean;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础弹窗的参数封装
 */
public class BaseDialogInfo {
    /**
     * A null title and empty contents are the defaults, so a caller fills only the parts it needs.
     */
    public String title = null;
    public List<String> contents = new ArrayList<String>();
    public BtnInfo left = new BtnInfo();
    public BtnInfo right = new BtnInfo();

    public static class BtnInfo {
        public int res_id = 0;
        public String res_text = null;
        public View.OnClickListener onClickListener = null;

    }

}
