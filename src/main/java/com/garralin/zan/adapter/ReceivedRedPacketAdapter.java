/*
 * Lists received red packets, one row per entry, with the sender, the update time and a coin text
 * that depends on the packet type and on whether it has been opened. Row views are cached in a
 * ViewHolder kept in the view's tag.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GetRedListInfoJson;

import java.util.ArrayList;

public class ReceivedRedPacketAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GetRedListInfoJson.redPacketList> list;
	
	public ReceivedRedPacketAdapter(ArrayList<GetRedListInfoJson.redPacketList> list,
			Context context, int total_money) {
		super();
		this.context = context;
		// Keeps a reference to the caller's list; getCount and getView read it on every call.
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the layout_* attributes on the layout's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_me_receive_red_packet, null);

			holder = new ViewHolder();
			holder.tvColdCount = (TextView) convertView
					.findViewById(R.id.item_tv_sned_red_packet_gold);// 红包金币
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_red_packet_type_date);// 时间
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_receive_send_red_pacekt_username);// 发红包者

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is read from the same entry, one get per field.
		String name = list.get(position).from_name;
		String dateTime = list.get(position).update_time;
		int money = list.get(position).money;
		int isOPen = list.get(position).is_open;
		int type=list.get(position).type;
		// Types 1 and 3 behave the same: when is_open is 0 a tap prompt replaces the amount, and
		// any other value shows "金币：" followed by the money.
		switch (type) {
		case 1:
			if (isOPen == 0) {

				holder.tvColdCount.setText("未打开，点击打开");
				holder.tvDate.setText(dateTime);
				holder.tvName.setText(name);
			} else {

				holder.tvColdCount.setText("金币：" + money);
				holder.tvDate.setText(dateTime);
				holder.tvName.setText(name);
			}
			break;
		// Type 2 always shows the amount and adds a group-packet suffix to the sender's name.
		case 2:

			holder.tvColdCount.setText("金币：" + money);
			holder.tvDate.setText(dateTime);
			holder.tvName.setText(name + "的群红包");

			break;
		case 3:
			if (isOPen == 0) {

				holder.tvColdCount.setText("未打开，点击打开");
				holder.tvDate.setText(dateTime);
				holder.tvName.setText(name);
			} else {

				holder.tvColdCount.setText("金币：" + money);
				holder.tvDate.setText(dateTime);
				holder.tvName.setText(name);
			}

			break;
		// Type 4 shows a fixed group-packet label in place of the sender's name.
		case 4:
			holder.tvColdCount.setText("金币：" + money);
			holder.tvDate.setText(dateTime);
			holder.tvName.setText("管理员的群红包");
			break;
		// Any other type sets nothing, so a reused row keeps the texts of the entry it showed
		// before.
		default:
			break;
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvColdCount;
	}

}
