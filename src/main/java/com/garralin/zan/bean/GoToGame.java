/*
 * Launches the card game screen for the logged-in user. quickGotoGame and GotoTower scan
 * XHCApplication's publicVenueList in order and take the first venue whose money range fits the
 * user's balance. They copy that venue into a VanueInfo and pass it to the goToGame overloads,
 * which all end in the nine-argument version. That version stops if a game is already running or
 * no one is logged in. Otherwise it packs the volumes, the port list and the user into a
 * DDZGameInfo, then either starts GameActivity or posts a notification that opens it.
 */
package com.garralin.zan.bean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.garralin.ddz.DDZGameInfo;
import com.garralin.ddz.GameActivity;
import com.garralin.ddz.VanueInfo;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoToGame {
    /**
     * Shared port list for every launch. The first goToGame call fills it from the non-zero public
     * venue ports, then adds the PK venue port when pkVennuList exists. This class never rebuilds
     * it once it is non-null, so venues loaded later are not added.
     */
    public static List<Integer> portlists;

    /**
     * Returns true as soon as a venue matches, even if goToGame then stops early because a game is
     * running. Returns false when the venue list is null, empty or has no match.
     */
    public static boolean quickGotoGame(Context context) {
        UserInfo userInfo = XHCApplication.getInstance().getLoginUser();
        if (userInfo == null) {
            ToastUtil.showToast(context, "还没有登录！！！请先登录");
            return false;
        }

        boolean haved = false;
        if (XHCApplication.getInstance().publicVenueList != null
                && !XHCApplication.getInstance().publicVenueList.isEmpty()) {
            for (VenueInfo venueInfo : XHCApplication.getInstance().publicVenueList) {
                // A venue matches when min_money <= money <= max_money, and a max_money of 0 means
                // no upper limit. For example, money 3000 fits min 1000 / max 5000, and money
                // 90000 fits min 1000 / max 0. The break means only the first match in list order
                // is launched.
                if ((userInfo.money >= venueInfo.min_money && userInfo.money <= venueInfo.max_money)
                        || (userInfo.money >= venueInfo.min_money && venueInfo.max_money == 0)) {
                    haved = true;
                    int money[] = {venueInfo.min_money, venueInfo.max_money};
                    VanueInfo vanueInfo = new VanueInfo(money, venueInfo.ip,
                            venueInfo.port, venueInfo.vid, venueInfo.base_money, venueInfo.name,
                            venueInfo.desc, venueInfo.room_rmb, venueInfo.room_good_id,
                            venueInfo.bttn_good_id, venueInfo.bttn_content, venueInfo.is_show_bttn,
                            venueInfo.is_show_icon, 0,venueInfo.bttn_paypoint);
                    goToGame(context, vanueInfo, false,false, venueInfo.ip, venueInfo.port,false);
                    break;
                }
            }
        }

        return haved;

    }

    /**
     * Used for non-PK launches: passes 0 for both pk_uid and pk_money.
     */
    public static void goToGame(Context context, VanueInfo vanueInfo, boolean isPk, boolean isTiaozhanMode, String ip, int port, boolean isAirPush) {
        goToGame(context,vanueInfo,isPk,isTiaozhanMode,ip,port,0,0, isAirPush);
    }

    /**
     * Used for PK launches: always starts the activity directly, with no notification.
     */
    public static void goToGame(Context context, VanueInfo vanueInfo, boolean isPk, boolean isTiaozhanMode, String ip, int port, int pk_uid, int pk_money) {
        goToGame(context,vanueInfo,isPk,isTiaozhanMode,ip,port,pk_uid,pk_money, false);
    }


    public static void goToGame(Context context, VanueInfo vanueInfo, boolean isPk, boolean isTiaozhanMode, String ip, int port, int pk_uid, int pk_money, boolean isAirPush) {
        // Checked first, so nothing is built and no second GameActivity is started while the flag
        // is set.
        if (GameActivity.isGameing) {
            ToastUtil.showToast(context.getApplicationContext(), "还在游戏中！！！");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int bgMusicMV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int bgMusicNV = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int gameMusicMV = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int gameMusicNV = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        // Turns each stream volume into a 0..1 fraction, e.g. volume 7 of max 15 gives about 0.47.
        // Float division means a zero maximum yields NaN or Infinity rather than an exception.
        float bgMusic = (float) bgMusicNV / (float) bgMusicMV;
        float mSound = (float) gameMusicNV / (float) gameMusicMV;

        UserInfo userInfo = XHCApplication.getInstance().getLoginUser();

        if (userInfo == null) {
            ToastUtil.showToast(context.getApplicationContext(), "请登录！！！");
            return;
        }

        if (portlists == null) {
            portlists = new ArrayList<>();
            for (VenueInfo venueInfo : XHCApplication.getInstance().publicVenueList) {
                if (venueInfo.port != 0) {
                    portlists.add(venueInfo.port);
                }
            }

            if(XHCApplication.getInstance().pkVennuList!=null) {
                portlists.add(XHCApplication.getInstance().pkVennuList.port);
            }
        }

        // DDZGameInfo takes a primitive int array, so the Integer list is copied element by
        // element in its current order.
        int pl[] = new int[portlists.size()];
        for (int i = 0; i < pl.length; i++) {
            pl[i] = portlists.get(i);
        }
        // The game-side user record joins the login uid, skey, money and coin with the opponent
        // id, the stake and the server ip/port passed in.
        com.garralin.ddz.UserInfo jyUserInfo = new com.garralin.ddz.UserInfo(userInfo.uid, userInfo.skey, pk_uid, pk_money, userInfo.money, userInfo.coin, ip, port);
        Intent intent = new Intent();

        intent.putExtra("isPk", isPk);
        intent.putExtra("isTiaozhanMode",isTiaozhanMode);
        DDZGameInfo ddzGameInfo = new DDZGameInfo(vanueInfo, XHCApplication.getInstance().goodsJson, "", XHCApplication.getInstance().annouseJson, XHCApplication.getInstance().broadCastJson, bgMusic, mSound,pl);
        ddzGameInfo.userInfo = jyUserInfo;


        Bundle bundle = new Bundle();
        // The whole game setup travels as a single Serializable extra under the key "DDZGameInfo".
        // Because putSerializable requires it, DDZGameInfo must stay Serializable.
        bundle.putSerializable("DDZGameInfo", ddzGameInfo);
        intent.putExtras(bundle);

        intent.setClass(context.getApplicationContext(),
                GameActivity.class);
        // Needed because the activity may be started from a non-activity context; Android requires
        // NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When isAirPush is set, nothing starts now: the same intent is wrapped in a PendingIntent
        // and runs only when the user taps the notification.
        if(isAirPush) {
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_launcher, "比赛开始了, 点击立即进入比赛", System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (XHCApplication.getInstance().getAppConfig().enableVibrate) {
                notification.vibrate = XHCApplication.VIBRATE;
            }

            // 设置通知的点击事件
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, "比赛开始", "比赛开始了, 点击立即进入比赛", pendingIntent);

            // The venue vid is used as the notification id, so a new notice for the same venue
            // replaces the old one instead of stacking.
            notificationMgr.notify(vanueInfo.vid, notification);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Runs the same venue match as quickGotoGame but sets challenge mode (isTiaozhanMode true). If
     * no venue matches, it launches a placeholder venue instead of giving up.
     */
    public static void GotoTower(Context context) {
        UserInfo userInfo = XHCApplication.getInstance().getLoginUser();
        if (userInfo == null) {
            ToastUtil.showToast(context, "还没有登录！！！请先登录");
            return;
        }


        // Placeholder venue with a 200..20000 range, empty strings and zero ids and port. It is
        // used only when the scan below finds no match.
        int money[] = {200, 20000};
        VanueInfo vanueInfo = new VanueInfo(money, "", 0, 0, 0, "", "", 0, 0, 0, "", 0, 0, 0, "");

        boolean haved = false;
        if (XHCApplication.getInstance().publicVenueList != null
                && !XHCApplication.getInstance().publicVenueList.isEmpty()) {
            for (VenueInfo venueInfo1 : XHCApplication.getInstance().publicVenueList) {

                if ((userInfo.money >= venueInfo1.min_money && userInfo.money <= venueInfo1.max_money)
                        || (userInfo.money >= venueInfo1.min_money && venueInfo1.max_money == 0)) {

                    haved = true;
                    int money1[] = {venueInfo1.min_money, venueInfo1.max_money};
                    VanueInfo vanueInfo2 = new VanueInfo(money1, venueInfo1.ip,
                            venueInfo1.port, venueInfo1.vid, venueInfo1.base_money, venueInfo1.name,
                            venueInfo1.desc, venueInfo1.room_rmb, venueInfo1.room_good_id,
                            venueInfo1.bttn_good_id, venueInfo1.bttn_content, venueInfo1.is_show_bttn,
                            venueInfo1.is_show_icon, 0,venueInfo1.bttn_paypoint);
                    goToGame(context, vanueInfo2, false,true, venueInfo1.ip, venueInfo1.port,false);
                    break;
                }
            }
        }
        if (!haved) {
            // Reached only when no public venue matched. It passes the placeholder's own host and
            // port fields as the server to join.
            goToGame(context, vanueInfo, false,true, vanueInfo.host, vanueInfo.port,false);
        }

    }
}
