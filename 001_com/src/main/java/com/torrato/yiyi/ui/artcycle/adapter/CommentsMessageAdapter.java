/*
 * Builds one list row for each CommentsModel, taking most of its content from the trace attached
 * to it. The row shows the author header, the time, the comment text, one preview image, a type
 * label and up to three nested comment lines. getView creates or reuses a row through ViewHolder
 * and hands each nested comment to tvfillUi. tvfillUi builds the line text and passes it to
 * tvFill, which adds a clickable TextView, and picFill adds the preview image. Clicks are reported
 * to the ItemListener given to the constructor or start other activities. Because rows are
 * recycled, each dynamic container is emptied before it is filled again.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DateTimeUtils;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.base.wu.util.ImagesBrowerUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.artcycle.ArtcycleItemActivity;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CommentsMessageAdapter extends ArrayAdapter<CommentsModel> {

	private LayoutInflater mInflater;

	/**
	 * Can be null; every click handler checks it before calling.
	 */
	ItemListener itemListener;

	public interface ItemListener {

		/**
		 * comment_id is 0 when the whole trace is opened from mf_feed, and the nested comment's id
		 * when one of its lines is tapped.
		 */
		void showFeed(int traceId, int comment_id);

	}

	public CommentsMessageAdapter(Context context,
			List<CommentsModel> chatMessages, ItemListener itemListener) {
		// The resource id is 0 because getView always inflates wu_activity_message_item itself.
		super(context, 0, chatMessages);
		mInflater = LayoutInflater.from(context);
		this.itemListener = itemListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentsModel pbean = getItem(position);
		// trace_info is dereferenced without a check, so every item needs one.
		final DynamicLogModel bean = pbean.trace_info;
		ViewHolder vh;
		// A view without a holder tag cannot be reused, so a fresh row is inflated and tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.wu_activity_message_item,
					parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.ms_layout.removeAllViews();

		// Without member info the header views are reset so the recycled row shows no stale user.
		if (bean.trace_member_info != null) {
			Picasso.with(getContext()).load(bean.trace_member_info.member_avatar)
					.placeholder(R.drawable.wu_ic_pic_normal)
					.error(R.drawable.wu_image_download_failure)
					.into(vh.mt_userImg);
			vh.mt_name.setText(bean.trace_member_info.member_nick);
			vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
			// A member_sex of 1 selects the women icon, and any other value selects the men icon.
			if (1 == bean.trace_member_info.member_sex) {
				vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
			} else {
				vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
			}
			// City and career are joined by four spaces and parsed as HTML. Java string
			// concatenation turns a null field into the text "null".
			vh.mt_des.setText(Html.fromHtml(bean.trace_member_info.member_cityname + "    "
					+ bean.trace_member_info.member_career));
		} else {
			Picasso.with(getContext()).cancelRequest(vh.mt_userImg);
			vh.mt_userImg.setImageResource(R.drawable.wu_ic_pic_normal);
			vh.mt_name.setText("");
			vh.mt_usersex.setBackgroundResource(0);
			vh.mt_des.setText("");
		}

		// comment_addtime is treated as epoch milliseconds. A value of 0 leaves mf_time unchanged.
		if (0 != pbean.comment_addtime) {
			vh.mf_time.setText(DateTimeUtils.Datetime2String(new Date(
					pbean.comment_addtime), 4));
		}

		// When StringUtil.isEmpty reports no text, the content view is removed from the layout
		// rather than shown blank.
		if (!StringUtil.isEmpty(pbean.comment_content)) {
			vh.mc_content.setText(pbean.comment_content);
			vh.mc_content.setVisibility(View.VISIBLE);
		} else {
			vh.mc_content.setVisibility(View.GONE);
		}

		// Show only the first non-empty image as a preview
		vh.mc_Img.setVisibility(View.GONE);
		vh.mc_Img.removeAllViews();
		// A trace_from of 6 takes images from trace_images, 7 or 8 take them from
		// goods_info.images, and any other value shows no image. The loop stops at the first
		// non-empty path.
		if (bean.trace_from == 6) {
			if (bean.trace_images != null) {
				for (String top_img_path : bean.trace_images) {
					if (!StringUtil.isEmpty(top_img_path)) {
						picFill(top_img_path, vh.mc_Img);
						vh.mc_Img.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		} else if (bean.trace_from == 7 || bean.trace_from == 8) {
			if (bean.goods_info != null) {
				if (bean.goods_info.images != null) {
					for (String top_img_path : bean.goods_info.images) {
						if (!StringUtil.isEmpty(top_img_path)) {
							picFill(top_img_path, vh.mc_Img);
							vh.mc_Img.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		}
		// The listener is attached even when mc_Img is GONE, but a hidden view gets no clicks.
		// When it is visible, a tap opens every image from the same source, empty paths included,
		// not just the one in the preview.
		vh.mc_Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> picList = new ArrayList<String>();
				if (bean.trace_from == 6) {
					if (bean.trace_images != null) {
						picList.addAll(bean.trace_images);
					}
				}
				if (bean.trace_from == 7 || bean.trace_from == 8) {
					if (bean.goods_info != null) {
						if (bean.goods_info.images != null) {
							picList.addAll(bean.goods_info.images);
						}
					}
				}
				ImagesBrowerUtil.imageshow(picList, getContext());
			}
		});

		// The label is cleared first, so trace_from values other than 7 and 8 show no label.
		vh.mt_namefrom.setText("");
		switch (bean.trace_from) {
		case 7:
			vh.mt_namefrom.setText("分享了一个链接");
			break;
		case 8:
			vh.mt_namefrom.setText("收藏了一个作品");
			break;
		}

		// With more than three comments, show the first two and the last one
		vh.ms_more.setVisibility(View.GONE);
		vh.ms_layout.removeAllViews();
		vh.ms_layoutl.removeAllViews();
		if (bean.trace_comments != null) {
			// With five comments, ms_more becomes visible, indexes 0 and 1 go into ms_layout and
			// index 4 goes into ms_layoutl. With three comments, all three go into ms_layout.
			if (bean.trace_comments.size() > 3) {
				vh.ms_more.setVisibility(View.VISIBLE);
			}
			if (bean.trace_comments.size() <= 3) {
				for (CommentsModel beanm : bean.trace_comments) {
					tvfillUi(beanm, vh.ms_layout, bean);
				}
			} else {
				tvfillUi(bean.trace_comments.get(0), vh.ms_layout, bean);
				tvfillUi(bean.trace_comments.get(1), vh.ms_layout, bean);
				tvfillUi(bean.trace_comments.get(bean.trace_comments.size() - 1),
						vh.ms_layoutl, bean);
			}
		}

		vh.ms_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getContext(),
						ArtcycleItemActivity.class);
				// The trace is handed over by assigning the static DynamicLogAdapter.bean before
				// the activity starts; the Intent carries no extras.
				DynamicLogAdapter.bean = bean;
				getContext().startActivity(intent);

			}
		});

		vh.mt_userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mineHomePage = new Intent(getContext(),
						MineHomePageActivity.class);
				mineHomePage.putExtra("member_id", bean.trace_memberid);
				// Like the header, member info is only passed on when present.
				if (bean.trace_member_info != null) {
					mineHomePage.putExtra("bean",bean.trace_member_info.toJson());
				}
				getContext().startActivity(mineHomePage);
			}
		});

		vh.mf_feed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemListener) {
					// Passes 0 as comment_id to mean the trace itself rather than one comment.
					itemListener.showFeed(
							bean.trace_id, 0);
				}
			}
		});

		return convertView;
	}

	/**
	 * Builds "nick:content", or "nick:targetNick content" when the comment answers another member.
	 * For example, author A answering B with "hi" gives "A:B hi". Comments without author info are
	 * skipped, and a null nick becomes the text "null".
	 */
	private void tvfillUi(CommentsModel model, LinearLayout ms_layout,
			DynamicLogModel bean) {
		if (model != null) {
			if (model.trace_comments_member_info != null) {
				String msgc = new StringBuilder(
						String.valueOf(model.trace_comments_member_info.member_nick))
						.append(":").append(model.comment_content).toString();
				if (model.target_comment_member_info != null) {
					msgc = new StringBuilder(
							String.valueOf(model.trace_comments_member_info.member_nick))
							.append(":")
							.append(model.target_comment_member_info.member_nick)
							.append(" ").append(model.comment_content)
							.toString();
				}
				tvFill(
						msgc,
						ms_layout,
						model.comment_id,
						bean.trace_id,
						model.trace_comments_member_info,
						model.target_comment_member_info);
			}
		}
	}

	/**
	 * Null members are dropped from keyBeans before the text goes to LinkModule.linkText, so a
	 * comment with no target passes only its author. The new TextView is appended to layout, which
	 * getView has already emptied.
	 */
	public void tvFill(String msg, LinearLayout layout, final int comment_id,
			final int trace_id, MemberModel... keyBeans) {
		List<MemberModel> dList = new ArrayList<MemberModel>();
		for (MemberModel model : keyBeans) {
			if (model != null) {
				dList.add(model);
			}
		}
		TextView text = new TextView(getContext());
		LinkModule.linkText(msg, text, dList, getContext());
		// Text size is given in scaled pixels.
		text.setTextSize(13);
		text.setPadding(2, 2, 2, 2);
		layout.addView(text);
		text.setBackgroundResource(R.drawable.list_selector);
		// A tap reports both the trace id and this comment's id, so the listener can focus on the
		// comment.
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != itemListener) {
					itemListener.showFeed(trace_id, comment_id);
				}
			}
		});
	}

	/**
	 * Clears layout first, so the container never holds more than one image. The image is 240
	 * pixels high with its width wrapping the content. TableRow.LayoutParams extends
	 * LinearLayout.LayoutParams, so the LinearLayout accepts them.
	 */
	public void picFill(String cover_path, LinearLayout layout) {
		layout.removeAllViews();
		final ImageView img = new ImageView(getContext());
		img.setAdjustViewBounds(true);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 240);
		layoutParams.setMargins(5, 5, 5, 5);
		img.setLayoutParams(layoutParams);
		img.setEnabled(false);
		layout.addView(img);
		// Hidden until the image has loaded
		img.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(cover_path, img,
				ImageUtil.noneOptions(R.drawable.pictures_no),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					// On failure the image stays GONE, so the container takes no visible space for
					// it even though getView has made the container visible.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						img.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Each field is filled by the generated CommentsMessageAdapter$ViewHolder$$ViewInjector from
	 * the id in its annotation.
	 */
	static class ViewHolder {
		@InjectView(R.id.mf_feed)
		TextView mf_feed;
		@InjectView(R.id.mt_name)
		TextView mt_name;
		@InjectView(R.id.mt_usersex)
		ImageView mt_usersex;
		@InjectView(R.id.ms_more)
		TextView ms_more;
		@InjectView(R.id.mt_userImg)
		ImageView mt_userImg;
		@InjectView(R.id.ms_layoutl)
		LinearLayout ms_layoutl;
		@InjectView(R.id.mc_content)
		TextView mc_content;
		@InjectView(R.id.mt_namefrom)
		TextView mt_namefrom;
		@InjectView(R.id.ms_layout)
		LinearLayout ms_layout;
		@InjectView(R.id.mc_Img)
		LinearLayout mc_Img;
		@InjectView(R.id.mt_des)
		TextView mt_des;
		@InjectView(R.id.mf_time)
		TextView mf_time;
		@InjectView(R.id.ms_content)
		TextView ms_content;

		/**
		 * The holder is created only for a freshly inflated row, and getView stores it as that
		 * row's tag.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
