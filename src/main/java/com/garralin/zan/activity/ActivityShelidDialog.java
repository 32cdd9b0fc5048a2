/*
 * A small dialog-style activity that acts on one blacklisted user, identified by the "uid" and
 * "name" extras. Buttons carry numeric view tags: 1 opens the user's profile, 2 opens the report
 * screen with showViewId 2, and 3 sends a RelieveFromBlackList request. When that request returns
 * ret 0, it sets result code 2 and closes; the list screen uses that code to refresh.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.http.HttpClientBase;
import com.garralin.zan.util.HttpRetultBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ActivityShelidDialog extends Activity {

	private int uid;
	private String name;
	private Activity myActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras, because the bundle is used without a null check.
		uid = bundle.getInt("uid");
		name = bundle.getString("name");
		myActivity = this;
		
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiled_diaog);
		
	}
	// 按钮点击关闭
	public void go_close(View view){

			onBackPressed();
	}
	
	// 按钮点击处理
	public void go_shiled_handler(View view){

		// Each button calling this handler must carry a tag whose text parses as an int; the
		// values 1 to 3 select an action and any other value does nothing.
		int tag = Integer.valueOf(view.getTag().toString());
		
		switch (tag) {
		case 1:   //个人资料
			Intent intent = new Intent(ActivityShelidDialog.this, PlayInfoActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("name", name);
			startActivity(intent);
			
			break;
		case 2://举报
			Intent intent2 = new Intent(ActivityShelidDialog.this, ReportActivity.class);
			intent2.putExtra("uid", uid);
			intent2.putExtra("showViewId", 2);
			startActivity(intent2);
			break;
		case 3://取消黑名单
			Toast.makeText(ActivityShelidDialog.this, "取消黑名单申请！！！", Toast.LENGTH_SHORT).show();
			blackListCancle();
			break;

		default:
			break;
		}
		
		
	}
	
	// 把该用户从黑名单移除
	private void blackListCancle() {
		HttpClientBase httpBaseProtocol = new HttpClientBase() {

			@Override
			protected void onPostExecute(String result) {
				
				// An empty reply is ignored with no message shown.
				if (!result.equals("")) {
					// 反序列化json
					Gson gson = new Gson();
					// The TypeToken keeps the generic type HttpRetultBase<String> so that Gson can
					// fill data as a String.
					Type type = new TypeToken<HttpRetultBase<String>>() {
					}.getType();
					HttpRetultBase<String> httpRetultBase = gson.fromJson(result, type);
					String data = httpRetultBase.data;

					// Only ret 0 counts as success; any other value leaves the dialog open without
					// feedback.
					if (httpRetultBase.ret == 0) {
						Toast.makeText(ActivityShelidDialog.this, "取消黑名单成功！！！", Toast.LENGTH_LONG).show();
						// The result is set before closing so that code 2 reaches the list
						// screen's onActivityResult.
						myActivity.setResult(2);
						myActivity.onBackPressed();
					}
				}

			}

			@Override
			protected String getParamJson() {
				// 将待发送的请求数据序列化为json
				Gson gson = new Gson();
				
				Map<String, String> param = new HashMap<String, String>();

				// The request body is a JSON object with the single key black_uid, whose value is
				// the uid as a string, e.g. {"black_uid":"42"}.
				param.put("black_uid", String.valueOf(uid));
				
				// 序列化为json串
				String json = gson.toJson(param);
				return json;
			}

			// 获得API路径
			@Override
			protected String getAction() {
				return "RelieveFromBlackList";
			}
		};

		// execute starts the request; the overrides above supply the action name, the body and the
		// handling of the reply.
		httpBaseProtocol.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 2)
		{
			onBackPressed();
		}
	
	}
	
	

}
