/*
 * Lets the user report or block another user, whose id arrives as the "uid" intent extra. onCreate
 * fills the reason list, reads the extras and picks a layout. The layout buttons carry numeric
 * string tags that route to report_listener, report_and_shield_listener or shield_listener.
 * Reporting posts the chosen reason with the ReportPlayer action, and blocking posts the uid with
 * the PullToBlackList action. Both parse the reply with Gson into HttpRetultBase and treat ret ==
 * 0 as success.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.http.HttpClientBase;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 举报屏蔽界面
 */
public class ReportActivity extends Activity {

    /**
     * Target user id, 0 when the extra is missing; sent in both requests and compared against the
     * blacklist reply.
     */
    private int uid ;

    //举报列表
    private ArrayList<String> reportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initReportList();

        uid = getIntent().getIntExtra("uid",0);

        int showViewid = getIntent().getIntExtra("showViewId",0);

        // A value of 2 opens the reason list directly; 1, 0 or any other value opens the combined
        // report/block layout.
        this.showViewById(showViewid);

    }

    private void initReportList() {

        // Starts from an empty list so a second call does not append the reasons twice.
        if(!reportList.isEmpty()){
            reportList = new ArrayList<>();
        }

        // The add order fixes each reason's index; for example "色情相关" is index 3, sent as content
        // with reason_id 4.
        reportList.add("骚扰信息");
        reportList.add("个人资料不当");
        reportList.add("盗用他人广告");
        reportList.add("色情相关");
        reportList.add("垃圾广告");

    }

    private void showViewById(int viewid) {
        switch (viewid){
            case 1: setContentView(R.layout.activity_report_shield);break;
            case 2: setContentView(R.layout.activity_report);break;
            default:setContentView(R.layout.activity_report_shield);break;
        }
    }

    /**
     * 举报主界面
     */
    public void report_listener(View view) {

        // Tags must be numeric strings, because Integer.valueOf throws on anything else.
        int tag = Integer.valueOf((String) view.getTag());

        switch (tag){
            case 1:
                this.onBackPressed();
                break;
            default:
                // Tag 1 means back, and tags from 2 map onto reportList indices; for example tag 4
                // becomes index 2, "盗用他人广告".
                resport_content(tag - 2);
                break;
        }
    }

    public void resport_content(final int tag){
        // Out-of-range indices are dropped with no toast and no request.
        if(tag >= 0 && tag < reportList.size()){

            //给出提示
            Toast.makeText(this,"正在发送举报请求...",Toast.LENGTH_SHORT).show();

            // The anonymous subclass supplies the action name, the JSON body and the reply
            // handler; tag is final so these methods can read it.
            HttpClientBase httpBaseProtocol = new HttpClientBase() {

                @Override
                protected void onPostExecute(String result) {

                    // An empty reply skips parsing and falls through to the failure toast.
                    if(!result.equals("")) {
                        //解析数据
                        Gson gson = new Gson();
                        Type type = new TypeToken<HttpRetultBase<String>>() {}.getType();
                        HttpRetultBase<String> httpRetultBase;

                        try {
                            // A parse error shows the network hint and returns early, so the
                            // generic failure toast is not also shown.
                            httpRetultBase = gson.fromJson(result, type);
                        } catch (Exception e) {
                            ToastUtil.showToast(ReportActivity.this, "举报失败, 请检查您的网络设置...");
                            return;
                        }

                        if (httpRetultBase.ret == 0) {

                            Toast.makeText(ReportActivity.this,"举报成功！！！",Toast.LENGTH_SHORT).show();

                            // The screen closes only on success; on failure the user stays on the
                            // reason list.
                            ReportActivity.this.finish();
                            return;
                        }
                    }

                    Toast.makeText(ReportActivity.this,"举报发送失败！！！",Toast.LENGTH_SHORT).show();

                }

                @Override
                protected String getParamJson() {
                    //提交json数据
                    Gson gson = new Gson();
                    Map<String, String> map = new HashMap<>();
                    map.put("uid_report_who", String.valueOf(uid) );
                    map.put("content", reportList.get(tag));
                    // Reason ids are 1-based, one more than the list index.
                    map.put("reason_id", String.valueOf(tag + 1));//原因id

                    String stri = gson.toJson(map);
                    return stri;
                }

                @Override
                protected String getAction() {
                    return "ReportPlayer";
                }
            };

            // The reply arrives later in onPostExecute above.
            httpBaseProtocol.execute();

        }

    }

    //拉黑和举报
    public void report_and_shield_listener(View view) {
        // Only tags 1 to 3 act; other values do nothing.
        int tag = Integer.valueOf((String) view.getTag());
        switch (tag){
            case 1:this.onBackPressed();//返回
                break;
            // Swaps the layout inside the same activity, so the new buttons then reach
            // shield_listener or report_listener.
            case 2:setContentView(R.layout.activity_shield);//拉黑
                break;
            case 3:setContentView(R.layout.activity_report);//举报
                break;
        }
    }

    //拉黑界面
    public void shield_listener(View view) {
        int tag = Integer.valueOf((String) view.getTag());
        switch (tag){
            case 1:this.onBackPressed();//返回
                break;
            case 2:
                Toast.makeText(this,"正在发送申请！",Toast.LENGTH_SHORT).show();
                setBlack();
                break;
        }
    }

    //拉黑
    public void setBlack(){

        HttpClientBase httpBaseProtocol = new HttpClientBase() {

            @Override
            protected void onPostExecute(String result) {

                // Unlike reporting, an empty reply here shows no toast at all.
                if(!result.equals("")) {
                    //解析数据
                    Gson gson = new Gson();
                    Type type = new TypeToken<HttpRetultBase<Blackcall>>() {
                    }.getType();
                    HttpRetultBase<Blackcall> httpRetultBase;

                    try {
                        httpRetultBase = gson.fromJson(result, type);
                    } catch (Exception e) {
                        ToastUtil.showToast(ReportActivity.this, "请检查您的网络");
                        return;
                    }

                    // Success needs ret 0, non-null data and a set_black_uid equal to uid; any
                    // other combination reaches the failure toast.
                    if (httpRetultBase.ret == 0) {
                        if (httpRetultBase.data != null) {
                            Blackcall blackcall = httpRetultBase.data;
                            if (blackcall != null && blackcall.set_black_uid == uid) {
                                Toast.makeText(ReportActivity.this, "加入黑名单成功！", Toast.LENGTH_LONG).show();
                                onBackPressed();

                                //更新黑名单
                                XHCApplication.getInstance().updateOrInitShiledList();
                                return;
                            }
                        }
                    }
                    Toast.makeText(ReportActivity.this,"加入黑名单失败！！！",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected String getParamJson() {
                Gson gson = new Gson();
                Map<String, String> map = new HashMap<>();
                map.put("black_uid", String.valueOf(uid));

                return gson.toJson(map);
            }

            @Override
            protected String getAction() {
                return "PullToBlackList";
            }
        };

        httpBaseProtocol.execute();
    }

    //拉黑返回
    public class Blackcall {

        public int set_black_uid;
        public int my_uid;
        public int black_create_time;
    }

}
