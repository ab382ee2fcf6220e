/*
 * Binds comment rows: author avatar, sex and VIP icons, nickname, career, time and text, plus up
 * to three reply slots under each comment. A single click listener per row turns taps on the reply
 * button, the view-all link and each reply slot into calls on the optional
 * OnItemChildClickListener. Each call carries the row position and, for replies, the index in
 * responds. The slots show replies 0 and 1 and the last reply, and the third slot reports that
 * same last index when tapped.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.MemberModel;

import java.util.List;

public class CommentAdapter extends IBaseAdapterOptimize<EvaluationModel, CommentAdapter.CommentHolder> {

	private OnItemChildClickListener childClickListener;
	// 用来帮助加载图片的
	private BitmapUtils mBitmapUtils;

	/**
	 * May be left unset; taps are then ignored.
	 */
	public void setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}

	public CommentAdapter(Context context) {
		super(context);
		// Uses mContext from the superclass, so it is created after super.
		mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	protected CommentHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
		return new CommentHolder(inflater.inflate(R.layout.yj_item_comment, parent,false));
	}

	@Override
	protected void onBindViewHolder(CommentHolder holder, EvaluationModel info, final int position) {
		MemberModel model = info.evaler_info;
		// With no author info, the avatar, icons, name and career are left untouched.
		if (model != null) {
			// 加载头像
			mBitmapUtils.display(holder.iv_userImg,model.member_avatar);
			// 设置性别图标
			if (1 ==model.member_sex) {
				// member_sex 1 picks the women icon; any other value picks the men icon.
				holder.sexIcon.setImageResource(R.drawable.wu_icon_women);
			} else {
				holder.sexIcon.setImageResource(R.drawable.wu_icon_men);
			}
			// 判断是否是vip会员
			if (model.member_is_vip == 1) {
				// The VIP icon is visible only for member_is_vip 1 and is set back to GONE
				// otherwise, since views are reused.
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}

			holder.tv_userName.setText(model.member_nick);
			holder.tv_userMiaoShu.setText(model.member_career);
		}
		holder.tv_commentTime.setText(info.geval_addtime);
		holder.tv_commentContent.setText(info.geval_content);

		// The reply slots depend only on responds.
		holder.setCommentChild(info.responds);

		// Created on each bind, so it captures this row's position and info.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_commentHUiFu:
					if (childClickListener != null) {
						childClickListener.onMailHuiFu(position);
					}
					break;
				case R.id.tv_commentToAll:
					if (childClickListener != null) {
						childClickListener.onChildViewToChildAll(position);
					}
					break;
				case R.id.ll_comment1:
					if (childClickListener != null) {
						childClickListener.onClildHuiFu(position, 0);
					}
					break;
				case R.id.ll_comment2:
					if (childClickListener != null) {
						childClickListener.onClildHuiFu(position, 1);
					}
					break;
				case R.id.ll_comment3:
					if (childClickListener != null) {
						// The third slot shows the last reply, so its index is responds.size() -
						// 1; with 5 replies it reports 4.
						childClickListener.onClildHuiFu(position, info.responds.size() - 1);
					}
					break;
				default:
					break;
				}
			}
		};
		holder.tv_commentHUiFu.setOnClickListener(onClickListener);
		holder.tv_commentToAll.setOnClickListener(onClickListener);
		holder.ll_comment1.setOnClickListener(onClickListener);
		holder.ll_comment2.setOnClickListener(onClickListener);
		holder.ll_comment3.setOnClickListener(onClickListener);
		holder.iv_userImg.setOnClickListener(onClickListener);
	}

	/**
	 * Every callback receives the adapter position of the tapped row.
	 */
	public interface OnItemChildClickListener {
		/**
		 * childIndex is the index in responds of the reply shown in the tapped slot.
		 */
		public void onClildHuiFu(int position, int childIndex);// 子View ;
																// childIndex:在responds中的下标

		public void onChildViewToChildAll(int position);// 子查看全部

		public void onMailHuiFu(int position);// 主评论回复按钮
	}

	public static class CommentHolder extends YJViewHolder {

		@ViewInject(R.id.iv_userImg)
		private ImageView iv_userImg;
		@ViewInject(R.id.sexIcon)
		private ImageView sexIcon;
		@ViewInject(R.id.vipIcon)
		private ImageView vipIcon;
		@ViewInject(R.id.tv_userName)
		private TextView tv_userName;
		@ViewInject(R.id.tv_userMiaoShu)
		private TextView tv_userMiaoShu;
		@ViewInject(R.id.tv_commentHUiFu)
		private TextView tv_commentHUiFu;
		@ViewInject(R.id.tv_commentTime)
		private TextView tv_commentTime;
		@ViewInject(R.id.tv_commentContent)
		private TextView tv_commentContent;

		@ViewInject(R.id.ll_comment1)
		private LinearLayout ll_comment1;
		@ViewInject(R.id.ll_comment2)
		private LinearLayout ll_comment2;
		@ViewInject(R.id.ll_comment3)
		private LinearLayout ll_comment3;
		@ViewInject(R.id.tv_commentUName1)
		private TextView tv_commentUName1;
		@ViewInject(R.id.tv_commentToUName1)
		private TextView tv_commentToUName1;
		@ViewInject(R.id.tv_commentToUContent1)
		private TextView tv_commentToUContent1;
		@ViewInject(R.id.tv_commentUName2)
		private TextView tv_commentUName2;
		@ViewInject(R.id.tv_commentToUName2)
		private TextView tv_commentToUName2;
		@ViewInject(R.id.tv_commentToUContent2)
		private TextView tv_commentToUContent2;
		@ViewInject(R.id.tv_commentUName3)
		private TextView tv_commentUName3;
		@ViewInject(R.id.tv_commentToUName3)
		private TextView tv_commentToUName3;
		@ViewInject(R.id.tv_commentToUContent3)
		private TextView tv_commentToUContent3;
		@ViewInject(R.id.tv_commentToAll)
		private View tv_commentToAll;

		public CommentHolder(View convertView) {
			super(convertView);
			ViewUtils.inject(this, convertView);
		}

		/**
		 * Fills the three slots from the start and end of the list. Example: 2 replies show slots
		 * 1 and 2 with no view-all; 3 replies show all three, with slot 3 at index 2; 5 replies
		 * show indexes 0, 1 and 4 plus the view-all link, leaving 2 and 3 unshown. Each reply
		 * shown reads both evaler_info and target_evaler_info.
		 */
		public void setCommentChild(List<EvaluationModel> models) {
			if (models == null || models.size() == 0) {
				ll_comment1.setVisibility(View.GONE);
				ll_comment2.setVisibility(View.GONE);
				ll_comment3.setVisibility(View.GONE);
				tv_commentToAll.setVisibility(View.GONE);
			} else {
				int size = models.size();

				// View-all appears only when there are more replies than the three slots.
				if (size > 3) {
					tv_commentToAll.setVisibility(View.VISIBLE);
				} else {
					tv_commentToAll.setVisibility(View.GONE);
				}

				if (size >= 3) {
					EvaluationModel model = models.get(models.size() - 1);
					tv_commentToUContent3.setText(model.geval_content);
					tv_commentUName3.setText(model.evaler_info.member_nick);
					tv_commentToUName3.setText("@" + model.target_evaler_info.member_nick);
					ll_comment3.setVisibility(View.VISIBLE);
				} else {
					ll_comment3.setVisibility(View.GONE);
				}

				if (size >= 2) {
					EvaluationModel model = models.get(1);
					tv_commentToUContent2.setText(model.geval_content);
					tv_commentUName2.setText(model.evaler_info.member_nick);
					tv_commentToUName2.setText("@" + model.target_evaler_info.member_nick);
					ll_comment2.setVisibility(View.VISIBLE);
				} else {
					ll_comment2.setVisibility(View.GONE);
				}

				if (size >= 1) {
					EvaluationModel model = models.get(0);
					tv_commentToUContent1.setText(model.geval_content);
					tv_commentUName1.setText(model.evaler_info.member_nick);
					tv_commentToUName1.setText("@" + model.target_evaler_info.member_nick);
					ll_comment1.setVisibility(View.VISIBLE);
				} else {
					ll_comment1.setVisibility(View.GONE);
				}

			}
		}
	}
}
