package com.torrato.yiyi.base.wu.view;

/**
 * Allows for an {@link PagerAdapter} to supply a {@link Drawable} icon resource to be used when displaying the title.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages that icons are supplied for.
     */
    int getCount();
}
