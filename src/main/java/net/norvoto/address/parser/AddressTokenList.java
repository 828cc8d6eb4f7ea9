/*
 * Holds the tokens of one street address and classifies them in repeated passes. tokenize splits
 * the text and links the tokens. updateLevels then scores the unidentified tokens, prunes the
 * candidate types that conflict with other tokens, applies the winning levels and merges
 * neighbours of the same type. The getters return the first token text of each type. Callers must
 * run updateLevels before isSuccessfullyParsed or the getters give meaningful results.
 */
package net.norvoto.address.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class AddressTokenList extends ArrayList<AddressToken> {

    private final StreetAddressParser parser;

    public AddressTokenList(StreetAddressParser parser, String text) {
        this.parser = parser;
        tokenize(text);
    }
    
    /**
     * Passes repeat until one leaves the unidentified count unchanged. Passes only set levels on
     * unidentified tokens and merging removes only identified ones, so the count never rises and
     * the loop ends.
     */
    public void updateLevels() {
        if (parsable()) {
            int newUnidewntifiedTokenCount = getUnidentifiedTokenCount();
            int lastUnidentifiedTokenCount;
            do {
                lastUnidentifiedTokenCount = newUnidewntifiedTokenCount;
                levelUpdate();
                newUnidewntifiedTokenCount = getUnidentifiedTokenCount();
            } while (lastUnidentifiedTokenCount != newUnidewntifiedTokenCount);
        }
    }

    /**
     * An empty list, which includes one cleared as unparsable, never counts as successfully
     * parsed.
     */
    public boolean isSuccessfullyParsed() {
        return size() > 0 && getUnidentifiedTokenCount() == 0;
    }

    private int getUnidentifiedTokenCount() {
        int i = 0;
        for (AddressToken token : this) {
            if (!token.isIdentified()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Post-office-box and parcel-number forms are rejected: "pf" as the first token, "hrsz"
     * anywhere or "hr" as the last token, compared on normalized text. A rejected list is emptied.
     */
    private boolean parsable() {
        //
        // pf, [hrsz], hr tokenek
        //
        boolean parsable = true;
        for (AddressToken token : this) {
            if (token.getPrevious() == null && token.getNormalizedText().equals("pf")) {
                parsable = false;
                break;
            } else if (token.getNormalizedText().equals("hrsz")) {
                parsable = false;
                break;
            } else if (token.getNext() == null && token.getNormalizedText().equals("hr")) {
                parsable = false;
                break;
            }
        }
        if (!parsable) {
            clear();
        }
        return parsable;
    }

    /**
     * The TreeMap keeps the candidates in index order, so tokens earlier in the address are
     * resolved first within a pass.
     */
    private void levelUpdate() {
        Map<AddressToken, Map<TokenScore.TokenType, Integer>> scores = new TreeMap<>();
        filterUnidentifiedTokens().stream().forEach((token) -> {
            scores.put(token, token.getScore().getMaximumScores());
        });
        removeInvalidScores(scores);
        setNewLevels(scores);
        joinSimilarTokens();
    }

    /**
     * Consecutive identified tokens of the same type collapse into the first one. That token keeps
     * its index, and lastToken stays on it, so three matching tokens become one. For example,
     * "Kossuth" and "Lajos" as space names become "Kossuth Lajos".
     */
    private void joinSimilarTokens() {
        AddressToken lastToken = null;
        Iterator<AddressToken> iterator = iterator();
        while (iterator.hasNext()) {
            AddressToken token = iterator.next();
            if (lastToken != null && lastToken.isIdentified() && token.isIdentified()) {
                if (lastToken.getScore().getType() == token.getScore().getType()) {
                    StringBuilder newText = new StringBuilder();
                    newText.append(lastToken.getText()).append(" ").append(token.getText());
                    // The period is restored only for space names, so a name such as "Szt.
                    // István." keeps the abbreviation mark that tokenizing dropped.
                    if (lastToken.getType() == TokenScore.TokenType.SPACE_NAME && token.getType() == TokenScore.TokenType.SPACE_NAME && token.getEndDelimiter() != null && token.getEndDelimiter() == '.') {
                        newText.append(".");
                    }
                    lastToken.setText(newText.toString());
                    iterator.remove();
                    continue;
                }
            }
            lastToken = token;
        }
    }

    /**
     * Candidates are pruned only for tokens with several types. A type is dropped if another token
     * is identified with it, or if another unidentified token already holds it at a higher level
     * from an earlier pass.
     */
    private void removeInvalidScores(Map<AddressToken, Map<TokenScore.TokenType, Integer>> scores) {
        for (Map.Entry<AddressToken, Map<TokenScore.TokenType, Integer>> scoreMap : scores.entrySet()) {
            Map<TokenScore.TokenType, Integer> types = scoreMap.getValue();
            if (types.size() > 1) {
                stream().filter((token) -> !token.equals(scoreMap.getKey()))
                        .forEach((token) -> removeInvalidTypes(types, token));
            }
            // The highest value wins, and on a tie the first type in map order stays. If no value
            // is above 0, maxType remains null and every candidate is removed. For example,
            // {SPACE_NAME=60, HOUSE=40} keeps SPACE_NAME.
            if (types.size() > 1) {
                int maxLevel = 0;
                TokenScore.TokenType maxType = null;
                for (Map.Entry<TokenScore.TokenType, Integer> type : types.entrySet()) {
                    if (type.getValue() > maxLevel) {
                        maxLevel = type.getValue();
                        maxType = type.getKey();
                    }
                }
                Iterator<Map.Entry<TokenScore.TokenType, Integer>> iterator = types.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().getKey().equals(maxType)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The first remaining candidate sets the level, and the type is set only for a positive level.
     * A token with no candidates keeps its old level and type.
     */
    private void setNewLevels(Map<AddressToken, Map<TokenScore.TokenType, Integer>> scores) {
        for (Map.Entry<AddressToken, Map<TokenScore.TokenType, Integer>> score : scores.entrySet()) {
            Iterator<Map.Entry<TokenScore.TokenType, java.lang.Integer>> iterator = score.getValue().entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<TokenScore.TokenType, Integer> next = iterator.next();
                Integer level = next.getValue();
                score.getKey().getScore().setLevel(level);
                if (level > 0) {
                    score.getKey().getScore().setType(next.getKey());
                }
            }
        }
    }

    /**
     * This reads the other token's levels from the previous pass, because setNewLevels runs only
     * after all pruning.
     */
    private void removeInvalidTypes(Map<TokenScore.TokenType, Integer> types, AddressToken token) {
        if (token.isIdentified()) {
            // Azonosított token típusa
            types.remove(token.getScore().getType());
        } else {
            // Nem azonosított tokenek típus-értékei
            TokenScore score = token.getScore();
            if (score.getType() != null) {
                Iterator<Map.Entry<TokenScore.TokenType, Integer>> iterator = types.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<TokenScore.TokenType, Integer> type = iterator.next();
                    if (Objects.equals(score.getType(), type.getKey())) {
                        if (score.getLevel() > type.getValue()) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private List<AddressToken> filterUnidentifiedTokens() {
        List<AddressToken> unidentifiedTokens = new ArrayList<>();
        stream().filter((token) -> !token.isIdentified()).forEach((token) -> {
            unidentifiedTokens.add(token);
        });
        return unidentifiedTokens;
    }

    /**
     * Each ',', ' ', '.' or '/' ends a token and becomes its end delimiter and the next token's
     * start delimiter. A delimiter that follows another is dropped. For example, "Fő utca 12/A"
     * gives Fő, utca, 12 (ending '/') and A, with indexes 0 to 3.
     */
    private void tokenize(String address) {
        if (address != null) {
            address = address.trim();
            if (!address.isEmpty()) {
                int index = 0;
                StringBuilder tokenBuilder = new StringBuilder();
                Character lastDelimiter = null;
                AddressToken lastToken = null;
                for (char c : address.toCharArray()) {
                    switch (c) {
                        case ',':
                        case ' ':
                        case '.':
                        case '/':
                            if (tokenBuilder.length() > 0) {
                                AddressToken newToken = new AddressToken(this, index++, lastToken, lastDelimiter, tokenBuilder.toString(), c);
                                if (lastToken != null) {
                                    lastToken.setNext(newToken);
                                }
                                lastToken = newToken;
                                lastDelimiter = c;
                                tokenBuilder = new StringBuilder();
                                add(newToken);
                            }
                            break;
                        default:
                            tokenBuilder.append(c);
                            break;
                    }
                }
                // The trailing text after the last delimiter becomes a final token with no end
                // delimiter.
                if (tokenBuilder.length() > 0) {
                    AddressToken newToken = new AddressToken(this, index++, lastToken, lastDelimiter, tokenBuilder.toString(), null);
                    if (lastToken != null) {
                        lastToken.setNext(newToken);
                    }
                    add(newToken);
                }
            }
        }
    }

    public String getSpaceName() {
        return getText(TokenScore.TokenType.SPACE_NAME);
    }

    public String getSpaceType() {
        return getText(TokenScore.TokenType.SPACE_TYPE);
    }

    public String getHouse() {
        return getText(TokenScore.TokenType.HOUSE);
    }
    
    public String getStaircase() {
        return getText(TokenScore.TokenType.STAIRCASE);
    }
    
    public String getBuilding() {
        return getText(TokenScore.TokenType.BUILDING);
    }
    
    public String getFloor() {
        return getText(TokenScore.TokenType.FLOOR);
    }
    
    public String getDoor() {
        return getText(TokenScore.TokenType.DOOR);
    }

    /**
     * Returns null when no token has the type. Merging usually leaves at most one token per type.
     */
    private String getText(TokenScore.TokenType type) {
        for (AddressToken token : this) {
            if (Objects.equals(token.getScore().getType(), type)) {
                return token.getText();
            }
        }
        return null;
    }

    public StreetAddressParser getParser() {
        return parser;
    }

}
