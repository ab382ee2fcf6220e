/*
 * Shows a city list grouped under pinned section headers, with a side bar for jumping to a
 * section, and passes the tapped city to a listener. On resume, while the city adapter is missing
 * or empty, all areas are fetched. The cities of each area are appended to one flat list, and a
 * section keyed by the area's cap value is created at the position where that cap's first cities
 * start. The flat list goes to CityAdapter, which is wrapped in a SimpleSectionedListAdapter built
 * with the header layout and given the sections. The side bar listener is installed after each
 * load and searches the same sections list on every touch.
 */
package com.torrato.yiyi.ui.home.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.BaseFragment;
import com.torrato.yiyi.base.yangji.view.astickyheader.SimpleSectionedListAdapter;
import com.torrato.yiyi.base.yangji.view.astickyheader.sidebar.SideBar;
import com.torrato.yiyi.base.yangji.view.astickyheader.ui.PinnedSectionListView;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

public class YjAreaFragment extends BaseFragment {
    @ViewInject(R.id.lv_city)
    private PinnedSectionListView lv_city;
    @ViewInject(R.id.sb_city)
    private SideBar sb_city;
    /**
     * Shared between the loader and the side bar touch handler, and rebuilt from scratch on each
     * successful load.
     */
    private ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();
    private CityAdapter mAdapter;
    private OnFragementCityChangedListener mFragementCityChangedListener;

    public YjAreaFragment() {
    }

    public YjAreaFragment(OnFragementCityChangedListener listener) {
        mFragementCityChangedListener = listener;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yj_fragement_city, container, false);
    }

    @Override
    protected void init() {
        ViewUtils.inject(this, mRootView);
        // init only builds the city adapter; the list view gets its adapter later, in updateDate,
        // once data has arrived.
        mAdapter = new CityAdapter(getContext(), new CityAdapter.OnCityChangeListener() {

            @Override
            public void onCityChange(int position) {
                // position indexes the city adapter; a fragment recreated by the system has no
                // listener, so its taps are ignored.
                if (mFragementCityChangedListener == null) {
                    return;
                }
                mFragementCityChangedListener.onCityChange((AreaModel) mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected CharSequence getTitle() {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads until the city adapter holds rows, so a failed or empty response is retried on the
        // next resume.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            updateDate();
        }
    }

    private void updateDate() {
        AreaModel areaModel = new AreaModel();
        areaModel.getAllCities(new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                ArrayList<AreaModel> area = (ArrayList<AreaModel>) data;
                List<AreaModel> adapterList = new ArrayList<AreaModel>();
                sections.clear();
                for (AreaModel areaModel : area) {
                    // Areas with a null or empty city list add neither a section nor rows.
                    if (areaModel.city != null && areaModel.city.size() > 0) {
                        boolean fag=false;
                        // For example, areas with cap A (2 cities), B (3 cities) and A again (1
                        // city) give sections A at 0 and B at 2. The third area's city is appended
                        // at flat position 5 without a new header.
                        for (SimpleSectionedListAdapter.Section s : sections) {
                            if (areaModel.cap.equals(s.title)) {
                              fag=true;
                            }
                        }
                        if (!fag) {
                            // The section's position is the flat list size before this area's
                            // cities are added, which is where its first city lands.
                            SimpleSectionedListAdapter.Section section = new SimpleSectionedListAdapter.Section(adapterList.size(), areaModel.cap);
                            sections.add(section);
                        }
                        adapterList.addAll(areaModel.city);
                    }
                }
                SimpleSectionedListAdapter
                        simpleSectionedGridAdapter = new SimpleSectionedListAdapter(getContext(), mAdapter, R.layout.yj_item_city_header, R.id.header);
                mAdapter.setLists(adapterList);
                simpleSectionedGridAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
                lv_city.setAdapter(simpleSectionedGridAdapter);
                initSideBar();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
            }

            @Override
            public void StartOp() {
            }
        });
    }

    private void initSideBar() {
        sb_city.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // If several sections match the touched letter, ignoring case, the last one wins.
                // With no match the list stays where it is.
                int position = -1;
                for (SimpleSectionedListAdapter.Section sinfo : sections) {
                    if (sinfo.getTitle().toString().equalsIgnoreCase(s)) {
                        position = sinfo.sectionedPosition;
                    }
                }
                if (position != -1) {
                    lv_city.setSelection(position);
                }
            }
        });
    }

    /**
     * Receives the AreaModel found at the tapped position in CityAdapter.
     */
    public interface OnFragementCityChangedListener {
        public void onCityChange(AreaModel model);
    }
}
