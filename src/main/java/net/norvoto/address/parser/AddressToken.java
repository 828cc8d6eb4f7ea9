/*
 * A token is one word of a street address in a doubly linked chain built by AddressTokenList. It
 * carries its text and a cached normalized text, the delimiters around it, its position index and
 * a TokenScore that classifies it. Identity, hashing and ordering depend only on the index, which
 * lets tokens serve as TreeMap keys in index order.
 */
package net.norvoto.address.parser;

import net.norvoto.commons.StringUtils;

public class AddressToken implements Comparable<AddressToken> {

    /**
     * These links are set only during tokenization. When AddressTokenList merges tokens, it
     * removes them from the list without relinking, so walking the chain can reach tokens no
     * longer in the list.
     */
    private AddressToken previous, next;
    private String text, normalizedText;
    private Character startDelimiter, endDelimiter;
    private int index;

    /**
     * The score is created during field initialization, before the constructor body assigns list,
     * index and text, so TokenScore's constructor sees those fields unset.
     */
    private final TokenScore score = new TokenScore(this);

    private final AddressTokenList list;

    public AddressToken(AddressTokenList list, int index, AddressToken previous, Character startDelimiter, String text, Character endDelimiter) {
        super();
        this.list = list;
        this.index = index;
        this.previous = previous;
        this.text = text;
        this.startDelimiter = startDelimiter;
        this.endDelimiter = endDelimiter;
        this.normalizedText = StringUtils.normalize(text);
    }

    public AddressToken getPrevious() {
        return previous;
    }

    public void setPrevious(AddressToken previous) {
        this.previous = previous;
    }

    public AddressToken getNext() {
        return next;
    }

    public void setNext(AddressToken next) {
        this.next = next;
    }

    public String getText() {
        return text;
    }

    /**
     * It re-normalizes so that normalizedText follows the merged text when tokens are joined.
     * setNormalizedText, by contrast, changes only the cached form.
     */
    public void setText(String text) {
        this.text = text;
        this.normalizedText = StringUtils.normalize(text);
    }

    public Character getStartDelimiter() {
        return startDelimiter;
    }

    public void setStartDelimiter(Character startDelimiter) {
        this.startDelimiter = startDelimiter;
    }

    public Character getEndDelimiter() {
        return endDelimiter;
    }

    public void setEndDelimiter(Character endDelimiter) {
        this.endDelimiter = endDelimiter;
    }

    public String getNormalizedText() {
        return normalizedText;
    }

    public void setNormalizedText(String normalizedText) {
        this.normalizedText = normalizedText;
    }

    public TokenScore getScore() {
        return score;
    }

    public boolean isFirst() {
        return previous == null;
    }

    public boolean isLast() {
        return next == null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TokenScore.TokenType getType() {
        return score.getType();
    }

    /**
     * A token counts as identified only at a score level of exactly 100. Any other level leaves it
     * open for another scoring pass.
     */
    public boolean isIdentified() {
        if (score.getLevel() == 100) {
            return true;
        }
        return false;
    }
    
    /**
     * It checks only the tokens before this one, along the previous links, and stops at the first
     * token whose current type matches. isBefore does the same along the next links.
     */
    public boolean isAfter(TokenScore.TokenType type) {
        AddressToken token = this;
        while ((token = token.getPrevious()) != null) {
            if (token.getType() == type) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isBefore(TokenScore.TokenType type) {
        AddressToken token = this;
        while ((token = token.getNext()) != null) {
            if (token.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public AddressTokenList getList() {
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (previous != null) {
            sb.append("[").append(previous.getNormalizedText()).append("]");
        }
        if (startDelimiter != null) {
            sb.append("(").append(startDelimiter).append(")");
        }
        sb.append(normalizedText);
        if (endDelimiter != null) {
            sb.append("(").append(endDelimiter).append(")");
        }
        if (next != null) {
            sb.append("[").append(next.getNormalizedText()).append("]");
        }
        return sb.toString();
    }

    /**
     * Example: index 3 gives 73*5+3 = 368, which is consistent with equals comparing only the
     * index.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 73 * hash + this.index;
        return hash;
    }

    /**
     * Two tokens with the same index are equal even if they belong to different lists or hold
     * different texts.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AddressToken other = (AddressToken) obj;
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

    /**
     * A null argument sorts first. Otherwise, order follows the index alone, in agreement with
     * equals.
     */
    @Override
    public int compareTo(AddressToken o) {
        if (o == null) {
            return 1;
        }
        if (index == o.getIndex()) {
            return 0;
        }
        return index > o.getIndex() ? 1 : -1;
    }

}
