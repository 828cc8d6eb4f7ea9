package net.norvoto.ws.customer.surface.user;

import java.util.Locale;

import net.norvoto.ws.locale.Language;
import net.norvoto.ws.table.filter.StringTableFilter;

public class CountryTableFilter extends StringTableFilter {

    public String getFilter() {
        // A null, empty or "-" value matches rows whose country is missing or blank.
        if (min == null) {
            return "(" + column.getFilterField() + " IS NULL OR " + column.getFilterField() + "='')";
        }
        if (((String) min).isEmpty() || ((String) min).equals("-")) {
            return "(" + column.getFilterField() + " IS NULL OR " + column.getFilterField() + "='')";
        }
        // Quotes are doubled so the value stays a SQL string literal.
        String code = min.toString().replace("'", "''").toUpperCase(Locale.ROOT);
        // When the value equals the default locale's country, ignoring case, rows with a null
        // country match too. Null is treated as the home country.
        if (code.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            // The comparison uppercases both the column and the code, so case does not matter.
            return "(UPPER(" + column.getFilterField() + ")='" + code + "' OR " + column.getFilterField() + " IS NULL)";
        }
        return "UPPER(" + column.getFilterField() + ")='" + code + "'";
    }

}
