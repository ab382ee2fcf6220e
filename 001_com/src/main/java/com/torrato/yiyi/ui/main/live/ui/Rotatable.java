package com.torrato.yiyi.ui.main.live.ui;

 /**
  * Implemented by views that take a new orientation, with or without animation.
  */
 public interface Rotatable {
    void setOrientation(int orientation, boolean animation);
}
