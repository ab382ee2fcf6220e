/*
 * Lets the user pick one or more entries from a City list passed in through the launching Intent,
 * and returns the picks as the activity result. onCreate builds the views first and then reads the
 * "listn" and "lists" extras. The list adapter, index bar and pinned section list are wired only
 * when both extras are present; otherwise the activity closes itself. Typing in the search box
 * runs SearchTask off the UI thread and swaps the full list for a filtered one, and tapping a
 * search hit returns that single entry at once. The title's right-hand button instead runs
 * chooseFriends, which joins every checked entry into comma-separated id and name strings for the
 * result.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.IndexBarView;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.artcycle.adapter.ChooseFriendsAdapter;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseFriendsActivity extends BaseActivity {

    /**
     * Adapter over newCities for the pinned section list; it stays null when initData closes the
     * activity for missing extras.
     */
    ChooseFriendsAdapter adapter;
    private TitleView titleView;
    /**
     * Panel shown while a non-empty query is active; SearchTask.onPostExecute toggles it against
     * cityAll.
     */
    private View citySearch;
    private View cityAll;
    private ListView searchListView;
    private IndexBarView indexBarView;
    private PinnedSectionListView sectionlistview;
    List<City> newCities;
    /**
     * Backing list of the search ListAdapter, cleared and refilled in place so the adapter keeps
     * seeing the same list instance.
     */
    List<City> searchResult = new ArrayList<>();
    /**
     * Comma-joined location ids of the chosen entries; null until a search hit is tapped or
     * chooseFriends finds at least one checked entry.
     */
    private String friendstr;
    /**
     * Names of the chosen entries, each prefixed with "@", joined in the same order as friendstr.
     */
    private String friendNamestr;
    private EditText sousuoEt;
    private ImageButton delBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_mainland_activity);
        // initView must run first because initData uses sectionlistview and indexBarView, which
        // are looked up there.
        initView();
        initData();
    }

    private void initData() {
        // Full entry list from the caller; every checked flag is reset here so no selection from
        // an earlier visit carries over.
        newCities = (List<City>) getIntent().getSerializableExtra("listn");
        if (newCities != null) {
            Iterator<City> iterator = newCities.iterator();
            while (iterator.hasNext()) {
                City city = iterator.next();
                city.checked = false;
            }
        }
        // Section start positions, handed to the index bar together with the list.
        List<Integer> sectionPos = (List<Integer>) getIntent().getSerializableExtra("lists");
        if (newCities != null && sectionPos != null) {
            TitleView titleView = (TitleView) getViewById(R.id.titleView);
            showTitleByIntent(titleView);
            adapter = new ChooseFriendsAdapter(this, newCities);
            sectionlistview.setAdapter(adapter);
            // A tap toggles the entry's checked flag and redraws the list while the activity stays
            // open; confirming later calls setResult again, replacing the intent set here.
            sectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    City city = (City) parent.getAdapter().getItem(pos);
                    Intent data = new Intent();
                    data.putExtra("city", city);
                    setResult(RESULT_OK, data);
                    city.checked = !city.checked;
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                }

            });
            // The index bar needs the list view, the entries and the section positions so it can
            // move the list to a section.
            indexBarView.setData(sectionlistview, newCities, sectionPos);
            sectionlistview.setIndexbarView(indexBarView);
        } else {
            // Without both extras there is nothing to show, so the activity is closed.
            ActivityStack.getInstance().finish(ChooseFriendsActivity.class);
        }
    }


    private void initView() {
        citySearch = getViewById(R.id.citySearch);
        cityAll = getViewById(R.id.cityAll);
        searchListView = (ListView) findViewById(R.id.searchListView);
        // The search adapter wraps searchResult directly, so refilling that list is enough before
        // notifyDataSetChanged.
        searchListView.setAdapter(new ListAdapter(this, searchResult));
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                City city = (City) parent.getAdapter().getItem(pos);
                Intent data = new Intent();
                data.putExtra("city", city);
                // Single pick: an entry named "A" with location id "7" returns fnstr "@A" and fstr
                // "7", and the activity closes at once.
                friendNamestr = "@" + city.getName();
                friendstr = city.getLocationId();
                data.putExtra("fnstr", friendNamestr);
                data.putExtra("fstr", friendstr);
                setResult(RESULT_OK, data);
                ActivityStack.getInstance().finish(ChooseFriendsActivity.class);
            }
        });
        sectionlistview = (PinnedSectionListView) findViewById(R.id.sectionListView);
        indexBarView = (IndexBarView) findViewById(R.id.indexBarView);
        delBtn = (ImageButton) findViewById(R.id.delBtn);
        // Clearing the text fires afterTextChanged with an empty value, which hides this button
        // and brings the full list back.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Every edit starts a new SearchTask, including the edit that empties the box, so
                // the view switch happens in one place.
                delBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                new SearchTask().execute(s.toString());
            }
        });
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTextRightEdit("确定");
        titleView.setOnTextRightEditLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("获得选择数据！");
                // The dialog shown here is dismissed in chooseFriends.onPostExecute once the
                // result is built.
                new chooseFriends().execute();
            }
        });
    }

    /**
     * 搜索
     */
    private class SearchTask extends AsyncTask<String, Integer, List<City>> {
        /**
         * Returns null for a missing or empty query, which onPostExecute reads as "show the full
         * list". It skips entries of type 3 and those whose pinyin is "gps" or "qblpd". The query
         * is lowercased and tested as a substring of pinyin or name, so "Bei" becomes "bei" and
         * matches a pinyin value "beijing".
         */
        @Override
        protected List<City> doInBackground(String... params) {
            List<City> citys = null;
            if (params != null && params.length != 0 && !TextUtils.isEmpty(params[0])) {
                citys = new ArrayList<>();
                for (City city : newCities) {
                    if (city.getType() == 3) {
                        continue;
                    }
                    String pinyin = city.getPinyin();
                    if (pinyin.equalsIgnoreCase("gps") || pinyin.equalsIgnoreCase("qblpd")) {
                        continue;
                    }
                    String name = city.getName();
                    pinyin = city.getPinyin();
                    String cons = params[0].toString().toLowerCase();
                    if (pinyin.contains(cons) || name.contains(cons)) {
                        citys.add(city);
                    }

                }
            }
            return citys;
        }

        /**
         * A null result restores the full list; otherwise the search panel is shown and
         * searchResult is refilled in place.
         */
        @Override
        protected void onPostExecute(List<City> strings) {
            if (strings == null) {
                cityAll.setVisibility(View.VISIBLE);
                citySearch.setVisibility(View.GONE);
            } else {
                cityAll.setVisibility(View.GONE);
                citySearch.setVisibility(View.VISIBLE);
                searchResult.clear();
                searchResult.addAll(strings);
                ((ListAdapter) searchListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 城市列表适配器
     */
    private class ListAdapter extends ArrayAdapter<City> {
        private Context mContext;

        public ListAdapter(Context context, List<City> objects) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // the ArrayAdapter default.
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            City city = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.city_activity_list_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(city.getName());
            return convertView;
        }
    }

    /**
     * Collects every checked entry, except the "gps"/"qblpd" pinyin ones, into the id and name
     * strings returned to the caller.
     */
    private class chooseFriends extends AsyncTask<Void, Void, List<City>> {
        @Override
        protected List<City> doInBackground(Void... params) {
            StringBuffer sb = new StringBuffer();
            StringBuffer fnsb = new StringBuffer();
            List<City> citys = new ArrayList<City>();
            for (City city : newCities) {
                String pinyin = city.getPinyin();
                if (pinyin.equalsIgnoreCase("gps") || pinyin.equalsIgnoreCase("qblpd")) {
                    continue;
                }
                // Each checked entry adds "id," and "@name," so the two strings stay aligned entry
                // for entry.
                if (city.checked == true) {
                    citys.add(city);
                    sb.append(city.getLocationId() + ",");
                    fnsb.append("@" + city.getName() + ",");
                }
            }
            // Drops the trailing comma: ids 3 and 5 build "3,5," and become "3,5". When nothing is
            // checked, friendstr keeps whatever value it already had.
            if (sb.length() != 0) {
                friendstr = sb.subSequence(0, sb.length() - 1).toString();
            }
            if (fnsb.length() != 0) {
                friendNamestr = fnsb.subSequence(0, fnsb.length() - 1).toString();
            }
            return citys;
        }

        /**
         * Puts the id string under both "fstr" and "fbean", adds the names under "fnstr", sets the
         * result and closes the activity.
         */
        @Override
        protected void onPostExecute(List<City> citys) {
            super.onPostExecute(citys);
            dismissdialog();
            Intent i = new Intent();
            i.putExtra("fstr", friendstr);
            i.putExtra("fbean", friendstr);
            i.putExtra("fnstr", friendNamestr);
            setResult(RESULT_OK, i);
            finishActivity();
        }
    }
}
