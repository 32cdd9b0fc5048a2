package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivitySendRedPacket;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.TcpHub;

/** Red packets: amounts, personal and group packets, opening and robbing them, my packet lists. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
	}

	/** Job 1: the chat's red packet button asks for the amounts (1922 → 5601); a picked amount comes back. */
	@Test
	public void choosesAnAmountFromTheServersList() throws Exception {
		run.startSignedIn();
		Peer bob = new Peer("Bob");
		ChatActivity chat = openChat(bob.user);
		ActivitySendRedPacket send = chooseAmount(chat, 1);
		assertEquals(1, run.server.tcpMessages(1922).get(0).get("type").getAsInt());
		assertEquals(View.GONE, send.findViewById(R.id.hb_layout_number).getVisibility());

		send.findViewById(R.id.hb_but_sendout).performClick();
		assertTrue(send.isFinishing());
		Intent result = shadowOf(send).getResultIntent();
		assertEquals(500, result.getIntExtra("money", 0));
		assertEquals(1, result.getIntExtra("number", 0));
		assertEquals("恭喜发财，大吉大利", result.getStringExtra("content"));
	}

	// ---- helpers ----

	private ChatActivity openChat(UserInfo to) {
		ChatActivity chat = run.start(new Intent(run.app(), ChatActivity.class).putExtra("UID", to.uid));
		run.until("chat with " + to.name, 10000,
				() -> ((TextView) chat.findViewById(R.id.tv_chatting_to_username)).getText().toString().equals(to.name));
		return chat;
	}

	/** From the screen's red packet button: waits for the amounts, then picks 500 from the dialog. */
	private ActivitySendRedPacket chooseAmount(Activity from, int type) {
		from.findViewById(R.id.tv_hongbao).performClick();
		ActivitySendRedPacket send = run.next(ActivitySendRedPacket.class, 5000);
		TextView amount = (TextView) send.findViewById(R.id.et_set_red_packet_money);
		run.until("amounts", 10000, () -> amount.getText().length() > 0);
		send.findViewById(R.id.selected_red_packet_money).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		int pick = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if ("500".equals(items.getAdapter().getItem(i).toString())) {
				pick = i;
			}
		}
		shadowOf(items).performItemClick(pick);
		run.step();
		assertEquals("$$:500", ((TextView) send.findViewById(R.id.hb_text_send_money)).getText().toString());
		return send;
	}

	/** A second user, logged in over a plain socket as the app's TCP client would be. */
	class Peer {
		final UserInfo user;
		final Socket socket;
		final List<JsonObject> received = new ArrayList<JsonObject>();

		Peer(String name) throws IOException {
			user = run.server.createUser(name, 1, null);
			user.skey = UUID.randomUUID().toString();
			socket = new Socket(InetAddress.getLoopbackAddress(), run.server.tcpPort());
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						JsonObject m = JsonParser.parseString(TcpHub.readFrame(socket.getInputStream())).getAsJsonObject();
						synchronized (received) {
							received.add(m);
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			JsonObject login = new JsonObject();
			login.addProperty("uid", user.uid);
			login.addProperty("skey", user.skey);
			send(100, login);
			assertNotNull(await(4001));
		}

		void send(int cmd, JsonObject msg) throws IOException {
			msg.addProperty("cmd", cmd);
			msg.addProperty("uid", user.uid);
			msg.addProperty("msg_uuid", UUID.randomUUID().toString());
			TcpHub.writeFrame(socket.getOutputStream(), msg.toString());
		}

		/** The first message with this cmd that came, waiting for it while the app runs. */
		JsonObject await(int cmd) {
			JsonObject[] found = new JsonObject[1];
			run.until(user.name + " gets " + cmd, 10000, () -> {
				synchronized (received) {
					for (JsonObject m : received) {
						if (m.get("cmd").getAsInt() == cmd) {
							found[0] = m;
							return true;
						}
					}
				}
				return false;
			});
			return found[0];
		}
	}
}
