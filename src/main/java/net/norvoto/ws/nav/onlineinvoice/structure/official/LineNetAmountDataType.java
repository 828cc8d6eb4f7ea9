package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>Java class for LineNetAmountDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineNetAmountDataType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"lineNetAmount",
		"lineNetAmountHUF"
})
public class LineNetAmountDataType {

	// Both amounts are required and set separately; no consistency check links them.
	@XmlElement(required = true)
	protected BigDecimal lineNetAmount;
	// Stored exactly as given, with its own scale, independent of lineNetAmount.
	@XmlElement(required = true)
	protected BigDecimal lineNetAmountHUF;

	/**
	 * Gets the value of the lineNetAmount property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineNetAmount() {
		return lineNetAmount;
	}

	/**
	 * Sets the value of the lineNetAmount property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineNetAmount(BigDecimal value) {
		this.lineNetAmount = value;
	}

	/**
	 * Gets the value of the lineNetAmountHUF property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineNetAmountHUF() {
		return lineNetAmountHUF;
	}

	/**
	 * Sets the value of the lineNetAmountHUF property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineNetAmountHUF(BigDecimal value) {
		this.lineNetAmountHUF = value;
	}

}
