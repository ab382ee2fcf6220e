/*
 * Lists goods specs as numbered rows showing color, size, and editable price and stock. Edits are
 * written back into the GoodsSpec models through TextChage watchers. Each edit replaces
 * goods_price or goods_storage with the field's whole current text, so the models hold whatever
 * the user last typed.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.model.GoodsSpec;

public class GoodsSpecAdapter extends IBaseAdapter<GoodsSpec> {
    public GoodsSpecAdapter(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the watchers added below sit on new EditTexts
        // rather than piling up on recycled ones.
        convertView = View.inflate(mContext, R.layout.ar_item_goodsspec, null);

        GoodsSpecHoloder holoder = new GoodsSpecHoloder();
        ViewUtils.inject(holoder, convertView);

        GoodsSpec info = getItem(position);

        // The row number is the position plus one, so the first spec shows "1".
        holoder.tv_gsBianHao.setText(new StringBuilder().append(position + 1).toString());

        // StringBuilder.append writes a null color or size as the text "null".
        holoder.tv_gsColor.setText(new StringBuilder().append(info.color).toString());
        holoder.tv_gsSize.setText(new StringBuilder().append(info.size).toString());

        holoder.tv_gsPrice.setText(new StringBuilder().append(info.goods_price).toString());
        holoder.tv_gsCount.setText(new StringBuilder().append(info.goods_storage).toString());


        // The watchers are added after setText, so filling the fields does not trigger a
        // write-back into the model.
        holoder.tv_gsPrice.addTextChangedListener(new TextChage(holoder.tv_gsPrice, info, true));
        holoder.tv_gsCount.addTextChangedListener(new TextChage(holoder.tv_gsColor, info, false));
        return convertView;
    }

    /**
     * Each watcher is tied to one GoodsSpec, and isPrice picks which of its two fields an edit
     * overwrites.
     */
    public class TextChage implements TextWatcher {
        private TextView tv;
        private GoodsSpec info;
        private boolean isPrice;

        public TextChage(TextView tv, GoodsSpec info, boolean isPrice) {
            this.tv = tv;
            this.info = info;
            this.isPrice = isPrice;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged acts. The model takes the full text, which is an empty string
            // when the field is cleared.
            if (isPrice) {
                info.goods_price = s.toString();
            } else {
                info.goods_storage = s.toString();
            }
        }
    }

    public class GoodsSpecHoloder {
        @ViewInject(R.id.tv_gsBianHao)
        private TextView tv_gsBianHao;
        @ViewInject(R.id.tv_gsColor)
        private TextView tv_gsColor;
        @ViewInject(R.id.tv_gsSize)
        private TextView tv_gsSize;
        @ViewInject(R.id.tv_gsPrice)
        private EditText tv_gsPrice;
        @ViewInject(R.id.tv_gsCount)
        private EditText tv_gsCount;
    }

}
