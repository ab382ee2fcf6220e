/*
 * Base for the collection-list fragments. newInstance hands out one fragment per content key,
 * reusing a cached instance while its soft reference still holds one, and records the key as the
 * fragment's content string. That string survives recreation through the saved-state bundle and is
 * shown by the default placeholder view. onStart calls loaddataContext with a null context, and
 * subclasses implement the two abstract loading hooks. isLoginPager is the shared login gate and
 * shows a toast when it fails.
 */
package com.torrato.yiyi.ui.mine.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.system.DatasStore;

import java.lang.ref.SoftReference;
import java.util.WeakHashMap;

public abstract class BasecollectManagerFragment extends Fragment {

    /**
     * Bundle key under which mContent is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Cache from content key to fragment. The soft reference lets the fragment be reclaimed, and
     * the weak key lets an entry disappear once the key string is no longer referenced elsewhere,
     * so a lookup can find nothing at any time.
     */
    private static WeakHashMap<String, SoftReference<BasecollectManagerFragment>> mapBaseFragment = new WeakHashMap<>();
    private static int st_member_id;
    /**
     * Starts only while attached, because Fragment.startActivity throws when the fragment is not
     * added to an activity.
     */
    public void jump(Context context,Class<?> classes) {
        if(isAdded())
        startActivity(new Intent(context, classes));
    }

    private String mContent = "???";

    public BasecollectManagerFragment() {


    }

    /**
     * Both branches build a CollectZlFragment, so every key ("1", "2" or anything else) gets the
     * same type. A cached instance is returned as is, leaving st_member_id and its mContent
     * untouched. Only a newly built fragment gets the key and member id and is stored, replacing
     * any cleared entry under that key.
     */
    public static BasecollectManagerFragment newInstance(String contentID,int member_id) {
        BasecollectManagerFragment fragment;
        // A missing entry and a cleared reference both leave fragment null, which forces a new
        // instance below.
        SoftReference<BasecollectManagerFragment> fgReference = mapBaseFragment.get(contentID);
        if(fgReference==null)
            fragment= null;
        else{
            fragment=fgReference.get();
        }
        if(contentID.equalsIgnoreCase("1") || contentID.equalsIgnoreCase("2")){
            if(fragment!=null){
                if(fragment instanceof CollectZlFragment)
                    return fragment;
            }
            fragment = new CollectZlFragment();
        }else{
            if(fragment!=null){
                if(fragment instanceof CollectZlFragment)
                    return fragment;
            }
            fragment = new CollectZlFragment();
        }
        // The field is static, so each newly built fragment overwrites the value shared by all
        // instances.
        st_member_id=member_id;
        fragment.mContent = contentID;
        mapBaseFragment.put(contentID,new SoftReference<BasecollectManagerFragment>(fragment));
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when the key is present; otherwise the value set by newInstance, or the
        // default, stays.
        if (savedInstanceState != null  && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Placeholder view that shows only the content key; subclasses that override onCreateView
        // replace it.
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(mContent);
        // setTextSize takes sp, so density is applied on top of that scaling: at density 2.0 this
        // asks for 40sp. The padding below is in raw pixels.
        text.setTextSize(20 * getResources().getDisplayMetrics().density);
        text.setPadding(20, 20, 20, 20);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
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
        // Runs each time the fragment starts, so implementations get a null context here and must
        // not depend on it.
        loaddataContext(null);
    }
    public abstract void loaddata(Object params, int member_id);
    public  abstract void loaddataContext(final Context mContext);

    /**
     * Returns true only when DatasStore reports a login and also has a current member. Both
     * failures show the same toast and return false.
     */
    public boolean isLoginPager(){
        boolean loginStat=false;
        if(!DatasStore.IsLogin()){
            ToastUtil.showToast("请先登录您的帐号！");
        }else{
            MemberModel memberModel = DatasStore.getCurMember();
            if(memberModel==null){
                ToastUtil.showToast("请先登录您的帐号！");
            }else{
                loginStat=true;
            }
        }
        return  loginStat;
    }
}
