/*
 * Maps a Currency to display pieces: its ISO code, a short sign, and whether that sign goes before
 * or after the amount. For any non-null currency exactly one of getPrefix and getSuffix is
 * non-empty, and hasSuffix is false only where getPrefix gives the sign; null yields empty strings
 * or false.
 */
package net.norvoto.ws.format;

import java.util.Currency;

/**
 * ISO 4217 info
 */
public class CurrencyCode {
    public static String getStandardSign(Currency currency) {
        if (currency == null) return "";
        return currency.getCurrencyCode();
    }
    
    public static boolean hasSuffix(Currency currency) {
        if (currency == null) return false;
        String currencyCode = currency.getCurrencyCode();
        
        switch (currencyCode) {
            case "USD":
            case "ZAR":
                return false;
        }
        
        return true;
    }
    
    public static String getSign(Currency currency) {
        if (currency == null) return "";
        
        String currencyCode = currency.getCurrencyCode();
        switch (currencyCode) {
            case "USD": return "$";
            case "HUF": return "Ft";
            case "ZAR": return "R";
            case "EUR": return "€";
        }
        
        return currencyCode;
    }
    
    public static String getPrefix(Currency currency) {
        if (currency == null) return "";
        
        String currencyCode = currency.getCurrencyCode();
        switch (currencyCode) {
            case "USD": return "$";
            case "ZAR": return "R";
        }
        
        return "";
    }
    
    /**
     * Unlisted codes fall through to the code itself, so CHF gives prefix "" and suffix "CHF",
     * while USD gives prefix "$" and suffix "".
     */
    public static String getSuffix(Currency currency) {
        if (currency == null) return "";
        
        String currencyCode = currency.getCurrencyCode();
        switch (currencyCode) {
            case "EUR": return "€";
            case "HUF": return "Ft";
            case "ZAR": return "";
            case "USD": return "";
        }
        
        return currencyCode;
    }
}
