package net.norvoto.ws.customer.structure;

/**
 * A taxpayer data provider can get the address data
 * for a given taxpayer number.
 *
 */
public interface TaxpayerDataProvider {

    /**
     * Returns the address data for a given taxpayer number.
     *
     * @param taxNumber
     * @param cached
     * @return The address data.
     */
    Address getTaxpayerData(final String taxNumber, final boolean cached);

}
