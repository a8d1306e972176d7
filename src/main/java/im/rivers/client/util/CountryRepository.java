package im.rivers.client.util;

/**
 * Looks up what the country picker shows of a country: its name, dial code and flag.
 */
public final class CountryRepository {

    private CountryRepository() {
    }

    /**
     * The country of an ISO 3166 code ("IR"), or null when the code is unknown.
     */
    public static CountryInfo getCountry(String iso) {
        if (iso == null || CountryNames.getDialCode(iso.toUpperCase()) == null) {
            return null;
        }
        String code = iso.toUpperCase();
        return new CountryInfo(code, CountryNames.getCountryName(code), CountryNames.getDialCode(code));
    }

    public static class CountryInfo {
        private final String iso;
        private final String name;
        private final String dialCode;

        CountryInfo(String iso, String name, String dialCode) {
            this.iso = iso;
            this.name = name;
            this.dialCode = dialCode;
        }

        public String getName() {
            return name;
        }

        public String getDialCode() {
            return dialCode;
        }

        /**
         * The flag: the two letters of the ISO code as Unicode regional indicator symbols.
         */
        public String getFlagEmoji() {
            return new String(Character.toChars(0x1F1E6 + iso.charAt(0) - 'A'))
                    + new String(Character.toChars(0x1F1E6 + iso.charAt(1) - 'A'));
        }
    }
}
