package com.melrelix.transaction.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrelix.transaction.R;

/**
 * 网页右上角菜单：分享到微信好友、朋友圈，刷新，取消。从底部弹出。
 * It holds a PopupWindow rather than extending it: a subclass would inherit a hidden
 * showAtLocation(IBinder,int,int,int) that makes the callers' showAtLocation(findViewById(..),..)
 * ambiguous. Every button gets the caller's listener, which dismisses the menu and switches on the
 * button id; the cancel button has no id, so it only dismisses.
 */
public class MenuPopupWindow {

	private final PopupWindow popupWindow;
	private final LinearLayout menuView;
	private final View.OnClickListener itemsOnClick;

	/**
	 * @param isShare "doubleShare" or "true" shows the two share buttons; "", "false" or null hides
	 *            them. Refresh is always shown.
	 */
	public MenuPopupWindow(Context context, View.OnClickListener itemsOnClick, String isShare) {
		this(context, itemsOnClick);
		if ("doubleShare".equals(isShare) || "true".equals(isShare)) {
			addButton(R.id.btn_share_Wechat, "微信好友");
			addButton(R.id.btn_share_WechatMoments, "微信朋友圈");
		}
		addButton(R.id.btn_refresh, "刷新");
		addButton(View.NO_ID, "取消");
	}

	/** 空的底部菜单，按钮由调用者依次添加 */
	protected MenuPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		this.itemsOnClick = itemsOnClick;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundColor(Color.WHITE);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	protected void addButton(int id, String text) {
		Button button = new Button(menuView.getContext());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(itemsOnClick);
		menuView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
