package com.torrato.yiyi.model;

/**
 * An exhibition: its banner, state and preface page.
 */
public class ActivityModel extends BaseModel {
    public int activity_id;
    public String activity_title;
    public String activity_banner;
    public int activity_state;
    public String activity_deurl;
}
