package com.melrelix.transaction.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager里放Fragment的适配器，并把自己设置给传入的ViewPager。
 * Each fragment is added to the fragment manager once and stays added, so its state survives while
 * it is off screen; only its view is put into and taken out of the pager.
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		viewPager.setAdapter(this);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			// Added without a container: the fragment creates its view, and the pager holds it.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName() + position);
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 只移除页面的View，Fragment本身保留
		container.removeView((View) object);
	}
}
