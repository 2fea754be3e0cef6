/*
 * Binds a list of fund maps to ranked rows: each row shows its rank in a badge, the fund's name
 * and code, and one or two figures chosen by StringTag. StringTag acts both as a mode switch and
 * as a map key. "latest7daysYearsYield" shows only that signed, coloured yield. "latest10kAccrual"
 * shows only that figure. Any other tag shows latest10kAccrual in the price column and the tagged
 * value as a coloured percent. Rows are recycled through a holder kept in each row view's tag.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.R;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CurrencyFundListAdapter extends BaseAdapter {
	
	
	/**
	 * Changes which key and mode getView uses; rows already on screen keep their old text until
	 * the list rebinds them, for example after notifyDataSetChanged.
	 */
	public void setStringTag(String StringTag) {
		this.StringTag = StringTag;
	}

	private Activity activity;
	/**
	 * One map per row, read under "abbrName", "frontPurchaseCode", "latest10kAccrual" and the
	 * StringTag key, with numbers stored as Double; it must be non-null because getCount calls
	 * size() on it directly.
	 */
	List<Map<String, Object>> listData;
	/**
	 * Must not be null, since getView calls equals on it before anything else.
	 */
	private String StringTag;

	private LayoutInflater inflater;
	/**
	 * Only a scratch reference reassigned on every getView call; each row's own holder lives in
	 * that row view's tag.
	 */
	private ViewHolder itemViewHolder;

	public CurrencyFundListAdapter(List<Map<String, Object>> listData,String StringTag, Activity activity) {
		super();
		this.listData = listData;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		this.StringTag = StringTag;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder, so findViewById runs once per inflated row
		// rather than once per bind.
		if (convertView == null) {
			itemViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.section_list_item_test, null);
			itemViewHolder.titleTxt = (TextView) convertView.findViewById(R.id.listitem_title);
			itemViewHolder.numTxt = (TextView) convertView.findViewById(R.id.listitem_num);
			itemViewHolder.priceTxt = (TextView) convertView.findViewById(R.id.listitem_price);
			itemViewHolder.countTxt = (TextView) convertView.findViewById(R.id.listitem_up);
			itemViewHolder.array=(TextView) convertView.findViewById(R.id.listitem_array);
			convertView.setTag(itemViewHolder);

		} else {
			itemViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0 to 2 get shape2 and the rest get shape, and the badge text is position plus
		// one, so position 0 shows "1" and position 3 shows "4". Both branches set the background
		// so a recycled row never keeps the previous row's badge.
		if(position < 3)
		{
			itemViewHolder.array.setBackground(activity.getResources().getDrawable(R.drawable.shape2));
		}
		else 
		{
			itemViewHolder.array.setBackground(activity.getResources().getDrawable(R.drawable.shape));
		}
		itemViewHolder.array.setText( String.valueOf(position+1));

		String fundName = (String) listData.get(position).get("abbrName");
		String fundID = (String) listData.get(position).get("frontPurchaseCode");


		// Yield mode: the yield gets three decimals and a trailing "%". A positive value also gets
		// a leading "+" and the up colour, a negative value the down colour, and zero black. A
		// missing value shows "--%" in black.
		if(StringTag.equals("latest7daysYearsYield")){
			itemViewHolder.priceTxt.setVisibility(View.GONE);

			if(listData.get(position).get(StringTag) ==null){
				itemViewHolder.countTxt.setText("--%");
				itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
			}else{
				// Casting an Object to double unboxes through Double, so a value stored as any
				// other type throws ClassCastException here.
				double fundXDaysOfYearYield = (double) listData.get(position).get(StringTag);
				String fundXDaysOfYearYieldStr = StringUtils.Double2StrWithDecimals(
						"0.000",
						fundXDaysOfYearYield);
				if (fundXDaysOfYearYield > 0) {
					itemViewHolder.countTxt.setText("+"
							+ fundXDaysOfYearYieldStr + "%");
					itemViewHolder.countTxt.setTextColor(activity.getResources()
							.getColor(R.color.list_section_fund_item_up_bg));

				} else if (fundXDaysOfYearYield < 0) {
					itemViewHolder.countTxt.setTextColor(activity
							.getResources().getColor(
									R.color.list_section_fund_item_down_bg));

							itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr
									+ "%");

				} else {

					itemViewHolder.countTxt.setTextColor(activity.getResources()
							.getColor(R.color.black));
							itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr
									+ "%");
				}
			}

		}else if(StringTag.equals("latest10kAccrual")){
			itemViewHolder.priceTxt.setVisibility(View.GONE);

			// Accrual mode shows four decimals with no sign or colour logic, and "--" when the key
			// is absent.
			Double latest10kAccrual = (Double) listData.get(position).get("latest10kAccrual");

			if(listData.get(position).get("latest10kAccrual") == null){
				itemViewHolder.countTxt.setText("--");

			}else{
				String fundIncomeOfMillion = StringUtils.Double2StrWithDecimals(
						"0.0000",
						latest10kAccrual);

				itemViewHolder.countTxt.setText(fundIncomeOfMillion);
			}
		}else{

			// Any other tag: price shows latest10kAccrual with four decimals, or "--". Count shows
			// the tagged value with three decimals and "%", coloured by sign but without a "+"
			// prefix.
			Double latest10kAccrual = (Double) listData.get(position).get("latest10kAccrual");
			if(listData.get(position).get("latest10kAccrual") == null){
				itemViewHolder.priceTxt.setText("--");
			}else{
				String fundIncomeOfMillion = StringUtils.Double2StrWithDecimals(
						"0.0000",
						latest10kAccrual);

				itemViewHolder.priceTxt.setText(fundIncomeOfMillion);
			}

			if(listData.get(position).get(StringTag) ==null){
				itemViewHolder.countTxt.setText("--%");
				itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
			}else{
				double fundXDaysOfYearYield = (double) listData.get(position).get(StringTag);
				String fundXDaysOfYearYieldStr = StringUtils.Double2StrWithDecimals(
						"0.000",
						fundXDaysOfYearYield);
				if (fundXDaysOfYearYield > 0) {
					itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr
							+ "%");
					itemViewHolder.countTxt.setTextColor(activity.getResources()
							.getColor(R.color.list_section_fund_item_up_bg));

				} else if (fundXDaysOfYearYield < 0) {
					itemViewHolder.countTxt.setTextColor(activity
							.getResources().getColor(
									R.color.list_section_fund_item_down_bg));

							itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr
									+ "%");

				} else {

					itemViewHolder.countTxt.setTextColor(activity.getResources()
							.getColor(R.color.black));
							itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr
									+ "%");
				}
			}
		}

		// Name and code are cast to String, so a non-String value under "abbrName" or
		// "frontPurchaseCode" throws ClassCastException at the casts above.
		itemViewHolder.titleTxt.setText(fundName);
		itemViewHolder.numTxt.setText(fundID);
			
		return convertView;
	}

	/**
	 * Caches the five TextViews of one inflated row so binding skips repeated lookups.
	 */
	private class ViewHolder {

		private TextView numTxt;
		private TextView titleTxt;
		private TextView priceTxt;
		private TextView countTxt;
		private TextView array;

	}
}
