/*
 * Static helpers for the online invoice client. They decrypt the exchange token and hash the
 * password, and they build request signatures from the request ID, a UTC timestamp and the signing
 * key, plus an inner hash of the operation and its Base64 payload for invoice and annulment
 * requests. They also collect deduplicated codes and messages from service responses, map
 * free-text units to UnitOfMeasureType, format a street line from a detailed address and unmarshal
 * returned invoice XML. The class keeps no state, so each method can be called on its own and in
 * any order.
 */
package net.norvoto.ws.nav.onlineinvoice.logic;

import jakarta.xml.bind.JAXBException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.commons.XmlUtils;
import net.norvoto.commons.code.sha3.SHA3Digest;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BusinessResultCodeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.BusinessValidationResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.DetailedAddressType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.GeneralErrorResponseType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceDataResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageAnnulmentOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ManageInvoiceOperationType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.ProcessingResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerAddressItemType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerAddressTypeType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TechnicalValidationResultType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.UnitOfMeasureType;
import net.norvoto.ws.system.Info;

public class OnlineInvoiceUtils {

	/**
	 * The AES key is the raw UTF-8 bytes of the exchange key, so a 16-character ASCII key, the
	 * length offlineCheck demands, gives a 16-byte key. The decrypted bytes are read back as UTF-8
	 * text.
	 */
	public static String decodeExchangeToken(byte[] encodedToken, String exchangeKey) throws GeneralSecurityException, UnsupportedEncodingException {
		
		SecretKeySpec key = new SecretKeySpec(exchangeKey.getBytes("UTF-8"), "AES");
		return new String(Tools.decriptBytes(encodedToken, key, "AES"), "UTF-8");
	}

	/**
	 * Delegates to StringUtils.encodeSHA512 and upper-cases the string it returns, so repeated
	 * calls with the same bytes give the same text.
	 */
	public static String hashPassword(byte[] password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		
		return StringUtils.encodeSHA512(password).toUpperCase();
	}
	
	public static String createSimpleRequestSignature(String requestId, XMLGregorianCalendar timestamp, String signingKey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		
		// timestamp: yyyyMMddHHmmss (UTC)
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// Without the UTC zone the formatter would use the JVM default zone. On a server at UTC+1,
		// an instant of 12:05:00 UTC would then give the time part 130500 instead of 120500, and
		// the signature would not match.
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeStampString = timestampFormat.format(timestamp.toGregorianCalendar().getTime());
		// Debug output prints the request ID and timestamp but masks the signing key, so the
		// secret never reaches the console.
		if (Info.getInstance().isDebug()) {
			System.out.println("Request ID: " + requestId);
			System.out.println("Timestamp: " + timeStampString);
			System.out.println("Signing key: ***");
		}
		
		// requestSignature(SHA3-512) = toUpperCase(hash(requestId+timestamp+signingKey))
		String concatenatedString = requestId + timeStampString + signingKey;
		// The three parts are joined with no separator before hashing, and the hex digest is
		// upper-cased to match the upper-case form given in the comment above.
		return sha3_512(concatenatedString).toUpperCase();
	}
	
	/**
	 * Same outer scheme as the simple signature. An upper-cased SHA3-512 of the operation's string
	 * form followed by the invoice Base64 is appended after the signing key before the outer hash.
	 */
	public static String createManageInvoiceRequestSignature(String requestId, XMLGregorianCalendar timestamp, String signingKey, 
			ManageInvoiceOperationType invoiceOperation, String invoiceBase64) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		
		// timestamp: yyyyMMddHHmmss (UTC)
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeStampString = timestampFormat.format(timestamp.toGregorianCalendar().getTime());
		if (Info.getInstance().isDebug()) {
			System.out.println("Request ID: " + requestId);
			System.out.println("Timestamp: " + timeStampString);
			System.out.println("Signing key: ***");
			System.out.println("Invoice operation: " + invoiceOperation);
			System.out.println("Invoice Base64: " + invoiceBase64);
		}
		
		// requestSignature(SHA3-512) = toUpperCase(hash(requestId+timestamp+signingKey+hash(manageInvoiceOperation+invoiceData)))
		String concatenatedString = requestId + timeStampString + signingKey + sha3_512(invoiceOperation + invoiceBase64).toUpperCase();				
		// Both the inner and the outer digest are upper-cased; if either one is not, the signature
		// no longer follows the formula above.
		return sha3_512(concatenatedString).toUpperCase();
	}	

	/**
	 * Unlike the invoice signature, the operation is not a parameter: the inner hash always uses
	 * ManageAnnulmentOperationType.ANNUL in front of the annulment Base64.
	 */
	public static String createInvoiceAnnulmentRequestSignature(String requestId, XMLGregorianCalendar timestamp, String signingKey, 
			String requestBase64) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		
		// timestamp: yyyyMMddHHmmss (UTC)
		SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeStampString = timestampFormat.format(timestamp.toGregorianCalendar().getTime());
		if (Info.getInstance().isDebug()) {
			System.out.println("Request ID: " + requestId);
			System.out.println("Timestamp: " + timeStampString);
			System.out.println("Signing key: ***");
			System.out.println("Annulment operation: " + ManageAnnulmentOperationType.ANNUL);
			System.out.println("Annulment Base64: " + requestBase64);
		}
		
		// requestSignature(SHA3-512) = toUpperCase(hash(requestId+timestamp+signingKey+hash(annulmentOperation+annulmentData)))
		String concatenatedString = requestId + timeStampString + signingKey + sha3_512(ManageAnnulmentOperationType.ANNUL + requestBase64).toUpperCase();
		// The outer hash covers the request ID, the UTC timestamp, the signing key and the
		// upper-cased inner hash, in that order.
		return sha3_512(concatenatedString).toUpperCase();
	}

	// Helpers
	public static String sha3_512(String s) {
		
		// Hashes the UTF-8 bytes of the string. Java requires every platform to support UTF-8, so
		// the null branch is not reached in practice.
		try {
			// get SHA3-512
			SHA3Digest sha3Digest = new SHA3Digest(512);
			
			// SHA3-512 the bytes
			byte[] bytes = s.getBytes("UTF-8");
			sha3Digest.update(bytes, 0, bytes.length);
			
			// store result
			byte[] result = new byte[sha3Digest.getDigestSize()];
			// A 512-bit digest fills 64 bytes, which become 128 hex characters.
			sha3Digest.doFinal(result, 0);
			
			// convert to hex string
			return StringUtils.byteToHex(result, false);
			
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
	}
	
	/**
	 * The ID is built from the current milliseconds, 10 random upper-cased characters and the
	 * caller's counter. For example, a 13-digit millisecond value, the random part and
	 * requestNumber 3 give a 24-character ID.
	 */
	public static String createUniqueRequestId(int requestNumber) {
		
		return System.currentTimeMillis()+StringUtils.generateRandomString(10).toUpperCase() + String.valueOf(requestNumber);
	}
	
	/**
	 * Fields are assigned, not cloned, so the returned user shares the same password byte array as
	 * the settings object.
	 */
	public static TechnicalUser createTechnicalUser(OnlineInvoiceSettings settings, String taxNumber) {
		
		TechnicalUser user = new TechnicalUser();
		user.login = settings.login;
		user.exchangeKey = settings.exchangeKey;
		user.password = settings.password;
		user.signingKey = settings.signingKey;
		user.taxNumber = taxNumber;
		return user;
	}
	
	public static String[] extractTechnicalMessagesFromProcessingResults(GeneralErrorResponseType results) {
		
		// A HashSet drops duplicate messages, so the array has no fixed order. An empty message
		// list gives an empty array.
		Set<String> errors = new HashSet<String>();
		for (TechnicalValidationResultType result : results.getTechnicalValidationMessages()) {
			errors.add(result.getMessage());
		}
		return errors.toArray(new String[errors.size()]);
	}
	
	/**
	 * Same collection as the messages variant, but it gathers the validation error codes instead.
	 */
	public static String[] extractTechnicalCodesFromProcessingResults(GeneralErrorResponseType results) {
		
		Set<String> errors = new HashSet<String>();
		for (TechnicalValidationResultType result : results.getTechnicalValidationMessages()) {
			errors.add(result.getValidationErrorCode());
		}
		return errors.toArray(new String[errors.size()]);


	}

	public static String[] extractTechnicalMessagesFromProcessingResults(ProcessingResultType results) {
		
		Set<String> errors = new HashSet<String>();
		for (TechnicalValidationResultType result : results.getTechnicalValidationMessages()) {
			errors.add(result.getMessage());
		}
		return errors.toArray(new String[errors.size()]);
	}
	
	public static String[] extractTechnicalCodesFromProcessingResults(ProcessingResultType results) {
		
		Set<String> errors = new HashSet<String>();
		for (TechnicalValidationResultType result : results.getTechnicalValidationMessages()) {
			errors.add(result.getValidationErrorCode());
		}
		return errors.toArray(new String[errors.size()]);


	}

	/**
	 * Only business results whose result code is the given enum constant are kept; enums are
	 * compared by identity.
	 */
	public static String[] extractBusinessMessagesFromProcessingResults(ProcessingResultType results, BusinessResultCodeType type) {
		
		Set<String> errors = new HashSet<String>();
		for (BusinessValidationResultType result : results.getBusinessValidationMessages()) {
			if (result.getValidationResultCode() == type) {
				errors.add(result.getMessage());
			}
		}
		return errors.toArray(new String[errors.size()]);


	}

	public static String[] extractBusinessCodesFromProcessingResults(ProcessingResultType results, BusinessResultCodeType type) {
		
		Set<String> errors = new HashSet<String>();
		for (BusinessValidationResultType result : results.getBusinessValidationMessages()) {
			if (result.getValidationResultCode() == type) {
				errors.add(result.getValidationErrorCode());
			}
		}
		return errors.toArray(new String[errors.size()]);


	}

	public static DetailedAddressType getTaxpayerAddressForType(TaxpayerDataType taxpayerData, TaxpayerAddressTypeType type) {
		
		// Returns the address of the first item with the requested address type, or null when no
		// item matches.
		for (TaxpayerAddressItemType item : taxpayerData.getTaxpayerAddressList().getTaxpayerAddressItem()) {
			if (item.getTaxpayerAddressType() == type) {
				return item.getTaxpayerAddress();
			}
		}
		
		return null;
	}
	
	/**
	 * Null maps to OWN. Next, any enum constant name matches in any case, so "piece" gives PIECE.
	 * Otherwise the local aliases are checked.
	 */
	public static UnitOfMeasureType unitFromString(String v) {
		if (v == null) {
			return UnitOfMeasureType.OWN;
		}
		for (UnitOfMeasureType value : UnitOfMeasureType.values()) {
			if (value.name().equalsIgnoreCase(v)) {
				return value;
			}
		}
		// Aliases are compared in lower case, so "DB" and "Darab" both give PIECE. Any text that
		// matches nothing falls to OWN.
		switch (v.toLowerCase()) {
		
		case "db":
		case "darab":
			
			return UnitOfMeasureType.PIECE;
			
		case "kg":
			
			return UnitOfMeasureType.KILOGRAM;
			
		case "t":
		case "tonna":
			
			return UnitOfMeasureType.TON;
		
		case "nap":
			
			return UnitOfMeasureType.DAY;
			
		case "ó":
		case "óra":
			
			return UnitOfMeasureType.HOUR;
			
		case "p":
		case "perc":
			
			return UnitOfMeasureType.MINUTE;
			
		case "hónap":
			
			return UnitOfMeasureType.MONTH;
			
		case "l":
		case "liter":
			
			return UnitOfMeasureType.LITER;
			
		case "km":
		case "kilométer":
			
			return UnitOfMeasureType.KILOMETER;
			
		case "m3":
		case "köbméter":
			
			return UnitOfMeasureType.CUBIC_METER;
			
		case "m":
		case "méter":
			
			return UnitOfMeasureType.METER;
			
		case "fm":
		case "folyóméter":
			
			return UnitOfMeasureType.LINEAR_METER;
			
		case "karton":
			
			return UnitOfMeasureType.CARTON;
			
		case "doboz":
			
			return UnitOfMeasureType.PACK;
			
		default:
			
			return UnitOfMeasureType.OWN;
		
		}
	}
	
	/**
	 * A lot number, when present, replaces the whole street line, for example "1234/5 hrsz.".
	 */
	public static String getDetailedAddressStreet(DetailedAddressType addressData) {
		
		if (!StringUtils.isNullOrEmpty(addressData.getLotNumber())) {
			return addressData.getLotNumber() + " hrsz.";
		}
		
		String number = cleanStreetPart(addressData.getNumber());
		// A house number is always given a trailing dot, so "12" becomes "12." and an empty or
		// cleaned-away number becomes just ".".
		if (!number.endsWith(".")) {
			number += ".";
		}		
		
		// The street name passes through setAllFirstLettersCapital; every other part is
		// lower-cased. The parts go to concatIfNotEmpty with a single space as separator.
		return StringUtils.concatIfNotEmpty(" ", new String[] {
				StringUtils.setAllFirstLettersCapital(cleanStreetPart(addressData.getStreetName())),
				cleanStreetPart(addressData.getPublicPlaceCategory()).toLowerCase(),
				number.toLowerCase(),
				cleanStreetPart(addressData.getBuilding()).toLowerCase(),
				cleanStreetPart(addressData.getStaircase()).toLowerCase(),
				cleanStreetPart(addressData.getFloor()).toLowerCase(),
				cleanStreetPart(addressData.getDoor()).toLowerCase()
		});
		
	}
	
	/**
	 * Turns null into "", trims the text, and turns "." or any case of "N/A" into "", so
	 * placeholder values add no text to the address.
	 */
	private static String cleanStreetPart(String part) {
		
		if (part == null) {
			part = "";
		}
		part=part.trim();
		if (part.equals(".") || part.toUpperCase().equals("N/A")) {
			part="";
		}
		return part;
		
	}
	
	/**
	 * The invoice bytes in the result are decoded as UTF-8 text before JAXB unmarshals them into
	 * InvoiceData.
	 */
	public static InvoiceData getInvoiceFromResult(InvoiceDataResultType result) throws UnsupportedEncodingException, JAXBException {
		
		String invoiceXml = new String(result.getInvoiceData(), "UTF-8");
		return XmlUtils.unmarshal(invoiceXml, InvoiceData.class);
		
	}

}
