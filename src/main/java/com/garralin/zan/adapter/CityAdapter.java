package com.garralin.zan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 城市名称列表 (地址选择).
 */
public class CityAdapter extends ArrayAdapter<String> {

	public CityAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
