package net.norvoto.ws.nav.onlineinvoice.structure;

/**
 * A kéréseket küldő számlázó program adatai.
 */
public class Software {

	/** A szoftver 18 karakteres azonosítója. */
	public String softwareId;
	/** A szoftver neve. */
	public String softwareName;
	/** Helyi szoftver (true) vagy online szolgáltatás. */
	public boolean localSoftware = true;
	/** A szoftver fő verziója. */
	public String softwareMainVersion;
	/** A fejlesztő neve. */
	public String softwareDevName;
	/** A fejlesztő elérhetősége (e-mail cím). */
	public String softwareDevContact;
	/** A fejlesztő országkódja. */
	public String softwareDevCountryCode;
	/** A fejlesztő adószáma (8 jegy). */
	public String softwareDevTaxnumber;

}
