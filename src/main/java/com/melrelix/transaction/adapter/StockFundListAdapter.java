/*
 * Fills a ranked list of funds from a list of maps, one map per row. Each row shows a 1-based rank
 * badge, the fund name, the fund code, the net value and a yield percentage. The caller's
 * StringTag picks which map key holds the yield, so one adapter class can show different yield
 * columns. Inflated rows keep a ViewHolder in their tag, so a recycled row skips the view lookups.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.R;

import java.util.List;
import java.util.Map;

public class StockFundListAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	/**
	 * Each map is read by the keys "abbrName", "frontPurchaseCode" and "latestNetPresentValue" and
	 * by the StringTag key; both numeric values are cast to Double.
	 */
	List<Map<String, Object>> listData=null;
	private Activity activity;
	/**
	 * Reassigned on every getView call, so it refers to the row being bound only within that call.
	 */
	private ViewHolder itemViewHolder;
	
	/**
	 * Map key of the yield value shown in countTxt.
	 */
	private String  StringTag;
	
	public StockFundListAdapter(List<Map<String, Object>> listData,
			String StringTag,Activity activity) {
		
		this.listData = listData;
		this.activity=activity;
		this.inflater = activity.getLayoutInflater();
		this.StringTag=StringTag;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its holder cached in the tag; a recycled row gets its holder
		// back from the tag.
		if(convertView == null){
			itemViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.section_list_item_test,null);

			itemViewHolder.titleTxt = (TextView) convertView.findViewById(R.id.listitem_title);
			itemViewHolder.numTxt = (TextView)convertView.findViewById(R.id.listitem_num);
			itemViewHolder.priceTxt = (TextView) convertView.findViewById(R.id.listitem_price);
			itemViewHolder.countTxt = (TextView) convertView.findViewById(R.id.listitem_up);
			itemViewHolder.array = (TextView) convertView.findViewById(R.id.listitem_array);
			
			convertView.setTag(itemViewHolder);
		}else {
			itemViewHolder = (ViewHolder) convertView.getTag();
			
		}
        
		
		// Rows 0 to 2 (ranks 1 to 3) get the shape2 badge and all others get shape; both branches
		// set a background, so a recycled row never keeps the old one.
		if (position<3) {
			itemViewHolder.array.setBackground(activity.getResources().getDrawable(R.drawable.shape2));
		}else{
			itemViewHolder.array.setBackground(activity.getResources().getDrawable(R.drawable.shape));
		}

		// The rank is 1-based, so position 0 shows "1".
		itemViewHolder.array.setText((position+1)+"");
		// String concatenation turns a missing name or code into the text "null" instead of
		// failing.
		String fundName = listData.get(position).get("abbrName")+"";
		String fundID = listData.get(position).get("frontPurchaseCode")+"";
		String netValueStr ;
		
		
		// Casting a null value yields null, so the null check below still decides how the net
		// value is shown.
		Double netValue=(Double)listData.get(position).get("latestNetPresentValue");
		
		
		 if (listData.get(position).get("latestNetPresentValue")==null) {
			 netValueStr = "--";
		}else{
			 // Shown with the four-decimal pattern; a missing value shows as "--".
			 netValueStr = StringUtils.Double2StrWithDecimals("0.0000",netValue);
		}
		 if (listData.get(position).get(StringTag)==null) {

             itemViewHolder.countTxt.setText("--%");

             itemViewHolder.countTxt.setTextColor(activity.getResources()
                     .getColor(R.color.black));

         } else {
             // Unboxed to a primitive, so the value under the StringTag key must be a Double.
             double fundXDaysOfYearYield = (Double) listData.get(position).get(StringTag);
             String fundXDaysOfYearYieldStr = StringUtils.
                     Double2StrWithDecimals("0.00",
                             fundXDaysOfYearYield);

             // Unlike the grid adapter, the sign comes from the number, not the text: a positive
             // value gets "+" and the up colour, e.g. 2.5 shows with a "+" prefix, a negative
             // value relies on the formatted minus sign, and zero is black with no sign.
             if (fundXDaysOfYearYield > 0d) {

                 itemViewHolder.countTxt.setTextColor(activity.getResources()
                         .getColor(R.color.list_section_fund_item_up_bg));
                 itemViewHolder.countTxt.setText("+"+fundXDaysOfYearYieldStr + "%");

             } else if(fundXDaysOfYearYield < 0d) {

                 itemViewHolder.countTxt.setTextColor(activity.getResources()
                         .getColor(R.color.list_section_fund_item_down_bg));
                 itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr + "%" );

             }else{
                 itemViewHolder.countTxt.setTextColor(activity.getResources()
                         .getColor(R.color.black));
                 itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr + "%" );

             }

         }

		// Logs the yield key and its raw value on every bind.
		HBECLog.i("getView", StringTag+"/"+listData.get(position).get(StringTag));
		itemViewHolder.titleTxt.setText(fundName);
		itemViewHolder.numTxt.setText(fundID+"");
		itemViewHolder.priceTxt.setText(netValueStr+"");

		return convertView;
	}

	/**
	 * Caches the five text views of one row so findViewById runs only when the row is first
	 * inflated.
	 */
	private class ViewHolder{
		private TextView titleTxt;
		private TextView numTxt;
		private TextView priceTxt;
		private TextView countTxt;// 涨幅
		private TextView array;// 排序
	}



}
