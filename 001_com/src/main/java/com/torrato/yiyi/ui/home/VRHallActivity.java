/*
 * Shows VR exhibitions as a grid of banner images. Each onResume requests the list of type 2
 * through VrExhibitionModel, with a loading dialog shown at the start of the request and dismissed
 * on success or failure. A non-empty result becomes a new grid adapter, and tapping a cell opens
 * VRDetailsActivity for that exhibition.
 */
package com.torrato.yiyi.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.MyNoScrollGridView;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.common.widgets.adapter.CommonListAdapter;
import com.torrato.yiyi.common.widgets.adapter.ViewHolder;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.VrExhibitionModel;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_vrhall)
public class VRHallActivity extends BaseActivity {

	private static final String TAG = "VRHallActivity";

	@ViewInject(R.id.titleView)
	private TitleView titleView;

	@ViewInject(R.id.gridview)
	private MyNoScrollGridView gridview;

	private BitmapUtils mBTM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// One BitmapUtils is created per activity and reused for every banner the adapter binds.
		mBTM = new BitmapUtils(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is fetched again on every resume, so coming back from the details screen
		// reloads the grid.
		intiView();
	}

	private void intiView() {
		VrExhibitionModel vrModel = new VrExhibitionModel();
		vrModel.vrexhibition_listWithtype(2, new BaseModel.BaseModelIB() {

			@Override
			public void successful(Object o) {

				// The callback result is treated as an ArrayList of VrExhibitionModel. An empty
				// list only shows a toast and keeps any adapter set earlier.
				ArrayList<VrExhibitionModel> vrList = (ArrayList<VrExhibitionModel>) o;
				if (!vrList.isEmpty()) {
					initAdapter(vrList);
					Log.d(TAG, vrList.size() + "");
				} else {
					ToastUtil.showToast("没有数据");
				}

				dismissdialog();
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				dismissdialog();
				ToastUtil.showToast(resultsModel.getErrorMsg());
			}

			@Override
			public void StartOp() {
				showDialog("正在加载...");
			}
		});
	}

	private void initAdapter(final ArrayList<VrExhibitionModel> vrList) {
		// Each successful load installs a new adapter over the list it received.
		gridview.setAdapter(new CommonListAdapter<VrExhibitionModel>(this, R.layout.item_vrhall_gridview, vrList) {

			@Override
			public void convert(ViewHolder holder, VrExhibitionModel vrM, int position) {
				ImageView iv_img = (ImageView) holder.findViewById(R.id.iv_img);
				mBTM.display(iv_img, vrM.vrexhibition_banner);
				Log.d(TAG, vrM.vrexhibition_banner);
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same vrList that this adapter was built from, so the
				// tapped cell and the model that is opened match.
				VRDetailsActivity.startActivity(VRHallActivity.this, vrList.get(position));
			}
		});
	}

}
