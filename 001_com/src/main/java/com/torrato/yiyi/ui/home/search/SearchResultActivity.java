/*
 * Reads the keyword and filter values sent by SearchActivity, starts at page 1, and issues one
 * GoodsModel.searchGoods request with them. The goods returned on success are stored in
 * mGoodsList. The class also has a toogleFragment helper that behaves like SearchActivity's: it
 * shows one fragment per class in R.id.container and hides the others.
 */
package com.torrato.yiyi.ui.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索结果界面
 */
public class SearchResultActivity extends BaseActivity {
    private String key_words;
    // 商品分类
    private int gc_id;
    // 商品价格下限
    private double goods_price_low;
    // 商品价格上限
    private double goods_price_up;
    // 所在城市
    private int city_id;
    // 时间下限
    private String time_begin;
    // 时间上限
    private String time_end;
    // 排序
    private int sort_id;
    /**
     * Holds the list from the last successful request. Each success replaces it rather than
     * appending to it.
     */
    ArrayList<GoodsModel> mGoodsList;
    /**
     * Page number passed to searchGoods. It is set to 1 before the first request.
     */
    private int curpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uu_activity_search_result);

        Intent intent = getIntent();
        key_words = intent.getStringExtra("key_words");
        // Missing numeric extras fall back to -1, and missing string extras come back as null.
        gc_id = intent.getIntExtra("", -1);
        goods_price_low = intent.getDoubleExtra("goods_price_low", -1);
        goods_price_up = intent.getDoubleExtra("goods_price_up", -1);
        city_id = intent.getIntExtra("city_id", -1);
        time_begin = intent.getStringExtra("time_begin");
        time_end = intent.getStringExtra("time_end");
        sort_id = intent.getIntExtra("sort_id", -1);
        curpage = 1;
        // curpage must be set before this call because it is passed into the request.
        searchGoods();

    }

    private void searchGoods() {
        GoodsModel model = new GoodsModel();
        model.searchGoods(key_words, gc_id, goods_price_low, goods_price_up, city_id, time_begin, time_end, sort_id, curpage, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object o) {
                // The result object is cast, unchecked, to a list of GoodsModel.
                mGoodsList = (ArrayList<GoodsModel>) o;

            }

            @Override
            public void failed(ResultsModel resultsModel) {

            }

            @Override
            public void StartOp() {

            }
        });
    }

    /**
     * Fragment切换效果
     */
    public void toogleFragment(Class<? extends Fragment> c) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = c.getName();
        FragmentTransaction transaction = manager.beginTransaction();

        // Looks up an existing fragment by its class-name tag, so repeated calls reuse the same
        // instance.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = c.newInstance();
                transaction.add(R.id.container, fragment, tag);
            } catch (Exception e) {
            }
        }
        // Hides every fragment already in the manager except the target. A fragment added above is
        // not in this list yet, because the transaction has not been committed.
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment fm : fragments) {
				/* 隐藏其他Fragment */
                if (!fm.equals(fragment)) {
                    transaction.hide(fm);
                }
            }
        }
        transaction.show(fragment);
        transaction.commit();

    }
}
