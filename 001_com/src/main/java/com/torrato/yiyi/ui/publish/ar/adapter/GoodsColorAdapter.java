/*
 * Shows each color entry as a row with its title in an editable field and a button that removes
 * the entry. A removal hands the item to the ColorChangeListener first, then drops it from the
 * adapter's list and redraws.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.ui.publish.ar.model.ColorInfo;

public class GoodsColorAdapter extends IBaseAdapter<ColorInfo> {

    private ColorChangeListener changeListener;

    public GoodsColorAdapter(Context context, ColorChangeListener changeListener) {
        super(context);
        this.changeListener = changeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder and view are inflated on every call and convertView is ignored, so no row
        // state carries over between items.
        ColorHoloder holoder = new ColorHoloder();
        View view = holoder.rootView;

        holoder.et_title.setText(getItem(position).title);

        holoder.te_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the position captured at bind time. Each removal
                // redraws the list, so later rows rebind with their new positions.
                ColorInfo info = getItem(position);
                // The listener receives the item while it is still in the adapter's list.
                changeListener.onRemove(info);
                remove(info);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public interface ColorChangeListener {
        void onRemove(ColorInfo info);
    }

    private class ColorHoloder {
        @ViewInject(R.id.tv_add)
        private TextView te_add;
        @ViewInject(R.id.tv_title)
        private EditText et_title;

        private View rootView = null;

        public ColorHoloder() {
            rootView = View.inflate(mContext, R.layout.ar_item_color_or_size, null);
            ViewUtils.inject(this, rootView);
        }
    }
}
