package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;

/**
 * 附近的人筛选: 性别, 年龄, 身高, 月收入, 职业. 每项选中的序号就是接口要的 type 值 (0 = 不限).
 * 选择存在 SharedPreferences (sex_type, age_type, tall_type, salary_type, occupation_type),
 * 并放在返回 Intent 的 extras 里: 确定返回 RESULT_OK, 取消或返回键返回 RESULT_CANCELED (extras 是已保存的选择).
 */
public class PopNearbyFilterActivity extends Activity {

	private static final String[] KEYS = { "sex_type", "age_type", "tall_type", "salary_type",
			"occupation_type" };

	private static final String[][] CHOICES = {
			{ "不限", "男", "女" },
			{ "不限", "18-25岁", "26-35岁", "36-45岁", "46岁以上" },
			{ "不限", "160cm以下", "160-170cm", "170-180cm", "180cm以上" },
			{ "不限", "<2000", "2000 - 5000", "5000-10000", "10000-20000", "20000以上" },
			{ "不限", "计算机/互联网/通信", "生产/工艺/制造", "商业/服务业/个体经营", "金融/银行/投资/保险",
					"文化/广告/传媒", "娱乐/艺术/表演", "医疗/护理/制药", "律师/法务", "教育/培训",
					"公务员/事业单位", "学生", "其他" } };

	private Spinner[] spinners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pop_nearby_filter);

		spinners = new Spinner[] { (Spinner) findViewById(R.id.sp_sex_type),
				(Spinner) findViewById(R.id.sp_age_type), (Spinner) findViewById(R.id.sp_tall_type),
				(Spinner) findViewById(R.id.sp_salary_type),
				(Spinner) findViewById(R.id.sp_occupation_type) };
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		for (int i = 0; i < spinners.length; i++) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, CHOICES[i]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinners[i].setAdapter(adapter);
			int value = pref.getInt(KEYS[i], 0);
			spinners[i].setSelection(value < CHOICES[i].length ? value : 0);
		}

		findViewById(R.id.btn_filter_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = XHCApplication.getInstance().getSharedPreferences().edit();
				for (int i = 0; i < spinners.length; i++) {
					editor.putInt(KEYS[i], spinners[i].getSelectedItemPosition());
				}
				editor.commit();
				setResult(RESULT_OK, resultIntent());
				finish();
			}
		});
		findViewById(R.id.btn_filter_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 没点确定就关闭时带回已保存的选择
		setResult(RESULT_CANCELED, resultIntent());
	}

	private Intent resultIntent() {
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		Intent intent = new Intent();
		for (String key : KEYS) {
			intent.putExtra(key, pref.getInt(key, 0));
		}
		return intent;
	}
}
