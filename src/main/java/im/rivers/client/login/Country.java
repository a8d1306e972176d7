/*
 * Holds a country's name, dial code and ISO code, resolving its flag emoji once in the constructor
 * through CountryRepository.
 */
package im.rivers.client.login;

import androidx.databinding.BaseObservable;

import im.rivers.client.util.CountryRepository;

import java.io.Serializable;

public class Country extends BaseObservable implements Serializable {
    private String name;
    private String dialCode;
    private String isoCode;
    private String flagEmoji;

    public Country(String name, String dialCode, String iso) {

        this.name = name;
        this.dialCode = dialCode;
        this.isoCode = iso;

        CountryRepository.CountryInfo country = CountryRepository.getCountry(iso);
        // An ISO code that CountryRepository does not know gets this fixed fallback flag rather
        // than null.
        flagEmoji = 
	  (null == country) ? "🇫🇰" : country.getFlagEmoji();
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getFlagEmoji() {
        return flagEmoji;
    }
}
