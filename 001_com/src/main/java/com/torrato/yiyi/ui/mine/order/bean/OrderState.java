/*
 * Wraps an order-state label and code as an Item, returning the code from getCmsid and the label
 * from getName.
 */
package com.torrato.yiyi.ui.mine.order.bean;

public class OrderState extends Item {
    private String oName;
    /// 订单状态
    private int ostate;

    public OrderState(String name, int ostate) {
        this.oName = name;
        this.ostate = ostate;
    }

    @Override
    public int getCmsid() {
        return ostate;
    }

    @Override
    public String getName() {
        return oName;
    }
}
