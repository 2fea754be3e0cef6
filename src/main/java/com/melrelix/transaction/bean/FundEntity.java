/*
 * Holds one fund's list data as plain values: identifiers, names and purchase code, objective and
 * strategy text, net values with their daily changes, period yields each paired with an int rank
 * within its type, rolling annualised yields, type tags, a risk level and three fee rates. Every
 * field is public and has a getter and a setter that only read or write it, with no checks,
 * conversion or copying. Direct field access and accessor calls are therefore interchangeable, and
 * no call order matters. Until set, object fields stay null and int fields stay 0.
 */
package com.melrelix.transaction.bean;

import java.math.BigDecimal;

/**
 * 基金列表实体类
 *
 */
public class FundEntity extends BaseEn {

    //产品ID
    public int id;

    //公司ID
    public int companyId;

    //基金经理ID数组
    public int[] managerIds;

    //基金简称
    public String abbrName;

    //基金全拼
    public String pinYinAbbrName;

    //基金前端申购代码
    public String frontPurchaseCode;

    //投资目标
    public String investmentObjective;

    //投资战略
    public String investmentStrategy;

    //最新净值
    public BigDecimal netAssetValue;

    //最新单位净值
    public BigDecimal latestNetPresentValue;

    //最新单位净值日涨跌
    public BigDecimal latestNetPresentValueChange;

    //最新累计净值
    public BigDecimal latestCumulativeNetPresentValue;

    //最新累计净值日变化
    public BigDecimal latestCumulativeNetPresentValueChange;

    //最新时间加权累计净值
    public BigDecimal latestTimeWeightedCumulativeNetPresentValue;

    //最新时间加权累计净值日变化
    public BigDecimal latestTimeWeightedCumulativeNetPresentValueChange;

    //最新收益率
    public BigDecimal latestYield;

    //最新近一周收益率
    public BigDecimal latest1weekYield;

    //最新近一月收益率
    public BigDecimal latest1monthsYield;

    //最新近一月类型排名
    public int latest1monthsTypeYieldRank;

    //最新近三月收益率
    public BigDecimal latest3monthsYield;

    //最新近三月类型排名
    public int latest3monthsTypeYieldRank;

    //最新近半年收益率
    public BigDecimal latestHalfYearYield;

    //最新近半年类型排名
    public int latestHalfYearTypeYieldRank;

    //最新近一年收益率
    public BigDecimal latestYearYield;

    //最新近一年类型排名
    public int latestYearTypeYieldRank;

    //自成立以来收益率
    public BigDecimal yieldSinceFounding;

    //自成立以来收益率类型排名
    public int typeYieldRankSinceFounding;

    //万份收益
    public BigDecimal latest10kAccrual;

    //7天滚动年化收益率
    public BigDecimal latest7daysYearsYield;

    //14天滚动年化收益率
    public BigDecimal latest14daysYearsYield;

    //28天滚动年化收益率
    public BigDecimal latest28daysYearsYield;

    //基金类型标签
    public String[] hbecTypeTag;

    //风险评级
    public String hbecRiskLevel;

    //认购费率
    public BigDecimal subscriptionRates;

    //申购费率
    public BigDecimal applyRates;

    //赎回费率
    public BigDecimal redemptionRates;

    //Getters and Setters

    public int getId() {
        // Returns 0 when no ID was ever set, which callers can't tell apart from a real ID of 0.
        return this.id;
    }

    /**
     * Stores the value with no range check, so a negative ID is kept as given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyId() {
        // Reflects the last write, whether it came through setCompanyId or went straight to the
        // public field.
        return this.companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing an element through the
     * result changes this entity too; null until set.
     */
    public int[] getManagerIds() {
        return this.managerIds;
    }

    /**
     * The name is singular while the getter's is plural, so anything that pairs setters with
     * getters by name must call setManagerId. The caller's array is kept by reference, so later
     * writes to it show up through getManagerIds.
     */
    public void setManagerId(int[] managerIds) {
        this.managerIds = managerIds;
    }

    public String getAbbrName() {
        return this.abbrName;
    }

    /**
     * Null and empty strings are stored as given; nothing here checks or trims the name.
     */
    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }

    public String getPinYinAbbrName() {
        return this.pinYinAbbrName;
    }

    /**
     * Independent of abbrName: setting one never updates the other, so each must be set on its
     * own.
     */
    public void setPinYinAbbrName(String pinYinAbbrName) {
        this.pinYinAbbrName = pinYinAbbrName;
    }

    public String getFrontPurchaseCode() {
        return this.frontPurchaseCode;
    }

    /**
     * Held as a String rather than a number, so every character of the code, leading zeros
     * included, is kept exactly.
     */
    public void setFrontPurchaseCode(String frontPurchaseCode) {
        this.frontPurchaseCode = frontPurchaseCode;
    }

    public String getInvestmentObjective() {
        return this.investmentObjective;
    }

    /**
     * Free text stored as given, with no length or content rule enforced here.
     */
    public void setInvestmentObjective(String investmentObjective) {
        this.investmentObjective = investmentObjective;
    }

    public String getInvestmentStrategy() {
        return this.investmentStrategy;
    }

    public void setInvestmentStrategy(String investmentStrategy) {
        this.investmentStrategy = investmentStrategy;
    }

    /**
     * Separate from netAssetValue; setting either field leaves the other unchanged.
     */
    public BigDecimal getLatestNetPresentValue() {
        return this.latestNetPresentValue;
    }

    /**
     * BigDecimal is immutable, so keeping the caller's reference lets no one alter the stored
     * value afterwards.
     */
    public void setLatestNetPresentValue(BigDecimal latestNetPresentValue) {
        this.latestNetPresentValue = latestNetPresentValue;
    }

    public BigDecimal getLatestNetPresentValueChange() {
        return this.latestNetPresentValueChange;
    }

    /**
     * The daily change is stored, not computed: updating latestNetPresentValue does not touch this
     * field, so the two keep whatever values were last set on each.
     */
    public void setLatestNetPresentValueChange(BigDecimal latestNetPresentValueChange) {
        this.latestNetPresentValueChange = latestNetPresentValueChange;
    }

    public BigDecimal getLatestCumulativeNetPresentValue() {
        return this.latestCumulativeNetPresentValue;
    }

    public void setLatestCumulativeNetPresentValue(
        BigDecimal latestCumulativeNetPresentValue) {
        // Like the unit value, the cumulative value and its change are two independent fields with
        // no link kept between them.
        this.latestCumulativeNetPresentValue = latestCumulativeNetPresentValue;
    }

    public BigDecimal getLatestCumulativeNetPresentValueChange() {
        return this.latestCumulativeNetPresentValueChange;
    }

    public void setLatestCumulativeNetPresentValueChange(
        BigDecimal latestCumulativeNetPresentValueChange) {
        this.latestCumulativeNetPresentValueChange = latestCumulativeNetPresentValueChange;
    }

    /**
     * The time-weighted cumulative value is its own field and is never derived from
     * latestCumulativeNetPresentValue here.
     */
    public BigDecimal getLatestTimeWeightedCumulativeNetPresentValue() {
        return this.latestTimeWeightedCumulativeNetPresentValue;
    }

    public void setLatestTimeWeightedCumulativeNetPresentValue(
        BigDecimal latestTimeWeightedCumulativeNetPresentValue) {
        this.latestTimeWeightedCumulativeNetPresentValue = latestTimeWeightedCumulativeNetPresentValue;
    }

    public BigDecimal getLatestTimeWeightedCumulativeNetPresentValueChange() {
        return this.latestTimeWeightedCumulativeNetPresentValueChange;
    }

    public void setLatestTimeWeightedCumulativeNetPresentValueChange(
        BigDecimal latestTimeWeightedCumulativeNetPresentValueChange) {
        this.latestTimeWeightedCumulativeNetPresentValueChange = latestTimeWeightedCumulativeNetPresentValueChange;
    }

    /**
     * latestYield is separate from each period yield below; none is computed from another.
     */
    public BigDecimal getLatestYield() {
        return this.latestYield;
    }

    public void setLatestYield(BigDecimal latestYield) {
        this.latestYield = latestYield;
    }

    public BigDecimal getLatest1weekYield() {
        return this.latest1weekYield;
    }

    public void setLatest1weekYield(BigDecimal latest1weekYield) {
        this.latest1weekYield = latest1weekYield;
    }

    public BigDecimal getLatest1monthsYield() {
        return this.latest1monthsYield;
    }

    public void setLatest1monthsYield(BigDecimal latest1monthsYield) {
        this.latest1monthsYield = latest1monthsYield;
    }

    /**
     * Rank fields are int, so an unset rank reads 0, not null: a fund given latest1monthsYield but
     * no rank returns that yield and a rank of 0.
     */
    public int getLatest1monthsTypeYieldRank() {
        return this.latest1monthsTypeYieldRank;
    }

    /**
     * Any int is accepted; nothing checks that a rank is positive.
     */
    public void setLatest1monthsTypeYieldRank(int latest1monthsTypeYieldRank) {
        this.latest1monthsTypeYieldRank = latest1monthsTypeYieldRank;
    }

    public BigDecimal getLatest3monthsYield() {
        return this.latest3monthsYield;
    }

    public void setLatest3monthsYield(BigDecimal latest3monthsYield) {
        this.latest3monthsYield = latest3monthsYield;
    }

    public int getLatest3monthsTypeYieldRank() {
        return this.latest3monthsTypeYieldRank;
    }

    public void setLatest3monthsTypeYieldRank(int latest3monthsTypeYieldRank) {
        this.latest3monthsTypeYieldRank = latest3monthsTypeYieldRank;
    }

    public BigDecimal getLatestHalfYearYield() {
        return this.latestHalfYearYield;
    }

    public void setLatestHalfYearYield(BigDecimal latestHalfYearYield) {
        this.latestHalfYearYield = latestHalfYearYield;
    }

    public int getLatestHalfYearTypeYieldRank() {
        return this.latestHalfYearTypeYieldRank;
    }

    public void setLatestHalfYearTypeYieldRank(int latestHalfYearTypeYieldRank) {
        this.latestHalfYearTypeYieldRank = latestHalfYearTypeYieldRank;
    }

    public BigDecimal getLatestYearYield() {
        return this.latestYearYield;
    }

    public void setLatestYearYield(BigDecimal latestYearYield) {
        this.latestYearYield = latestYearYield;
    }

    public int getLatestYearTypeYieldRank() {
        return this.latestYearTypeYieldRank;
    }

    public void setLatestYearTypeYieldRank(int latestYearTypeYieldRank) {
        this.latestYearTypeYieldRank = latestYearTypeYieldRank;
    }

    /**
     * Reads null when never set, unlike its paired rank, which reads 0.
     */
    public BigDecimal getYieldSinceFounding() {
        return this.yieldSinceFounding;
    }

    public void setYieldSinceFounding(BigDecimal yieldSinceFounding) {
        this.yieldSinceFounding = yieldSinceFounding;
    }

    public int getTypeYieldRankSinceFounding() {
        return this.typeYieldRankSinceFounding;
    }

    public void setTypeYieldRankSinceFounding(int typeYieldRankSinceFounding) {
        this.typeYieldRankSinceFounding = typeYieldRankSinceFounding;
    }

    public BigDecimal getLatest10kAccrual() {
        return this.latest10kAccrual;
    }

    public void setLatest10kAccrual(BigDecimal latest10kAccrual) {
        this.latest10kAccrual = latest10kAccrual;
    }

    /**
     * The 7-, 14- and 28-day annualised yields are three independent fields; setting one leaves
     * the others and latestYield unchanged.
     */
    public BigDecimal getLatest7daysYearsYield() {
        return this.latest7daysYearsYield;
    }

    public void setLatest7daysYearsYield(
        BigDecimal latest7daysYearsYield) {
        this.latest7daysYearsYield = latest7daysYearsYield;
    }

    public BigDecimal getLatest14daysYearsYield() {
        return this.latest14daysYearsYield;
    }

    public void setLatest14daysYearsYield(
        BigDecimal latest14daysYearsYield) {
        this.latest14daysYearsYield = latest14daysYearsYield;
    }

    public BigDecimal getLatest28daysYearsYield() {
        return this.latest28daysYearsYield;
    }

    public void setLatest28daysYearsYield(
        BigDecimal latest28daysYearsYield) {
        this.latest28daysYearsYield = latest28daysYearsYield;
    }

    /**
     * Returns the stored tag array itself, so edits through the result change this entity; null
     * until set.
     */
    public String[] getHbecTypeTag() {
        return this.hbecTypeTag;
    }

    /**
     * Keeps the caller's array by reference rather than copying it.
     */
    public void setHbecTypeTag(String[] hbecTypeTag) {
        this.hbecTypeTag = hbecTypeTag;
    }

    public String getHbecRiskLevel() {
        return this.hbecRiskLevel;
    }

    public void setHbecRiskLevel(String hbecRiskLevel) {
        this.hbecRiskLevel = hbecRiskLevel;
    }

    /**
     * The subscription, purchase and redemption rates are separate BigDecimal values held as
     * given, with no check of scale or sign.
     */
    public BigDecimal getSubscriptionRates() {
        return this.subscriptionRates;
    }

    public void setSubscriptionRates(BigDecimal subscriptionRates) {
        this.subscriptionRates = subscriptionRates;
    }

    public BigDecimal getApplyRates() {
        return this.applyRates;
    }

    public void setApplyRates(BigDecimal applyRates) {
        this.applyRates = applyRates;
    }

    public BigDecimal getRedemptionRates() {
        return this.redemptionRates;
    }

    public void setRedemptionRates(BigDecimal redemptionRates) {
        this.redemptionRates = redemptionRates;
    }

    /**
     * Reads the same netAssetValue field declared among the net values; only its accessors sit
     * later in the class.
     */
    public BigDecimal getNetAssetValue() {
        return this.netAssetValue;
    }

    public void setNetAssetValue(BigDecimal netAssetValue) {
        this.netAssetValue = netAssetValue;
    }


}
