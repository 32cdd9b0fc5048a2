/*
 * Pairs a winning and a losing user id with each one's hole cards as lists of integer card values.
 */
package com.garralin.zan.bean;

import java.util.List;

public class GroupShareCard2Users {

    public int lose_uid;
    public int win_uid;
    public List<Integer> win_hole_cards;
    public List<Integer> lose_hole_cards;

    public GroupShareCard2Users() {
    }
}
