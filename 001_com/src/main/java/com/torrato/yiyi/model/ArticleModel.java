package com.torrato.yiyi.model;

/**
 * A notice: its title, time and web page.
 */
public class ArticleModel extends BaseModel {
    public int article_id;
    public String article_title;
    public String article_time;
    public String article_url;
}
