/*
 * Handles a type 4203 push that reveals the hole cards of a winner and a loser in a group. The
 * constructor parses the push and sorts both card lists with CardComparator. It then stores the
 * two ids and the sorted cards as a GroupShareCard2Users JSON string inside a GroupChatMsgDetail.
 * OnInsertToDB saves that record. No notification or chat message is produced.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.GroupShareCard2Users;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.util.DbUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TcpReceiverGroupShareHoldCard extends TcpReceiverBase {

	// 接收到的实际返回json
	static class ShareHoldCardJson {
		public int cmd;
		public int win_uid; // 赢方ID
		public int lose_uid; // 输方ID
		public int group_id; // 群ID
		public int watcher_id; // 群用户ID
		public List<Integer> win_hole_cards;
		public List<Integer> lose_hole_cards;
		public long create_time;
	}

	public GroupChatMsgDetail msgDetail;

	// Java中排序
	static class CardComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer lhs, Integer rhs) {
			// 数字大的认为是大
			// <0 -> lhs < rhs -1
			// >0 -> lhs > rhs 1
			// =0 -> lhs == rhs 0
			int ret = 0;
			// Each card int is split into two parts. The low 4 bits are compared first, and the
			// remaining high bits decide only on a tie. Before comparing, low values under 3 gain
			// 13 and values over 13 gain 2. So 3 to 13 keep their natural order and rank lowest, 1
			// and 2 become 14 and 15, and 14 and 15 become 16 and 17.
			int lhsNum = (lhs & 0x0f);
			int lhsType = (lhs >> 4);
			int rhsNum = (rhs & 0x0f);
			int rhsType = (rhs >> 4);

			if (lhsNum < 3) {
				lhsNum += 13;
			} else if (lhsNum > 13) {
				lhsNum += 2;
			}

			if (rhsNum < 3) {
				rhsNum += 13;
			} else if (rhsNum > 13) {
				rhsNum += 2;
			}

			// lhs > rhs
			if (lhsNum > rhsNum) {
				ret = 1;
			} else { // <= rhs
				if (lhsNum < rhsNum) { // <
					ret = -1;
				} else {
					// ==
					// 比较 type
					if (lhsType > rhsType) {
						ret = 1;
					} else if (lhsType < rhsType) {
						ret = -1;
					} else {
						ret = 0;
					}
				}
			}

			return ret;
		}
	}

	public TcpReceiverGroupShareHoldCard(String content, Context context) {
		super(content, context);

		// 自己parse
		Gson gson = new Gson();
		ShareHoldCardJson shareHoldCardJson = gson.fromJson(content, ShareHoldCardJson.class);

		// 存DB
		GroupShareCard2Users groupShareCard2Users = new GroupShareCard2Users();
		// The parsed lists are assigned, not copied, so the sorts below reorder the parsed lists
		// themselves. Both lists must be present, because sorting a null list throws.
		groupShareCard2Users.lose_hole_cards = shareHoldCardJson.lose_hole_cards;
		groupShareCard2Users.lose_uid = shareHoldCardJson.lose_uid;
		groupShareCard2Users.win_hole_cards = shareHoldCardJson.win_hole_cards;
		groupShareCard2Users.win_uid = shareHoldCardJson.win_uid;

		// 排序
		Collections.sort(groupShareCard2Users.win_hole_cards, new CardComparator());
		Collections.sort(groupShareCard2Users.lose_hole_cards, new CardComparator());

		// 保存
		msgDetail = new GroupChatMsgDetail();
		// The sorts run before serialization, so the stored JSON holds each hand in ascending
		// comparator order.
		msgDetail.msgData = new Gson().toJson(groupShareCard2Users);
		msgDetail.msgGroupID = shareHoldCardJson.group_id;
		msgDetail.msgStatus = 1;
		msgDetail.msgTime = shareHoldCardJson.create_time;
		// The uid is fixed at 0, and the winner and loser ids exist only inside msgData.
		msgDetail.msgUid = 0;
		msgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_SHARECARD;
	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 4203;
	}

	@Override
	public void OnInsertToDB() {
		DbUtils dbUtils = DbUtils.INSTANCE();
		// A save error is printed and swallowed, so the caller cannot tell whether the card record
		// was stored.
		try {
			if (msgDetail != null) {
				dbUtils.save(msgDetail);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
