/*
 * Serializable bundle of search filters that SearchActivity fills and passes to the result screens
 * through Intent extras. The constructors with zero or one argument leave the prices and city at
 * -1 and the keywords and times at null.
 */
package com.torrato.yiyi.ui.home;

import java.io.Serializable;

public class SearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public SearchInfo() {
		super();
	}

	public SearchInfo(int typeIndex) {
		super();
		this.typeIndex = typeIndex;
	}

	public SearchInfo(int typeIndex, String key_words, int gc_id, double goods_price_low, double goods_price_up, int city_id, String time_begin, String time_end) {
		super();
		this.typeIndex = typeIndex;
		this.key_words = key_words;
		this.gc_id = gc_id;
		this.goods_price_low = goods_price_low;
		this.goods_price_up = goods_price_up;
		this.city_id = city_id;
		this.time_begin = time_begin;
		this.time_end = time_end;
	}

	/**
	 * SearchResultActivity uses this value to index its four-entry title array, so it has to be
	 * between 0 and 3 there.
	 */
	public int typeIndex;
	public String key_words = null;
	/**
	 * SearchActivity sends a SearchInfo with gc_id 0 to the exhibition search and any other value
	 * to SearchResultActivity.
	 */
	public int gc_id;
	public double goods_price_low = -1;
	public double goods_price_up = -1;
	public int city_id = -1;

	public String time_begin = null;

	public String time_end = null;
}
