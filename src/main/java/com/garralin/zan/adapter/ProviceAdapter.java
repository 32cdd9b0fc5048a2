package com.garralin.zan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 省份名称列表 (地址选择).
 */
public class ProviceAdapter extends ArrayAdapter<String> {

	public ProviceAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
