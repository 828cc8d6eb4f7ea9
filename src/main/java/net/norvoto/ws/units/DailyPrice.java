package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.Map;
import java.util.Set;

/**
 * Source of daily exchange rates (napi árfolyam): one service, the banks and currencies it knows,
 * and the rates of a bank.
 */
abstract class DailyPrice {

	/**
	 * Key of the service, used to tell the sources apart in the settings.
	 */
	public abstract String getKey();

	public abstract Set<String> getSupportedBanks();

	public abstract Set<String> getSupportedCurrencies();

	public abstract String getDefaultBank();

	/**
	 * Rate of one currency at the bank, or null when it cannot be had. An unreachable service
	 * throws ConnectException.
	 */
	public abstract BigDecimal getExchangeRateForBank(String bank, String currency) throws ConnectException;

	/**
	 * Every rate the bank gives, keyed by currency code; never null.
	 */
	public abstract Map<String, BigDecimal> getAllExchangeRatesForBank(String bank) throws ConnectException;

	public boolean isBankSupported(String bank) {
		return bank != null && getSupportedBanks().contains(bank);
	}

	public boolean isCurrencySupported(String currency) {
		return currency != null && getSupportedCurrencies().contains(currency);
	}
}
