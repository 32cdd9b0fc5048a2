/*
 * Shows a prompt dialog whose title, up to two buttons and list of text lines come from a
 * BaseDialogInfo passed in through setBaseDialogInfo, normally by BaseDialogBulid.create(). The
 * info is read only in onCreate, which sets the content view and then runs init. So it must be
 * attached before the dialog is first shown, and later changes to it don't update the title or
 * buttons already set up.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.adapter.BaseDialogAdpter;
import com.garralin.zan.bean.BaseDialogInfo;

public class BaseDialog extends Dialog {
	protected Context context;
	protected ImageButton closeButton;
	protected RelativeLayout leftViewLayout;
	protected RelativeLayout rightViewLayout;
	protected Button leftView;
	protected Button rightView;
	protected TextView titleTextView;
	RelativeLayout promat_bg;
	BaseDialogInfo baseDialogInfo;

	/**
	 * Applies the R.style.dialog theme and keeps the context for the list adapter built in init.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	public BaseDialog setBaseDialogInfo(BaseDialogInfo baseDialogInfo) {
		this.baseDialogInfo = baseDialogInfo;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		init();

	}

	/**
	 * Needs baseDialogInfo to be set, because every branch below dereferences it. The close button
	 * only dismisses and calls neither side's listener.
	 */
	protected void init() {
		closeButton = (ImageButton) findViewById(R.id.dialog_close_btn);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleTextView = (TextView) findViewById(R.id.dialog_prompt_title);
		leftView = (Button) findViewById(R.id.btn_yes);
		rightView = (Button) findViewById(R.id.btn_no);
		// A null or empty title leaves whatever text the layout already gives the title view.
		if (baseDialogInfo.title != null && !baseDialogInfo.title.isEmpty()) {
			titleTextView.setText(baseDialogInfo.title);
		}
		// A side is shown only when it has a nonzero background resource, so text or a listener
		// with res_id 0 still leaves the button gone. A given listener replaces the click handling
		// and does not dismiss the dialog by itself.
		if (baseDialogInfo.left != null && baseDialogInfo.left.res_id != 0) {

			leftView.setBackgroundResource(baseDialogInfo.left.res_id);
			if (baseDialogInfo.left.res_text != null && !baseDialogInfo.left.res_text.isEmpty()) {
				leftView.setText(baseDialogInfo.left.res_text);
			}
			if (baseDialogInfo.left.onClickListener != null) {
				leftView.setClickable(true);
				leftView.setOnClickListener(baseDialogInfo.left.onClickListener);
			}
		} else {
			leftView.setVisibility(View.GONE);
		}

		if (baseDialogInfo.right != null && baseDialogInfo.right.res_id != 0) {
			rightView.setBackgroundResource(baseDialogInfo.right.res_id);
			if (baseDialogInfo.right.res_text != null && !baseDialogInfo.right.res_text.isEmpty()) {
				rightView.setText(baseDialogInfo.right.res_text);
			}
			if (baseDialogInfo.right.onClickListener != null) {
				rightView.setClickable(true);
				rightView.setOnClickListener(baseDialogInfo.right.onClickListener);
			}
		} else {
			rightView.setVisibility(View.GONE);
		}
		// Each string in contents becomes one row of the list through BaseDialogAdpter.
		ListView listView = ((ListView) (findViewById(R.id.dialog_content_list)));
		listView.setAdapter(new BaseDialogAdpter(context, baseDialogInfo.contents));

	}

}
