/*
 * Fills grid cells from a list of MallItemInfo entries, one item per cell. It sets the name, the
 * two income texts and the income label, and shows the second income name as a whole number. Child
 * views are looked up again on every call, because no holder is kept.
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
public class GuideGridViewAdapter extends BaseAdapter {

	 Context mContext;
	    LayoutInflater inflater;
	    List<MallItemInfo> list;

	    public GuideGridViewAdapter(Context c, List<MallItemInfo> items) {
	        inflater = LayoutInflater.from(c);
	        list = items;
	        mContext = c;
	    }

	    @Override
	    public int getCount() {
	        return list.size();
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
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.guide_gridview_item_layout, null);
	        }
	        TextView nameTxt = (TextView) convertView.findViewById(R.id.fund_name);
	        TextView changeTxt =(TextView)convertView.findViewById(R.id.gs_change);
	        TextView moneyTxt = (TextView)convertView.findViewById(R.id.money);
	        TextView intervalTxt = (TextView) convertView.findViewById(R.id.interval);
	        TextView gs_name = (TextView) convertView.findViewById(R.id.gs_name);
	        
	        gs_name.setText(list.get(position).getItemIncomeName1());
	        String itemName = "";
	        if(list.get(position).getItemName()!=null) {
	        	itemName = list.get(position).getItemName();
	        }

	        // Removes the fixed company-name text wherever it appears in the item name before
	        // showing it.
	        if(itemName.contains("示例公司")) {
	        	itemName = itemName.replace("示例公司", "");
	        }
	        nameTxt.setText(itemName);
	        intervalTxt.setText(list.get(position).getItemIncome2());
	        changeTxt.setText(list.get(position).getItemIncome1());
	        // The value is parsed as a double and the fraction is dropped, so "1234.56" shows as
	        // "1234". A null value shows as empty text.
	        String money = "";
	        if(list.get(position).getItemIncomeName2()!=null) {
	        	money=(int)Double.parseDouble(list.get(position).getItemIncomeName2())+"";
	        } 

	        moneyTxt.setText(money);
	        return convertView;
	    }
}
