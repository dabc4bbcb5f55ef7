/*
 * Response body of the ad config request; adsList is scanned per market.
 */
package com.galreria.bean;

import java.util.ArrayList;

public class AdsListBean {
    public ArrayList<AdsBean> adsList;
}
