/*
 * Drives a ViewPager in which each page shows one category from the given list as a grid of that
 * category's items, using SpotGridViewAdapter. Tapping a grid cell logs the tap, sends an
 * analytics event for the first four cells and, when the item has a remark, opens
 * CommonFundDetails with the item's code, name and remark. Tapping the page's "more" area sets
 * FundFragment.currentItem to 0 and sends a broadcast to the main screen's receiver.
 * instantiateItem adds each page view to the pager and returns that view as its key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.MallCategoryInfo;
import com.melrelix.transaction.bean.MallItemInfo;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.ui.CommonFundDetails;
import com.melrelix.transaction.ui.FundFragment;
import com.melrelix.transaction.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SpotAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Context mContext;
    List<MallCategoryInfo> list;
    /**
     * Holds the item list of whichever page was built most recently; each instantiateItem call
     * overwrites it, so the click handler below reads the list again by page position instead.
     */
    List<MallItemInfo> mlist;

    public SpotAdapter(Context c, List<MallCategoryInfo> mlist) {
        super();
        inflater = LayoutInflater.from(c);
        this.list = mlist;
        this.mContext = c;
    }

    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // One page per category, so the category list must be non-null when the pager asks for its
        // count.
        return list.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Inflated without a parent; the page joins the pager only through addView at the end of
        // this method.
        View layout = inflater.inflate(R.layout.item_guide_spot, null);

        MyGridView gv = (MyGridView) layout.findViewById(R.id.spot_gridview);
        mlist = list.get(position).getItemInfoList();
        SpotGridViewAdapter gridViewAdapter_spot = new SpotGridViewAdapter(mContext, mlist);
        gv.setAdapter(gridViewAdapter_spot);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                // Fetched again by the captured page position, because mlist may belong to another
                // page by the time of the tap; index is the grid cell, so at most 0 to 3.
                List<MallItemInfo> mlistp = list.get(position).getItemInfoList();
                HBECLog.i("onItemClick", index + "//" + position + mlistp.get(index).getItemName());

                // The event name carries the 1-based cell number, e.g. index 2 sends
                // "hotInvestProduct3"; any other index sends no event.
                switch (index) {
                    case 0:
                        Utils.onEvent(mContext, "hotInvestProduct1");
                        break;
                    case 1:
                        Utils.onEvent(mContext, "hotInvestProduct2");
                        break;
                    case 2:
                        Utils.onEvent(mContext, "hotInvestProduct3");
                        break;
                    case 3:
                        Utils.onEvent(mContext, "hotInvestProduct4");
                        break;

                    default:
                        break;
                }

                // Only an item with a remark opens the details screen; for an item without one the
                // tap is logged and counted but nothing opens.
                if (mlistp.get(index) != null && mlistp.get(index).getRemark() != null) {

                    HBECLog.i("onItemClick", mlistp.get(index).getRemark() + "//" + mlistp.size());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("frontPurchaseCode", mlistp.get(index).getItemCode());
                    bundle.putCharSequence("abbrName", mlistp.get(index).getItemName());

                    // This local list hides the adapter's list field for the rest of this block.
                    ArrayList<String> list = new ArrayList<String>();
                    String remark = mlistp.get(index).getRemark();
                    list.add(remark);
                    bundle.putStringArrayList("hbecTypeTag", list);
                    // The values travel as one nested Bundle under "StockFundInfo", not as
                    // separate extras, so the receiving screen must read that bundle first; the
                    // remark is a one-element list under "hbecTypeTag".
                    intent.putExtra("StockFundInfo", bundle);
                    intent.setClass(mContext, CommonFundDetails.class);

                    SpotAdapter.this.mContext.startActivity(intent);

                }
            }
        });

        LinearLayout more = (LinearLayout) layout.findViewById(R.id.spot_more);
        // The page position is stored as the view's tag; the listener below does not read it.
        more.setTag(position);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The static field is set before the broadcast is sent, so code that reads it on
                // receipt already sees 0.
                FundFragment.currentItem = 0;
                // An implicit broadcast matched only by this action string, with the flag
                // GO_TO_FUNDPANDECT set to true.
                Intent it = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
                it.putExtra("GO_TO_FUNDPANDECT", true);
                SpotAdapter.this.mContext.sendBroadcast(it);
            }
        });
        ((ViewPager) container).addView(layout);
        // The page view itself is the key object that the pager later passes to isViewFromObject
        // and destroyItem.
        return layout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check is enough because instantiateItem returns the same view it added.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own; pages are rebuilt from the
        // category list.
        return null;
    }
}
