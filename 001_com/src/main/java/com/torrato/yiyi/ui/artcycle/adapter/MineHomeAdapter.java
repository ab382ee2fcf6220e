/*
 * Turns each DynamicLogModel feed entry into a list row showing the author header, the day plus a
 * Chinese month name, text, pictures or a live-stream cover, live status, a source label and at
 * most three comments. getView reuses rows through ViewHolder tags and empties the dynamic
 * containers before picFill and tvFill add new child views, because a recycled row still has its
 * old children. Taps are passed outward: comment lines and the feed button call
 * ItemListener.showFeed, a row tap calls hideFeed, and the delete button calls DeleteListener. A
 * tap on a live cover runs enterLivingRoom, and only when that succeeds does MyAsyncTask join the
 * chat group and open the player. isMe decides whether the delete button or the feed button is
 * shown.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DateTimeUtils;
import com.torrato.yiyi.base.wu.util.ImageUtil;
import com.torrato.yiyi.base.wu.util.ImagesBrowerUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.ArtcycleItemActivity;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.home.DetailsActivity;
import com.torrato.yiyi.ui.main.live.ReplayActivity;
import com.torrato.yiyi.ui.main.live.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MineHomeAdapter extends ArrayAdapter<DynamicLogModel> {

    private LayoutInflater mInflater;
    /**
     * Set by casting the constructor's context, so the adapter needs an Activity context or it
     * throws ClassCastException. It is used to start screens, measure the display width and hide
     * the keyboard.
     */
    private Activity activity;
    ItemListener itemListener;
    private DeleteListener deleteListener;
    /**
     * Can stay unset; the delete button's click handler checks for null before calling it.
     */
    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    /**
     * false when the three-argument constructor is used. true shows the delete button and hides
     * the feed button.
     */
    private boolean isMe;

    public MineHomeAdapter(Context context, List<DynamicLogModel> objects, ItemListener itemListener) {
        // The resource id is 0 because getView inflates its own layout and never relies on
        // ArrayAdapter's default view.
        super(context, 0, objects);
        this.activity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    public MineHomeAdapter(Context context, List<DynamicLogModel> objects, ItemListener itemListener, boolean isMe) {
        super(context, 0, objects);
        this.activity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
        this.isMe = isMe;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final DynamicLogModel bean = getItem(position);
        final ViewHolder holder;
        // A reused view that has no tag is inflated from scratch, so the cast in the else branch
        // only runs on views created here.
        if (view == null || view.getTag() == null) {
            view = mInflater.inflate(R.layout.wu_activity_minehome_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.ms_layout.removeAllViews();
        if (bean.trace_member_info != null) {
            Picasso.with(getContext())
                    .load(bean.trace_member_info.member_avatar)
                    .placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure)
                    .into(holder.mt_userImg);

            holder.mt_name.setText(bean.trace_member_info.member_nick);
            holder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
            // A member_sex of 1 selects the women icon; any other value selects the men icon.
            if (1 == bean.trace_member_info.member_sex) {

                holder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
            } else {

                holder.mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
            }
            //地址和职业
            holder.mt_des.setText(Html.fromHtml(bean.trace_member_info.member_cityname + "    " + bean.trace_member_info.member_career));
        }

        holder.mf_time.setText(bean.time);
        final Calendar mCalendar = Calendar.getInstance();
        // trace_addtime holds seconds. Multiplying by the long 1000L keeps the result from
        // overflowing: 1,500,000,000 s becomes 1,500,000,000,000 ms, which is beyond the int
        // range.
        mCalendar.setTimeInMillis(bean.trace_addtime * 1000L);
        // ds[0] fills the day field and ds[1] fills the month-name field.
        String[] ds = getTitleDate(mCalendar);
        holder.mt_TimeD.setText(ds[0]);
        holder.mt_TimeM.setText(ds[1]);
        holder.mc_content.setText(bean.trace_content);


        //图片处理
        holder.mc_Img.setVisibility(View.GONE);
        // The container starts hidden and empty on every bind. It becomes visible only after
        // picFill has added at least one picture.
        holder.mc_Img.removeAllViews();

        // trace_from values 6 and 9 share the same picture logic, and 7 and 8 show the goods
        // image. Any other value leaves the container hidden.
        if (bean.trace_from == 6) {
            //直播
            if (0 == bean.is_live) {
                // When is_live is 0, every non-empty path is added as a fixed-height thumbnail.
                // Otherwise a single cover is added, using live-cover sizing.
                if (bean.trace_images != null && !bean.trace_images.isEmpty()) {
                    for (String path : bean.trace_images) {
                        if (StringUtil.isEmpty(path)) {
                            continue;
                        }
                        picFill(path, holder.mc_Img, false);
                        holder.mc_Img.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // live_pic is preferred. The first trace image is used only when live_pic is null.
                if (bean.live_pic != null) {
                    picFill(bean.live_pic, holder.mc_Img, true);
                    holder.mc_Img.setVisibility(View.VISIBLE);
                } else if (bean.trace_images != null && !bean.trace_images.isEmpty() && bean.trace_images.get(0) != null) {
                    picFill(bean.trace_images.get(0), holder.mc_Img, true);
                    holder.mc_Img.setVisibility(View.VISIBLE);
                }
            }
        }
        //商品
        else if (bean.trace_from == 7 || bean.trace_from == 8) {
            if (bean.goods_info != null && bean.goods_info.goods_image_url != null) {
                picFill(bean.goods_info.goods_image_url, holder.mc_Img, false);
                holder.mc_Img.setVisibility(View.VISIBLE);
            }
        }
        else if (9 == bean.trace_from) {
            //转播
            if (0 == bean.is_live) {
                if (bean.trace_images != null && !bean.trace_images.isEmpty()) {
                    for (String path : bean.trace_images) {
                        if (StringUtil.isEmpty(path)) {
                            continue;
                        }
                        picFill(path, holder.mc_Img, false);
                        holder.mc_Img.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (bean.live_pic != null) {
                    picFill(bean.live_pic, holder.mc_Img, true);
                    holder.mc_Img.setVisibility(View.VISIBLE);
                } else if (bean.trace_images != null && !bean.trace_images.isEmpty() && bean.trace_images.get(0) != null) {
                    picFill(bean.trace_images.get(0), holder.mc_Img, true);
                    holder.mc_Img.setVisibility(View.VISIBLE);
                }
            }

        }



        //直播状态
        holder.rl_start.setVisibility(View.GONE);
        holder.ll_watch_times.setVisibility(View.GONE);

        // is_live 1 (live now) and 2 (ended) show the status text and watch count. Any other value
        // keeps both areas hidden.
        if (1 == bean.is_live) {
            holder.mc_live.setText("正在直播");
            holder.tv_number.setText(bean.live_watch_number+"");
            holder.rl_start.setVisibility(View.VISIBLE);
            holder.ll_watch_times.setVisibility(View.VISIBLE);

        } else if (2 == bean.is_live) {
            holder.mc_live.setText("直播已结束");
            holder.tv_number.setText(bean.live_watch_number+"");
            holder.rl_start.setVisibility(View.VISIBLE);
            holder.ll_watch_times.setVisibility(View.VISIBLE);
        }

        //图片点击事件
        holder.mc_Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                if (6 == bean.trace_from || 9==bean.trace_from) {
                    // Not live opens the gallery with the complete trace_images list. Live enters
                    // the room: trace_from 9 uses trace_originalmemberid as the host, and 6 uses
                    // trace_memberid. Ended opens the replay of live_url.
                    if (0 == bean.is_live) {
                        if (bean.trace_images == null) {
                            return;
                        }
                        list.addAll(bean.trace_images);
                        ImagesBrowerUtil.imageshow(list, getContext());
                    } else {
                        if (1 == bean.is_live) {
                            if(6==bean.trace_from){
                                enterLivingRoom(bean.trace_memberid,bean.trace_id);
                            }else  if(9==bean.trace_from){
                                enterLivingRoom(bean.trace_originalmemberid,bean.trace_id);
                            }
                        } else if (2 == bean.is_live) {
                            ReplayActivity.startActivity(activity, bean.live_url, bean.trace_id);
                        }
                    }
                }
                //商品
                else if (bean.trace_from == 7 || bean.trace_from == 8) {
                    // The goods category is passed shifted down by one; for example, gc_id_1 = 3
                    // passes 2.
                    DetailsActivity.startActivity(activity,bean.goods_info,bean.goods_info.gc_id_1-1);
                }
            }
        });



        //动态来源
        holder.mt_namefrom.setText("");
        // The label is cleared first so a recycled row loses its old text. Only trace_from 7 and 8
        // set a new label.
        switch (bean.trace_from) {
            case 7:
                holder.mt_namefrom.setText("分享");
                break;
            case 8:
                holder.mt_namefrom.setText("收藏");
                break;
        }

        //评论
        holder.ms_more.setVisibility(View.GONE);
        holder.ms_layout.removeAllViews();
        holder.ms_layoutl.removeAllViews();
        // With three comments or fewer, all of them go into ms_layout. With more, the first two go
        // into ms_layout, the last goes into ms_layoutl and ms_more appears; for five comments
        // that means indices 0, 1 and 4.
        if (bean.trace_comments != null) {
            if (bean.trace_comments.size() > 3) {
                holder.ms_more.setVisibility(View.VISIBLE);
            }
            if (bean.trace_comments.size() <= 3) {
                for (CommentsModel model : bean.trace_comments) {
                    tvfillUi(model, holder.ms_layout, bean);
                }

            } else {
                tvfillUi(bean.trace_comments.get(0), holder.ms_layout, bean);

                tvfillUi(bean.trace_comments.get(1), holder.ms_layout, bean);

                tvfillUi(bean.trace_comments.get(bean.trace_comments.size() - 1), holder.ms_layoutl, bean);
            }
        }
        // Opens the full entry screen and passes the whole entry serialized as JSON under "model".
        holder.ms_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ArtcycleItemActivity.class);
                i.putExtra("model", bean.toJson());
                activity.startActivity(i);

            }
        });

        holder.mt_userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap is ignored when trace_member_info is missing, as when binding the header
                // above.
                if (bean.trace_member_info == null) {
                    return;
                }
                Intent i = new Intent(getContext(), MineHomePageActivity.class);
                i.putExtra("member_id", bean.trace_memberid);
                i.putExtra("bean", bean.trace_member_info.toJson());
                getContext().startActivity(i);
            }
        });

        // The feed button passes comment_id 0, which distinguishes it from taps on a specific
        // comment line.
        if(isMe){
            holder.mf_feed.setVisibility(View.GONE);
        }else{
            holder.mf_feed.setVisibility(View.VISIBLE);
            holder.mf_feed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(itemListener!=null){
                        itemListener.showFeed(bean.trace_id, 0);
                    }
                }
            });
        }

        // 删除
        if(isMe){
            // INVISIBLE keeps the button's space in the layout when isMe is false. The listener is
            // attached in both cases.
            holder.ms_delete.setVisibility(View.VISIBLE);
        }else
        {
            holder.ms_delete.setVisibility(View.INVISIBLE);
        }
        holder.ms_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != deleteListener) deleteListener.delete(bean);
            }
        });

        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A row tap hides the soft keyboard unless the window's softInputMode equals
        // SOFT_INPUT_STATE_HIDDEN, and then always tells the ItemListener to hide the feed input.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //隐藏键盘

                if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

                    if (activity.getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
                if(itemListener!=null){
                    itemListener.hideFeed();
                }
            }
        });
        return view;
    }

    /**
     * Asks the server to enter the room with the current member's key. A null result stops the
     * flow. Otherwise the returned MemberModel is handed to MyAsyncTask, whose group join must
     * succeed before the player opens. A failure shows the server's error message.
     */
    private void enterLivingRoom(int member_id, int trace_id) {
        new LiveShowModel().enterRoom(DatasStore.getCurMember().key, member_id, trace_id, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object result) {

                final MemberModel mm = (MemberModel) result;

                if (mm == null || (!(mm instanceof MemberModel))) {
                    return;
                }

                new MyAsyncTask(mm).execute();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                ToastUtil.showToast("正在进入房间...");
            }
        });

    }

    /**
     * Skips comments that have no author info. The text is "author:content", or "author:target
     * content" when the comment replies to someone. Both member infos are passed on, and tvFill
     * drops whichever is null.
     */
    private void tvfillUi(CommentsModel model, LinearLayout ms_layout, DynamicLogModel bean) {

        if (model != null && model.trace_comments_member_info != null) {

            String msgc = model.trace_comments_member_info.member_nick + ":" + model.comment_content;
            if (model.target_comment_member_info != null) {
                msgc = model.trace_comments_member_info.member_nick + ":" + model.target_comment_member_info.member_nick + " " + model.comment_content;
            }

            tvFill(msgc, ms_layout, model.comment_id, bean.trace_id, model.trace_comments_member_info, model.target_comment_member_info);

        }
    }


    /**
     * Only the non-null members from keyBeans are collected for LinkModule.linkText. A tap on the
     * created line calls showFeed with this comment's id, so the listener can open a reply to that
     * comment.
     */
    public void tvFill(String msg, LinearLayout layout, final int comment_id, final int trace_id, MemberModel... keyBeans) {

        List<MemberModel> dList = new ArrayList<MemberModel>();
        for (MemberModel model : keyBeans) {
            if (model != null) {
                dList.add(model);
            }
        }
        TextView text = new TextView(getContext());
        LinkModule.linkText(msg, text, dList, getContext());
        text.setTextSize(13);
        text.setPadding(2, 2, 2, 2);
        layout.addView(text);
        text.setBackgroundResource(R.drawable.list_selector);

        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(itemListener!=null){
                    itemListener.showFeed(trace_id, comment_id);
                }
            }
        });

    }

    /**
     * A live cover is three fifths of the display width, with a height of 40/53 of that width; a
     * 1080 px display gives 648 × 489. Other pictures are 240 px high with 5 px margins.
     * TableRow.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout container
     * accepts them.
     */
    public void picFill(String path, LinearLayout layout, boolean isLive) {
        final ImageView img = new ImageView(getContext());
        img.setAdjustViewBounds(true);
        TableRow.LayoutParams layoutParams;
        if (isLive) {
            int width = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth() / 5.0) * 3);
            int mHight = (int) (40 / 53.0 * width);
            layoutParams = new TableRow.LayoutParams(width, mHight);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 240);
            layoutParams.setMargins(5, 5, 5, 5);
        }
        img.setLayoutParams(layoutParams);
        img.setEnabled(false);
        layout.addView(img);

        // The picture stays GONE until loading completes. A failed or cancelled load leaves it
        // hidden, taking up no space.
        img.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(path, img, ImageUtil.noneOptions(R.drawable
                        .pictures_no),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason
                            failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap
                            bitmap) {

                        img.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    /**
     * Returns the day string, followed by a Chinese month name chosen by matching format 9's
     * output against "01" to "12". If nothing matches, dm[1] stays null.
     */
    private String[] getTitleDate(Calendar mCalendar) {
        String[] dm = new String[2];
        String d = DateTimeUtils.Datetime2String(mCalendar.getTime(), 8);
        dm[0] = d;
        String m = DateTimeUtils.Datetime2String(mCalendar.getTime(), 9);
        if (m.equalsIgnoreCase("01")) {
            dm[1] = (new StringBuilder("").append("一月").toString());
        } else if (m.equalsIgnoreCase("02")) {
            dm[1] = (new StringBuilder("").append("二月").toString());
        } else if (m.equalsIgnoreCase("03")) {
            dm[1] = (new StringBuilder("").append("三月").toString());
        } else if (m.equalsIgnoreCase("04")) {
            dm[1] = (new StringBuilder("").append("四月").toString());
        } else if (m.equalsIgnoreCase("05")) {
            dm[1] = (new StringBuilder("").append("五月").toString());
        } else if (m.equalsIgnoreCase("06")) {
            dm[1] = (new StringBuilder("").append("六月").toString());
        } else if (m.equalsIgnoreCase("07")) {
            dm[1] = (new StringBuilder("").append("七月").toString());
        } else if (m.equalsIgnoreCase("08")) {
            dm[1] = (new StringBuilder("").append("八月").toString());
        } else if (m.equalsIgnoreCase("09")) {
            dm[1] = (new StringBuilder("").append("九月").toString());
        } else if (m.equalsIgnoreCase("10")) {
            dm[1] = (new StringBuilder("").append("十月").toString());
        } else if (m.equalsIgnoreCase("11")) {
            dm[1] = (new StringBuilder("").append("十一月").toString());
        } else if (m.equalsIgnoreCase("12")) {
            dm[1] = (new StringBuilder("").append("十二月").toString());
        }
        return dm;
    }

    /**
     * The constructor's ButterKnife.inject call fills these annotated fields from the row view
     * through the generated MineHomeAdapter$ViewHolder$$ViewInjector.
     */
    static class ViewHolder {
        @InjectView(R.id.mt_userImg)
        ImageView mt_userImg;
        @InjectView(R.id.mt_des)
        TextView mt_des;
        @InjectView(R.id.mc_Img)
        LinearLayout mc_Img;

        @InjectView(R.id.mt_usersex)
        ImageView mt_usersex;
        @InjectView(R.id.mc_live)
        TextView mc_live;
        @InjectView(R.id.mt_name)
        TextView mt_name;
        @InjectView(R.id.mt_namefrom)
        TextView mt_namefrom;
        @InjectView(R.id.mf_feed)
        TextView mf_feed;
        @InjectView(R.id.mt_TimeM)
        TextView mt_TimeM;
        @InjectView(R.id.mc_content)
        TextView mc_content;
        @InjectView(R.id.mt_TimeD)
        TextView mt_TimeD;
        @InjectView(R.id.ms_more)
        TextView ms_more;
        @InjectView(R.id.ms_content)
        TextView ms_content;
        @InjectView(R.id.ms_layout)
        LinearLayout ms_layout;
        @InjectView(R.id.ll_watch_times)
        LinearLayout ll_watch_times;
        /**
         * The id ll_start is bound to the field named rl_start.
         */
        @InjectView(R.id.ll_start)
        LinearLayout rl_start;
        @InjectView(R.id.ms_layoutl)
        LinearLayout ms_layoutl;
        @InjectView(R.id.tv_number)
        TextView tv_number;
        @InjectView(R.id.mf_time)
        TextView mf_time;
        @InjectView(R.id.ms_delete)
        TextView ms_delete;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Joins the member's chat group off the main thread, because joinGroup blocks. onPostExecute
     * runs on the main thread, where it starts VideoPlayerActivity with the MemberModel under
     * "extra_live_data" only when the join did not throw.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private MemberModel mm;

        public MyAsyncTask(MemberModel memberModel) {
            mm = memberModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ToastUtil.showToast("正在进入群组...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSuccess;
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

    /**
     * showFeed receives the entry id plus the comment id, which is 0 when the feed button was
     * used. hideFeed is called on every row tap.
     */
    public interface ItemListener {
        void showFeed(int trace_id, int comment_id);

        void hideFeed();
    }

    /**
     * Receives the tapped entry. The adapter does not remove the entry or refresh the list itself.
     */
    public interface DeleteListener {
        void delete(DynamicLogModel bean);
    }
}
