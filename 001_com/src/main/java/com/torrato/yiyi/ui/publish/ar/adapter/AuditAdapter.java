/*
 * Binds goods entries to list rows showing a checkbox, name, author, publish time, price and
 * image, and keeps each row's checked state on the GoodsModel itself. A tap on the checkbox writes
 * its state back into the item's isChecked field and then calls onChange on the registered
 * OnSelectedChangeListener. A tap on the edit label reports the row position through onEditGoods.
 * selectAll and clearSelectAll set the flag on every item and redraw, and getSelect collects the
 * checked items. A listener must be registered before the user taps a row, because both click
 * paths call it without a null check.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapterOptimize;
import com.torrato.yiyi.model.GoodsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuditAdapter extends IBaseAdapterOptimize<GoodsModel, AuditAdapter.AuditHoloder> {

    BitmapUtils bitmapUtils;
    /**
     * The shared universal-image-loader instance is initialised in the constructor, but the rows
     * here load their pictures through bitmapUtils.
     */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = ImageLoader.getInstance();
    private OnSelectedChangeListener changeListener;

    public AuditAdapter(Context context) {
        super(context);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .build();
        imageLoader.init(config);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    protected AuditHoloder onCreateViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new AuditHoloder(inflater.inflate(R.layout.ar_item_audit, parent, false));
    }

    @Override
    protected void onBindViewHolder(AuditHoloder holder, final GoodsModel info, final int position) {
        System.out.println(info.isChecked);
        // The checkbox is set from the model on every bind, so a recycled row never keeps the
        // previous item's check state.
        holder.cb_goods.setChecked(info.isChecked);

        holder.tv_goodsName.setText(info.goods_name);
        holder.tv_userName.setText("作者:  " + info.member_nick);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd , HH:mm");
        // goods_addtime is read as whole seconds and multiplied by 1000 for Date's milliseconds,
        // so "1500000000" becomes 1500000000000 ms. A non-numeric or null value makes parseLong
        // throw. The result is formatted in the device's default time zone.
        String date = sdf.format(new Date(Long.parseLong(info.goods_addtime) * 1000));
        holder.tv_publishTime.setText("发布时间:  " + date);

        holder.tv_goodsPrice.setText("￥" + info.goods_price);

        bitmapUtils.display(holder.iv_goodsImg, info.goods_image_url);

        // One listener serves both views and tells them apart by id. The checkbox id updates the
        // model, and any other id (the edit label) asks for editing. It uses the position captured
        // at bind time.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cb_goods) {
                    CheckBox cb = (CheckBox) v;
                    // The checkbox is read after the click has toggled it, so the model matches
                    // what the user sees before onChange runs.
                    getItem(position).isChecked = cb.isChecked();
                    changeListener.onChange();
                } else {
                    changeListener.onEditGoods(position);
                }
            }
        };

        holder.cb_goods.setOnClickListener(clickListener);
        holder.tv_goodsEdit.setOnClickListener(clickListener);

    }

    /**
     * Returns a new list in adapter order, so changing it leaves the adapter untouched. The list
     * is empty when nothing is checked.
     */
    public List<GoodsModel> getSelect() {
        List<GoodsModel> infos = new ArrayList<GoodsModel>();
        for (GoodsModel info : getList()) {
            if (info.isChecked) {
                infos.add(info);
            }
        }
        return infos;
    }


    public void selectAll() {
        for (GoodsModel info : getList()) {
            info.isChecked = true;
        }
        // Redraws so visible rows rebind and show the new flags; onChange is not called here.
        notifyDataSetChanged();
    }

    public void clearSelectAll() {
        for (GoodsModel info : getList()) {
            info.isChecked = false;
        }
        notifyDataSetChanged();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.changeListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onChange();

        void onEditGoods(int position);
    }

    /**
     * These fields are filled by ViewUtils.inject from the annotated ids in the ar_item_audit
     * layout.
     */
    public class AuditHoloder extends IBaseAdapterOptimize.YJViewHolder {

        @ViewInject(R.id.cb_goods)
        private CheckBox cb_goods;
        @ViewInject(R.id.iv_goodsImg)
        private ImageView iv_goodsImg;
        @ViewInject(R.id.tv_goodsName)
        private TextView tv_goodsName;
        @ViewInject(R.id.tv_userName)
        private TextView tv_userName;
        @ViewInject(R.id.tv_publishTime)
        private TextView tv_publishTime;
        @ViewInject(R.id.tv_goodsPrice)
        private TextView tv_goodsPrice;
        @ViewInject(R.id.tv_goodsEdit)
        private TextView tv_goodsEdit;

        public AuditHoloder(View convertView) {
            super(convertView);
            ViewUtils.inject(this, convertView);
        }

    }

}
