package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.ArticleModel;

import java.util.ArrayList;

/**
 * The home page's notices: title and time of each (a null list shows none).
 */
public class NoticeLsitViewAdapter extends BaseAdapter {
    private final ArrayList<ArticleModel> list;
    private final Context context;

    public NoticeLsitViewAdapter(ArrayList<ArticleModel> list, Context context) {
        this.list = list == null ? new ArrayList<ArticleModel>() : list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ArticleModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.uu_listview_notice_item, null);
        }
        ArticleModel info = list.get(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(info.article_title);
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(info.article_time);
        return convertView;
    }
}
