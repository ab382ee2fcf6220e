/*
 * Grid adapter for choosing images. Each cell takes one of three forms from the item's zhuTu
 * value: an add cell (null item or 0), the main image (-1), or a chosen detail image. Taps are
 * routed to an OnItemViewClickListener. Cells are square and sized from the screen width, and
 * views are recycled through a holder stored in the tag. Removals append a null add cell when the
 * list has none. The listener must be non-null, since every tap calls it directly.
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

public class MenuAdapter extends IBaseAdapter<UserCarImg> {
    private int itemWidth = 0;
    private int itemHeight = 0;
    private BitmapUtils mImageLoader;
    private OnItemViewClickListener itemViewClickListener;

    public MenuAdapter(Context context, OnItemViewClickListener listener) {
        super(context);
        itemViewClickListener = listener;
        mImageLoader = new BitmapUtils(context);

        // Half the screen width left after 75dp. For example, 720 px at density 2 gives (720 -
        // 150) / 2 = 285 px per side.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels - dpToPx(75)) / 2;

        itemWidth = width;
        itemHeight = width;
    }

    @Override
    public void remove(int index) {
        // After a removal by index, a null add cell is appended only if the list has none left.
        super.remove(index);
        if (!getList().contains(null)) {
            getList().add(null);
        }
    }

    @Override
    public void remove(UserCarImg t) {
        // Removing the null add cell itself does not append a new one.
        super.remove(t);
        if (t != null)
            if (!getList().contains(null)) {
                getList().add(null);
            }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only new views are inflated and sized; recycled ones reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_menu, null);

            AbsListView.LayoutParams al = new AbsListView.LayoutParams(itemWidth, itemHeight);

            convertView.setLayoutParams(al);
            convertView.setTag(new MenuHolder(convertView));
        }


        MenuHolder holder = (MenuHolder) convertView.getTag();
        UserCarImg info = getItem(position);
        // null 或 zhuTu 为 0：添加细节图入口；-1：主图；其他：已选图片
        if (info == null || info.zhuTu == 0) {
            holder.pb_isUpload.setVisibility(View.GONE);
            holder.v_delete.setVisibility(View.GONE);

            holder.iv_photo.setImageResource(R.drawable.ar_publish_painting_camera);

            // The delete listener is cleared so that a cell recycled from the detail-image branch
            // cannot fire a delete here.
            holder.v_delete.setOnClickListener(null);
            // A tap anywhere on the add cell asks the listener to open the image picker.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("打开相册");
                    itemViewClickListener.openSelectImage();
                }
            });


            // Remaining count: 5 less the detail images, which are the entries besides the main
            // image and this cell. For example, a count of 2 shows "添加细节图5张".
            holder.tv_addImageMain.setText("添加细节图" + (5 - (getCount() - 2)) + "张");
            holder.tv_addImageMain.setVisibility(View.VISIBLE);

        } else if (info.zhuTu == -1) {
            // The main-image cell reports its position on tap whether or not an image is set, so
            // the listener can choose or replace it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("更改主图");
                    itemViewClickListener.onUpdateZhuTu(position);
                }
            });

            holder.v_delete.setVisibility(View.GONE);
            // A null fileStr means there is no main image yet, so the cell shows the camera
            // placeholder and the prompt. Otherwise the file is loaded through BitmapUtils and the
            // prompt is hidden.
            if (info.fileStr == null) {
                holder.tv_addImageMain.setText("添加主图1张");
                holder.tv_addImageMain.setVisibility(View.VISIBLE);
                holder.iv_photo.setImageResource(R.drawable.ar_publish_painting_camera);
            } else {
                mImageLoader.display(holder.iv_photo, info.fileStr);
                holder.tv_addImageMain.setVisibility(View.GONE);
            }

        } else {
            holder.v_delete.setVisibility(View.VISIBLE);
            mImageLoader.display(holder.iv_photo, info.fileStr);
            // isUpload values 0 and 1 show the progress view and 2 and 3 hide it. Any other value
            // leaves the visibility as the recycled view had it.
            switch (info.isUpload) {
                case 0:
                    holder.pb_isUpload.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.pb_isUpload.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.pb_isUpload.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.pb_isUpload.setVisibility(View.GONE);
                    break;
            }

            // One shared listener handles both views. The delete view's id goes to delete, and any
            // other view (the cell itself) goes to onItemCLick, both with the position captured at
            // bind time.
            View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_delete:  //删除图片
                            itemViewClickListener.delete(position);
                            break;
                        default:
                            itemViewClickListener.onItemCLick(position);
                            break;
                    }
                }
            };
            // The prompt is hidden here because a recycled add or main cell may have left it
            // visible.
            holder.tv_addImageMain.setVisibility(View.GONE);
            holder.v_delete.setOnClickListener(onclick);
            convertView.setOnClickListener(onclick);
        }

        return convertView;
    }

    /**
     * Converts dp to whole pixels by truncation, using the system resources when there is no
     * context.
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

    /**
     * The listener receives adapter positions as they were when the cell was bound.
     */
    public interface OnItemViewClickListener {
        void onItemCLick(int position);

        void openSelectImage();

        void delete(int position);

        void reUpload(int position);

        void onUpdateZhuTu(int position);
    }
}
