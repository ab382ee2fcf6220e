/*
 * Base class for the order-screen tab fragments. newInstance maps a content key to a subtype: "10"
 * to "40" give OrderListFragment, "50" gives OrderBackListFragment, and any other key gives
 * HomeListFragment. Instances are cached per key through soft references. The key is kept in
 * mContent, saved across state restore, and passed to loaddata in onActivityCreated, while
 * loaddataContext(null) runs on every onStart. Subclasses also get a login check that shows a
 * toast on failure, and a loading dialog bound to one activity at a time.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public abstract class BaseorderManagerFragment extends Fragment {
    /**
     * Bundle key under which mContent is saved and restored.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * content must not be null, because equalsIgnoreCase is called on it.
     */
    public static BaseorderManagerFragment newInstance(String content) {
        BaseorderManagerFragment fragment = null;
        // A missing entry and a SoftReference the GC has cleared both leave fragment null.
        if (mapBaseFragment.get(content) == null) {
            fragment = null;
        } else {
            fragment = mapBaseFragment.get(content).get();
        }
        // A fragment still held by a closing screen (an earlier "my orders", e.g. replaced through
        // CLEAR_TOP after paying) cannot be shown in the new one: build a new one.
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity().isFinishing()) {
            fragment = null;
        }

        // A cached fragment of the matching type is returned as is
        if (content.equalsIgnoreCase("10") || content.equalsIgnoreCase("20")
                || content.equalsIgnoreCase("30") || content.equalsIgnoreCase("40")) {
            // Keys are compared case-insensitively, but the cache itself is keyed by the exact
            // string.
            if (fragment != null && fragment instanceof OrderListFragment) {
                return fragment;
            }
            // No usable cached fragment of this type: a new one is created and replaces the cache
            // entry below.
            fragment = new OrderListFragment();
        } else if (content.equalsIgnoreCase("50")) {
            if (fragment != null && fragment instanceof OrderBackListFragment) {
                return fragment;
            }
            fragment = new OrderBackListFragment();
        } else {
            if (fragment != null && fragment instanceof HomeListFragment) {
                return fragment;
            }
            fragment = new HomeListFragment();
        }
        fragment.mContent = content;
        // Overwrites any earlier entry for the same key.
        mapBaseFragment.put(content, new SoftReference<BaseorderManagerFragment>(fragment));
        return fragment;
    }

    /**
     * Keys are held weakly and values softly, so an entry can disappear once the key string is
     * unreferenced elsewhere or memory runs low; newInstance then builds a new fragment.
     */
    private static WeakHashMap<String, SoftReference<BaseorderManagerFragment>> mapBaseFragment =
            new WeakHashMap<String, SoftReference<BaseorderManagerFragment>>();

    /**
     * Stays "???" until newInstance or a state restore sets the real key.
     */
    private String mContent = "???";


    /**
     * The isAdded check matters because Fragment.startActivity throws IllegalStateException when
     * the fragment is not attached to an activity.
     */
    public void jump(Context context, Class<?> classes) {
        if (isAdded()) {
            Intent intent = new Intent(context, classes);
            startActivity(intent);
        }
    }

    public abstract void loaddata(Object data);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses receive the String key as data.
        loaddata(mContent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment recreated by the system skips newInstance, so its key is recovered here from
        // the saved state.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default view shows only the key as centered text.
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(mContent);
        // setTextSize takes sp and the value is also multiplied by density; for example, density
        // 2.0 passes 40.
        text.setTextSize(20 * getResources().getDisplayMetrics().density);
        text.setPadding(20, 20, 20, 20);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        layout.addView(text);

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so subclasses get a reload hook each time the fragment becomes
        // visible; the context passed is always null.
        loaddataContext(null);
    }

    public abstract void loaddataContext(Context activity);

    /**
     * Returns true only when DatasStore reports a login and also has a current member; either
     * failure shows the same toast and returns false.
     */
    public boolean isLoginPager() {
        boolean isLogin = true;
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请先登录您的帐号！");
            isLogin = false;
        } else {
            MemberModel memberModel = DatasStore.getCurMember();
            if (memberModel == null) {
                ToastUtil.showToast("请先登录您的帐号！");
                isLogin = false;
            }
        }
        return isLogin;
    }

    LoadingProgressDialog dialog;
    /**
     * The activity the current dialog was built for; a call with a different activity creates a
     * new dialog.
     */
    private Activity dialogActivity;

    /**
     * The dialog is created once per activity and reused, so later calls only update the message;
     * nothing is shown while the activity is finishing.
     */
    protected void showDialog(Activity activity, String message) {
        if (!activity.isFinishing()) {
            if (dialog == null || dialogActivity != activity) {
                dialog = new LoadingProgressDialog(activity, message);
                dialogActivity = activity;
            }
            dialog.setMessage(message);
            // Shows the dialog only when it is hidden, so repeated calls just change the message.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    protected void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
