package com.garralin.zan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garralin.zan.R;

import java.util.List;

/**
 * 聊天界面右上角弹出菜单的选项 (拉入黑名单, 清空聊天记录).
 */
public class ChattingOperationAdapter extends ArrayAdapter<String> {

	public ChattingOperationAdapter(Context context, List<String> list) {
		super(context, R.layout.item_chatting_operation, list);
	}
}
