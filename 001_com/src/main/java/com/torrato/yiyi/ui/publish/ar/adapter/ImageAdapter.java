/*
 * Grid adapter over UserCarImg items that sizes each cell as a square taken from the screen width.
 * After each removal it appends a null entry to the list if none is present. Cells are inflated
 * from item_menu and hold a MenuHolder in their tag.
 */
package com.torrato.yiyi.ui.publish.ar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.IBaseAdapter;
import com.torrato.yiyi.ui.publish.ar.UserCarImg;

public class ImageAdapter extends IBaseAdapter<UserCarImg> {
    private int itemWidth = 0;
    private int itemHeight = 0;
    private BitmapUtils mImageLoader;

    public ImageAdapter(Context context) {
        super(context);
        mImageLoader = new BitmapUtils(context);

        // The cell side is half of the screen width left after 75dp. For example, 1080 px at
        // density 3 gives (1080 - 225) / 2 = 427. The width comes from the system display metrics,
        // while dpToPx may use the context's.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels - dpToPx(75)) / 2;

        // 配置图片加载的图片大小
        mImageLoader.configDefaultBitmapMaxSize(itemWidth, itemHeight);
        // Width and height take the same value, so each cell is square.
        itemWidth = width;
        itemHeight = width;
    }

    /**
     * After removing by index, a null is appended only when the list holds none, so repeated
     * removals do not stack up nulls.
     */
    @Override
    public void remove(int index) {
        super.remove(index);
        if (!getList().contains(null)) {
            getList().add(null);
        }
    }

    @Override
    public void remove(UserCarImg t) {
        super.remove(t);
        if (t != null)
            if (!getList().contains(null)) {
                getList().add(null);
            }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A view is inflated and sized only when none is recycled; a recycled view keeps its
        // square layout params and holder tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_menu, null);

            AbsListView.LayoutParams al = new AbsListView.LayoutParams(itemWidth, itemHeight);

            convertView.setLayoutParams(al);
            convertView.setTag(new MenuHolder(convertView));
        }


        MenuHolder tag = (MenuHolder) convertView.getTag();
        UserCarImg item = getItem(position);

        return convertView;
    }

    /**
     * Converts dp to pixels, truncating toward zero. It falls back to the system resources when
     * the adapter has no context.
     */
    public int dpToPx(float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, r.getDisplayMetrics());
    }


    class MenuHolder {

        @ViewInject(R.id.iv_photo)
        public ImageView iv_photo;

        @ViewInject(R.id.iv_delete)
        public View v_delete;

        @ViewInject(R.id.tv_addImageMain)
        public TextView tv_addImageMain;

        @ViewInject(R.id.pb_isUpload)
        public View pb_isUpload;

        public View rootView;

        public MenuHolder(View rootView) {
            this.rootView = rootView;
            ViewUtils.inject(this, rootView);
        }


    }
}
