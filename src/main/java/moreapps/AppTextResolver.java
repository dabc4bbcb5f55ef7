/*
 * Chooses an app's title or description text, switching to the Chinese fields only when resType is
 * nonzero and the device language is Chinese.
 */
package moreapps;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class AppTextResolver {

    public static String pickText(Context context, AppInfo app, boolean isTitle) {
        Configuration conf = context.getResources().getConfiguration();
        Locale locale = conf.locale;
        String language = locale.getLanguage();
        // With resType 0 the locale read above is ignored and the default text is used.
        if (app.resType == 0) {
            return isTitle ? app.title : app.text;
        } else {
            if (language == null || !language.equals(Locale.CHINESE.getLanguage())) {
                return isTitle ? app.title : app.text;
            } else {
                return isTitle ? app.titleCn : app.textCn;
            }
        }
    }
}
