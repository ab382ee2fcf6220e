/*
 * Shows a painting's stored goods fields in editable text views and sends the edited values back
 * through GoodsModel.editPaintingsOnSell. onCreate reads the GoodsModel passed as "info", or uses
 * a blank one, and setTextByGoodsModel fills the views from it. Tapping the title bar's right-hand
 * text runs publish. publish checks each field in turn, stops with a toast at the first empty or
 * unparseable one, then submits with the current member's key and the model's goods_id.
 * OnClickImage opens a multi-image picker with the paths of the adapter's qualifying images and a
 * limit of imgSize.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavik.activity.ChooseActivity;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.ar.view.MyGridView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.ImageAdapter;

import java.util.ArrayList;

/**
 * 编辑绘画
 */
@ContentView(R.layout.ar_activity_painting_publish)
public class EditPaintingActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.titleView)
	private TitleView mTitleView;
	@ViewInject(R.id.tv_goodsName)
	private TextView tv_goodsName;
	@ViewInject(R.id.tv_goodsSizeW)
	private TextView tv_goodsSizeW;
	@ViewInject(R.id.tv_goodsSizeH)
	private TextView tv_goodsSizeH;
	@ViewInject(R.id.tv_goodsMaterial)
	private TextView tv_goodsMaterial;
	@ViewInject(R.id.gv_images)
	private MyGridView gv_images;
	private ImageAdapter adapter;
	@ViewInject(R.id.tv_goodsJingle)
	private TextView tv_goodsJingle;
	@ViewInject(R.id.tv_goodsPrice)
	private TextView tv_goodsPrice;
	@ViewInject(R.id.tv_presellDays)
	private TextView tv_presellDays;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	/**
	 * Upper limit on images, handed to the picker as the "imgSize" extra.
	 */
	private int imgSize = 5;

	/**
	 * Painting being edited. Its goods_id identifies the record in the edit request, while its
	 * other fields only seed the views.
	 */
	private GoodsModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		if (getIntent() != null) {
			mTitleView.setTilte("编辑绘画详情");
			// Only the edit entry point puts "info"; the flag-1 startActivity passes no "info"
			// extra, so an empty model is used instead.
			model = (GoodsModel) getIntent().getExtras().get("info");
			if (model == null) model = new GoodsModel();
			setTextByGoodsModel();
		}
		mTitleView.setTextRightEdit("确定");
		mTitleView.setOnTextRightEditLisener(this);
	}

	private void setTextByGoodsModel() {
		tv_goodsName.setText(model.goods_name);
		// goods_size is stored as "W*H"; it is split back into the width and height fields.
		String[] size = TextUtils.isEmpty(model.goods_size) ? new String[0] : model.goods_size.split("\\*");
		// Example: "60*40" gives W "60" and H "40". A value with no "*" fills only W, and an empty
		// or null size leaves both blank.
		tv_goodsSizeW.setText(size.length > 0 ? size[0] : "");
		tv_goodsSizeH.setText(size.length > 1 ? size[1] : "");
		tv_goodsMaterial.setText(model.goods_material);
		tv_goodsJingle.setText(model.goods_jingle);
		// Concatenating with an empty string turns the price into text whatever its declared type.
		tv_goodsPrice.setText(model.goods_price + "");
		tv_type.setText(model.gc_name);
		// A new ImageAdapter is attached each time the fields are filled, and OnClickImage later
		// reads its list.
		adapter=new ImageAdapter(this);
		gv_images.setAdapter(adapter);
	}

	/**
	 * Opens the screen without an "info" extra (flag 1), so onCreate falls back to a blank
	 * GoodsModel. No result is requested.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, EditPaintingActivity.class);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
	}

	/**
	 * 编辑
	 * 
	 * @param activity
	 * @param info
	 * @param requestCode
	 */
	public static void startActivity(Activity activity, GoodsModel info,
			int requestCode) {
		// Flag 2 marks the edit path. The model travels as the "info" extra, and the screen is
		// started for a result under requestCode.
		Intent intent = new Intent(activity, EditPaintingActivity.class);
		intent.putExtra("flag", 2);
		intent.putExtra("info", info);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Checks run top to bottom and return at the first failure, so each tap shows at most one
	 * validation toast and nothing is sent until every field passes.
	 */
	private void publish() {
		String goods_name = tv_goodsName.getText().toString();
		if (TextUtils.isEmpty(goods_name)) {
			ToastUtil.showToast("请输入作品名称！");
			return;
		}

		// 作品尺寸
		String strWidth = tv_goodsSizeW.getText().toString();
		String strHeight = tv_goodsSizeH.getText().toString();
		if (TextUtils.isEmpty(strWidth)) {
			ToastUtil.showToast("请输入尺寸的长！");
			return;
		} else if (TextUtils.isEmpty(strHeight)) {
			ToastUtil.showToast("请输入尺寸的宽！");
			return;
		}
		// Rebuilt in the same "W*H" form that setTextByGoodsModel splits, e.g. width "60" and
		// height "40" become "60*40".
		String goods_size = strWidth + "*" + strHeight;
		// 作品材质
		String goods_material = tv_goodsMaterial.getText().toString();
		if (TextUtils.isEmpty(goods_material)) {
			ToastUtil.showToast("请输入作品的材质！");
			return;
		}
		String goods_jingle = tv_goodsJingle.getText().toString();
		if (TextUtils.isEmpty(goods_jingle)) {
			ToastUtil.showToast("请输入作品简介！");
			return;
		}
		double goods_price = 0;
		try {
			// Any parse failure, including an empty field or text such as "12a", resets the view
			// to "0" and aborts. A later tap with that "0" passes, since zero parses.
			goods_price = Double.parseDouble(tv_goodsPrice.getText().toString());
		} catch (Exception e) {
			tv_goodsPrice.setText("0");
			ToastUtil.showToast("请输入价格！");
			return;
		}
		
		int presell_days = 0;
		try {
			// Same rule as the price: an empty or non-integer value such as "3.5" resets the field
			// to "0" and aborts.
			presell_days = Integer
					.parseInt(tv_presellDays.getText().toString());
		} catch (Exception e) {
			tv_presellDays.setText("0");
			ToastUtil.showToast("请输入预售天数！");
			return;
		}
		

		// Requires a logged-in member, because the key is read directly from getCurMember without
		// a check.
		String key = DatasStore.getCurMember().key;
		int goods_store = presell_days;// 作品库存

		// The callback only shows toasts: a completion message on success, a total/current
		// progress message while loading, and the error text on failure. The screen stays open in
		// every case.
		BaseModel.BaseModelIB2 bb = new BaseModel.BaseModelIB2() {
			
			@Override
			public void successful(Object t) {
				ToastUtil.showToast("编辑绘画完成！");
			}
			
			@Override
			public void StartOp() {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				ToastUtil.showToast("编辑绘画进度！"+total+"/"+current);
			}
			
			@Override
			public void failed(ResultsModel resultsModel) {
				ToastUtil.showToast("编辑绘画失败！"+resultsModel.getErrorMsg());
			}
		};

		// goods_id comes from the model read in onCreate, so a screen opened through the flag-1
		// entry sends whatever id a new GoodsModel holds.
		new GoodsModel().editPaintingsOnSell(key,model.goods_id, goods_store,goods_name,goods_size,goods_material,goods_jingle,presell_days,goods_price, bb);

	}

	@Override
	public void onClick(View v) {
		// Only the right-hand title text, registered in onCreate, triggers publish. Other views
		// fall through.
		switch (v.getId()) {
		case R.id.tv_Right_edit:
			publish();
			break;
		default:
			break;
		}
	}

	public String imageuri;

	/**
	 * Only non-null entries whose zhuTu is neither 0 nor -1 are passed as preselected "paths". The
	 * picker's result comes back under request code 2000.
	 */
	public void OnClickImage() {
		Intent intent = new Intent(this, ChooseActivity.class);
		ArrayList<String> paths = new ArrayList<String>();
		for (UserCarImg info : adapter.getList()) {
			if (info != null && info.zhuTu != -1 && info.zhuTu != 0) {
				paths.add(info.fileStr);
			}
		}
		intent.putExtra("isMore", true);
		intent.putExtra("paths", paths);
		intent.putExtra("imgSize", imgSize);
		startActivityForResult(intent, 2000);
	}
}
