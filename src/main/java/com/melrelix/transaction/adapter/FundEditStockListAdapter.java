package com.melrelix.transaction.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.dbhelper.CommonFundBean;

import java.util.List;

/**
 * Binds a list of CommonFundBean to fund-edit rows showing the abbreviated name, the purchase code
 * and a checkbox image that reflects each bean's check state. The adapter holds no selection of
 * its own; callers flip a bean's state and redraw the list. Each inflated row keeps a holder in
 * its tag so recycled rows skip view lookups.
 */
public class FundEditStockListAdapter extends BaseAdapter{
	List<CommonFundBean> listData;

	private LayoutInflater inflater;
	private ViewHolder itemViewHolder;
	
	public FundEditStockListAdapter(List<CommonFundBean> listData, Activity activity) {
		super();
		this.listData = listData;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		// Treats a null list as empty, so no row is requested and getItem or getView never index
		// into it.
		return (listData == null) ? 0 : listData.size();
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
		if (convertView == null) {
			itemViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_fundeditlist_item, null);
			itemViewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.fund_edit_item_name);
			itemViewHolder.codeTxt = (TextView) convertView
					.findViewById(R.id.fund_edit_item_code);
			itemViewHolder.checkBox = (ImageView) convertView
					.findViewById(R.id.fund_edit_item_checkbox);
			convertView.setTag(itemViewHolder);
		} else {
			// Reuses the holder created when this row was first inflated.
			itemViewHolder = (ViewHolder) convertView.getTag();
		}
		String fundName = listData.get(position).getAbbrName();
		String code = listData.get(position).getFrontPurchaseCode();
		itemViewHolder.titleTxt.setText(fundName);
		itemViewHolder.codeTxt.setText(code);
		// Setting the image in both branches clears any mark left from the bean this recycled row
		// showed before.
		if(listData.get(position).getCheckState()){
			itemViewHolder.checkBox.setImageResource(R.drawable.icon_checkbox_gou);
		}else {
			itemViewHolder.checkBox.setImageResource(R.drawable.icon_checkbox_bg);
		}
		return convertView;
	
	}

	private class ViewHolder {
		private TextView titleTxt;
		private TextView codeTxt;
		private ImageView checkBox;
	}
}
