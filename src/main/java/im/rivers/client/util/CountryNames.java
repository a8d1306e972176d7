package im.rivers.client.util;

import com.android.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country names and international dial codes ("+98") by ISO 3166 code ("IR"). The codes come from
 * the phone number metadata that Android itself carries (libphonenumber), the names from the
 * locale data, in English.
 */
public final class CountryNames {
    private static Map<String, String> dialCodes;

    private CountryNames() {
    }

    /**
     * Every supported country's dial code by ISO code.
     */
    public static synchronized Map<String, String> getDialCodes() {
        if (dialCodes == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Map<String, String> codes = new TreeMap<>();
            for (String iso : util.getSupportedRegions()) {
                codes.put(iso, "+" + util.getCountryCodeForRegion(iso));
            }
            dialCodes = Collections.unmodifiableMap(codes);
        }
        return dialCodes;
    }

    /**
     * The dial code with its "+", or null for an unknown ISO code.
     */
    public static String getDialCode(String iso) {
        return getDialCodes().get(iso);
    }

    /**
     * The English name of the country, or "" for an unknown ISO code.
     */
    public static String getCountryName(String iso) {
        String name = new Locale("", iso).getDisplayCountry(Locale.ENGLISH);
        return name.equalsIgnoreCase(iso) ? "" : name;
    }

    public static String getCountryLabel(String iso) {
        return getCountryName(iso);
    }

    /**
     * The main country of a dial code such as "+1" (US), or null when no country has it.
     */
    public static String findIsoByDialCode(String dialCode) {
        try {
            String iso = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(dialCode.replace("+", "")));
            return getDialCodes().containsKey(iso) ? iso : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
