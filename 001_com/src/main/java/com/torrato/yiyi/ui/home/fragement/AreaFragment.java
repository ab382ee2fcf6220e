/*
 * Provides a city picker that fetches every city from AreaModel, lists them through
 * LocationAdapter, and lets a letter side bar jump to the first row for a letter. While a letter
 * is touched, a floating overlay window shows it and hides again after a delay. The fetch starts
 * in onCreate, but the progress bar and list it updates are bound in init, so the callback relies
 * on init having run first. A tapped row's District is passed to itemclick, which subclasses
 * override to react to the choice.
 */
package com.torrato.yiyi.ui.home.fragement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.uu.CharacterParser;
import com.torrato.yiyi.base.uu.District;
import com.torrato.yiyi.base.uu.LetterListView;
import com.torrato.yiyi.base.uu.PinyinComparator;
import com.torrato.yiyi.base.yangji.BaseFragment;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaFragment extends BaseFragment {

	private LetterListView letterList;
	private TextView overlay;
	private ProgressBar progressBar;
	private ListView mCityList;

	/**
	 * Maps each letter to its first row. It comes from the adapter once the data arrives and is
	 * null before that.
	 */
	private HashMap<String, Integer> alphaIndexer;

	private Handler handler;
	private OverlayThread overlayThread;
	private CharacterParser characterParser;

	private WindowManager windowManager;

	private PinyinComparator pinyinComparator;
	/**
	 * Survives reloads, because a successful fetch clears it and refills it.
	 */
	private ArrayList<AreaModel> amList = new ArrayList<AreaModel>();
	private LocationAdapter mLocationAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		districtList();
	};

	public void onDestroy() {
		// The overlay is a separate window added through WindowManager in initOverlay, so it must
		// be removed explicitly when the fragment is destroyed.
		windowManager.removeView(overlay);
		super.onDestroy();
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

	}

	@SuppressLint("InflateParams")
	private void initOverlay() {

		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window cannot be touched or focused, so touches pass through to the list
		// beneath while a letter is shown.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
		@SuppressLint("NewApi")
		@Override
		public void onTouchingLetterChanged(final String s) {

			// A letter that has an entry scrolls the list to that row. "热门" has no entry of its
			// own and scrolls to the top.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityList.setSelection(position);
			} else if ("热门".equals(s)) {
				mCityList.setSelection(0);
			}
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide before posting a new one means quick letter changes keep
			// the overlay visible until 1500 ms after the last one.
			handler.removeCallbacks(overlayThread);
			// hide the letter overlay again after a short delay
			handler.postDelayed(overlayThread, 1500);
		}

	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// GONE also drops the overlay from layout, unlike the INVISIBLE state it was created
			// in.
			overlay.setVisibility(View.GONE);

		}

	}

	private void districtList() {
		AreaModel am = new AreaModel();
		am.getAllCities(new BaseModel.BaseModelIB() {

			@Override
			public void StartOp() {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void successful(Object obj) {
				// Both callbacks hide the spinner and show the list, so a failure leaves an empty
				// list rather than a spinner that never stops.
				progressBar.setVisibility(View.GONE);
				mCityList.setVisibility(View.VISIBLE);
				ArrayList<AreaModel> area = (ArrayList<AreaModel>) obj;
				// Clearing first means a repeated fetch replaces the cities instead of appending
				// duplicates.
				amList.clear();
				amList.addAll(area);
				setAdapter();
			}

			@Override
			public void failed(ResultsModel resultsModel) {
				progressBar.setVisibility(View.GONE);
				mCityList.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * A new adapter is built for each load, and alphaIndexer is re-read from it so that letter
	 * positions match the rows now shown.
	 */
	private void setAdapter() {
		mLocationAdapter = new LocationAdapter(getActivity(), amList);
		mCityList.setAdapter(mLocationAdapter);
		alphaIndexer = mLocationAdapter.getAlphaIndexer();
	}

	/**
	 * Called when a district is selected; subclasses override to handle it.
	 */
	public void itemclick(District info) {
	}

	protected void setListener() {
		letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
	    mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The District is read from the row view's tag under R.id.TAG, not from the
				// adapter by position.
				District citysel = (District) view.getTag(R.id.TAG);
				
			    AreaFragment.this.itemclick(citysel);
				
			}
		});
		
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.uu_fragment_city, null);
	}

	@Override
	protected void init() {
		ViewUtils.inject(this, mRootView);
		letterList = (LetterListView) findViewById(R.id.letterListView);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mCityList = (ListView) findViewById(R.id.city_list);
		// Listeners are installed before the handler and overlay exist. They only use those
		// objects once a letter is touched, after init has finished.
		setListener();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		initViews();

	}

	@Override
	protected CharSequence getTitle() {
		return null;
	}

}
