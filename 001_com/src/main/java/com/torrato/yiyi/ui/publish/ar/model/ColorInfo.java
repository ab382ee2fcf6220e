/*
 * Holds one color's id and title; each new instance takes the next id from a synchronized
 * class-wide counter, starting at 1.
 */
package com.torrato.yiyi.ui.publish.ar.model;

/**
 * 颜色
 * 
 */
public class ColorInfo {
    /** 主键id */
    public int id;
    /** 颜色名字 */
    public String title;
    public ColorInfo() {
        this.id = getCreateAutoIntId();
    }

    private static int createAutoIntId = 0;

    private static synchronized int getCreateAutoIntId() {
        createAutoIntId++;
        return createAutoIntId;
    }

}
