/*
 * Abstract base for list section headers that keeps a caption, an integer type, an icon-visibility
 * flag and an optional broadcast action string, and offers no-op hooks that subclasses override to
 * supply a view or react to a tag or period value.
 */
package com.melrelix.transaction.bean;

import android.view.View;

/**
 * section header抽象类
 */
public abstract class FundSectionHeader {

    private String mFundCaption;
    private int mFundType;
    private boolean isShowFundIcon;
    private String broadcastActStr;

    public FundSectionHeader(String fundCaption, int fundType, boolean isShowFundIcon) {
        this.mFundCaption = fundCaption;
        this.mFundType = fundType;
        this.isShowFundIcon = isShowFundIcon;
    }

    /**
     * The three-argument constructor leaves broadcastActStr null; this one sets it too.
     */
    public FundSectionHeader(String fundCaption, int fundType, boolean isShowFundIcon, String broadcastActStr) {
        this.mFundCaption = fundCaption;
        this.mFundType = fundType;
        this.isShowFundIcon = isShowFundIcon;
        this.broadcastActStr = broadcastActStr;
    }

    protected String getFundCaption() {
        return mFundCaption;
    }

    protected void setFundCaption(String caption) {
        this.mFundCaption = caption;
    }

    protected int getFundType() {
        return mFundType;
    }

    protected void setFundType(int type) {
        this.mFundType = type;
    }

    protected boolean isShowFundIcon() {
        return isShowFundIcon;
    }

    protected void setShowFundIcon(boolean showFundIcon) {
        this.isShowFundIcon = showFundIcon;
    }

    /**
     * 供子类重写，默认不做处理
     */
    public void setStockFundHeaderTag(int currentTag) {
    }

    /**
     * 供子类重写，默认不做处理
     */
    public void setFundOrderStrategy(int period) {
    }

    /**
     * 由子类创建并返回header的view，默认返回null
     */
    public View getHeaderView() {
        // Returns null unless overridden, so callers must handle a header with no view.
        return null;
    }


    /**
     * 获取广播action
     */
    public String getBroadcastActStr() {
        // Null when the object was built with the three-argument constructor and no setter call
        // followed.
        return broadcastActStr;
    }

    /**
     * 设置广播action
     */
    public void setBroadcastActStr(String broadcastActStr) {
        this.broadcastActStr = broadcastActStr;
    }
}
