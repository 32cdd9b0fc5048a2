/*
 * Holds one server announcement and performs its action when clicked. operate switches on
 * msg_function: it shows a toast, opens a VIP purchase dialog, sends a TCP match sign-up, starts
 * an activity by class name, opens a web page, shows a dialog, launches another installed app, or
 * enters a game venue. Extra values come from params. Because Gson stores JSON numbers in an
 * Object map as Double, each numeric value is checked with instanceof Double and truncated to int.
 * setTextview shows the text until the first click, then sets isOperated so that later binds show
 * only the static view.
 */
package com.garralin.zan.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.garralin.ddz.VanueInfo;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.dialog.DialogBuyVIP;
import com.garralin.zan.dialog.DialogMyGameTask;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpApplyGroupMacthSender;
import com.garralin.zan.util.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementInfo {


    //1,文字2 vip充值3 报名4跳转界面(消息体+action)5跳转网页6重置金币界面(发送消息体map)

    public String name;

    /**
     * Chooses the branch in operate; values outside 1 to 11 do nothing.
     */
    public int msg_function; //消息体的功能号
    public String text;
    /**
     * Passed to Color.parseColor in setTextview, so it must be a string that method accepts, such
     * as "#FF0000"; null or a bad format throws there.
     */
    public String color;
    /**
     * Fully qualified class name loaded by Class.forName when msg_function is 4.
     */
    public String activity;
    /**
     * Parsed by Gson; numeric values arrive as Double and others, such as strings, as their own
     * types.
     */
    public LinkedTreeMap<String, Object> params;

    public String title;
    public String icon;
    public String content;
    public long create_time;
    public int from_uid;
    public int uid;
    public int vid;

    /**
     * 0 until the scrolling text is clicked; the click handler in setTextview sets it to 1.
     */
    public int isOperated = 0;
    public int cmd;

    public void operate(Context context) {
        // Created on the calling thread, which therefore needs a Looper; the TCP callbacks in case
        // 3 post their toasts back through it.
        Handler handler = new Handler();
        switch (msg_function) {
            case 1:
                if (params != null) {
                    Object ob = params.get("text");
                    if (ob != null)
                        ToastUtil.showToast(context, ob.toString());
                }
                break;
            case 2:
                if (params != null) {
                    Object ob = params.get("good_id");
                    // Example: good_id 7.0 in the map becomes 7; a missing or non-numeric value
                    // opens nothing.
                    if (ob instanceof Double) {
                        int good_id = (int) ((double) (Double) ob);
                        // Linear search of the app's goods list; the break leaves only this loop,
                        // and with no matching id no dialog is shown.
                        for (int i = 0; i < XHCApplication.getInstance().goodsList.size(); i++) {
                            GoodsInfo goodsInfo = XHCApplication.getInstance().goodsList.get(i);
                            if (goodsInfo.id == good_id) {
                                int type = 1;//1，普通VIP，2，超级VIP
                                // Example: vip 4 gives type 2, while vip 3 or lower keeps type 1.
                                if (goodsInfo.vip > 3) {
                                    type = 2;
                                }
                                new DialogBuyVIP(context, goodsInfo, type).show();
                                break;
                            }
                        }
                    }
                }
                break;
            case 3:
                TcpService tcpService = TcpService.getInstance();
                // Without a running TCP service the sign-up fails at once with a toast and the
                // method returns.
                if (tcpService == null) {
                    ToastUtil.showToast(context, "报名失败,您的网络未连接...");
                    return;
                }
                if (params != null) {
                    Object ob = params.get("group_id");
                    if (ob instanceof Double) {
                        int group_id = (int) ((double) (Double) ob);
                        TcpCallback callback = new TcpCallback() {
                            @Override
                            public void OnSent(boolean result) {
                                if (!result) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(context, "报名失败,您的网络未连接...");
                                        }
                                    });
                                }
                            }


                            @Override
                            public void onResult(String response) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (jsonObject.getInt("cmd") == 5001) {
                                                    ToastUtil.showToast(context, "您已经成功报名...");
                                                } else {
                                                    ToastUtil.showToast(context, "登陆房间失败...");
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });

                            }
                        };
                        // Sends the logged-in uid and the group id; the outcome arrives
                        // asynchronously through callback.
                        TcpApplyGroupMacthSender tcpApplyGroupMacthSender = new TcpApplyGroupMacthSender(XHCApplication.getInstance().getLoginUid(), group_id, callback);
                        tcpService.send(tcpApplyGroupMacthSender);
                    }
                }

                break;
            case 4:
                try {
                    // A null or unknown class name, or any failure while adding extras, is caught
                    // and printed, and no activity starts.
                    Class<?> clazz = Class.forName(activity);
                    Intent intent = new Intent(context, clazz);
                    if (params == null) {
                        context.startActivity(intent);
                    } else {
                        Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, Object> entry = iter.next();
                            String key = entry.getKey();
                            Object ob = params.get(key);
                            // Double values become int extras, for example 3.0 becomes 3; all
                            // other values become String extras, so the target activity must read
                            // numbers with getIntExtra.
                            if (ob instanceof Double) {
                                int val = (int) ((double) (Double) ob);
                                intent.putExtra(key, val);
                            } else {
                                String val = ob.toString();
                                intent.putExtra(key, val);
                            }
                        }
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                if (params != null) {
                    // Opens the website value with ACTION_VIEW, which hands it to whichever app
                    // handles the URI.
                    Uri uri = Uri.parse(params.get("website").toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                break;
            case 6:
                LackMoneyDialog lackMoneyDialog = new LackMoneyDialog(context);
                lackMoneyDialog.show();
                break;
            case 7:
                ToastUtil.showToast(context, "签到奖励");
                break;
            case 8:
                if (params != null) {
                    Object ob = params.get("package");
                    if (ob != null) {
                        Object adv = params.get("adv_id");
                        // Stays 0 when adv_id is absent or not numeric, and 0 is then sent with
                        // the reward request.
                        int ad_id = 0;
                        if (adv instanceof Double) {
                            ad_id = (int) ((double) (Double) adv);
                        }

                        String path = ob.toString();
                        try {
                            // Throws NameNotFoundException when the package is not installed,
                            // which leads to the toast in the catch block.
                            PackageInfo pi = context.getPackageManager().getPackageInfo(path, 0);

                            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            resolveIntent.setPackage(pi.packageName);

                            PackageManager pManager = context.getPackageManager();
                            // The package's first launcher activity is started; if it has none,
                            // nothing is launched and no reward is requested.
                            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

                            ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
                            if (ri != null) {
                                String packageName = ri.activityInfo.packageName;
                                String className = ri.activityInfo.name;

                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                                ComponentName cn = new ComponentName(packageName, className);
                                intent.setComponent(cn);
                                // The reward request with type 3 is sent only after the launch
                                // call.
                                context.startActivity(intent);
                                //t=3 为打开应用的奖励
                                new HttpAdGetReward( ad_id, 3, null).execute();
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            ToastUtil.showToast(context, "应用未安装....");
                        }
                    }
                }
                break;
            case 9:
                if (params != null) {
                    Object obj = params.get("website");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.toString()));
                    context.startActivity(intent);
                }
                break;
            case 10:
                if (params != null) {
                    Object obj = params.get("vid");
                    if (obj instanceof Double) {
                        int vid = (int) ((double) (Double) obj);
                        for (int i = 0; i < XHCApplication.getInstance().publicVenueList.size(); i++) {
                            VenueInfo venueInfo = XHCApplication.getInstance().publicVenueList.get(i);
                            if (venueInfo.vid == vid) {
                                UserInfo userInfo = XHCApplication.getInstance().getLoginUser();
                                // The player qualifies when money lies within min_money to
                                // max_money, or when max_money is 0, which means no upper limit.
                                // Example: min 1000, max 0 and money 5000 enter the game; min
                                // 1000, max 20000 and money 500 get LackMoneyDialog.
                                if ((userInfo.money >= venueInfo.min_money && userInfo.money <= venueInfo.max_money) ||
                                        ((userInfo.money >= venueInfo.min_money && venueInfo.max_money == 0))) {
                                    // The venue is copied into VanueInfo with its money range as a
                                    // two-element array, then GoToGame connects using the venue's
                                    // ip and port.
                                    int[] money=new int[]{venueInfo.min_money,venueInfo.max_money};
                                    VanueInfo ddzinfo = new VanueInfo(money,venueInfo.ip, venueInfo.port, venueInfo.vid,venueInfo.base_money,venueInfo.name,venueInfo.desc,venueInfo.room_rmb,venueInfo.room_good_id,venueInfo.bttn_good_id,venueInfo.bttn_content,venueInfo.is_show_bttn,venueInfo.is_show_icon,0,venueInfo.bttn_paypoint);
                                    GoToGame.goToGame(context, ddzinfo, false, false, venueInfo.ip, venueInfo.port, false);
                                }else{
                                    LackMoneyDialog dialog = new LackMoneyDialog(context);
                                    dialog.show();
                                }
                                // Stops at the first venue with this vid whether or not the player
                                // entered; with no match nothing happens.
                                break;
                            }
                        }
                    }

                }
                break;
            case 11: {
                new DialogMyGameTask(context).show();
            }
            break;
        }

    }


    /**
     * Returns the first entry whose name equals the argument, or null for no match or an empty
     * list; name must be non-null because equals is called on it, while entries with a null name
     * are simply skipped.
     */
    public static AnnouncementInfo getAnnouncementInfoByName(List<AnnouncementInfo> list, String name) {
        AnnouncementInfo info = null;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }


    /**
     * Returns the first entry named "venue" whose vid matches, or null; entries with a null name
     * are skipped.
     */
    public static AnnouncementInfo getVenueAnnouncementInfo(List<AnnouncementInfo> list, int vid) {
        AnnouncementInfo info = null;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info.name != null && info.name.equals("venue") && info.vid == vid) {
                return info;
            }
        }
        return null;
    }


    /**
     * 设置动态文字
     *
     * @param dynamicTextView 滚动显示的view
     * @param staticView      不在滚动显示的 左右两边的 特效view
     */
    public void setTextview(final Context context, final TextView dynamicTextView, final View staticView) {
        // Not yet clicked: the scrolling text is shown with its color and a click handler, and the
        // static side view is hidden.
        if (isOperated == 0) {
            dynamicTextView.setVisibility(View.VISIBLE);
            if (staticView != null) {
                staticView.setVisibility(View.GONE);
            }
            dynamicTextView.setText(text);
            int textcolor = Color.parseColor(color);
            dynamicTextView.setTextColor(textcolor);
            dynamicTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs first; the entry is then marked operated, the text is
                    // hidden, the static view is restored, and a BROADCAST_DYNAMIC_TEXT_CLICK
                    // broadcast informs any registered receiver of the click.
                    operate(context);
                    isOperated = 1;
                    v.setVisibility(View.GONE);
                    if (staticView != null) {
                        staticView.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent("BROADCAST_DYNAMIC_TEXT_CLICK");
                    context.sendBroadcast(intent);
                }
            });
        } else {
            // Already clicked: only the static view is shown and no listener is attached, so the
            // action cannot run again from this view.
            dynamicTextView.setVisibility(View.GONE);
            if (staticView != null) {
                staticView.setVisibility(View.VISIBLE);
            }
        }

    }
}
