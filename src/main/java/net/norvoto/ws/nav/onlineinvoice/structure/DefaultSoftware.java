package net.norvoto.ws.nav.onlineinvoice.structure;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.system.Info;

/**
 * A futó program saját adatai szoftveradatként.
 */
public class DefaultSoftware extends Software {

	public DefaultSoftware() {
		// Only the digits of the developer's tax number are used; the first 8 form the taxpayer id.
		String devTaxNumber = StringUtils.nullSafe(Info.getInstance().getContactVatNumber()).replaceAll("[^0-9]", "");
		if (devTaxNumber.length() >= 8) {
			softwareDevTaxnumber = devTaxNumber.substring(0, 8);
		}
		// The id is 18 characters of [0-9A-Z-]: "HU", the developer's taxpayer id and the program
		// name, filled up with zeros or cut to length.
		String id = "HU" + StringUtils.nullSafe(softwareDevTaxnumber) + "-"
				+ StringUtils.nullSafe(Info.getInstance().getStandardName()).toUpperCase().replaceAll("[^0-9A-Z]", "");
		while (id.length() < 18) {
			id += "0";
		}
		softwareId = id.substring(0, 18);
		softwareName = Info.getInstance().getName();
		localSoftware = true;
		softwareMainVersion = String.valueOf(Info.getInstance().getMainVersion());
		softwareDevName = Info.getInstance().getContactName();
		softwareDevContact = Info.getInstance().getContactEmail();
		softwareDevCountryCode = "HU";
	}

}
