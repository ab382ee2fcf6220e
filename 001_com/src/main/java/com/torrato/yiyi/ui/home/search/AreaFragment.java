/*
 * Shows a city list loaded from AreaModel, with an alphabet side bar for jumping to a letter and a
 * floating overlay that briefly displays the touched letter. onCreate starts the city request, and
 * onCreateView builds the views and adds the overlay window. The success callback installs a
 * LocationAdapter and takes its letter-to-position map. A touch on the side bar looks up that map
 * to scroll the list, shows the overlay, and schedules OverlayThread on the handler to hide it 1.5
 * seconds later. onDestroy removes the overlay window from the WindowManager.
 */
package com.torrato.yiyi.ui.home.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.uu.CharacterParser;
import com.torrato.yiyi.base.uu.District;
import com.torrato.yiyi.base.uu.LetterListView;
import com.torrato.yiyi.base.uu.LetterListView.OnTouchingLetterChangedListener;
import com.torrato.yiyi.base.uu.PinyinComparator;
import com.torrato.yiyi.model.AreaModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.home.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaFragment extends Fragment {
    private LetterListView letterList;
    private LocationAdapter mLocationAdapter;
    // 存放含有索引字母的表的位置
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Created in onCreateView on the main thread. It is used only to post and cancel
     * OverlayThread.
     */
    private Handler handler;
    private OverlayThread overlayThread;
    // 显示汉字列表的listView
    private ListView mCityList;
    // 当前被选择的项目
    private TextView overlay;
    /**
     * Kept so that onDestroy can remove the overlay added in initOverlay.
     */
    private WindowManager windowManager;

    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    /**
     * Backing list handed to LocationAdapter. The success callback replaces its contents but never
     * the list object itself.
     */
    private ArrayList<AreaModel> amList = new ArrayList<AreaModel>();
    private ProgressBar progressBar;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        districtList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.uu_fragment_city, null);
        letterList = (LetterListView) rootView.findViewById(R.id.letterListView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        mCityList = (ListView) rootView.findViewById(R.id.city_list);
        setListener();
        // handler and overlayThread must exist before any side-bar touch, because the letter
        // listener uses both. setListener runs first, but that listener only fires on user input.
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The overlay is attached to the activity's window manager, not to this fragment's view
        // hierarchy, so it has to be removed explicitly here.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @SuppressLint("InflateParams")
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.overlay,
                null);
        overlay.setVisibility(View.INVISIBLE);
        // The window wraps its content and is neither touchable nor focusable, so the letter
        // floats above the list without taking touches or key focus. TRANSLUCENT lets the window
        // background blend with what lies below.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // getActivity() is non-null here because this runs from onCreateView.
        windowManager.addView(overlay, lp);
    }

    private void districtList() {
        AreaModel areaModel = new AreaModel();
        areaModel.getAllCities(new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object o) {
                // These callbacks use progressBar and mCityList, which are only assigned in
                // onCreateView. They therefore rely on the result arriving after the view has been
                // created.
                progressBar.setVisibility(View.GONE);
                mCityList.setVisibility(View.VISIBLE);
                ArrayList<AreaModel> area = (ArrayList<AreaModel>) o;
                // Clearing and refilling keeps amList the same object.
                amList.clear();
                amList.addAll(area);
                // Each success builds a new adapter, and alphaIndexer is refreshed from it.
                setAdapter();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // On failure the list is still made visible, with no adapter and so no rows, so
                // the spinner does not stay on screen.
                progressBar.setVisibility(View.GONE);
                mCityList.setVisibility(View.VISIBLE);
            }

            @Override
            public void StartOp() {
            }

        });
    }

    private void setAdapter() {
        mLocationAdapter = new LocationAdapter(getActivity(), amList);
        mCityList.setAdapter(mLocationAdapter);
        alphaIndexer = mLocationAdapter.getAlphaIndexer();
    }

    protected void setListener() {
        letterList.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mCityList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the District that the row view stores under R.id.TAG. This is null if no
                // tag was set.
                District citysel = (District) view.getTag(R.id.TAG);
                itemclick(citysel);
            }

        });
    }

    public void itemclick(District info) {

    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Hides the letter overlay once the delayed post set by the letter listener comes due.
            overlay.setVisibility(View.GONE);
        }

    }

    private class LetterListViewListener implements OnTouchingLetterChangedListener {

        @SuppressLint("NewApi")
        @Override
        public void onTouchingLetterChanged(final String s) {
            // alphaIndexer stays null until the cities load, so touches before then only show the
            // overlay. If the map holds B→12, touching B selects row 12. A letter with no entry
            // leaves the selection unchanged, and the empty string jumps to the top.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mCityList.setSelection(position);
            } else if ("".equals(s)) {
                mCityList.setSelection(0);
            }
            overlay.setText(s);
            overlay.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting it again keeps the overlay visible during
            // quick letter changes, until 1.5 seconds after the last one.
            handler.removeCallbacks(overlayThread);
            // 延迟1.5秒后执行，让overlay为不可见
            handler.postDelayed(overlayThread, 1500);
        }
    }

}
