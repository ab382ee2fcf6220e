/*
 * Feeds a pinned-section list of City rows, each typed 0 for a plain entry, 1 for GPS, 2 for hot
 * or 3 for a section header. Section headers are not clickable and are the only pinned view type.
 * Plain, GPS and hot rows share one layout that also shows member details when a MemberModel is
 * attached. CityFilter narrows the rows to plain entries whose pinyin or name contains the query,
 * taking them from tempList and copying them into mListItems, which is the very list handed in by
 * the caller.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.PinnedSectionListView;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlansPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Must stay above the largest type value, 3, because getViewTypeCount reports it and ListView
     * requires every view type to be below it.
     */
    private static final int TYPE_MAX_COUNT = 4;

    public static final int TYPE_ITEM = 0;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_HOT = 2;
    private static final int TYPE_SECTION = 3;




    /**
     * Shared with the caller's list: publishResults clears and refills this same instance.
     */
    List<City> mListItems;
    Activity context;
    LayoutInflater mLayoutInflater;
    List<City> tempList;

    private Filter filter;
    /**
     * Stored for callers through setReCall and getReCall; no adapter method here reads it.
     */
    private boolean reCall;

    public void setReCall(boolean reCall) {
        this.reCall = reCall;
    }

    public boolean getReCall() {
        return reCall;
    }

    public FlansPinnedAdapter(Activity context, List<City> listItems) {
        this.context = context;
        this.mListItems = listItems;
        mLayoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is how section headers
        // become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        City item = (City) getItem(position);
        return !(item.getType() == TYPE_SECTION);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // City types map one to one onto the constants; a value outside 0 to 3 falls back to
        // TYPE_ITEM.
        City item = (City) getItem(position);
        int type = item.getType();
        int result = TYPE_ITEM;

        switch (type) {
            case 3:
                result = TYPE_SECTION;
                break;
            case 0:
                result = TYPE_ITEM;
                break;
            case 1:
                result = TYPE_GPS;
                break;
            case 2:
                result = TYPE_HOT;
                break;
        }

        return result;

    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from City.hashCode, so it is only as distinct as those hashes.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a fresh layout and builds a new holder,
        // so no state carries over between rows.
        City city = (City) getItem(position);
        ViewHolder viewHolder = new ViewHolder();

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HOT:
            case TYPE_GPS:
            // Hot and GPS rows share the plain item layout; member details are filled only when a
            // MemberModel is attached.
            case TYPE_ITEM: {
                convertView = mLayoutInflater.inflate(
                        R.layout.fans_activity_list_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.mt_name);

                // Without a member only the name is set, leaving the avatar, sex icon and
                // description at their layout defaults.
                if (city.getMemberModel() != null) {
                    ImageView mt_usersex = (ImageView) convertView.findViewById(R.id.mt_usersex);
                    ImageView mt_userImg = (ImageView) convertView.findViewById(R.id.mt_userImg);
                    TextView mt_des = (TextView) convertView.findViewById(R.id.mt_des);
                    MemberModel bean = city.getMemberModel();

                    Picasso.with(context).load(bean.member_avatar)
                            .placeholder(R.drawable.wu_ic_pic_normal)
                            .error(R.drawable.wu_image_download_failure)
                            .into(mt_userImg);

                    mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
                    // Sex code 1 shows the women icon and any other value the men icon.
                    if (1 == (bean.member_sex)) {
                        mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
                    } else {
                        mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
                    }

                    mt_des.setText(Html.fromHtml(bean.member_cityname + "    " + bean.member_career));

                }


                break;
            }
            case TYPE_SECTION: {
                convertView = mLayoutInflater.inflate(
                        R.layout.city_activity_list_section, null);
                viewHolder.section = (TextView) convertView
                        .findViewById(R.id.section);
                break;
            }

            // getItemViewType only returns 0 to 3, so this branch isn't taken.
            default:
                break;
        }
        convertView.setTag(viewHolder);

        //到这里就把convertView里面用的标签控件类型绑定
        city.getType();
        String name = city.getName();
        String piny = city.getPinyin();
        // Only section rows have a section view. Pinyin containing "qblpd" marks the all-items
        // header, shown on white with an icon and the full name; any other header shows the first
        // pinyin letter upper-cased, so "beijing" gives "B".
        if (viewHolder.section != null) {
            //标签里面有qblpd的，改头部背景色
            if (piny.contains("qblpd")) {
                viewHolder.section.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                viewHolder.section.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_quanbu, 0, 0, 0);
                viewHolder.section.setText(name);
            } else {
                viewHolder.section.setBackgroundColor(context.getResources().getColor(R.color.backgroundColorE));
                viewHolder.section.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.section.setText(piny.substring(0, 1).toUpperCase(Locale.CHINA));
            }
        }

        if (viewHolder.name != null) {
            // Rows whose pinyin contains "gps" prefix the name with "当前选择：", which means "current
            // selection".
            if (piny.contains("gps")) {
                viewHolder.name.setText("当前选择：" + name);
            } else {
                viewHolder.name.setText(name);
            }
        }

        return convertView;

    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }


    /**
     * Works on tempList, which must be set before a query runs. A non-empty query is lower-cased
     * and keeps only TYPE_ITEM rows, matching pinyin first and falling back to name. For example,
     * "bj" keeps a city with pinyin "bjing" whatever its name. A null or empty query returns all
     * of tempList, sections included.
     */
    public class CityFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<City> newValues = new ArrayList<>();
                for (City hotelCity : tempList) {
                    int type = hotelCity.getType();
                    // 只筛选普通条目，按拼音或名称匹配
                    if (type == TYPE_ITEM) {
                        String name = hotelCity.getName();
                        String pinyin = hotelCity.getPinyin();
                        String cons = constraint.toString().toLowerCase();
                        if (pinyin.contains(cons)) {
                            newValues.add(hotelCity);
                            continue;
                        }
                        if (name.contains(cons)) {
                            newValues.add(hotelCity);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
                return results;
            }
            results.values = tempList;
            results.count = tempList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result leaves mListItems untouched and only invalidates the list, so the
            // previous rows stay in the data.
            if (results.count > 0) {
                mListItems.clear();
                mListItems.addAll((ArrayList) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


    /**
     * Only one of the two fields is set per row: name for item, GPS and hot rows, section for
     * headers.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView section;


    }


}
