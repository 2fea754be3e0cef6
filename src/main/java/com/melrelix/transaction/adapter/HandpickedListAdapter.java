/*
 * Binds categories to rows, building each row's embedded item list with HandpickedListItemAdapter
 * and then fixing that list's height to the sum of its measured rows, so the outer list shows
 * every item. The heights measured along the way are written into the caller's ObjParam each time
 * a row is bound. A footer click stores a fund-type index in FundFragment.currentItem and sends a
 * broadcast to switch screens. An item click opens CommonFundDetails with that item's code, name
 * and type tags. Both clicks log analytics events only for the first three categories.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.FileUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.hbmobiletools.common.Tools;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.MallCategoryInfo;
import com.melrelix.transaction.bean.MallItemInfo;
import com.melrelix.transaction.bean.ObjParam;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.ui.CommonFundDetails;
import com.melrelix.transaction.ui.FundFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is one MallCategoryInfo: an icon, the category name and an embedded ListView of that
 * category's items with a fixed footer. Item heights measured for the embedded list are written
 * into measuredHeights.
 */
@SuppressLint("NewApi")
public class HandpickedListAdapter extends BaseAdapter {
	
	/**
	 * Item list of the category bound most recently by getView; the click handlers read their
	 * items from list instead.
	 */
	List<MallItemInfo> mlist ;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call before using it.
	 */
	private ViewHolder itemViewHolder;
	private List<MallCategoryInfo> list;
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Owned by the caller and shared with it; each bound row overwrites its item height and total
	 * height.
	 */
	ObjParam measuredHeights;
	
	public HandpickedListAdapter(Activity mActivity, List<MallCategoryInfo> _list,ObjParam measuredHeights) {
		activity = mActivity;
		inflater = activity.getLayoutInflater();
		list = _list;
		this.measuredHeights=measuredHeights;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its holder and footer here, and a recycled row reuses both through the
		// tag. So each embedded list gets its footer once, before its first setAdapter call, which
		// older Android versions require of addFooterView.
		if (convertView == null) {
			itemViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.handpicked_layout, null);
			itemViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			itemViewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.text);
			itemViewHolder.mlist = (ListView) convertView.findViewById(R.id.listview_item_lv);
			
			final View footer = inflater.inflate(R.layout.handpicked_item_layout2,
					null);
			footer.setTag(position);
			footer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no tag the click falls back to category 0.
					int p = 0;
					if(v.getTag() != null){
						 p = (Integer) v.getTag();
					}
					String clickUrl = list.get(p).getRemark();
					HBECLog.i("clickUrl", clickUrl);
					// currentItem becomes the index of the first name equal to the category's
					// remark; if none matches it keeps its previous value.
					for (int i = 0; i < Constants.FUND_TYPE_NAME_CN_EASY.length; i++){
						HBECLog.i("clickUrl", Constants.FUND_TYPE_NAME_CN_EASY[i]);
						if(clickUrl.equals(Constants.FUND_TYPE_NAME_CN_EASY[i])){
							FundFragment.currentItem=i;
							break;
						}
					}
					Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
					intent.putExtra("GO_TO_FUNDPANDECT", true);
					activity.sendBroadcast(intent);
					// Only categories 0 to 2 have an event; later positions log nothing.
					if(p == 0){
						Utils.onEvent(activity, "bestProductsCat1More");
					}else if(p == 1){
						Utils.onEvent(activity, "bestProductsCat2More");
					}else if(p == 2){
						Utils.onEvent(activity, "bestProductsCat3More");
					}
				}
			});

			itemViewHolder.mlist.addFooterView(footer);
			itemViewHolder.footer = footer;

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ViewHolder) convertView.getTag();
		}
		String imgUrl = list.get(position).getIconUrl();
		itemViewHolder.img.setTag(imgUrl);
		// The placeholder is set before FileUtils.setImageBitmap, so a recycled row does not keep
		// the previous category's icon.
		Bitmap bm=BitmapFactory.decodeResource(activity.getResources(), R.drawable.guide_jx_mrtp);
		itemViewHolder.img.setImageBitmap(bm);
		FileUtils.setImageBitmap(convertView, itemViewHolder.img, imgUrl, activity, true);
		itemViewHolder.titleTxt.setText(list.get(position).getCategoryName());
		
		mlist = list.get(position).getItemInfoList();
		Tools.disableScrollMode(itemViewHolder.mlist);
		// A new item adapter is built on every bind, which shows at most three items per category.
		// The height is recomputed right after because it depends on that adapter's rows.
		itemViewHolder.mlist.setAdapter(new HandpickedListItemAdapter(activity, mlist));
		setListViewHeightBasedOnChildren(itemViewHolder.mlist);
		
		itemViewHolder.mlist.setTag(position);
		itemViewHolder.footer.setTag(position);
		// The listener is replaced on every bind. It captures this call's position, the category
		// index, while pos is the item index inside that category.
		itemViewHolder.mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				HBECLog.i("onItemClick", pos+"//"+position);
				int p = pos;
				List<MallItemInfo> mlistp = list.get(position).getItemInfoList();
				// Only items with a remark open details, because the remark supplies the type tags
				// passed on.
				if(mlistp.get(p) != null && mlistp.get(p).getRemark() != null){
					// For categories 0 to 2 and items 0 to 2 the event number is category * 3 +
					// item + 1; for example category 1, item 2 gives bestProductsTop6.
					switch(position){
					case 0:
						if(p==0){
							Utils.onEvent(activity, "bestProductsTop1");
						}else if(p==1){
							Utils.onEvent(activity, "bestProductsTop2");
						}else if(p==2){
							Utils.onEvent(activity, "bestProductsTop3");
						}
						break;
					case 1:
						if(p==0){
							Utils.onEvent(activity, "bestProductsTop4");
						}else if(p==1){
							Utils.onEvent(activity, "bestProductsTop5");
						}else if(p==2){
							Utils.onEvent(activity, "bestProductsTop6");
						}
						break;
					case 2:
						if(p==0){
							Utils.onEvent(activity, "bestProductsTop7");
						}else if(p==1){
							Utils.onEvent(activity, "bestProductsTop8");
						}else if(p==2){
							Utils.onEvent(activity, "bestProductsTop9");
						}
						
						break;
					}
					Intent intent = new Intent();
					Bundle item = new Bundle();
					item.putCharSequence("frontPurchaseCode", mlistp.get(p).getItemCode());
					item.putCharSequence("abbrName", mlistp.get(p).getItemName());
					ArrayList<String> hbecTypeTag = Tools.getHbecTypeTagArrayList(mlistp.get(p).getRemark());	
					item.putStringArrayList("hbecTypeTag", hbecTypeTag);
					// CommonFundDetails receives the code, name and tags together in one Bundle
					// under the StockFundInfo key.
					intent.putExtra("StockFundInfo", item);
					intent.setClass(activity, CommonFundDetails.class);
					activity.startActivity(intent);
				}
				
			}
		
		});
		return convertView;
	}
	/**
	 * Sets the list's height to its rows' summed measured heights plus one divider between each
	 * pair. For example, three 100px items, a 40px footer and 1px dividers give 340 + 1 * 3 = 343.
	 * The footer counts because the adapter returned by the ListView includes it.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }

		int totalHeight = 0;
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView);
	        // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
	        // natural size, not a size limited by the parent.
	        listItem.measure(0, 0);
	        // measuredHeights' item height ends as the last measured row's height, the footer's, not an
	        // average.
	        measuredHeights.setItemHeight(listItem.getMeasuredHeight());
	        HBECLog.i("itemHeight", String.valueOf(measuredHeights.getItemHeight()));
	        totalHeight +=measuredHeights.getItemHeight();
	    }

	    // The caller sees the rows' total without dividers; only the layout height adds them.
	    measuredHeights.setItemHeights(totalHeight);
	    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	private class ViewHolder {
		private ImageView img;
		private ListView mlist;
		private TextView titleTxt;
		private View footer;
	
    }

}
