/*
 * Holds a third-party user profile: id, names, location, description, links, gender, several
 * counts and a set of boolean settings. StatusEntity describes one posted status with its ids,
 * reply targets, counts and text. No field of WbUserEntity has that type, so the nested class
 * stands on its own.
 */
package com.netease.newapp.common.entity.tokenother;

public class WbUserEntity {

    public long id;
    public String screen_name;
    public String name;
    public String province;
    public String city;
    public String location;
    public String description;
    public String url;
    public String profile_image_url;
    public String domain;
    public String gender;
    public int followers_count;
    public int friends_count;
    public int statuses_count;
    public int favourites_count;
    public String created_at;
    public boolean following;
    public boolean allow_all_act_msg;
    public boolean geo_enabled;
    public boolean verified;
    public String verified_reason;
    public boolean follow_me;
    public int online_status;
    public int bi_followers_count;
    public boolean allow_all_comment;
    public String avatar_large;


    /**
     * Static, so it has no link to an outer instance; id and mid are longs while the reply target
     * ids are strings.
     */
    public static class StatusEntity {

        public String created_at;
        public long id;
        public long mid;
        public boolean favorited;
        public boolean truncated;
        public String in_reply_to_status_id;
        public String in_reply_to_user_id;
        public String in_reply_to_screen_name;
        public int reposts_count;
        public int comments_count;
        public String annotations;
        public String source;
        public String geo;
        public String text;
    }
}
