/*
 * Shows an A-Z pinned-section list of the places passed in "listn", with an index bar built from
 * the header positions in "lists", and a second list of search hits fed by the search box. Both
 * lists share one click listener, which returns the tapped City as "city" with RESULT_OK and
 * closes the screen. Typing rebuilds the hits in place and switches which panel is visible. The
 * clear button empties the box, which runs the same search with "" and brings the full list back.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.IndexBarView;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.adapter.CityPinnedAdapter;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * An A-Z picker over the places it is handed: "listn" (rows with their section headers) and
 * "lists" (the header positions), titled by "intenttitle". A tap returns the chosen "city"; the
 * search box narrows the places by name or pinyin.
 */
public class CityListActivity extends BaseActivity {
    private List<City> cities;
    /**
     * Backing list of foundAdapter. search() changes it in place, so the adapter must keep this
     * same instance.
     */
    private final List<City> found = new ArrayList<>();
    private ArrayAdapter<City> foundAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_mainland_activity);
        // Unchecked casts: the caller must put a serializable List<City> and a List<Integer>, and
        // if either extra is missing the screen closes at once.
        cities = (List<City>) getIntent().getSerializableExtra("listn");
        List<Integer> sections = (List<Integer>) getIntent().getSerializableExtra("lists");
        if (cities == null || sections == null) {
            finishActivity();
            return;
        }
        showTitleByIntent((TitleView) getViewById(R.id.titleView));
        AdapterView.OnItemClickListener pick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from whichever adapter the tapped list holds, so one
                // listener serves both the sectioned list and the hits.
                setResult(RESULT_OK, new Intent().putExtra("city", (City) parent.getItemAtPosition(position)));
                finishActivity();
            }
        };
        PinnedSectionListView list = getViewById(R.id.sectionListView);
        list.setAdapter(new CityPinnedAdapter(this, cities));
        list.setOnItemClickListener(pick);
        IndexBarView indexBar = getViewById(R.id.indexBarView);
        // The index bar gets the list, the rows and the header positions, and the list is then
        // given the bar.
        indexBar.setData(list, cities, sections);
        list.setIndexbarView(indexBar);

        foundAdapter = new ArrayAdapter<City>(this, R.layout.city_activity_list_item, R.id.name, found) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills R.id.name with the City's toString(), so the name is set
                // over it in the same view.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.name)).setText(getItem(position).getName());
                return row;
            }
        };
        ListView searchList = getViewById(R.id.searchListView);
        searchList.setAdapter(foundAdapter);
        searchList.setOnItemClickListener(pick);
        final EditText search = getViewById(R.id.sousuoEt);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is lower-cased to match the lower-case pinyin; the name is compared
                // with that same lowered text.
                search(s.toString().trim().toLowerCase());
            }
        });
        getViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, so search("") restores the full list.
                search.getEditableText().clear();
            }
        });
    }

    /** Places (not headers or the current choice) whose name or pinyin holds the words; "" shows all again. */
    private void search(String words) {
        // For example, typing "bei" matches a type-0 City whose pinyin is "beijing", but the same
        // place as type 1 (current choice) or type 3 (header) is skipped.
        found.clear();
        for (City c : cities) {
            // Empty words match nothing, so the hits stay empty while the full list is shown.
            if (!words.isEmpty() && c.getType() == CityPinnedAdapter.TYPE_ITEM
                    && (c.getName().contains(words) || c.getPinyin().contains(words))) {
                found.add(c);
            }
        }
        foundAdapter.notifyDataSetChanged();
        // With empty words the clear button and the search panel are hidden and the full list
        // shows; with any words it is the other way round.
        getViewById(R.id.delBtn).setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        getViewById(R.id.cityAll).setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
        getViewById(R.id.citySearch).setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
