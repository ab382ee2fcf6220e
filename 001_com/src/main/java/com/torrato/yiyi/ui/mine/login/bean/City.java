package com.torrato.yiyi.ui.mine.login.bean;

import com.torrato.yiyi.base.uu.CharacterParser;
import com.torrato.yiyi.model.MemberModel;

import java.io.Serializable;

/**
 * A row of the A-Z pickers (cities, friends). Setting the name also sets its lower-case pinyin,
 * the key the lists sort, group and search by; a name that doesn't start with a letter gets a
 * pinyin starting with "#", so every pinyin has a first character.
 */
public class City implements Serializable, Cloneable {
    private String name;
    private String pinyin;
    private String locationId;
    /** 0 item, 1 current choice ("gps"), 2 hot, 3 section header. */
    private int type;
    private MemberModel memberModel;
    public boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        String py = CharacterParser.getInstance().getSelling(name);
        // A pinyin starting with a-z is kept as it is. Anything else, including an empty pinyin,
        // gets a "#" first.
        this.pinyin = !py.isEmpty() && py.charAt(0) >= 'a' && py.charAt(0) <= 'z' ? py : "#" + py;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * This sets the key as given, without the "#" rule of setName.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MemberModel getMemberModel() {
        return memberModel;
    }

    public void setMemberModel(MemberModel memberModel) {
        this.memberModel = memberModel;
    }

    @Override
    public City clone() {
        try {
            return (City) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
