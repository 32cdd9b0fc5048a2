/*
 * Represents one chat message row stored in table MsgDetail, and defines the integer codes used
 * with it: protocol codes for messages sent and received over the connection, local message types,
 * and status values. insertToDB writes the row and then a conversation summary built by toMessage,
 * while updateDB rewrites only the time and status columns. toMessage puts a fixed bracketed label
 * in place of msgData for media, red packet, PK result and announcement types. In the paired chat
 * codes, send codes end in 1 and their receive counterparts end in 3, as with 1011 and 4013. Some
 * names share a value, such as 6101 for the admin single red packet and 1929 and 1930 for the
 * admin open and rob requests, so two such names can never both label cases in one switch.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Table;
import com.garralin.zan.util.DbUtils;

import java.util.UUID;

@Table(name = "MsgDetail")
public class MsgDetail {
	/**
	 * Each new instance gets a random UUID string as its id, so two objects with identical content
	 * are still distinct rows. Reusing one object keeps the same id.
	 */
	public String id = UUID.randomUUID().toString();
	
	/**
	 * A boxed Long, so it is null until set. toMessage copies it into the summary as it is.
	 */
	public Long msgTime;
	/**
	 * The message text or payload. toMessage copies it into the summary only for types that have
	 * no fixed label.
	 */
	public String msgData;
	/**
	 * toMessage switches on the LOCAL_MESSAGE_TYPE_* values. Any other value, including protocol
	 * codes such as 1011, falls to the default branch and copies msgData.
	 */
	public int msgType;
	/**
	 * Copied into messageID of the summary Message, so the summary is identified by the chat
	 * partner rather than by this row's UUID.
	 */
	public int msgChattingTo;
	/**
	 * One of the only two columns that updateDB writes back.
	 */
	public int msgStatus;
	public boolean msgIsTips;
	public int msgVoiceLength;
	
	/**
	 * Fields other than id start at Java defaults: null for the boxed and String fields, 0 for
	 * ints and false for msgIsTips.
	 */
	public MsgDetail(){ }
	
	/**
	 * 回执消息，确认该消息已收到
	 */
	public static final int	  MESSAGE_TYPE_RECEIPT								= -1;
	/**
	 * 未知消息类型，默认为0
	 */
	public static final int	  MESSAGE_TYPE_UNKNOWN								= 0;
	/**
	 * 登录消息
	 */
	public static final int	  MESSAGE_TYPE_LOGIN									= 100;
	/**
	 * 心跳包
	 */
	public static final int	  MESSAGE_TYPE_BEATING								= 1000;
	/**
	 * 客户端发送的文本消息，1011
	 */
	public static final int	  MESSAGE_TYPE_SEND_TEXT								= 1011;
	/**
	 * 客户端发送的添加好友消息,1021
	 */
	public static final int	  MESSAGE_TYPE_SEND_ADD_FRIEND						= 1021;
	
	/**
	 * 客户端发送的删除好友消息,1041
	 */
	public static final int	  MESSAGE_TYPE_SEND_DELETE_FRIEND						= 1041;
	/**
	 * 客户端同意添加好友消息,1031
	 */
	public static final int	  MESSAGE_TYPE_SEND_ACCEPT_FRIEND						= 1031;
	/**
	 * 客户端发送的图片消息,1051
	 */
	public static final int	  MESSAGE_TYPE_SEND_IMG								= 1051;
	/**
	 * 客户端发送的语音消息,1061
	 */
	public static final int	  MESSAGE_TYPE_SEND_VOICE								= 1061;
	/**
	 * 客户端发送的群聊文本消息,1301
	 */
	public static final int	  MESSAGE_TYPE_SEND_GROUP_CHAT_TEXT					= 1301;
	
	/**
	 * 客户端发送的群聊图片消息,1401
	 */
	public static final int	  MESSAGE_TYPE_SEND_GROUP_CHAT_IMG					= 1401;
	
	/**
	 * 客户端发送的群聊语音消息,1501
	 */
	public static final int	  MESSAGE_TYPE_SEND_GROUP_CHAT_VOICE					= 1501;
	
	/**
	 * 客户端发送的PK邀请,1091
	 */
	public static final int MESSAGE_TYPE_SEND_INVITE =1091;
	
	/**
	 * 客户端发送的PK答复,1101
	 */
	public static final int MESSAGE_TYPE_SEND_ANSWERINVITED = 1101;

	/**
	 * 客户端发送的PK确认消息,1901
	 */
	public static final int	 MESSAGE_TYPE_SEND_PK_CONFIRN_TO_GAME = 1901;

	/**
	 * 客户端获取在线对战状态
	 */
	public static final int MESSAGE_TYPE_SEND_CHECK_IS_IN_GAME = 1921;
	
	/**
	 * 客户端接收到的添加好友消息,4023
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_ADD_FRIEND						= 4023;
	
	/**
	 * 客户端接收到的同意好友消息,4033
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_ACCEPT_FRIEND					= 4033;
	/**
	 * 客户端接收到的PK邀请,4093
	 */
	public static final int MESSAGE_TYPE_RECIEVE_INVITED =4093;
	
	/**
	 * 客户端接收到的PK答复,4103
	 */
	public static final int MESSAGE_TYPE_RECIEVE_INVITEDANSWER =4103;

	/**
	 * 客户端接收到的PK牌局信息
	 */
	public static final int MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO =4204;
	
	/**
	 * 客户端接收到的文本消息,4013
	 */
	public static final int	  MESSAGE_TYPE_RECIEVE_TEXT							= 4013;
	/**
	 * 客户端接收到的图片消息,4053
	 */
	public static final int	  MESSAGE_TYPE_RECIEVE_IMG							= 4053;
	/**
	 * 客户端接收到的语音消息,4063
	 */
	public static final int	  MESSAGE_TYPE_RECIEVE_VOICE							= 4063;
	
	/**
	 * 客户端接收到的群聊文本消息,4303
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_GROUP_CHAT_TEXT				= 4303;
	
	/**
	 * 客户端接收到的群聊图片消息,4603
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_GROUP_CHAT_IMG					= 4603;
	
	/**
	 * 客户端接收到的群聊语音消息,4703
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_GROUP_CHAT_VOICE				= 4703;
	
	/**
	 * 客户端接收到的被分享牌局,
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_GROUP_SHARE_HOLD_CARD				= 4203;
	
	/**
	 * 客户端接收到的群人数通知
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_GROUP_NUM_NOTIFICATION		= 5003;
	
	/**
	 * 接收对方应答PK消息,5303
	 */
	public static final int	  MESSAGE_TYPE_RECEIVE_PK_CONFIRN_TO_GAME = 5303;
	
	/**
	 * 客户端接受红包消息
	 */
	public static final int MESSAGE_TYPE_RECEIVE_RED_PACKET = 4073;

	/**
	 * 服务器转发一般个人红包消息
	 */
	public static final int SERVER_PASS_GENERAL_RED_PACKET_UC = 5703;

	/**
	 * 发送一般个人红包成功返回消息
	 */
	public static final int SERVER_SEND_GENERAL_RED_PACKET_SUCC_UC = 5701;

	/**
	 * 发送一般个人红包失败返回消息
	 */
	public static final int SERVER_SEND_GENERAL_RED_PACKET_ERR_UC = 5702;

	/**
	 * 打开一般个人红包成功返回消息
	 */
	public static final int SERVER_OPEN_GENERAL_RED_PACKET_SUCC_UC = 5901;

	/**
	 * 打开一般个人红包失败返回消息
	 */
	public static final int SERVER_OPEN_GENERAL_RED_PACKET_ERR_UC = 5902;

	/**
	 * 通知一般个人红包已被打开
	 */
	public static final int SERVER_NOTICE_GENERAL_RED_PACKET_OPENED_UC = 5903;

	/**
	 * 发送群红包成功返回消息
	 */
	public static final int SERVER_SEND_GROUP_RED_PACKET_SUCC_UC = 5801;

	/**
	 * 发送群红包失败返回
	 */
	public static final int SERVER_SEND_GROUP_RED_PACKET_ERR_UC = 5802;

	/**
	 * 服务器转发群红包
	 */
	public static final int SERVER_PASS_GROUP_RED_PACKET_BC = 5803;

	/**
	 * 抢管理员红包失败
	 */
	public static final int SERVER_ROB_ADMIN_RED_PACKET_ERR_UC = 6402;

	/**
	 * 抢管理员红包成功
	 */
	public static final int SERVER_ROB_ADMIN_RED_PACKET_SUCC_UC = 6401;

	/**
	 * 抢群红包失败
	 */
	public static final int SERVER_ROB_GROUP_RED_PACKET_ERR_UC = 6002;

	/**
	 * 抢群红包成功
	 */
	public static final int SERVER_ROB_GROUP_RED_PACKET_SUCC_UC = 6001;

	/**
	 * 点赞失败消息
	 */
	public static final int SERVER_SEND_PRAISE_ERR_UC = 6502;
	
	/**
	 * 点赞成功消息
	 */
	public static final int SERVER_SEND_PRAISE_SUCC_UC = 6501;

	/**
	 * 点赞被赞通知消息
	 */
	public static final int SERVER_PASS_PRAISE_UC = 6503;

	/**
	 * 获取红包金额成功返回消息
	 */
	public static final int SERVER_SEND_GET_RED_PACKET_MONEY_SUCC_UC = 5601;

	/**
	 * 获取红包金额失败返回消息
	 */
	public static final int SERVER_SEND_GET_RED_PACKET_MONEY_ERR_UC = 5602;

	/**
	 * 服务器转发好友新消息通知
	 */
	public static final int SERVER_PASS_FRIENDS_NEW_MSG_INFORM_MESSAGE_UC = 4084;

	/**
	 * 服务器推送PMD及任务消息
	 */
	public static final int SERVER_PUSH_PMD_AND_TASK_MSG_UC = 6601;

	/**
	 * 服务器通知打开应用
	 */
	public static final int SERVER_NOTICE_TO_OPEN_APP_UC = 6703;

	/**
	 * 开启或关闭距离显示成功
	 */
	public static final int SERVER_SEND_OPEN_OR_CLOSE_DISTANCE_SUCC_UC = 6701;

	/**
	 * 开启或关闭距离显示失败
	 */
	public static final int SERVER_SEND_OPEN_OR_CLOSE_DISTANCE_ERR_UC = 6702;

	/**
	 * 打开管理员单个红包成功
	 */
	public static final int SERVER_OPEN_ADMIN_RED_PACKET_SUCC_UC = 6301;
	/**
	 * 打开管理员单个红包失败
	 */
	public static final int SERVER_OPEN_ADMIN_RED_PACKET_ERR_UC = 6302;

	/**
	 * 服务器广播一般多人红包
	 */
	public static final int SERVER_PASS_GENERAL_MORE_RED_PACKET_BC = 6201;

	/**
	 * 接收服务器转发管理员单个红包消息
	 */
	public static final int SERVER_PASS_ADMIN_GENERAL_ONE_RED_PACKET_UC = 6101;

	/**
	 * 发送群红包请求
	 */
	public final static int CLIENT_SEND_GROUP_RED_PACKET_REQ = 1924;

	/**
	 * 打开一般红包请求
	 */
	public final static int CLIENT_OPEN_GENERAL_RED_PACKET_REQ = 1925;

	/**
	 * 抢群红包请求
	 */
	public final static int CLIENT_ROB_GROUP_RED_PACKET_REQ = 1926;


	/**
	 * 管理员发送一般红包给单人
	 */
	public static final int ADMIN_SEND_GENERAL_RED_PACKET_TO_ONE_REQ = 1927;

	/**
	 * 管理员发送一般红包给多人
	 */
	public static final int ADMIN_SEND_GENERAL_RED_PACKET_TO_MORE_REQ = 1928;

	/**
	 * 打开管理员红包请求
	 */
	public static final int CLIENT_OPEN_AMDIN_RED_PACKET_REQ = 1929;

	/**
	 * 抢管理员红包请求
	 */
	public static final int CLIENT_ROB_ADMIN_RED_PACKET_REQ = 1930;

	/**
	 * 点赞请求
	 */
	public static final int CLIENT_SEND_PRAISE_REQ = 1931;

	/**
	 * 发送开启或关闭距离显示请求
	 */
	public static final int CLIENT_SEND_OPEN_OR_CLOSE_DISTANCE_REQ = 1932;

	/**
	 * 发送退出房间通知请求
	 */
	public static final int CLIENT_SEND_NOTICE_OUT_FROM_ROOM_REQ = 1933;

	/**
	 * 发送破产消息请求
	 */
	public static final int CLIENT_SEND_BROKE_NOTICE_REQ = 1934;
	/**
	 * 发送一般红包请求
	 */
	public static final int CLIENT_SEND_GENERAL_RED_PACKET_REQ = 1923;

	/**
	 * 发送获取个人红包金额消息
	 */
	public static final int CLIENT_SEND_GET_RED_PACKET_MONEY_REQ = 1922;


	/**
	 * 推送系统公告
	 */
	public static final int SERVER_PUSH_SYSTEM_ANNOUNCEMENT_MSG_UC = 6602;
	
	/**
	 * 推送红字消息
	 */
	public static final int SERVER_PUSH_RED_TEXT_UC = 6603;
	
	/**
	 * 客户端本地发送的文本消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_SEND_TEXT						= 1;
	/**
	 * 客户端接收到的文本消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_RECIEVE_TEXT						= 0;
	/**
	 * 客户端发送的图片消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_SEND_IMG							= 3;
	
	/**
	 * 客户端接收到的图片消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_RECIEVE_IMG						= 2;
	/**
	 * 客户端发送的语音消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_SEND_VOICE						= 5;
	/**
	 * 客户端接收到的语音消息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_RECIEVE_VOICE					= 4;
	/**
	 * 客户端接收到的PK牌局信息
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO			= 7;
	
	/**
	 * Has no case in toMessage, so its summary text is msgData. The same holds for types 0 and 1
	 * and for any value not listed in the switch.
	 */
	public static final int	  LOCAL_MESSAGE_TYPE_RECIEVE_INVITED					= 6;
	
	/**
	 * 客户端接收到的红包消息
	 */
	public static final int LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET = 9;

	/**
	 * 客户端接收系统公告消息
	 */
	public static final int LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT = 10;

	/**
	 * 接收系统公告下载应用消息
	 */
	public static final int LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT_DOWNLOAD_APP = 11;

	/**
	 * 消息状态
	 */
	public static final int MESSAGE_STATUS_READ									= 1;
	/**
	 * The status values are distinct powers of two (1, 4, 8, 16, 32, 64), so several fit in one
	 * int and can be tested with a bitwise AND. For example, 8 | 16 = 24, and 24 & 16 is not zero.
	 */
	public static final int MESSAGE_STATUS_SENDFAIL									= 4;
	public static final int MESSAGE_STATUS_SENDING									= 8;
	public static final int MESSAGE_STATUS_SENT						= 16;
	public static final int MESSAGE_STATUS_ACCEPT_TO_GAME = 32;
	public static final int MESSAGE_STATUS_REFUSE_TO_GAME = 64;
	
	/*客户端发送的红包消息*/
	public static final int LOCAL_MESSAGE_TYPE_SEND_PERSON_REDPACKET = 8;


	/**
	 * 接收管理员单人红包
	 */
	public static final int MESSAGE_TYPE_RECEIVE_ADMIN_ONE_RED_PACKET = 6101;

	/**
	 * 接收管理员群红包
	 */
	public static final int MESSAGE_TYPE_RECEIVE_ADMIN_GROUP_RED_PACKET = 6202;

	/**
	 * 接收进入群比赛通知
	 */
	public static final int MESSAGE_TYPE_RECEIVE_ENTER_GROUP_MATCH = 5202;
	/**
	 * 确认用户进入比赛通知
	 */
	public static final int MESSAGE_TYPE_RECEIVE_CONFIRN_USER_TO_MATCH = 5203;

	/**
	 * 接收进入定时群比赛通知
	 */
	public static final int MESSAGE_TYPE_RECEIVE_ENTER_TIME_GROUP_MATCH = 5201;

	/**
	 * 打开管理员单人红包
	 */
	public static final int MESSAGE_TYPE_OPEN_ADMIN_ONE_RED_PACKET = 1929;

	/**
	 * 抢管理员群红包
	 */
	public static final int MESSAGE_TYPE_OPEN_ADMIN_GROUP_RED_PACKET = 1930;

	/**
	 * Saves this row first, then builds a summary with toMessage and writes it with saveOrUpdate.
	 * Both calls share one try block, so if save throws, the summary is skipped; if only the
	 * summary write fails, the detail row stays. Failures are printed and not rethrown, so the
	 * caller cannot tell that a write failed.
	 */
	public void insertToDB(){
		try {
			DbUtils.INSTANCE().save(this);
			Message message = this.toMessage();
			DbUtils.INSTANCE().saveOrUpdate(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Persists only msgTime and msgStatus for this object's row. Changes to msgData or any other
	 * field are not written by this method. Exceptions are printed and swallowed.
	 */
	public void updateDB(){
		try {
			DbUtils.INSTANCE().update(this,"msgTime","msgStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new Message on each call, copying the partner, time and type, then picks the
	 * summary text by type. For example, msgType 3 (LOCAL_MESSAGE_TYPE_SEND_IMG) gives the image
	 * label and ignores msgData, while msgType 1 copies msgData unchanged.
	 */
	public Message toMessage(){
		Message message = new Message();
		message.messageID = msgChattingTo;
		message.messageTime = msgTime;
		message.messageType = msgType;
		// The sent and received variants of the same media share one label, so the summary text
		// does not show direction.
		switch (msgType) {
		case LOCAL_MESSAGE_TYPE_SEND_IMG:
		case LOCAL_MESSAGE_TYPE_RECIEVE_IMG:
			message.messageData = "【图片】";
			break;
		case LOCAL_MESSAGE_TYPE_SEND_VOICE:
		case LOCAL_MESSAGE_TYPE_RECIEVE_VOICE:
			message.messageData = "【语音】";
			break;
		case LOCAL_MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO:
			message.messageData = "【PK牌局结果】";
			break;
		case LOCAL_MESSAGE_TYPE_SEND_PERSON_REDPACKET:
			message.messageData = "【发出红包】";
			break;
		case LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET:
			message.messageData = "【收到红包】";
			break;
		case LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT:{
			message.messageData = "【系统公告】";
			break;
		}
		case LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT_DOWNLOAD_APP:{
			message.messageData = "【应用推广】";
			break;
		}
		default:
			message.messageData = this.msgData;
			break;
		}
		return message;
	}
}
