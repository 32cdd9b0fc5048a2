/*
 * Collects a prompt's title, its left and right buttons and its body lines into one BaseDialogInfo
 * through chained setters, then create() wraps that info in a BaseDialog. The setters only write
 * fields, so for each side a later call overwrites what an earlier one set, while body lines
 * accumulate. After create() the builder keeps the same info object. Further calls therefore still
 * change a dialog that hasn't been shown yet, and several create() calls share that one object.
 */
package com.garralin.zan.dialog;

import android.content.Context;
import android.view.View;

import com.garralin.zan.R;
import com.garralin.zan.bean.BaseDialogInfo;

import java.util.List;

public class BaseDialogBulid {
	private Context context;
	private BaseDialogInfo baseDialogInfo = new BaseDialogInfo();

	public BaseDialogBulid(Context context) {
		this.context = context;
	}

	public BaseDialogBulid setTitle(String title) {
		baseDialogInfo.title = title;
		return this;
	}

	/**
	 * Sets only the background and keeps any text or listener set earlier. A nonzero value here is
	 * what makes BaseDialog show this side.
	 */
	public BaseDialogBulid setLeft(int btn_res) {
		baseDialogInfo.left.res_id = btn_res;
		return this;
	}

	public BaseDialogBulid setLeft(int btn_res, String btn_text) {
		baseDialogInfo.left.res_id = btn_res;
		baseDialogInfo.left.res_text = btn_text;
		return this;
	}

	public BaseDialogBulid setLeft(int btn_res, View.OnClickListener onClickListener) {
		baseDialogInfo.left.res_id = btn_res;
		baseDialogInfo.left.onClickListener = onClickListener;
		return this;
	}

	/**
	 * On its own this doesn't make the button visible, because BaseDialog hides a side until it
	 * has a nonzero background.
	 */
	public BaseDialogBulid setLeftOnClickListener(View.OnClickListener leftOnClickListener) {
		baseDialogInfo.left.onClickListener = leftOnClickListener;
		return this;
	}

	/**
	 * Uses the btn_tijiao drawable as the background, so the button shows with only a text and a
	 * listener.
	 */
	public BaseDialogBulid setLeft(String btn_text, View.OnClickListener onClickListener) {
		baseDialogInfo.left.res_id = R.drawable.btn_tijiao;
		baseDialogInfo.left.res_text = btn_text;
		baseDialogInfo.left.onClickListener = onClickListener;
		return this;
	}

	public BaseDialogBulid setLeft(int btn_res, String btn_text, View.OnClickListener onClickListener) {
		baseDialogInfo.left.res_id = btn_res;
		baseDialogInfo.left.res_text = btn_text;
		baseDialogInfo.left.onClickListener = onClickListener;
		return this;
	}

	public BaseDialogBulid setRight(int btn_res, String btn_text, View.OnClickListener onClickListener) {
		baseDialogInfo.right.res_id = btn_res;
		baseDialogInfo.right.res_text = btn_text;
		baseDialogInfo.right.onClickListener = onClickListener;
		return this;

	}

	public BaseDialogBulid setRight(String btn_text, View.OnClickListener onClickListener) {
		baseDialogInfo.right.res_id = R.drawable.btn_tijiao;
		baseDialogInfo.right.res_text = btn_text;
		baseDialogInfo.right.onClickListener = onClickListener;
		return this;

	}

	public BaseDialogBulid setRight(int btn_res, View.OnClickListener onClickListener) {
		baseDialogInfo.right.res_id = btn_res;
		baseDialogInfo.right.onClickListener = onClickListener;
		return this;

	}

	public BaseDialogBulid setRight(int btn_res, String btn_text) {
		baseDialogInfo.right.res_id = btn_res;
		baseDialogInfo.right.res_text = btn_text;
		return this;

	}

	public BaseDialogBulid setRight(int btn_res) {
		baseDialogInfo.right.res_id = btn_res;
		return this;

	}

	public BaseDialogBulid setRightOnClickListener(View.OnClickListener rightOnClickListener) {
		baseDialogInfo.right.onClickListener = rightOnClickListener;
		return this;
	}

	/**
	 * Appends each line after any lines already added. A null list throws.
	 */
	public BaseDialogBulid setContents(List<String> contents) {
		for (String c : contents) {
			baseDialogInfo.contents.add(c);
		}
		return this;
	}

	public BaseDialogBulid setContent(String content) {
		baseDialogInfo.contents.add(content);
		return this;
	}

	/**
	 * The dialog receives this builder's own info object, not a copy.
	 */
	public BaseDialog create() {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setBaseDialogInfo(baseDialogInfo);
		return dialog;
	}

}
