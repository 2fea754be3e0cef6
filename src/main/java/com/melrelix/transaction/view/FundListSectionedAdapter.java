/*
 * Flattens a list of fund sections into one list of rows, where each section is a title row
 * followed by one row per fund, and fills both kinds of row from the same row layout. Every
 * position lookup walks the sections from the start, adding each section's item count plus one for
 * its title, so no index is cached and a changed section list shows on the next call. getView,
 * PinnedHeaderListView's pinned title and its click mapping all go through the three position
 * methods. A section counts as the currency section when its title equals a fixed string, and that
 * choice picks the keys, the decimals and the day count shown in its title.
 */
package com.melrelix.transaction.view;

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

/**
 * 基金全景的分组适配器：每个分组是一行标题（类型名和两列说明）加上该类型的基金行。
 * It reads data.getList() on every call, because the fragment replaces the list in the same
 * BaseListBean and only calls notifyDataSetChanged(). The period setters only store the key that
 * the second column shows.
 */
public class FundListSectionedAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	/**
	 * Exact title text of the currency section; any other title, null included, is handled as a
	 * non-currency fund section.
	 */
	private static final String CURRENCY_TITLE = "货币型基金";
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private BaseListBean data;
	/** 非货币型基金第二列使用的字段 */
	private String stockFundIncreasePeriod;
	/** 货币型基金第二列使用的字段 */
	private String currencyPeriod;
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Either period key may be null; item rows then fall back to the first period's key.
	 */
	public FundListSectionedAdapter(BaseListBean data, String stockFundIncreasePeriod,
			String currencyFundXDaysOfYearYieldPeriod, Activity activity) {
		this.data = data;
		this.stockFundIncreasePeriod = stockFundIncreasePeriod;
		this.currencyPeriod = currencyFundXDaysOfYearYieldPeriod;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	public void setStockFundIncreasePeriod(String stockFundIncreasePeriod) {
		this.stockFundIncreasePeriod = stockFundIncreasePeriod;
	}

	public void setCurrencyPeriod(String currencyPeriod) {
		this.currencyPeriod = currencyPeriod;
	}

	private List<ListBean> sections() {
		return data.getList();
	}

	/**
	 * A null item list counts as an empty section, so that section still takes one row for its
	 * title.
	 */
	private int sectionSize(int section) {
		List<Map<String, Object>> items = sections().get(section).getItemData();
		return items == null ? 0 : items.size();
	}

	/**
	 * Example: two sections with 2 and 3 funds give (2+1)+(3+1)=7 rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < sections().size(); i++) {
			count += sectionSize(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position))
			return sections().get(getSectionForPosition(position));
		return sections().get(getSectionForPosition(position)).getItemData()
				.get(getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	/**
	 * With sections of 2 and 3 funds, section 0 covers positions 0 to 2 and section 1 covers 3 to
	 * 6, so position 5 gives 1. A position past the end gives the last section, and an empty
	 * section list gives -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < sections().size(); i++) {
			int end = start + sectionSize(i) + 1;
			if (position < end)
				return i;
			start = end;
		}
		return sections().size() - 1;
	}

	/**
	 * 分组内的位置；分组标题行返回-1
	 */
	@Override
	public int getPositionInSectionForPosition(int position) {
		// Subtracting one skips the section's title row: with sections of 2 and 3 funds, position
		// 3 gives 3-3-1=-1 (the title) and position 5 gives 1. Positions past the end also give
		// -1, so isSectionHeader reports them as titles.
		int start = 0;
		for (int i = 0; i < sections().size(); i++) {
			int end = start + sectionSize(i) + 1;
			if (position < end)
				return position - start - 1;
			start = end;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// The values of TYPE_HEADER and TYPE_ITEM must stay in the range 0 to 1 that this count
		// sets.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position))
			return getSectionHeaderView(section, convertView, parent);
		return getItemView(section, getPositionInSectionForPosition(position), convertView);
	}

	/**
	 * 分组标题行：类型名、两列说明。It uses the row layout of the fund lists, with a grey
	 * background and no rank badge.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Serves both the title rows in the list and the pinned title, where PinnedHeaderListView
		// passes its previous pinned view back as convertView.
		ViewHolder holder = getHolder(convertView);
		ListBean bean = sections().get(section);
		holder.titleTxt.setText(bean.getHeadTitle());
		holder.numTxt.setText("");
		holder.priceTxt.setText(bean.getDesc1Name());
		String desc2 = bean.getDesc2Name();
		if (CURRENCY_TITLE.equals(bean.getHeadTitle()) && desc2 != null) {
			// “X日年化”中的X换成当前选中的天数
			desc2 = desc2.replace("X", currencyDays());
		}
		holder.countTxt.setText(desc2);
		// Title and item rows share one layout, so the colour and background set here are set
		// again in getItemView, and the reverse.
		holder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
		holder.row.setBackgroundColor(0xFFEEEEEE);
		return holder.row;
	}

	private View getItemView(int section, int position, View convertView) {
		ViewHolder holder = getHolder(convertView);
		holder.row.setBackgroundColor(0xFFFFFFFF);
		Map<String, Object> item = sections().get(section).getItemData().get(position);
		// A missing name or code shows "--"; any other value is shown through string
		// concatenation.
		holder.titleTxt.setText(item.get("abbrName") == null ? "--" : item.get("abbrName") + "");
		holder.numTxt.setText(item.get("frontPurchaseCode") == null ? "--" : item.get("frontPurchaseCode") + "");

		boolean currency = CURRENCY_TITLE.equals(sections().get(section).getHeadTitle());
		// 第一列：净值 / 万份收益
		Object value1 = item.get(currency ? "latest10kAccrual" : "latestNetPresentValue");
		// Only Number values are formatted, with four decimals; a missing key or a non-numeric
		// value such as a string shows "--".
		holder.priceTxt.setText(value1 instanceof Number
				? StringUtils.Double2StrWithDecimals("0.0000", ((Number) value1).doubleValue()) : "--");

		// 第二列：涨幅 / X日年化，未选择周期时用第一个选项
		String key = currency ? (currencyPeriod != null ? currencyPeriod : "latest7daysYearsYield")
				: (stockFundIncreasePeriod != null ? stockFundIncreasePeriod : "latestYield");
		Object value2 = item.get(key);
		if (value2 instanceof Number) {
			double yield = ((Number) value2).doubleValue();
			String yieldStr = StringUtils.Double2StrWithDecimals(currency ? "0.000" : "0.00", yield);
			// The sign and colour come from the unformatted double: only positive values get a
			// leading "+", and zero stays black.
			if (yield > 0d) {
				holder.countTxt.setText("+" + yieldStr + "%");
				holder.countTxt.setTextColor(activity.getResources().getColor(R.color.list_section_fund_item_up_bg));
			} else if (yield < 0d) {
				holder.countTxt.setText(yieldStr + "%");
				holder.countTxt.setTextColor(activity.getResources().getColor(R.color.list_section_fund_item_down_bg));
			} else {
				holder.countTxt.setText(yieldStr + "%");
				holder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
			}
		} else {
			holder.countTxt.setText("--%");
			holder.countTxt.setTextColor(activity.getResources().getColor(R.color.black));
		}
		return holder.row;
	}

	/**
	 * Maps the selected currency period key to a day count: the 14- and 28-day keys give "14" and
	 * "28", and any other key, null included, gives "7", which matches the fallback key in
	 * getItemView. Example: with "latest28daysYearsYield" selected, a title "X日年化" becomes
	 * "28日年化".
	 */
	private String currencyDays() {
		if ("latest14daysYearsYield".equals(currencyPeriod))
			return "14";
		if ("latest28daysYearsYield".equals(currencyPeriod))
			return "28";
		return "7";
	}

	/**
	 * A non-null convertView must be a row this method created, since its tag is cast to
	 * ViewHolder. New rows are inflated without a parent and hide listitem_array once, so recycled
	 * rows keep it hidden.
	 */
	private ViewHolder getHolder(View convertView) {
		if (convertView != null)
			return (ViewHolder) convertView.getTag();
		ViewHolder holder = new ViewHolder();
		holder.row = inflater.inflate(R.layout.section_list_item_test, null);
		holder.titleTxt = (TextView) holder.row.findViewById(R.id.listitem_title);
		holder.numTxt = (TextView) holder.row.findViewById(R.id.listitem_num);
		holder.priceTxt = (TextView) holder.row.findViewById(R.id.listitem_price);
		holder.countTxt = (TextView) holder.row.findViewById(R.id.listitem_up);
		holder.row.findViewById(R.id.listitem_array).setVisibility(View.GONE);
		holder.row.setTag(holder);
		return holder;
	}

	private static class ViewHolder {
		View row;
		TextView titleTxt;
		TextView numTxt;
		TextView priceTxt;
		TextView countTxt;
	}
}
