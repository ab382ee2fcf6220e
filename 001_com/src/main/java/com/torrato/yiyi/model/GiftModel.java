/*
 * Plain data holder for a gift and its sender, with a constructor for the four core gift fields.
 */
package com.torrato.yiyi.model;

public class GiftModel extends BaseModel {
	public String gift_name;
	public String gift_HXname;
	public int gift_image;
	public int gift_per_coin;
	public int gift_lianfa;
	public int gift_lianfa_start;
	public int gift_lianfa_end;
	public String lianfa_hash;
	public int play_rec_yiyi;
	public String HX_userName;
	public String member_avatar;
	public String member_nick;
	public String fangjian_state;

	public GiftModel() {
		super();
	}

	/**
	 * Sets only these four fields; every other field keeps its Java default of null or 0.
	 */
	public GiftModel(String gift_name, String gift_HXname, int gift_image, int gift_per_coin) {
		super();
		this.gift_name = gift_name;
		this.gift_HXname = gift_HXname;
		this.gift_image = gift_image;
		this.gift_per_coin = gift_per_coin;
	}
}
