/*
 * Supplies exchange rates from the Fixer.io web service as a DailyPrice source offering a single
 * bank. Both rate methods download the latest rates for the base currency from
 * Format.getStandardCurrencySuffix, parse the JSON "rates" object and convert its numbers to
 * BigDecimal; the bank argument is not used in the request. An unknown host is rethrown as
 * ConnectException, while any other failure is logged and gives null or the map built so far.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.commons.Tools;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class FixerIo extends DailyPrice
{
	private static final String BASE_URL = "http://api.fixer.io/latest?base=";

	/**
	 * Holds one bank, the same one getDefaultBank returns.
	 */
	private final List<String> BANKS = Arrays.asList("ECB");

	private final List<String> CURRENCIES = Arrays.asList("USD", "AUD", "BGN", "BRL", "CAD", "CHF", "CNY", "CZK", "DKK",
			"GBP", "HKD", "HRK", "HUF", "IDR", "ILS", "INR", "JPY", "KRW", "MXN", "MYR", "NOK", "NZD", "PHP", "PLN",
			"RON", "RUB", "SEK", "SGD", "THB", "TRY", "ZAR", "EUR");

	private final String DEFAULT_BANK = "ECB";

	@Override
	public String getKey()
	{
		return "fixerIo";
	}

	@Override
	public Set<String> getSupportedBanks()
	{
		// A new Collator-ordered set is built on each call, so callers get locale-sorted codes and
		// changing the set leaves the list untouched.
		Set<String> set = new TreeSet<>(Collator.getInstance());
		set.addAll(BANKS);

		return set;
	}

	@Override
	public Set<String> getSupportedCurrencies()
	{
		Set<String> set = new TreeSet<>(Collator.getInstance());
		set.addAll(CURRENCIES);

		return set;
	}

	/*
	 * ( non Javadoc )
	 * 
	 * @see net.norvoto.ws.units.DailyPrice#getExchangeRateForBank(java.lang.String, java.lang.String)
	 */
	@Override
	public BigDecimal getExchangeRateForBank(String bank, String currency) throws ConnectException
	{
		try
		{
			// Unsupported codes return null before any network access.
			if (!isCurrencySupported(currency))
				return null;

			String exchangeRateJson = Tools.getUrlText(BASE_URL + Format.getStandardCurrencySuffix(), 3000);

			if (exchangeRateJson == null || exchangeRateJson.isEmpty())
				return null;

			JSONParser parser = new JSONParser();

			JSONObject obj = (JSONObject) parser.parse(exchangeRateJson);
			JSONObject rates = (JSONObject) obj.get("rates");

			// A code missing from the response makes the unboxing throw, which the generic catch
			// logs before returning null.
			return new BigDecimal((Double) rates.get(currency));
		}
		catch (UnknownHostException ex)
		{
			throw new ConnectException("No connection with Fixer.io.");
		}
		catch (Exception ex)
		{
			Log.warning("Get Fixer.io exchange rate.", ex);
		}

		return null;
	}

	@Override
	public String getDefaultBank()
	{
		return DEFAULT_BANK;
	}

	@Override
	public Map<String, BigDecimal> getAllExchangeRatesForBank(String bank) throws ConnectException
	{
		Map<String, BigDecimal> map = new HashMap<>();

		try
		{
			String exchangeRateJson = Tools.getUrlText(BASE_URL + Format.getStandardCurrencySuffix(), 3000);

			if (exchangeRateJson == null || exchangeRateJson.isEmpty())
				return map;

			JSONParser parser = new JSONParser();

			JSONObject obj = (JSONObject) parser.parse(exchangeRateJson);
			JSONObject rates = (JSONObject) obj.get("rates");

			// Entries are added one by one, so a failure partway leaves the earlier ones in the
			// returned map.
			for (Object o : rates.entrySet())
			{
				Map.Entry rate = (Map.Entry) o;
				map.put((String) rate.getKey(), new BigDecimal((double) rate.getValue()));
			}
		}
		catch (UnknownHostException ex)
		{
			throw new ConnectException("No connection with Fixer.io.");
		}
		catch (Exception ex)
		{
			Log.error("Get all Fixer.io exchange rates.", ex);
		}

		return map;
	}
}
