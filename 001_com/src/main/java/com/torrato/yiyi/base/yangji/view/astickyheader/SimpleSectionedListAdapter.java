/*
 * Maps positions in a list that mixes header rows with the wrapped adapter's rows. setSections
 * sorts the sections, gives each a sectionedPosition and keys them by it, and each query then asks
 * whether a position is a header key; if not, it converts the position to the wrapped adapter's by
 * subtracting the headers at or before it. Header rows get one extra view type, the last one, and
 * the pinned list treats that type as pinned. An observer set up in the constructor passes the
 * wrapped adapter's change and invalidate notices on to this adapter's own observers.
 */
package com.torrato.yiyi.base.yangji.view.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrato.yiyi.base.yangji.view.astickyheader.ui.PinnedSectionListView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps an adapter and puts a header row (headerLayout, its title in headerTextId) before each
 * section; the header rows are the pinned ones. Section.sectionedPosition is where a section's
 * header ends up in this adapter.
 */
public class SimpleSectionedListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final LayoutInflater mInflater;
    private final BaseAdapter mBaseAdapter;
    private final int mSectionResourceId;
    private final int mHeaderTextViewResId;
    /**
     * Keyed by sectionedPosition, and a SparseArray keeps its keys ascending, so valueAt(i) walks
     * the headers from top to bottom; sectionedPositionToPosition relies on that order.
     */
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public static class Section {
        public int firstPosition;
        public int sectionedPosition;
        public CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public SimpleSectionedListAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId, int headerTextViewResId) {
        mInflater = LayoutInflater.from(context);
        mBaseAdapter = baseAdapter;
        mSectionResourceId = sectionResourceId;
        mHeaderTextViewResId = headerTextViewResId;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Sections are ordered by firstPosition; each header shifts the rows after it by one. */
    public void setSections(Section[] sections) {
        mSections.clear();
        // The caller's array is cloned, so its order is left alone, but the Section objects are
        // shared and their sectionedPosition is written here.
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition == b.firstPosition ? 0 : (a.firstPosition < b.firstPosition ? -1 : 1);
            }
        });
        // offset counts the headers already placed. Sections at firstPosition 0 and 3 get
        // sectionedPosition 0 and 4, because 3 is pushed down by one earlier header. Two sections
        // with the same firstPosition get consecutive keys and sit as two headers before the same
        // row.
        int offset = 0;
        for (Section section : sorted) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    /**
     * Subtracts the headers at or before the given position; the loop can stop at the first later
     * header because the keys are ascending. With headers at 0 and 4, position 5 gives offset 2,
     * which is wrapped row 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset++;
        }
        return sectionedPosition - offset;
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount() + mSections.size();
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position) ? mSections.get(position)
                : mBaseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index, so no two headers
        // share an id.
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // One more view type than the wrapped adapter: the wrapped adapter's types run from 0 to
        // n-1, and n is the header type.
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? getViewTypeCount() - 1
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == getViewTypeCount() - 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are disabled (see isEnabled), so not every item is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position) && mBaseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return mBaseAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            // A recycled view handed in for a header row is reused as it is, and only its title is
            // set again.
            if (convertView == null) {
                convertView = mInflater.inflate(mSectionResourceId, parent, false);
            }
            ((TextView) convertView.findViewById(mHeaderTextViewResId)).setText(mSections.get(position).title);
            return convertView;
        }
        return mBaseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }
}
