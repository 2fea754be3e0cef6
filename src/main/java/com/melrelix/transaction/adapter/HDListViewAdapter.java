/*
 * Shows a fund's history rows. The layout is chosen once, in the constructor, by whether the fund
 * is a currency fund. Currency funds show the 10k accrual and the 7-day annual yield, and their
 * middle column is hidden. Other funds show net value, cumulative net value and a colored yield.
 * Any missing value shows "--". setListData replaces the backing list and redraws.
 */
package com.melrelix.transaction.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.HDFundBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HDListViewAdapter extends BaseAdapter{

	LayoutInflater mInflater;
	boolean isCurrencyFund;//是否是货币型基金
	/**
	 * "#0.00" always keeps two decimals and at least one integer digit, so 0.5 shows as "0.50".
	 */
	private DecimalFormat mDecimalFormatTwo = new DecimalFormat("#0.00"); //保留小数点后两位，不足补零
	private DecimalFormat mDecimalFormatThree = new DecimalFormat("#0.000"); 
	private DecimalFormat mDecimalFormatFour = new DecimalFormat("#0.0000");
	private Resources r;
	/**
	 * Starts empty, so the list shows no rows until setListData is called.
	 */
	private List<HDFundBean> dataList = new ArrayList<HDFundBean>();//历史数据
	
	public HDListViewAdapter(Context c,LayoutInflater inflater,boolean currencyFund) {
		mInflater = inflater;
		isCurrencyFund = currencyFund;
		r = c.getResources();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public HDFundBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.hd_listview_item_layout, null);
		}
		HDFundBean bean = getItem(position);
		TextView txt1 = (TextView) convertView.findViewById(R.id.hd_item_txt1);
		TextView txt2 = (TextView) convertView.findViewById(R.id.hd_item_txt2);
		TextView txt3 = (TextView) convertView.findViewById(R.id.hd_item_txt3);
		TextView txtDate = (TextView) convertView.findViewById(R.id.hd_item_txt_date);
		txtDate.setText(bean.getMobileTheDate());
		if(isCurrencyFund) {
			if(bean.getThe10kAccrual() == null) {
				txt1.setText("--");
			} else {
				// Values go through floatValue before formatting, so they carry float precision.
				txt1.setText(mDecimalFormatFour.format(bean.getThe10kAccrual().floatValue()));
			}
			// The middle column stays hidden, because isCurrencyFund never changes for this
			// adapter.
			txt2.setVisibility(View.GONE);
			if(bean.getThe7daysYearsYield() == null) {
				txt3.setText("--");
			} else {
				// Shown with three decimals and a percent sign, so 2.5 becomes "2.500%".
				txt3.setText(mDecimalFormatThree.format(bean.getThe7daysYearsYield().floatValue())+"%");
			}
		} else {
			if(bean.getNetPresentValue() == null) {
				txt1.setText("--");
			} else {
				txt1.setText(mDecimalFormatFour.format(bean.getNetPresentValue().floatValue()));
			}
			if(bean.getCumulativeNetPresentValue() == null) {
				txt2.setText("--");
			} else {
				txt2.setText(mDecimalFormatFour.format(bean.getCumulativeNetPresentValue().floatValue()));				
			}
			if(bean.getYield() == null) {
				txt3.setText("--");
			} else {
				// The color follows the sign. A yield of -1.5 shows "-1.50%" in the down color,
				// and a yield of 0 uses the up color.
				txt3.setText(mDecimalFormatTwo.format(bean.getYield().floatValue())+"%");
				if(bean.getYield().floatValue() < 0) {
					txt3.setTextColor(r.getColor(R.color.list_section_fund_item_down_bg));
				} else {
					txt3.setTextColor(r.getColor(R.color.list_section_fund_item_up_bg));
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Keeps the given list by reference rather than copying it. Passing null makes getCount throw.
	 */
	public void setListData(List<HDFundBean> pList) {
		dataList = pList;
		this.notifyDataSetChanged();
	}
}
