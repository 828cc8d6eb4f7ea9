package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * Java class for the RelationQueryMonetaryType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelationQueryMonetaryType", propOrder = {
    "queryOperator",
    "queryValue"
})
public class RelationQueryMonetaryType {

    @XmlElement(required = true)
    protected QueryOperatorType queryOperator;
    @XmlElement(required = true)
    protected BigDecimal queryValue;

    public QueryOperatorType getQueryOperator() {
        return queryOperator;
    }

    public void setQueryOperator(QueryOperatorType value) {
        this.queryOperator = value;
    }

    public BigDecimal getQueryValue() {
        return queryValue;
    }

    public void setQueryValue(BigDecimal value) {
        this.queryValue = value;
    }

}
