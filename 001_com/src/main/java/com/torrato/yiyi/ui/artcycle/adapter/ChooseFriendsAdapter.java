/*
 * Adapter for a pinned-section ListView that renders a list of City entries as section headers,
 * checkable member rows and a member header row. getItemViewType maps each entry's type to one of
 * four view types, and getView inflates the matching layout once per new view, caches its widgets
 * in a ViewHolder tag, then rebinds name, section text, member details and check state on every
 * call. Tapping a check box flips the shown City's checked flag and redraws. CityFilter narrows
 * the entries to item rows matching a constraint and replaces the adapter's list contents in
 * place. Section rows are disabled and pinned.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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

public class ChooseFriendsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * These values are compared with City.getType(); TYPE_MAX_COUNT of 4 covers types 0 to 3,
     * which ListView needs as view types in the range 0 to count minus one.
     */
    private static final int TYPE_GPS = 1;
    private static final int TYPE_HOT = 2;
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_MAX_COUNT = 4;
    private static final int TYPE_SECTION = 3;
    Activity context;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the list passed to the constructor itself, so clearing and refilling it in
     * publishResults changes the caller's list too.
     */
    List<City> mListItems;
    /**
     * Source the filter searches; with an empty constraint it is published whole.
     */
    List<City> tempList;
    private Filter filter;
    private boolean reCall;
    public void setReCall(boolean reCall) {
        this.reCall = reCall;
    }

    public boolean getReCall() {
        return reCall;
    }

    public ChooseFriendsAdapter(Activity activity, List<City> listItems) {
        super();
        this.context = activity;
        this.mListItems = listItems;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headers are not clickable; every other type is enabled.
        City city = (City) getItem(position);
        return (city.getType() != TYPE_SECTION);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type outside 0 to 3 falls back to TYPE_ITEM, so a type of 7 gets the item layout.
        City city = (City) getItem(position);
        int type = city.getType();
        switch (type) {
            case TYPE_GPS:
                type = TYPE_GPS;
                break;
            case TYPE_HOT:
                type = TYPE_HOT;
                break;
            case TYPE_ITEM:
                type = TYPE_ITEM;
                break;
            case TYPE_SECTION:
                type = TYPE_SECTION;
                break;
            default:
                type = TYPE_ITEM;
                break;
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is whatever City.hashCode returns, so two entries with equal hashes share an ID.
        return mListItems.get(position).hashCode();
    }

    /**
     * A member row's avatar and sex icon. The men icon is the default. Only member_sex equal to 1
     * switches it to women.
     */
    private void bindAvatarAndSex(View row, MemberModel bean) {
        ImageView mt_usersex = (ImageView) row.findViewById(R.id.mt_usersex);
        ImageView mt_userImg = (ImageView) row.findViewById(R.id.mt_userImg);
        // Picasso shows the placeholder while loading and the failure image if the load fails.
        Picasso.with(context).load(bean.member_avatar).placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure).into(mt_userImg);
        mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
        if (1 == bean.member_sex) {
            mt_usersex.setBackgroundResource(R.drawable.wu_icon_women);
        } else {
            mt_usersex.setBackgroundResource(R.drawable.wu_icon_men);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final City city = (City) this.getItem(position);
        ViewHolder holder;
        // Only the widgets of the inflated layout are stored; holder fields left null make the
        // bindings below skip that part.
        if (convertView == null) {
            holder = new ViewHolder();
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.city_activity_list_section, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.friends_activity_list_item, null);
                    holder.name = (TextView) convertView.findViewById(R.id.mt_name);
                    holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
                    break;
                case TYPE_GPS:
                    convertView = mLayoutInflater.inflate(R.layout.fans_activity_list_item, null);
                    holder.name = (TextView) convertView.findViewById(R.id.mt_name);
                    // Member avatar, sex and description are bound here only when the view is
                    // first inflated.
                    if (city.getMemberModel() != null) {
                        TextView  mt_des = (TextView) convertView.findViewById(R.id.mt_des);
                        MemberModel bean = city.getMemberModel();
                        bindAvatarAndSex(convertView, bean);
                        // City and career are joined by four spaces and parsed as HTML.
                        mt_des.setText(Html.fromHtml(bean.member_cityname+"    "+ bean.member_career));
                    }
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Member fields of item rows are bound for every row, so a recycled view shows the
        // current member.
        if (getItemViewType(position) == TYPE_ITEM && city.getMemberModel() != null) {
            TextView mt_city = (TextView) convertView.findViewById(R.id.mt_city);
            TextView mt_job = (TextView) convertView.findViewById(R.id.mt_job);
            MemberModel bean = city.getMemberModel();
            bindAvatarAndSex(convertView, bean);
            // An empty city or career clears the TextView.
            if (!TextUtils.isEmpty(bean.member_cityname)) {
                mt_city.setText(bean.member_cityname);
            } else {
                mt_city.setText("");
            }
            if (!TextUtils.isEmpty(bean.member_career)) {
                mt_job.setText(bean.member_career);
            } else {
                mt_job.setText("");
            }
        }

        city.getType();
        String name = city.getName();
        String piny = city.getPinyin();

        // Only section layouts set holder.section.
        if (holder.section != null) {
            // A pinyin containing "qblpd" gets a white background, the icon_quanbu icon on the
            // left and the full name; any other section shows its first pinyin letter upper-cased,
            // e.g. "beijing" becomes "B" on backgroundColorE, which needs a non-empty pinyin for
            // substring(0, 1).
            if (piny.contains("qblpd")) {
                holder.section.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                holder.section.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_quanbu, 0, 0, 0);
                holder.section.setText(name);
            } else {
                holder.section.setBackgroundColor(context.getResources().getColor(R.color.backgroundColorE));
                holder.section.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.section.setText(piny.substring(0, 1).toUpperCase(Locale.CHINA));
            }

        }

        if (holder.name != null) {
            // A pinyin containing "gps" prefixes the name with a fixed label.
            if (piny.contains("gps")) {
                holder.name.setText("当前选择：" + name);
            } else {
                holder.name.setText(name);
            }
        }

        // Only item layouts set checkImg.
        if (holder.checkImg != null) {
            if (city.checked) {
                holder.checkImg.setImageResource(R.drawable.wu_check_box_selected);
            } else {
                holder.checkImg.setImageResource(R.drawable.wu_check_box_normal);
            }
            // The listener is replaced on every bind so it toggles the City now shown, not the one
            // present when the view was inflated; notifyDataSetChanged then redraws the box.
            holder.checkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city.checked = !city.checked;
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

    public class CityFilter extends Filter {

        /**
         * Runs on the Filter worker thread. A non-empty constraint keeps only TYPE_ITEM entries
         * whose pinyin or name contains the lower-cased constraint, dropping sections, so "Bei"
         * becomes "bei" and matches pinyin "beijing".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();


            if (constraint != null && constraint.length() > 0) {
                List<City> newValues = new ArrayList<City>();
                for (City hotelCity : tempList) {
                    final int type = hotelCity.getType();

                    if (type == TYPE_ITEM) {
                        final String name = hotelCity.getName();
                        final String pinyin = hotelCity.getPinyin();
                        final String cons = constraint.toString().toLowerCase();
                        if (pinyin.contains(cons)) {
                            newValues.add(hotelCity);
                        } else if (name.contains(cons)) {
                            newValues.add(hotelCity);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                results.values = tempList;
                results.count = tempList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results are copied into mListItems in place; with no matches the list keeps its
            // current contents and the view is invalidated instead. The cast expects values to be
            // an ArrayList.
            if (results.count > 0) {
                mListItems.clear();
                mListItems.addAll((ArrayList<City>) results.values);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Stored as each row's tag so recycled rows skip findViewById; fields stay null where the
     * layout lacks that widget.
     */
    public static class ViewHolder {
        public ImageView checkImg;
        public TextView name;
        public TextView section;
    }

}
