package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>Java class for LineGrossAmountDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineGrossAmountDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"lineGrossAmountNormal",
		"lineGrossAmountNormalHUF"
})
public class LineGrossAmountDataType {

	// Both amounts are required and stored independently; no conversion between them happens in
	// this class.
	@XmlElement(required = true)
	protected BigDecimal lineGrossAmountNormal;
	// Not computed from lineGrossAmountNormal; the caller supplies the converted figure.
	@XmlElement(required = true)
	protected BigDecimal lineGrossAmountNormalHUF;

	/**
	 * Gets the value of the lineGrossAmountNormal property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineGrossAmountNormal() {
		return lineGrossAmountNormal;
	}

	/**
	 * Sets the value of the lineGrossAmountNormal property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineGrossAmountNormal(BigDecimal value) {
		this.lineGrossAmountNormal = value;
	}

	/**
	 * Gets the value of the lineGrossAmountNormalHUF property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineGrossAmountNormalHUF() {
		return lineGrossAmountNormalHUF;
	}

	/**
	 * Sets the value of the lineGrossAmountNormalHUF property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineGrossAmountNormalHUF(BigDecimal value) {
		this.lineGrossAmountNormalHUF = value;
	}

}
