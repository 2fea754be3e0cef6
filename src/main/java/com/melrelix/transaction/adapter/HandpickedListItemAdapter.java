/*
 * Renders at most the first three items of a category, each row with name, code and two income
 * figures under their labels. Each figure's text and color come from its string alone. A missing
 * value shows "--%" in black, a value with a minus sign is shown as is in the down color, and any
 * other value gets a plus sign in the up color. The second figure has one exception: for one fixed
 * label, percent signs are dropped and black is used whatever the sign.
 */
package com.melrelix.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.MallItemInfo;

import java.util.List;

public class HandpickedListItemAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<MallItemInfo> list;
	public HandpickedListItemAdapter(Context context, List<MallItemInfo> list) {
		super();
		this.list = list;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the row count at three: five items give 3, two give 2, and a null list gives 0.
		return list == null ? 0 : list.size()>3?3: list.size();
	}

	@Override
	public MallItemInfo getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the holder stored in the view's tag.
		ItemHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.handpicked_item_layout, null);
			itemHolder.fund_name = (TextView) convertView.findViewById(R.id.fund_name);
			itemHolder.fund_code = (TextView) convertView.findViewById(R.id.fund_code);
			itemHolder.change1 = (TextView) convertView.findViewById(R.id.change1);
			itemHolder.change2 = (TextView) convertView.findViewById(R.id.change2);
			itemHolder.change_interval1 = (TextView) convertView.findViewById(R.id.change_interval1);
			itemHolder.change_interval2 = (TextView) convertView.findViewById(R.id.change_interval2);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		itemHolder.fund_name.setText(list.get(position).getItemName());
		itemHolder.fund_code.setText(list.get(position).getItemCode());
		itemHolder.change_interval1.setText(list.get(position).getItemIncomeName1());
		itemHolder.change_interval2.setText(list.get(position).getItemIncomeName2());
		// Missing is checked by substring, so any text containing "null", such as "null%", counts
		// as missing.
		if(list.get(position).getItemIncome1() == null || list.get(position).getItemIncome1().contains("null")){
			itemHolder.change1.setText("--%");
			itemHolder.change1.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			// The sign is found by any "-" in the string, not by parsing: "-1.20%" gets the down
			// color, and "1.20%" becomes "+1.20%" in the up color.
			if (list.get(position).getItemIncome1().contains("-")) {
				itemHolder.change1.setText(list.get(position)
						.getItemIncome1());
				itemHolder.change1.setTextColor(context.getResources()
						.getColor(R.color.list_section_fund_item_down_bg));
			} else {
				itemHolder.change1.setText("+"
						+ list.get(position).getItemIncome1());
				itemHolder.change1.setTextColor(context.getResources()
						.getColor(R.color.list_section_fund_item_up_bg));
			}
		}
		
		if(list.get(position).getItemIncome2() == null ||list.get(position).getItemIncome2().contains("null")){
			itemHolder.change2.setText("--%");
			itemHolder.change2.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			if (list.get(position).getItemIncome2().contains("-")) {
				// For this label the figure is shown without percent signs and in black, so
				// "-0.52%" becomes "-0.52". The label must be non-null here, because equals is
				// called on it.
				if(list.get(position).getItemIncomeName2().equals("万份收益")){
					String itemIncome =list.get(position).getItemIncome2();
					if(itemIncome.contains("%")){
						itemIncome = itemIncome.replace("%", "");
					}
					itemHolder.change2.setText(itemIncome);
					itemHolder.change2.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					itemHolder.change2.setText(list.get(position)
							.getItemIncome2());
					itemHolder.change2.setTextColor(context.getResources()
							.getColor(R.color.list_section_fund_item_down_bg));
				}
			} else {
				// The same label rule applies for non-negative values; other labels get a plus
				// sign, so "3.1%" shows "+3.1%".
				String itemIncome =list.get(position).getItemIncome2();
				if(list.get(position).getItemIncomeName2().equals("万份收益")){
					if(itemIncome.contains("%")){
						itemIncome = itemIncome.replace("%", "");
					}
					itemHolder.change2.setText(itemIncome);
					itemHolder.change2.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					itemHolder.change2.setText("+"
							+ itemIncome);
					itemHolder.change2.setTextColor(context.getResources()
							.getColor(R.color.list_section_fund_item_up_bg));
				}
			}
		}
		return convertView;
	}

	private class ItemHolder {
		TextView fund_name,fund_code,change1,change2,change_interval1,change_interval2;
	}

}
