/*
 * Shows areas in one flat list grouped under letter headers. list holds groups, each with a cap
 * letter and a city sublist, and counts caches each group's size. A flat position is mapped back
 * to a group and an index within it by walking cumulative counts. The letter header appears only
 * on the first row of a group, and alphaIndexer maps each letter to that row's flat position.
 * counts is filled once in the constructor, so later changes to list are not reflected.
 */
package com.torrato.yiyi.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.model.AreaModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 地区adapter
 */
public class LocationAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AreaModel> list;
	/**
	 * Fixed at 26 entries. countCap reads list indices 0 to 25, so list must hold at least 26
	 * groups or the constructor throws IndexOutOfBoundsException.
	 */
	private int[] counts = new int[26];
	private HashMap<String, Integer> alphaIndexer;

	public LocationAdapter(Context c, ArrayList<AreaModel> list) {
		this.mContext = c;
		this.list = list;
		countCap();
		saveCapPos();
	}

	/**
	 * 保存字母位置
	 */
	private void saveCapPos() {
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < getCount(); i++) {
			int[] pos = getCapPos(i);
			String currentStr = list.get(pos[0]).cap;
			// Both strings come from the same group, so they differ only when pos[1] is 0 and
			// previewStr becomes " ". That marks the first row of a group, provided cap is not a
			// single space.
			String previewStr = (pos[1] - 1) >= 0 ? list.get(pos[0]).cap
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = list.get(pos[0]).cap;
				// If two groups share a cap, the later put overwrites the earlier position. With
				// counts 2 and 3, for example, the entries are positions 0 and 2.
				alphaIndexer.put(name, i);
			}
		}
	}

	/**
	 * 统计每个字母下的地区数量
	 */
	private void countCap() {
		for (int i = 0; i < 26; i++) {
			// A group with an empty city list counts 0 and never receives a position.
			counts[i] = list.get((i)).city.size();
		}
	}

	@Override
	public int getCount() {
		// The sum is recomputed from counts on every call.
		int count = 0;
		for (int i = 0; i < counts.length; i++) {
			count += counts[i];
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] pos = getCapPos(position);
		return list.get(pos[0]).city.get(pos[1]);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * 获取固定字母和地区位置
	 * 
	 * @param position
	 * @return
	 */
	private int[] getCapPos(int position) {
		int[] num = new int[2];
		int count = 0;
		for (int i = 0; i < 26; i++) {
			count += counts[i];
			// For example, with counts 2 and 3 and position 3: at i=0 count is 2 and 3<2 fails; at
			// i=1 count is 5, so num becomes {1, 3-5+3} = {1, 1}. A position past the total leaves
			// {0, 0}.
			if (position < count) {
				num[0] = i;
				num[1] = position - count + counts[i];
				break;
			}
		}
		return num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		HolderCity holderc = new HolderCity();
		// Only a fresh view gets a holder and tag; setData reads the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_location, null);
			holderc.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holderc.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holderc);
		} else
			holderc = (HolderCity) convertView.getTag();
		setData(convertView, type, position);
		return convertView;
	}

	/**
	 * 分别对字母列表和城市列表设置数据
	 * 
	 * @param view
	 * @param type
	 * @param position
	 */
	private void setData(View view, int type, int position) {
		HolderCity city = (HolderCity) view.getTag();
		int[] pos = getCapPos(position);
		String currentStr = list.get((pos[0])).cap;
		String previewStr = (pos[1] - 1) >= 0 ? list.get((pos[0])).cap
				: " ";
		if (!previewStr.equals(currentStr)) {
			city.alpha.setVisibility(View.VISIBLE);
			city.alpha.setText(currentStr);
		} else
			city.alpha.setVisibility(View.GONE);
		// pos[1] is the index within the group, computed the same way as in getItem.
		city.name.setText(list.get((pos[0])).city.get(pos[1]).area_name);
	}

	class HolderCity {
		TextView alpha, name;
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * Replacing the map changes only what getAlphaIndexer returns, not which rows show headers.
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
}
