/*
 * Keeps a persistent TCP connection for the logged-in user through a TcpClient whose Apache MINA
 * IoHandler callbacks are this service. On session open it sends a login request, and on idle a
 * heartbeat. Senders that need confirmation wait in senderList under their message id until a
 * receipt frame with a matching msg_uuid arrives or a background loop times them out; either way
 * onResult is posted to the main-thread handler. Other frames are filtered by config and block
 * list, built into a receiver, offered to listeners by priority, acknowledged, and stored and
 * notified when no listener handles them. The loop also reconnects after heartbeat silence, and a
 * connectivity broadcast reconnects when the network returns while offline.
 */
package com.garralin.zan.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.ShiledUserInfo;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.TcpClient;
import com.garralin.zan.tcp.TcpReceiverFacotry;
import com.garralin.zan.tcp.TcpRecieverUtil;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.sender.TcpAckSender;
import com.garralin.zan.tcp.sender.TcpHeartBeatSender;
import com.garralin.zan.tcp.sender.TcpLoginRequestSender;
import com.garralin.zan.tcp.sender.TcpSender;
import com.garralin.zan.util.ApkUtil;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.NetUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

public class TcpService extends Service implements IoHandler{
	/**
	 * Set only by onStartCommand when a user is logged in.
	 */
	private static TcpService tcpService;
	private Handler handler;
	private TcpClient tcpClient;
	/**
	 * Set true by any messageSent, false on exceptionCaught and sessionClosed; gates both
	 * reconnect paths.
	 */
	private boolean isOnLine = false;
	private boolean isregisterBroadcast = false;
	private int uid;
	/**
	 * Ends the checker loop once set by onDestroy.
	 */
	boolean isStop;
	private Lock senderListlock = new ReentrantLock();
	private Lock listenerLock = new ReentrantLock();
	/**
	 * Time of the last frame received, compared against the heartbeat interval by the checker
	 * loop.
	 */
	private long reciveTime = System.currentTimeMillis();
	private Map<String, TcpSender> senderList = new HashMap<String, TcpSender>();
	/**
	 * Kept sorted highest priority first by addRecieveMsgListener.
	 */
	private ArrayList<MsgListnerWithPriority> msgListeners = new ArrayList<MsgListnerWithPriority>();
	private NotificationManager notificationMgr;
	
	public static TcpService getInstance() {
		// startService is asynchronous, so the call that triggers startup still returns null;
		// callers get the instance only on a later call.
		if(tcpService == null) {			
			Intent intentService = new Intent(XHCApplication.getInstance(), TcpService.class);
			XHCApplication.getInstance().startService(intentService);
		}
		return tcpService;
	}
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		uid = XHCApplication.getInstance().getLoginUid();
		LogUtils.i("onStartCommand , uid = " + uid +  " , 服务正在启动...");
		
		int ret = Service.START_STICKY;
		// A uid of 0 means no login, and a non-null tcpService makes repeated start commands
		// no-ops, so the client, handler and checker loop are created once.
		if(uid!=0 && tcpService == null) {	
			tcpService = this;
			handler = new Handler();
			notificationMgr = XHCApplication.getInstance().getNotificationManager();
			tcpClient = new TcpClient();
			tcpClient.initConnector(this);
			
			isStop = false;

			registerBroadcast();
			startCheckList();
			
			LogUtils.i("onStartCommand 服务启动完成...");
		}else {
			LogUtils.i("onStartCommand 服务停止启动...");
			ret = Service.START_NOT_STICKY;	
		}
		
		return ret;
	}

	
	@Override
	public void onDestroy() {
		if(XHCApplication.getInstance().isLogin()) {			
			tcpService = null;
		}
		
		if(isregisterBroadcast) {
			unregisterReceiver(broadcastReceiver);
		}
		
		if(tcpClient != null) {
			tcpClient.closeConnector();
			tcpClient = null;
		}
		
		// The checker loop notices this only after its current pass, including any sleeps.
		isStop = true;
		LogUtils.i("TcpService stop(onDestroy)....");
		
		super.onDestroy();
	}
	
	public void stopTcpService() {
		this.stopSelf();
	}
	
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(broadcastReceiver, intentFilter);
		
		isregisterBroadcast = true;
	}
	
	private BroadcastReceiver broadcastReceiver  = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				LogUtils.i("网络状态已经改变....");
				boolean isNetConnect = NetUtil.isNetworkConnected(context);
				// Losing the network only logs; reconnecting is left to the return of connectivity
				// or the heartbeat check.
				if(!isNetConnect) {
					LogUtils.w("断网了, 连接断开...");
				}else {
					if(!isOnLine){
						LogUtils.i("网络状态改变, 重置网络时 tcpClient.reconnecte()....");
						tcpClient.reconnecte();
					}
				}
				
			}
		}
	};
	
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	private TcpCallback tcpCallbackLogin = new TcpCallback() {
		
		@Override
		public void onResult(String response) {
			// A null response is what the timeout loop delivers when no receipt arrived in time.
			if (response != null) {
			    String str = new String(response);
			    Gson gson = new Gson();
			    TcpLoginRequestSender.TcpLoginResponse tcpLoginResponse = gson.fromJson(str, TcpLoginRequestSender.TcpLoginResponse.class);
			    
			    // Only a cmd of 4001 counts as a successful login and triggers the
			    // BROADCAST_INITED_TCP broadcast.
			    if (tcpLoginResponse.cmd == 4001) {
			    	Intent intent = new Intent("BROADCAST_INITED_TCP");
					sendOrderedBroadcast(intent, null);
				} else {
					LogUtils.e("TCP 登陆失败");
				}
			}else {
				LogUtils.e("TCP 登陆失败");
			}
		}

		@Override
		public void OnSent(boolean result) {
		}
	};
	
	/**
	 * Runs on the network thread, one frame after the other. Every message, of any type, refreshes
	 * reciveTime, which feeds the heartbeat timeout check.
	 */
	private void readCallback(String str) {
		try {
			reciveTime = System.currentTimeMillis();
			
			final int msgType = TcpRecieverUtil.resolveMsgType(str);
			
			final JSONObject dataJson = new JSONObject(str);
			if(msgType == MsgDetail.MESSAGE_TYPE_RECEIPT) {
				// 指令回复
				final String msgid = dataJson.getString("msg_uuid");;
				senderListlock.lock();
				final TcpSender tcpSender = senderList.get(msgid);
				if (tcpSender != null) {
					final String data = str;
					// Results are posted to the handler created in onStartCommand, so callbacks
					// run on that thread and not on the network thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							tcpSender.onResult(data);
						}
					});
					// Removal happens under senderListlock, as in the timeout loop, so each
					// tracked sender gets exactly one onResult, from either the receipt or the
					// timeout.
					senderList.remove(msgid);
				}
				senderListlock.unlock();
			}else if(msgType != MsgDetail.MESSAGE_TYPE_BEATING) {
				// 类型 1000 的消息不处理
				if(!XHCApplication.getInstance().getAppConfig().enableNewMessage) {
					// Returning here also skips the block list, the listeners and the watcher ack.
					return;
				}
				//黑名单过滤
				boolean hasShiled = false;
				try {
					List<ShiledUserInfo> shieldList = XHCApplication.getInstance().getShiledList();
					// A frame whose from_uid matches any black_uid is dropped entirely, ack
					// included.
					if(dataJson.has("from_uid")&&shieldList!=null&&!shieldList.isEmpty()) {
						final int fromUid = dataJson.getInt("from_uid");
						for (ShiledUserInfo shiledUserInfo : shieldList) {
							if(fromUid == shiledUserInfo.black_uid) {
								hasShiled = true;
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
					
				if(!hasShiled) {
					final TcpReceiverBase tcpReceiverBase = TcpReceiverFacotry.getTcpReceiver(str, msgType, this);
					// The factory may return null, in which case the frame is dropped.
					if(tcpReceiverBase != null) {
						//检查程序是否正在运行,如果正在运行, 则直接作废
						if(!ApkUtil.isRecentRunning(getApplication(), getPackageName())) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									tcpReceiverBase.OnNotification(notificationMgr);
								}
							});
						}
						
						//本地回调处理
						boolean isHandled = false;
						try {
							listenerLock.lock();
							// Listeners run highest priority first and the first one returning
							// true stops the loop. An exception in a listener ends the loop with
							// isHandled still false.
							for (MsgListnerWithPriority mListener : msgListeners) {
								isHandled = mListener.tcpOnRecieveListener.onMessageReceive(tcpReceiverBase);
								if (isHandled) {
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							listenerLock.unlock();
						}
						
						//消息回执
						if(dataJson.has("watcher_id")){
							int watcherID = dataJson.getInt("watcher_id");
							TcpAckSender tcpAckSender = new TcpAckSender(watcherID);
							send(tcpAckSender);
						}
						if(!isHandled) {
							// The insert finishes before the badge broadcast and the notification,
							// so neither comes ahead of the stored message.
							tcpReceiverBase.OnInsertToDB();
							// A null conversion skips the badge broadcast and the sound, but the
							// notification below is still posted.
							if(tcpReceiverBase.OnCovertToMsg() != null) {
								Intent intent = new Intent("BROADCAST_UPDATE_MSG_TAG");
								intent.putExtra("Num", 1); 
								sendOrderedBroadcast(intent, null);
								if(XHCApplication.getInstance().getAppConfig().enableAudio){
									// The player releases itself on completion, so each message
									// creates and frees its own instance.
									MediaPlayer player = MediaPlayer.create(this, R.raw.notice);
									player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();
										}
									});
									player.start();
								}
							}
							
							//数据库操作完成后再提示
							handler.post(new Runnable() {
								@Override
								public void run() {
									tcpReceiverBase.OnNotification(notificationMgr);
								}
							});
							
						}
					}
					
					
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void startCheckList() {
		ExecuteTask task = new ExecuteTask() {
			public Object onDo() {
				int retry = 0;
				// Runs on an AsyncPool thread, one pass per second, until onDestroy sets isStop.
				while (!isStop) {
					try {
						senderListlock.lock();
						//超时回调处理
						Set<Entry<String, TcpSender>> set = senderList.entrySet();
						Iterator<Entry<String, TcpSender>> it = set.iterator();
						while (it.hasNext()) {
							Entry<String, TcpSender> entry = it.next();
							final TcpSender sender = entry.getValue();
							Date now = new Date();
							
							// Expired senders are removed through the iterator while the lock is
							// held, so receipts and sends cannot change the map mid-scan.
							if (now.after(sender.getTimeoutTime())) {
								handler.post(new Runnable() {
									public void run() {
										sender.onResult(null);
									}
								});
								it.remove();
								LogUtils.i("超时消息: " + new String(sender.getSendData()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						senderListlock.unlock();
					}
					
					// 心跳超时重新连接
					long l = System.currentTimeMillis() - reciveTime
							- (FrameConfig.TCP_BEAT_PACKAGE_TIME + 10)
							* 1000;
					try {
						if (l > 0) {
							LogUtils.i("心跳超时...");
							Thread t = Thread.currentThread();
							
							// 10秒后再判断一次
							retry++;
							Thread.sleep(10 * 1000);
							
							if (!isOnLine || retry > 2) { 											// 还没有上线, 或者超过两次
								retry = 0;
								LogUtils.i("心跳超时, 重新连接服务器  tcpClient.reconnecte()...." + t);
								tcpClient.reconnecte();
							} 
						}
						
						// 一秒执行一次
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				return null;
			}
		};

		AsyncPool.getInstance().addTask(task);
	}
	
	public void addRecieveMsgListener(TcpOnReceiveListener tcpOnReceiveListener, int priority){
		listenerLock.lock();
		MsgListnerWithPriority msgListnerWithPriority = new MsgListnerWithPriority();
		msgListnerWithPriority.priority = priority;
		msgListnerWithPriority.tcpOnRecieveListener = tcpOnReceiveListener;
		msgListeners.add(msgListnerWithPriority);
		// Collections.sort is stable, so listeners with equal priority keep the order in which
		// they were added.
		Collections.sort(msgListeners);
		listenerLock.unlock();
	}
	
	public void removeRecieveMsgListener(TcpOnReceiveListener tcpOnRecieveListener){
		listenerLock.lock();
		Iterator<MsgListnerWithPriority> it = msgListeners.iterator();
		while(it.hasNext()){
			MsgListnerWithPriority msgListnerWithPriority = it.next();
			// Matching is by identity, and every entry holding this listener is removed.
			if (msgListnerWithPriority.tcpOnRecieveListener == tcpOnRecieveListener) {
				it.remove();
			}
		}
		listenerLock.unlock();
	}

	public void send(TcpSender sender) {
		// The sender is registered before it is written, so a fast receipt can already find it.
		if (sender.isNeedConfirm()) {
			senderListlock.lock();
			senderList.put(sender.getMsgID(), sender);
			senderListlock.unlock();
		}
		
		tcpClient.send(sender);
	}
	
	static class MsgListnerWithPriority implements Comparable<MsgListnerWithPriority>{
		public int priority;
		public TcpOnReceiveListener tcpOnRecieveListener;
		@Override
		public int compareTo(MsgListnerWithPriority another) {
			// Arguments are swapped so that a higher priority sorts earlier.
			return Integer.valueOf(another.priority).compareTo(priority);
		}
	}
	
	
	@Override
	public void exceptionCaught(IoSession ioSession, Throwable throwable) throws Exception {
		LogUtils.e("exceptionCaught 异常");
		throwable.printStackTrace();
		isOnLine  = false;
	}

	@Override
	public void inputClosed(IoSession ioSession) throws Exception {
		// 服务器关了连接: 关掉会话 (sessionClosed 置为离线, 网络变化时才会重连)
		ioSession.closeNow();
	}

	@Override
	public void messageReceived(IoSession ioSession, Object object) throws Exception {
		LogUtils.i("-----服务器返回的json数据----");
		final String s = (String) object;
		LogUtils.i("message :" + s);	
		// 在网络线程上依次处理, 帧按到达的顺序处理
		readCallback(s);
	}

	@Override
	public void messageSent(IoSession ioSession, Object object) throws Exception {
		LogUtils.i("-客户端与服务端连接[发送] - ");
		// Any sent frame, including the login request before its reply, marks the connection as
		// online.
		isOnLine = true;
		final TcpSender tcpSender= (TcpSender) object;
		// A tracked sender may already be out of senderList when its reply came first
		if(tcpSender.isNeedConfirm()) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					tcpSender.onSend(true);
				}
			});
		}
		
		LogUtils.i("message :" + tcpSender.getSendData());
	}

	@Override
	public void sessionClosed(IoSession ioSession) throws Exception {
		LogUtils.i("-客户端与服务端连接[关闭] - "+ ioSession.toString());
		isOnLine = false;
	}

	@Override
	public void sessionCreated(IoSession ioSession) throws Exception {
		LogUtils.i("-客户端与服务端连接[创建] - "+ ioSession.toString());
	}

	@Override
	public void sessionIdle(IoSession ioSession, IdleStatus idleStatus) throws Exception {
		LogUtils.i("-客户端与服务端连接[空闲] - " + idleStatus.toString());
		TcpHeartBeatSender tcpHeartBeatSender = new TcpHeartBeatSender();
		send(tcpHeartBeatSender);
	}

	@Override
	public void sessionOpened(IoSession ioSession) throws Exception {
		LogUtils.i("-客户端与服务端连接[连接] - "+ ioSession.toString());
		LogUtils.i("发送TCP 登陆请求中.... ");
		// Stays 0 if the package lookup fails.
		int ver_code = 0;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			ver_code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TcpLoginRequestSender tcpLoginRequestSender;
			tcpLoginRequestSender = new TcpLoginRequestSender(uid, ver_code, XHCApplication.SKEY, tcpCallbackLogin);
		// Sent on every opened session, so each reconnect logs in again.
		send(tcpLoginRequestSender);
	}

}
