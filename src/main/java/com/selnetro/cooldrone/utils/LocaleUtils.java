package com.selnetro.cooldrone.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The language the screens show their texts in: 1 Chinese, 3 Japanese, 2 English for any
     * other language.
     */
    public static int getSystemLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return 1;
        } else if ("ja".equals(language)) {
            return 3;
        }
        return 2;
    }
}
