/*
 * Hosts a PublishTypeFragement for choosing a goods category, then forwards the chosen category's
 * gc_id to the next screen and closes. The "type" extra set by startActivity goes to the fragment
 * and also picks the route. Types 0 and 2 open WebviewActivity with that type, and any other value
 * opens VideoSelectedActivity with a fixed 1.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lidroid.xutils.view.annotation.ContentView;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.ui.home.fragement.PublishTypeFragement;
import com.torrato.yiyi.ui.main.BaseActivity;

@ContentView(R.layout.yj_activity_type)
public class GoodsTypeActivity extends BaseActivity {
	GoodsClassModel classModel;
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here directly, because ViewUtils.inject, which reads @ContentView, is
		// not called in this class.
		setContentView(R.layout.yj_activity_type);
		type=getIntent().getExtras().getInt("type");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_content, new PublishTypeFragement(new PublishTypeFragement.OnSelectedChangedListener() {
			
			@Override
			public void onFinish(GoodsClassModel model) {
				classModel=model;
				if(type==0||type==2){
			        WebviewActivity.startActivity(GoodsTypeActivity.this,type, model.gc_id);
					finish();
				}else{
					VideoSelectedActivity.startActivity(GoodsTypeActivity.this,1,classModel.gc_id);
					finish();
				}
			}
			
			@Override
			public void onChanged(int level01_index, int level02_index,int level03_index, GoodsClassModel model, String tabName) {
				
			}
		}, type));
		ft.commit();
	}
	public static void startActivity(Activity act,int type){
		Intent intent=new Intent(act, GoodsTypeActivity.class);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}
}
