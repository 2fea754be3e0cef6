/*
 * Shows fund search results as list rows, each with a follow button and a tappable left area.
 * getView fills each row from the result map at that position. It checks FundSearchComparison to
 * decide whether the row shows the follow button or the already-followed label. Tapping follow
 * builds a CommonFundBean and saves it, and also uploads it when a user is logged in. Tapping the
 * left area records a history entry and opens CommonFundDetails. The shared isItemClicked flag
 * blocks repeated opens until the owner resets it through setItemClickStatus.
 */
package com.melrelix.transaction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.FundDao;
import com.melrelix.transaction.common.FundSearchComparison;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.dbhelper.CommonFundBean;
import com.melrelix.transaction.dbhelper.FundDataDBHelper;
import com.melrelix.transaction.ui.CommonFundDetails;
import com.melrelix.transaction.ui.InterestFragmentNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FundSearchListViewAdapter extends SimpleAdapter {
	/**
	 * Holds the row's child views after the first inflate, so recycled rows skip the findViewById
	 * lookups.
	 */
	final class ViewHolder {
		public LinearLayout ll_fundsearch_item_left;
		public Button addInterestBtn;
		public TextView interested;
		public TextView fundSearchName;
		public TextView fundSearchID;
	}

	private Context mContext;
	/**
	 * Rows as key-to-value maps. The code reads the keys abbrName, frontPurchaseCode, id,
	 * hbecTypeTag, pinYinAbbrName and several latest* fields; any of them may be missing.
	 */
	private List<Map<String, Object>> listItem;
	/**
	 * Set true by the first tap on a row's left area; later taps return early until
	 * setItemClickStatus(false) is called.
	 */
	private boolean isItemClicked = false;
	private LayoutInflater itemInflater;

	// 构造方法
	public FundSearchListViewAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		// getCount and getView both read listItem, so listItem decides which rows appear. These
		// overrides do not read SimpleAdapter's own copy of the data.
		super(context, data, resource, from, to);
		this.mContext = context;
		this.listItem = data;
	}

	public void setItemClickStatus(boolean flag) {
		this.isItemClicked = flag;
	}

	/**
	 * Swaps in a new list by reference and redraws; a null list gives zero rows.
	 */
	public void refreshListItem(List<Map<String, Object>> data) {
		this.listItem = data;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return listItem == null ? 0 : listItem.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		itemInflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = itemInflater.inflate(R.layout.list_fund_search_item,
					parent, false);

			holder.addInterestBtn = (Button) convertView.findViewById(R.id.fundsearch_btn_addinterest);
			holder.interested = (TextView) convertView.findViewById(R.id.fundsearch_tv_interested);
			holder.fundSearchName = (TextView) convertView.findViewById(R.id.fundsearch_name);
			holder.fundSearchID = (TextView) convertView.findViewById(R.id.fundsearch_id);

			holder.ll_fundsearch_item_left = (LinearLayout) convertView
					.findViewById(R.id.fundsearch_item_left_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Button mAddInterestBtn = holder.addInterestBtn;
		final TextView interested = holder.interested;
		holder.fundSearchName.setText(listItem.get(position).get("abbrName") + "");
		holder.fundSearchID.setText(listItem.get(position).get("frontPurchaseCode") + "");

		// Stays empty when the row has no purchase code, and that empty string is what gets passed
		// to the interest check.
		String fundID = "";
		if(listItem.get(position).get("frontPurchaseCode")!=null) {
			fundID = listItem.get(position).get("frontPurchaseCode").toString();
		} 

		// Both branches set both views, because a recycled row may still show the previous row's
		// state.
		if(FundSearchComparison.isFundInterested(fundID, mContext)) {
			mAddInterestBtn.setVisibility(View.GONE);
			interested.setVisibility(View.VISIBLE);
		} else {
			interested.setVisibility(View.GONE);
			mAddInterestBtn.setVisibility(View.VISIBLE);
		}

		holder.addInterestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the row to "followed" at once, before anything is saved.
				v.setVisibility(View.GONE);
				interested.setVisibility(View.VISIBLE);

				CommonFundBean mCommonFundBean = new CommonFundBean();


				HBECLog.i("listItem", listItem.get(position).toString());
				if(listItem.get(position).get("id")!=null) {
					String id = listItem.get(position).get("id").toString();
					// Normalizes numeric ids such as "12.0" to "12" by going through double and
					// int. Non-numeric ids are stored as "".
					if(StringUtils.isNum(id)) {
						double d = Double.parseDouble(id);
						id = (int) d + "";

					} else {
						id = "";
					}
					mCommonFundBean.setId(id);
					mCommonFundBean.setAbbrName(listItem.get(position).get("abbrName") !=null? 
							listItem.get(position).get("abbrName").toString() : "");
					String frontPurchaseCode = "";
					if(listItem.get(position).get("frontPurchaseCode") !=null) {
						frontPurchaseCode = listItem.get(position).get("frontPurchaseCode").toString();
					} 
					mCommonFundBean.setFrontPurchaseCode(frontPurchaseCode);

					mCommonFundBean.setLatestNetPresentValue(listItem.get(position).get("latestNetPresentValue") !=null?
							listItem.get(position).get("latestNetPresentValue").toString() : "");
					mCommonFundBean.setLatestYield(listItem.get(position).get("latestYield") !=null?
							listItem.get(position).get("latestYield").toString() : "");
					mCommonFundBean.setLatest10kAccrual(listItem.get(position).get("latest10kAccrual") !=null?
							listItem.get(position).get("latest10kAccrual").toString() : "");
					mCommonFundBean.setLatest7daysYearsYield(listItem.get(position).get("latest7daysYearsYield") !=null?
							listItem.get(position).get("latest7daysYearsYield").toString() : "");
					mCommonFundBean.setHbecRiskLevel(listItem.get(position).get("hbecRiskLevel") !=null?
							listItem.get(position).get("hbecRiskLevel").toString() : "");
					String hbecTypeTag = "";
					if(listItem.get(position).get("hbecTypeTag")!=null) {
						hbecTypeTag = listItem.get(position).get("hbecTypeTag").toString();
					} 
					mCommonFundBean.setHbecTypeTag(hbecTypeTag);


					Utils.onEvent(mContext, "searchFollow");
					// When logged in, the fund is saved locally and also uploaded with the user's
					// uid. mContext must be an Activity here, or the cast throws
					// ClassCastException. When not logged in, it is only saved locally.
					if(UserHelper.getInstance(mContext).isLogin()) {
						// 保存基金
						FundDao.saveFund(mCommonFundBean, mContext);

						// 将标的信息上传到服务器端
						FundDao.uploadingFund((Activity)mContext, UserHelper.getInstance(mContext).getUserUid(), hbecTypeTag, frontPurchaseCode);
					} else {
						FundDao.saveFund(mCommonFundBean, mContext);
					}

					// Marks the interest list as changed.
					InterestFragmentNew.setInterestStateChanged(true);
				}

			}
		});

		holder.ll_fundsearch_item_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isItemClicked) {
					return;
				} else {
					isItemClicked = true;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The casts require abbrName and frontPurchaseCode to be Strings or null; any
				// other type throws ClassCastException.
				bundle.putCharSequence("abbrName",
						(String)listItem.get(position).get("abbrName"));
				HBECLog.i("listItem", listItem.toString());
				bundle.putCharSequence("frontPurchaseCode",
						(String)listItem.get(position).get("frontPurchaseCode"));

				ArrayList<String> hbecTypeTagArrayList = new ArrayList<String>();
				if(listItem.get(position).get("hbecTypeTag")!=null) {
					String hbecTypeTag = listItem.get(position).get("hbecTypeTag").toString();
					// Turns the raw tag value into the list that the details screen reads under
					// "hbecTypeTag". If the row has no tag, an empty list is sent.
					hbecTypeTagArrayList = Tools.getHbecTypeTagArrayList(hbecTypeTag);
				}

				bundle.putStringArrayList("hbecTypeTag", hbecTypeTagArrayList);

				CommonFundBean mCommonFundBean = new CommonFundBean();

				// A row without an "id" still opens details; its id is stored as empty.
				String id = listItem.get(position).get("id") !=null?
						listItem.get(position).get("id").toString() : "";
				if(StringUtils.isNum(id)) {
					double d = Double.parseDouble(id);
					id = (int) d + "";

				} else {
					id = "";
				}
				mCommonFundBean.setId(id);
				mCommonFundBean.setAbbrName(listItem.get(position).get("abbrName") !=null? 
						listItem.get(position).get("abbrName").toString() : "");
				String frontPurchaseCode = "";
				if(listItem.get(position).get("frontPurchaseCode") !=null) {
					frontPurchaseCode = listItem.get(position).get("frontPurchaseCode").toString();
				} 
				mCommonFundBean.setFrontPurchaseCode(frontPurchaseCode);
				mCommonFundBean.setPinYinAbbrName(listItem.get(position).get("pinYinAbbrName") !=null?
						listItem.get(position).get("pinYinAbbrName").toString() : "");
				mCommonFundBean.setHbecTypeTag(listItem.get(position).get("hbecTypeTag") !=null?
						listItem.get(position).get("hbecTypeTag").toString() : "");
				FundDataDBHelper mFundDataDBHelper = FundDataDBHelper.getInstance(mContext);
				// Records the opened fund in the history table before the details screen starts.
				mFundDataDBHelper.insertHistory(mCommonFundBean);

				// The details screen receives every value inside one Bundle stored under
				// "StockFundInfo".
				intent.putExtra("StockFundInfo", bundle);
				intent.setClass(mContext, CommonFundDetails.class);
				mContext.startActivity(intent);//跳转至基金详情

			}
		});


		return convertView;
	}
}
