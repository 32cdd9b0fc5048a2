/*
 * Models one user's profile, balances, game statistics and position as public fields that Gson
 * serializes through @Expose, with the project's table annotations keyed on uid. Most profile
 * attributes are stored as integer codes or '|'-separated code lists, and the methods turn them
 * into Chinese display text through switch tables. Every method except getLevel takes its value as
 * an argument instead of reading a field, so callers pass the field in. Most lookups map 0 to
 * "未选择" (not selected), but unmapped codes become "未知" (unknown) in some and an empty string in
 * others.
 */
package com.garralin.zan.bean;

import com.google.gson.annotations.Expose;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "UserInfo")
public class UserInfo {

    @Id(column = "uid")
    @NoAutoIncrement
    @Expose
    public int uid;// 主键id

    /**
     * String fields start as empty strings so string calls on a fresh or partly filled object do
     * not hit null; gift_icon, stamp_icon and praise_text are the exceptions and start as null.
     */
    @Expose
    public String user = "";// 用户名

    @Expose
    public String name = "";// 用户昵称

    @Expose
    public String password = "";// 用户密码

    @Expose
    public String original_head_url = "";// 原始图片地址

    @Expose
    public String compress_head_url = "";// 图片地址

    @Expose
    public int sex;

    @Expose
    public int coin;// 玩币

    @Expose
    public int money;// 钱

    @Expose
    public int guib;// 虚拟币

    @Expose
    public int age;// 年龄

    /**
     * Code decoded by getdistanceLove: 1, 2 and 3 give its three answers, 0 gives "未选择", anything
     * else an empty string.
     */
    @Expose
    public int distance_love_typeid;// distance_love_typeid

    @Expose
    public TwitInfo My_Mblog;

    @Expose
    public String signature = "";// signature

    /**
     * getHobbies parses text of this shape, '|'-separated numeric codes such as "1|5|20"; since it
     * takes an argument, pass this field to it explicitly.
     */
    @Expose
    public String hobbies = "";// hobbies

    /**
     * Same '|'-separated code form, decoded by getPersonalitys against the getPersonality table.
     */
    @Expose
    public String personality = "";// personality

    @Expose
    public String province = "";// province

    @Expose
    public String region = "";// region

    /**
     * getBirthday only swaps '|' separators for spaces, so whatever pieces are stored here come
     * back in the same order.
     */
    @Expose
    public String birthday = "";// birthday

    @Expose
    public String upDefSig = "";// upDefSig

    @Expose
    public String location = "";// location

    @Expose
    public double latitude;// latitude

    @Expose
    public double longitude;// longitude

    /**
     * Read directly by getLevel, the one method here that uses instance state; values below 20,
     * negatives included, count as level 1.
     */
    @Expose
    public int exp;// exp

    @Expose
    public int ddz_uid;// ddz_uid

    @Expose
    public int im_uid;// im_uid

    @Expose
    public String ip = "";// ip

    @Expose
    public int port;// port,

    @Expose
    public int create_time;// create_time

    @Expose
    public long latelylogin;// latelylogin

    @Expose
    public int login_days;// login_days

    @Expose
    public int vip;// vip

    @Expose
    public int friends_num;// friends_num

    @Expose
    public int total_board;// total_board

    @Expose
    public int praise;// praise

    @Expose
    public int total_win;// total_win

    @Expose
    public int max_money;// max_money

    @Expose
    public int onewin_maxmoney;// onewin_maxmoney

    @Expose
    public int pk_num;// pk_num

    @Expose
    public int pk_winnum;// pk_winnum

    @Expose
    public int rmb;// rmb

    /**
     * Defaults to null, unlike most string fields, so check it before calling methods on it; the
     * same holds for stamp_icon and praise_text.
     */
    @Expose
    public String gift_icon;// gift_icon

    @Expose
    public String stamp_icon;// stamp_icon

    @Expose
    public int is_get;// is_get

    @Expose
    public int if_RZ;// if_RZ

    /**
     * getDistence renders a double like this one with three decimals and a km suffix.
     */
    @Expose
    public double distance;// distance

    @Expose
    public String hd_facenumer = "";// hd_facenumer

    @Expose
    public int height;// height,

    @Expose
    public int weight; // weight,

    /**
     * Each *_typeid field from here on is a code that the like-named getter turns into a label,
     * for example star_typeid 5 through getStar gives "狮子座"; an unset field stays 0 and reads as
     * "未选择".
     */
    @Expose
    public int education_typeid;// education_typeid,

    @Expose
    public int home_province; // home_province,

    @Expose
    public int home_city; // home_city,

    @Expose
    public int monthly_income_typeid; // monthly_income_typeid,

    @Expose
    public int blood_typeid; // blood_typeid,

    @Expose
    public int occupation_typeid; // occupation_typeid,

    @Expose
    public int attractive_part_typeid; // attractive_part_typeid,

    @Expose
    public int house_typeid; // house_typeid,

    @Expose
    public int car_typeid; // car_typeid,

    @Expose
    public int star_typeid; // star_typeid,

    @Expose
    public int lovetype_typeid; // lovetype_typeid,

    @Expose
    public int marital_status_typeid; // marital_status_typeid,

    @Expose
    public int livewith_parents_typeid; // livewith_parents_typeid,

    @Expose
    public int want_children_typeid; // want_children_typeid,

    /**
     * Starts as an empty ArrayList, so a fresh object can be iterated or appended to without a
     * null check; entries are ImageInfo records.
     */
    @Expose
    public List<ImageInfo> imagelist = new ArrayList<UserInfo.ImageInfo>();

    @Expose
    public int premarital_sex_typeid;

    @Expose
    public String service_content = ""; // service_content,

    @Expose
    public String service_phone = ""; // service_phone,

    @Expose
    public String skey = ""; // skey,

    @Expose
    public String praise_text;

    @Expose
    public boolean isHaveAward = false;

    /**
     * Uses the birthday argument, not the field, and rebuilds it with each '|'-separated piece
     * followed by one space, keeping a trailing space; a null argument throws
     * NullPointerException.
     */
    public String getBirthday(String birthday) {
        // String.split takes a regex, so the pipe must be escaped; a bare "|" is an empty
        // alternation and would split between every character. An empty input yields one empty
        // piece, so the result is a single space.
        String[] bri = birthday.split("\\|");
        String briString = "";
        for (int i = 0; i < bri.length; i++) {
            // Example: "1990|05|20" becomes "1990 05 20 ", trailing space included.
            briString += bri[i] + " ";
        }
        return briString;
    }

    /**
     * Decodes a '|'-separated hobby code list into space-separated labels via getHobbie, e.g.
     * "1|0|abc|20|99" gives "做运动 其他 ": 0 and 99 are dropped as not selected or unknown, and abc is
     * skipped.
     */
    public String getHobbies(String hobbies) {
        String[] str = hobbies.split("\\|");
        String putstr = "";
        for (int i = 0; i < str.length; i++) {
            // Integer.valueOf throws NumberFormatException for empty, blank-padded, non-numeric or
            // out-of-int-range tokens; the empty catch drops such a token and keeps looping, so
            // one bad entry does not stop the rest.
            try {
                int iHobb = Integer.valueOf(str[i]);
                String s1 = getHobbie(iHobb);
                // Filters by comparing the returned label text, so renaming the 0 or default
                // labels in getHobbie would let those codes through as visible words.
                if (!s1.equals("未选择") && !s1.equals("未知")) {
                    putstr += s1 + " ";
                }
            } catch (NumberFormatException e) {
            }
        }
        return putstr;
    }

    /**
     * Maps hobby codes 1 to 20 to labels, 0 to "未选择" and any other int, negatives included, to
     * "未知"; getHobbies relies on those two exact strings to filter.
     */
    public String getHobbie(int hobbie) {
        String s;
        switch (hobbie) {
            case 0:
                s = "未选择";
                break;
            case 1:
                s = "做运动";
                break;
            case 2:
                s = "上网";
                break;
            case 3:
                s = "看电影";
                break;
            case 4:
                s = "听音乐";
                break;
            case 5:
                s = "读书";
                break;
            case 6:
                s = "计算机";
                break;
            case 7:
                s = "旅游";
                break;
            case 8:
                s = "研究汽车";
                break;
            case 9:
                s = "养宠物";
                break;
            case 10:
                s = "摄影";
                break;
            case 11:
                s = "写作";
                break;
            case 12:
                s = "购物";
                break;
            case 13:
                s = "手工艺";
                break;
            case 14:
                s = "做园艺";
                break;
            case 15:
                s = "舞蹈";
                break;
            case 16:
                s = "看展览";
                break;
            case 17:
                s = "烹饪";
                break;
            case 18:
                s = "绘画";
                break;
            case 19:
                s = "电子游戏";
                break;
            case 20:
                s = "其他";
                break;

            default:
                s = "未知";
                break;
        }
        return s;
    }

    /**
     * Same parse-and-filter loop as getHobbies, but each code goes through getPersonality; e.g.
     * "1|18" gives "体贴 随和 ".
     */
    public String getPersonalitys(String personality) {
        String[] str = personality.split("\\|");
        String putstr = "";
        for (int i = 0; i < str.length; i++) {
            try {
                int iHobb = Integer.valueOf(str[i]);
                String s1 = getPersonality(iHobb);
                // The filter again matches the sentinel labels returned by getPersonality, so keep
                // both in step.
                if (!s1.equals("未选择") && !s1.equals("未知")) {
                    putstr += s1 + " ";
                }
            } catch (NumberFormatException e) {
            }
        }
        return putstr;
    }

    /**
     * Personality codes run 1 to 18; 0 and unmapped codes return the two sentinels the caller
     * filters on.
     */
    public String getPersonality(int personality) {
        String s;
        switch (personality) {
            case 0:
                s = "未选择";
                break;
            case 1:
                s = "体贴";
                break;
            case 2:
                s = "宅";
                break;
            case 3:
                s = "感性";
                break;
            case 4:
                s = "憨厚";
                break;
            case 5:
                s = "稳重";
                break;
            case 6:
                s = "好强";
                break;
            case 7:
                s = "冷静";
                break;
            case 8:
                s = "温柔";
                break;
            case 9:
                s = "闷骚";
                break;
            case 10:
                s = "自我";
                break;
            case 11:
                s = "幽默";
                break;
            case 12:
                s = "正直";
                break;
            case 13:
                s = "讲义气";
                break;
            case 14:
                s = "孝顺";
                break;
            case 15:
                s = "勇敢";
                break;
            case 16:
                s = "有责任心";
                break;
            case 17:
                s = "好动";
                break;
            case 18:
                s = "随和";
                break;
            default:
                s = "未知";
                break;
        }
        return s;
    }

    /**
     * Codes 1 to 12 map to the twelve zodiac signs in order starting from Aries; 0 gives "未选择",
     * and any other code falls to the empty default rather than "未知".
     */
    public String getStar(int star_typeid) {
        String dataString = "";
        switch (star_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "白羊座";
                break;
            case 2:
                dataString = "金牛座";
                break;
            case 3:
                dataString = "双子座";
                break;
            case 4:
                dataString = "巨蟹座";
                break;
            case 5:
                dataString = "狮子座";
                break;
            case 6:
                dataString = "处女座";
                break;
            case 7:
                dataString = "天秤座";
                break;
            case 8:
                dataString = "天蝎座";
                break;
            case 9:
                dataString = "射手座";
                break;
            case 10:
                dataString = "摩羯座";
                break;
            case 11:
                dataString = "水瓶座";
                break;
            case 12:
                dataString = "双鱼座";
                break;
            default:
                break;
        }
        return dataString;
    }

    /**
     * Blood groups 1 to 4 are A, B, AB and O; unlike most lookups here, unmapped codes return
     * "未知".
     */
    public String getBlood(int blood_typeid) {
        String dataString;
        switch (blood_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "A";
                break;
            case 2:
                dataString = "B";
                break;
            case 3:
                dataString = "AB";
                break;
            case 4:
                dataString = "O";
                break;
            default:
                dataString = "未知";
                break;
        }
        return dataString;
    }

    /**
     * The only static lookup, so it works without a UserInfo instance; codes 1 to 12 map to
     * occupation groups and unmapped codes return an empty string.
     */
    public static String getOccupation(int occupation_typeid) {
        String dataString = "";
        switch (occupation_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "计算机/互联网/通信";
                break;
            case 2:
                dataString = "生产/工艺/制造";
                break;
            case 3:
                dataString = "商业/服务业/个体经营";
                break;
            case 4:
                dataString = "金融/银行/投资/保险";
                break;
            case 5:
                dataString = "文化/广告/传媒";
                break;
            case 6:
                dataString = "娱乐/艺术/表演";
                break;
            case 7:
                dataString = "医疗/护理/制药";
                break;
            case 8:
                dataString = "律师/法务";
                break;
            case 9:
                dataString = "教育/培训";
                break;
            case 10:
                dataString = "公务员/事业单位";
                break;
            case 11:
                dataString = "学生";
                break;
            case 12:
                dataString = "其他";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Education codes 1 to 5; any code outside 0 to 5 gives an empty string.
     */
    public String getEducation(int education_typeid) {
        String dataString = "";
        switch (education_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "初中及以下";
                break;
            case 2:
                dataString = "高中及中专";
                break;
            case 3:
                dataString = "大专";
                break;
            case 4:
                dataString = "本科";
                break;
            case 5:
                dataString = "硕士及以上";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Both the 0 case and the default leave dataString empty, so any home_province yields "";
     * getHomeCity behaves the same way.
     */
    public String getHomeProvince(int home_province) {
        String dataString = "";
        switch (home_province) {
            case 0:
                dataString = "";
                break;

            default:
                break;
        }
        return dataString;
    }

    public String getHomeCity(int home_city) {
        String dataString = "";
        switch (home_city) {
            case 0:
                dataString = "";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Income codes 1 to 5 map to fixed band labels; the bands are display text only and no
     * arithmetic is done on amounts.
     */
    public String getMonthlyIncome(int monthly_income_typeid) {
        String dataString = "";
        switch (monthly_income_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "<2000";
                break;
            case 2:
                dataString = "2000 - 5000";
                break;
            case 3:
                dataString = "5000-10000";
                break;
            case 4:
                dataString = "10000-20000";
                break;
            case 5:
                dataString = "20000以上";
                break;
            default:
                break;
        }
        return dataString;
    }

    /**
     * Codes 1 to 17 name body features; anything outside 0 to 17 gives an empty string.
     */
    public String getAttractivePart(int attractive_part_typeid) {
        String dataString = "";
        switch (attractive_part_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "笑容";
                break;
            case 2:
                dataString = "眉毛";
                break;
            case 3:
                dataString = "眼睛";
                break;
            case 4:
                dataString = "头发";
                break;
            case 5:
                dataString = "鼻梁";
                break;
            case 6:
                dataString = "嘴唇";
                break;
            case 7:
                dataString = "嘴巴";
                break;
            case 8:
                dataString = "牙齿";
                break;
            case 9:
                dataString = "颈部";
                break;
            case 10:
                dataString = "耳朵";
                break;
            case 11:
                dataString = "手";
                break;
            case 12:
                dataString = "胳膊";
                break;
            case 13:
                dataString = "胸部";
                break;
            case 14:
                dataString = "腰部";
                break;
            case 15:
                dataString = "脚";
                break;
            case 16:
                dataString = "腿";
                break;
            case 17:
                dataString = "臀部";
                break;
            default:
                break;
        }
        return dataString;
    }

    /**
     * House codes 1 to 4, with 4 meaning other; out-of-range codes give an empty string.
     */
    public String getHouse(int house_typeid) {
        String dataString = "";
        switch (house_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "已购房";
                break;
            case 2:
                dataString = "与父母同住";
                break;
            case 3:
                dataString = "租房";
                break;
            case 4:
                dataString = "其他";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Car codes: 1 has a car, 2 has none; codes outside 0 to 2 give an empty string.
     */
    public String getCar(int car_typeid) {
        String dataString = "";
        switch (car_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "有车";
                break;
            case 2:
                dataString = "没车";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Codes 1, 2 and 3 give yes, depends and no; the same three-answer layout appears in
     * getPremaritalSex and getLivewithParents.
     */
    public String getdistanceLove(int distance_love_typeid) {
        String dataString = "";
        switch (distance_love_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "能";
                break;
            case 2:
                dataString = "看情况";
                break;
            case 3:
                dataString = "不能";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Codes 1 to 9 name preferred types; outside 0 to 9 the result is empty.
     */
    public String getLovetype(int lovetype_typeid) {
        String dataString = "";
        switch (lovetype_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "成熟魅力";
                break;
            case 2:
                dataString = "落落大方";
                break;
            case 3:
                dataString = "眉清目秀";
                break;
            case 4:
                dataString = "性感妩媚";
                break;
            case 5:
                dataString = "善解人意";
                break;
            case 6:
                dataString = "雍容华贵";
                break;
            case 7:
                dataString = "活泼开朗";
                break;
            case 8:
                dataString = "娇小可爱";
                break;
            case 9:
                dataString = "温柔体贴";
                break;
            default:
                break;
        }
        return dataString;
    }

    public String getPremaritalSex(int premarital_sex_typeid) {
        String dataString = "";
        switch (premarital_sex_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "愿意";
                break;
            case 2:
                dataString = "看情况";
                break;
            case 3:
                dataString = "不愿意";
                break;
            default:
                break;
        }
        return dataString;
    }

    /**
     * Code 4 returns "未知" explicitly while other unmapped codes return an empty string, so the two
     * outcomes differ for callers comparing text.
     */
    public String getLivewithParents(int livewith_parents_typeid) {
        String dataString = "";
        switch (livewith_parents_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "能";
                break;
            case 2:
                dataString = "看情况";
                break;
            case 3:
                dataString = "不能";
                break;
            case 4:
                dataString = "未知";
                break;
            default:
                break;
        }
        return dataString;
    }

    /**
     * Codes 1 to 3: want, don't want, undecided; codes outside 0 to 3 give an empty string.
     */
    public String getWantChildren(int want_children_typeid) {
        String dataString = "";
        switch (want_children_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "想";
                break;
            case 2:
                dataString = "不想";
                break;
            case 3:
                dataString = "还没想好";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * Marital codes 1 to 4: married, unmarried, divorced, widowed; outside 0 to 4 the result is
     * empty.
     */
    public String getMaritalStatus(int marital_status_typeid) {
        String dataString = "";
        switch (marital_status_typeid) {
            case 0:
                dataString = "未选择";
                break;
            case 1:
                dataString = "已婚";
                break;
            case 2:
                dataString = "未婚";
                break;
            case 3:
                dataString = "离异";
                break;
            case 4:
                dataString = "丧偶";
                break;

            default:
                break;
        }
        return dataString;
    }

    /**
     * String.format rounds half-up to three decimals using the default locale, e.g. 1.23456 gives
     * "1.235km"; in a locale with a comma decimal separator it gives "1,235km".
     */
    public String getDistence(double distance) {
        String str = String.format("%.3fkm", distance);
        return str;
    }

    /**
     * Turns an elapsed span in seconds, passed as the argument rather than read from latelylogin,
     * into a relative-time label, choosing the largest unit whose threshold the span exceeds.
     */
    public String getLastTime(long latelylogin) {
        String s;
        // Thresholds are strict and the unit constants fit in int (a 365-day year is 31,536,000
        // s), so the products cannot overflow before widening to long. A span of exactly 3600
        // fails the hour test and shows as "60分钟前".
        if (latelylogin > 3600 * 24 * 365) {// 年
            // Integer division truncates: 90,000 s exceeds 86,400, so the day branch gives 90000 /
            // 86400 = 1 and "1天前"; a month is taken as 30 days.
            int ductime = (int) (latelylogin / (3600 * 24 * 365));
            s = ductime + "年前";
        } else if (latelylogin > 3600 * 24 * 30) {// 月
            int ductime = (int) (latelylogin / (3600 * 24 * 30));
            s = ductime + "月前";
        } else if (latelylogin > 3600 * 24) {// 天
            int ductime = (int) (latelylogin / (3600 * 24));
            s = ductime + "天前";
        } else if (latelylogin > 3600) {// 小时
            int ductime = (int) (latelylogin / 3600);
            s = ductime + "小时前";
        } else if (latelylogin > 60) {// 分钟
            int ductime = (int) (latelylogin / 60);
            s = ductime + "分钟前";
        } else {// 秒
            // Spans under 5 seconds, including zero and negative values, read as "刚刚" (just now);
            // 5 to 60 show whole seconds.
            if (latelylogin < 5) {
                s = "刚刚";
            } else {
                int ductime = (int) (latelylogin);
                s = ductime + "秒前";
            }
        }
        return s;
    }

    /**
     * Maps the exp field to levels 1 to 22 by exclusive upper bounds, so exp 20 is already level
     * 2.
     */
    public int getLevel() {
        // The starting 20 is never returned: the last branch catches every exp the others miss, so
        // each int reaches one assignment.
        int i = 20;
        // Example: exp 150 fails < 20, < 50 and < 100 and stops at < 200, giving level 4.
        if (exp < 20) {
            i = 1;
        } else if (exp < 50) {
            i = 2;
        } else if (exp < 100) {
            i = 3;
        } else if (exp < 200) {
            i = 4;
        } else if (exp < 600) {
            i = 5;
        } else if (exp < 1000) {
            i = 6;
        } else if (exp < 2000) {
            i = 7;
        } else if (exp < 4000) {
            i = 8;
        } else if (exp < 6000) {
            i = 9;
        } else if (exp < 10000) {
            i = 10;
        } else if (exp < 20000) {
            i = 11;
        } else if (exp < 50000) {
            i = 12;
        } else if (exp < 100000) {
            i = 13;
        } else if (exp < 200000) {
            i = 14;
        } else if (exp < 500000) {
            i = 15;
        } else if (exp < 1000000) {
            i = 16;
        } else if (exp < 2000000) {
            i = 17;
        } else if (exp < 5000000) {
            i = 18;
        } else if (exp < 10000000) {
            i = 19;
        } else if (exp < 20000000) {
            i = 20;
        } else if (exp < 500000000) {
            i = 21;
        } else if (exp >= 500000000) {
            i = 22;
        }
        return i;
    }

    /**
     * One entry of imagelist: an id plus original and compressed image URLs, matching the head URL
     * pair on UserInfo; the strings start null.
     */
    public static class ImageInfo {
        @Expose
        public int imageid;
        @Expose
        public String original_image_url;
        @Expose
        public String compress_image_url;
    }

}
