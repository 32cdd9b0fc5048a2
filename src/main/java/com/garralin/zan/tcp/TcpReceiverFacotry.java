/*
 * Chooses the receiver object for one incoming server message by its integer type. The raw message
 * text and an Android Context are passed unchanged to the constructor of the matching
 * TcpReceiverBase subclass, and types with no case give null.
 */
package com.garralin.zan.tcp;

import android.content.Context;

import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.receiver.TcpPushAndTaskReceiver;
import com.garralin.zan.tcp.receiver.TcpReceiverAcceptFriend;
import com.garralin.zan.tcp.receiver.TcpReceiverAcceptInvited;
import com.garralin.zan.tcp.receiver.TcpReceiverAddFriend;
import com.garralin.zan.tcp.receiver.TcpReceiverAdminGroupRedPacket;
import com.garralin.zan.tcp.receiver.TcpReceiverAdminOneRedPacket;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.receiver.TcpReceiverConfirnUserToMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverDynamicText;
import com.garralin.zan.tcp.receiver.TcpReceiverEnterMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverEnterTimeMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatImg;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatText;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatVoice;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupNumNotify;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupRedPacket;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupShareHoldCard;
import com.garralin.zan.tcp.receiver.TcpReceiverImgChatting;
import com.garralin.zan.tcp.receiver.TcpReceiverInvited;
import com.garralin.zan.tcp.receiver.TcpReceiverNewTwitMessage;
import com.garralin.zan.tcp.receiver.TcpReceiverNotifyOpenPersonalRedPacket;
import com.garralin.zan.tcp.receiver.TcpReceiverOnReceiveConfirn;
import com.garralin.zan.tcp.receiver.TcpReceiverOpenApp;
import com.garralin.zan.tcp.receiver.TcpReceiverPriase;
import com.garralin.zan.tcp.receiver.TcpReceiverRedPacketFromPerson;
import com.garralin.zan.tcp.receiver.TcpReceiverShareCardChatting;
import com.garralin.zan.tcp.receiver.TcpReceiverSystemAnnouncement;
import com.garralin.zan.tcp.receiver.TcpRevicerVoiceChatting;
import com.garralin.zan.tcp.receiver.TcpRevicveTextChatting;

public class TcpReceiverFacotry {

	/**
	 * Builds a new receiver on every call and parses nothing itself, so any check of the message
	 * content happens inside the receiver classes.
	 */
	public static TcpReceiverBase getTcpReceiver(String message,
			int msgtype, Context context) {
		// Remains null only when no case matches.
		TcpReceiverBase tcpReceiverBase = null;
		// Case labels must be distinct compile-time constants, so a new type needs its own
		// MsgDetail constant and its own case here.
		switch (msgtype) {
		// The private chat text, image and voice cases each map to one receiver class.
		case MsgDetail.MESSAGE_TYPE_RECIEVE_TEXT:// 聊天文本
			tcpReceiverBase = new TcpRevicveTextChatting(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ADD_FRIEND:// 添加好友
			tcpReceiverBase = new TcpReceiverAddFriend(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ACCEPT_FRIEND:// 加好友成功
			tcpReceiverBase = new TcpReceiverAcceptFriend(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECIEVE_IMG:// 聊天图片
			tcpReceiverBase = new TcpReceiverImgChatting(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECIEVE_VOICE:// 聊天语音
			tcpReceiverBase = new TcpRevicerVoiceChatting(message, context);
			break;
		case MsgDetail.SERVER_PASS_FRIENDS_NEW_MSG_INFORM_MESSAGE_UC:// 更新赞卡信息
			tcpReceiverBase = new TcpReceiverNewTwitMessage(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECIEVE_INVITED:// PK邀请
			tcpReceiverBase = new TcpReceiverInvited(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECIEVE_INVITEDANSWER:// PK邀请的答复
			tcpReceiverBase = new TcpReceiverAcceptInvited(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_SHARE_HOLD_CARD:// 展示多张持卡
			tcpReceiverBase = new TcpReceiverGroupShareHoldCard(message,
					context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO:// 分享持卡
			tcpReceiverBase = new TcpReceiverShareCardChatting(message, context);
			break;
		// The four group cases cover chat text, image, voice and per-member count notices.
		case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_TEXT:// 群文本通知
			tcpReceiverBase = new TcpReceiverGroupChatText(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_IMG:// 群图片通知
			tcpReceiverBase = new TcpReceiverGroupChatImg(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_VOICE:// 群语音通知
			tcpReceiverBase = new TcpReceiverGroupChatVoice(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_NUM_NOTIFICATION://群聊每人签到数量通知
			tcpReceiverBase = new TcpReceiverGroupNumNotify(message, context);
			break;
		// Three matching cases and the PK confirm case each have a separate receiver.
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ENTER_TIME_GROUP_MATCH:// 返回通知玩家报名匹配
			tcpReceiverBase = new TcpReceiverEnterTimeMatch(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ENTER_GROUP_MATCH:// 报名匹配返回
			tcpReceiverBase = new TcpReceiverEnterMatch(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_CONFIRN_USER_TO_MATCH:// 返回最后匹配结果
			tcpReceiverBase = new TcpReceiverConfirnUserToMatch(message,
					context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_PK_CONFIRN_TO_GAME:// 返回匹配结果被配对人
			tcpReceiverBase = new TcpReceiverOnReceiveConfirn(message, context);
			break;
		// Red packet types are split by sender and target, and each has its own receiver class.
		case MsgDetail.SERVER_PASS_GENERAL_RED_PACKET_UC:// 人对人
			tcpReceiverBase = new TcpReceiverRedPacketFromPerson(message,
					context);
			break;

		case MsgDetail.SERVER_PASS_GROUP_RED_PACKET_BC:// 人对群
			tcpReceiverBase = new TcpReceiverGroupRedPacket(message, context);
			break;
		case MsgDetail.SERVER_NOTICE_GENERAL_RED_PACKET_OPENED_UC:
			tcpReceiverBase = new TcpReceiverNotifyOpenPersonalRedPacket(
					message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ADMIN_ONE_RED_PACKET:// 系统或服务号发送红包
			tcpReceiverBase = new TcpReceiverAdminOneRedPacket(message, context);
			break;
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ADMIN_GROUP_RED_PACKET:// 系统或服务号向群发送红包
			tcpReceiverBase = new TcpReceiverAdminGroupRedPacket(message,
					context);
			break;
		case MsgDetail.SERVER_PASS_PRAISE_UC:// 赞或被赞
			tcpReceiverBase = new TcpReceiverPriase(message, context);
			break;
		// The last four cases handle server pushes, from tasks and notices through to waking the
		// app.
		case MsgDetail.SERVER_PUSH_PMD_AND_TASK_MSG_UC:// 推送通知或者新的任务通知
			tcpReceiverBase = new TcpPushAndTaskReceiver(message, context);
			break;
		case MsgDetail.SERVER_PUSH_SYSTEM_ANNOUNCEMENT_MSG_UC:// 系统公告
			tcpReceiverBase = new TcpReceiverSystemAnnouncement(message,
					context);
			break;
		case MsgDetail.SERVER_PUSH_RED_TEXT_UC:// 动态文字改变
			tcpReceiverBase = new TcpReceiverDynamicText(message, context);
			break;
		case MsgDetail.SERVER_NOTICE_TO_OPEN_APP_UC:// 唤醒程序
			tcpReceiverBase = new TcpReceiverOpenApp(message, context);
			break;
		// Any other type ends here, including 0 from a failed resolveMsgType parse unless some
		// case constant equals 0.
		default:
			break;

		}
		// Callers must check for null before they use the result.
		return tcpReceiverBase;
	}

}
