/*
 * Lists the user's twit messages. Pending new-message records stored locally are gathered and sent
 * to the server, and the returned posts are shown in a list whose rows open the detail screen.
 * onCreate binds the list and attaches an adapter to gzone_MyBlogList. getMessage then reads and
 * deletes the stored records on a pool thread and posts the HTTP request back through handler. The
 * callback refills the same list object in place and notifies the adapter.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.adapter.TwitMessageAdapter;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpTwitMessage;
import com.garralin.zan.tcp.receiver.TcpReceiverNewTwitMessage;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityTwitMessage extends ActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_twit_message);
		this.getViews();
		this.setViews();
		this.getMessage();
	}
	
	public void go_back(View view){
		finish();
	}
	
	
	private ListView lv_twit_message_list;
	
	private void getViews() {
		lv_twit_message_list = (ListView) this.findViewById(R.id.lv_twit_message_list);
	}
	
	private TwitMessageAdapter adapter;
	private void setViews() {
		// gzone_MyBlogList is already non-null here because field initializers run when the
		// activity is constructed, before onCreate.
		adapter = new TwitMessageAdapter(this,gzone_MyBlogList);
		lv_twit_message_list.setAdapter(adapter);
		
		lv_twit_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent =new Intent(ActivityTwitMessage.this, ActivityTwitDetail.class);
				// The row position indexes gzone_MyBlogList directly, and that post's GZone_id is
				// passed as TWIT_ID.
				intent.putExtra("TWIT_ID", gzone_MyBlogList.get(position).getGZone_id());
				startActivity(intent);
			}
		});
	}
	
	private List<HttpTwitMessage.GZone_MyBlog> gzone_MyBlogList = new ArrayList<HttpTwitMessage.GZone_MyBlog>();
	
	/**
	 * Created when the activity is constructed, so posted work runs on the main thread, where the
	 * request is started and the adapter is later notified.
	 */
	private Handler handler = new Handler();
	
	private void getMessage() {
		final  HttpCallback httpCallback = new HttpCallback() {
			
			@Override
			public void OnHttpComplete(String data) {
				// An empty body does nothing, leaving the current list and showing no message;
				// parse failures show the network toast instead.
				if (!data.equals("")) {
					try {
						Gson gson = new Gson();
						HttpTwitMessage.TwitMessageResponseJson twitMessageResponseJson = gson
								.fromJson(data,HttpTwitMessage.TwitMessageResponseJson.class);
						List<HttpTwitMessage.GZone_MyBlog> newList = new ArrayList<HttpTwitMessage.GZone_MyBlog>(
								twitMessageResponseJson.getData().getGZone_MyBlog());
						// Clearing and refilling in place keeps the list object the adapter was
						// built with, so notifyDataSetChanged sees the new posts.
						gzone_MyBlogList.clear();
						if (gzone_MyBlogList.addAll(newList)) {
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(ActivityTwitMessage.this, "请求失败, 请检查您的网络设置!");
					}
				}
			}
		};
		
		ExecuteTask executeTask = new ExecuteTask() {
			
			@Override
			public Object onDo() {
				try {
					final List<TcpReceiverNewTwitMessage.ReceiverNewTwitMessage> receiverNewTwitMessageList = DbUtils
							.INSTANCE().findAll(
									Selector.from(TcpReceiverNewTwitMessage.ReceiverNewTwitMessage.class)
											.orderBy("id", true));
					// Records are read first and then all deleted, so each pending record is sent
					// at most once from here; a DbException from either step skips the request
					// entirely.
					DbUtils.INSTANCE().deleteAll(TcpReceiverNewTwitMessage.ReceiverNewTwitMessage.class);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							HttpTwitMessage httpTwitMessage = new HttpTwitMessage(receiverNewTwitMessageList, httpCallback);
							httpTwitMessage.execute();
						}
					});
				} catch (DbException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
