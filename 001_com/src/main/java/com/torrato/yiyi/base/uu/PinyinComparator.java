package com.torrato.yiyi.base.uu;

import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.Comparator;

/**
 * Orders cities A-Z by pinyin; names that don't start with a letter (pinyin "#...") come last.
 */
public class PinyinComparator implements Comparator<City> {
    @Override
    public int compare(City lhs, City rhs) {
        String l = lhs.getPinyin() == null ? "" : lhs.getPinyin();
        String r = rhs.getPinyin() == null ? "" : rhs.getPinyin();
        boolean lOther = l.startsWith("#");
        boolean rOther = r.startsWith("#");
        // A "#" key sorts after every other key. A null pinyin counts as "" and sorts first among
        // the rest.
        if (lOther != rOther) {
            return lOther ? 1 : -1;
        }
        return l.compareTo(r);
    }
}
