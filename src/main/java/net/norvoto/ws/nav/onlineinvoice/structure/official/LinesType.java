/*
 * Wraps the invoice line entries together with a merged-item flag, and propOrder writes the flag
 * before the repeated line elements.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinesType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "mergedItemIndicator",
    "line"
})
public class LinesType {

    // This is a primitive, so it is never null: it stays false when never set or when absent from
    // parsed input, and it is always written.
    protected boolean mergedItemIndicator;
    @XmlElement(required = true)
    protected List<LineType> line;

    public boolean isMergedItemIndicator() {
        return mergedItemIndicator;
    }

    public void setMergedItemIndicator(boolean value) {
        this.mergedItemIndicator = value;
    }

    // Creates the list on first call and returns the live list. There is no setter, so entries are
    // added in place, e.g. getLine().add(line).
    public List<LineType> getLine() {
        if (line == null) {
            line = new ArrayList<LineType>();
        }
        return this.line;
    }

}
