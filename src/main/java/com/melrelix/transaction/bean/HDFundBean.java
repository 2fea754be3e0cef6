/*
 * Holds a reduced set of one day's fund figures, with both dates kept as strings rather than Date
 * objects and the amounts as BigDecimal; every field is private behind a getter/setter pair that
 * stores values without checks.
 */
package com.melrelix.transaction.bean;

import java.math.BigDecimal;

/**
 * Unlike FundTimeSeriesEntity it does not extend BaseEn and has no id field, and its fields are
 * private rather than public.
 */
public class HDFundBean {
    /***手机日期*/
    private String mobileTheDate;
    /***日期*/
    private String theDate;
    /**单位净值*/
    private BigDecimal netPresentValue;
    /**七日年化*/
    private BigDecimal the7daysYearsYield;
    /**收益*/
    private BigDecimal yield;
    /**累计单位净值*/
    private BigDecimal cumulativeNetPresentValue;
    /**万份收益*/
    private BigDecimal the10kAccrual;

    public String getMobileTheDate() {
        return mobileTheDate;
    }

    public void setMobileTheDate(String mobileTheDate) {
        this.mobileTheDate = mobileTheDate;
    }

    /**
     * The string is kept exactly as given; no format is parsed or checked, so mobileTheDate and
     * theDate may differ in form.
     */
    public String getTheDate() {
        return theDate;
    }

    public void setTheDate(String theDate) {
        this.theDate = theDate;
    }

    public BigDecimal getNetPresentValue() {
        return netPresentValue;
    }

    public void setNetPresentValue(BigDecimal netPresentValue) {
        this.netPresentValue = netPresentValue;
    }

    public BigDecimal getYield() {
        return yield;
    }

    public void setYield(BigDecimal yield) {
        this.yield = yield;
    }

    public BigDecimal getCumulativeNetPresentValue() {
        return cumulativeNetPresentValue;
    }

    public void setCumulativeNetPresentValue(BigDecimal cumulativeNetPresentValue) {
        this.cumulativeNetPresentValue = cumulativeNetPresentValue;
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

}
