/*
 * Shows a grid of four share targets (WeChat friends, WeChat moments, QQ friends, QQ zone) and
 * sends the tapped one to the matching share helper. initData fills list with one map per target
 * holding a drawable id and a string id. setView binds the anonymous adapter, which draws each
 * cell from list. onItemClick switches on the cell's string id to pick the share call. context is
 * assigned in onCreate before setView, because the adapter inflates and resolves strings through
 * it.
 */
package com.garralin.zan.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.util.QQShareUtil;
import com.garralin.zan.util.WxShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityShareSelect extends ActivityBase implements OnItemClickListener {

	private GridView gv_share;
	private Context context;
	/**
	 * Each map holds "icon" (drawable id) and "text" (string id). The text id also serves as the
	 * key that onItemClick dispatches on.
	 */
	private List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();

	BaseAdapter adapter = new BaseAdapter() {

		class Holder {

			ImageView iv_share_icon;
			TextView tv_share_text;
		}

		// View-holder pattern: a new cell is inflated and its child views are cached in the tag,
		// while a recycled convertView reuses the holder from its tag without further findViewById
		// calls.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {

				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_share_gridview_layout, parent, false);
				holder.iv_share_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
				holder.tv_share_text = (TextView) convertView.findViewById(R.id.tv_share_text);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}

			holder.iv_share_icon.setBackgroundResource(list.get(position).get("icon"));
			// The entry stores a resource id, so the label is resolved here through context.
			holder.tv_share_text.setText(context.getResources().getString(list.get(position).get("text")));
			return convertView;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_activty_layout);

		context = this;
		initView();
		initData();
		setView();
	}

	private void initView() {

		gv_share = (GridView) findViewById(R.id.gv_share);
		// A transparent selector removes the default highlight drawn on a tapped cell.
		gv_share.setSelector(new ColorDrawable(0));
	}

	private void initData() {

		Map<String, Integer> map = null;

		// 微信朋友
		map = new HashMap<String, Integer>();
		map.put("icon", R.drawable.wx_friends);
		map.put("text", R.string.share_wx_friends);
		list.add(map);

		// 微信朋友圈
		map = new HashMap<String, Integer>();
		map.put("icon", R.drawable.wx_friends_circle);
		map.put("text", R.string.share_wx_firends_circle);
		list.add(map);

		// QQ朋友
		map = new HashMap<String, Integer>();
		map.put("icon", R.drawable.qq_friends);
		map.put("text", R.string.share_qq_friends);
		list.add(map);

		// QQ空间
		map = new HashMap<String, Integer>();
		map.put("icon", R.drawable.qq_zone);
		map.put("text", R.string.share_qq_zone);
		list.add(map);
	}

	private void setView() {

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The item listener is set after the adapter, with this activity handling clicks.
		gv_share.setAdapter(adapter);
		gv_share.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped entry's string id selects the target. Adding a target therefore needs both a
		// map in initData and a case here, and any other id falls through to default and does
		// nothing.
		switch (list.get(position).get("text")) {
		case R.string.share_wx_friends:

			// 分享微信到朋友
			WxShareUtil.INSTANCE().share(context, 1);
			break;
		// The moments case passes 0 to the same WeChat share call that the friends case calls with
		// 1.
		case R.string.share_wx_firends_circle:

			// 分享微信到朋友圈
			WxShareUtil.INSTANCE().share(context, 0);
			break;
		case R.string.share_qq_friends:

			// 分享QQ到朋友
			QQShareUtil.getInstance().shareToQQ(this);
			break;
		case R.string.share_qq_zone:

			// 分享到空间
			QQShareUtil.getInstance().shareToQzone(this);
			break;
		default:
			break;
		}
	}

	// 返回点击事件
	public void go_back(View view) {

		// Only the view with id share_title triggers back navigation; other views routed to this
		// handler are ignored.
		switch (view.getId()) {
		case R.id.share_title:

			onBackPressed();
			break;

		default:
			break;
		}
	}

}
