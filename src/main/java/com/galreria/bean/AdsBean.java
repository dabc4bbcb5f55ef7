package com.galreria.bean;

/**
 * 广告配置类
 */
public class AdsBean {
    //广告配置
    public static final String PLATFORM_AUTO = "auto"; //广告平台
    public static final String PLATFORM_TT = "tt"; //头条广告
    public static final String PLATFORM_QQ = "qq"; //qq/广点通广告
    public static final String PLATFORM_ADMOB = "admob"; //admob广告
    public static final String PLATFORM_COOP = "coop"; //合作广告
    /**
     * 适用的市场
     */
    public String markets;

    public String product; //产品名称
    /**
     * 10 minutes applies only to beans built without a value. loadConfig falls back to 60 when
     * nothing is stored.
     */
    public int expire = 10; //配置过期时间，分钟
    public String platform = PLATFORM_AUTO; //广告平台
}
