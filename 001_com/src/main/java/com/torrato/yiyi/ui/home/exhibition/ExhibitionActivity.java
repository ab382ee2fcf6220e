/*
 * Two-tab screen for past and current exhibitions. Tapping either tab label recolors both labels,
 * shows that tab's marker view and layout, and hides the other tab's pair. onCreate runs initView
 * before initData and before setting the adapter, because both need the views looked up there. No
 * tab click is simulated at startup, so the first state is whatever the layout declares.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionActivity extends BaseActivity implements View.OnClickListener {

	List<ActivityModel> list = new ArrayList<>();

	private TextView exhbition_past, exhbition_now;
	/**
	 * Markers toggled between VISIBLE and INVISIBLE. INVISIBLE keeps their layout space, so the
	 * tab row does not shift.
	 */
	private TextView exhbition_past_write, exhbition_now_write;
	private LinearLayout exhbition_past_layout, exhbition_now_layout;
	private ListView lv_past_exhbition;

	TitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_exhibition);
		initView();
		// Registers this activity as the click listener for both tab labels.
		initData();

		// The adapter is built from the application context rather than the activity.
		ExhibitionlListViewAdapter adapter = new ExhibitionlListViewAdapter(getApplicationContext());
		lv_past_exhbition.setAdapter(adapter);

	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.changeTitleType(false);
		titleView.setImageResourceRight(R.drawable.shop);

		exhbition_past = (TextView) findViewById(R.id.exhbition_past);
		exhbition_now = (TextView) findViewById(R.id.exhbition_now);
		exhbition_past_write = (TextView) findViewById(R.id.exhbition_past_write);
		exhbition_now_write = (TextView) findViewById(R.id.exhbition_now_write);
		exhbition_past_layout = (LinearLayout) findViewById(R.id.exhbition_past_layout);
		exhbition_now_layout = (LinearLayout) findViewById(R.id.exhbition_now_layout);
		lv_past_exhbition = (ListView) findViewById(R.id.lv_past_exhbition);

	}

	private void initData() {
		exhbition_past.setOnClickListener(this);
		exhbition_now.setOnClickListener(this);
	}

	/*
	 * 方法，点击切换
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the two label ids are registered, so the default branch is a no-op.
		switch (v.getId()) {
		case R.id.exhbition_past:
			// The first color marks the active tab label and the second the inactive one. The now
			// branch applies them in reverse.
			exhbition_past.setTextColor(Color.parseColor("#221713"));
			exhbition_now.setTextColor(Color.parseColor("#4D4D4D"));
			exhbition_past_write.setVisibility(View.VISIBLE);
			exhbition_now_write.setVisibility(View.INVISIBLE);
			exhbition_past_layout.setVisibility(View.VISIBLE);
			// Unlike the markers, the inactive content layout uses GONE, so it takes no space.
			exhbition_now_layout.setVisibility(View.GONE);
			break;
		case R.id.exhbition_now:
			exhbition_now.setTextColor(Color.parseColor("#221713"));
			exhbition_past.setTextColor(Color.parseColor("#4D4D4D"));
			exhbition_past_write.setVisibility(View.INVISIBLE);
			exhbition_now_write.setVisibility(View.VISIBLE);
			exhbition_past_layout.setVisibility(View.GONE);
			exhbition_now_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
