/*
 * Price and stock for one spec choice; Gson skips the transient colorId and sizeId.
 */
package com.torrato.yiyi.model;

public class GoodsSpec extends BaseModel {
	public String spec_name;
	public String spec_value_name;
	public String color = "";
	public String size = "";
	public String goods_price = "0";
	public String goods_storage = "0";
	public transient int colorId;
	public transient int sizeId;
}
