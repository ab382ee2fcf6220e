/*
 * Shows the logged-in member's saved addresses and lets the user set a default, edit, delete or
 * add one. The list loads on create, on pull-to-refresh and whenever a "reloadaddresslist" event
 * arrives, and each load replaces what is shown. tempList is the one list the adapter reads, so
 * every loader changes it in place and then notifies the adapter. When the screen is started with
 * a requestCode extra of 0, tapping a row returns that address as JSON and closes the screen. The
 * set-default and delete actions reload the list on success.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.LoadingView;
import com.torrato.yiyi.base.wu.view.ptr.PtrClassicFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrDefaultHandler;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.base.wu.view.ptr.PtrHandler;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.AddressModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.UserAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户地址
 */
public class UserAddressActivity extends BaseActivity {

    UserAddressAdapter adapter;
    DropDownListView listView;
    /**
     * The adapter holds this same instance, so it is cleared and refilled but never reassigned; a
     * new list object would not reach the adapter.
     */
    List<AddressModel> tempList = new ArrayList<>();
    /**
     * Nothing in this class changes it, so it stays 1 and setupView always clears tempList before
     * adding the new results.
     */
    private int curPage = 1;
    private PtrClassicFrameLayout ptrFrame;
    private LoadingView loadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_down_listview_address);
        // Must come before setUpView, which attaches the adapter to listView and would hit a null
        // field otherwise.
        initView();
        setUpView(null);
        // A sticky registration also delivers an event already posted with a matching tag, so
        // reloadAddressList can run at this point as well.
        EventBus.getDefault().registerSticky(this);
        // Needs the adapter from setUpView, because a successful load ends in
        // adapter.notifyDataSetChanged().
        getAddressList(1);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the activity is torn down, so a later reload event cannot reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The message text is ignored; any post with this tag starts a fresh load.
     */
    @Subscriber(tag = "reloadaddresslist")
    private void reloadAddressList(String msg) {
        getAddressList(1);
    }

    private void initView() {
        listView = (DropDownListView) findViewById(R.id.list_view);
        // No paging here: bottom loading is switched off and the bottom listener does nothing.
        listView.setHasMore(false);
        listView.onBottomComplete();
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A missing extra reads as -1, so taps only pick an address when the caller passed
                // requestCode 0; otherwise a tap does nothing.
                if (getIntent().getIntExtra("requestCode", -1) == 0) {
                    Intent intent = new Intent();
                    // The caller reads the chosen address back from the "addressJson" extra.
                    intent.putExtra("addressJson", tempList.get(position).toJson());
                    setResult(RESULT_OK, intent);
                    ActivityStack.getInstance().finish(UserAddressActivity.this);
                }
            }
        });
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        loadView = (LoadingView) findViewById(R.id.loadView);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAddressList(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can no longer scroll up, so pulling
                // in mid-list still scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
    }

    /**
     * onCreate passes null, which keeps the empty tempList and only builds the adapter; a non-null
     * list replaces tempList's contents first.
     */
    private void setUpView(ArrayList<AddressModel> amList) {
        if (amList != null) {
            tempList.clear();
            tempList.addAll(amList);
        }
        adapter = new UserAddressAdapter(this, tempList, new UserAddressAdapter.ItemListener() {
            @Override
            public void setDefaultAddress(AddressModel bean) {
                lsetDefaultAddress(bean);
            }

            @Override
            public void editAddress(AddressModel bean) {
                leditAddress(bean);
            }

            @Override
            public void deleteAddress(AddressModel bean) {
                ldeleteAddress(bean);
            }
        });
        listView.setAdapter(adapter);
    }

    private void getAddressList(final int page) {

        // When isLoginPager() returns false, no request is sent and the list stays as it is.
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            AddressModel addressModel = new AddressModel();
            addressModel.getAddressList(memberModel.key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    listView.onBottomComplete();
                    // Only an ArrayList result is applied; any other result leaves the list
                    // unchanged. A null result also fails the instanceof test on its own.
                    if (o != null && o instanceof ArrayList) {
                        @SuppressWarnings("unchecked") ArrayList<AddressModel> amList = (ArrayList<AddressModel>) o;
                        setupView(amList);
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                    // On failure the no-data state is shown, but tempList keeps its old rows.
                    loadView.noData();
                }

                @Override
                public void StartOp() {
                    // The loading view appears only while the list is empty; a refresh over
                    // existing rows shows only the pull header.
                    if (tempList.size() == 0) {
                        loadView.setVisibility(View.VISIBLE);
                        loadView.loading();
                    }
                }
            });
        }
    }

    /**
     * Differs from setUpView only in letter case. Example: with three rows shown, deleting one
     * reloads two rows, so tempList is cleared and the two are added. An empty or null result
     * clears the rows and swaps the list for the no-data view.
     */
    private void setupView(ArrayList<AddressModel> amList) {
        if (amList != null && amList.size() > 0) {
            loadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (curPage == 1) {
                tempList.clear();
            }
            tempList.addAll(amList);
        } else {
            tempList.clear();
            loadView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadView.noData();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Has a View-click signature. It opens the edit screen with no "bean" extra, unlike
     * leditAddress.
     */
    public void AddAddress(View view) {
        jump(AddUpdateAddressActivity.class);
    }

    private void lsetDefaultAddress(AddressModel bean) {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            AddressModel addressModel = new AddressModel();
            // Sends the member key and the row's address_id. The dialog shown in StartOp is
            // dismissed on both outcomes, and only success reloads the list so the new default
            // appears.
            addressModel.setDefaultAddress(memberModel.key, bean.address_id, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    dismissdialog();
                    getAddressList(1);
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog("设置为默认地址！");
                }
            });
        }
    }

    private void leditAddress(AddressModel bean) {
        Intent i = new Intent(this, AddUpdateAddressActivity.class);
        // putExtra accepts AddressModel only because it is Serializable or Parcelable. No reload
        // happens here when the edit screen returns; the list changes through a pull-to-refresh or
        // the reloadaddresslist event.
        i.putExtra("bean", bean);
        startActivity(i);
    }

    private void ldeleteAddress(AddressModel bean) {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            AddressModel addressModel = new AddressModel();
            // Follows the same dialog and reload pattern as lsetDefaultAddress, and a failure
            // shows the server's error message.
            addressModel.deleteAddress(memberModel.key, bean.address_id, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    dismissdialog();
                    getAddressList(1);
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }

                @Override
                public void StartOp() {
                    showDialog("删除该地址！");
                }
            });
        }
    }
}
