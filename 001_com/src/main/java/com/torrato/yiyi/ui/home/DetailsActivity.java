/*
 * Shows one work from the intent's "info" right away in onCreate, then fetches a fresh copy on
 * each onResume through the endpoint that matches its kind, and redraws it with show. Member
 * actions need a login. Each action calls the server with the member's key and, on success,
 * reloads through reloadAfter, so the counters and states shown always come from the server.
 * Buying sets buyNow, then opens GoodsDetailsDialog; its onSpecSelected callback either opens
 * checkout or adds to the cart, depending on that flag.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.framework.UmengSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CartModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.EvaluationModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.adapter.ImagesAdapter;
import com.torrato.yiyi.ui.home.purchase.SubmitOrderActivity;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * 作品详情: a painting, video or piece of clothing with its photos, review previews, likes,
 * favourite, share and forward; buying goes through the spec and quantity dialog into the cart or
 * checkout, and a video is bought on its own screen. Reloaded on every onResume, so it shows the
 * state after a login or a review written meanwhile.
 */
@ContentView(R.layout.yj_activity_details)
public class DetailsActivity extends BaseActivity implements GoodsDetailsDialog.OnSpecSelectedListener {
    /** gc_id_1 of the kinds. */
    private static final int PAINTING = 1, VIDEO = 2, CLOTHING = 3;
    /**
     * The share callback's status code that counts as a share that went through; other codes are
     * not reported to the server.
     */
    private static final int SHARE_SUCCEEDED = 200;

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.vp_goodsImages)
    private ViewPager vp_goodsImages;
    @ViewInject(R.id.tv_imageIndex)
    private TextView tv_imageIndex;
    @ViewInject(R.id.tv_goodsName)
    private TextView tv_goodsName;
    @ViewInject(R.id.tv_goodsPrice)
    private TextView tv_goodsPrice;
    @ViewInject(R.id.tv_goodsAttr)
    private TextView tv_goodsAttr;
    @ViewInject(R.id.tv_goodsJingle)
    private TextView tv_goodsJingle;
    @ViewInject(R.id.tv_sellerName)
    private TextView tv_sellerName;
    @ViewInject(R.id.tv_praise)
    private TextView tv_praise;
    @ViewInject(R.id.tv_despise)
    private TextView tv_despise;
    @ViewInject(R.id.tv_favorite)
    private TextView tv_favorite;
    @ViewInject(R.id.tv_forward)
    private TextView tv_forward;
    @ViewInject(R.id.tv_shareCount)
    private TextView tv_shareCount;
    @ViewInject(R.id.tv_commentCount)
    private TextView tv_commentCount;
    @ViewInject(R.id.ll_comments)
    private LinearLayout ll_comments;
    @ViewInject(R.id.btn_addCart)
    private Button btn_addCart;
    @ViewInject(R.id.btn_buyNow)
    private Button btn_buyNow;

    /**
     * Replaced by each successful reload; it starts as the copy passed in the intent.
     */
    private GoodsModel goods;
    /**
     * Always 1, 2 or 3 after kindOf, and fixed for the life of the screen.
     */
    private int kind;
    /**
     * The image list the pager adapter was built from, kept to tell whether a reload brought new
     * images.
     */
    private List<String> shownImages;
    /** Which button opened the spec dialog: checkout (true) or the cart. */
    private boolean buyNow;

    /**
     * @param type the kind when the work does not carry gc_id_1: callers pass 1..3 (gc_id_1) or 0..2
     */
    public static void startActivity(Activity act, GoodsModel goods, int type) {
        // The work and the kind number go in as extras "info" and "type", which onCreate reads
        // back.
        Intent intent = new Intent(act, DetailsActivity.class);
        intent.putExtra("info", goods);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }

    /** The work's own gc_id_1 when it has one; else the caller's number, 0 read as a painting. */
    static int kindOf(GoodsModel goods, int type) {
        // A gc_id_1 outside 1..3 is ignored and the type is clamped into 1..3 instead, e.g.
        // gc_id_1 0 with type 0 gives 1 (painting), and type 5 gives 3 (clothing).
        if (goods.gc_id_1 >= PAINTING && goods.gc_id_1 <= CLOTHING) return goods.gc_id_1;
        return Math.max(PAINTING, Math.min(type, CLOTHING));
    }

    /**
     * The title, the share button and the video buttons are set once here; show fills the data
     * both here and after every reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        goods = (GoodsModel) getIntent().getSerializableExtra("info");
        // With no "type" extra the default is painting.
        kind = kindOf(goods, getIntent().getIntExtra("type", PAINTING));
        titleView.setTilte(kind == VIDEO ? "视频详情" : kind == CLOTHING ? "服饰详情" : "作品详情");
        titleView.setTextRightEdit("分享");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        vp_goodsImages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the 1-based page over the total, e.g. the third of five images is "3/5".
                tv_imageIndex.setText((position + 1) + "/" + shownImages.size());
            }
        });
        if (kind == VIDEO) {
            // A video is not put in the cart; its buy button leads to DownLoadVideoActivity
            // instead.
            btn_addCart.setVisibility(View.GONE);
            btn_buyNow.setText("购买视频");
        }
        // Draws the passed-in copy at once, before the first reload completes.
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    private void loadDetail() {
        // A logged-out visitor is sent as member 0, so the like and favourite states come back for
        // no member.
        int memberId = DatasStore.IsLogin() ? DatasStore.getCurMember().member_id : 0;
        BaseModel.BaseModelIB cb = new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
            }

            @Override
            public void successful(Object o) {
                goods = (GoodsModel) o;
                show();
            }

            @Override
            public void failed(ResultsModel rm) {
                ToastUtil.showToast(rm.getErrorMsg());
            }
        };
        if (kind == VIDEO) {
            // The branch only chooses the endpoint; all three kinds share the same callback that
            // replaces goods and redraws.
            new GoodsModel().getVideoDetail(goods.goods_id, memberId, cb);
        } else if (kind == CLOTHING) {
            new GoodsModel().getClothingDetail(goods.goods_id, memberId, cb);
        } else {
            new GoodsModel().getPaintingDetail(goods.goods_id, memberId, cb);
        }
    }

    /**
     * Redraws every field from goods; it is called again after each reload, so it must not add
     * views without clearing them first.
     */
    private void show() {
        tv_goodsName.setText(goods.goods_name);
        tv_goodsPrice.setText("￥" + goods.goods_price);
        if (kind == VIDEO) {
            tv_goodsAttr.setText("时长：" + goods.goods_video_time);
        } else if (kind == CLOTHING) {
            tv_goodsAttr.setText("规格：" + goods.goods_size + "  已售：" + goods.goods_salenum + "  库存：" + goods.goods_storage);
        } else {
            tv_goodsAttr.setText("尺寸：" + goods.goods_size + "  材质：" + goods.goods_material);
        }
        tv_goodsJingle.setText(goods.goods_jingle);
        tv_sellerName.setText("作者：" + goods.member_nick + (goods.seller_info == null ? "" : " · " + goods.seller_info.member_career));
        // praise_state 1 marks the like as given and 2 the dislike; any other value leaves both
        // unmarked.
        tv_praise.setText((goods.praise_state == 1 ? "已赞 " : "赞 ") + goods.goods_praise_num);
        tv_despise.setText((goods.praise_state == 2 ? "已踩 " : "踩 ") + goods.goods_despise_num);
        tv_favorite.setText(goods.is_favorites == 1 ? "已收藏" : "收藏");
        tv_forward.setText("转发 " + goods.goods_transpond_num);
        tv_shareCount.setText("分享 " + goods.goods_share_num);
        // The pager is rebuilt only when the image list differs by equals, so a reload with the
        // same images keeps the current page; a null list keeps the old pager.
        if (goods.images != null && !goods.images.equals(shownImages)) {
            shownImages = goods.images;
            vp_goodsImages.setAdapter(new ImagesAdapter(this, shownImages));
            // An empty list shows no counter; otherwise it starts at "1/n".
            tv_imageIndex.setText(shownImages.isEmpty() ? "" : "1/" + shownImages.size());
        }
        // The total is good plus bad reviews, e.g. 7 good and 2 bad read "评价(9)  好评 7  差评 2".
        tv_commentCount.setText("评价(" + (goods.goods_praise_count + goods.goods_bad_count) + ")  好评 "
                + goods.goods_praise_count + "  差评 " + goods.goods_bad_count);
        // The old preview rows are removed first, since show runs on every reload.
        ll_comments.removeAllViews();
        if (goods.evaluations != null) {
            for (EvaluationModel e : goods.evaluations) {
                TextView row = new TextView(this);
                row.setPadding(0, 6, 0, 6);
                row.setText((e.evaler_info == null ? "" : e.evaler_info.member_nick) + "：" + e.geval_content);
                ll_comments.addView(row);
            }
        }
    }

    /** After a change on the server: an optional toast, then the details again. */
    private BaseModel.BaseModelIB reloadAfter(final String done) {
        return new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
            }

            @Override
            public void successful(Object o) {
                if (done != null) ToastUtil.showToast(done);
                loadDetail();
            }

            @Override
            public void failed(ResultsModel rm) {
                ToastUtil.showToast(rm.getErrorMsg());
            }
        };
    }

    /**
     * Every listed view needs a login; isLoginPager returning false stops here before any key is
     * read.
     */
    @OnClick({R.id.tv_praise, R.id.tv_despise, R.id.tv_favorite, R.id.tv_forward, R.id.tv_commentWrite,
            R.id.btn_addCart, R.id.btn_buyNow})
    public void onMemberAction(View v) {
        if (!isLoginPager()) return;
        String key = DatasStore.getCurMember().key;
        switch (v.getId()) {
            case R.id.tv_praise:
                // Like sends 1 and dislike sends 0 to the same mark call.
                new GoodsModel().mark(key, goods.goods_id, 1, reloadAfter(null));
                break;
            case R.id.tv_despise:
                new GoodsModel().mark(key, goods.goods_id, 0, reloadAfter(null));
                break;
            case R.id.tv_favorite:
                // The favourite state from the last load decides between removing and adding.
                if (goods.is_favorites == 1) {
                    new MemberModel().deleteFavorites(key, String.valueOf(goods.goods_id), reloadAfter("已取消收藏"));
                } else {
                    new MemberModel().addToFavorites(key, goods.goods_id, reloadAfter("收藏成功"));
                }
                break;
            case R.id.tv_forward:
                new DynamicLogModel().forward(key, goods.goods_id, reloadAfter("已转发到艺术圈"));
                break;
            case R.id.tv_commentWrite:
                CommentActivity.startActivity(this, goods.goods_id);
                break;
            case R.id.btn_buyNow:
                // A video leaves here; the other kinds fall through to the cart case with buyNow
                // set to true.
                if (kind == VIDEO) {
                    DownLoadVideoActivity.startActivity(this, goods);
                    break;
                }
                // other kinds: through the spec dialog, like the cart
            case R.id.btn_addCart:
                // Records which button opened the dialog, for onSpecSelected to read when the
                // dialog reports a choice.
                buyNow = v.getId() == R.id.btn_buyNow;
                new GoodsDetailsDialog(this, goods, this).show();
                break;
        }
    }

    @Override
    public void onSpecSelected(int goodsId, int goodsNum) {
        if (buyNow) {
            Intent intent = new Intent(this, SubmitOrderActivity.class);
            // Checkout gets the choice as "id|count", e.g. goods 12 with 3 pieces is "12|3", with
            // ifCart 0.
            intent.putExtra("goodsJson", goodsId + "|" + goodsNum);
            intent.putExtra("ifCart", 0);
            startActivity(intent);
        } else {
            // Adding to the cart stays on this screen and reloads it after the toast.
            new CartModel().addToCart(DatasStore.getCurMember().key, String.valueOf(goodsId), goodsNum, reloadAfter("已加入购物车"));
        }
    }

    @OnClick(R.id.tv_commentAll)
    public void openAllComments(View v) {
        AllCommentActivity.startActivity(this, goods.goods_id);
    }

    /** The share panel; a share that went through is counted on the server. */
    private void share() {
        // The listener removes itself in onComplete, so opening the panel again does not stack
        // callbacks from earlier shares.
        final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        controller.registerListener(new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                controller.unregisterListener(this);
                if (stCode == SHARE_SUCCEEDED) {
                    new GoodsModel().share(goods.goods_id, reloadAfter("分享成功"));
                }
            }
        });
        // The first gallery image is preferred and goods_image_url is the fallback; with neither,
        // the share goes out with no image.
        String image = goods.images != null && !goods.images.isEmpty() ? goods.images.get(0) : goods.goods_image_url;
        UmengSingleton.getInstance().openShare(this, goods.goods_name + " " + goods.share_goods, goods.share_goods,
                goods.goods_name + "|艺亦", image == null ? null : new UMImage(this, image));
    }
}
