/*
 * Binds EvaluationModel entries to rows of yj_item_comment_child, showing the commenter's nick,
 * the target's nick with an "@" prefix, and the comment text. The base class calls
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it. A row tap is forwarded to
 * the OnItemClickListener given to the constructor, with null parent and view and the row position
 * passed as both position and id.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.EvaluationModel;

public class CommentChildAdapter extends IBaseAdapterOptimize<EvaluationModel,CommentChildAdapter.CommentChildHolder> {
	/**
	 * Must be non-null, because each row's click handler calls it without a check.
	 */
	private AdapterView.OnItemClickListener click;
	public CommentChildAdapter(Context context,AdapterView.OnItemClickListener onitemclick) {
		super(context);
		this.click=onitemclick;
	}

	@Override
	protected CommentChildHolder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
		CommentChildHolder holder=new CommentChildHolder(inflater.inflate(R.layout.yj_item_comment_child, parent,false));
		return holder;
	}

	@Override
	protected void onBindViewHolder(CommentChildHolder holder, EvaluationModel info, final int position) {
		holder.tv_commentToUContent1.setText(info.geval_content);
		// evaler_info and target_evaler_info are read without null checks, so every bound model
		// needs both set.
		holder.tv_commentUName1.setText(info.evaler_info.member_nick);
		holder.tv_commentToUName1.setText("@"+info.target_evaler_info.member_nick);
		// A new listener is attached on every bind because position is captured in the closure. A
		// recycled row therefore reports its current position, not the one it was first bound
		// with.
		holder.convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onItemClick(null, null, position, position);
			}
		});
	}
	public class CommentChildHolder extends YJViewHolder{

		@ViewInject(R.id.tv_commentUName1)
		private TextView tv_commentUName1;
		@ViewInject(R.id.tv_commentToUName1)
		private TextView tv_commentToUName1;
		@ViewInject(R.id.tv_commentToUContent1)
		private TextView tv_commentToUContent1;

		public CommentChildHolder(View convertView) {
			super(convertView);
			// Fills the @ViewInject fields by id from convertView. Without this call the three
			// TextViews stay null and binding throws.
			ViewUtils.inject(this,convertView);
		}
	}
}
