/*
 * Dialog anchored to the bottom of the screen, offering camera, album and cancel buttons for
 * adding a picture. The constructor inflates the layout, wires all three buttons to onClick and
 * sizes the window through initWindow. onClick forwards camera and album taps to the
 * DialogListener, and every button dismisses the dialog, including cancel.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrato.yiyi.R;

/**
 * 发布图片时选择相册或者拍照的dialog
 */
public class MyDialog extends Dialog implements android.view.View.OnClickListener {
	DialogListener mDialogListener;
	
	/**
	 * linstener is stored as given and called without a null check, so callers must pass a
	 * non-null listener before camera or album can be tapped.
	 */
	public MyDialog(Context context,DialogListener linstener) {
		super(context,R.style.CustomDialog);
		mDialogListener = linstener;
		View contentView = View.inflate(getContext(), R.layout.dialog_camera, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_xiangce).setOnClickListener(this);
		findViewById(R.id.btn_cleaer).setOnClickListener(this);
		initWindow() ;
	}
	
	@SuppressLint("InlinedApi")
	void initWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager m = getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Gives a full-width, content-height window, held at the bottom edge by the gravity set
		// above.
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(p);
		onWindowAttributesChanged(p);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:// 拍照
			mDialogListener.onCamera();
			dismiss();
			break;
		case R.id.btn_xiangce:// 相册
			mDialogListener.onAlbum();
			dismiss();
			break;
		case R.id.btn_cleaer:// 取消
			dismiss();
			break;
		default:
			break;
		}

	}
	
	public interface DialogListener{
		/**
		 * 拍照
		 */
		public void onCamera();
		
		/**
		 * 相册
		 */
		public void onAlbum();
	}
}
