package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrato.yiyi.model.GoodsClassModel;

import java.util.ArrayList;

/**
 * A list of goods classes, one TextView row each; the item id is the class's gc_id.
 */
public class GoodsClassAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GoodsClassModel> list;

    public GoodsClassAdapter(Context context, ArrayList<GoodsClassModel> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<GoodsClassModel>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsClassModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).gc_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).gc_name);
        return convertView;
    }
}
