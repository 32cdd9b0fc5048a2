/*
 * Fills dialog rows from a list of strings. For each row, ViewH makes a new white TextView with
 * 15sp text and writes the row's string into it.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BaseDialogAdpter extends MyBaseAdapter<String> {

    public BaseDialogAdpter(Context context, List<String> contents) {
        super(context, contents);
    }

    @Override
    public ViewHolder<String> getViewHolder() {
        return new ViewH();
    }

    public class ViewH implements ViewHolder<String> {

        public TextView textView;

        @Override
        public View getView() {
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public void setView(String t) {
            textView.setText(t);
        }

    }
}
