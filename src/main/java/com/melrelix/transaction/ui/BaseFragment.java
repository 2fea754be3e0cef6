/*
 * Base class for the app's fragments that sets up a shared title bar and tracks whether the page
 * is currently on screen. A subclass inflates its own layout, then calls one of the initHeaderView
 * overloads with that view. Each overload looks up the header widgets by id, sets the title, and
 * uses its flags to show or hide the search, edit and back areas. It also attaches click handlers
 * that start activities or send broadcasts. The lifecycle callbacks keep isShowingPage in step
 * with hide/show and resume/pause, and report page start and end to Umeng analytics under the name
 * given to setPageName.
 */
package com.melrelix.transaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.HBECLog;
import com.melrelix.transaction.R;
import com.melrelix.transaction.common.Utils;
import com.umeng.analytics.MobclickAgent;

/* 定义fragment的基类 */
public abstract class BaseFragment extends Fragment {

    /**
     * Header widgets are assigned only by whichever initHeaderView overload runs, and each
     * overload looks up a different subset, so fields it skips may still be null.
     */
    private TextView mHeadTitle;
    private ImageView mHeadBack;
    private Button mHeadEdit;
    private RelativeLayout mHeadEditRL, mHeadBackRL;
    private ImageButton mHeadSearch;
    private RelativeLayout mHeadSearchRL;
    private RelativeLayout mHeadSearchRL_R;
    private ImageView mMainHeadFundIcon;
    private RadioGroup mRG;

    /**
     * Cleared in onPause and tested in onResume; while false, resuming marks the page as showing
     * unless it is hidden.
     */
    private boolean isExceOnAttach = false;
    private boolean isHidePage = false;
    /**
     * Public visibility flag: true after onResume or an unhide, false after onPause or a hide.
     */
    public boolean isShowingPage = false;

    /**
     * Name reported to MobclickAgent; it stays empty until setPageName is called, so set it before
     * the fragment resumes.
     */
    private String PageName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defers to the support Fragment default, which supplies no view; subclasses override this
        // to inflate their layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Two integer codes pick the header buttons. Left code 1 shows the left search area, which
     * opens FundSearch; any other value hides it. Right code 1 or 2 shows the edit button labelled
     * headerEdit, 3 shows the right-hand search area, and any other value hides both. For example,
     * (view, title, 0, 2, "Edit") hides the left search and shows an edit button that opens
     * FundEdit.
     */
    public void initHeaderView(View view, String headerTitle,
                               int mainHeadFundIconLeft, int mainHeadFundIconRight,
                               String headerEdit) {
        mHeadTitle = (TextView) view.findViewById(R.id.main_head_title);
        mHeadTitle.setText(headerTitle);
        mHeadSearch = (ImageButton) view.findViewById(R.id.main_head_search);
        mHeadSearchRL = (RelativeLayout) view
                .findViewById(R.id.main_head_search_rl);
        mHeadSearchRL_R = (RelativeLayout) view
                .findViewById(R.id.main_head_search_rl_r);
        mHeadBackRL = (RelativeLayout) view
                .findViewById(R.id.main_head_back_rl);
        mHeadEditRL = (RelativeLayout) view.findViewById(R.id.main_head_edit_rl);
        mHeadEdit = (Button) view.findViewById(R.id.main_head_edit);

        if(mainHeadFundIconLeft == 1){
            mHeadSearchRL.setVisibility(View.VISIBLE);
            mHeadSearchRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FundSearch.class);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            mHeadSearchRL.setVisibility(View.GONE);
            mHeadSearchRL.setClickable(false);
        }

        if (mainHeadFundIconRight == 1) { // 编辑
            mHeadEditRL.setVisibility(View.VISIBLE);
            mHeadEdit.setText(headerEdit);
            // Right code 1: the click casts the host activity to Main, so it throws
            // ClassCastException if the fragment sits in any other activity; it also logs a
            // fundFilter event.
            mHeadEditRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Main) getActivity()).snapToScreen();
                    Utils.onEvent(getActivity(), "fundFilter");
                }
            });
        } else if(mainHeadFundIconRight == 2) { //编辑
            mHeadEditRL.setVisibility(View.VISIBLE);
            mHeadEdit.setText(headerEdit);
            mHeadEditRL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FundEdit.class);
                    // setFlags replaces any flags already on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    getActivity().startActivity(intent);
                }
            });
        }
        else if(mainHeadFundIconRight == 3) {
            mHeadSearchRL_R.setVisibility(View.VISIBLE);
            mHeadSearchRL_R.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FundSearch.class);
                    getActivity().startActivity(intent);
                }
            });
        }else {
            // Only this branch changes the right search area to hidden; codes 1 and 2 leave its
            // visibility as the layout set it, and code 3 leaves the edit area as it was.
            mHeadSearchRL_R.setVisibility(View.GONE);
            mHeadSearchRL_R.setClickable(false);
            mHeadEditRL.setVisibility(View.GONE);
            mHeadEditRL.setClickable(false);
        }
    }

    /**
     * Sets the title, optionally shows an icon, and makes the left search area open FundSearch
     * when clicked. It leaves the visibility of the search, back and edit areas as the layout
     * defines.
     */
    public void initHeaderView(View view, String headerTitle,
                               int mainHeadFundIcon) {
        mHeadTitle = (TextView) view.findViewById(R.id.main_head_title);
        mHeadTitle.setText(headerTitle);
        mHeadSearch = (ImageButton) view.findViewById(R.id.main_head_search);
        mHeadSearchRL = (RelativeLayout) view
                .findViewById(R.id.main_head_search_rl);
        mHeadBackRL = (RelativeLayout) view
                .findViewById(R.id.main_head_back_rl);
        mHeadEditRL = (RelativeLayout) view.findViewById(R.id.main_head_edit_rl);

        // 可选的标题栏图标
        if (mainHeadFundIcon != 0) {
            // mainHeadFundIcon is a drawable resource id; 0 means no icon, and the icon view stays
            // as the layout left it.
            mMainHeadFundIcon = (ImageView) view.findViewById(R.id.main_head_icon);
            mMainHeadFundIcon.setVisibility(View.VISIBLE);
            mMainHeadFundIcon.setBackgroundResource(mainHeadFundIcon);
        }

        mHeadSearchRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FundSearch.class);
                getActivity().startActivity(intent);
            }
        });
    }


    /**
     * With isShowHeaderLeft false, both the back and edit areas are hidden. Otherwise a non-null
     * headerEdit shows the edit button, and a null one shows the back area. Either click
     * broadcasts broadcast_action with a true boolean extra keyed by action_detail. The back click
     * also adds currentFragment under CURRENT_FRAGMENT.
     */
    public void initHeaderView(View view, boolean isShowHeaderLeft,
                               String headerTitle, String headerEdit, int mainHeadFundIcon,
                               final String broadcast_action, final String action_detail, final int currentFragment) {
        mHeadTitle = (TextView) view.findViewById(R.id.main_head_title);
        mHeadTitle.setText(headerTitle);
        mHeadBack = (ImageView) view.findViewById(R.id.main_head_back);
        mHeadEdit = (Button) view.findViewById(R.id.main_head_edit);
        mHeadSearch = (ImageButton) view.findViewById(R.id.main_head_search);
        mHeadSearchRL = (RelativeLayout) view
                .findViewById(R.id.main_head_search_rl);
        mHeadBackRL = (RelativeLayout) view
                .findViewById(R.id.main_head_back_rl);
        mHeadEditRL = (RelativeLayout) view.findViewById(R.id.main_head_edit_rl);

        if (!isShowHeaderLeft) {
            mHeadEditRL.setVisibility(View.GONE);
            mHeadBackRL.setVisibility(View.GONE);
        } else {
            // In this branch the back area keeps whatever visibility the layout gave it.
            if(headerEdit != null){
                mHeadEditRL.setVisibility(View.VISIBLE);
                mHeadEdit.setText(headerEdit);
                mHeadEditRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(broadcast_action);
                        intent.putExtra(action_detail, true);
                        getActivity().sendBroadcast(intent);
                    }
                });
            }else{
                mHeadBackRL.setVisibility(View.VISIBLE);
                mHeadBackRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(broadcast_action);
                        intent.putExtra(action_detail, true);
                        intent.putExtra("CURRENT_FRAGMENT",currentFragment);
                        getActivity().sendBroadcast(intent);
                    }
                });
            }


        }
        // 可选的标题栏图标
        if (mainHeadFundIcon != 0) {
            mMainHeadFundIcon = (ImageView) view.findViewById(R.id.main_head_icon);
            mMainHeadFundIcon.setVisibility(View.VISIBLE);
            mMainHeadFundIcon.setBackgroundResource(mainHeadFundIcon);
        }

        mHeadSearchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FundSearch.class);
                getActivity().startActivity(intent);
            }
        });
    }


    /**
     * Labels the group's radio buttons in child order from the array. The array must not be longer
     * than the group's child count: getChildAt returns null past the end, and setText would then
     * throw. An empty array labels nothing.
     */
    public void initFundChangeRateRG(View view, String[] FUND_CHANGERATE_TYPE) {
        mRG = (RadioGroup) view
                .findViewById(R.id.main_fund_changerate_radiogroup);
        int count = FUND_CHANGERATE_TYPE.length;
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mRG.getChildAt(i);
            rb.setText(FUND_CHANGERATE_TYPE[i]);
        }
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                switch (checkedId) {
                    default:
                        return;
                }
            }
        });
    }



    public String getPageName() {
        return PageName;
    }

    public void setPageName(String pageName) {
        PageName = pageName;
    }

    /**
     * Each concrete page must implement this hook.
     */
    public abstract void onResumePage();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a FragmentTransaction does not pause the fragment, so
        // visibility is tracked here as well as in resume and pause.
        isHidePage = hidden;
        isShowingPage = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its host, so isHidePage keeps it from being marked
        // as showing; the analytics page start runs in every case.
        if (!isExceOnAttach) {
            if (!isHidePage)
                isShowingPage = true;
        }
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing resets both flags so that the next onResume recomputes isShowingPage.
        isExceOnAttach = false;
        isShowingPage = false;
        HBECLog.i("onPause", "onPause");
        // Pairs with onPageStart in onResume under the page name, so the name should stay the same
        // between resume and pause.
        MobclickAgent.onPageEnd(getPageName());
    }
}
