package com.melrelix.transaction.widget;

import android.app.Activity;
import android.view.View;

import com.melrelix.transaction.R;

/**
 * 更换头像的底部菜单：拍照、从相册选择、取消。
 * The same bottom menu as MenuPopupWindow with other buttons. Every button gets the caller's
 * listener, which dismisses the menu and switches on the button id; the cancel button has no id,
 * so it only dismisses.
 */
public class SelectPicPopupWindow extends MenuPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
		addButton(R.id.btn_take_photo, "拍照");
		addButton(R.id.btn_pick_photo, "从相册选择");
		addButton(View.NO_ID, "取消");
	}
}
