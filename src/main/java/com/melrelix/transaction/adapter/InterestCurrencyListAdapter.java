/*
 * Lists the funds passed to setListData using the section_list_item_test row layout, with the
 * arrow view hidden. Each row shows the name and purchase code, then the latest per-10k accrual
 * formatted with the 0.0000 pattern. It also shows the seven-day annual yield, formatted with the
 * 0.000 pattern, followed by % and colored by its sign. A value that StringUtils.isNum rejects
 * shows as "--" or "--%" in black.
 */
package com.melrelix.transaction.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.transaction.R;
import com.melrelix.transaction.dbhelper.CommonFundBean;

import java.util.ArrayList;

public class InterestCurrencyListAdapter extends BaseAdapter {
	ArrayList<CommonFundBean> listData;
	private ViewHolder itemViewHolder;
	Activity activity;

	private LayoutInflater inflater;

	public InterestCurrencyListAdapter(Activity mActivity) {
		activity = mActivity;
		inflater = activity.getLayoutInflater();
	}
	
	public void setListData(ArrayList<CommonFundBean> listData){
		// Stores a shallow copy, so later adds or removals on the caller's list do not change
		// getCount until setListData is called again. The argument must not be null, since clone
		// is called on it.
		this.listData=(ArrayList<CommonFundBean>) listData.clone();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every text, and the yield's color, is set on each bind, so a recycled row keeps nothing
		// from its previous position.
		if (convertView == null) {
			itemViewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.section_list_item_test, null);
			itemViewHolder.titleTxt = (TextView) convertView.findViewById(R.id.listitem_title);
			itemViewHolder.numTxt = (TextView) convertView.findViewById(R.id.listitem_num);
			itemViewHolder.priceTxt = (TextView) convertView.findViewById(R.id.listitem_price);
			itemViewHolder.countTxt  = (TextView) convertView.findViewById(R.id.listitem_up);
			itemViewHolder.arrow  = (TextView) convertView.findViewById(R.id.listitem_array);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ViewHolder) convertView.getTag();
		}
		//隐藏涨跌箭头标志
		itemViewHolder.arrow.setVisibility(View.GONE);
		String titleStr = listData.get(position).getAbbrName();
		String numStr = listData.get(position).getFrontPurchaseCode();
		String priceStr = "--";

		// parseDouble runs only on strings that isNum has accepted; anything else falls through to
		// the dash text.
		if (StringUtils.isNum(listData.get(position).getLatest10kAccrual())) {
			Double accrual = Double.parseDouble(listData.get(position).getLatest10kAccrual());
			String fundIncomeOfMillion = StringUtils.Double2StrWithDecimals("0.0000", accrual);
			itemViewHolder.priceTxt.setText(fundIncomeOfMillion);
		} else {
			itemViewHolder.priceTxt.setText(priceStr);
		}
		
		if (StringUtils.isNum(listData.get(position).getLatest7daysYearsYield())) {
			double fundXDaysOfYearYield = Double.parseDouble(listData.get(position).getLatest7daysYearsYield());
			String fundXDaysOfYearYieldStr = StringUtils.Double2StrWithDecimals("0.000",fundXDaysOfYearYield);
			// A positive yield gets a leading + and the up color, and a negative one keeps its own
			// minus with the down color. Exactly zero stays black and unsigned.
			if(fundXDaysOfYearYield > 0){
				itemViewHolder.countTxt.setText("+"+fundXDaysOfYearYieldStr+"%");			
				itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.list_section_fund_item_up_bg));
			}else if(fundXDaysOfYearYield < 0){
				itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr+"%");
				itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.list_section_fund_item_down_bg));
			}else{
				itemViewHolder.countTxt.setText(fundXDaysOfYearYieldStr+"%");
				itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
			}		

		} else {
			itemViewHolder.countTxt.setText("--%");
			itemViewHolder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));	
		}

		itemViewHolder.titleTxt.setText(titleStr);
		itemViewHolder.numTxt.setText(numStr);
		return convertView;
	}
	private class ViewHolder {
		private TextView titleTxt;
		private TextView numTxt;
		private TextView priceTxt;
		private TextView countTxt;
		private TextView arrow;
    }
}
