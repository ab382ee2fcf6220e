package com.torrato.yiyi.plugin.img.photoview.gestures;

/**
 * 手势操作监听接口
 */
public interface OnGestureListener {

	/**
	 * 在拖动视图时回调
	 * @param dx 在x轴方向上移动的间距
	 * @param dy 在y轴方向上移动的间距
	 */
	public void onDrag(float dx, float dy);

	/**
	 * 在缩放过程中调用
	 * @param scaleFactor 缩放因子的绝对值
	 * @param focusX x轴焦点
	 * @param focusY y轴焦点
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);

	/**
	 * 当抛出捕捉到的事件时调用
	 * @param startX 发生x轴上抛时的位置
	 * @param startY 发生y轴上抛时的位置
	 * @param velocityX x轴上的速度
	 * @param velocityY y轴上的速度
	 */
	public void onFling(float startX, float startY, float velocityX, float velocityY);
}
