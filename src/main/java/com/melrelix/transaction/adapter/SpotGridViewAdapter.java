/*
 * Supplies the cells of one category's grid, showing at most the first four items. Each cell shows
 * the item name, its income label and its income value. The colour and the "+" prefix of the value
 * are chosen from its text: missing values show as "--%" in black, values with a minus sign use
 * the down colour, and all others use the up colour.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.MallItemInfo;

import java.util.List;

@SuppressLint("NewApi")
public class SpotGridViewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<MallItemInfo> list;
    Context mContext;

    public SpotGridViewAdapter(Context c, List<MallItemInfo> mlist) {
        inflater = LayoutInflater.from(c);
        this.list = mlist;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        // at most four items are shown
        return list.size() <= 4 ? list.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused as is; there is no holder, so the three views are looked up
        // again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spot_gridview_item_layout, null);
        }

        TextView nameTxt = (TextView) convertView.findViewById(R.id.fund_name_txt);
        TextView intervalTxt = (TextView) convertView.findViewById(R.id.fund_interval_txt);
        TextView changeTxt = (TextView) convertView.findViewById(R.id.fund_change_txt);

        nameTxt.setText(list.get(position).getItemName());
        intervalTxt.setText(list.get(position).getItemIncomeName1());

        // A null income, or text that contains "null" such as "null%", shows as "--%" in black.
        if (list.get(position).getItemIncome1() == null || list.get(position).getItemIncome1().contains("null")) {
            changeTxt.setText("--%");
            changeTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            // The sign is read from the text: any value without a '-' counts as a gain and gets a
            // "+" prefix, e.g. "3.21%" becomes "+3.21%", and "0.00%" also becomes "+0.00%".
            if (!list.get(position).getItemIncome1().contains("-")) {
                changeTxt.setText(list.get(position).getItemIncome1() != null ? "+" + list.get(position).getItemIncome1()
                        + "" : "");
                changeTxt.setTextColor(mContext.getResources().getColor(R.color.list_section_fund_item_up_bg));
            } else {

                // Negative text already carries its minus sign, so it is shown unchanged in the
                // down colour.
                changeTxt.setText(list.get(position).getItemIncome1());
                changeTxt.setTextColor(mContext.getResources().getColor(R.color.list_section_fund_item_down_bg));
            }

        }

        return convertView;
    }

}
