/*
 * Feeds a PinnedSectionListView with a list of City rows, where each City's type picks one of four
 * row kinds: ordinary city, GPS, hot city or pinned section header. getItemViewType and getView
 * read the same list, so a row's kind and its layout always agree. isItemViewTypePinned makes only
 * section headers stick to the top. The inner CityFilter searches tempList and, when it finds
 * matches, rewrites mListItems in place, so the list handed to the constructor is shared with this
 * adapter and changed by it.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通用的城市选择适配器，本app中用于显示和搜索城市。
 */
public class CityPinnedAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Row-kind constants equal the raw City type values 0 to 3, so getItemViewType maps them one
     * to one; only TYPE_ITEM is public.
     */
    public static final int TYPE_ITEM = 0;

    private static final int TYPE_GPS = 1;
    private static final int TYPE_HOT = 2;
    private static final int TYPE_SECTION = 3;
    /**
     * Must equal the number of distinct row kinds, since ListView keeps a separate recycle pool
     * for each view type below this count.
     */
    private static final int TYPE_MAX_COUNT = 4;

    /**
     * Held by reference, not copied; filtering clears and refills this same list.
     */
    List<City> mListItems; // 数据集合
    LayoutInflater mLayoutInflater; // 填充布局
    Activity context;
    private Filter filter;
    /**
     * Full set the filter searches; an empty constraint hands back exactly this list.
     */
    List<City> tempList;// 创建一个数组型用于搜索时缓存数据

    public void setReCall(boolean reCall) {
        this.reCall = reCall;
    }

    public boolean getReCall() {
        return reCall;
    }

    /**
     * Only stored and returned by setReCall and getReCall; nothing else in this class reads it.
     */
    private boolean reCall = false;

    public CityPinnedAdapter(Activity activity, List<City> listItems) {
        this.context = activity;
        this.mListItems = listItems;
        // The string is the same key as Context.LAYOUT_INFLATER_SERVICE.
        this.mLayoutInflater = (LayoutInflater) this.context
                .getSystemService("layout_inflater");
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because section header rows are not clickable, as isEnabled reports row by row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        City city = (City) getItem(position);
        return city.getType() != TYPE_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to TYPE_ITEM for any City type outside 0 to 3, so an unknown type is drawn as
        // an ordinary city row.
        int type = TYPE_ITEM;
        City city = (City) getItem(position);
        switch (city.getType()) {
            case 0:
                type = TYPE_ITEM;
                break;
            case 1:
                type = TYPE_GPS;
                break;
            case 2:
                type = TYPE_HOT;
                break;
            case 3:
                type = TYPE_SECTION;
                break;

        }
        return type;
    }

    @Override
    public int getCount() {
        return this.mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the City's hashCode rather than from its position.
        return this.mListItems.get(position).hashCode();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled convertView always has the same view type as this position, so its holder
        // already has the right field; only a new view needs the layout chosen here.
        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_GPS:
                case TYPE_HOT:
                case TYPE_ITEM:
                    // GPS, hot and ordinary rows share one layout and fill only holder.name;
                    // section rows fill only holder.section, so exactly one holder field is
                    // non-null and decides what is bound below.
                    view = this.mLayoutInflater.inflate(
                            R.layout.city_activity_list_item, null);
                    holder.name = (TextView) view.findViewById(R.id.name);
                    break;
                case TYPE_SECTION:
                    view = this.mLayoutInflater.inflate(
                            R.layout.city_activity_list_section, null);
                    holder.section = (TextView) view
                            .findViewById(R.id.section);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        City city = (City) getItem(position);
        int type = city.getType();
        String name = city.getName();
        // Pinyin must be non-null for every row and non-empty for section rows, because the
        // branches below read it.
        String pinyin = city.getPinyin();

        if (holder.section != null) {
            // A section whose pinyin contains "qblpd" shows its full name on a white background
            // with an icon; any other section shows the upper-cased first pinyin letter, e.g.
            // pinyin "beijing" gives "B".
            if (pinyin.contains("qblpd")) {
                holder.section.setBackgroundColor(context.getResources().getColor(
                        android.R.color.white));
                holder.section.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_quanbu, 0, 0, 0);
                holder.section.setText(name);
            } else {
                holder.section.setBackgroundColor(context.getResources().getColor(
                        R.color.backgroundColorE));
                holder.section.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.section.setText(pinyin.substring(0, 1).toUpperCase(
                        Locale.CHINA));
            }

        }
        if (holder.name != null) {
            // Rows whose pinyin contains "gps" show the name after the prefix "当前选择：".
            if (pinyin.contains("gps")) {
                holder.name.setText("当前选择：" + name);
            } else {
                holder.name.setText(name);
            }
        }
        return view;
    }

    public static class ViewHolder {
        public TextView name;
        public TextView section;
    }

    /**
     * 用于搜索匹配
     */
    public class CityFilter extends Filter {
        // 搜索条件与内容匹配
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread under the Filter contract; only type 0 cities in tempList
            // are searched, so GPS, hot and section rows never appear in the results.
            FilterResults newResults = new FilterResults();// 定义FilterResults对象
            // 关键字是否为空
            if (constraint != null && constraint.length() > 0) {
                List<City> newValues = new ArrayList<>();// 用于存储临时符合查询条件的城市
                for (City hotelCity : tempList) {
                    int type = hotelCity.getType();
                    if (type == 0) {

                        String name = hotelCity.getName();
                        String pinyin = hotelCity.getPinyin();
                        // Only the query is lower-cased, so "Bei" becomes "bei" and matches pinyin
                        // "beijing"; a Chinese query matches the name directly.
                        String cons = constraint.toString().toLowerCase();

                        // 遍历数据的名字查看是否有符合查询条件的名字
                        if (pinyin.contains(cons)) {// 包含对应关键字（英文）
                            newValues.add(hotelCity);
                        } else if (name.contains(cons)) {// 包含对应关键字（中文）
                            newValues.add(hotelCity);
                        }
                    }
                }
                newResults.values = newValues;// 将存储数据的列表放在FilterResults()当中
                newResults.count = newValues.size();
                return newResults;
            } else {
                // With no constraint, the whole of tempList is the result.
                newResults.values = tempList;
                newResults.count = tempList.size();
                return newResults;
            }


        }

        // 当前符合条件的内容放置到列表中
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread; with no matches mListItems keeps its previous contents and
            // the list is only invalidated.
            if (results.count > 0) {// 若符合条件内容数大于0

                mListItems.clear();
                // The cast needs results.values to be an ArrayList, which holds for the match list
                // and requires tempList to be one as well.
                mListItems.addAll((ArrayList<City>) results.values);

                CityPinnedAdapter.this.notifyDataSetChanged();

            } else {
                CityPinnedAdapter.this.notifyDataSetInvalidated();
            }

        }
    }


}
