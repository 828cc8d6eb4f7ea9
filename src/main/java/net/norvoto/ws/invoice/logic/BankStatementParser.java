/*
 * Reads a delimited bank statement file into rows of typed cells. The delimiter is guessed once
 * from the first line and then used for every line. Each line is split on it, and each cell
 * becomes a Date, an Integer or a trimmed String, with blank cells becoming an empty string.
 * isValidCsv uses the same guess to check that every non-empty line has as many columns as the
 * first.
 */
package net.norvoto.ws.invoice.logic;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * CSV parser class for bank statements.
 */
public class BankStatementParser {

  /**
   * The patterns are tried in this order and the first strict match wins, so year-first forms are
   * checked before day-first ones.
   */
  private static final String[] DATE_PATTERNS = new String[] {"yyyy.MM.dd", "yyyy/MM/dd", "dd.MM.yyyy", "dd/MM/yyyy"};

  /**
   * Counts each candidate character and returns the most frequent. Ties keep the earlier candidate
   * because the test is strictly greater, and a line containing none of them yields a comma.
   * Example: a;b;c,d has two semicolons and one comma, so a semicolon is chosen.
   */
  private static char detectDelimiter(String line) {
    char[] possibleDelims = {',', ';', '\t', '|'};
    char bestDelimiter = ',';
    int bestCount = 0;
    for (char d : possibleDelims) {
      int count = 0;
      for (int i = 0; i < line.length(); i++) {
        if (line.charAt(i) == d) count++;
      }
      if (count > bestCount) {
        bestCount = count;
        bestDelimiter = d;
      }
    }
    return bestDelimiter;
  }

  private static Date tryParseDate(String text) {
    for (String pattern : DATE_PATTERNS) {
      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
      // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
      // into the next year.
      sdf.setLenient(false);
      try {
        return sdf.parse(text);
      } catch (ParseException e) {
        // not this pattern
      }
    }
    return null;
  }

  private static Integer tryParseInteger(String text) {
    if (text.isEmpty()) {
      return null;
    }
    try {
      return Integer.valueOf(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  private static Object parseCell(String cell) {
    if (cell == null || cell.trim().isEmpty()) {
      return "";
    }
    cell = removeDelimiter(cell);

    Date asDate = tryParseDate(cell.trim());
    if (asDate != null) {
      return asDate;
    }

    // Numbers beyond the int range fail valueOf and fall through to the string case.
    Integer asInt = tryParseInteger(cell);
    if (asInt != null) {
      return asInt;
    }

    return cell.trim();
  }

  /**
   * Strips one pair of matching outer quotes and turns doubled inner quotes into single ones, so
   * "a""b" becomes a"b.
   */
  private static String removeDelimiter(String s) {
    if (s.startsWith("\"") && s.endsWith("\"")) {
      return s.substring(1, s.length() - 1).replaceAll("\"\"", "\"");
    }
    if (s.startsWith("'") && s.endsWith("'")) {
      return s.substring(1, s.length() - 1).replaceAll("''", "'");
    }
    return s;
  }

  /**
   * The header line is returned as the first row and is parsed like data. Empty lines are skipped,
   * and rows may differ in length.
   */
  public static List<Object[]> parseCsv(String csvFilePath) throws IOException {
    List<Object[]> rows = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new FileReader(csvFilePath))) {
      String firstLine = reader.readLine();
      if (firstLine == null) {
        return rows;
      }
      char delimiter = detectDelimiter(firstLine);

      // parse header
      rows.add(parseLine(firstLine, delimiter));

      // parse other lines
      String line;
      while ((line = reader.readLine()) != null) {
        if (!line.isEmpty()) {
          rows.add(parseLine(line, delimiter));
        }
      }
    }
    return rows;
  }

  private static Object[] parseLine(String line, char delimiter) {
    // The limit -1 keeps trailing empty fields, so a;b; gives three cells.
    String[] parts = line.split(Pattern.quote("" + delimiter), -1);
    Object[] tokens = new Object[parts.length];
    for (int i = 0; i < parts.length; i++) {
      tokens[i] = parseCell(parts[i]);
    }
    return tokens;
  }

  public static boolean isValidCsv(String csvFilePath) throws IOException {
    try (BufferedReader reader = new BufferedReader(new FileReader(csvFilePath))) {
      String firstLine = reader.readLine();
      if (firstLine == null) {
        return false;
      }
      char delimiter = detectDelimiter(firstLine);
      int expectedColumnCount = firstLine.split(Pattern.quote(delimiter + ""), -1).length;
      if (expectedColumnCount == 0) {
        return false;
      }

      String line;
      while ((line = reader.readLine()) != null) {
        if (!line.isEmpty()) {
          int columnCount = line.split(Pattern.quote(delimiter + ""), -1).length;
          if (columnCount != expectedColumnCount) {
            return false;
          }
        }
      }

      return true;
    }
  }
}
