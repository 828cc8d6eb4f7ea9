/*
 * Kinds of price change that PriceChange records next to its value.
 */
package net.norvoto.ws.units;

public enum PriceChangeType {

	PERCENT,
	DELTA,
	FIX;
}
