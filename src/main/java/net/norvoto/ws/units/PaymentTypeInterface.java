/*
 * Contract for a payment type's two names, its three date-type settings and its cash and cash-like
 * flags, implemented by PaymentType.
 */
package net.norvoto.ws.units;

interface PaymentTypeInterface {

	String getTypeName();

	void setTypeName(String name);

	String getEnglishName();

	void setEnglishName(String englishName);

	PaymentDateType getDeliverTimeType();

	void setDeliverTimeType(PaymentDateType deliverTimeType);

	PaymentDateType getDeadlineType();

	PaymentDateType getPaymentTimeType();

	void setPaymentTimeType(PaymentDateType paymentTimeType);

	void setDeadlineType(PaymentDateType deadlineType);

	boolean isCash();

	boolean isCashLike();

}
