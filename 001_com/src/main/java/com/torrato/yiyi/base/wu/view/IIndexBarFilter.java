/*
 * Receives index-bar selections: touch Y, the section's list position, and its label text.
 */
package com.torrato.yiyi.base.wu.view;

public interface IIndexBarFilter {
    void filterList(float sideIndexY, int currentSectionPosition, String previewText);
}
