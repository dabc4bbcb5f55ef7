/*
 * Builds the ad manager by class name through reflection, choosing the abroad or inland
 * implementation from the flag.
 */
package com.galreria.ads;

import java.lang.reflect.Constructor;

public class AdsManagerFactory {
    public static AdsBaseManager createManager(boolean abroad) {
        String className = abroad ? "com.galreria.ads.AdsAbroadManager" : "com.galreria.ads.AdsInlandManager";
        AdsBaseManager adsManager = null;
        try {
            Class<?> cls = Class.forName(className);// 根据类名加载类
            Constructor<?> constructor = cls.getDeclaredConstructor();
            //为确保不爆出异常注意禁止监测修饰符的安全性，防止私有类 IllegalAccessException
            constructor.setAccessible(true);
            adsManager = ((AdsBaseManager) constructor.newInstance());
        } catch (Exception ignored) {
        }
        // Any failure to load or construct the class is swallowed, and null is returned.
        return adsManager;
    }
}
