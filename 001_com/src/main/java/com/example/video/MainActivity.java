/*
 * Picker screen that lists every video in the device's external media store in a grid and returns
 * the tapped one to its caller. onCreate reads the title, file path and duration from each row
 * into VideoInfo objects, hands them to VideoAdapter and registers itself as the click listener.
 * onItemClick puts the chosen VideoInfo in the result intent and finishes.
 */
package com.example.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.torrato.yiyi.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnItemClickListener {

	private GridView gv_video;
	private VideoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_activity_video);
		gv_video = (GridView) findViewById(R.id.gv_video);

		adapter = new VideoAdapter(this, gv_video);
		ContentResolver cr = this.getContentResolver();
		// No projection, selection or sort order is given, so all columns of all external video
		// rows come back in the provider's default order.
		Cursor query = cr.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null,
				null,
				null,
				null);

		System.out.println(query.getCount());

		List<VideoInfo> videoinfo = new ArrayList<VideoInfo>();
		while (query.moveToNext()) {
			VideoInfo vi = new VideoInfo();
			vi.name = query.getString(query
					.getColumnIndex(MediaStore.Video.Media.TITLE));
			vi.path = query.getString(query
					.getColumnIndex(MediaStore.Video.Media.DATA));
			vi.time = query.getLong(query
					.getColumnIndex(MediaStore.Video.Media.DURATION));

			videoinfo.add(vi);
		}
		System.out.println(videoinfo.size());

		adapter.setLists(videoinfo);

		gv_video.setAdapter(adapter);

		System.out.println(adapter.getCount() + "ww");

		gv_video.setOnItemClickListener(this);
	}

	/**
	 * Starts this picker for a result; the caller reads the selection from the "info" extra in
	 * onActivityResult.
	 */
	public static void startActivity(Activity act, int requestCode) {
		Intent i = new Intent(act, MainActivity.class);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		System.out.println("您选者的是" + adapter.getItem(position));

		VideoInfo videoInfo = adapter.getItem(position);

		Intent i = new Intent();
		// VideoInfo is Serializable, which lets the whole object travel as an intent extra.
		i.putExtra("info", videoInfo);
		setResult(RESULT_OK, i);

		finish();
	}
}
