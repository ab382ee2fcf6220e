/*
 * Lists goods classes as plain text rows showing gc_name. getItemId gives the class's gc_id, so
 * list callbacks get the class id instead of the row position.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torrato.yiyi.model.GoodsClassModel;
import com.torrato.yiyi.ui.cart.adapter.MyBaseAdapter;

import java.util.ArrayList;

/**
 * A list of goods classes, one TextView row each; the item id is the class's gc_id.
 */
public class GoodsClassAdapter extends MyBaseAdapter<GoodsClassModel> {

    public GoodsClassAdapter(Activity context, ArrayList<GoodsClassModel> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        // For example, a row showing a class with gc_id 42 reports id 42 whatever its position.
        return list.get(position).gc_id;
    }

    @Override
    public View initView(int position, View convertView) {
        if (convertView == null) {
            // The platform's simple_list_item_1 is a single TextView, which is why the cast below
            // works on new and recycled rows.
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) convertView).setText(list.get(position).gc_name);
        return convertView;
    }
}
