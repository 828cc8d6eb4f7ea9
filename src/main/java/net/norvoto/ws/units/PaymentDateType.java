package net.norvoto.ws.units;

/**
 * How a date of a payment type (delivery, deadline, payment time) may be chosen: not at all
 * (DISABLED), freely (UNLIMITED), only from today on (FUTURE), only up to today (PAST), or fixed to
 * the given date (DATE).
 */
public enum PaymentDateType {
	DISABLED,
	UNLIMITED,
	FUTURE,
	PAST,
	DATE
}
