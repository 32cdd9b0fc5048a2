/*
 * Login reward data: the current day, a reward value, and a JSON shape with a money total and one
 * dayReward entry per day.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;

public class LoginAwardInfo {

    public int dayReward;
    public int curDay;

    /**
     * Lowercase nested class that has the same name as the int field dayReward above; the two are
     * unrelated.
     */
    public static class dayReward {
        public int money = 0;
    }

    public static class LoginAwardInfoJson {
        public int money = 0;
        public ArrayList<dayReward> day_reward = new ArrayList<>();
    }
}
