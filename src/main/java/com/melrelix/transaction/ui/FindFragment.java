/*
 * Builds the discover tab. Three rows each log an analytics event through Utils.onEvent and open
 * WebViewActivity with a different page URL in the "url" extra. A dot view is shown while
 * UserHabitHelper's click flag is "no". Tapping the first row stores "yes" and hides the dot, so
 * it stays hidden on later visits. mActivity, stored in onAttach, is the context for all of this,
 * so it must be set before onCreateView runs.
 */
package com.melrelix.transaction.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.UserHabitHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Utils;

public class FindFragment extends Fragment {

    private View frameFind = null;
    /**
     * Set in onAttach, which the fragment lifecycle calls before onCreateView.
     */
    private Activity mActivity;

    // 标题区
    private TextView mHeadTitle;

    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        frameFind = inflater.inflate(R.layout.frame_find, container, false);


        mHeadTitle = (TextView) frameFind.findViewById(R.id.main_head_title);
        mHeadTitle.setText("发现");

        rl1 = (RelativeLayout) frameFind.findViewById(R.id.frame_find_rl1);
        rl2 = (RelativeLayout) frameFind.findViewById(R.id.frame_find_rl2);
        rl3 = (RelativeLayout) frameFind.findViewById(R.id.frame_find_rl3);

        // Only the value "no" shows the dot; any other value leaves the view as the layout
        // inflated it.
        if (UserHabitHelper.getInstance(mActivity).getIsClick().equals("no")) {
            frameFind.findViewById(R.id.view_oval).setVisibility(View.VISIBLE);
        }

        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onEvent(mActivity, "caiMarketEntry");
                Intent in = new Intent();
                in.setClass(mActivity, WebViewActivity.class);
                in.putExtra("url", HttpUtils.PAGE_GUESS_URL);
                startActivity(in);
                // Only this row clears the flag. The view is also hidden at once so the current
                // screen matches the stored value.
                UserHabitHelper.getInstance(mActivity).setIsClick("yes");
                frameFind.findViewById(R.id.view_oval).setVisibility(View.GONE);
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onEvent(mActivity, "communityEntry");
                Intent in = new Intent();
                in.setClass(mActivity, WebViewActivity.class);
                in.putExtra("url", HttpUtils.PAGE_SQ_URL);
                startActivity(in);
            }
        });

        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onEvent(mActivity, "classFundEntry");
                Intent in = new Intent();
                in.setClass(mActivity, WebViewActivity.class);
                in.putExtra("url", HttpUtils.PAGE_FJFUND_URL);
                startActivity(in);
            }
        });

        return frameFind;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
