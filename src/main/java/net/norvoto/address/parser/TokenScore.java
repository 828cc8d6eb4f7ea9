/*
 * Scores one address token against every token type, from its normalized text, its end delimiter
 * and the types already set on its neighbours; each rule yields 100 or 0. getMaximumScores runs
 * every type through getScore and keeps the top non-zero ones, and the caller then records its
 * choice with setType. Because many rules read the type of the previous or next token, results
 * depend on the order in which the token list is typed. Scoring can also rewrite the token's text
 * and retype earlier tokens, and dictionary lookups are cached in the Boolean fields.
 */
package net.norvoto.address.parser;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;

public class TokenScore {

	public static enum TokenType {

		SPACE_NAME, SPACE_TYPE, HOUSE, HOUSE_SUFFIX, BUILDING, BUILDING_SUFFIX, STAIRCASE, STAIRCASE_SUFFIX, FLOOR, FLOOR_SUFFIX, DOOR, DOOR_SUFFIX
	}

	private final AddressToken token;
	private TokenType type;
	/**
	 * Stays 0 unless set; the space-name rule retypes earlier tokens whose level is exactly 100.
	 */
	private int level = 0;

	/**
	 * Null means not yet looked up; the first query stores the set membership, and it is reused
	 * for the life of this object.
	 */
	private Boolean hasForename = null;
	private Boolean hasStreetName = null;
	private Boolean hasSpaceType = null;

	public TokenScore(final AddressToken token) {
		this.token = token;
	}

	/**
	 * Returns the winning types in enum order, with their scores. For example, if HOUSE and FLOOR
	 * both score 100 and the rest 0, the map holds {HOUSE=100, FLOOR=100}; if every type scores 0,
	 * maxScore stays 0 and the map comes back empty.
	 */
	public Map<TokenType, Integer> getMaximumScores() {
		final TokenType[] types = TokenType.values();
		final Map<TokenType, Integer> scores = new LinkedHashMap<>();
		int maxScore = 0;
		for (final TokenType t : types) {
			final int score = getScore(t);
			scores.put(t, score);
			if (score > maxScore) {
				maxScore = score;
			}
		}

		// keep only the non-zero types that reach the highest score
		final Iterator<Map.Entry<TokenType, Integer>> iterator = scores.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry<TokenType, Integer> entry = iterator.next();
			// The zero check matters when maxScore is 0, since no entry is then below the maximum.
			if (entry.getValue() == 0 || entry.getValue() < maxScore) {
				iterator.remove();
			}
		}

		return scores;
	}

	public TokenType getType() {
		return type;
	}

	public void setType(final TokenType type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public int getScore(final TokenType type) {
		switch (type) {
		case SPACE_NAME:
			return getSpaceNameScore();
		case SPACE_TYPE:
			return getSpaceTypeScore();
		case HOUSE:
			return getHouseScore();
		case HOUSE_SUFFIX:
			return getHouseSuffixScore();
		case BUILDING:
			return getBuildingScore();
		case BUILDING_SUFFIX:
			return getBuildingSuffixScore();
		case STAIRCASE:
			return getStaircaseScore();
		case STAIRCASE_SUFFIX:
			return getStaircaseSuffixScore();
		case FLOOR:
			return getFloorScore();
		case FLOOR_SUFFIX:
			return getFloorSuffixScore();
		case DOOR:
			return getDoorScore();
		case DOOR_SUFFIX:
			return getDoorSuffixScore();
		default:
			return 0;

		}
	}

	/**
	 * The first token of the list is always a candidate name. So is any word found in the
	 * parser's street-name or forename sets.
	 */
	private int getSpaceNameScore() {

		if (token.getPrevious() == null) {
			return 100;
		}

		if (hasStreetName() || hasForename()) {
			return 100;
		}

		// A token between a space name and an already typed space type joins the name, as in a
		// multi-word street name.
		if ((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.SPACE_NAME) && (token.getNext() != null)
				&& (token.getNext().getType() == TokenType.SPACE_TYPE)) {
			return 100;
		}

		final String normalizedText = token.getNormalizedText();
		final char firstChar = normalizedText.charAt(0);
		// A single lowercase letter after a name is kept as part of the name.
		if ((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.SPACE_NAME) && (normalizedText.length() == 1) && (firstChar >= 'a') && (firstChar <= 'z')) {
			return 100;
		}

		// When the token sits after a house token and before a space type, every earlier token
		// whose level is 100 is retyped as SPACE_NAME as a side effect of scoring, not only this
		// one.
		if (token.isAfter(TokenType.HOUSE) && token.isBefore(TokenType.SPACE_TYPE)) {
			AddressToken lastToken = token.getPrevious();
			while (lastToken != null) {
				if (lastToken.getScore().getLevel() == 100) {
					lastToken.getScore().setType(TokenType.SPACE_NAME);
				}
				lastToken = lastToken.getPrevious();
			}
			return 100;
		}

		return 0;
	}

	private int getSpaceTypeScore() {

		final String normalizedText = token.getNormalizedText();
		// The lowercased raw text is used for "u", "ú" and "uta" so the accent on "ú" is kept; the
		// other abbreviations are matched on normalized text.
		final String text = token.getText().toLowerCase();

		if (hasSpacetype()) {
			return 100;
		}

		// Abbreviations count only right after a space name or when the token ends with '.'. A
		// match also replaces the token's text with the full word, so later getText calls see, for
		// example, "utca" instead of "u".
		if (((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.SPACE_NAME)) || Objects.equals(token.getEndDelimiter(), '.')) {

			if (text.equals("u")) {
				token.setText("utca");
				return 100;
			}
			if (text.equals("ú")) {
				token.setText("út");
				return 100;
			}
			if (text.equals("uta")) {
				token.setText("utca");
				return 100;
			}
			if (normalizedText.equals("krt")) {
				token.setText("körút");
				return 100;
			}
			if (normalizedText.equals("ltp")) {
				token.setText("lakótelep");
				return 100;
			}
			if (normalizedText.equals("stny")) {
				token.setText("sétány");
				return 100;
			}

		}

		return 0;

	}

	private int getHouseScore() {
		final String normalizedText = token.getNormalizedText();

		// Accepts plain digits or a dash range such as "12-14", but only right after a space name
		// or space type.
		if ((Tools.isDigital(normalizedText) || Pattern.compile("[0-9]*-[0-9]*").matcher(normalizedText).matches()) && (token.getPrevious() != null)
				&& ((token.getPrevious().getType() == TokenType.SPACE_NAME) || (token.getPrevious().getType() == TokenType.SPACE_TYPE))) {

			return 100;

		}

		return 0;
	}

	private int getHouseSuffixScore() {

		if ((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.HOUSE)
				&& (token.getNormalizedText().equals("sz") || token.getNormalizedText().equals("as"))) {
			return 100;
		}

		return 0;
	}

	private int getBuildingScore() {

		// Depends on the next token already being typed BUILDING_SUFFIX, so it only fires once the
		// right neighbour has been typed.
		if ((token.getNext() != null) && (token.getNext().getType() == TokenType.BUILDING_SUFFIX)) {
			return 100;
		}
		return 0;
	}

	private int getBuildingSuffixScore() {
		final String normalizedText = token.getNormalizedText();

		if (normalizedText.equals("epulet")) {
			return 100;
		}
		if (normalizedText.equals("ep") && Objects.equals(token.getEndDelimiter(), '.')) {
			return 100;
		}

		return 0;
	}

	private int getStaircaseScore() {
		if ((token.getNext() != null) && (token.getNext().getType() == TokenType.STAIRCASE_SUFFIX)) {
			return 100;
		}

		final String normalizedText = token.getNormalizedText();
		final char firstChar = normalizedText.charAt(0);

		// A single letter, or a number or Roman numeral that is the last token, following a house
		// or building. For example, in "Fo utca 12 B" the "B" scores as a staircase.
		if ((((normalizedText.length() == 1) && (firstChar >= 'a') && (firstChar <= 'z')) || ((Tools.isDigital(normalizedText) || StringUtils.isRomanDecimal(token.getText())) && (token.getNext() == null))) && (token.getPrevious() != null)
				&& ((token.getPrevious().getType() == TokenType.HOUSE) || (token.getPrevious().getType() == TokenType.BUILDING))) {
			return 100;
		}

		return 0;
	}

	private int getStaircaseSuffixScore() {

		final String normalizedText = token.getNormalizedText();

		if (normalizedText.equals("lepcsohaz")) {
			return 100;
		}
		if (normalizedText.equals("lph") && Objects.equals(token.getEndDelimiter(), '.')) {
			return 100;
		}

		return 0;
	}

	private int getFloorScore() {

		if ((token.getNext() != null) && (token.getNext().getType() == TokenType.FLOOR_SUFFIX)) {
			return 100;
		}

		final String normalizedText = token.getNormalizedText();
		if (normalizedText.equals("foldszint")) {
			return 100;
		}
		// The short ground-floor forms need a house before them or a trailing '.', so a bare "fsz"
		// elsewhere scores 0.
		if ((normalizedText.equals("fsz") || normalizedText.equals("fszt")) && (token.isAfter(TokenType.HOUSE) || Objects.equals(token.getEndDelimiter(), '.'))) {
			return 100;
		}
		if ((token.getPrevious() != null) && ((token.getPrevious().getType() == TokenType.STAIRCASE) || (token.getPrevious().getType() == TokenType.STAIRCASE_SUFFIX)) && (Tools.isDigital(normalizedText) || StringUtils.isRomanDecimal(token.getText()))) {
			return 100;
		}

		// Catches the "floor/door" form. In "5 2/7", the "2" follows house 5 and ends with '/', so
		// it scores as a floor, and then "7" follows a FLOOR and scores as a door.
		if ((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.HOUSE) && (Tools.isDigital(normalizedText) || StringUtils.isRomanDecimal(token.getText()))
				&& (Objects.equals(token.getEndDelimiter(), '/') || Objects.equals(token.getEndDelimiter(), '.'))) {
			return 100;
		}

		return 0;
	}

	private int getFloorSuffixScore() {

		final String normalizedText = token.getNormalizedText();

		if (normalizedText.equals("emelet")) {
			return 100;
		}
		if (normalizedText.equals("em") && (Objects.equals(token.getEndDelimiter(), '.') || token.isAfter(TokenType.HOUSE))) {
			return 100;
		}

		return 0;
	}

	private int getDoorScore() {
		final String normalizedText = token.getNormalizedText();

		if ((token.getNext() != null) && (token.getNext().getType() == TokenType.DOOR_SUFFIX)) {
			return 100;
		}
		if (Tools.isDigital(normalizedText) && (token.getPrevious() != null) && ((token.getPrevious().getType() == TokenType.FLOOR_SUFFIX) || (token.getPrevious().getType() == TokenType.FLOOR))) {
			return 100;
		}

		return 0;

	}

	private int getDoorSuffixScore() {
		final String normalizedText = token.getNormalizedText();

		if (normalizedText.equals("ajto")) {
			return 100;
		}

		// A lone "a" is a door suffix only after a door token and with a trailing '.'.
		if ((token.getPrevious() != null) && (token.getPrevious().getType() == TokenType.DOOR) && (normalizedText.equals("a")) && Objects.equals(token.getEndDelimiter(), '.')) {
			return 100;
		}

		return 0;
	}

	private Boolean hasStreetName() {
		if (hasStreetName == null) {
			hasStreetName = token.getList().getParser().getStreetNameSet().contains(token.getNormalizedText());
		}
		return hasStreetName;
	}

	private Boolean hasForename() {
		if (hasForename == null) {
			hasForename = token.getList().getParser().getForenameSet().contains(token.getNormalizedText());
		}
		return hasForename;
	}

	private Boolean hasSpacetype() {
		if (hasSpaceType == null) {
			hasSpaceType = token.getList().getParser().getSpaceTypeSet().contains(token.getNormalizedText());
		}
		return hasSpaceType;
	}

}
