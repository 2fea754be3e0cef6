/*
 * Stand-in for the slide-expandable list library: GuideFragment uses it as a plain ListView
 * (adapter, divider height, layout params), declared in layout XML.
 */
package com.hwbao.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
