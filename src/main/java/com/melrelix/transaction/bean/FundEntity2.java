/*
 * Carries the same fund list data as FundEntity, field for field: IDs, names and code, objective
 * and strategy text, net values and daily changes, period yields with int type ranks, rolling
 * annualised yields, tags, risk level and fee rates. The two classes are unrelated apart from both
 * extending BaseEn. A FundEntity2 therefore can't be cast to FundEntity or passed where one is
 * expected, and moving data between them means copying field by field. Each public field has a
 * getter and a setter that only read or write it, so direct writes skip no logic. Unset object
 * fields read null and unset ints read 0.
 */
package com.melrelix.transaction.bean;

import java.math.BigDecimal;

/**
 * 基金列表实体类2
 *
 */
public class FundEntity2 extends BaseEn {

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
        // An ID that was never set comes back as 0, the int default.
        return this.id;
    }

    public void setId(int id) {
        // No validation: zero or negative IDs are stored unchanged.
        this.id = id;
    }

    public int getCompanyId() {
        // Gives the same value a direct read of the public companyId field gives.
        return this.companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Hands out the internal array, not a copy; element changes made by the caller land in this
     * object.
     */
    public int[] getManagerIds() {
        return this.managerIds;
    }

    /**
     * Singular name against the plural getter; code that matches properties by name must use this
     * exact method. The array reference is stored, so the caller and this object share one array.
     */
    public void setManagerId(int[] managerIds) {
        this.managerIds = managerIds;
    }

    public String getAbbrName() {
        return this.abbrName;
    }

    /**
     * Stores the name unchanged, including null or empty values.
     */
    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }

    public String getPinYinAbbrName() {
        return this.pinYinAbbrName;
    }

    /**
     * Not kept in step with abbrName; each name field changes only through its own setter or field
     * write.
     */
    public void setPinYinAbbrName(String pinYinAbbrName) {
        this.pinYinAbbrName = pinYinAbbrName;
    }

    public String getFrontPurchaseCode() {
        return this.frontPurchaseCode;
    }

    /**
     * The code is text, so its characters, leading zeros included, are kept exactly.
     */
    public void setFrontPurchaseCode(String frontPurchaseCode) {
        this.frontPurchaseCode = frontPurchaseCode;
    }

    public String getInvestmentObjective() {
        return this.investmentObjective;
    }

    /**
     * Stored verbatim; no length or content rule applies here or in the strategy setter.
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
     * Unit net value, distinct from netAssetValue; each has its own accessors and neither reads
     * the other.
     */
    public BigDecimal getLatestNetPresentValue() {
        return this.latestNetPresentValue;
    }

    /**
     * Since BigDecimal is immutable, holding the passed reference is enough to fix the stored
     * value.
     */
    public void setLatestNetPresentValue(BigDecimal latestNetPresentValue) {
        this.latestNetPresentValue = latestNetPresentValue;
    }

    public BigDecimal getLatestNetPresentValueChange() {
        return this.latestNetPresentValueChange;
    }

    /**
     * Holds the daily change as supplied; changing the unit value later does not recompute it.
     */
    public void setLatestNetPresentValueChange(BigDecimal latestNetPresentValueChange) {
        this.latestNetPresentValueChange = latestNetPresentValueChange;
    }

    public BigDecimal getLatestCumulativeNetPresentValue() {
        return this.latestCumulativeNetPresentValue;
    }

    public void setLatestCumulativeNetPresentValue(
            BigDecimal latestCumulativeNetPresentValue) {
        // The cumulative value and its daily change are set separately and never checked against
        // each other.
        this.latestCumulativeNetPresentValue = latestCumulativeNetPresentValue;
    }

    public BigDecimal getLatestCumulativeNetPresentValueChange() {
        return this.latestCumulativeNetPresentValueChange;
    }

    public void setLatestCumulativeNetPresentValueChange(
            BigDecimal latestCumulativeNetPresentValueChange) {
        this.latestCumulativeNetPresentValueChange = latestCumulativeNetPresentValueChange;
    }

    public BigDecimal getLatestTimeWeightedCumulativeNetPresentValue() {
        return this.latestTimeWeightedCumulativeNetPresentValue;
    }

    public void setLatestTimeWeightedCumulativeNetPresentValue(
            BigDecimal latestTimeWeightedCumulativeNetPresentValue) {
        // The time-weighted cumulative value is stored on its own, not calculated from the plain
        // cumulative value.
        this.latestTimeWeightedCumulativeNetPresentValue = latestTimeWeightedCumulativeNetPresentValue;
    }

    public BigDecimal getLatestTimeWeightedCumulativeNetPresentValueChange() {
        return this.latestTimeWeightedCumulativeNetPresentValueChange;
    }

    public void setLatestTimeWeightedCumulativeNetPresentValueChange(
            BigDecimal latestTimeWeightedCumulativeNetPresentValueChange) {
        this.latestTimeWeightedCumulativeNetPresentValueChange = latestTimeWeightedCumulativeNetPresentValueChange;
    }

    public BigDecimal getLatestYield() {
        // latestYield has no link to the period yields below; each is its own field.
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
     * An unset rank is 0 because the field is an int: with latest1monthsYield set to 1.5 and no
     * rank set, the getters return 1.5 and 0.
     */
    public int getLatest1monthsTypeYieldRank() {
        return this.latest1monthsTypeYieldRank;
    }

    /**
     * Accepts any int, including 0 or negatives; ranks are not checked here.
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

    public BigDecimal getYieldSinceFounding() {
        // Null until set, while the matching since-founding rank defaults to 0.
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
     * Each rolling annualised yield, over 7, 14 or 28 days, has its own field; writing one leaves
     * the rest alone.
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
     * Returns the live tag array, so element edits by a caller show up here.
     */
    public String[] getHbecTypeTag() {
        return this.hbecTypeTag;
    }

    /**
     * No copy is made of the passed array.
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
     * Fee rates are kept exactly as passed, with no rounding or range check.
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
     * Reads the same netAssetValue field declared near the top; only the accessors come last.
     */
    public BigDecimal getNetAssetValue() {
        return this.netAssetValue;
    }

    public void setNetAssetValue(BigDecimal netAssetValue) {
        this.netAssetValue = netAssetValue;
    }


}
