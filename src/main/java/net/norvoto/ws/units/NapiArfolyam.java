/*
 * Daily exchange-rate source that downloads XML from the napiarfolyam.hu service and reads rates
 * per bank and currency. Banks and currencies are fixed lists, exposed as locale-sorted sets and
 * checked before any request. Both lookup methods fetch the text and parse it with external
 * entities and DTD loading off. They pick the first valuta element or else the first deviza
 * element, and take a vetel value, falling back to kozep. A failed host lookup is raised as
 * ConnectException; any other failure is logged and yields null or the rates collected so far.
 */
package net.norvoto.ws.units;

import java.io.StringBufferInputStream;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.norvoto.commons.Tools;
import net.norvoto.ws.system.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class NapiArfolyam extends DailyPrice {

	private final List<String> BANKS = Arrays.asList(new String[] { "BB", "Allianz", "CIB", "Citibank", "Commerz", "Erste", "KDB", "KH", "MKB",
																	"Oberbank", "OTP", "Raiffeisen", "Unicredit", "Volksbank", "MNB", "Sopron", "MFB", "FHB" });
	private final List<String> CURRENCIES = Arrays.asList(new String[] { "GBP", "AUD", "DKK", "JPY", "CAD", "NOK", "CHF", "SEK", "USD", "CZK", "PLN", "EUR", "HRK",
																		 "RON", "TRY" });
	/**
	 * Returned by getDefaultBank; it is one of the BANKS entries.
	 */
	private final String DEFAULT_BANK = "MNB";

	@Override
	public String getKey() {
		return "napiArfolyam";
	}

	@Override
	public Set<String> getSupportedBanks() {
		// A new TreeSet is built on each call, ordered by the default locale's Collator, so
		// callers may change it without touching the lists.
		Set<String> set = new TreeSet<>(Collator.getInstance());
		set.addAll(BANKS);
		return set;
	}

	@Override
	public Set<String> getSupportedCurrencies() {
		Set<String> set = new TreeSet<>(Collator.getInstance());
		set.addAll(CURRENCIES);
		return set;
	}

	@Override
	public BigDecimal getExchangeRateForBank(String bank, String currency) throws ConnectException {
		try {

			// An unsupported bank or currency returns null without any network request.
			if (!isBankSupported(bank) || !isCurrencySupported(currency)) {
				return null;
			}

			// A null or empty reply skips parsing and ends in the final return null.
			String exchangeRateXml = Tools.getUrlText("http://api.napiarfolyam.hu?bank=" + bank + "&valuta=" + currency, 3000);

			if (exchangeRateXml != null && !exchangeRateXml.isEmpty()) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs from the downloaded document
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder dBuilder;
				dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new StringBufferInputStream(exchangeRateXml));

				doc.getDocumentElement().normalize();

				// If neither valuta nor a fitting deviza exists, rate ends up null and the
				// resulting exception is caught below, returning null.
				Element rate = (Element) doc.getElementsByTagName("valuta").item(0);

				// Try other pattern
				if (rate.getElementsByTagName("vetel").getLength() == 0 && rate.getElementsByTagName("kozep").getLength() == 0) {
					rate = (Element) doc.getElementsByTagName("deviza").item(0);
				}

				NodeList arfolyam = rate.getElementsByTagName("vetel");
				if (arfolyam.getLength() == 0) {
					arfolyam = rate.getElementsByTagName("kozep");
				}

				if (arfolyam.getLength() > 0) {
					// Only the first matching element's text is used; text that is not a plain
					// decimal makes the BigDecimal constructor throw, which is logged and returns
					// null.
					return new BigDecimal(arfolyam.item(0).getTextContent());
				}
			}
		} catch (UnknownHostException e) {
			// A failed host lookup is raised as ConnectException so that callers can tell a
			// missing connection apart from other failures, which return null.
			throw new ConnectException("No connection with napiarfolyam.hu.");
		} catch (Exception e) {
			Log.warning("Get napiarfolyam.hu exchange rate.", e);
			return null;
		}
		return null;
	}

	@Override
	public String getDefaultBank() {
		return DEFAULT_BANK;
	}

	@Override
	public Map<String, BigDecimal> getAllExchangeRatesForBank(String bank) throws ConnectException {
		Map<String, BigDecimal> map = new HashMap<>();
		try {
			if (isBankSupported(bank)) {
				String exchangeRateXml = Tools.getUrlText("http://api.napiarfolyam.hu?bank=" + bank, 3000);
				if (exchangeRateXml != null && !exchangeRateXml.isEmpty()) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// Do not resolve external entities or DTDs from the downloaded document
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder dBuilder;
					dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(new StringBufferInputStream(exchangeRateXml));
					doc.getDocumentElement().normalize();
					Element rates = (Element) doc.getElementsByTagName("valuta").item(0);
					// Here the choice between valuta and deviza depends on whether valuta contains
					// penznem elements, unlike the single-rate lookup, which checks for vetel or
					// kozep.
					if (rates.getElementsByTagName("penznem").getLength() == 0) {
						rates = (Element) doc.getElementsByTagName("deviza").item(0);
					}
					NodeList items = rates.getElementsByTagName("item");
					for (int i = 0; i < items.getLength(); i++) {
						Node item = items.item(i);
						if (item.getNodeType() == Node.ELEMENT_NODE) {
							Element element = (Element) item;
							NodeList rate = element.getElementsByTagName("vetel");
							if (rate.getLength() == 0) {
								rate = element.getElementsByTagName("kozep");
							}
							if (rate.getLength() > 0) {
								// Entries are keyed by the item's first penznem text; a repeated
								// currency overwrites the earlier entry, and an item without vetel
								// or kozep is left out.
								map.put(element.getElementsByTagName("penznem").item(0).getTextContent(), new BigDecimal(rate.item(0).getTextContent()));
							}
						}
					}

				}
			}
		} catch (UnknownHostException e) {
			throw new ConnectException("No connection with napiarfolyam.hu.");
		} catch (Exception e) {
			// Entries added before a failure stay in the returned map, so a partly parsed reply
			// gives a partial result; an unsupported bank gives an empty map.
			Log.error("Get all napiarfolyam.hu exchange rates.", e);
		}
		return map;

	}

}
