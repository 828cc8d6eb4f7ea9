package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;

/**
 * <p>Java class for LineAmountsSimplifiedType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineAmountsSimplifiedType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"lineVatRate",
		"lineGrossAmountSimplified",
		"lineGrossAmountSimplifiedHUF"
})
public class LineAmountsSimplifiedType {

	// All three fields are required; this class does not relate the two amounts to each other or
	// to the rate.
	@XmlElement(required = true)
	protected VatRateType lineVatRate;
	// Amount in the invoice currency; BigDecimal keeps the scale it is given.
	@XmlElement(required = true)
	protected BigDecimal lineGrossAmountSimplified;
	// Converted amount, stored independently; nothing here derives it from the other amount.
	@XmlElement(required = true)
	protected BigDecimal lineGrossAmountSimplifiedHUF;

	/**
	 * Gets the value of the lineVatRate property.
	 *
	 * @return possible object is
	 *         {@link VatRateType }
	 */
	public VatRateType getLineVatRate() {
		return lineVatRate;
	}

	/**
	 * Sets the value of the lineVatRate property.
	 *
	 * @param value allowed object is
	 *              {@link VatRateType }
	 */
	public void setLineVatRate(VatRateType value) {
		this.lineVatRate = value;
	}

	/**
	 * Gets the value of the lineGrossAmountSimplified property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineGrossAmountSimplified() {
		return lineGrossAmountSimplified;
	}

	/**
	 * Sets the value of the lineGrossAmountSimplified property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineGrossAmountSimplified(BigDecimal value) {
		this.lineGrossAmountSimplified = value;
	}

	/**
	 * Gets the value of the lineGrossAmountSimplifiedHUF property.
	 *
	 * @return possible object is
	 *         {@link BigDecimal }
	 */
	public BigDecimal getLineGrossAmountSimplifiedHUF() {
		return lineGrossAmountSimplifiedHUF;
	}

	/**
	 * Sets the value of the lineGrossAmountSimplifiedHUF property.
	 *
	 * @param value allowed object is
	 *              {@link BigDecimal }
	 */
	public void setLineGrossAmountSimplifiedHUF(BigDecimal value) {
		this.lineGrossAmountSimplifiedHUF = value;
	}

}
