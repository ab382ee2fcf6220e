/*
 * Lets the user pick a goods category through PublishTypeFragement and hands the choice back to
 * the caller. The "type" extra is passed into the fragment. When the fragment reports it has
 * finished, the chosen GoodsClassModel goes back under "info" with RESULT_OK and the activity
 * closes.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ContentView;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.ui.home.fragement.PublishTypeFragement;
import com.torrato.yiyi.ui.main.BaseActivity;

@ContentView(R.layout.yj_activity_type)
public class TypeActivity extends BaseActivity {

	GoodsClassModel mClassModel;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_activity_type);
		// getExtras() must be non-null, which the startActivity helper ensures by always putting
		// "type".
		type = this.getIntent().getExtras().getInt("type");

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_content, new PublishTypeFragement(new PublishTypeFragement.OnSelectedChangedListener() {

			@Override
			public void onChanged(int level01_index, int level02_index, int level03_index, GoodsClassModel model, String tabName) {
				ToastUtil.showToast(model.gc_name);
			}

			@Override
			public void onFinish(GoodsClassModel model) {
				ToastUtil.showToast("完成" + model.gc_name);

				mClassModel = model;
				final Intent intent = new Intent();
				intent.putExtra("info", mClassModel);
				// The caller receives the result in onActivityResult with the requestCode given to
				// startActivity.
				setResult(RESULT_OK, intent);
				finish();
			}
		}, type));
		ft.commit();
	}

	/**
	 * This launch is started for a result, so the caller has to handle the requestCode it passes.
	 */
	public static void startActivity(Activity act, int type, int requestCode) {
		Intent intent = new Intent(act, TypeActivity.class);
		intent.putExtra("type", type);
		act.startActivityForResult(intent, requestCode);
	}

}
