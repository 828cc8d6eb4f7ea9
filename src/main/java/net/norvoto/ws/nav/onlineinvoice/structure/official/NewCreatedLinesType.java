/*
 * Describes a span of line numbers by its start and its end. Both are required and declared
 * non-negative, and the start is written first.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewCreatedLinesType", propOrder = {
    "lineNumberIntervalStart",
    "lineNumberIntervalEnd"
})
public class NewCreatedLinesType {

    // The nonNegativeInteger declaration only shapes the mapping. The setters accept any
    // BigInteger, so callers must supply zero or more themselves.
    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger lineNumberIntervalStart;
    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger lineNumberIntervalEnd;

    public BigInteger getLineNumberIntervalStart() {
        return lineNumberIntervalStart;
    }

    // No order between start and end is checked here; e.g. a start of 5 with an end of 3 is stored
    // as given.
    public void setLineNumberIntervalStart(BigInteger value) {
        this.lineNumberIntervalStart = value;
    }

    public BigInteger getLineNumberIntervalEnd() {
        return lineNumberIntervalEnd;
    }

    public void setLineNumberIntervalEnd(BigInteger value) {
        this.lineNumberIntervalEnd = value;
    }

}
