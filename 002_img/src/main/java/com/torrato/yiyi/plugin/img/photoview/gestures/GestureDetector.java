package com.torrato.yiyi.plugin.img.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势检测器接口
 */
public interface GestureDetector {
	/**
	 * 设置手势监听器
	 */
	public void setOnGestureListener(OnGestureListener listener);

	/**
	 * 检查当前手势追踪器是否正在缩放
	 */
	public boolean isScaling();

	/**
	 * 触摸事件订阅函数
	 */
	public boolean onTouchEvent(MotionEvent ev);
}
