/*
 * Lists entries passed in the starting intent in a pinned section list with an index bar, and
 * filters them from a search box. initData reads the entries, the section positions and the isme
 * flag, and finishes at once if either list is missing. Each edit of the search text starts a
 * SearchTask over newCities, whose result either swaps in the search list or restores the full
 * list. A tap in either list returns the entry as the result, opens MineHomePageActivity for that
 * entry's member and finishes this activity.
 */
package com.torrato.yiyi.ui.artcycle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.IndexBarView;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.artcycle.adapter.FlansPinnedAdapter;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝, 关注的人
 */
public class FansDoubleActivity extends BaseActivity {

    private PinnedSectionListView sectionlistview;
    private IndexBarView indexBarView;
    List<City> newCities;
    FlansPinnedAdapter adapter;
    private EditText sousuoEt;

    /* 搜索 */
    private ListView searchListView;
    /**
     * Backs the search list's adapter, and onPostExecute refills it in place.
     */
    List<City> searchResult = new ArrayList<City>();
    private View cityAll;
    private View citySearch;
    private ImageButton delBtn;
    /**
     * Read from the "isme" extra and 0 when it is missing. A value of 1 picks friend_tomid as the
     * member to open; any other value picks friend_frommid.
     */
    private int isMe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_mainland_activity);
        // initView runs first so sectionlistview and indexBarView exist before initData wires the
        // adapter and the index bar to them.
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        isMe = getIntent().getIntExtra("isme", 0);
        newCities = (List<City>) getIntent().getSerializableExtra("listn");
        List<Integer> sectionPos = (List<Integer>) getIntent().getSerializableExtra("lists");
        // Both extras are needed, because the adapter uses the entries and the index bar also
        // needs the section positions.
        if (newCities == null || sectionPos == null) {
            ActivityStack.getInstance().finish(FansDoubleActivity.class);
            return;
        }


        TitleView titleView = (TitleView) getViewById(R.id.titleView);
        showTitleByIntent(titleView);
        adapter = new FlansPinnedAdapter(this, newCities);
        sectionlistview.setAdapter(adapter);
        sectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                City city = (City) ((Adapter) parent.getAdapter()).getItem(position);
                Intent intent = new Intent();
                intent.putExtra("city", city);
                // Sets the result before starting the profile and finishing, so whatever started
                // this activity receives the tapped entry.
                setResult(RESULT_OK, intent);

                intent = new Intent(FansDoubleActivity.this, MineHomePageActivity.class);
                MemberModel memberModel = city.getMemberModel();
                // With isme 1 the target is friend_tomid, otherwise friend_frommid; the member's
                // JSON goes along as "bean".
                intent.putExtra("member_id", isMe == 1 ? memberModel.friend_tomid : memberModel.friend_frommid);
                intent.putExtra("bean", memberModel.toJson());
                startActivity(intent);
                ActivityStack.getInstance().finish(FansDoubleActivity.class);
            }
        });
        // init index view
        indexBarView.setData(sectionlistview, newCities, sectionPos);
        // The index bar gets the list view, the entries and the section positions, and then the
        // list view gets the bar.
        sectionlistview.setIndexbarView(indexBarView);
    }

    private void initView() {
        citySearch = getViewById(R.id.citySearch);
        cityAll = getViewById(R.id.cityAll);
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchListView.setAdapter(new ListAdapter(this, searchResult));
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Same hand-off as the section list: set the result, launch the profile with the
                // member id chosen by isMe, then finish.
                City city = (City) ((Adapter) parent.getAdapter()).getItem(position);

                Intent intent = new Intent();
                intent.putExtra("city", city);
                setResult(RESULT_OK, intent);

                intent = new Intent(FansDoubleActivity.this, MineHomePageActivity.class);
                MemberModel memberModel = city.getMemberModel();
                intent.putExtra("member_id", isMe == 1 ? memberModel.friend_tomid : memberModel.friend_frommid);
                intent.putExtra("bean", memberModel.toJson());
                startActivity(intent);
                ActivityStack.getInstance().finish(FansDoubleActivity.class);
            }
        });
        sectionlistview = (PinnedSectionListView) findViewById(R.id.sectionListView);
        indexBarView = (IndexBarView) findViewById(R.id.indexBarView);
        delBtn = (ImageButton) findViewById(R.id.delBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which hides this
                // button and makes SearchTask restore the full list.
                sousuoEt.getEditableText().clear();
            }
        });
        sousuoEt = (EditText) findViewById(R.id.sousuoEt);
        sousuoEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Every edit starts a new task, and each one filters the full newCities list, not
                // the previous result.
                new SearchTask().execute(s.toString());
            }
        });
    }

    private class ListAdapter extends ArrayAdapter<City> {

        private Context mContext;

        public ListAdapter(Context context, List<City> data) {
            // Resource 0 is unused because getView inflates its own row layout.
            super(context, 0, data);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            City city = getItem(position);
            // Reuses a recycled row when one is given and inflates only when there is none.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.city_activity_list_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(city.getName());

            return convertView;
        }
    }

    private class SearchTask extends AsyncTask<String, Integer, List<City>> {

        @Override
        protected List<City> doInBackground(String... params) {
            List<City> result = null;
            // A null or empty query returns null rather than an empty list. Null restores the full
            // list, while an empty list shows the search view with no rows.
            if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
                result = null;
            } else {
                result = new ArrayList<City>();
                for (City hotelCity : newCities) {
                    // Entries of type 3, and those whose pinyin equals "gps" or "qblpd" ignoring
                    // case, are skipped and never appear in the results.
                    if (hotelCity.getType() == 3)
                        continue;
                    String pinyin = hotelCity.getPinyin();
                    if (pinyin.equalsIgnoreCase("gps") || pinyin.equalsIgnoreCase("qblpd"))
                        continue;
                    String name = hotelCity.getName();
                    pinyin = hotelCity.getPinyin();
                    // Only the query is lower-cased, and pinyin and name are each tested with
                    // contains. A query "ZH" becomes "zh" and matches pinyin "zhangsan".
                    String cons = params[0].toString().toLowerCase();
                    if (pinyin.contains(cons)) {
                        result.add(hotelCity);
                    } else if (name.contains(cons)) {
                        result.add(hotelCity);
                    }
                }
            }
            return result;
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param result The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(List<City> result) {
            // Null means there was no query, so the full section view returns and the search
            // results are left as they were.
            if (result == null) {
                cityAll.setVisibility(View.VISIBLE);
                citySearch.setVisibility(View.GONE);
            } else {
                cityAll.setVisibility(View.GONE);
                citySearch.setVisibility(View.VISIBLE);

                searchResult.clear();
                searchResult.addAll(result);
                ((ListAdapter) searchListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

}
