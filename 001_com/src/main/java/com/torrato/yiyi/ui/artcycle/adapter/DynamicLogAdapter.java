/*
 * Binds a list of DynamicLogModel feed entries to rows shown in a MainActivity and wires each
 * row's actions. getView reuses or inflates a row with its ViewHolder, fills in author info, text,
 * images and up to three comments, then sets click handlers for delete, forward, share, more
 * comments, the author's page and commenting. Images go through the two picFill overloads, which
 * add ImageViews to the row's image strip, and comments go through tvfillUi and tvFill, which add
 * TextViews. Entering a live room runs enterLivingRoom and then MyAsyncTask, which joins the chat
 * group before the player starts, and comment input is handed to the ItemListener.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.base.wu.util.ImagesBrowerUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.framework.UmengSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.MainActivity;
import com.torrato.yiyi.ui.artcycle.ArtcycleItemActivity;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.main.live.ReplayActivity;
import com.torrato.yiyi.ui.main.live.VideoPlayerActivity;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 *
 */
@SuppressWarnings("rawtypes")
public class DynamicLogAdapter extends ArrayAdapter<DynamicLogModel> {


    /**
     * Set only by the more-comments click handler, to the tapped item, just before
     * ArtcycleItemActivity starts. It is shared by every adapter instance and is shadowed by the
     * local bean inside getView.
     */
    public static DynamicLogModel bean = null;
    /**
     * The constructor casts the context, so the context must be a MainActivity or construction
     * throws ClassCastException. Its showD and disD drive the progress dialogs used below.
     */
    private MainActivity activity;
    private LayoutInflater mInflater;

    /**
     * May be null; every call on it below is guarded by a null check.
     */
    ItemListener itemListener;

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates its own layout. The list is the
     * adapter's backing data, so remove() in the delete handler changes it.
     */
    public DynamicLogAdapter(Context context, List<DynamicLogModel> objects, ItemListener itemListener) {
        super(context, 0, objects);
        this.activity = ((MainActivity) context);
        mInflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each handler set below captures this local item. Because every handler is set again on
        // each call, a recycled row never acts on the entry it showed before.
        final DynamicLogModel bean = getItem(position);

        final ViewHolder vh;
        // A row without a holder tag is never reused. A fresh row is inflated and tagged so that
        // the next recycle finds its holder.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.wu_activity_dynamic_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // Fields are reset before filling because a recycled row may carry state from another
        // entry; the live overlay and the watch count start hidden.
        vh.rl_start.setVisibility(View.GONE); // 直播相关先隐藏
        vh.ll_watch_times.setVisibility(View.GONE);
        vh.ms_layout.removeAllViews();
        if (bean.trace_member_info != null) {
            Picasso.with(getContext())
                    .load(bean.trace_member_info.member_avatar)
                    .placeholder(R.drawable.wu_ic_pic_normal).error
                    (R.drawable.wu_image_download_failure)
                    .into(vh.mt_userImg);
            vh.mt_name.setText(bean.trace_member_info.member_nick);


            //女1  男0
            vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
            // member_sex 1 picks the women icon; any other value, including 0, picks the men icon.
            if (1 == bean.trace_member_info.member_sex) {
                vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
            } else {
                vh.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
            }

            // An empty city or career clears the text a recycled row already had.
            if (!TextUtils.isEmpty(bean.trace_member_info.member_cityname)) {
                vh.mt_city.setText(bean.trace_member_info.member_cityname);
            } else {
                vh.mt_city.setText("");
            }
            if (!TextUtils.isEmpty(bean.trace_member_info.member_career)) {
                vh.mt_job.setText(bean.trace_member_info.member_career);
            } else {
                vh.mt_job.setText("");
            }


        }
        vh.mf_time.setText(bean.time); // 显示时间
        // Delete is offered only when the entry's author id equals the signed-in member's id.
        // Otherwise the button is INVISIBLE and keeps its space in the layout.
        if (bean.trace_memberid == DatasStore.getCurMember().member_id) {
            vh.mf_delete.setVisibility(View.VISIBLE);// 自己的动态 显示删除
            //删除
            vh.mf_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).
                            setTitle("确定要删除吗？").
                            setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // deleteDynamicLog is called on the entry itself with the
                                    // member key and trace id. On success the entry is removed
                                    // from the adapter, which refreshes the list; on failure the
                                    // server's error text is toasted.
                                    bean.deleteDynamicLog(DatasStore.getCurMember().key, bean
                                            .trace_id, new BaseModel.BaseModelIB() {
                                        @Override
                                        public void StartOp() {
                                        }

                                        @Override
                                        public void successful(Object t) {
                                            ToastUtil.showToast("删除成功");
                                            remove(bean);
                                        }

                                        @Override
                                        public void failed(ResultsModel result) {
                                            ToastUtil.showToast(result.getErrorMsg());
                                        }
                                    });
                                }
                            }).
                            setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            create();
                    dialog.show();
                }
            });
        } else {
            vh.mf_delete.setVisibility(View.INVISIBLE);
        }

        // Empty content hides the text view entirely instead of leaving a blank line.
        if (StringUtil.isEmpty(bean.trace_content)) {
            vh.mc_content.setText("");
            vh.mc_content.setVisibility(View.GONE);
        } else {
            vh.mc_content.setText(bean.trace_content);
            vh.mc_content.setVisibility(View.VISIBLE);
        }

        // The image strip starts hidden and emptied, and only a picFill call makes it visible
        // again, so an entry with no usable image shows no strip.
        vh.mc_Img.setVisibility(View.GONE);
        vh.rl_start.setVisibility(View.INVISIBLE);
        vh.ll_watch_times.setVisibility(View.INVISIBLE);
        vh.mc_Img.removeAllViews();

        // trace_from selects the image source: 6 and 9 use trace images, or a single cover when
        // is_live is not 0; 7 and 8 use the goods image; any other value shows no images. For
        // example, a plain post with three paths, one of them empty, adds two ImageViews.
        if (bean.trace_from == 6) { // 动态
            if (bean.is_live == 0) {
                if (bean.trace_images != null && !bean.trace_images.isEmpty()) {
                    for (String path : bean.trace_images) {
                        if (!StringUtil.isEmpty(path)) {
                            picFill(path, vh.mc_Img, vh);
                        }
                    }
                }
            } else { //直播
                // A live entry shows a single cover: live_pic, or else the first trace image.
                // Like the plain branch, that fallback null-checks trace_images.
                if (bean.live_pic != null) {
                    // The five-argument picFill is the live variant, which shows the status
                    // overlay once the cover has loaded.
                    picFill(bean.live_pic, vh.mc_Img, true, vh, bean);
                    vh.mc_Img.setVisibility(View.VISIBLE);
                } else {
                    // This fallback needs a non-null first element, not just a non-empty list.
                    if (bean.trace_images != null && !bean.trace_images.isEmpty() && bean.trace_images.get(0) != null) {
                        picFill(bean.trace_images.get(0), vh.mc_Img, true, vh, bean);
                    }
                }
            }
        } else if (bean.trace_from == 7 || bean.trace_from == 8) { // 分享、收藏
            // Share and favourite entries show only the goods image, and only when both goods_info
            // and its URL are non-null.
            if (bean.goods_info != null && bean.goods_info.goods_image_url != null) {
                picFill(bean.goods_info.goods_image_url, vh.mc_Img, vh);
            }
        } else if (9 == bean.trace_from) { //转发
            if (bean.is_live == 0) {
                if (bean.trace_images != null && !bean.trace_images.isEmpty()) {
                    for (String path : bean.trace_images) {
                        if (!StringUtil.isEmpty(path)) {
                            picFill(path, vh.mc_Img, vh);
                        }
                    }
                }
            } else { //直播
                if (bean.live_pic != null) {
                    picFill(bean.live_pic, vh.mc_Img, true, vh, bean);
                } else if (bean.trace_images != null && !bean.trace_images.isEmpty() && bean.trace_images.get(0) != null) {
                    picFill(bean.trace_images.get(0), vh.mc_Img, true, vh, bean);
                }
            }
        }
        // The click action follows the same codes. A plain post opens all its trace images in the
        // browser; is_live 1 enters the room of the poster, or of the original poster for a
        // forward; is_live 2 starts replay with live_url. Shares and favourites open the goods
        // details with gc_id_1 minus one.
        vh.mc_Img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                if (6 == bean.trace_from || 9 == bean.trace_from) {
                    if (bean.is_live == 0 && bean.trace_images != null) { //点击图片 加载图片展示
                        list.addAll(bean.trace_images);
                        ImagesBrowerUtil.imageshow(list, getContext());
                    } else if (1 == bean.is_live) { // 正在直播 进入直播间
                        if (6 == bean.trace_from) { // 动态
                            enterLivingRoom(bean.trace_memberid, bean.trace_id);
                        } else if (9 == bean.trace_from) {//转发
                            enterLivingRoom(bean.trace_originalmemberid, bean.trace_id);
                        }
                    } else if (2 == bean.is_live) { //直播回放
                        ReplayActivity.startActivity(activity, bean.live_url, bean.trace_id);
                    }
                } else if (bean.trace_from == 7 || bean.trace_from == 8) { // 分享、收藏
                    DetailsActivity.startActivity(activity, bean.goods_info, bean.goods_info.gc_id_1 - 1);
                }
            }
        });
        // 评论
        vh.ll_content.setVisibility(View.GONE);
        vh.ms_more.setVisibility(View.GONE);
        vh.ms_layout.removeAllViews();
        vh.ms_layoutl.removeAllViews();
        // At most three comments show. With three or fewer, all go into ms_layout; with more, the
        // first two go into ms_layout, the last goes into ms_layoutl and ms_more is shown. For
        // five comments, indices 0, 1 and 4 are shown, and an empty list keeps the section hidden.
        if (bean.trace_comments != null) {
            if (bean.trace_comments.size() > 0) {
                vh.ll_content.setVisibility(View.VISIBLE);
            }
            if (bean.trace_comments.size() > 3) {
                vh.ms_more.setVisibility(View.VISIBLE);
            }

            if (bean.trace_comments.size() <= 3) {
                for (CommentsModel model : bean.trace_comments) {
                    tvfillUi(model, vh.ms_layout, bean);
                }
            } else {
                tvfillUi(bean.trace_comments.get(0), vh.ms_layout, bean);
                tvfillUi(bean.trace_comments.get(1), vh.ms_layout, bean);
                tvfillUi(bean.trace_comments.get(bean.trace_comments.size() - 1), vh.ms_layoutl,
                        bean);
            }
        }

        // Cleared first so a recycled row never keeps the forward notice or source name of its
        // previous entry. Only code 9 shows tv_from.
        vh.mt_namefrom.setText("");
        vh.tv_from.setVisibility(View.GONE);
        switch (bean.trace_from) {
            case 6:// 发布动态
            break;
            case 7:// 分享商品
                vh.mt_namefrom.setText("    分享了一个链接");
                break;
            case 8:// 收藏商品
                vh.mt_namefrom.setText("    收藏了一个作品");
                break;
            case 9:// 转发
                vh.mt_namefrom.setText("    转发了一个动态");
                vh.tv_from.setVisibility(View.VISIBLE);
                vh.tv_from.setText("转发来自" + bean.trace_originalmembername);
                break;
            default:
                break;
        }


        //转发
        vh.ll_zhuanfa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls traceForward with the member key and this trace id. The result
                // is reported only by a toast, and the list is not changed.
                AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("您确定要转发此动态么？").
                        setNegativeButton("转发", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new MemberModel().traceForward(DatasStore.getCurMember().key, bean
                                        .trace_id, new BaseModel.BaseModelIB() {
                                    @Override
                                    public void StartOp() {

                                    }

                                    @Override
                                    public void successful(Object t) {
                                        ToastUtil.showToast("转发成功");
                                    }

                                    @Override
                                    public void failed(ResultsModel result) {
                                        ToastUtil.showToast(result.getErrorMsg());
                                    }
                                });
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        //分享
        vh.mf_shared.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Live and plain entries differ only in the title suffix and the picture. Plain
                // entries use the first trace image; live entries use live_pic, then the first
                // trace image. With neither, null is passed and the share has no image.
                if (bean.is_live == 0) {
                    if (bean.trace_images != null && bean.trace_images.size() > 0) {
                        UmengSingleton.getInstance().openShare(activity, bean.trace_content, bean
                                .share_url, bean.trace_membername + "的艺亦动态", new UMImage
                                (activity, bean.trace_images.get(0)));
                    } else {
                        UmengSingleton.getInstance().openShare(activity, bean.trace_content, bean
                                .share_url, bean.trace_membername + "的艺亦动态", null);
                    }
                } else {
                    if (bean.live_pic != null) {
                        UmengSingleton.getInstance().openShare(activity, bean.trace_content, bean
                                .share_url, bean.trace_membername + "的艺亦直播", new UMImage
                                (activity, bean.live_pic));
                    } else if (bean.trace_images != null && !bean.trace_images.isEmpty() && bean.trace_images.get(0) != null) {
                        UmengSingleton.getInstance().openShare(activity, bean.trace_content, bean
                                .share_url, bean.trace_membername + "的艺亦直播", new UMImage
                                (activity, bean.trace_images.get(0)));
                    } else {
                        UmengSingleton.getInstance().openShare(activity, bean.trace_content, bean
                                .share_url, bean.trace_membername + "的艺亦直播", null);
                    }
                }
            }
        });


        vh.ms_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is published in the static bean field, not in an intent extra, right
                // before the activity starts.
                Intent i = new Intent(getContext(), ArtcycleItemActivity.class);
                DynamicLogAdapter.bean = bean;
                getContext().startActivity(i);
            }
        });

        vh.mt_userImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MineHomePageActivity.class);
                // The member id always goes along, but the member info is added as JSON only when
                // it is present.
                i.putExtra("member_id", bean.trace_memberid);
                if (bean.trace_member_info != null)
                    i.putExtra("bean", bean.trace_member_info.toJson());
                getContext().startActivity(i);
            }
        });


        vh.mf_feed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment id 0 asks the listener to comment on the entry itself rather than reply
                // to a comment.
                if (itemListener != null)
                    itemListener.showFeed(bean.trace_id, 0);
            }
        });
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping elsewhere on the row closes the keyboard and asks the listener to hide
                // the comment input.
                hideSoftInput();
                if (itemListener != null)
                    itemListener.hideFeed();
            }
        });
        return convertView;
    }


    /**
     * Asks the server to enter the live room of member_id for trace_id, with a progress dialog
     * from StartOp until the reply. On success the result is cast to MemberModel, and a non-null
     * one starts MyAsyncTask, which joins its chat group and then opens the player. Failures
     * dismiss the dialog and toast the server message.
     */
    protected void enterLivingRoom(int member_id, int trace_id) {
        new LiveShowModel().enterRoom(DatasStore.getCurMember().key, member_id, trace_id, new
                BaseModel
                .BaseModelIB() {
            @Override
            public void StartOp() {
                activity.showD("正在进入房间...");
            }

            @Override
            public void successful(Object t) {
                activity.disD();
                MemberModel mm = (MemberModel) t;
                if ((mm != null) && (mm instanceof MemberModel)) {
                    MyAsyncTask myTask = new MyAsyncTask(mm);
                    myTask.execute();
                }
            }

            @Override
            public void failed(ResultsModel result) {
                activity.disD();
                ToastUtil.showToast(result.getErrorMsg());
            }

        });
    }


    /**
     * Holds the row's views, which ButterKnife.inject fills in the constructor; getView stores the
     * holder as the row's tag.
     */
    static class ViewHolder {
        @InjectView(R.id.mt_city)
        TextView mt_city;
        @InjectView(R.id.mt_namefrom)
        TextView mt_namefrom;
        @InjectView(R.id.mc_content)
        TextView mc_content;
        @InjectView(R.id.ms_layout)
        LinearLayout ms_layout;
        @InjectView(R.id.ms_layoutl)
        LinearLayout ms_layoutl;
        @InjectView(R.id.mc_live)
        TextView mc_live;
        @InjectView(R.id.tv_number)
        TextView tv_number;
        @InjectView(R.id.ms_content)
        TextView ms_content;
        @InjectView(R.id.ms_more)
        TextView ms_more;
        @InjectView(R.id.mt_userImg)
        ImageView mt_userImg;
        @InjectView(R.id.mt_usersex)
        ImageView mt_usersex;
        @InjectView(R.id.mt_name)
        TextView mt_name;
        @InjectView(R.id.tv_from)
        TextView tv_from;
        @InjectView(R.id.mf_time)
        TextView mf_time;
        @InjectView(R.id.mt_job)
        TextView mt_job;
        @InjectView(R.id.ll_zhuanfa)
        LinearLayout ll_zhuanfa;

        @InjectView(R.id.mf_shared)
        LinearLayout mf_shared;

        @InjectView(R.id.mf_feed)
        TextView mf_feed;

        @InjectView(R.id.mf_delete)
        TextView mf_delete;

        @InjectView(R.id.ll_start)
        LinearLayout rl_start;

        @InjectView(R.id.ll_watch_times)
        LinearLayout ll_watch_times;

        @InjectView(R.id.ll_content)
        LinearLayout ll_content;
        @InjectView(R.id.mc_Img)
        LinearLayout mc_Img;


        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }


    }

    /**
     * Builds one comment line as nick:content, or as nick:target nick content when the comment
     * replies to someone, then passes both members to tvFill. A null comment, or one without
     * author info, adds nothing. For example, author A replying to B with hi gives A:B hi.
     */
    private void tvfillUi(CommentsModel model, LinearLayout ms_layout, DynamicLogModel bean) {
        if ((model != null) && (model.trace_comments_member_info != null)) {
            String msgc = model.trace_comments_member_info.member_nick + ":" + model
                    .comment_content;
            if (model.target_comment_member_info != null) {
                msgc = model.trace_comments_member_info.member_nick + ":"
                        + model.target_comment_member_info.member_nick + " " + model
                        .comment_content;
            }

            tvFill(msgc, ms_layout, model.comment_id, bean.trace_id, model
                            .trace_comments_member_info,
                    model.target_comment_member_info);
        }

    }

    public void tvFill(String msg, LinearLayout layout, final int comment_id, final int trace_id, MemberModel...
            keyBeans) {
        List<MemberModel> dList = new ArrayList<MemberModel>();
        // Null members, such as a missing reply target, are dropped before LinkModule.linkText
        // receives the list.
        for (MemberModel model : keyBeans) {
            if (model != null)
                dList.add(model);
        }
        final TextView text = new TextView(getContext());
        LinkModule.linkText(msg, text, dList, getContext());
        text.setTextSize(13);
        text.setPadding(2, 2, 2, 2);
        layout.addView(text);
        text.setBackgroundResource(R.drawable.list_selector);
        // Tapping a comment line asks the listener to reply to that comment id on this trace.
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.showFeed(trace_id, comment_id);
            }
        });

    }

    /**
     * Connects the adapter to the comment input: showFeed opens it for a trace or for a reply, and
     * hideFeed closes it. Both are called only when the listener is non-null.
     */
    public interface ItemListener {
        /**
         * @param comment_id 此值如果是0 则对动态进行评论 否则回复@nick to_userid comment_id 进行评论
         */
        public void showFeed(int trace_id, int comment_id);

        public void hideFeed();
    }

    /**
     * 直播封面图片，加载完成后显示直播状态和观看人数
     */
    public void picFill(String path, LinearLayout layout,
                        final boolean isLive, final ViewHolder vh, final DynamicLogModel bean) {
        // The overlay and the watch count stay hidden until the image loads, so a cover that fails
        // to load shows no status.
        layout.setVisibility(View.VISIBLE);
        vh.rl_start.setVisibility(View.INVISIBLE);
        vh.ll_watch_times.setVisibility(View.INVISIBLE);
        ImageView img = new ImageView(getContext());
        img.setAdjustViewBounds(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The cover is three fifths of the display width, and its height is the constant below
        // times that width, truncated. On a 1080-pixel display the width is 648 and the height is
        // 489.
        int width = (int) (activity.getWindowManager().getDefaultDisplay()
                .getWidth() / 5.0 * 3);
        int mHight = (int) (0.7547169811320755 * width);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, mHight);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(layoutParams);
        img.setEnabled(false);
        layout.addView(img);
        imageLoader.displayImage(path, img, ImageUtil.noneOptions(R.drawable.pictures_no), new ImageLoadingListener
                () {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String
                                                imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only live covers update the overlay, and only while this ImageView is still
                // inside the holder's strip. A recycled row has had its strip emptied by
                // removeAllViews, so a late load for an old entry finds a different parent and
                // changes nothing.
                if (isLive && view != null && view.getParent() == vh.mc_Img) {
                    // is_live 1 shows the running text and 2 shows the ended text, both with
                    // live_watch_number. Any other value leaves the overlay hidden.
                    if (1 == bean.is_live) { //正在直播
                        vh.mc_live.setText("正在直播");
                        vh.tv_number.setText(bean.live_watch_number + "");
                        vh.rl_start.setVisibility(View.VISIBLE);
                        vh.ll_watch_times.setVisibility(View.VISIBLE);
                    } else if (2 == bean.is_live) { //已结束
                        vh.mc_live.setText("直播已结束");
                        vh.tv_number.setText(bean.live_watch_number + "");
                        vh.rl_start.setVisibility(View.VISIBLE);
                        vh.ll_watch_times.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 动态图片
     */
    public void picFill(String path, LinearLayout layout, ViewHolder vh) {
        // Each call adds one more ImageView, 240 pixels high with wrap-content width and 5-pixel
        // margins, so a post with n images gets n thumbnails in the strip. Its load listener does
        // nothing.
        layout.setVisibility(View.VISIBLE);

        vh.rl_start.setVisibility(View.INVISIBLE);
        vh.ll_watch_times.setVisibility(View.INVISIBLE);
        ImageView img = new ImageView(getContext());
        img.setAdjustViewBounds(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams
                .WRAP_CONTENT, 240);
        layoutParams.setMargins(5, 5, 5, 5);
        img.setLayoutParams(layoutParams);
        img.setEnabled(false);
        layout.addView(img);
        imageLoader.displayImage(path, img, ImageUtil.noneOptions(R.drawable.pictures_no), new ImageLoadingListener
                () {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String
                                                imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and
     * some view has focus, because the focused view's window token is needed.
     */
    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Joins the EaseMob chat group member_groupid off the main thread. Back on the main thread it
     * either starts VideoPlayerActivity with the MemberModel as extra_live_data or toasts a
     * failure; showD and disD bracket the run.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private MemberModel mm;

        public MyAsyncTask(MemberModel memberModel) {
            mm = memberModel;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            activity.showD("正在进入群组...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // An EaseMobException maps to false; no other exception type is caught here.
            Boolean isSuccess = false;
            try {
                EMGroupManager.getInstance().joinGroup(mm.member_groupid);
                isSuccess = true;
            } catch (EaseMobException e) {
                e.printStackTrace();
                isSuccess = false;
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            activity.disD();
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("extra_live_data", mm);
                intent.setClass(activity, VideoPlayerActivity.class);
                activity.startActivity(intent);
            } else {
                ToastUtil.showToast("进入群组失败...");
            }
        }
    }
}
