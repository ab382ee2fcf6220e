/*
 * A LinearLayout that inflates its own layout around an AutomatchListView and lists an order's
 * goods with image, name, author, size, material, duration, quantity and price. Callers fill it
 * through initData, which replaces the contents of the list the adapter was built on and records
 * the order and whether rows open details. Tapping any row opens GoodsModelDetailActivity for the
 * whole stored order, not the tapped item, and only while isOrder is true.
 */
package com.torrato.yiyi.ui.mine.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class AutomatchGoodsModel extends LinearLayout {
    private ListAdapter adapter;
    private AutomatchListView listview;
    /**
     * The same list instance is handed to ListAdapter, so it must be changed in place (clear and
     * addAll), never reassigned, or the adapter would keep showing the old list.
     */
    private List<GoodsModel> datas = new ArrayList<GoodsModel>();
    OrderModel model;

    /**
     * Stays true until initData sets it; it decides whether row taps open the detail screen.
     */
    private boolean isOrder = true;

    public AutomatchGoodsModel(Context context) {
        this(context, null);
    }

    public AutomatchGoodsModel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's views as children, so initUI can find
        // the list immediately afterwards.
        inflate(context, R.layout.automatch_goodsmodel, this);
        initUI();

    }

    /**
     * memberModels must not be null, since addAll dereferences it; isOrder and model are only read
     * on a click, so setting them after the refresh is enough.
     */
    public void initData(List<GoodsModel> memberModels, OrderModel model, boolean isOrder) {
        datas.clear();
        datas.addAll(memberModels);
        adapter.notifyDataSetChanged();
        this.isOrder = isOrder;
        this.model = model;
    }

    private void initUI() {
        listview = (AutomatchListView) findViewById(R.id.automatchListView);

        adapter = new ListAdapter(getContext(), datas);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is ignored: the detail screen always receives the order stored by
                // initData.
                if (isOrder) {
                    GoodsModelDetailActivity.startActivity(getContext(), model);
                }
            }
        });
    }

    private class ListAdapter extends ArrayAdapter<GoodsModel> {
        private Context mContext;

        public ListAdapter(Context context, List<GoodsModel> objects) {
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsModel item = getItem(position);
            // Recycled rows are reused, so every view below is set or hidden on each pass and no
            // text from a previous item stays visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wu_activity_order_items, null);
            }
            ImageView mt_userImg = (ImageView) convertView.findViewById(R.id.mt_userImg);
            TextView mt_cp = (TextView) convertView.findViewById(R.id.mt_cp);
            TextView mt_zz = (TextView) convertView.findViewById(R.id.mt_zz);
            TextView mt_cc = (TextView) convertView.findViewById(R.id.mt_cc);
            TextView mt_cz = (TextView) convertView.findViewById(R.id.mt_cz);
            TextView mt_sc = (TextView) convertView.findViewById(R.id.mt_sc);
            TextView mt_sl = (TextView) convertView.findViewById(R.id.mt_sl);
            TextView mt_jg = (TextView) convertView.findViewById(R.id.mt_jg);
            // Picasso shows the placeholder while the image loads and the failure drawable if
            // loading fails.
            Picasso.with(getContext()).load(item.goods_image_url).placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure).
                    into(mt_userImg);

            mt_cp.setText(item.goods_name);
            // The author line uses INVISIBLE and keeps its space, while the optional lines below
            // use GONE and collapse.
            if (item.member_nick == null) {
                mt_zz.setVisibility(View.INVISIBLE);
            } else {
                mt_zz.setText("作者：" + item.member_nick);
                mt_zz.setVisibility(View.VISIBLE);
            }

            // Size is hidden when empty or null, but material and duration are hidden only when
            // null, so an empty string still shows the label.
            if (StringUtil.isEmpty(item.goods_size)) {
                mt_cc.setVisibility(GONE);
            } else {
                mt_cc.setText("尺寸：" + item.goods_size);
                mt_cc.setVisibility(VISIBLE);
            }

            if (item.goods_material == null) {
                mt_cz.setVisibility(GONE);
            } else {
                mt_cz.setText("材质：" + item.goods_material);
                mt_cz.setVisibility(VISIBLE);
            }

            if (item.goods_video_time == null) {
                mt_sc.setVisibility(GONE);
            } else {
                mt_sc.setText("时长：" + item.goods_video_time);
                mt_sc.setVisibility(VISIBLE);
            }
            mt_sl.setText("数量：" + item.goods_num);
            mt_jg.setText("价格：" + item.goods_pay_price);
            return convertView;
        }
    }
}
