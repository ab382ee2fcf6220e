/*
 * Holds one size's id and title; each new instance takes the next id from a synchronized
 * class-wide counter, starting at 1.
 */
package com.torrato.yiyi.ui.publish.ar.model;

/**
 * 尺寸
 *
 */
public class SizeInfo {
    /** 主键id */
    public int id;
    /** 尺寸名字 */
    public String title;

    public SizeInfo() {
        this.id = getCreateAutoIntId();
    }

    private static int createAutoIntId = 0;

    private static synchronized int getCreateAutoIntId() {
        createAutoIntId++;
        return createAutoIntId;
    }

}
