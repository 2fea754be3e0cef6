/*
 * Describes a market index with an id, a short name, its pinyin abbreviation, a code, and
 * percentage changes over five windows from one week to one year. Fields are public and mirrored
 * by getter/setter pairs, so either path reads and writes the same value, and no method derives or
 * checks any figure.
 */
package com.melrelix.transaction.bean;

import java.math.BigDecimal;

/**
 * 指数Entity
 *
 */
public class IndexEntity extends BaseEn {
	/**
	 * A primitive int, so it reads 0 until assigned; the string and BigDecimal fields instead stay
	 * null.
	 */
	public int id;
	//简称
	public String abbrName;
    //简拼
    public String pinYinAbbrName;
	//代码
	public String code;
	//最近一周百分比变化
	public BigDecimal latest1weekPercentagewiseValueChange;
	//最近一月百分比变化
	public BigDecimal latest1monthsPercentagewiseValueChange;
	//最近三月百分比变化
	public BigDecimal latest3monthsPercentagewiseValueChange;
	//最近半年百分比变化
	public BigDecimal latestHalfYearPercentagewiseValueChange;
	//最近一年百分比变化
	public BigDecimal latestYearPercentagewiseValueChange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAbbrName() {
        return abbrName;
    }

    public void setAbbrName(String abbrName) {
        this.abbrName = abbrName;
    }

    /**
     * Stored separately from abbrName; nothing here derives it, so a caller that changes the short
     * name must set this too if the two should match.
     */
    public String getPinYinAbbrName() {
        return pinYinAbbrName;
    }

    public void setPinYinAbbrName(String pinYinAbbrName) {
        this.pinYinAbbrName = pinYinAbbrName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when the change for this window was never set; callers formatting the value
     * should handle that.
     */
    public BigDecimal getLatest1weekPercentagewiseValueChange() {
        return latest1weekPercentagewiseValueChange;
    }

    public void setLatest1weekPercentagewiseValueChange(BigDecimal latest1weekPercentagewiseValueChange) {
        this.latest1weekPercentagewiseValueChange = latest1weekPercentagewiseValueChange;
    }

    public BigDecimal getLatest1monthsPercentagewiseValueChange() {
        return latest1monthsPercentagewiseValueChange;
    }

    public void setLatest1monthsPercentagewiseValueChange(BigDecimal latest1monthsPercentagewiseValueChange) {
        this.latest1monthsPercentagewiseValueChange = latest1monthsPercentagewiseValueChange;
    }

    public BigDecimal getLatest3monthsPercentagewiseValueChange() {
        return latest3monthsPercentagewiseValueChange;
    }

    public void setLatest3monthsPercentagewiseValueChange(BigDecimal latest3monthsPercentagewiseValueChange) {
        this.latest3monthsPercentagewiseValueChange = latest3monthsPercentagewiseValueChange;
    }

    public BigDecimal getLatestHalfYearPercentagewiseValueChange() {
        return latestHalfYearPercentagewiseValueChange;
    }

    public void setLatestHalfYearPercentagewiseValueChange(BigDecimal latestHalfYearPercentagewiseValueChange) {
        this.latestHalfYearPercentagewiseValueChange = latestHalfYearPercentagewiseValueChange;
    }

    /**
     * The five change fields are independent; nothing enforces that a longer window agrees with a
     * shorter one.
     */
    public BigDecimal getLatestYearPercentagewiseValueChange() {
        return latestYearPercentagewiseValueChange;
    }

    public void setLatestYearPercentagewiseValueChange(BigDecimal latestYearPercentagewiseValueChange) {
        this.latestYearPercentagewiseValueChange = latestYearPercentagewiseValueChange;
    }
}
