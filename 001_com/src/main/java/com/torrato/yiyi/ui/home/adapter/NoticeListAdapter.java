/*
 * Renders ArticleModel items as rows showing the title and time. convertView is reused through
 * NoticeHoloder, which injects its views and stores itself as the view's tag. Recycled views are
 * then bound without inflating again.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.model.ArticleModel;
import com.torrato.yiyi.ui.home.view.ForcedTextView;

public class NoticeListAdapter extends IBaseAdapter<ArticleModel>{

	public NoticeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHoloder holoder;
		// A fresh row gets a new holder. A recycled row's holder is read from the tag that the
		// holder constructor set.
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.uu_listview_notice_item,
					null);
			holoder = new NoticeHoloder(convertView);
		}else{
			holoder = (NoticeHoloder) convertView.getTag();
		}
		ArticleModel info = getItem(position);
		holoder.notice_title.setText(info.article_title);
		holoder.notice_time.setText(info.article_time);
		return convertView;
	}

	public class NoticeHoloder{
		public View rootView;
		/**
		 * notice_title is a ForcedTextView, so the layout's element for this id must be of that
		 * type for the injection to match.
		 */
		@ViewInject(R.id.notice_title)public ForcedTextView notice_title;
		@ViewInject(R.id.notice_time)public TextView notice_time;
		public NoticeHoloder(View rootView) {
			this.rootView = rootView;
			ViewUtils.inject(this,rootView);
			// Setting the tag here is what lets the else branch in getView find the holder again.
			rootView.setTag(this);
		}
	}
}
