/*
 * Process-wide singleton that polls the server's HeartBeat action on a repeating timer. It keeps
 * the latest raw response and parsed HeartBeatJson, broadcasts the raw text, and notifies
 * registered MarqueeInface listeners. Call init before start, because the broadcast uses the
 * stored context. Each request reports usage counters that are updated from earlier responses.
 */
package com.garralin.zan.bean;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.http.HttpDDZBase;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.MyTimer;
import com.garralin.zan.util.MyTimerWork;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Marquee {
    /**
     * Event ids passed to MarqueeInface.Compete. This class only ever sends ID_HEART_BEAT.
     */
    public static final int ID_HEART_BEAT = 1;
    public static final int ID_COST_ANNOUNCEMENT = 2;
    public static final int ID_MARQUEE = 3;

    private static Marquee marquee = null;
    private Marquee(){}
    /**
     * Creates the instance on the first call and returns the same one after that. There is no
     * synchronisation.
     */
    public static Marquee INTANCE() {
        if(marquee == null) {
            marquee = new Marquee();
        }
        return marquee;
    }

    private Context context;
    public void init(Context context) {
        // Keeps the application context instead of the caller's, so the long-lived singleton does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    private MyTimer heatBeatTimer;
    private MyTimer costAnnouncementMyTimer;

    /**
     * Does nothing unless start ran. costAnnouncementMyTimer is null-checked; heatBeatTimer is
     * always set by start.
     */
    public void stop() {
        if(isStart) {
            if(costAnnouncementMyTimer != null) {
                costAnnouncementMyTimer.stop();
            }
            heatBeatTimer.stop();
            isStart = false;
        }
    }


    public AnnountsJson annountsJson = new AnnountsJson();
    public HeartBeatJson heartBeatJson = new HeartBeatJson();
    /**
     * Counters sent with every heartbeat request. is_down_operate_data becomes 1 after the first
     * successful response. last_down_operate_data_time is the gap between Pay.phoneInfo.start_time
     * and that response; is_click_icon stays 0 here.
     */
    private int is_down_operate_data = 0;
    private long this_start_game_time = 0;
    private long last_down_operate_data_time = 0;
    private int is_click_icon = 0;

    public String heartBeat = "";
    private boolean isStart = false;

    /**
     * A missing context only prints a stack trace and does not stop the start. The isStart guard
     * keeps a repeated call from creating a second timer.
     */
    public void start() {
        if(context == null) {
            try {
                throw new Exception("content 没有初始化！！！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!isStart) {
            isStart = true;


            upHeatBeat();


        }

    }


    private List<MarqueeInface> marqueeInfaces = new ArrayList<MarqueeInface>();

    /**
     * Ignores a listener already registered, compared with equals, so each listener is called once
     * per event.
     */
    public void addMarqueeInface(MarqueeInface marqueeInface) {
        for(MarqueeInface item : marqueeInfaces) {
            if(item.equals(marqueeInface)) {
                return;
            }
        }
        marqueeInfaces.add(marqueeInface);
    }

    public void removeMarqueeInface(MarqueeInface marqueeInface) {
        marqueeInfaces.remove(marqueeInface);
    }


    private void upHeatBeat() {
        // A new timer with 30000 as its interval replaces any earlier one. Each tick sends one
        // HeartBeat request.
        heatBeatTimer = new MyTimer(30000);
        heatBeatTimer.setMyTimerWork(new MyTimerWork() {
            @Override
            public void work() {
                // A fresh request object is built on every tick, and its callback updates the
                // shared Marquee fields.
                HttpDDZBase ddzBase = new HttpDDZBase() {


                    @Override
                    protected void onPostExecute(String s) {
                        if (s != null && !s.isEmpty()) {
                            // The raw text is stored before parsing, so heartBeat holds the last
                            // non-empty response even if it is not valid JSON.
                            heartBeat = s;

                            System.out.println("heartBeat:"+heartBeat);
                            try {
                                Type type = new TypeToken<HttpRetultBase<HeartBeatJson>>() {
                                }.getType();
                                Gson gson = new Gson();
                                HttpRetultBase<HeartBeatJson> entity = gson.fromJson(s, type);

                                if (entity != null) {
                                    if (entity.ret == 0) {

                                        is_down_operate_data = 1;
                                        // Measured from Pay.phoneInfo.start_time. For example, a
                                        // start time of 1000 and a current time of 61000 give
                                        // 60000.
                                        last_down_operate_data_time = System.currentTimeMillis() - Pay.phoneInfo.start_time;

                                        heartBeatJson = entity.data;

                                        // A success with no data resets heartBeatJson to an empty
                                        // object, so readers never see null. No broadcast is sent
                                        // and no listener is called in that case.
                                        if (heartBeatJson == null) {
                                            heartBeatJson = new HeartBeatJson();
                                        } else {

                                            // Other components receive the unparsed JSON in the
                                            // "heatBeatStr" extra of the "ddz_heat_beat"
                                            // broadcast.
                                            Intent intent = new Intent("ddz_heat_beat");
                                            intent.putExtra("heatBeatStr", s);
                                            context.sendBroadcast(intent);

                                            // Iterates the live listener list, so a listener must
                                            // not add or remove listeners inside Compete or the
                                            // for-each loop fails.
                                            for (MarqueeInface marqueeInface : marqueeInfaces) {
                                                if (marqueeInface != null) {
                                                    marqueeInface.Compete(ID_HEART_BEAT);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                // malformed heartbeat response is ignored
                            }

                        }
                    }

                    public Map<String, String> getParam() {
                        // Recomputed each time the request is built, measured from the same start
                        // time as last_down_operate_data_time.
                        this_start_game_time = System.currentTimeMillis() - Pay.phoneInfo.start_time;
                        Map<String, String> params = new HashMap<>();
                        params.put("is_down_operate_data", String.valueOf(is_down_operate_data));
                        params.put("this_start_game_time", String.valueOf(this_start_game_time));
                        params.put("last_down_operate_data_time", String.valueOf(last_down_operate_data_time));
                        params.put("is_click_icon", String.valueOf(is_click_icon));
                        return params;
                    }


                    protected String getAction() {
                        return "HeartBeat";
                    }
                };

                ddzBase.execute();
            }
        }).start();
    }

}
