package com.garralin.zan.tcp;

import android.content.Context;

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

	public static TcpReceiverBase getTcpReceiver(String message,
			int msgtype, Context context) {
		TcpReceiverBase tcpReceiverBase = null;
		switch (msgtype) {
		case 4013:// 聊天文本
			tcpReceiverBase = new TcpRevicveTextChatting(message, context);
			break;
		case 4023:// 添加好友
			tcpReceiverBase = new TcpReceiverAddFriend(message, context);
			break;
		case 4033:// 加好友成功
			tcpReceiverBase = new TcpReceiverAcceptFriend(message, context);
			break;
		case 4053:// 聊天图片
			tcpReceiverBase = new TcpReceiverImgChatting(message, context);
			break;
		case 4063:// 聊天语音
			tcpReceiverBase = new TcpRevicerVoiceChatting(message, context);
			break;
		case 4084:// 更新赞卡信息
			tcpReceiverBase = new TcpReceiverNewTwitMessage(message, context);
			break;
		case 4093:// PK邀请
			tcpReceiverBase = new TcpReceiverInvited(message, context);
			break;
		case 4103:// PK邀请的答复
			tcpReceiverBase = new TcpReceiverAcceptInvited(message, context);
			break;
		case 4203:// 展示多张持卡
			tcpReceiverBase = new TcpReceiverGroupShareHoldCard(message,
					context);
			break;
		case 4204:// 分享持卡
			tcpReceiverBase = new TcpReceiverShareCardChatting(message, context);
			break;
		case 4303:// 群文本通知
			tcpReceiverBase = new TcpReceiverGroupChatText(message, context);
			break;
		case 4603:// 群图片通知
			tcpReceiverBase = new TcpReceiverGroupChatImg(message, context);
			break;
		case 4703:// 群语音通知
			tcpReceiverBase = new TcpReceiverGroupChatVoice(message, context);
			break;
		case 5003://群聊每人签到数量通知
			tcpReceiverBase = new TcpReceiverGroupNumNotify(message, context);
			break;
		case 5201:// 返回通知玩家报名匹配
			tcpReceiverBase = new TcpReceiverEnterTimeMatch(message, context);
			break;
		case 5202:// 报名匹配返回
			tcpReceiverBase = new TcpReceiverEnterMatch(message, context);
			break;
		case 5203:// 返回最后匹配结果
			tcpReceiverBase = new TcpReceiverConfirnUserToMatch(message,
					context);
			break;
		case 5303:// 返回匹配结果被配对人
			tcpReceiverBase = new TcpReceiverOnReceiveConfirn(message, context);
			break;
		case 5703:// 人对人
			tcpReceiverBase = new TcpReceiverRedPacketFromPerson(message,
					context);
			break;

		case 5803:// 人对群
			tcpReceiverBase = new TcpReceiverGroupRedPacket(message, context);
			break;
		case 5903:
			tcpReceiverBase = new TcpReceiverNotifyOpenPersonalRedPacket(
					message, context);
			break;
		case 6101:// 系统或服务号发送红包
			tcpReceiverBase = new TcpReceiverAdminOneRedPacket(message, context);
			break;
		case 6202:// 系统或服务号向群发送红包
			tcpReceiverBase = new TcpReceiverAdminGroupRedPacket(message,
					context);
			break;
		case 6503:// 赞或被赞
			tcpReceiverBase = new TcpReceiverPriase(message, context);
			break;
		case 6601:// 推送通知或者新的任务通知
			tcpReceiverBase = new TcpPushAndTaskReceiver(message, context);
			break;
		case 6602:// 系统公告
			tcpReceiverBase = new TcpReceiverSystemAnnouncement(message,
					context);
			break;
		case 6603:// 动态文字改变
			tcpReceiverBase = new TcpReceiverDynamicText(message, context);
			break;
		case 6703:// 唤醒程序
			tcpReceiverBase = new TcpReceiverOpenApp(message, context);
			break;
		default:
			break;

		}
		return tcpReceiverBase;
	}

}
