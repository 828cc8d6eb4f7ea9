package net.norvoto.ws.units;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * For demo and development purposes only. Convert Hungarian Forints to some selected currencies.
 */
public class SampleCurrencies {

	/**
	 * Maps ISO country codes, not currency codes, to HUF multipliers; the euro entry uses the "EU"
	 * key.
	 */
	private static final Map<String, Double> conversionRates = new HashMap<String, Double>();

	static {
		conversionRates.put("US", 0.0034);		// USD
		conversionRates.put("EU", 0.0027);		// EUR
		conversionRates.put("GB", 0.0023);		// GBP
		conversionRates.put("JP", 0.38);		// JPY
		conversionRates.put("AU", 0.0051);		// AUD
		conversionRates.put("CA", 0.0046);		// CAD
		conversionRates.put("CH", 0.0031);		// CHF
		conversionRates.put("CN", 0.024);		// CNY
		conversionRates.put("IN", 0.28);		// INR
		conversionRates.put("MX", 0.061);		// MXN
		conversionRates.put("BR", 0.017);		// BRL
		conversionRates.put("ZA", 0.063);		// ZAR
		conversionRates.put("RU", 0.26);		// RUB
		conversionRates.put("KR", 4.05);		// KRW
		conversionRates.put("SG", 0.0046);		// SGD
		conversionRates.put("HK", 0.026);		// HKD
		conversionRates.put("NZ", 0.0055);		// NZD
		conversionRates.put("SE", 0.029);		// SEK
		conversionRates.put("NO", 0.032);		// NOK
		conversionRates.put("DK", 0.02);		// DKK
		conversionRates.put("PL", 0.012);		// PLN
		conversionRates.put("CZ", 0.062);		// CZK
		conversionRates.put("HU", 1.0);			// HUF
	}

	/**
	 * For demo and development purposes only.
	 * @param amountHUF The amount in Hungarian Forints that needs to be converted to the currency of the current locale's country.
	 * @return The converted amount in some selected currencies.
	 */
	public static double getSamplePrice(double amountHUF) {
		Locale currentLocale = Locale.getDefault();
		String country = currentLocale.getCountry();
		// Countries without a listed rate get the constant 0.1 whatever the amount. For example,
		// 1000 HUF under the US locale gives 1000 × 0.0034 = 3.4.
		if (!conversionRates.containsKey(country))
			return 0.1; // fixed fallback for countries without a listed rate

		// Depends on the locale's country only, so a locale with no country, such as a bare "en",
		// falls back to 0.1.
		double conversionRate = conversionRates.get(country);
		return amountHUF * conversionRate;
	}

	private SampleCurrencies() { }

}
