/*
 * Hosts the Cocos2d-x card game for one session and bridges it to the rest of the app. onCreate
 * reads a serializable DDZGameInfo from the launch intent and caches ports, venue, purchase lists,
 * room message, heartbeat string, volume levels and user info in fields. It then picks a start
 * mode from two boolean extras and calls one native entry point. Public getters later hand those
 * cached values to native code through static native methods. Requests such as payment, treasure,
 * reward and volume changes leave as ordered broadcasts, and results come back through a receiver
 * that is registered in onResume, unregistered in onPause, and forwards each result to native
 * code.
 */
package com.garralin.ddz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.garralin.zan.XHCApplication;
import com.garralin.zan.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.zip.Deflater;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    //广播使用的常量
    public static final String DDZ_HEATBEAT = "ddz_heat_beat";
    public static final String DDZ_PAY_GOODS_RESULT = "PAY_BROADCASTRECEIVER_RESULT";
    public static final String DDZ_Get_Treasure_Result = "DDZ_Get_Treasure_Result";
    public static final String DDZ_Get_PlayN_Reward_Result = "DDZ_Get_PlayN_Reward_Result";
    /**
     * Extra key for the start mode carried by the exit broadcast sent from onDestroy.
     */
    public static final String DDZ_START_MODE = "DDZ_START_MODE";
    /**
     * Action sent by both volume setters; each broadcast carries both current levels.
     */
    public static final String DDZ_MUSIC_SOUND_CHANGED = "ddz_music_sound_changed";
    /**
     * Set in onCreate and cleared in onDestroy; getImageFilePath, rtnActivity and the receiver
     * register and unregister calls read it, so they expect a live activity.
     */
    public static GameActivity actInstance = null;
    /**
     * True only between onResume and onPause.
     */
    public static boolean isGameing = false;
    public double bgMusic;
    public double mSound;
    /**
     * Starts as vanueInfo.vid in onCreate, can be changed by setCurrentVid, and is sent as ddz_vid
     * by backIm.
     */
    public int currentVid=0;//当前游戏大厅的id

    //传递过来的变量
    public DDZGameInfo ddzGameInfo = null;
    public int portArr[];
    public VanueInfo vanueInfo = null;
    public String buyListStr;
    public String buyListStrAboutSK;
    public String heatBeatStr;
    public DDZHeatBeatReceiver ddzHeatBeatReceiver = null;
    /**
     * Set to true only in backIm.
     */
    public boolean isDestory = false;
    public boolean isTiaozhanMode = false;
    /**
     * 0 means no mode; 1 to 4 are assigned in onCreate, quickGotoGame forces 1, and onDestroy
     * resets it to 0.
     */
    public int myStartMode = 0;
    private String roomMesStr="";
    public UserInfo userInfo=null;
    public XhcImInterface xhcImInterface = null;
    private boolean isPk = false;

    static {
        // The static block runs when the class is initialised, before onCreate, so the native
        // library is loaded before any native method below can be called.
        System.loadLibrary("xhcwdddzgame");
    }

    /**
     * Each static native method here receives one cached value from a Java getter or one broadcast
     * result from the receiver.
     */
    static public native void nativeGetPortList(int portList[]);

    static native void nativeGetBuyListData(String buyListStr);

    static native void nativeGetBuyListStrAboutSK(String buyListStrAboutSK);

    static native void nativeGetRoomMesData(String roomMesStr);

    static native void nativeGetBgMusicAndSound(double bgMusic, double sound);

    static native void nativeGetHeatBeatData(String heatBeatStr);

    static native void nativeGetUserInfo(UserInfo userInfo);
    
    static native void nativeGetPlayNReward(int money,int reward);

    static native void nativeGetTreasure(int money,int reward,int type,int coin,String text);
    
    static native void nativePushBroadcastJson(String broadcastJson);
    
    static native void nativePayUiOver();


    //从cocos2dx中跳转到各个游戏活动
    public static native void nativeGoToCommonGame();

    public static native void nativeGoToPk();

    public static native void nativeGoToTiaoZhan();

    static native void nativeGoToTower();

    public static native void nativeGoExitApp();

    /**
     * 生命周期之onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("onCreate  ");
        // actInstance is assigned before super.onCreate, so static helpers that read it find this
        // activity even during superclass setup.
        actInstance = this;
        super.onCreate(savedInstanceState);
        // The handler is created after super.onCreate; showMessage, orientationChanged and
        // showAlertMessage all dereference it.
        handler = new DDZHandler(this);
        Intent intent = getIntent();
        // With no intent, every field keeps its default and no native entry point is called.
        if (intent != null) {
            // The extras must contain a DDZGameInfo whose venue and user info are non-null,
            // because the following lines dereference all three without checks.
            ddzGameInfo = (DDZGameInfo) intent.getExtras().getSerializable("DDZGameInfo");
            portArr = ddzGameInfo.getPortlist();
            vanueInfo = ddzGameInfo.getVanueInfo();
            buyListStr = ddzGameInfo.getBuyListStr();
            buyListStrAboutSK = ddzGameInfo.getBuyListStrAboutSK();
            roomMesStr = ddzGameInfo.getRoomMesStr();
            heatBeatStr = ddzGameInfo.getHeatBeatStr();
            bgMusic = ddzGameInfo.getBgMusic();
            mSound = ddzGameInfo.getSound();
            userInfo = ddzGameInfo.getUserInfo();
            this.currentVid=vanueInfo.vid;

            // Must run after vanueInfo is assigned, since setPaypoint reads vanueInfo.vid.
            setPaypoint();


            LogUtils.i("portlist:" + portArr);
            LogUtils.i("buyListStr:" + buyListStr);
            LogUtils.i("buyListStrAboutSK:" + buyListStrAboutSK);
            LogUtils.i("roomMesStr:" + roomMesStr);
            LogUtils.i("bgMusic:" + bgMusic);
            LogUtils.i("mSound:" + mSound);
            LogUtils.i("money = " + vanueInfo.getMoney() + "  getHost = " + vanueInfo.getHost());
            LogUtils.i("getPort = " + vanueInfo.getPort() + "  getVenueName = " + vanueInfo.getVenueName());
            LogUtils.i("getRoomRmb = " + vanueInfo.getRoomRmb() + "  getRoomRejectDesc = " + vanueInfo.getRoomRejectDesc() + "  getRoomVid = " + vanueInfo.getVid() + "  getRoomRmb = " + vanueInfo.getRoomRmb() + "  getDiGife = " + vanueInfo.getDiGife() + "  getRoomGoodid = " + vanueInfo.getRoomGoodid()
                    + "  getBttn_good_id = " + vanueInfo.getBttn_good_id() + " getBttn_content=" + vanueInfo.getBttn_content() + " getIs_show_bttn=" + vanueInfo.getIs_show_bttn() + " getIs_show_icon=" + vanueInfo.getIs_show_icon());
            LogUtils.i("pkUid = " + userInfo.getPk_uid() + "  pkMoney = " + userInfo.getPk_money());
            LogUtils.i("ddz_money = " + userInfo.getDdz_money() + "  ddzcoin = " + userInfo.getDdz_coin());
            LogUtils.i("gameip = " + userInfo.getGameIP() + "  gameport = " + userInfo.getGamePort());
            LogUtils.i("issue = " + vanueInfo.getTiaoZhan_num());
            isTiaozhanMode = intent.getBooleanExtra("isTiaozhanMode", false);
            isPk = intent.getBooleanExtra("isPk", false);
            LogUtils.i("isTiaozhanMode" + isTiaozhanMode);
            LogUtils.i("isPk" + isPk);
            // The two flags give four modes: isPk alone gives 2, isPk with isTiaozhanMode gives 3,
            // neither flag gives 1, and isTiaozhanMode alone gives 4.
            if (isPk) {
                if (!isTiaozhanMode) {
                    myStartMode = 2; // pk争霸
                } else {
                    myStartMode = 3; // 挑战赛
                }
            } else {
                if (!isTiaozhanMode) {
                    myStartMode = 1; // 普通游戏房间
                } else {
                    myStartMode = 4; // 闯塔
                }
            }
            LogUtils.i("myStartMode:" + myStartMode);
            // For example, isPk=true and isTiaozhanMode=true give mode 3, so only
            // nativeGoToTiaoZhan runs.
            if (myStartMode == 3) { 
                this.nativeGoToTiaoZhan();
            } else if (myStartMode == 2) {
                this.nativeGoToPk();
            } else if (myStartMode == 1) {
                this.nativeGoToCommonGame();
            }else if(myStartMode == 4){
            	this.nativeGoToTower();
            }
        }
    }

    public void onDestroy() {
        actInstance = null;
        // myStartMode is reset before it is put into the intent, so the exit broadcast always
        // carries start mode 0.
        myStartMode = 0;
        Intent intent = new Intent("BROADCAST_DDZ_GAME_EXIT");
        intent.putExtra(DDZ_START_MODE, myStartMode);
        this.sendBroadcast(intent);
        super.onDestroy();
    }

    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so broadcast results reach
        // native code only while the activity is in the foreground.
        unregisterHeatBeatReceiver();
        isGameing = false;

        super.onPause();
    }

    protected void onResume() {
        isGameing = true;
        // A new receiver instance is created on every resume and removed on the next pause.
        registerHeatBeatReceiver();
        super.onResume();
    }


    public void quickGotoGame() {
        LogUtils.i("tiger quickGotoGame");
        // Only changes the stored mode to 1 and starts nothing; it affects later getGameStartMode
        // calls.
        this.myStartMode = 1;
    }

    /**
     * These getters return userInfo fields from the launch intent. Money and coin may later be
     * overwritten by setUserInfoFromCocos2dX or by a payment-result broadcast.
     */
    public int getUserUid() {
        LogUtils.i("getUserUid = " + this.userInfo.getDdz_uid());
        return this.userInfo.getDdz_uid();
    }

    public String getUserSkey() {
        LogUtils.i("getUserSkey");
        return this.userInfo.getDdz_skey();
    }

    public int getUserMoney() {
        LogUtils.i("getUserMoney = " + this.userInfo.getDdz_money());
        return this.userInfo.getDdz_money();
    }

    public int getUserCoin() {
        LogUtils.i("getUserCoin = " + this.userInfo.getDdz_coin());
        return this.userInfo.getDdz_coin();
    }

    public int getPkUid() {
        LogUtils.i("getPkUid = " + this.userInfo.getPk_uid());
        return this.userInfo.getPk_uid();
    }

    public int getPkMoney() {
        LogUtils.i("getPkMoney = " + this.userInfo.getPk_money());
        return this.userInfo.getPk_money();
    }

    public String getGameIP() {
        LogUtils.i("getGameIP = " + this.userInfo.getGameIP());
        return this.userInfo.getGameIP();
    }

    public int getGamePort() {
        LogUtils.i("getGamePort = " + this.userInfo.getGamePort());
        return this.userInfo.getGamePort();
    }

    public VanueInfo getVanueInfo() {
        LogUtils.i("jy getVanueInfo");
        return this.vanueInfo;
    }

    /**
     * Forwards the values straight to native code; the receiver makes the same call when a
     * DDZ_Get_PlayN_Reward_Result broadcast arrives.
     */
    public void getPlayNReward(int money,int reward){
    	LogUtils.i("jy nativeGetPlayNReward");
    	nativeGetPlayNReward(money,reward);
    }
   
    public void getTreasure(int money,int reward,int type,int coin,String text){
    	LogUtils.i("jy nativeGetTreasure");
    	nativeGetTreasure(money,reward,type,coin,text);
    }
  
    
    public void getGamePortList() {
        // Passes the whole launch port array in one call.
        nativeGetPortList(this.portArr);
    }

    public void getBuyListData() {
        LogUtils.i("jy getBuyListData");
        // A null list is simply not sent, so the native side receives nothing rather than null;
        // the next two methods follow the same rule.
        if (buyListStr != null) {
            nativeGetBuyListData(buyListStr);
        }
    }

    public void getBuyListStrAboutSK() {
        LogUtils.i("jy getBuyListStrAboutSK");
        if (buyListStrAboutSK != null) {
            nativeGetBuyListStrAboutSK(buyListStrAboutSK);
        }
    }

    public void getRoomMesData() {
        if (roomMesStr != null) {
            nativeGetRoomMesData(roomMesStr);
        }
    }

    public void getBgMusicAndSound() {
        LogUtils.i("jy getBgMusicAndSound");
        nativeGetBgMusicAndSound(bgMusic, mSound);
    }

    public void getHeatBeatData() {
        LogUtils.i("jy getHeatBeatData  不发 改为广播");
        // Sends whatever heartbeat string is held: the launch value until a DDZ_HEATBEAT broadcast
        // replaces it.
        nativeGetHeatBeatData(heatBeatStr);
    }
    
    public void addFriend(int fri_uid) {
        XHCApplication.getInstance().makeFriends(fri_uid);
    }
    public static void resport(int report_uid){
        XHCApplication.getInstance().reportPlayer(report_uid);
    }

    public void getUserInfo() {
        LogUtils.i("jy getUserInfo");
        nativeGetUserInfo(userInfo);
    }

    public void backIm() {
        LogUtils.i("backIm :");
        // Sends the current money, coin and venue id as an ordered broadcast, then flags the
        // activity and posts MSG_ID_BACK_IM to the handler.
        Intent intent = new Intent("ddz_userinfo_changed");
        intent.putExtra("ddz_money", userInfo.ddz_money);
        intent.putExtra("ddz_coin", userInfo.ddz_coin);
        intent.putExtra("ddz_vid", currentVid);
        this.sendOrderedBroadcast(intent, null);
        isDestory = true;
        showMessage(MSG_ID_BACK_IM);
    }

    public void payForGoods(int goodid, String paypint) {
        LogUtils.i("jy payForGoods:goodid" + goodid + "paypoint:" + paypint);
        // The receiver handles DDZ_PAY_GOODS_RESULT broadcasts by updating money and coin in
        // userInfo and pushing userInfo to native code.
        Intent intent = new Intent("ddz_pay_goods");
        intent.putExtra("goodid", goodid);
        intent.putExtra("paypoint", paypint);
        this.sendOrderedBroadcast(intent, null);
    }

    /**
     * The String overload posts the orientation message with no data; the int overload below puts
     * the value under the bundle key "mode".
     */
    public void orientationChanged(String orien) {
        LogUtils.i("jy orientationChanged ");
        showMessage(MSG_ID_ORIENTATION_CHANGED);
    }

    public void orientationChanged(int orien) {
        LogUtils.i("jy orientationChanged ");
        Message msg = handler.obtainMessage();
        msg.what = MSG_ID_ORIENTATION_CHANGED;
        Bundle b = new Bundle();
        b.putInt("mode", orien);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    public int getGameStartMode() {
        LogUtils.i("getGameStartMode:" + this.myStartMode);
        return this.myStartMode;
    }

    public void setBgMusicFormCocos2dx(double bgMusic) {
        LogUtils.i("jy setBgMusicFormCocos2dx");
        // Only background music changes here, but both levels go into the broadcast so a listener
        // always gets the full volume state; setSoundFormCocos2dx mirrors this.
        this.bgMusic = bgMusic;
        Intent intent = new Intent(DDZ_MUSIC_SOUND_CHANGED);
        intent.putExtra("mSound", mSound);
        intent.putExtra("bgMusic", this.bgMusic);
        this.sendOrderedBroadcast(intent, null);
    }

    public void setSoundFormCocos2dx(double sound) {
        LogUtils.i("jy setSoundFormCocos2dx");
        this.mSound = sound;
        Intent intent = new Intent(DDZ_MUSIC_SOUND_CHANGED);
        intent.putExtra("mSound", mSound);
        intent.putExtra("bgMusic", this.bgMusic);
        this.sendOrderedBroadcast(intent, null);
    }

    /**
     * The argument must be a UserInfo or the cast throws ClassCastException. Only money and coin
     * are copied into the held userInfo; the IP is only logged.
     */
    public void setUserInfoFromCocos2dX(Object ui){
        LogUtils.i("jy setUserInfoFromCocos2dX");
        LogUtils.i("money:"+((UserInfo)ui).ddz_money);
        LogUtils.i("coin:"+((UserInfo)ui).ddz_coin);
        LogUtils.i("ip:"+((UserInfo)ui).gameIP);
        this.userInfo.ddz_money=((UserInfo)ui).ddz_money;
        this.userInfo.ddz_coin=((UserInfo)ui).ddz_coin;
    }

    public void setCurrentVid(int vid){
    	LogUtils.i("jy setCurrentVid: vid:"+vid);
    	this.currentVid=vid;
    }
    
    public void sendTreasureReq(int vid,String venuename){
    	LogUtils.i("jy sendTreasureReq: vid:"+vid+"venuename:"+venuename);
    	// A DDZ_Get_Treasure_Result broadcast is handled by the receiver, which passes its five
    	// extras to nativeGetTreasure.
    	Intent intent = new Intent("DDZ_Get_Treasure");
        intent.putExtra("vid", vid);
        intent.putExtra("currentVName",venuename);
        this.sendOrderedBroadcast(intent, null);
        LogUtils.i("jy sendOrderedBroadcast");
    	
    }
    
    public void sendPlayNRewardReq(int vid){
    	LogUtils.i("jy sendPlayNRewardReq");
    	// A DDZ_Get_PlayN_Reward_Result broadcast is handled by the receiver, which passes its
    	// money and reward extras to nativeGetPlayNReward.
    	Intent intent = new Intent("DDZ_Get_PlayN_Reward");
        intent.putExtra("vid", vid);
        this.sendOrderedBroadcast(intent, null);
        LogUtils.i("jy sendOrderedBroadcast");
    	
    }

    public void showAlertMessage(String message) {
        // The alert text travels as the message object under MSG_ID_ALERT_MSG_NO_CANCEL.
        Message msg = handler.obtainMessage();
        msg.what = MSG_ID_ALERT_MSG_NO_CANCEL;
        msg.obj = message;
        handler.sendMessage(msg);
    }

 /**
  * Compresses the string's bytes in the platform default charset as a zlib stream at best
  * compression, logs every compressed byte and the bytes decoded as a string, and returns nothing.
  */
 public static void getGZipCompressed(String incomStr) {
    	LogUtils.i("zlib java String:::: " +incomStr);
		byte[] bbuf = null;
		
    	ByteArrayOutputStream bos = null;
		byte[] buf = null;
		try {
			buf = incomStr.getBytes();
			
			bos = new ByteArrayOutputStream(buf.length);
	    	Deflater compressor = new Deflater();
			// finish() must be called before the loop; otherwise deflate keeps buffering input and
			// finished() never becomes true.
			compressor.setLevel(Deflater.BEST_COMPRESSION);
			compressor.setInput(buf, 0, buf.length);
			compressor.finish();
			byte[] tbuf = new byte[1024];
			// Output is drained in 1024-byte chunks; for example, a 3000-byte result takes three
			// passes of 1024, 1024 and 952 bytes.
			while (!compressor.finished()) {
				int count = compressor.deflate(tbuf);
				bos.write(tbuf, 0, count);
			}
			// end() releases the deflater's native memory, which is not freed until end is called
			// or the object is collected.
			compressor.end();
			bbuf = bos.toByteArray();
			bos.close();
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		int comlen = bbuf.length;
		for(int i=0; i<comlen; i++)
		{
			LogUtils.i("zlib java :::: total = " + comlen + "com[" + i + "] = " + (int) bbuf[i]);
		}
		String str = new String(bbuf);
		LogUtils.i("zlib java all::::"+str);
    }
    
    public static void Test(){
    	LogUtils.i("GameActivity Test");
    }
    
  //奖品转盘
    public static class Reward_List_Item {

		int reward_id;
		String reward_image;
		int award_type;
		int reward_count;
		String reward_name;
		Reward_List_Item(int reward_id,String reward_image,int award_type,int reward_count,String reward_name){
			this.reward_id = reward_id;
			this.reward_image = reward_image;
			this.award_type = award_type;
			this.reward_count = reward_count;
			this.reward_name = reward_name;
		}
	}
    
    /**
     * Wraps a prize list; getWheelRewardList passes only the inner ArrayList to native code, not
     * the wrapper.
     */
    public static class Reward_List {
    	ArrayList<Reward_List_Item> reward_list = new ArrayList<Reward_List_Item>();
    	Reward_List() {}
	}
    
    /**
     * Holds coin and money for one wheel result, passed as an object to nativeGetWheelReward.
     */
    public static class Reward_Result {
		int coin;
		int money;
		Reward_Result(int coin,int money){
			this.coin = coin;
			this.money = money;
		}
	}
    
    public void getWheelReward(Reward_Result result) {
		LogUtils.i("tiger getnativeGetWheelReward");
		nativeGetWheelReward(result);
	}
    
    public void getWheelRewardList(Reward_List result) {
		LogUtils.i("tiger getnativeGetWheelRewardList");
		nativeGetWheelRewardList(result.reward_list);
	}
    
    
    static native void nativeGetWheelReward(Reward_Result result);

	static native void nativeGetWheelRewardList(ArrayList<Reward_List_Item> result);
	
	 //八卦炉
	public static class Award_Level {
		int level;
		int is_get_award;
		int is_lottry;
		Award_Level(int level,int is_get_award,int is_lottry){
			this.level = level;
			this.is_get_award = is_get_award;
			this.is_lottry = is_lottry;
		}
	}
	
	public static class Award_Level_List {
    	ArrayList<Award_Level> award_level = new ArrayList<Award_Level>();
    	Award_Level_List() {}
	}

    public void getAwardLevel(Award_Level_List result) {
		LogUtils.i("tiger getnativeGetAwardLevel");
		nativeGetAwardLevel(result.award_level);
	}
    
    static native void nativeGetAwardLevel(ArrayList<Award_Level> result);
    
    //跑马灯
    
    public static class LotteryMsg {
		String reward_tip;
		long create_time;
		LotteryMsg(String reward_tip,long create_time){
			this.reward_tip = reward_tip;
			this.create_time = create_time;
		}
	}
	
	public static class LotteryMsgList {
    	ArrayList<LotteryMsg> msg = new ArrayList<LotteryMsg>();
    	LotteryMsgList() {}
	}
	
   
    public void getLotteryMsg(LotteryMsgList result) {
		LogUtils.i("tiger getLotteryMsg");
		nativeGetLotteryMsg(result.msg);
	}
    
    static native void nativeGetLotteryMsg(ArrayList<LotteryMsg> result);
    
    //转盘抽奖

	public void getLottery(Reward_List_Item result) {
		LogUtils.i("tiger nativeGetPlayNReward");
		nativeGetLottery(result);
	}
	
	static native void nativeGetLottery(Reward_List_Item result);

	/**
	 * Uses external storage when it is mounted and falls back to the app's internal files
	 * directory otherwise; only the fallback reads actInstance. Either way the path ends with
	 * /reward_image/ and the directory is created if missing.
	 */
	public static String getImageFilePath() {
		LogUtils.i("jy getImageFilePath ");
		String imageFilePath;
		String sdStatus = Environment.getExternalStorageState();
		imageFilePath = new String();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
		{
			System.out.println("  SD card is not avaiable/writeable right now.");
			imageFilePath = actInstance.getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/reward_image/";
		}else{
		    imageFilePath =Environment.getExternalStorageDirectory()+"/reward_image/";
		}
            
		File fileTemp = new File(imageFilePath);
		LogUtils.i("jy fileTemp ");
		if (!fileTemp.exists()) {
			fileTemp.mkdirs();
		}
		
		LogUtils.i("getImageFilePath:" + imageFilePath);
		return imageFilePath;
	}
	
	public static void deletAllFileAboutPath()
	{
		// Recursively deletes the image directory, then calls getImageFilePath again, which
		// recreates it empty; the returned path itself is not used.
		String path = getImageFilePath();
		File file = new File(path); 
		delete(file); 
		path = getImageFilePath();
	}
	
	/**
	 * Deletes depth-first: a file is removed directly, and a directory is removed after its
	 * children. A null or empty listing is treated as an empty directory.
	 */
	public static void delete(File file) 
	{ 
		if (file.isFile()) { 
			file.delete(); 
				return; 
		} 
		
		if (file.isDirectory()) { 
			File[] childFiles = file.listFiles(); 
				if (childFiles == null || childFiles.length == 0) { 
				file.delete(); 
					return; 
		} 
				for (int i = 0; i < childFiles.length; i++) { 
				delete(childFiles[i]); 
	} 
				file.delete(); 
			} 
	} 

    /**
     * Returns Object so callers need no compile-time type; the result is null before onCreate and
     * after onDestroy.
     */
    public static Object rtnActivity() {
        LogUtils.i("Object rtnActivity");
        return GameActivity.actInstance;
    }

    /**
     * Maps venue ids 1 to 8 to fixed pay codes and any other id to "N"; for example, vid 6 gives
     * "3", and vid 0 or 9 both give "N".
     */
    public void setPaypoint(){
        if(vanueInfo.vid == 1){
            vanueInfo.paypoint = "N";
        }else if(vanueInfo.vid == 2){
            vanueInfo.paypoint = "O";
        }else if(vanueInfo.vid == 3){
            vanueInfo.paypoint = "P";
        }else if(vanueInfo.vid == 4){
            vanueInfo.paypoint = "Q";
        }else if(vanueInfo.vid == 5){
            vanueInfo.paypoint = "2";
        }else if(vanueInfo.vid == 6){
            vanueInfo.paypoint = "3";
        }else if(vanueInfo.vid == 7){
            vanueInfo.paypoint = "4";
        }else if(vanueInfo.vid == 8){
            vanueInfo.paypoint = "5";
        }else{
            vanueInfo.paypoint = "N";
        }
    };

    /**
     * Inner class, so every branch writes this activity's fields directly. Registered without a
     * handler, it runs on the main thread.
     */
    public class DDZHeatBeatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("DDZHeatBeatReceiver onReceive ");
            String action = intent.getAction();
            if (DDZ_HEATBEAT.equals(action)) {
                LogUtils.i("DDZ_HEATBEAT");
                Bundle bundle = intent.getExtras();
                // heatBeatStr is overwritten even when the extra is missing, but a null value is
                // not forwarded to native code.
                heatBeatStr = bundle.getString("heatBeatStr");
                LogUtils.i("jy heatBeatStr:" + heatBeatStr);
                if (heatBeatStr != null) {
                    nativeGetHeatBeatData(heatBeatStr);
                }
            } else if (DDZ_PAY_GOODS_RESULT.equals(action)) {
                LogUtils.i("DDZ_PAY_GOODS_RESULT:");
                Bundle bundle = intent.getExtras();
                // Bundle.getInt returns 0 for a missing key, so a result without money or coin
                // zeroes those fields before userInfo is pushed to native code.
                userInfo.ddz_money = bundle.getInt("money");
                userInfo.ddz_coin = bundle.getInt("coin");
                LogUtils.i("money:" + userInfo.ddz_money + "  coin:" + userInfo.ddz_coin);
                nativeGetUserInfo(userInfo);
              
            } else if (DDZ_Get_PlayN_Reward_Result.equals(action)) {
                LogUtils.i("DDZ_Get_PlayN_Reward_Result");
                Bundle bundle = intent.getExtras();
                int money = bundle.getInt("money");
                int reward = bundle.getInt("reward");
               
                nativeGetPlayNReward(money,reward);
            } else if (DDZ_Get_Treasure_Result.equals(action)) {
                LogUtils.i("DDZ_Get_Treasure_Result");
                Bundle bundle = intent.getExtras();
                int money = bundle.getInt("money");
                int reward = bundle.getInt("reward");
                int type = bundle.getInt("type");
                int coin = bundle.getInt("coin");
                String text = bundle.getString("text");
              
                nativeGetTreasure(money,reward,type,coin,text);
            } else if ("BROADCAST_DDZ_GAME_PUSH".equals(action)){
               // The JSON text is read from an extra that shares the action's name and is
               // forwarded unchanged.
               String broadcastJson =intent.getStringExtra("BROADCAST_DDZ_GAME_PUSH");
               nativePushBroadcastJson(broadcastJson); 
            }

        }
    }

    /**
     * cocos2dx游戏退出之后从cocos2dx 调用
     */
    public void exitApp() {
        // Routes the native exit through the back-press path, so the same handling runs as for the
        // back key.
        onBackPressed();
    }

    /**
     * 注册接收游戏相关广播
     */
    public void registerHeatBeatReceiver() {
        // Each call creates a fresh receiver and overwrites the field, so calls must alternate
        // with unregisterHeatBeatReceiver to keep the earlier instance reachable for
        // unregistering.
        ddzHeatBeatReceiver = new DDZHeatBeatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DDZ_HEATBEAT);
        intentFilter.addAction(DDZ_PAY_GOODS_RESULT);
        intentFilter.addAction(DDZ_Get_Treasure_Result);
        intentFilter.addAction(DDZ_Get_PlayN_Reward_Result);
        intentFilter.addAction("BROADCAST_DDZ_GAME_PUSH");
        // The listed actions must match the branches in DDZHeatBeatReceiver.onReceive; an action
        // missing here never reaches it.
        actInstance.registerReceiver(ddzHeatBeatReceiver, intentFilter);
    }

    /**
     * 取消游戏相关广播的注册
     */
    public void unregisterHeatBeatReceiver() {
        actInstance.unregisterReceiver(ddzHeatBeatReceiver);
    }

    private DDZHandler handler = null;

    private void showMessage(int msgWhat) {
        Message msg = handler.obtainMessage();
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }

    /**
     * Same as the one-argument form but also attaches an object to the message.
     */
    private void showMessage(int msgWhat, Object msgObj) {
        Message msg = handler.obtainMessage();
        msg.what = msgWhat;
        msg.obj = msgObj;
        handler.sendMessage(msg);
    }

    /**
     * Message ids shared by the senders above and DDZHandler; their values must stay distinct.
     */
    private static final int MSG_ID_ORIENTATION_CHANGED = 1;
    private static final int MSG_ID_BACK_IM = 2;
    private static final int MSG_ID_ALERT_MSG_NO_CANCEL = 3;
}
