package com.torrato.yiyi.ui.mine.order.bean;

/**
 * A tab of the order and collection pagers: the code its page loads and the label it shows.
 */
public abstract class Item {
    public abstract int getCmsid();

    public abstract String getName();
}
