/*
 * Builds the inland or abroad ad manager by loading its class by name through reflection, and
 * returns null when the name is empty or loading fails.
 */
package com.galreria.ads;

import lib.kit.util.TextHelper;

import java.lang.reflect.Constructor;

/**
 * 广告类创建工厂
 */
public class AdsFactory {
	public static String inlandClassName = "com.galreria.ads.AdsInlandManager";
	public static String abroadClassName = "com.galreria.ads.AdsAbroadManager";

	public static AdsBaseManager create(boolean inland) {
		String className;
		if (inland) {
			className = inlandClassName;
		} else {
			className = abroadClassName;
		}

		if (TextHelper.isNotEmpty(className)) {
			Class<?> clazz = null;
			Constructor<?> constructor = null;
			Object object = null;
			try {
				clazz = Class.forName(className);
				constructor = clazz.getDeclaredConstructor();
				// This lets a non-public no-argument constructor be called; a class without one
				// throws here and ends in null.
				constructor.setAccessible(true);

				object = constructor.newInstance();

				return (AdsBaseManager) object;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
