/*
 * Wraps a list of MarketBean entries, each holding a version, a market and a review flag.
 */
package com.galreria.bean;

import java.util.List;

public class MarketListBean {
    public List<MarketBean> marketList;
}
