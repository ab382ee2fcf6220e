package com.torrato.yiyi.ui.mine.login.bean;

import java.io.Serializable;

/**
 * A row of a letter-indexed list: a name and its pinyin, whose first letter names the section.
 */
public class City implements Serializable {
    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
