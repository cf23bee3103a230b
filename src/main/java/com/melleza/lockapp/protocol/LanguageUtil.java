/*
 * Reads the current and system locales and switches the app's resources to a chosen one. The
 * private helpers hide the split between the single locale before API 24 and LocaleList from then
 * on; needUpdateLocale compares only the first configured locale.
 */
package com.melleza.lockapp.protocol;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app language: Chinese, English or the system's. updateLocale applies at once to the passed
 * context and to the application, so screens opened later use it too.
 */
public class LanguageUtil {

    public static final Locale LOCALE_CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;

    /** True when the context's current locale differs from the target. */
    public static boolean needUpdateLocale(Context context, Locale locale) {
        return locale != null && !locale.equals(getLocale(context.getResources().getConfiguration()));
    }

    public static void updateLocale(Context context, Locale locale) {
        // Setting the JVM default makes locale-sensitive formatting such as String.format follow
        // the choice too, not just resource lookup.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        apply(resources, locale);
        Context app = context.getApplicationContext();
        // When both return the same Resources object, it is updated only once.
        if (app != null && app.getResources() != resources) {
            apply(app.getResources(), locale);
        }
    }

    /** The device's locale, whatever the app has chosen. */
    public static Locale getSystemLocale(Context context) {
        // Resources.getSystem() ignores app-level changes, so this still reports the device
        // setting after updateLocale.
        return getLocale(Resources.getSystem().getConfiguration());
    }

    private static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        // Copies the current configuration so only the locale changes; font scale, orientation and
        // the rest stay as they are.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
