/*
 * Presents an array of lists as one flat list for a DragSortListView, where each section begins
 * with a header row titled from Constants.FUND_TYPE_NAME_CN at the section's index. A flat
 * position is mapped to a section by subtracting each section's size plus one until the remainder
 * fits; getItem, removeItem, addItem, getView and drop all repeat this walk. Header rows yield
 * null from getItem and are therefore disabled. Drag-and-drop edits the underlying lists in place
 * and only within a single section.
 */
package com.melrelix.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.FundListSection;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.widget.DragSortListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundEditSectionListViewAdapter extends BaseAdapter implements
		DragSortListView.DragScrollProfile, DragSortListView.DropListener, DragSortListView.RemoveListener {
    private List<FundListSection> sections = new ArrayList<FundListSection>();

    /**
     * One list per section, edited in place by remove and drop; section 0 maps use
     * "stockFundName"/"stockFundID", section 1 maps use "currencyFundName"/"currencyFundID".
     */
    private List<Map<String, Object>>[] mLists;

    private Context mContext;
    LayoutInflater itemSelectionInflate;
    
	public FundEditSectionListViewAdapter(Context context,
			List<Map<String,Object>>[] mLists) {
		super();
		this.mContext = context;
		this.mLists = mLists;
	}

	@Override
	public int getCount() {
        // Each section adds its items plus one header, so sections of 2 and 3 items give 3 + 4 = 7
        // rows.
        int count = 0;
        for (int i = 0; i < mLists.length; i++) {
        	count += (mLists[i].size() + 1);
        }
        return count;
	}

	@Override
	public Object getItem(int position) {
        Object ch = null;
        // With sections of 2 and 3 items, position 4 fails 4 < 3 and becomes 1, then 1 < 4 selects
        // index 0 of section 1. Position 3 becomes 0 instead, which ends the loop and returns null
        // for that header.
        for (int i = 0; i < mLists.length && position != 0; i++) {
            int size = mLists[i].size() + 1;
            if (position < size) {
                ch = mLists[i].get(position - 1);
                break;
            } else {
                position -= size;
            }
        }
        return ch;
	}
	
    public void removeItem(int position) {
        for (int i = 0; i < mLists.length && position != 0; i++) {
            int size = mLists[i].size() + 1;
            if (position < size) {
            	mLists[i].remove(position - 1);
                break;
            } else {
                position -= size;
            }
        }
    }
    
    /**
     * Uses <= so a position one past a section's last item appends to it; a position that reduces
     * to 0 lands on a header and inserts nothing.
     */
    public void addItem(int position, Map<String, Object> object) {
        for (int i = 0; i < mLists.length; i++) {
            int size = mLists[i].size() + 1;
            if (position == 0) {
                break;
            } else if (position <= size) {
            	mLists[i].add(position - 1, object);
                break;
            } else {
                position -= size;
            }
        }
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		// Makes headers unclickable because getItem returns null for them.
		return getItem(position) != null;
	}

    private final int fund_edit_section_header_stockfund = 0;
    private final int fund_edit_section_header_currencyfund = 1;
    private final int fund_edit_section_item = 10;
    /**
     * Item layout resource ids, one per section
     */
    private int[] fund_edit_section_item_layout = new int[]{R.layout.list_fund_edit_item_stock, R.layout.list_fund_edit_item_currency};

    private int fund_edit_headers[] = new int[]{0, 1};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Inflates a new view on every call. Header rows use list_item_bg_handle, and item rows
		// use the layout from fund_edit_section_item_layout at the section index.
		for (int i = 0; i < mLists.length; i++) {
			itemSelectionInflate = LayoutInflater.from(mContext);

			if (position == 0) {
				v = itemSelectionInflate.inflate(
						R.layout.list_item_bg_handle, parent,
						false);
				TextView header = (TextView) v
						.findViewById(R.id.fund_edit_header);
				header.setText(Constants.FUND_TYPE_NAME_CN[i]);
				break;
			}

			int size = mLists[i].size() + 1;
			if (position < size) {
				v = itemSelectionInflate.inflate(
						fund_edit_section_item_layout[i], parent,
						false);
				// Keys differ per section, so only sections 0 and 1 get their name and ID text
				// filled.
				if (i == 0) {
					TextView fundName = (TextView) v
							.findViewById(R.id.fundedit_stockfund_name);
					TextView fundID = (TextView) v
							.findViewById(R.id.fundedit_stockfund_id);
					fundName.setText((String) (mLists[i].get(position - 1).get(
							"stockFundName")));
					fundID.setText((String) (mLists[i].get(position - 1)
							.get("stockFundID")));
				} else if (i == 1) {
					TextView fundName = (TextView) v
							.findViewById(R.id.fundedit_currencyfund_name);
					TextView fundID = (TextView) v
							.findViewById(R.id.fundedit_currencyfund_id);
					fundName.setText((String) (mLists[i].get(position - 1).get(
							"currencyFundName")));
					fundID.setText((String) (mLists[i].get(position - 1).get(
							"currencyFundID")));
				}
				break;
			} else {
				position -= size;
			}
		}
		return v;
	}

	@Override
	public float getSpeed(float w, long t) {
        // Above 0.8 the speed scales with row count, so 7 rows give 7 / 0.001 = 7000; otherwise it
        // is linear, so w = 0.5 gives 5.
        if (w > 0.8f) {
            // Traverse all views in a millisecond
            return ((float) getCount()) / 0.001f;
        } else {
            return 10.0f * w;
        }
	}

	@Override
	public void remove(int which) {
		// Header positions reduce to 0 inside removeItem and change nothing, yet the list is still
		// refreshed.
		removeItem(which);
		notifyDataSetChanged();
	}

	@Override
	public void drop(int from, int to) {
		// Both positions walk through sections together, and a move happens only when both fall
		// inside the same section. Sections of 2 and 3 with from 4 and to 6 become 1 and 3, both
		// below 4, so the item at flat 4 is removed. It is then reinserted at flat 6, which after
		// the removal appends it to section 1.
		if (from != to) {
			int fromOri = from;
			int toOri = to;
            for (int i = 0; i < mLists.length && from != 0 && to != 0; i++) {
                int size = mLists[i].size() + 1;
                if (from < size && to < size) {
                	Map<String, Object> movedItem = (Map<String, Object>) getItem(fromOri);
                    notifyDataSetChanged();
                    removeItem(fromOri);
                    addItem(toOri, movedItem);
                    break;
                } else if (from < size && to > size) {
                    break;
                } else if (from > size && to < size) {
                    break;
                }
                from -= size;
                to -= size;
            }
		}
	}
}
