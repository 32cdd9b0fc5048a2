/*
 * Helpers for a three-step registration flow hosted in one FragmentActivity: nickname, birthday,
 * then the final commit screen. Each step reads its input from the fragment registered under a
 * tag, stores it in the RegistRequestParam singleton, replaces the fragment in R.id.frame_fragment
 * with the next step and updates the step counter text. Each method looks up the fragment of the
 * step being completed by its tag, so that fragment and its view must exist when the method is
 * called.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.RegistRequestParam;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.ToastUtil;

public class RegisterAllMethod {

	private FragmentActivity mActivity;
	private FragmentManager mf;

	public RegisterAllMethod(FragmentActivity mActivity, FragmentManager mf) {
		this.mActivity = mActivity;
		this.mf = mf;
	}
	
	/**
	 * 隐藏输入法
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE));

		// Skips hiding when the window is already set to keep the keyboard hidden; with no focused
		// view there is no window token to hide from.
		if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (mActivity.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void registerName(TextView textView) {
		Fragment fragmnet_name = mf.findFragmentByTag("name");
		EditText edit_nickName = (EditText) fragmnet_name.getView()
				.findViewById(R.id.edttxt_regist_nickName);

		String name = edit_nickName.getText().toString();

		// Names of only whitespace are rejected; the trim is used only for this check, so the
		// stored name keeps its spaces.
		if (name == null || name.trim().equals("")) {
			ToastUtil.showToast(mActivity, "请填写昵称信息！");
		} else {
			// Counts the UTF-16 chars of the untrimmed name, so "ab" passes and a 9-character name
			// is refused.
			if ((name.length() < 1) || (name.length() > 8)) {
				ToastUtil
						.showToast(mActivity, "昵称长度在1到8个字符,包括中文、英文、数字及符号字符！");
			} else {
			RegistRequestParam.getInstance().setNameStr(name);
			// The back stack entry lets Back return to the nickname step.
			mf.beginTransaction()
					.replace(R.id.frame_fragment, new RegisterBirthday(),
							"birthday").addToBackStack("birthday").commit();
			textView.setText("2/3");

		}
		}
	}

	public void registerBirthday(TextView textView,Button btnNext) {
		Fragment fragment_birthday = mf.findFragmentByTag("birthday");
		TextView txt_brith = (TextView) fragment_birthday.getView()
				.findViewById(R.id.txt_regist_brith);
		String birthday = txt_brith.getText().toString();
		// Empty text means no date has been accepted, and the step is refused.
		if (TextUtils.isEmpty(birthday)) {
			ToastUtil.showToast(mActivity, "生日不能为空");
		} else {
			RegistRequestParam.getInstance().setDateStrJson(birthday);
			// The back stack entry is named with the birthday string, and Back returns to the
			// birthday step.
			mf.beginTransaction()
					.replace(R.id.frame_fragment, new RegisterCommit(),
							"commit").addToBackStack(birthday).commit();
			textView.setText("3/3");
			// On the last step the next button is relabelled as the register button.
			btnNext.setText("注册");
		}
	}

	public void redirectTo() {
		Intent intent = new Intent(mActivity, MainActivity.class);
		// Clears ActivityUtil before starting MainActivity and finishing this activity.
		ActivityUtil.clear();
		mActivity.startActivity(intent);
		mActivity.finish();
	}
}
