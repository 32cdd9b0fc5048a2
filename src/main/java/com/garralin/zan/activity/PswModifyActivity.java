package com.garralin.zan.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.PswModifyResponseJson;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpPswModify;
import com.garralin.zan.util.ToastUtil;

/**
 * 修改密码: old password, the new one twice; on success the new one replaces USER_PASSWORD.
 */
public class PswModifyActivity extends Activity implements View.OnClickListener {

	private EditText edttxt_old_psw, edttxt_new_psw, edttxt_confirm_psw;
	private Button btn_psw_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_psw_modify);
		TextView tv_psw_back = (TextView) findViewById(R.id.tv_psw_back);
		edttxt_old_psw = (EditText) findViewById(R.id.edttxt_old_psw);
		edttxt_new_psw = (EditText) findViewById(R.id.edttxt_new_psw);
		edttxt_confirm_psw = (EditText) findViewById(R.id.edttxt_confirm_psw);
		btn_psw_commit = (Button) findViewById(R.id.btn_psw_commit);
		tv_psw_back.setOnClickListener(this);
		btn_psw_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_psw_back:
			finish();
			break;
		case R.id.btn_psw_commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		String oldPsw = edttxt_old_psw.getText().toString();
		final String newPsw = edttxt_new_psw.getText().toString();
		if (oldPsw.trim().equals("")) {
			ToastUtil.showToast(this, "请输入原密码");
		} else if (newPsw.trim().equals("")) {
			ToastUtil.showToast(this, "请输入新密码");
		} else if (!newPsw.equals(edttxt_confirm_psw.getText().toString())) {
			ToastUtil.showToast(this, "两次输入的新密码不一致");
		} else {
			final SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
			btn_psw_commit.setEnabled(false);
			new HttpPswModify(pref.getString("USER_USER", ""), oldPsw, newPsw, new HttpCallback() {
				@Override
				public void OnHttpComplete(String result) {
					btn_psw_commit.setEnabled(true);
					if (result.equals("")) {
						ToastUtil.showToast(PswModifyActivity.this, "网络未连接!");
						return;
					}
					PswModifyResponseJson response = null;
					try {
						response = new Gson().fromJson(result, PswModifyResponseJson.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (response != null && response.ret == 0) {
						pref.edit().putString("USER_PASSWORD", newPsw).commit();
						ToastUtil.showToast(PswModifyActivity.this, "密码修改成功");
						finish();
					} else if (response != null && response.desc != null && !response.desc.equals("")) {
						ToastUtil.showToast(PswModifyActivity.this, response.desc);
					} else {
						ToastUtil.showToast(PswModifyActivity.this, "密码修改失败");
					}
				}
			}).execute();
		}
	}
}
