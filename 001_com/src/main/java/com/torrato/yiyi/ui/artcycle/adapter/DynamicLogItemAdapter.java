/*
 * Renders a post's comment list in which row 0 also carries the post header: the author's avatar,
 * name, sex icon and description, plus the time, the text and any images chosen by the post's
 * source. Every row, including row 0, shows one comment as a linked TextView built by tvFill
 * through LinkModule.linkText. Taps go three ways: the avatar opens the author's home page, the
 * feed button and comment texts report to ItemListener.showFeed, and a tap anywhere else on a row
 * hides the soft keyboard. Rows are recycled through ViewHolder, so every header or comment widget
 * is reset before it is filled.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicLogItemAdapter extends ArrayAdapter<CommentsModel> {

    private Activity activity;

    public DynamicLogItemAdapter(Context context, List<CommentsModel> info, ItemListener listener, DynamicLogModel logModel) {
        super(context, 0, info);
        // The context must be an Activity, or this cast throws; the row click handler later needs
        // it for the window and focus to hide the keyboard.
        activity = (Activity) context;
        this.mInflater = LayoutInflater.from(context);
        this.itemListener = listener;
        this.logModel = logModel;
    }


    private LayoutInflater mInflater;
    ItemListener itemListener;
    /**
     * The post whose header fills row 0; getView reads it on every bind, so it must be non-null
     * whenever row 0 is shown.
     */
    DynamicLogModel logModel;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentsModel bean = getItem(position);
        ViewHolder viewHolder;
        // A recycled view without a holder tag is inflated again rather than cast, so only views
        // made here are reused.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = mInflater.inflate(R.layout.wu_activity_dynamic_detailitem, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden first because a recycled view that last showed row 0 would otherwise keep the
        // header visible on a comment row.
        viewHolder.mtpl.setVisibility(View.GONE);

        if (position == 0) {
            viewHolder.mtpl.setVisibility(View.VISIBLE);
            if (logModel.trace_member_info != null) {
                Picasso.with(getContext()).load(logModel.trace_member_info.member_avatar)
                        .placeholder(R.drawable.wu_ic_pic_normal)
                        .error(R.drawable.wu_image_download_failure)
                        .into(viewHolder.mt_userImg);
                viewHolder.mt_name.setText(logModel.trace_member_info.member_nick);

                // Sex code 1 selects the women icon and any other value the men icon; the first
                // call only sets the default that the branch then replaces.
                viewHolder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
                if (1 == (logModel.trace_member_info.member_sex)){
                    viewHolder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
                } else {
                    viewHolder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
                }

                // String concatenation puts four spaces between city and career; for example
                // "Hangzhou" and "Designer" show as one line of text after HTML parsing.
                viewHolder.mt_des.setText(Html.fromHtml(logModel.trace_member_info.member_cityname + "    " + logModel.trace_member_info.member_career));
            }
            viewHolder.mf_time.setText(logModel.time);
            viewHolder.mc_content.setText(logModel.trace_content);
            // The image strip is emptied and hidden before refilling, because picFill only
            // appends; it becomes visible again only once a non-empty path is added.
            viewHolder.mc_Img.setVisibility(View.GONE);
            viewHolder.mc_Img.removeAllViews();

            // Source 6 takes its pictures from trace_images, sources 7 and 8 from the attached
            // goods_info images, and any other source shows no pictures.
            if (logModel.trace_from == 6) {
                if (logModel.trace_images != null) {
                    for (String path : logModel.trace_images) {
                        if (!StringUtil.isEmpty(path)) {
                            picFill(path, viewHolder.mc_Img);
                            viewHolder.mc_Img.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (logModel.trace_from == 7 || (logModel.trace_from == 8)) {
                if (logModel.goods_info != null && logModel.goods_info.images != null) {
                    for (String path : logModel.goods_info.images) {
                        if (!StringUtil.isEmpty(path)) {
                            picFill(path, viewHolder.mc_Img);
                            viewHolder.mc_Img.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


        }
        // tvFill appends a new TextView on each call, so clearing here keeps a recycled row from
        // stacking old comments under the new one.
        viewHolder.ms_layout.removeAllViews();
        viewHolder.ms_more.setVisibility(View.GONE);

        if (bean.trace_comments_member_info != null) {
            // With a target the text becomes "commenter:target content", so commenter "A", target
            // "B" and content "hi" give "A:B hi"; without one it is "A:hi".
            String msgc = bean.trace_comments_member_info.member_nick + ":" + bean.comment_content;
            if (bean.target_comment_member_info != null) {
                msgc = bean.trace_comments_member_info.member_nick + ":" + bean.target_comment_member_info.member_nick + " " + bean.comment_content;
            }
            // Both members go to tvFill, which drops a null target, so only present nicknames
            // become links.
            tvFill(msgc, viewHolder.ms_layout, bean.comment_id, bean.trace_comments_member_info, bean.target_comment_member_info);
        }

        viewHolder.ms_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        viewHolder.mt_userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No author data means no profile to open, so the tap is ignored.
                if (logModel.trace_member_info == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), MineHomePageActivity.class);
                intent.putExtra("member_id", logModel.trace_memberid);
                // The author's id and a JSON form of the author's profile are passed as extras for
                // the home page to read.
                intent.putExtra("bean", logModel.trace_member_info.toJson());
                getContext().startActivity(intent);

            }
        });


        viewHolder.mf_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemListener != null) {
                    // Passes 0 where a comment text passes its own comment_id, so the listener
                    // learns which of the two was tapped.
                    itemListener.showFeed(0);
                }
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏键盘

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden only when the window isn't already in the hidden
                // soft-input state and some view holds focus, since the token comes from that
                // focused view.
                if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

                    if (activity.getCurrentFocus() != null)

                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }

            }
        });

        return convertView;
    }

    /**
     * Builds one comment line: non-null members among keyBeans become linkable names through
     * LinkModule.linkText, and the finished TextView, with 13-unit text and small vertical
     * padding, is appended to layout. Tapping the line reports comment_id to the listener. Any
     * number of members may be passed, including none.
     */
    public void tvFill(String msg, final LinearLayout layout, final int comment_id, MemberModel... keyBeans) {

        List<MemberModel> dList = new ArrayList<>();

        for (MemberModel model : keyBeans) {
            if (model != null) dList.add(model);
        }

        final TextView text = new TextView(getContext());

        LinkModule.linkText(msg, text, dList, getContext());
        text.setTextSize(13);
        text.setPadding(2, 7, 2, 7);
        layout.addView(text);
        text.setBackgroundResource(R.drawable.list_selector);



        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemListener != null) {
                    itemListener.showFeed(comment_id);
                }

            }
        });
    }

    /**
     * Appends one picture to layout as an ImageView 240 pixels tall whose width follows the image,
     * because adjustViewBounds keeps the aspect ratio at that fixed height. The view is disabled,
     * so it takes no clicks of its own. The shared ImageLoader loads path into it asynchronously
     * with the placeholder options from ImageUtil, and makes the view visible when loading
     * completes.
     */
    public void picFill(String path, LinearLayout layout) {
        final ImageView img = new ImageView(getContext());
        img.setAdjustViewBounds(true);
        // TableRow.LayoutParams extends LinearLayout's params, so the parent LinearLayout accepts
        // it.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 240);
        layoutParams.setMargins(5, 5, 5, 5);
        img.setLayoutParams(layoutParams);
        img.setEnabled(false);
        layout.addView(img);

        ImageLoader.getInstance().displayImage(path, img, ImageUtil.noneOptions(R.drawable.pictures_no), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                img.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Holds the row widgets that ButterKnife fills from the layout ids in the constructor; the
     * fields stay package-private so that injection can assign them.
     */
    static class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.mc_Img)
        LinearLayout mc_Img;
        @InjectView(R.id.mt_usersex)
        ImageView mt_usersex;
        @InjectView(R.id.ms_content)
        TextView ms_content;
        @InjectView(R.id.mtpl)
        LinearLayout mtpl;
        @InjectView(R.id.ms_more)
        TextView ms_more;
        @InjectView(R.id.mc_content)
        TextView mc_content;
        @InjectView(R.id.mf_feed)
        TextView mf_feed;
        @InjectView(R.id.mt_userImg)
        ImageView mt_userImg;
        @InjectView(R.id.ms_layout)
        LinearLayout ms_layout;
        @InjectView(R.id.mt_des)
        TextView mt_des;
        @InjectView(R.id.mf_time)
        TextView mf_time;
        @InjectView(R.id.mt_name)
        TextView mt_name;
    }

    /**
     * Implemented by the screen to react to a tap on the feed button (0) or on a comment (its
     * comment_id).
     */
    public interface ItemListener {
        void showFeed(int comment_id);
    }
}
