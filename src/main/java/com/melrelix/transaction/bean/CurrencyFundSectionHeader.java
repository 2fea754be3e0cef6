/*
 * Builds and drives the header row of a money-market fund group in a list. The constructors store
 * the context, icon and display mode and reset the sort state; getHeaderView then inflates the row
 * and wires its listeners. Two sort columns, income per ten thousand units and N-day annualized
 * yield, share mutually exclusive state: one active flag each, a status per column and a period
 * index. Each sort click updates the labels and broadcasts an entry of
 * Constants.CURRENCYFUND_ORDER_STRATEGY[period][0–3]. setFundOrderStrategy also updates views, so
 * it needs getHeaderView to have run first.
 */
package com.melrelix.transaction.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Constants;

/**
 * 货币基金分组时分组的显示的控件
 * @className CurrencyFundSectionHeader
 *
 */
public class CurrencyFundSectionHeader extends FundSectionHeader {
	private Context mContext;					//上下文
	private View mConvertView;					//当前需要显示控件的布局
	private ViewGroup mParent;					//当前需要显示的控件加入到的父容器
	private int mIndex;							//子项的索引

	/*
	 * 基金类型型，净值基金：IS_FUNDTYPE_NAV，货币基金：IS__FUNDTYPE_CURRENCY，收益基金：IS_FUNDTYPE_INCOME
	 */
	private int fundType;
	/**
	 * Drawable resource for the group icon; 0 hides the icon even when the superclass says to show
	 * it.
	 */
	private int fundIconId;

	/**
	 * Replaced on every getHeaderView call, so the listeners and setFundOrderStrategy always write
	 * to the latest row; null before the first call.
	 */
	private ViewHolder viewHolder;				//容器控件
	private String mIncomeOfMillion;			// 收益万份
	private String m7DaysOfYear;
	private String m14DaysOfYear;
	private String m28DaysOfYear;
	/**
	 * Every write sets this flag and isOrderOfXDaysOfYear to opposite values, so exactly one
	 * column is the active sort; while this is false, IncomeOfMillion_STATUS is always 0.
	 */
	private boolean isOrderOfIncomeOfMillion;	// 转换为标志（收益万份排序和7日年化收益的排序是互斥的），收益万份排序：true，7
												// 日年化收益排序：false
	private boolean isOrderOfXDaysOfYear;		// N日年化收益排序：true，
												// 收益万份排序：false
	private String currentIncomeOfMillionTag;	// 记录当前收益万份的标志
	private String currentXDaysOfYearYieldTag;	// 记录当前N日年化收益的标志
	// 记录 收益万份 的当前的操作状态。0：没有操作，1：向上排序，2:
	// 向下排序
	private int IncomeOfMillion_STATUS;
	// 记录 7日年化收益 的当前的操作状态。0：没有操作，1：向上排序，2:
	// 向下排序
	private int XDaysOfYear_STATUS;
	/**
	 * Period index, 0 to 2 through the tag-setting methods: it picks the label from
	 * FUND_CHANGERATE_TYPE2 and the row of CURRENCYFUND_ORDER_STRATEGY.
	 */
	private int XDaysOfYear;
	/**
	 * Display mode fixed at construction; getHeaderView compares it with 33, 34 and 35 to decide
	 * which header controls show.
	 */
	private int currencyFundListHeaderStatus;

	
	/**
	 * Changes only the index; labels keep their old text until a click or setFundOrderStrategy
	 * rebuilds them from it.
	 */
	public void setXDdaysOfYear(int id) {
		XDaysOfYear = id;
	}

	public int getXDdaysOfYear() {
		return XDaysOfYear;
	}

	public ViewHolder getViewHolder() {
		return viewHolder;
	}

	/**
	 * @param caption
	 *            分组名称
	 * @param fundType
	 *            this.IS_FUNDTYPE_CURRENCY
	 * @param fundIconId
	 *            基金图标，获取分组左上角的基金类型的小图标
	 * @param isShowFundIcon
	 *            表示是否显示基金图标，true显示，false不显示
	 */
	public CurrencyFundSectionHeader(Context context, String caption,
			int fundType, int fundIconId, boolean isShowFundIcon,
			int fundListHeaderStatus) {
		super(caption, fundType, isShowFundIcon);
		mContext = context;
		this.fundIconId = fundIconId;
		this.fundType = fundType;
		this.currencyFundListHeaderStatus = fundListHeaderStatus;
		// Runs last in both constructors, so each instance starts in the default sort state before
		// any view exists.
		initHeaderStatus();
	}

	/**
	 * @param caption
	 *            分组名称
	 * @param fundType
	 *            基金类型，this.IS__FUNDTYPE_INCOME
	 * @param fundIconId
	 *            基金图标，获取分组左上角的基金类型的小图标
	 * @param isShowFundIcon
	 *            表示是否显示基金图标，true显示，false不显示
	 * @param broadcastActStr
	 *            广播的Action标记
	 */
	public CurrencyFundSectionHeader(Context context, String caption,
			int fundType, int fundIconId, boolean isShowFundIcon,
			int fundListHeaderStatus, String broadcastActStr) {
		super(caption, fundType, isShowFundIcon, broadcastActStr);
		mContext = context;
		this.fundIconId = fundIconId;
		this.fundType = fundType;
		this.currencyFundListHeaderStatus = fundListHeaderStatus;
		initHeaderStatus();
	}

	/**
	 * 初始化控件的状态
	 */
	public void initHeaderStatus() {
		// 设置默认的排序顺便为：首先是7日年化收益率降序排序
		isOrderOfIncomeOfMillion = false;
		// Default: yield column active in status 1 with the increasing arrow, income column idle
		// with its plain label, period index 0.
		isOrderOfXDaysOfYear = true;
		IncomeOfMillion_STATUS = 0;
		XDaysOfYear_STATUS = 1;
		XDaysOfYear = 0;
		currentIncomeOfMillionTag = "万份收益";
		currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
				+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
	}

	/**
	 * 设置基本信息的布局（分组名称+图标）
	 */
	@Override
	public View getHeaderView() {
		// Each call inflates a new row, so the shared sort fields, not the old views, carry the
		// state across rebuilds.
		viewHolder = new ViewHolder();
		// The context must be an Activity, because its layout inflater is used; the row is
		// inflated without being attached to a parent.
		mConvertView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.list_section_currencyfund_header, mParent, false);

		viewHolder.currencyFundIcon = (ImageView) mConvertView
				.findViewById(R.id.currencyfund_header_icon);
		viewHolder.currencyFundCaption = (TextView) mConvertView
				.findViewById(R.id.currencyfund_header_caption);
		viewHolder.currencyFundIncomeOfMillion = (TextView) mConvertView
				.findViewById(R.id.currencyfund_header_incomeofmillion_title);
		viewHolder.currencyFundXDaysOfYear = (TextView) mConvertView
				.findViewById(R.id.currencyfund_header_xdaysofyear_title);
		viewHolder.currencyFundMore = (Button)mConvertView.findViewById(R.id.currencyfund_header_more);


		// 设置分组头中的信息
		viewHolder.currencyFundCaption.setText(super.getFundCaption());
		String currentOrderTag = super.getFundCaption();
		String currentOrderTagStr_1 = viewHolder.currencyFundIncomeOfMillion
				.getText().toString();
		String currentOrderTagStr_3 = viewHolder.currencyFundMore
				.getText().toString();
		// 设置分组前面的基金图标
		if (super.isShowFundIcon() && fundIconId != 0) {
			viewHolder.currencyFundIcon.setBackgroundResource(fundIconId);
			viewHolder.currencyFundIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.currencyFundIcon.setVisibility(View.GONE);
		}

		//设置标题栏的显示状态
		if(this.currencyFundListHeaderStatus == 33){
			viewHolder.currencyFundIncomeOfMillion.setVisibility(View.GONE);
			viewHolder.currencyFundXDaysOfYear.setVisibility(View.GONE);
			viewHolder.currencyFundMore.setVisibility(View.GONE);
		}else if(this.currencyFundListHeaderStatus == 34){
			viewHolder.currencyFundIncomeOfMillion
					.setText(currentIncomeOfMillionTag);
			viewHolder.currencyFundXDaysOfYear
					.setText(currentXDaysOfYearYieldTag);
			
			viewHolder.currencyFundMore.setVisibility(View.GONE);
			viewHolder.currencyFundIncomeOfMillion.setVisibility(View.VISIBLE);
			viewHolder.currencyFundXDaysOfYear.setVisibility(View.VISIBLE);
		}else if(this.currencyFundListHeaderStatus == 35){
			viewHolder.currencyFundIncomeOfMillion.setVisibility(View.GONE);
			viewHolder.currencyFundXDaysOfYear.setVisibility(View.GONE);
			viewHolder.currencyFundMore.setVisibility(View.VISIBLE);
		}

		viewHolder.currencyFundCaption
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		
		//为 收益万份 的TextView设置单击监听
		viewHolder.currencyFundIncomeOfMillion
				.setOnClickListener(new View.OnClickListener() {

					// Cycles the income column 0 → 1 → 2 → 0, sending strategy columns 2, 3 and 0
					// of the current period row.
					@Override
					public void onClick(View arg0) {
						// Taking over from the yield column: its label loses the arrow and its
						// status drops to 0. By the opposite-flags rule IncomeOfMillion_STATUS is
						// 0 here, so the click goes on into the first branch below.
						if (!isOrderOfIncomeOfMillion) {
							isOrderOfIncomeOfMillion = true;
							isOrderOfXDaysOfYear = false;
							currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear];
							viewHolder.currencyFundXDaysOfYear
									.setText(currentXDaysOfYearYieldTag);
							XDaysOfYear_STATUS = 0;
						}
						
						// 点击时的状态
						// 当前状态为：0：没有操作状态
						if (IncomeOfMillion_STATUS == 0) {
							// 设置当前的状态为：向上排序状态
							currentIncomeOfMillionTag = "万份收益"
									+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
							viewHolder.currencyFundIncomeOfMillion
									.setText(currentIncomeOfMillionTag);

							IncomeOfMillion_STATUS = 1;
							
							// Uses the action from the superclass; the receiver reads the strategy
							// from the "CURRENCYFUND_ORDER_STRATEGY" extra.
							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][2]);
							mContext.sendBroadcast(intent);
						}
						// 当前状态为：1向上排序状态
						else if (IncomeOfMillion_STATUS == 1) {
							// 设置当前的状态为：向下排序状态
							currentIncomeOfMillionTag = "万份收益"
									+ Constants.FUND_ARROW_TAG.FUND_ARROW_DECREASE;
							viewHolder.currencyFundIncomeOfMillion
									.setText(currentIncomeOfMillionTag);

							IncomeOfMillion_STATUS = 2;
							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][3]);
							mContext.sendBroadcast(intent);
						}
						// 当前状态为：2向下排序状态
						else if (IncomeOfMillion_STATUS == 2) {
							// 设置当前的状态为：正常状态 ：万份收益
							currentIncomeOfMillionTag = "万份收益";
							viewHolder.currencyFundIncomeOfMillion
									.setText(currentIncomeOfMillionTag);

							// Example from defaults at index 0: the first income click sends
							// [0][2] with the increasing arrow, the second sends [0][3] with the
							// decreasing arrow, and this third one resets both columns and sends
							// [0][0].
							IncomeOfMillion_STATUS = 0;

							// Hands the active sort back to the yield column in status 1, matching
							// the default state.
							isOrderOfIncomeOfMillion = false;
							isOrderOfXDaysOfYear = true;

							// 7日年化
							currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
									+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
							viewHolder.currencyFundXDaysOfYear
									.setText(currentXDaysOfYearYieldTag);
							XDaysOfYear_STATUS = 1;

							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
							
							mContext.sendBroadcast(intent);
						}
					}
				});

		//为 7日年化收益 TextView设置单击监听
		viewHolder.currencyFundXDaysOfYear
				.setOnClickListener(new View.OnClickListener() {

					// The yield column toggles only between status 1 and 2 on its own clicks;
					// status 0 comes only from the income column taking over.
					@Override
					public void onClick(View arg0) {
						// The yield column is inactive, which under the opposite-flags rule means
						// the income column is active, so the inner check always passes here.
						if (!isOrderOfXDaysOfYear) {
							isOrderOfXDaysOfYear = true;
							if (isOrderOfIncomeOfMillion) {

								isOrderOfIncomeOfMillion = false;
								currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
										+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
								viewHolder.currencyFundXDaysOfYear
										.setText(currentXDaysOfYearYieldTag);
							}
							currentIncomeOfMillionTag = "万份收益";
							viewHolder.currencyFundIncomeOfMillion
									.setText(currentIncomeOfMillionTag);
							// Resets both statuses before sending column 0, so a following yield
							// click moves to the decreasing order.
							IncomeOfMillion_STATUS = 0;
							XDaysOfYear_STATUS = 1;

							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
							//发送广播
							mContext.sendBroadcast(intent);
						}
						// 当前状态为：1向上排序状态
						else if (XDaysOfYear_STATUS == 1) {
							// 设置当前的状态为：向下排序状态
							currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
									+ Constants.FUND_ARROW_TAG.FUND_ARROW_DECREASE;
							viewHolder.currencyFundXDaysOfYear
									.setText(currentXDaysOfYearYieldTag);

							// Example at index 1: a click in status 1 sends [1][1] with the
							// decreasing arrow; the next click returns to status 1 and sends
							// [1][0].
							XDaysOfYear_STATUS = 2;

							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][1]);
							mContext.sendBroadcast(intent);
						}
						// 当前状态为：2向下排序状态
						else if (XDaysOfYear_STATUS == 2) {

							// 设置当前的状态为：正常状态，近 N日年化收益
							currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
									+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
							viewHolder.currencyFundXDaysOfYear
									.setText(currentXDaysOfYearYieldTag);

							XDaysOfYear_STATUS = 1;
							Intent intent = new Intent(getBroadcastActStr());
							intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
									Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
							mContext.sendBroadcast(intent);
						}
					}
				});

		viewHolder.currencyFundMore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses a fixed action, not getBroadcastActStr. fundType travels inside a nested
				// Bundle under the key "fundType", so the receiver must read it with
				// getBundleExtra and then getInt.
				Intent intent = new Intent("com.melrelix.transaction.ui.Main.MainBroadcastReciever");
				intent.putExtra("GO_TO_CURRENCYFUND", true);
				Bundle bundle = new Bundle();
				bundle.putInt("fundType", fundType);
				intent.putExtra("fundType", bundle);
				mContext.sendBroadcast(intent);
			}
		});

		return mConvertView;
	}

	public String getM7DaysOfYear() {
		return m7DaysOfYear;
	}

	public void setM7DaysOfYear(String m7DaysOfYear) {
		this.m7DaysOfYear = m7DaysOfYear;
	}

	public String getM14DaysOfYear() {
		return m14DaysOfYear;
	}

	public void setM14DaysOfYear(String m14DaysOfYear) {
		this.m14DaysOfYear = m14DaysOfYear;
	}

	public String getM28DaysOfYear() {
		return m28DaysOfYear;
	}

	public void setM28DaysOfYear(String m28DaysOfYear) {
		this.m28DaysOfYear = m28DaysOfYear;
	}

	public String getmIncomeOfMillion() {
		return mIncomeOfMillion;
	}

	public void setmIncomeOfMillion(String mIncomeOfMillion) {
		this.mIncomeOfMillion = mIncomeOfMillion;
	}

	
	/**
	 * Resets to the yield column in status 1 for period 0, 1 or 2 without touching views or
	 * broadcasting; the new labels appear when getHeaderView next builds the row. Any other value
	 * resets only the flags and statuses, keeping the old index and labels.
	 */
	public void setCurrencyFundHeaderTag(int currentTag) {
		isOrderOfXDaysOfYear = true;
		isOrderOfIncomeOfMillion = false;
		IncomeOfMillion_STATUS = 0;
		XDaysOfYear_STATUS = 1;
		switch(currentTag){
		case 0:
			XDaysOfYear = 0;
			currentIncomeOfMillionTag = "万份收益";
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			break;
		case 1:
			XDaysOfYear = 1;
			currentIncomeOfMillionTag = "万份收益";
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			break;
		case 2:
			XDaysOfYear = 2;
			currentIncomeOfMillionTag = "万份收益";
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			break;
		}
	}

	/**
	 * Same reset as setCurrencyFundHeaderTag, but it also rewrites both titles and broadcasts
	 * column 0 of the chosen period row. It writes to viewHolder, so it fails if getHeaderView has
	 * not run yet.
	 */
	@Override
	public void setFundOrderStrategy(int currentTag) {
		//在viewholder中设置新的标题栏内容
		isOrderOfXDaysOfYear = true;
		isOrderOfIncomeOfMillion = false;
		IncomeOfMillion_STATUS = 0;
		XDaysOfYear_STATUS = 1;
		
		// The intent is built before the switch and sent only inside a case, so a tag outside 0–2
		// sends nothing.
		Intent intent = new Intent(getBroadcastActStr());
		switch(currentTag){
		case 0:
			//设置当前的（m日年化收益和万份收益）的自定义状态
			XDaysOfYear = 0;
			currentIncomeOfMillionTag = "万份收益";
			viewHolder.currencyFundIncomeOfMillion
					.setText(currentIncomeOfMillionTag);
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			viewHolder.currencyFundXDaysOfYear
					.setText(currentXDaysOfYearYieldTag);
			
			//发送排序广播
			intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
					Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
			mContext.sendBroadcast(intent);
			break;
		case 1:
			//设置当前的（m日年化收益和万份收益）的自定义状态
			XDaysOfYear = 1;
			currentIncomeOfMillionTag = "万份收益";
			viewHolder.currencyFundIncomeOfMillion
					.setText(currentIncomeOfMillionTag);
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			viewHolder.currencyFundXDaysOfYear
					.setText(currentXDaysOfYearYieldTag);
			
			//发送排序广播
			intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
					Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
			mContext.sendBroadcast(intent);
			break;
		case 2:
			//设置当前的（m日年化收益和万份收益）的自定义状态
			XDaysOfYear = 2;
			currentIncomeOfMillionTag = "万份收益";
			viewHolder.currencyFundIncomeOfMillion
					.setText(currentIncomeOfMillionTag);
			currentXDaysOfYearYieldTag = Constants.FUND_CHANGERATE_TYPE2[XDaysOfYear]
					+ Constants.FUND_ARROW_TAG.FUND_ARROW_INCREASE;
			viewHolder.currencyFundXDaysOfYear
					.setText(currentXDaysOfYearYieldTag);
			
			//发送排序广播
			intent.putExtra("CURRENCYFUND_ORDER_STRATEGY",
					Constants.CURRENCYFUND_ORDER_STRATEGY[XDaysOfYear][0]);
			mContext.sendBroadcast(intent);
			break;
		}
	}

	/**
	 * References to the controls of the last inflated row, kept so listeners and
	 * setFundOrderStrategy can change their text and visibility.
	 */
	public class ViewHolder {
		public ImageView currencyFundIcon;
		public TextView currencyFundCaption;
		public TextView currencyFundIncomeOfMillion;
		public TextView currencyFundXDaysOfYear;
		public Button currencyFundMore;
	}
}
