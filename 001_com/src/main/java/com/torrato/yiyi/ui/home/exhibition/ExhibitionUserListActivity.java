/*
 * Shows the works belonging to one activity in a pull-to-refresh list, and opens a detail screen
 * when a row is tapped. startActivity puts the ActivityModel under "info", and onCreate reads it
 * back before initView runs, so mActivityModel is set by the time the first request is built.
 * initView wires the adapter, the row taps and the refresh listeners, then calls updateData for
 * the first load. Each updateData call asks GoodsModel for the works of
 * mActivityModel.activity_id. Its callback hands the result to the adapter and resets the list's
 * refresh and load-more indicators.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.pullwall.xlistview.XListView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.home.painting.PaintingAdapter;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;

@ContentView(R.layout.yj_activity_exhibition_userlist)
public class ExhibitionUserListActivity extends BaseActivity {

	/**
	 * The extras key "info" must match the key onCreate reads.
	 */
	public static void startActivity(Context c, ActivityModel model) {
		Intent intent = new Intent(c, ExhibitionUserListActivity.class);
		intent.putExtra("info", model);
		c.startActivity(intent);
	}

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	private PaintingAdapter adapter;
	private ActivityModel mActivityModel;
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The activity must be started with an "info" extra, as startActivity does. Without any
		// extras, getExtras() returns null and this line fails.
		mActivityModel = (ActivityModel) getIntent().getExtras().get("info");
		initView();
	}

	private void initView() {
		adapter = new PaintingAdapter(this, 0);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is cast to GoodsModel, and its gc_id_1 is passed along with the
				// item itself.
				DetailsActivity.startActivity(ExhibitionUserListActivity.this, (GoodsModel) adapter.getItem(position), ((GoodsModel) adapter.getItem(position)).gc_id_1);
			}
		});
		xlistview.setPullRefreshEnable(true);
		// Load-more starts disabled, and every successful response turns it off again, so
		// refreshes drive the requests after the first load.
		xlistview.setPullLoadEnable(false);
		xlistview.setAdapter(adapter);
		// A fully transparent selector hides the default highlight on a pressed row.
		xlistview.setSelector(new ColorDrawable(0x00000000));
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page one and disables load-more until the response
				// arrives.
				currentPage = 1;
				xlistview.setPullLoadEnable(false);
				updateData();
			}
			@Override
			public void onLoadMore() {
				currentPage++;
				updateData();
			}
		});
		updateData();
	}

	private void updateData() {

		BaseModel.BaseModelIB callBack = new BaseModel.BaseModelIB() {
			@SuppressWarnings("unchecked")
			@Override
			public void successful(Object obj) {
				ArrayList<GoodsModel> listsTemp = (ArrayList<GoodsModel>) obj;
				// When StringUtil.isEmpty reports no items, an "all loaded" toast is shown, but
				// the result is still handed to the adapter below.
				if (StringUtil.isEmpty(listsTemp) ) {
					ToastUtil.showToast("已加载全部");
					xlistview.stopLoadMore();
				}
				adapter.setLists(listsTemp);
				adapter.notifyDataSetChanged();
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				xlistview.setPullLoadEnable(false);
				xlistview.setRefreshTime();
			}
			@Override
			public void failed(ResultsModel resultsModel) {
				// A failure only shows the server's error message and stops both indicators, so
				// the list keeps whatever it showed before.
				ToastUtil.showToast("获取服务器数据失败" + resultsModel.getErrorMsg());
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
			}
			@Override
			public void StartOp() {
			}
		};
		Log.e("ExhibitionUserListActivity", mActivityModel.activity_id + "");
		new GoodsModel().getWorksList(mActivityModel.activity_id, callBack);
		
	}

}
