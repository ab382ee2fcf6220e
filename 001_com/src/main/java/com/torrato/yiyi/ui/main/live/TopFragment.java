/*
 * Top overlay of a live room that shows the host's avatar and points and, for viewers, a
 * horizontal strip of the chat group's member avatars. The arguments supply isHost and the
 * MemberModel. onViewCreated binds the views, then initView fills in the host data. Only for
 * non-hosts, initHeaderImage fetches the group members on a background thread and asks for each
 * member's avatar. The avatar URLs collect in imgList, which addImageToList and
 * deleteImageFromList change and MyAdapter reads directly, while hideWidgets and showWidgets set
 * slide animations on the two panels.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.BitmapUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.main.live.widget.CircleImageView;
import com.torrato.yiyi.ui.main.live.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class TopFragment extends Fragment {
	private static final String TAG = "TopFragment";

	/**
	 * Read from the isHost argument; when true, the viewer avatar strip is never loaded.
	 */
	private boolean isHost;
	private RelativeLayout ll;
	private LinearLayout rl;
	private CircleImageView iv_photo;
	private TextView title;
	private TextView number;
	private HorizontalListView viewerPhoto;
	/**
	 * The room's member, passed as the MemberModel argument. Its avatar, member_rec_yimi points
	 * and group id feed the header.
	 */
	private MemberModel mm;

	private BitmapUtils mBU;
	private TextView tv_yimi;
	private TextView tv_points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_top, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isHost = bundle.getBoolean("isHost");
			mm = (MemberModel) bundle.getSerializable("MemberModel");
		}
		rl = (LinearLayout) view.findViewById(R.id.rl);
		iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
		title = (TextView) view.findViewById(R.id.tv_title);
		number = (TextView) view.findViewById(R.id.tv_number);
		viewerPhoto = (HorizontalListView) view
				.findViewById(R.id.lv_viewer_photo);
		ll = (RelativeLayout) view.findViewById(R.id.ll);
		tv_yimi = (TextView) view.findViewById(R.id.tv_yimi);
		tv_points = (TextView) view.findViewById(R.id.tv_points);

		mBU = new BitmapUtils(getActivity());

		initView();
		if (!isHost) {
			initHeaderImage();
		}
	}

	private void initHeaderImage() {
		// getGroupFromServer is a blocking network call, so it runs off the main thread and the
		// avatars are asked for back on it; on failure group stays null and no avatars load.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMGroup group = null;
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(
							mm.member_groupid);
				} catch (EaseMobException e) {

				}
				// A final copy is needed for the inner Runnable. The host activity is fetched
				// once, so a detached fragment skips the UI work.
				final EMGroup found = group;
				Activity host = getActivity();
				if (found != null && host != null) {
					host.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<String> members = found.getMembers();
							for (int i = 0; i < members.size(); i++) {
								// One avatar request is made per member. Each response is appended
								// to the strip as its callback fires, so the order follows the
								// responses.
								new MemberModel().gethxavatarOP(members.get(i),
										new BaseModel.BaseModelIB() {

											@Override
											public void successful(Object data) {
												// gethxavatar answers a list of the members with
												// that chat name.
												ArrayList<String> avatars = new ArrayList<String>();
												for (MemberModel mm : (ArrayList<MemberModel>) data) {
													avatars.add(mm.member_avatar);
												}
												addImageToList(avatars);
											}

											@Override
											public void failed(ResultsModel resultsModel) {

											}

											@Override
											public void StartOp() {

											}
										});
							}
						}
					});
				}
			}
		}).start();
	}

	private void initView() {
		mBU.display(iv_photo, mm.member_avatar);
		tv_points.setText(String.valueOf(mm.member_rec_yimi));
	}

	public void hideWidgets() {
		rl.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fragment_top_upout));
		ll.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fragment_top_leftout));
	}

	public void showWidgets() {
		rl.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fragment_top_upin));
		ll.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.fragment_top_leftin));
	}

	/**
	 * Replaces the points text with a value already formatted by the caller.
	 */
	public void setYimi(String yimi) {
		tv_points.setText(yimi);
	}

	/**
	 * Avatar URLs shown in the strip. MyAdapter reads this list directly, so every change must be
	 * followed by a notify or a new adapter.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * Null until the first call that actually changes imgList; that call creates and sets the
	 * adapter, and later calls notify it.
	 */
	private MyAdapter adapter;

	// 在集合中添加图片
	public boolean addImageToList(ArrayList<String> list) {
		boolean isSuccess = false;
		// addAll returns false for an empty list, so an empty input leaves the strip untouched and
		// returns false.
		isSuccess = imgList.addAll(list);
		if (isSuccess) {
			if (adapter == null) {
				adapter = new MyAdapter();
				viewerPhoto.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		return isSuccess;
	}

	// 从集合中去除图片
	public boolean deleteImageFromList(ArrayList<String> list) {
		boolean isSuccess = false;
		// removeAll drops every occurrence of each given URL, so [a, b, a] minus [a] leaves [b]
		// and returns true. If nothing matches, it returns false and the refresh is skipped.
		isSuccess = imgList.removeAll(list);
		if (isSuccess) {
			if (imgList.isEmpty()) {
				imgList.clear();
			}
			if (adapter == null) {
				adapter = new MyAdapter();
				viewerPhoto.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		return isSuccess;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(TopFragment.this.getActivity());

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the URL; getView draws each row from imgList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, which skips findViewById, and
			// only the image URL is bound again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_topfragment_listview, null);
				holder.civ_image = (CircleImageView) convertView
						.findViewById(R.id.civ_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mBU.display(holder.civ_image, imgList.get(position));
			return convertView;
		}

	}

	class ViewHolder {
		private CircleImageView civ_image;
	}
}
