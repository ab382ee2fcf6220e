package com.torrato.yiyi.ui.main.live;

/**
 * Constants for the live-streaming screens: Intent extra keys and fixed streaming settings.
 */
public class Config {
	/**
	 * The Intent extra keys must match between the activity that puts a value and the one that
	 * reads it.
	 */
	public static final String EXTRA_KEY_GROUPID = "extra_key_groupid";
	public static final String EXTRA_KEY_LIVESHOWMODEL = "extra_key_liveshowmodel";
	/**
	 * Video encoding level used for streaming.
	 */

	public static final int ENCODING_LEVEL = 1;
	/**
	 * Screen orientation. 1 represents portrait.
	 *
	 */
	public static final int SCREEN_ORIENTATION = 1;
	/**
	 * Enable image filter.
	 *
	 */
	public static final boolean FILTER_ENABLED = false;
	/**
	 * Debug mode.
	 *
	 */
	public static final boolean DEBUG_MODE = false;

	/**
	 * Message for changing the encoding orientation while a stream is running: it takes effect
	 * only after streaming is stopped and started again.
	 */
	public static final String HINT_ENCODING_ORIENTATION_CHANGED = "Encoding orientation had been changed. Stop streaming "
			+ "first and restart streaming will take effect";


}
