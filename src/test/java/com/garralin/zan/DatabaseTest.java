package com.garralin.zan;

import static org.junit.Assert.assertEquals;

import com.garralin.zan.bean.Message;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.util.DbUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database layer as the message screens use it: rows, the conversation summary, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Before
	public void openUserDatabase() {
		XHCApplication.getInstance().updateDatabase();
	}

	private static MsgDetail msg(int partner, long time, int type, int status, String data) {
		MsgDetail m = new MsgDetail();
		m.msgChattingTo = partner;
		m.msgTime = time;
		m.msgType = type;
		m.msgStatus = status;
		m.msgData = data;
		m.insertToDB();
		return m;
	}

	private static int unread(int partner) throws Exception {
		SqlInfo sqlInfo = new SqlInfo();
		sqlInfo.setSql("select count(id) as unreadmsgNum from MsgDetail where msgChattingTo = " + partner
				+ " and (msgStatus & 1) !=1 and msgType in (0, 2, 4, 6, 7, 9, 10)");
		return DbUtils.INSTANCE().findDbModelFirst(sqlInfo).getInt("unreadmsgNum");
	}

	@Test
	public void conversationsAndUnreadCounts() throws Exception {
		msg(7, 100L, MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT, 0, "hi");
		msg(7, 200L, MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT, 16, "hello");
		msg(8, 300L, MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_IMG, 0, "http://x/a.jpg");
		msg(8, 150L, MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT, 1, "read before");

		List<Message> conversations = DbUtils.INSTANCE()
				.findAll(Selector.from(Message.class).orderBy("messageTime", true));
		assertEquals(2, conversations.size());
		// one summary row a partner, holding the last saved message, newest first
		assertEquals(7, conversations.get(0).messageID);
		assertEquals("hello", conversations.get(0).messageData);
		assertEquals(8, conversations.get(1).messageID);
		assertEquals("read before", conversations.get(1).messageData);

		assertEquals(1, unread(7));
		assertEquals(1, unread(8));

		SqlInfo markRead = new SqlInfo();
		markRead.setSql("update MsgDetail set msgStatus = (msgStatus|1) where msgChattingTo=8"
				+ "  and msgType in (0, 2, 4, 6, 7, 9, 10) and (msgStatus &1) !=1");
		DbUtils.INSTANCE().execNonQuery(markRead);
		assertEquals(0, unread(8));
		assertEquals(1, unread(7));
	}

	@Test
	public void updateWritesOnlyTimeAndStatus() throws Exception {
		MsgDetail m = msg(9, 10L, MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT, 8, "sending");
		m.msgStatus = 16;
		m.msgTime = 20L;
		m.msgData = "changed";
		m.updateDB();

		List<MsgDetail> rows = DbUtils.INSTANCE()
				.findAll(Selector.from(MsgDetail.class).where("msgChattingTo", "=", 9));
		assertEquals(1, rows.size());
		assertEquals(16, rows.get(0).msgStatus);
		assertEquals(Long.valueOf(20L), rows.get(0).msgTime);
		assertEquals("sending", rows.get(0).msgData);
	}

	@Test
	public void chatHistoryPagesNewestFirst() throws Exception {
		for (long time = 1; time <= 25; time++) {
			msg(5, time, MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT, 1, "m" + time);
		}
		msg(6, 99L, MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT, 1, "other chat");

		List<MsgDetail> second = DbUtils.INSTANCE().findAll(Selector.from(MsgDetail.class)
				.where("msgChattingTo", "=", 5).orderBy("msgTime", true).limit(10).offset(10));
		assertEquals(10, second.size());
		assertEquals("m15", second.get(0).msgData);
		assertEquals("m6", second.get(9).msgData);

		List<MsgDetail> last = DbUtils.INSTANCE().findAll(Selector.from(MsgDetail.class)
				.where("msgChattingTo", "=", 5).orderBy("msgTime", true).limit(10).offset(20));
		assertEquals(5, last.size());
	}
}
