/*
 * Holds one fund's listing data as plain strings, plus a boolean selection flag, that the database
 * helpers and their callers copy in and out through getters and setters.
 * CurrencyFundDBHelper.queryAll fills the id, name, code, tag, risk and four metric fields from
 * its table, and FundDataDBHelper's insert also reads pinYinAbbrName and lastModifiedDt. No method
 * checks or converts values, so whatever a caller sets is what gets stored.
 */
package com.melrelix.transaction.dbhelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 基金集合类
 */
public class CommonFundBean {
    /**
     * Both helpers' inserts write this through String.valueOf, so a null id is stored as the text
     * "null".
     */
    private String id; // 基金产品代码

    // 组合专用 start--
    private String applyState; // 申请状态
    private String lastModifiedDt; // 添加时间
    // -- end

    private String abbrName; // 基金简称
    private String pinYinAbbrName; // 基金简拼
    private String frontPurchaseCode; // 基金交易代码
    private String hbecTypeTag; // 基金类型标签
    private String hbecRiskLevel; // 风险等级
    /**
     * These four metrics start as the empty string rather than null, so their getters return ""
     * until set. A setter can still put null back, as queryAll does when a column is NULL.
     */
    private String latestNetPresentValue = ""; // 最新单位净值
    private String latestYield = ""; // 近一年收益率
    private String latest7daysYearsYield = ""; // 近七日年化收益率
    private String latest10kAccrual = ""; // 每10000份收益
    /**
     * Starts false. It is not a column in either helper's tables, so it is never saved.
     */
    private boolean checkState = false; // 定投选中状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbbrName() {
        return abbrName;
    }

    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }

    public String getPinYinAbbrName() {
        return pinYinAbbrName;
    }

    public void setPinYinAbbrName(String pinYinAbbrName) {
        this.pinYinAbbrName = pinYinAbbrName;
    }

    public String getFrontPurchaseCode() {
        return frontPurchaseCode;
    }

    public void setFrontPurchaseCode(String frontPurchaseCode) {
        this.frontPurchaseCode = frontPurchaseCode;
    }

    public String getHbecTypeTag() {
        return hbecTypeTag;
    }

    /**
     * Splits the comma-separated tag string into a new list on each call, and null or "" gives an
     * empty list. Parts are not trimmed, and String.split drops trailing empty parts but keeps
     * inner ones. For example, "A,B," gives [A, B], ",A" gives ["", A], and "A, B" gives [A, "
     * B"].
     */
    public ArrayList<String> getHbecTypeTagArrayList() {
        ArrayList<String> SplitList = new ArrayList<String>();

        if ((hbecTypeTag == null) || "".equals(hbecTypeTag))
            return SplitList;

        if (hbecTypeTag.contains(",")) {
            String[] strList = hbecTypeTag.split(",");
            SplitList.addAll(Arrays.asList(strList));
        } else {
            SplitList.add(hbecTypeTag);
        }

        return SplitList;
    }

    public void setHbecTypeTag(String hbecTypeTag) {
        this.hbecTypeTag = hbecTypeTag;
    }

    public String getHbecRiskLevel() {
        return hbecRiskLevel;
    }

    public void setHbecRiskLevel(String hbecRiskLevel) {
        this.hbecRiskLevel = hbecRiskLevel;
    }

    public String getLatestNetPresentValue() {
        return latestNetPresentValue;
    }

    public void setLatestNetPresentValue(String latestNetPresentValue) {
        this.latestNetPresentValue = latestNetPresentValue;
    }

    public String getLatestYield() {
        return latestYield;
    }

    public void setLatestYield(String latestYield) {
        this.latestYield = latestYield;
    }

    public String getLatest7daysYearsYield() {
        return latest7daysYearsYield;
    }

    public void setLatest7daysYearsYield(String latest7daysYearsYield) {
        this.latest7daysYearsYield = latest7daysYearsYield;
    }

    public String getLatest10kAccrual() {
        return latest10kAccrual;
    }

    public void setLatest10kAccrual(String latest10kAccrual) {
        this.latest10kAccrual = latest10kAccrual;
    }

    public boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public String getLastModifiedDt() {
        return lastModifiedDt;
    }

    public void setLastModifiedDt(String lastModifiedDt) {
        this.lastModifiedDt = lastModifiedDt;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }
}
