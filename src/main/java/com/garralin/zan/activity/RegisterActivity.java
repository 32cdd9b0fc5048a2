package com.garralin.zan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.RegistRequestParam;
import com.garralin.zan.bean.RegisterResponseJson;
import com.garralin.zan.fragment.RegisterAllMethod;
import com.garralin.zan.fragment.RegisterName;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpRegister;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.UserCamera;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

/**
 * 注册: 昵称 (1/3) → 生日 (2/3) → 头像和性别 (3/3) → HttpRegister, then logged in and on to
 * MainActivity. Each step is a fragment in frame_fragment; Back returns to the step before.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

	/** 性别, set by RegisterCommit; the commit layout starts with 女 selected. */
	public static boolean isManChecked = false;

	private TextView txt_regist_step;
	private Button btn_regist_next;
	private RegisterAllMethod registerAllMethod;
	private DialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register);
		txt_regist_step = (TextView) findViewById(R.id.txt_regist_step);
		btn_regist_next = (Button) findViewById(R.id.btn_regist_next);
		btn_regist_next.setOnClickListener(this);

		isManChecked = false;
		RegistRequestParam.getInstance().setHeadFilePath(null);

		final FragmentManager fm = getSupportFragmentManager();
		registerAllMethod = new RegisterAllMethod(this, fm);
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.frame_fragment, new RegisterName(), "name").commit();
		}
		// 返回上一步时更新步骤和按钮文字
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				int step = fm.getBackStackEntryCount() + 1;
				txt_regist_step.setText(step + "/3");
				btn_regist_next.setText(step == 3 ? "注册" : "下一步");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_regist_next) {
			return;
		}
		registerAllMethod.hideSoftInputView();
		switch (getSupportFragmentManager().getBackStackEntryCount()) {
		case 0:
			registerAllMethod.registerName(txt_regist_step);
			break;
		case 1:
			registerAllMethod.registerBirthday(txt_regist_step, btn_regist_next);
			break;
		default:
			register();
			break;
		}
	}

	private void register() {
		RegistRequestParam param = RegistRequestParam.getInstance();
		if (param.getHeadFilePath() == null) {
			ToastUtil.showToast(this, "请上传头像");
			return;
		}
		param.setSexMan(isManChecked ? 1 : 0);
		// 生日按 yyyy|MM|dd 发送, 与资料编辑相同
		String birthday = param.getDateStrJson().replace('-', '|');

		btn_regist_next.setEnabled(false);
		dialogFragment = ProgressDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setMessage("注册中，请稍后...").setRequestCode(0)
				.setCancelable(false).setCancelableOnTouchOutside(false).setTitle("提示").show();

		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String result) {
				if (dialogFragment != null) {
					dialogFragment.dismissAllowingStateLoss();
				}
				btn_regist_next.setEnabled(true);
				if (result.equals("")) {
					ToastUtil.showToast(RegisterActivity.this, "网络未连接!");
					return;
				}
				RegisterResponseJson response = null;
				try {
					response = new Gson().fromJson(result, RegisterResponseJson.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (response != null && response.ret == 0 && response.data != null) {
					XHCApplication.getInstance().onLoginOrRegister(result, null, null, false);
					registerAllMethod.redirectTo();
				} else if (response != null && response.desc != null && !response.desc.equals("")) {
					ToastUtil.showToast(RegisterActivity.this, response.desc);
				} else {
					ToastUtil.showToast(RegisterActivity.this, "注册失败");
				}
			}
		};
		new HttpRegister(param.getNameStr(), param.getSex(), birthday, param.getHeadFilePath(),
				getLocationAddr(), httpCallback).execute();
	}

	/**
	 * As HttpLogin sends it: the address when there is one, else "default".
	 */
	private String getLocationAddr() {
		BDLocation location = XHCApplication.getInstance().getLocation();
		if (location != null && location.hasAddr()) {
			return location.getAddrStr();
		}
		return "default";
	}

	/**
	 * 头像: RegisterCommit starts UserCamera, whose results come back here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case UserCamera.REQUEST_TAKE_PHOTO:
			UserCamera.doCropPhoto(this);
			break;
		case UserCamera.REQUEST_PICK_PHOTO:
		case UserCamera.REQUEST_CROP_PHOTO:
			String path = UserCamera.getCropPath(this);
			if (path == null) {
				break;
			}
			if (path.equals("1")) {
				ToastUtil.showToast(this, "您要上传的图片太小，不能做为头像使用");
			} else {
				RegistRequestParam.getInstance().setHeadFilePath(path);
				ImageView img_regist_uploadHead = (ImageView) findViewById(R.id.img_regist_uploadHead);
				if (img_regist_uploadHead != null) {
					img_regist_uploadHead.setImageBitmap(BitmapFactory.decodeFile(path));
				}
			}
			break;
		default:
			break;
		}
	}
}
