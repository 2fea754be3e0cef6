/*
 * Pages an endless banner of MallItemInfo images. It reports 100 times the real item count and
 * maps each page position back onto the list. Each page shows a bundled placeholder bitmap, then
 * hands the item's image URL to FileUtils. A tap opens a web page for http links. For redirect
 * links it selects a fund tab and broadcasts to the main screen. Pages are added to and removed
 * from the ViewPager directly, and no pager state is saved.
 */
package com.melrelix.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrelix.hbmobiletools.common.FileUtils;
import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.R;
import com.melrelix.transaction.bean.MallItemInfo;
import com.melrelix.transaction.common.Constants;
import com.melrelix.transaction.common.Utils;
import com.melrelix.transaction.ui.FundFragment;
import com.melrelix.transaction.ui.GuideFragment;
import com.melrelix.transaction.ui.WebViewActivity;

import java.util.List;

@SuppressLint("NewApi")
public class GuideAdapter extends PagerAdapter {
	 Context mContext;
	    LayoutInflater inflater;
	    List<MallItemInfo> list;

	    public GuideAdapter(Context c, List<MallItemInfo> items) {
	        inflater = LayoutInflater.from(c);
	        list = items;
	        mContext = c;
	    }

	    @Override
	    public int getItemPosition(Object object) {
	        return super.getItemPosition(object);
	    }

	    @Override
	    public int getCount() {
	        // Repeats the items 100 times so swiping appears endless; with 3 items the pager sees
	        // 300 pages.
	        return list.size()*100;
	    }

	    @Override
	    public Object instantiateItem(View container, int position) {

	        // Wraps the page position onto a real item. With 3 items, page 7 maps to item 7 % 3 =
	        // 1.
	        if (position >= list.size()) {
	            position = position % list.size();
	        }

	        if (position < 0) {
	            position = -position;
	        }

	        final String imgUrl = list.get(position).getImageUrl();

	        View layout = inflater.inflate(R.layout.item_pager_image, null);

	        ImageView img = (ImageView) layout.findViewById(R.id.image);
	        // Height is 0.346 of GuideFragment.mwidth, so a width of 1000 gives a 346-pixel
	        // banner.
	        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (GuideFragment.mwidth * 0.346)));
	        img.setScaleType(ImageView.ScaleType.FIT_XY);

	        ProgressBar bar = (ProgressBar) layout.findViewById(R.id.loading);
	        img.setTag(imgUrl);
	        // Keeps the wrapped item index on the view, so the click handler finds the item that
	        // was actually shown.
	        img.setTag(R.id.currentItem, position);
	        img.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	int p =  (Integer) v.getTag(R.id.currentItem);
	            	
	            	// Only the first two banners send an analytics event.
	            	if(p==0) {
	            		Utils.onEvent(mContext, "promoBanner1");
	            		
	            	} else if(p==1) {
	            		Utils.onEvent(mContext, "promoBanner2");
	            		
	            	}
	            	String clickUrl = list.get(p).getClickUrl();
	            	// Checked in order: any URL containing "http" opens WebViewActivity, even one
	            	// that also contains the redirect scheme. URLs that match neither branch do
	            	// nothing.
	            	if(clickUrl.contains("http")) {
	            
	            		Intent intent = new Intent();
	            		intent.setClass(mContext, WebViewActivity.class);
	            		intent.putExtra("url", clickUrl);
	            		mContext.startActivity(intent);
	            		
	            	} else if(clickUrl.contains("touker://redirect")) {
	            		HBECLog.i("clickUrl",clickUrl);
	            		// Picks the first fund type name that appears in the URL and stores its
	            		// index in FundFragment.currentItem. If none match, the previous value is
	            		// kept. The broadcast then asks the main screen to switch to the fund
	            		// overview.
	            		for (int i = 0; i < Constants.FUND_TYPE_NAME_CN_EASY.length; i++) {
	            			HBECLog.i("clickUrl",Constants.FUND_TYPE_NAME_CN_EASY[i]);
	            			if (clickUrl.contains(Constants.FUND_TYPE_NAME_CN_EASY[i])) {
	            				FundFragment.currentItem = i;
	            				break;
	            			}
	            		}
	            		Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
        				intent.putExtra("GO_TO_FUNDPANDECT", true);
        				mContext.sendBroadcast(intent);
	            	} else {
	            		return;
	            	}
	            	
	            }
	        });

	        // The bundled placeholder is shown before FileUtils.setImageBitmap is given the item's
	        // URL.
	        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.guide_banner_mrtp);
			img.setImageBitmap(bm);
	        FileUtils.setImageBitmap(layout, img, imgUrl, (Activity) mContext, true);

	        ((ViewPager) container).addView(layout);
	        return layout;
	    }

	    @Override
	    public void destroyItem(View container, int position, Object object) {
	        ((ViewPager) container).removeView((View) object);
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }

	    @Override
	    public Parcelable saveState() {
	        // Returning null means the pager keeps no adapter state across recreation.
	        return null;
	    }
}
