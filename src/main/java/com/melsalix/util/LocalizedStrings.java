package com.melsalix.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 界面文字的本地化。所有文字都在同一个资源包中，以英文原文为键；
 * 资源包中没有的键原样返回。
 */
public final class LocalizedStrings {

    private static final String BUNDLE = "com.melsalix.util.LocalizedStrings";

    private static LocalizedStrings instance = new LocalizedStrings();

    private ResourceBundle bundle;


    private LocalizedStrings() {
        setResourceClass(LocalizedStrings.class);
    }


    public static final LocalizedStrings getInstance() {
        return instance;
    }


    /**
     * 设置用来查找资源包的类（使用该类的类加载器）。
     */
    public final void setResourceClass(Class resourceClass) {
        try {
            bundle = ResourceBundle.getBundle(BUNDLE, java.util.Locale.getDefault(),
                    resourceClass.getClassLoader());
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }


    public final String getString(String key) {
        if (bundle != null && key != null && bundle.containsKey(key))
            return bundle.getString(key);
        return key;
    }


    public final String translate(String key) {
        return getString(key);
    }


    public final String localize(String key) {
        return getString(key);
    }

}
