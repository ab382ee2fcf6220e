/*
 * Renders one row per store on the pre-order screen: the store avatar and name, a nested list of
 * that store's cart items, the freight charge, the item count and the subtotal. getView takes the
 * StoreModel at the position from mlist and matches its store_id against the separately supplied
 * freightList to get the freight text. Each nested list gets its own PreOrderGoodsAdapter.
 */
package com.torrato.yiyi.ui.home.purchase.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.StoreModel;

import java.util.ArrayList;

public class PreOrderListViewAdapter extends ListViewBaseAdapter<StoreModel> {
    /**
     * Freight entries are looked up here by store_id. When this list is null, getView shows a
     * toast instead of setting a freight value.
     */
    private ArrayList<StoreModel> freightList;

    public PreOrderListViewAdapter(ArrayList<StoreModel> mlist, Activity mContext, ArrayList<StoreModel> freightList) {
        super(mlist, mContext);
        this.freightList = freightList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.tht_item_cart_order, null);
        MyViewHolder holder = new MyViewHolder(view);
        StoreModel storeModel = mlist.get(position);
        BitmapUtils bu = new BitmapUtils(mContext);
        bu.display(holder.img, storeModel.store_avatar);
        // The nested goods list gets a new adapter on every call because the row view itself is
        // freshly inflated.
        holder.goodsListView.setAdapter(new PreOrderGoodsAdapter(storeModel.cart_list, mContext));
        holder.storeName.setText(storeModel.store_name);
        // The linear scan stops at the first entry whose store_id equals this store's. With no
        // match, the freight view keeps the layout's default text. A null list raises the toast
        // once per getView call, which means once for each row drawn.
        if (freightList != null) {
            for (StoreModel temp : freightList) {
                if (temp.store_id == storeModel.store_id) {
                    holder.freight.setText(String.format("运费：¥%s", temp.store_freight));
                    break;
                }
            }
        } else {
            ToastUtil.showToast("返回的运费为空！");
        }
        // The count uses %d and the subtotal %.2f, so 3 items and 45.5 show as "共3件" and
        // "小计：¥45.50".
        holder.goodsNum.setText(String.format("共%d件", storeModel.store_goods_sum));
        holder.storeSum.setText(String.format("小计：¥%.2f", storeModel.store_goods_total));
        return view;
    }

    private class MyViewHolder {
        @ViewInject(R.id.iv_store_icon)
        ImageView img;
        @ViewInject(R.id.tv_store_name)
        TextView storeName;
        @ViewInject(R.id.lv_order_list)
        AutomatchListView goodsListView;
        @ViewInject(R.id.tv_store_freight)
        TextView freight;
        @ViewInject(R.id.tv_store_num)
        TextView goodsNum;
        @ViewInject(R.id.tv_store_sum)
        TextView storeSum;

        public MyViewHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }
}
