/*
 * Maps the device's country to a payment currency and gives a display label for a currency. Both
 * lookups use static maps that are built on the first call and reused afterwards. The country map
 * stores enum names as strings, which are turned back into constants with Currency.valueOf. The
 * country code is read through the SDK shared instance's application.
 */
package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

public class IGGCurrency {
    /**
     * The constant names double as the currency keys that IGGGameItemPurchase matches against its
     * price config, so renaming a constant changes which price entry it finds.
     */
    public enum Currency {
        USD, RMB, EUR, TWD, BRL, MXN, THB, RUB, JPY, KRW, IDR, VND, AED, QAR, EGP, INR, SGD, CAD, GBP, AUD, MOP, PHP, COP, MYR, TRY, SAR, CZK}

    /**
     * Keys are upper-case two-letter country codes and values are Currency names. The map stays
     * null until detectByCountry first runs.
     */
    private static HashMap<String, String> countryCurrencies = null;

    /**
     * Only TWD has an entry; every other currency falls back to its enum name.
     */
    private static HashMap<String, String> displayNames;

    /**
     * Example: a device country "br" becomes "BR" and maps to "BRL", so the result is
     * Currency.BRL. A country with no entry, such as "US", returns defaultValue unchanged.
     */
    public static Currency detectByCountry(Currency defaultValue) {
        if (countryCurrencies == null) {
            countryCurrencies = new HashMap<>();
            countryCurrencies.put("AS", Currency.USD.name());
            countryCurrencies.put("TW", Currency.TWD.name());
            countryCurrencies.put("BR", Currency.BRL.name());
            countryCurrencies.put("MX", Currency.MXN.name());
            countryCurrencies.put("TH", Currency.THB.name());
            countryCurrencies.put("RU", Currency.RUB.name());
            countryCurrencies.put("JP", Currency.JPY.name());
            countryCurrencies.put("KR", Currency.KRW.name());
            countryCurrencies.put("VN", Currency.VND.name());
            countryCurrencies.put("ID", Currency.IDR.name());
            countryCurrencies.put("CN", Currency.RMB.name());
            countryCurrencies.put("DE", Currency.EUR.name());
            countryCurrencies.put("ES", Currency.EUR.name());
            countryCurrencies.put("IT", Currency.EUR.name());
            countryCurrencies.put("PT", Currency.EUR.name());
            countryCurrencies.put("FR", Currency.EUR.name());
            countryCurrencies.put("AE", Currency.AED.name());
            countryCurrencies.put("QA", Currency.QAR.name());
            countryCurrencies.put("EG", Currency.EGP.name());
            countryCurrencies.put("IN", Currency.INR.name());
            countryCurrencies.put("SG", Currency.SGD.name());
            countryCurrencies.put("CA", Currency.CAD.name());
            countryCurrencies.put("GB", Currency.GBP.name());
            countryCurrencies.put("AU", Currency.AUD.name());
            countryCurrencies.put("MO", Currency.MOP.name());
            countryCurrencies.put("PH", Currency.PHP.name());
            countryCurrencies.put("CO", Currency.COP.name());
            countryCurrencies.put("MY", Currency.MYR.name());
            countryCurrencies.put("TR", Currency.TRY.name());
            countryCurrencies.put("SA", Currency.SAR.name());
            countryCurrencies.put("CZ", Currency.CZK.name());
        }
        // Locale.US keeps the upper-casing independent of the device locale. Under Turkish rules,
        // "in" would become "İN" and miss the "IN" key.
        String countryCode = DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US);
        String currencyName = countryCurrencies.get(countryCode);
        // valueOf cannot fail here, because every stored value was produced by Currency.name().
        return currencyName != null ? Currency.valueOf(currencyName) : defaultValue;
    }

    /**
     * Example: TWD gives "NT$", and USD gives "USD". The currency must not be null, since name()
     * is called on it.
     */
    public static String getDisplayName(Currency currency) {
        if (displayNames == null) {
            displayNames = new HashMap<>();
            displayNames.put(Currency.TWD.name(), "NT$");
        }
        String displayName = displayNames.get(currency.name());
        return displayName == null ? currency.name() : displayName;
    }
}
