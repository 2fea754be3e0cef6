package com.melrelix.transaction.bean;

/**
 * FundQueryConditionEns 的查询条件,与 RestrictionEn 互不继承
 */
public class RestrictionEns {
}
