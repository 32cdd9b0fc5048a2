/*
 * Collects device, SIM, network and package details into public fields, with operator codes taken
 * from PayInfo. The constructor only fetches the TelephonyManager; the fields stay at their
 * initial values until initPhoneInfo runs. That method reads identifiers, times, screen size and
 * locale, fills the cell fields once net_type is set, and takes the channel from an mmiap.xml
 * class-path resource and the cppid from manifest meta-data. It then reads version data from
 * PackageManager and finally derives the operator from imsi or plmn. Most reads fall back to fixed
 * literals when the platform returns null or throws.
 */
package com.garralin.zan.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取手机和通讯商信息的类
 */
public class PhoneInfo {
		public String cid = "1100"; //游戏id
		public String remd5 = "ffffff";
		private TelephonyManager mTelephonyMgr;
		/**
		 * Set in initPhoneInfo from the meta-data entry com.garralin.pay.cppid, or to "8001" when
		 * the entry or the whole meta-data bundle is missing.
		 */
		public  String cppid ="";//相当于渠道，从apk中读取
		private static final String CHANNEL_FILE = "mmiap.xml";
		public String clientID = "2001";
		public String gameID = "1001";
		public String iccid = "";
		/**
		 * Used as the channel whenever mmiap.xml is absent or fails to parse.
		 */
		public String channelId = "9800100014";//默认渠道
		/**
		 * Stays null until initPhoneInfo assigns it.
		 */
		public String channel;
		public int is_sim;//是否有可用的sim卡
		/**
		 * Holds 0 or one of PayInfo.PAY_CMCC, PAY_UNICOM or PAY_TELECOM, as chosen by
		 * getPhoneOperators.
		 */
		public int operator;//通讯商
		public String package_name;//包名
		
		//手机信息
		public String imsi = "";
		public String imei = "";
		public String mac = "";
		public String local_position = "";
		public String android_id = "";//android 平台上的id
		public int cell_id = 0;//基站或者小区编号
		public String ver_name = "";//软件版本名称
		public int ver_code = 0;//软件版本号
		public String screan_info = "";//屏幕信息
		/**
		 * Holds milliseconds since boot from elapsedRealtime, not a wall-clock instant.
		 */
		public long start_time = 0;//开机时间
		public long now_time = 0;//当前请求支付时间戳
		public String os_version = "";//android版本号
		public String nation = "";//用户手机所在国家编号
		public String plmn = "";
		public int net_type = 0;//网络类型
		public String language = "";//系统语言
		public long install_time = 0;//安装时间，取自安装版本号
		public String ua = "";//手机型号
		/**
		 * For GPRS, EDGE and HSDPA networks this holds the LAC; for the CDMA family it holds the
		 * network id (see initCellIdAndLca).
		 */
		public int lca = 0;//lac和cid组成小区id
		private Context context;

	public PhoneInfo(Context c){
		context=c;
		mTelephonyMgr = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	
	public void initPhoneInfo(){
		// A null result becomes a fixed literal, so imsi is never null when getPhoneOperators
		// later tests its prefix.
		imsi = mTelephonyMgr.getSubscriberId() != null?mTelephonyMgr.getSubscriberId():"ffffffff";
		imei = mTelephonyMgr.getDeviceId() != null? mTelephonyMgr.getDeviceId():"ffffffff";		//设备唯一id，移动为IMEI，电信为MEID
		
		// getMac returns null when it reads nothing; calling isEmpty on that throws, and the catch
		// applies the same literal as the empty case.
		try{
			mac = this.getMac();	//mac用于标识网络接口的唯一性
			if(mac.isEmpty()) mac ="01:01:0e:0f";
		}catch(Exception e){
			mac ="01:01:0e:0f";
		}
		android_id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);	//android手机系统id.重置则改变
		start_time = SystemClock.elapsedRealtime();//开机时间
		now_time = System.currentTimeMillis();	//当前时间戳

		os_version = Build.VERSION.RELEASE;
		// net_type must be set before initCellIdAndLca runs, because that method branches on it.
		net_type = mTelephonyMgr.getNetworkType();
		initCellIdAndLca();
		WindowManager windowmManager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		// The screen is formatted as width*height, e.g. 720*1280.
		screan_info = String.valueOf(windowmManager.getDefaultDisplay()
				.getWidth())
				+ "*"
				+ String.valueOf(windowmManager.getDefaultDisplay().getHeight());
		nation = mTelephonyMgr.getNetworkCountryIso();
		plmn = mTelephonyMgr.getSimOperator();
		language = Locale.getDefault().getLanguage();
		
		//包名
		package_name = this.context.getApplicationContext().getPackageName();
		//手机型号
		ua = android.os.Build.MODEL != null ? android.os.Build.MODEL
				: "ffffffff";
		//根据应用信息中的meta-data获取  渠道  和  cppid信息
		
		try {
			// The outer catch covers failures in LoadChannelID. The inner catch covers a null
			// metaData bundle, where getString throws and cppid becomes "8001".
			ApplicationInfo appInfo = context.getApplicationInfo();
			Bundle metaData = appInfo.metaData;
			channel = LoadChannelID(context);
			if(channel == null)
				channel = channelId;
			try {
				cppid = metaData.getString("com.garralin.pay.cppid");
				if(cppid == null) cppid = "8001";
			} catch (Exception e) {
				cppid = "8001";
			}
		} catch (Exception e) {
			channel=channelId;
			cppid = "8001";
		}
		
		//软件版本号
		PackageManager pm = this.context.getApplicationContext().getPackageManager();
		PackageInfo packageInfo;
		try {
			// Flag 0 asks for no extra sections; versionName, versionCode and firstInstallTime
			// come with the basic PackageInfo. A NameNotFoundException resets all three fields.
			packageInfo = pm.getPackageInfo(package_name, 0);
			ver_name = packageInfo.versionName;
			ver_code= packageInfo.versionCode;
			install_time = packageInfo.firstInstallTime;
			
		} catch (PackageManager.NameNotFoundException e) {
			ver_name = "";
			ver_code= 0;
			install_time = 0;
			e.printStackTrace();
		}
		
		// Any exception from getSimSerialNumber is swallowed, leaving iccid at its previous value,
		// which is the empty string on the first call.
		try{
			iccid = mTelephonyMgr.getSimSerialNumber();
			if(iccid==null){
				iccid ="";
			}
		}catch(Exception e){
			
		}
	    
		// Must run after imsi and plmn are assigned above, because getPhoneOperators reads both.
		operator =getPhoneOperators();//通讯商
		// is_sim is 1 only when the SIM state is SIM_STATE_READY; every other state gives 0.
		if(mTelephonyMgr.SIM_STATE_READY == mTelephonyMgr.getSimState()){
			is_sim = 1;
		}else{
			is_sim = 0;
		}
	}



	/**
	 * @Description 获取小区id 和lac 
	 */
	protected  void initCellIdAndLca(){

		// Only GPRS, EDGE and HSDPA take the GSM branch. Types not listed in either branch, such
		// as UMTS or LTE, fall to the last branch with both values 0.
		if(net_type == TelephonyManager.NETWORK_TYPE_GPRS ||
		   net_type == TelephonyManager.NETWORK_TYPE_EDGE ||
		   net_type == TelephonyManager.NETWORK_TYPE_HSDPA)
		{
		        GsmCellLocation location = (GsmCellLocation)mTelephonyMgr.getCellLocation();
		        if(location == null){//取不到位置时置0
		                this.cell_id = 0;
		                this.lca = 0;
		        }else{
		                this.lca = location.getLac();
		                this.cell_id = location.getCid();
		        }
		}
		else if(net_type == TelephonyManager.NETWORK_TYPE_CDMA||
		   net_type == TelephonyManager.NETWORK_TYPE_EVDO_0||
		   net_type == TelephonyManager.NETWORK_TYPE_EVDO_A ||
		   net_type == TelephonyManager.NETWORK_TYPE_1xRTT)
		{
		        // For the CDMA family, the network id goes to lca and the base-station id to
		        // cell_id.
		        CdmaCellLocation location = (CdmaCellLocation)mTelephonyMgr.getCellLocation();
		        if(location == null){//取不到位置时置0
		                this.cell_id = 0;
		                this.lca = 0;
		        }else{
		                this.lca = location.getNetworkId();
		                this.cell_id = location.getBaseStationId();
		        }
		}
		else{
		        this.cell_id = 0;
		        this.lca = 0;
		}
	}

	/**
	 * Maps the stored net_type to a label; any type not listed, including NETWORK_TYPE_UNKNOWN,
	 * yields NETWORK_TYPE_UNKNOWN.
	 */
	public String getNetType(){
		switch (net_type) {
		case TelephonyManager.NETWORK_TYPE_EDGE: // 速度慢
			return "NETWORK_TYPE_EDGE";
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // 快
			return "NETWORK_TYPE_EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A: // 快
			return "NETWORK_TYPE_EVDO_A";
		case TelephonyManager.NETWORK_TYPE_GPRS: // 很慢
			return "NETWORK_TYPE_GPRS";
		case TelephonyManager.NETWORK_TYPE_HSPA: // 快
			return "NETWORK_TYPE_CDMA";
		case TelephonyManager.NETWORK_TYPE_HSUPA: // 快
			return "NETWORK_TYPE_HSUPA";
		case TelephonyManager.NETWORK_TYPE_UMTS: // 快
			return "NETWORK_TYPE_UMTS";
		case TelephonyManager.NETWORK_TYPE_EHRPD: // 快
			return "NETWORK_TYPE_EHRPD";
		case TelephonyManager.NETWORK_TYPE_EVDO_B: // 快
			return "NETWORK_TYPE_EVDO_B";
		case TelephonyManager.NETWORK_TYPE_HSPAP: // 快
			return "NETWORK_TYPE_HSPAP";
		case TelephonyManager.NETWORK_TYPE_IDEN: // 快
			return "NETWORK_TYPE_IDEN";
		case TelephonyManager.NETWORK_TYPE_LTE: // 快
			return "NETWORK_TYPE_LTE";
		case TelephonyManager.NETWORK_TYPE_CDMA: // 快
			return "NETWORK_TYPE_CDMA";
		case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
			return "NETWORK_TYPE_1xRTT";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 未知
		default:
			return "NETWORK_TYPE_UNKNOWN";
		}
	}

	/**
	 * Tests the IMSI prefix first and falls back to an exact match on plmn; returns 0 when neither
	 * matches. For example, an imsi starting with 46001 gives PAY_UNICOM whatever plmn holds.
	 */
	public int getPhoneOperators(){
		int operatorType = 0;
		if(imsi!=null){
			if (imsi.startsWith("46000") || imsi.startsWith("46002")|| imsi.startsWith("46007"))
				return PayInfo.PAY_CMCC;
			if (imsi.startsWith("46001") || imsi.startsWith("46006"))
				return PayInfo.PAY_UNICOM;
			if (imsi.startsWith("46003") ||
					imsi.startsWith("46005") ||
					imsi.startsWith("46020"))
				return PayInfo.PAY_TELECOM;
		}
		// Unlike the IMSI test, plmn must equal the five-digit code exactly.
		if (plmn != null) {
			if (plmn.equals("46000") || plmn.equals("46002")
					|| plmn.equals("46007")) {
				return PayInfo.PAY_CMCC;
			}
			if (plmn.equals("46001") || plmn.equals("46006")) {
				return PayInfo.PAY_UNICOM;
			}
			if ((plmn.equals("46003")| plmn.equals("46005") || plmn
					.equals("46020"))) {
				return PayInfo.PAY_TELECOM;
			}
		}
		return operatorType;
	}

	/**
	 * Reads the wlan0 address by running cat in a child process. Returns the first line read,
	 * trimmed, or null when no line arrives or the command throws IOException.
	 */
	protected String getMac() {
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	 /**
	  * Looks the file up through the class loader of c's class, so it comes from the class path,
	  * not from assets. Lines are joined without separators; the result is null when the resource
	  * is missing or a read throws.
	  */
	 protected String getResFileContent(String filename,Context c) {  
	        InputStream in = c.getClass().getClassLoader().getResourceAsStream(filename);
	        String str = null;  
	        if (in != null) {  
	            StringBuilder strBuilder = new StringBuilder();// StringBuilder是线程不安全的，其效率比StringBuffer高。当字符串相加操作或改动较少的情况下，建议使用StringBuilder  
	            BufferedReader br = new BufferedReader(new InputStreamReader(  
	                    in));  
	  
	            try {  
	                while (br.ready()) {  
	                    String tmp = br.readLine();  
	                    strBuilder.append(tmp);  
	                }  
	                br.close();  
	            } catch (IOException e) {  
	  
	                return str;  
	            }  
	  
	            str = strBuilder.toString();  
	        }  
	  
	        return str;  
	    } 
	    
	    /**
	     * Each channel element overwrites channelID, so the last one in the file wins. A missing
	     * file or a parse error gives channelId, and a document without any channel element gives
	     * an empty string.
	     */
	    protected String LoadChannelID(Context c) {
	        String channelID = "";

	        //if can not find mmiap.xml, prepare another preset channelId
	        String cfgData = getResFileContent(CHANNEL_FILE, c);
	        if (cfgData == null) {
	            channelID = channelId;
	        } else {
	            try {
	                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	                XmlPullParser parser = factory.newPullParser();
	  
	                byte[] data = cfgData.getBytes();

	                ByteArrayInputStream iStream = new ByteArrayInputStream(data);
	                parser.setInput(iStream, "utf-8");
	                
	                // read mmiap.xml according to XML structure
	                int eventType = parser.getEventType();  
	                while (eventType != XmlPullParser.END_DOCUMENT) {  
	                    switch (eventType) {  
	                    case XmlPullParser.START_DOCUMENT:  
	                        break;  
	                    case XmlPullParser.START_TAG:  
	                                  String strTagName = parser.getName();  
	                        if ("channel".equals(strTagName)) {  
	                            // nextText leaves the parser on the element's END_TAG, so the
	                            // following next() continues after the element.
	                            channelID = parser.nextText();  
	                        }
	                        break;  
	                    default:
	                        break;  
	                    }  
	                  
	                    eventType = parser.next();  
	                }
	            } catch (XmlPullParserException e) {
	                channelID = channelId;
	            } catch (IOException e) {  
	            	channelID = channelId;
	            }
	        }

	        return channelID;
	    }
}
