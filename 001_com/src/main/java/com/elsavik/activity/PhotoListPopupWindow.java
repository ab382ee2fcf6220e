/*
 * Drop-down popup that lists albums in a ListView inflated from photo_list_pop, full width, 450 dp
 * tall and with a translucent dark backdrop. The caller passes the item-click listener to the
 * constructor and supplies the adapter later through setAdapter. Releasing a touch above the
 * list's top edge dismisses the popup.
 */
package com.elsavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrato.yiyi.R;

import org.droidparts.util.ResourceUtils;

@SuppressLint("InflateParams")
public class PhotoListPopupWindow extends PopupWindow {
	private View mMenuView;
	public ListView mListView;

	public PhotoListPopupWindow(Activity context, AdapterView.OnItemClickListener listener) {
		super(context);
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed because the popup has no container yet; the view becomes its content
		// below.
		mMenuView = mLayoutInflater.inflate(R.layout.photo_list_pop, null);
		mListView = (ListView) mMenuView.findViewById(R.id.listview);
		mListView.setOnItemClickListener(listener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ResourceUtils.dpToPx(context, 450));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// The list's top is in the root view's coordinates, like event.getY(): with the
				// list at 120 px, a release at y = 40 dismisses the popup.
				int height = mMenuView.findViewById(R.id.listview).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed, including ones that do not dismiss.
				return true;
			}
		});

	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mListView.setOnItemSelectedListener(listener);
	}
}
