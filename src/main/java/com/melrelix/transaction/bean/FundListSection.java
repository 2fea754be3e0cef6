/*
 * Groups what one section of a fund list needs: a caption, an int fund type, a flag for showing
 * fund icons, a FundListDataAdapter for the list data and a FundSectionHeader. The constructor
 * fills all five fields at once. Each field has a getter and a setter that only read or replace
 * it, so any part can be swapped later without building a new section.
 */
package com.melrelix.transaction.bean;

import com.melrelix.transaction.adapter.FundListDataAdapter;

public class FundListSection {
    private String caption;
    /**
     * Held by reference, so this section shares the adapter with any other holder of the same
     * object.
     */
    private FundListDataAdapter adapter;
    private int fundType;
    private boolean isShowFundIcon; //是否显示基金图标
    private FundSectionHeader fundSectionHeader;

    /**
     * 构造方法
     *
     * @param caption 类型名称
     * @param fundType 类型
     * @param isShowFundIcon 是否显示基金图标
     * @param adapter 列表数据adapter
     * @param fundSectionHeader 标题栏
     */
    public FundListSection(String caption, int fundType, boolean isShowFundIcon,
        FundListDataAdapter adapter, FundSectionHeader fundSectionHeader) {
        // Stores all five arguments as given, with no null checks.
        this.caption = caption;
        this.fundType = fundType;
        this.isShowFundIcon = isShowFundIcon;
        this.adapter = adapter;
        this.fundSectionHeader = fundSectionHeader;
    }

    /**
     * 获得类型名称
     *
     * @return
     */
    public String getCaption() {
        return caption;
    }

    /**
     * 设置类型名称
     *
     * @param caption
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * 获得adapter
     *
     * @return
     */
    public FundListDataAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置adapter
     *
     * @param adapter
     */
    public void setAdapter(FundListDataAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 获得基金类型
     *
     * @return
     */
    public int getFundType() {
        return fundType;
    }

    /**
     * 设置基金类型
     *
     * @param fundType
     */
    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    /**
     * 是否显示基金图标
     *
     * @return
     */
    public boolean isShowFundIcon() {
        return isShowFundIcon;
    }

    /**
     * 设置是否显示基金图标
     *
     * @param isShowFundIcon
     */
    public void setShowFundIcon(boolean isShowFundIcon) {
        // Named without the "is" so it pairs with isShowFundIcon under the usual boolean getter
        // naming.
        this.isShowFundIcon = isShowFundIcon;
    }

    /**
     * 获取标题栏
     *
     * @return
     */
    public FundSectionHeader getFundSectionHeader() {
        return fundSectionHeader;
    }

    /**
     * 设置标题栏
     *
     * @param fundSectionHeader
     */
    public void setFundSectionHeader(FundSectionHeader fundSectionHeader) {
        this.fundSectionHeader = fundSectionHeader;
    }

}
