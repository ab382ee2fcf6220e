/*
 * Fragment showing a paged feed of dynamic-log items, plus a four-entry shortcut grid and a
 * comment bar. loadFansNet is the single entry for loads: page 1 goes through requireFans and
 * later pages through pageRequireFans, and both feed setupView, which fills the items list the
 * adapter draws from. curPage is shared by the bottom-of-list listener, the two loaders,
 * getTotalPage and setupView. The adapter's showFeed stores the target ids that feedArtCycle later
 * sends with the comment. Keyboard-driven layout resizes travel through InputHandler, which hides
 * the comment bar and posts a sticky "showhometabtag" event.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import cmcc.barcode.lib.iot.barcode.decode.CaptureActivity;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ResizeLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.MyNoScrollGridView;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.DynamicLogModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.system.MyApplication;
import com.torrato.yiyi.ui.artcycle.ArtcycleSendActivity;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.artcycle.SearchFansActivity;
import com.torrato.yiyi.ui.artcycle.adapter.DynamicLogAdapter;
import com.torrato.yiyi.ui.main.live.VideoLiveActivity;
import com.torrato.yiyi.ui.mine.order.BaseorderManagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ArtCycleFrament extends BaseorderManagerFragment {
    private DropDownListView listView;
    private LoadingView loadView;
    private PtrClassicFrameLayout ptrFrame;
    private DynamicLogAdapter adapter;
    /**
     * The adapter holds this same list, so setupView changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<DynamicLogModel> items = new ArrayList<DynamicLogModel>();
    /**
     * A 1-based page number. It is reset to 1 by every page-1 load and must already hold the
     * wanted page before loadFansNet is called with a higher page.
     */
    private int curPage = 1;
    private View rootView;
    private Button artFeedButton;
    EditText artFeedEdit;
    View art_feed_lay;

    /**
     * Set by showFeed and kept until the next showFeed. feedArtCycle sends both ids with every
     * comment.
     */
    int trace_id;
    int taget_comment_id;
    TitleView titleView;

    /**
     * BIGGER and SMALLER travel in Message.arg1, while MSG_RESIZE travels in Message.what.
     * MSG_RESIZE and BIGGER share a value without conflict because they sit in different fields.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private static final int MSG_RESIZE = 1;
    ResizeLayout resizeLayout;
    private int curTat;

    /**
     * Built at field initialisation, so it binds to the Looper of the thread that constructs the
     * fragment.
     */
    private InputHandler mHandler = new InputHandler();
    private Activity mActivity;
    /**
     * Request code for the scanner launched from grid position 1, matched again in
     * onActivityResult.
     */
    private final int qrCode = 0;

    /**
     * Parallel to text: getListData walks text.length and reads image at the same index. The order
     * must also match the positions handled in the grid click switch.
     */
    private int[] image = {R.drawable.add_frends_8_2x, R.drawable.scan_9_2x, R.drawable.live_10_2x, R.drawable.moments_11_2x};
    private String[] text = {"添加好友", "扫一扫", "视频直播", "发朋友圈"};

    @Override
    public void onAttach(Activity activity) {
        // mActivity is later used to inflate the root view, build intents, create the adapter and
        // reach the input-method service.
        mActivity = activity;
        super.onAttach(activity);
    }

    public void jump(Class<?> classes) {
        startActivity(new Intent(mActivity, classes));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container passed in is not used.
        rootView = View.inflate(mActivity, R.layout.artcycle_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView and initUI must run first, because loadFansNet touches loadView and listView,
        // which initUI looks up.
        initView();
        initUI();
        loadFansNet(1);
        // Registered for sticky events, so a login event posted earlier under "userlogintag" can
        // still reach isLogin. It is unregistered in onDestroyView.
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's "result" extra must parse as an int. For example, "123" calls
        // addByQr(123), while "abc" throws NumberFormatException, which is caught and ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case qrCode: {
                    if (data != null) {
                        String addId = data.getStringExtra("result");
                        if (!StringUtil.isEmpty(addId)) {
                            try {
                                int Id = Integer.parseInt(addId);
                                addByQr(Id);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs only when isLoginPager() is true. StartOp shows the dialog and both outcomes dismiss
     * it. On success, the scanned member's home page opens with a model that carries only
     * member_id.
     */
    private void addByQr(final int id) {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            memberModel.addAttention(memberModel.key, id, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    dismissdialog();
                    MemberModel model = new MemberModel();
                    model.member_id = id;
                    MineHomePageActivity.startActivity(getActivity(), model);
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog(getActivity(), "添加关注");
                }
            });
        }

    }

    @Subscriber(tag = "userlogintag")
    private void isLogin(MemberModel loginmodel) {
        // A non-null member means someone has logged in, so the feed reloads from page 1.
        if (loginmodel != null) {
            loadFansNet(1);
        }
    }

    private void initView() {
        MyNoScrollGridView gridView = (MyNoScrollGridView) rootView.findViewById(R.id.gridview);
        // The "image" and "text" keys must match the ones getListData puts in each map. They bind
        // to item_iv_image and item_tv_text in order.
        gridView.setAdapter(new SimpleAdapter(getActivity(), getListData(), R.layout.item_artcycle_list,
                new String[]{"image", "text"}, new int[]{R.id.item_iv_image, R.id.item_tv_text}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        jump(SearchFansActivity.class);
                        break;
                    case 1:
                        // The scanner opens for a result so that onActivityResult receives the
                        // scanned id under request code qrCode.
                        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), qrCode);
                        break;
                    case 2:
                        jump(VideoLiveActivity.class);
                        break;
                    case 3:
                        jump(ArtcycleSendActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });

        art_feed_lay = rootView.findViewById(R.id.art_feed_lay);
        titleView = (TitleView) rootView.findViewById(R.id.titleView);
        titleView.setActivityBack(4);
        artFeedEdit = (EditText) rootView.findViewById(R.id.artFeedEdit);
        artFeedButton = (Button) rootView.findViewById(R.id.artFeedButton);
        artFeedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedArtCycle();
            }
        });
        resizeLayout = (ResizeLayout) rootView.findViewById(R.id.resizeLayout);
        resizeLayout.setOnResizeListener(onResizeListener);
        // curTat starts as BIGGER, the state InputHandler also sets when the layout grows back.
        curTat = BIGGER;
    }

    private ArrayList<Map<String, Object>> getListData() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < text.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", image[i]);
            map.put("text", text[i]);
            list.add(map);
        }
        return list;
    }


    /**
     * Nothing is sent when the text is empty. While the request runs, the button is disabled and
     * relabelled, and both outcomes re-enable it.
     */
    private void feedArtCycle() {
        if (isLoginPager()) {
            String comment_content = artFeedEdit.getText().toString();
            if (!StringUtil.isEmpty(comment_content)) {
                MemberModel memberModel = DatasStore.getCurMember();
                DynamicLogModel model = new DynamicLogModel();
                model.commentDynamicLog(memberModel.key, trace_id, taget_comment_id, comment_content, new BaseModel.BaseModelIB() {

                    @Override
                    public void successful(Object o) {
                        artFeedButton.setText("提交");
                        artFeedButton.setEnabled(true);
                        // On success the text is cleared and the feed reloads from page 1.
                        // changeInput toggles the keyboard, which was opened by showFeed, and the
                        // bar is hidden.
                        artFeedEdit.getEditableText().clear();
                        loadFansNet(1);
                        changeInput();
                        art_feed_lay.setVisibility(View.GONE);
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        artFeedButton.setText("提交");
                        artFeedButton.setEnabled(true);
                        // Failure keeps the typed text, so the user can resend it. A toast appears
                        // only when a non-empty error message exists.
                        if (resultsModel != null) {
                            if (!StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                                ToastUtil.showToast(resultsModel.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void StartOp() {
                        artFeedButton.setText("提交...");
                        artFeedButton.setEnabled(false);
                    }
                });
            }
        }
    }

    private void initUI() {
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrame);
        loadView = (LoadingView) rootView.findViewById(R.id.loadView);
        listView = (DropDownListView) rootView.findViewById(R.id.listView);
        // showFeed records which item and comment the reply targets, then focuses the input,
        // toggles the keyboard and shows the comment bar. hideFeed only hides the bar.
        adapter = new DynamicLogAdapter(mActivity, items, new DynamicLogAdapter.ItemListener() {
            @Override
            public void showFeed(int trace_id, int taget_comment_id) {
                ArtCycleFrament.this.trace_id = trace_id;
                ArtCycleFrament.this.taget_comment_id = taget_comment_id;
                artFeedEdit.requestFocus();
                changeInput();

                art_feed_lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideFeed() {
                art_feed_lay.setVisibility(View.GONE);
            }

        });
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances curPage before the request. A failed page load rolls it back, so that
                // page is requested again next time.
                loadFansNet(++curPage);
            }
        });

        // A pull refresh always restarts at page 1. Whether the pull may start is left to the
        // default check run against listView.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFansNet(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }
        });
    }

    private void changeInput() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. The
        // result therefore depends on the current keyboard state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadFansNet(int page) {
        if (!isLoginPager()) {
            loadView.noData();
            return;
        }
        // For later pages the page argument is not forwarded: pageRequireFans reads curPage. For
        // example, the bottom listener raises curPage from 2 to 3, then calls loadFansNet(3), and
        // page 3 is requested.
        if (page == 1) {
            curPage = page;
            requireFans();
        } else {
            pageRequireFans();
        }
    }

    /**
     * These are no-op overrides; this fragment loads its data through loadFansNet instead.
     */
    @Override
    public void loaddata(Object params) {

    }

    @Override
    public void loaddataContext(Context params) {

    }

    private void requireFans() {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            DynamicLogModel model = new DynamicLogModel();
            // Loads page 1, using curPage, which loadFansNet has just set to 1.
            model.getArtCycleDatas(memberModel.key, curPage, new BaseModel.BaseModelIB() {

                @Override
                public void successful(Object o) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    // A null or non-ArrayList result shows the empty state. The cast that follows
                    // assumes the elements are DynamicLogModel.
                    if (o != null && o instanceof ArrayList) {
                        ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) o;
                        setupView(amList);
                        // With curPage at 1, a non-empty page gives getTotalPage 2, so more pages
                        // are allowed. An empty page gives 1, which turns off the bottom loader.
                        if (getTotalPage(amList) <= 1) {
                            listView.setHasMore(false);
                            listView.onBottomComplete();
                        } else {
                            listView.setHasMore(true);
                        }

                    } else {
                        loadView.noData();
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    loadView.noData();
                }

                @Override
                public void StartOp() {
                    // The loading indicator appears only when the list is empty, so a refresh over
                    // existing items keeps the list on screen.
                    if (items.size() == 0) {
                        loadView.setVisibility(View.VISIBLE);
                        loadView.loading();
                    }

                }
            });
        }
    }

    private void pageRequireFans() {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            DynamicLogModel model = new DynamicLogModel();
            model.getArtCycleDatas(memberModel.key, curPage, new BaseModel.BaseModelIB() {

                @Override
                public void successful(Object o) {

                    if (o != null && o instanceof ArrayList) {
                        ArrayList<DynamicLogModel> amList = (ArrayList<DynamicLogModel>) o;
                        // An empty later page is not passed to setupView, which would otherwise
                        // clear the whole list.
                        if (amList != null && amList.size() > 0) {
                            setupView(amList);
                        }
                        // For example, with curPage 3, a page of 10 items gives 3 < 4, so more
                        // pages remain. An empty page gives 3 < 3, which stops paging.
                        listView.setHasMore(curPage < getTotalPage(amList));
                        listView.onBottomComplete();
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    // The rollback never takes curPage below 1.
                    if (curPage > 1) {
                        curPage--;
                    }
                    listView.onBottomComplete();
                    if (resultsModel != null && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }
                }

                @Override
                public void StartOp() {

                }
            });
        }

    }

    /**
     * This is an estimate, not a real total. Any non-empty page reports one more page past
     * curPage, and an empty page reports curPage itself.
     */
    private int getTotalPage(ArrayList<DynamicLogModel> fansBeans) {
        return fansBeans != null && fansBeans.size() > 0 ? curPage
                + 1 : curPage;
    }

    private void setupView(ArrayList<DynamicLogModel> fansBeans) {
        if (fansBeans != null && fansBeans.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Page 1 replaces the list, while later pages append. The empty branch clears
            // everything and shows the no-data view; in practice only requireFans reaches it.
            if (curPage == 1) {
                items.clear();
            }
            items.addAll(fansBeans);
        } else {
            items.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }

    ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {
        @Override
        public void OnResize(int w, int h, int oldw, int oldh) {
            int change = BIGGER;
            // Small height changes are ignored. Only a jump larger than MyApplication.TabHigh + 50
            // is reported, and a drop in height counts as SMALLER. For example, a fall from 1200
            // to 700 is reported as SMALLER whenever that threshold is below 500.
            if (Math.abs(h - oldh) > MyApplication.TabHigh + 50) {
                if (h < oldh) {
                    change = SMALLER;
                }
                // The change is applied later, when InputHandler handles the message on its own
                // thread.
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        }
    };

    private class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // Growing back hides the comment bar and posts true under "showhometabtag".
                    // Shrinking only posts false and leaves the bar as it is.
                    if (msg.arg1 == BIGGER) {
                        curTat = BIGGER;
                        art_feed_lay.setVisibility(View.GONE);
                        EventBus.getDefault().postSticky(true, "showhometabtag");
                    } else {
                        curTat = SMALLER;
                        EventBus.getDefault().postSticky(false, "showhometabtag");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
