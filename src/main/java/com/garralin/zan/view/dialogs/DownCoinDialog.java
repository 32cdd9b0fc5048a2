package com.garralin.zan.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garralin.zan.R;

/**
 * 下分奖励提示框：显示奖励文字，点一下关闭。
 */
public class DownCoinDialog extends Dialog {

	private String text;

	public DownCoinDialog(Context context, String text) {
		super(context, R.style.dialog);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_down_coin);
		setCanceledOnTouchOutside(true);
		TextView down_coin_text = (TextView) findViewById(R.id.down_coin_text);
		down_coin_text.setText(text);
		down_coin_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
