/*
 * Builds the fund-edit screen: it inflates the layout, sets up the header through the base class,
 * and shows two test-data sections in a DragSortListView. A single FundEditSectionListViewAdapter
 * serves as the list's adapter and also receives its drop, remove and drag-scroll callbacks.
 */
package com.melrelix.transaction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrelix.transaction.R;
import com.melrelix.transaction.adapter.FundEditSectionListViewAdapter;
import com.melrelix.transaction.common.FundTestDataProvider;
import com.melrelix.transaction.widget.DragSortListView;

import java.util.List;
import java.util.Map;

public class FundEditFragment extends BaseFragment{
	
	private List<Map<String, Object>>[] lists;

	private FundEditSectionListViewAdapter mFundEditSectionListViewAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View frameFundEdit = inflater.inflate(R.layout.frame_fundedit, container, false);
		super.initHeaderView(frameFundEdit,true, "基金关注", "完成",0,"com.melrelix.transaction.ui.Main.MainBroadcastReciever","GO_TO_FUNDINTEREST",7);
		DragSortListView dslv = (DragSortListView) frameFundEdit.findViewById(R.id.list_fund_edit);

		// Section order is fixed: index 0 holds the stock-fund rows and index 1 the currency-fund
		// rows. The adapter receives this same array.
		lists = new List[]{
			    FundTestDataProvider.getStockFundData(),
			    FundTestDataProvider.getCurrencyFundData(),
			};
		mFundEditSectionListViewAdapter = new FundEditSectionListViewAdapter(getActivity(),lists);
		// The drop, remove and drag-scroll callbacks all go to the object that holds the section
		// lists, so reordering and removal act on the data the list displays.
		dslv.setDropListener(mFundEditSectionListViewAdapter);
		dslv.setRemoveListener(mFundEditSectionListViewAdapter);
		dslv.setDragScrollProfile(mFundEditSectionListViewAdapter);

		dslv.setAdapter(mFundEditSectionListViewAdapter);	
	    return frameFundEdit;
	}
	
	
	@Override
	public void onResume() {
		// The page name is set before super.onResume runs, so it is already in place when the base
		// class's onResume executes.
		setPageName("FundEditFragment");
		super.onResume();
	}
	
	@Override
	public void onResumePage() {
		
	}


}
