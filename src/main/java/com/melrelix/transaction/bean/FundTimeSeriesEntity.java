/*
 * Models one dated row of a fund's time series: net values, their changes, cumulative and
 * time-weighted figures, yields and annualized yields over 7, 14 and 28 days, all held as
 * BigDecimal so amounts keep exact decimal digits. Fields are public and also exposed through
 * getter/setter pairs, so reads and writes through either path reach the same storage, and nothing
 * ties the fields to one another or checks them.
 */
package com.melrelix.transaction.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 基金时间序列Entity
 */
public class FundTimeSeriesEntity extends BaseEn {
    /**
     * Both ids are primitive ints, so an entity that was never assigned one reads as 0 rather than
     * null; code that must tell a missing id from a real one cannot rely on null here.
     */
    public int id;
    public int fundId;
    //日期
    public Date theDate;
    //单位净值
    public BigDecimal netPresentValue;
    //单位净值变化
    public BigDecimal netPresentValueChange;
    //累计净值
    public BigDecimal cumulativeNetPresentValue;
    //累计净值变化
    public BigDecimal cumulativeNetPresentValueChange;
    //时间加权累计单位净值
    public BigDecimal timeWeightedCumulativeNetPresentValue;
    //时间加权累计单位净值变化
    public BigDecimal timeWeightedCumulativeNetPresentValueChange;
    //收益
    public BigDecimal yield;
    //累计收益
    public BigDecimal cumulativeYield;
    //万份收益
    public BigDecimal the10kAccrual;
    //7天日年化收益
    public BigDecimal the7daysYearsYield;
    //14天日年化收益
    public BigDecimal the14daysYearsYield;
    //28天日年化收益
    public BigDecimal the28daysYearsYield;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFundId() {
        return fundId;
    }

    public void setFundId(int fundId) {
        this.fundId = fundId;
    }

    /**
     * Returns the stored Date object itself, so changing it through this reference also changes
     * the entity.
     */
    public Date getTheDate() {
        return theDate;
    }

    /**
     * Stores the caller's Date without copying it; a later change to that Date changes this row's
     * date as well.
     */
    public void setTheDate(Date theDate) {
        this.theDate = theDate;
    }

    /**
     * Every BigDecimal field stays null until set, so arithmetic on a getter result needs a null
     * check first; BigDecimal values cannot be changed after creation, so a returned reference
     * cannot alter the entity.
     */
    public BigDecimal getNetPresentValue() {
        return netPresentValue;
    }

    public void setNetPresentValue(BigDecimal netPresentValue) {
        this.netPresentValue = netPresentValue;
    }

    /**
     * Holds the change as its own stored value; nothing here computes it from netPresentValue, so
     * the two can disagree if set separately.
     */
    public BigDecimal getNetPresentValueChange() {
        return netPresentValueChange;
    }

    public void setNetPresentValueChange(BigDecimal netPresentValueChange) {
        this.netPresentValueChange = netPresentValueChange;
    }

    public BigDecimal getCumulativeNetPresentValue() {
        return cumulativeNetPresentValue;
    }

    public void setCumulativeNetPresentValue(BigDecimal cumulativeNetPresentValue) {
        this.cumulativeNetPresentValue = cumulativeNetPresentValue;
    }

    public BigDecimal getCumulativeNetPresentValueChange() {
        return cumulativeNetPresentValueChange;
    }

    public void setCumulativeNetPresentValueChange(BigDecimal cumulativeNetPresentValueChange) {
        this.cumulativeNetPresentValueChange = cumulativeNetPresentValueChange;
    }

    public BigDecimal getTimeWeightedCumulativeNetPresentValue() {
        return timeWeightedCumulativeNetPresentValue;
    }

    public void setTimeWeightedCumulativeNetPresentValue(BigDecimal timeWeightedCumulativeNetPresentValue) {
        this.timeWeightedCumulativeNetPresentValue = timeWeightedCumulativeNetPresentValue;
    }

    public BigDecimal getTimeWeightedCumulativeNetPresentValueChange() {
        return timeWeightedCumulativeNetPresentValueChange;
    }

    public void setTimeWeightedCumulativeNetPresentValueChange(BigDecimal timeWeightedCumulativeNetPresentValueChange) {
        this.timeWeightedCumulativeNetPresentValueChange = timeWeightedCumulativeNetPresentValueChange;
    }

    public BigDecimal getYield() {
        return yield;
    }

    public void setYield(BigDecimal yield) {
        this.yield = yield;
    }

    public BigDecimal getCumulativeYield() {
        return cumulativeYield;
    }

    public void setCumulativeYield(BigDecimal cumulativeYield) {
        this.cumulativeYield = cumulativeYield;
    }

    public BigDecimal getThe10kAccrual() {
        return the10kAccrual;
    }

    public void setThe10kAccrual(BigDecimal the10kAccrual) {
        this.the10kAccrual = the10kAccrual;
    }

    public BigDecimal getThe7daysYearsYield() {
        return the7daysYearsYield;
    }

    public void setThe7daysYearsYield(BigDecimal the7daysYearsYield) {
        this.the7daysYearsYield = the7daysYearsYield;
    }

    public BigDecimal getThe14daysYearsYield() {
        return the14daysYearsYield;
    }

    public void setThe14daysYearsYield(BigDecimal the14daysYearsYield) {
        this.the14daysYearsYield = the14daysYearsYield;
    }

    public BigDecimal getThe28daysYearsYield() {
        return the28daysYearsYield;
    }

    public void setThe28daysYearsYield(BigDecimal the28daysYearsYield) {
        this.the28daysYearsYield = the28daysYearsYield;
    }
}
