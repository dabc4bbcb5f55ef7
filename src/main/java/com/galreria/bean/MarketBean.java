package com.galreria.bean;

/**
 * Pairs a market name and version with whether that version is under review.
 */
public class MarketBean {
    public String version; //版本号
    public String market; //市场名称
    public boolean review; //是否处于审核中
}
