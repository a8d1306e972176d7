/*
 * Formats text for one wrapped Locale and applies a language to Android contexts and
 * configurations. The tag, digit and Persian checks read the wrapped locale, while the direction
 * helpers read the context's layout direction. applyLanguage creates a new context from API 24 and
 * updates resources in place before that. applyLocaleDefaults fills a Configuration that has no
 * locale from CalendarManager's text helper instead of the wrapped field.
 */
package im.rivers.backend.locale;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import im.rivers.backend.calendar.CalendarManager;

import java.text.NumberFormat;
import java.util.Locale;

public class LocaleHelper {
    private Locale locale;

    public LocaleHelper(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLocaleTag() {
        // Example: a locale printing as "fa_IR" gives "fa-IR".
        return locale.toString().replace("_", "-");
    }

    public boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public String withDirectionMark(Context context, String s) {
        // One leading mark of the context's direction makes text that starts with neutral
        // characters, such as digits, lay out that way.
        if (isRtl(context)) {
            // right-to-left mark
            return '\u200F' + s;
        } else {
            // left-to-right mark
            return '\u200E' + s;
        }
    }

    public boolean isPersian() {
        // Compares the language only, so both "fa" and "fa_IR" match.
        return locale.getLanguage().equals("fa");
    }

    public String localizeDigits(String s) {
        return localizeDigits(locale, s);
    }

    /**
     * Works one character at a time, formatted with the given locale's NumberFormat: "12"
     * becomes two separately formatted digits. Characters that fail to parse are copied as they
     * are. An empty string gives an empty result.
     */
    public String localizeDigits(Locale locale, String src) {
        NumberFormat nf = NumberFormat.getInstance(locale);
        StringBuffer target = new StringBuffer();
        for (int offset = 0; offset < src.length(); ++offset) {
            try {
                char ch = src.substring(offset, offset + 1).charAt(0);
                // Each character is parsed alone and then reformatted, e.g. '7' becomes 7 in the
                // locale's digits; a letter fails to parse and is copied. A null src throws
                // outside the try.
                target.append(nf.format(nf.parse(String.valueOf(ch))));
            } catch (Exception e) {
                // insert the character unchanged
                target.append(src.substring(offset, offset + 1));
            }
        }
        return target.toString();
    }

    public String localizeDigits(int number) {
        return localizeDigits(String.valueOf(number));
    }


    public Context applyCurrentLanguage(Context context) {
        // Only the language is passed on, so a country such as IR in fa_IR is dropped.
        return applyLanguage(context, getLocale().getLanguage());
    }

    /**
     * Both paths also replace the JVM default locale. From API
     * 24 a new context is returned. Before that, the given context's resources are updated in
     * place and the same context is returned.
     */
    public Context applyLanguage(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return applyLanguageApi24(context, language);
        } else {
            return applyLanguageLegacy(context, language);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context applyLanguageApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // Replacing the JVM default affects every later locale-sensitive format in the process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // Callers must use the returned context for the new locale to take effect.
        return context.createConfigurationContext(configuration);
    }

    private static Context applyLanguageLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists from API 17, so older devices get the locale without a
        // direction change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        // Applies in place to the context's Resources, which is why the given context itself is
        // returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    @SuppressWarnings("deprecation")
    public Configuration applyLocaleDefaults(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a non-empty locale list counts as set; before that, a non-null locale
            // field does. A config that is already set is returned untouched.
            if (!config.getLocales().isEmpty()){
                return config;
            }
        } else {
            if (config.locale != null){
                return config;
            }
        }
        Locale locale = CalendarManager.getInstance().getTextHelper().getLocale();
        // If the text helper has no locale, the config is returned unchanged.
        if (locale != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                config.setLayoutDirection(locale);
            } else {
                config.locale = locale;
            }
        }
        return config;
    }

}
