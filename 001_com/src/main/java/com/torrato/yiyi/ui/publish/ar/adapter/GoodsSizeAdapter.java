/*
 * Shows each size entry as a row with an editable title and a remove button, in the same way as
 * the color list. On removal, the SizeChangeListener is told first, then the entry is dropped and
 * the list redrawn.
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
import com.torrato.yiyi.ui.publish.ar.model.SizeInfo;

public class GoodsSizeAdapter extends IBaseAdapter<SizeInfo> {

    private SizeChangeListener changeListener;

    public GoodsSizeAdapter(Context context, SizeChangeListener changeListener) {
        super(context);
        this.changeListener = changeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated for every row instead of reusing convertView.
        SizeHoloder holoder = new SizeHoloder();
        View view = holoder.rootView;


        holoder.et_title.setText(getItem(position).title);


        holoder.te_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound; the redraw after each
                // removal rebinds rows with fresh positions.
                SizeInfo info = getItem(position);
                changeListener.onRemove(info);
                remove(info);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public interface SizeChangeListener {
        void onRemove(SizeInfo info);
    }

    private class SizeHoloder {
        @ViewInject(R.id.tv_add)
        private TextView te_add;
        @ViewInject(R.id.tv_title)
        private EditText et_title;

        private View rootView = null;

        public SizeHoloder() {
            rootView = View.inflate(mContext, R.layout.ar_item_color_or_size, null);
            ViewUtils.inject(this, rootView);
        }
    }
}
