/*
 * Fills notice rows with each ArticleModel's article_title and article_time. Recycled rows are
 * reused and refilled.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.ArticleModel;
import com.torrato.yiyi.ui.cart.adapter.MyBaseAdapter;

import java.util.ArrayList;

/**
 * The home page's notices: title and time of each (a null list shows none).
 */
public class NoticeLsitViewAdapter extends MyBaseAdapter<ArticleModel> {

    /**
     * The list comes first here, the reverse of MyBaseAdapter's order, and is passed on in that
     * order.
     */
    public NoticeLsitViewAdapter(ArrayList<ArticleModel> list, Activity context) {
        super(context, list);
    }

    @Override
    public View initView(int position, View convertView) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.uu_listview_notice_item, null);
        }
        // Both text fields are set on every call, so a recycled row does not keep the old notice.
        ArticleModel info = list.get(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(info.article_title);
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(info.article_time);
        return convertView;
    }
}
