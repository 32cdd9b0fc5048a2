/*
 * Database row for a comment on one of the user's posts, holding the post text, the comment, the
 * commenter's name, avatar, age, sex and post date, and the last comment time.
 */
package com.garralin.zan.bean;

import com.google.gson.annotations.Expose;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.Table;

@Table(name = "CircleCommentMeEntity")
public class CircleCommentMeEntity {
    @Expose
    @Id(column = "gzone_id")
    public int gzone_id;  //同一条说说 id 相同
    @Expose
    public int uid;          //谁发送的这条消息
    @Expose
    public String my_mood_mes; //我发的说说
    @Expose
    public String user_comment_me_mes; //某人对我说而评论的内容

    //发送人的全部信息
    @Expose
    public String user_name;
    @Expose
    public String user_head_url;   //用来显示头像
    @Expose
    public int user_age;
    @Expose
    public int user_sex;
    @Expose
    public String user_post_date;  //用来显示时间

    @Expose
    public String last_refresh_date;   //该条说说最后一条评论的时间
}
