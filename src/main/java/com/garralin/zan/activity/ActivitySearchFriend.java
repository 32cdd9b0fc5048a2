/*
 * Looks up another user by numeric id and opens that user's profile. Tapping search parses the id,
 * starts an HttpGetUserInfo request and shows a progress dialog; the callback replaces the
 * contents of the list that is shared with ListViewUserAdapter, and tapping a row starts
 * PlayInfoActivity with that user's uid and name.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.adapter.ListViewUserAdapter;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.http.HttpGetUserInfo.GetUserInfoCallback;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchFriend extends FragmentActivity {

	private EditText etSearchUid;
	private ListView lvUsers;
	private Button btnSearch;
	private TextView tvTitle;
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	private ListViewUserAdapter adapter;
	private OnClickListener listenerSearch = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Empty or non-numeric input throws NumberFormatException, which leads to the
				// numbers-only toast with no request and no dialog.
				int uid = Integer.parseInt(etSearchUid.getText().toString());

				HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(uid,
						true, onGetUserInfoCallback);
				httpGetUserInfo.execute();

				// Kept in a field so the callback can dismiss it once a result comes back.
				dialogFragment = ProgressDialogFragment
						.createBuilder(ActivitySearchFriend.this,
								getSupportFragmentManager())
						.setMessage("正在查找, 请稍候..").setRequestCode(0)
						.setTitle("提示")
						.show();				
			} catch (Exception e) {
				ToastUtil.showToast(ActivitySearchFriend.this, "只能输入数字哦");
			}
		}
	};

	private DialogFragment dialogFragment;

	private GetUserInfoCallback onGetUserInfoCallback = new GetUserInfoCallback() {

		@Override
		public void onGetUserInfo(boolean isFromLocal, UserInfo userInfo) {

			// A user returned with isFromLocal true is ignored, so the dialog stays up until the
			// remote answer arrives.
			if (userInfo != null) {
				if (!isFromLocal) {
					dialogFragment.dismiss();

					// The list holds at most one user, the latest match.
					userInfos.clear();
					userInfos.add(userInfo);
					adapter.notifyDataSetChanged();
				}

			} else {

				// No user found: the dialog closes, a toast says so and the list is emptied.
				dialogFragment.dismiss();

				ToastUtil.showToast(ActivitySearchFriend.this, "找不到您要查找的用户");

				userInfos.clear();
				adapter.notifyDataSetChanged();
			}

		}
	};
	private OnItemClickListener listenerUserInfoItem = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ActivitySearchFriend.this, PlayInfoActivity.class);
			// position indexes userInfos directly, the same list the adapter displays.
			intent.putExtra("uid", userInfos.get(position).uid);
			intent.putExtra("name", userInfos.get(position).name);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(R.style.DefaultLightTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityUtil.addActivity(this, 5);
		setContentView(R.layout.activity_search_user);

	
		setViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.removeActivity(this);
	}

	private void setViews() {
		etSearchUid = (EditText) findViewById(R.id.et_user_id);
		btnSearch = (Button) findViewById(R.id.btn_search_user);
		tvTitle = (TextView) findViewById(R.id.xhc_id_title);
		btnSearch.setOnClickListener(listenerSearch);
		lvUsers = (ListView) findViewById(R.id.search_list);
		adapter = new ListViewUserAdapter(this, userInfos);
		lvUsers.setAdapter(adapter);
		lvUsers.setOnItemClickListener(listenerUserInfoItem);

		tvTitle.setText("查找好友");
        // The title doubles as a back button: tapping it closes the screen.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

}
