package com.melrelix.transaction.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrelix.transaction.R;

/**
 * 更换头像的底部菜单：拍照、从相册选择、取消。
 * It holds a PopupWindow rather than extending it, for the same reason as MenuPopupWindow. Every
 * button gets the caller's listener, which dismisses the menu and switches on the button id; the
 * cancel button has no id, so it only dismisses.
 */
public class SelectPicPopupWindow {

	private PopupWindow popupWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		LinearLayout menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundColor(Color.WHITE);

		addButton(menuView, R.id.btn_take_photo, "拍照", itemsOnClick);
		addButton(menuView, R.id.btn_pick_photo, "从相册选择", itemsOnClick);
		addButton(menuView, View.NO_ID, "取消", itemsOnClick);

		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	private void addButton(LinearLayout menuView, int id, String text, View.OnClickListener itemsOnClick) {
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
