/*
 * Hosts the search screen: a keyword field, a tab bar that switches among the category, price,
 * area and date filter fragments, and buttons to go back or run the search. Filter fragments write
 * their choices into the public fields here; for example, GoodsClassFragment sets gc_id. The
 * confirm button copies the keyword and each filter field into an Intent for SearchResultActivity.
 * toogleFragment creates each fragment once, keyed by its class name, and after that only shows or
 * hides it.
 */
package com.torrato.yiyi.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.home.fragement.DateFragment;
import com.torrato.yiyi.ui.home.fragement.PriceFragment;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener {
    /**
     * Read from the search box only when confirm is tapped.
     */
    public String key_words;
    // 商品分类
    public int gc_id;
    // 商品价格下限
    public double goods_price_low;
    // 商品价格上限
    public double goods_price_up;
    // 所在城市
    public int city_id;
    // 时间下限
    public String time_begin;
    // 时间上限
    public String time_end;
    // 排序
    public int sort_id;

    private RadioGroup mRadioGroup;
    private TextView mRightText;
    private EditText mSearchEdit;
    private ImageView mBackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_search);
        initView();
    }

    private void initView() {
        // 撤消按钮
        mBackImage = (ImageView) findViewById(R.id.uu_back_img);
        mBackImage.setOnClickListener(this);

        //搜索内容
        mSearchEdit = (EditText) findViewById(R.id.uu_search_edit);

        // 确定按钮
        mRightText = (TextView) findViewById(R.id.uu_ok_text);
        mRightText.setOnClickListener(this);

        // 顶部一栏监听
        mRadioGroup = (RadioGroup) findViewById(R.id.search_radioGroup);
        // Fragments are added only in response to a checked change on this group.
        mRadioGroup.setOnCheckedChangeListener(new OnTabListener());

    }

    private class OnTabListener implements android.widget.RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id not listed here falls through, and nothing is switched.
            switch (checkedId) {
                case R.id.search_text:
                    toogleFragment(GoodsClassFragment.class);
                    break;
                case R.id.search_price:
                    toogleFragment(PriceFragment.class);
                    break;
                case R.id.search_area:
                    toogleFragment(AreaFragment.class);
                    break;
                case R.id.search_date:
                    toogleFragment(DateFragment.class);
                    break;
            }
        }

    }

    public void toogleFragment(Class<? extends Fragment> c) {
        FragmentManager manager = getSupportFragmentManager();
        // Using the class name as the tag means each fragment class exists at most once in the
        // manager and is found again on later taps.
        String tag = c.getName();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // newInstance uses the class's public no-argument constructor.
                fragment = c.newInstance();
                transaction.add(R.id.container, fragment, tag);
            } catch (Exception e) {
            }
        }
        // Checked for null before iterating. A fragment added in this uncommitted transaction is
        // not in the list yet, so every fragment already in the manager other than the target is
        // hidden.
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment fm : fragments) {
				/* 隐藏其他Fragment */
                if (!fm.equals(fragment)) {
                    transaction.hide(fm);
                }
            }
        }
        // The show and all the hides take effect together with the single commit.
        transaction.show(fragment);
        transaction.commit();

    }

    /**
     * Static helper that starts this screen from any activity.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消按钮关闭当前页
            case R.id.uu_back_img:
               finish();
               break;
            //点击确认
            case R.id.uu_ok_text:
                // Filter fields that were never set keep their Java defaults (0, 0.0 or null) and
                // are sent with those values. SearchResultActivity's -1 defaults apply only to
                // extras that are absent from the Intent.
                key_words = mSearchEdit.getText().toString();
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("key_words", key_words);
                intent.putExtra("", gc_id);
                intent.putExtra("goods_price_low", goods_price_low);
                intent.putExtra("goods_price_up", goods_price_up);
                intent.putExtra("city_id", city_id);
                intent.putExtra("time_begin", time_begin);
                intent.putExtra("time_end", time_end);
                intent.putExtra("sort_id", sort_id);

                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
