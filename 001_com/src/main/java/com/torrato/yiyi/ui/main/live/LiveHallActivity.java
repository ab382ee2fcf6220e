/*
 * Shows a paged grid of live rooms fetched from the server and lets the user join one. getLiveData
 * asks LiveShowModel for page curPager. Its callback either replaces the shown list on page 1 or
 * appends later pages, then advances curPager. onResume and pull-down restart from page 1, while
 * pull-up asks for the next page. Tapping a cell calls enterRoom; MyAsyncTask then joins the
 * room's chat group off the main thread and, on success, opens VideoPlayerActivity with the
 * returned member.
 */
package com.torrato.yiyi.ui.main.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.adapter.CommonListAdapter;
import com.torrato.yiyi.common.widgets.adapter.ViewHolder;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;

public class LiveHallActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView refresh;
    private TextView now;
    private GridView gridView;
    private LiveShowModel liveShowModel;
    /**
     * Next page to request, counted from 1. It only advances after a non-empty page, so after
     * pages 1 and 2 load it is 3. A pull-up that gets an empty page 3 leaves it at 3, and a failed
     * request leaves it unchanged, so the next pull asks for the same page again.
     */
    private int curPager = 1;
    /**
     * Created on the first non-empty page 1 and bound to that list object. It is null until then,
     * hence the null checks before notifying.
     */
    private CommonListAdapter<MemberModel> commonListAdapter;
    /**
     * The rows the grid shows (all pages loaded so far). Item clicks read the room from here by
     * grid position, so it must stay in step with what the adapter shows.
     */
    ArrayList<MemberModel> liveList;
    private BitmapUtils mBMUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_livehall);
        mBMUtils = new BitmapUtils(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        curPager=1;
        getLiveData();
    }

    private void initView() {
        refresh = (PullToRefreshScrollView) findViewById(R.id.livehall_sv_refresh);
        now = (TextView) findViewById(R.id.livehall_tv_living);
        gridView = (GridView) findViewById(R.id.livehall_gv_living);
        refresh.setOnRefreshListener(this);
        refresh.setRefreshingLabel("正在刷新...");
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);

    }

    // The first page is asked for by onResume, which always follows onCreate.
    private void initData() {
        liveShowModel = new LiveShowModel();
    }

    // 获取直播列表信息
    private void getLiveData() {
        // Without a login there is no member key to send, so only a toast is shown and no request
        // is made.
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请登录...");
        } else {
            liveShowModel.liveHall(DatasStore.getCurMember().key, curPager,
                    new BaseModel.BaseModelIB() {

                        @Override
                        public void successful(Object data) {
                            ArrayList<MemberModel> page = (ArrayList<MemberModel>) data;

                            // An empty or null first page shows the "start a live" hint and
                            // empties the grid; a pull-up past the last page keeps the rows.
                            if (page == null || page.isEmpty()) {
                                if (curPager == 1) {
                                    now.setText("快来直播");
                                    if (liveList != null) {
                                        // Clearing in place empties the very list the adapter was
                                        // built on, so the notify below removes the cells.
                                        liveList.clear();
                                    }
                                }
                                if (commonListAdapter != null) {
                                    commonListAdapter.notifyDataSetChanged();
                                }
                                dismissdialog();
                                refresh.onRefreshComplete();

                            } else {
                                now.setText("正在直播");
                                if (curPager == 1) {
                                    // Page 1 replaces the list object, so the adapter is rebuilt
                                    // around the new list and item clicks read the same rows the
                                    // grid shows.
                                    liveList = page;
                                    initAdapter(liveList);
                                } else {
                                    // Later pages are appended to the list the adapter shows.
                                    liveList.addAll(page);
                                    if (commonListAdapter != null) {
                                        commonListAdapter.notifyDataSetChanged();
                                    }
                                }
                                curPager++;
                                dismissdialog();
                                refresh.onRefreshComplete();
                            }
                        }

                        @Override
                        public void failed(ResultsModel resultsModel) {
                            // The page counter is left alone on failure; the pull spinner and the
                            // dialog are closed and the server's message is shown.
                            refresh.onRefreshComplete();
                            dismissdialog();
                            ToastUtil.showToast(resultsModel.getErrorMsg());
                        }

                        @Override
                        public void StartOp() {
                            showDialog("正在获取直播信息...");
                        }
                    });
        }
    }

    // 设置adapter
    @SuppressWarnings("rawtypes")
    private void initAdapter(final ArrayList<MemberModel> mmList) {
        // The anonymous adapter reads rows through mmList, which is the same object as liveList at
        // creation, so rows appended later by addAll appear after notifyDataSetChanged.
        commonListAdapter = new CommonListAdapter<MemberModel>(this,
                R.layout.item_livehall_living, mmList) {
            @Override
            public void convert(ViewHolder holder, MemberModel item, int position) {
                ImageView iv = (ImageView) holder.findViewById(R.id.item_livehall_iv_img);

                // The live snapshot is preferred and the trace image is the fallback; with
                // neither, the image view is left as it is.
                if (mmList.get(position).trace_info.live_pic != null) {
                    mBMUtils.display(iv,mmList.get(position).trace_info.live_pic);
                } else if (mmList.get(position).trace_info.trace_image != null) {
                    mBMUtils.display(iv,mmList.get(position).trace_info.trace_image);
                }
                // The watch count is turned into text by concatenating it with an empty string.
                holder.setText(R.id.item_livehall_tv_title, mmList.get(position).trace_info.trace_content + "直播间");
                holder.setText(R.id.item_livehall_tv_number,
                        mmList.get(position).trace_info.live_watch_number + "");
            }
        };
        gridView.setAdapter(commonListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("***************",
                        liveList.get(position).member_id + "");
                // Enters the room with the current member's key, the tapped host's member id and
                // the room's trace id; the MemberModel returned drives the group join.
                liveShowModel.enterRoom(DatasStore.getCurMember().key,
                        liveList.get(position).member_id, liveList.get(
                                position).trace_info.trace_id,
                        new BaseModel.BaseModelIB() {

                            @Override
                            public void successful(Object data) {
                                dismissdialog();
                                MemberModel mm = (MemberModel) data;
                                // Joining the group is a blocking chat call, so it is handed to
                                // MyAsyncTask rather than done in this callback.
                                new MyAsyncTask(mm).execute();
                            }

                            @Override
                            public void failed(ResultsModel resultsModel) {
                                ToastUtil.showToast(resultsModel.getErrorMsg());
                                dismissdialog();
                            }

                            @Override
                            public void StartOp() {
                                showDialog("正在进入房间...");
                            }
                        });
            }
        });
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes the callback replace the list instead of appending to it.
        curPager = 1;
        getLiveData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No reset here: curPager already points at the page after the last one loaded.
        getLiveData();
    }

    // 进入群组异步任务
    class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The room data returned by enterRoom. Its member_groupid is the group joined, and the
         * whole object is passed to VideoPlayerActivity under extra_live_data.
         */
        private MemberModel mm;

        public MyAsyncTask(MemberModel memberModel) {
            this.mm = memberModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog("正在进入群组...");
        }

        /**
         * Runs on a worker thread; an EaseMobException from joinGroup becomes false instead of
         * propagating.
         */
        protected Boolean doInBackground(Void... arg0) {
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
            dismissdialog();
            // onPostExecute runs on the main thread, so the activity is started or the toast shown
            // here. The dialog opened in onPreExecute is closed first in both cases.
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("extra_live_data", mm);
                intent.setClass(LiveHallActivity.this, VideoPlayerActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.showToast("进入群组失败...");
            }
        }
    }
}
