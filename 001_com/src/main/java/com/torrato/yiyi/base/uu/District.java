package com.torrato.yiyi.base.uu;

import java.io.Serializable;

/**
 * The district a row of the area pickers stands for: carried on the row view under R.id.TAG and
 * handed to AreaFragment.itemclick, which subclasses override.
 */
public class District implements Serializable {
}
