/*
 * Loads a fixed set of 32 string fields from the application Settings store and writes them back
 * to it. Each field uses its own key, "PTGSZLA." followed by the field name. load() works out
 * fallback values from the dateline city and the stored Company, then reads each key using one of
 * those fallbacks or "" as its default. The getters and setters let callers read and edit the
 * values in memory. save() writes every field back under the same key. Values therefore survive
 * between sessions only if load(), then edits, then save() are called in that order.
 */
package net.norvoto.ws.invoice.surface.nav;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.system.Settings;

/**
 * Has no constructor and no field initialisers, so every field is null until load() runs; calling
 * save() on a fresh instance passes those nulls to Settings.set.
 */
public class PTGSZLAHData {
	/**
	 * The four bevallo fields are the only ones whose defaults come from the Company record; the
	 * name and tax number use it, while the Ugyintezo and Telefon fields default to "".
	 */
	private String bevalloNev;
	private String bevalloAdoszam;
	private String bevalloUgyintezo;
	private String bevalloTelefon;

	/**
	 * The nine szekhely fields mirror the levelezes and penzatvetel address fields one for one.
	 * Only Iranyitoszam and Varos get non-empty defaults, both taken from the dateline city.
	 */
	private String szekhelyIranyitoszam;
	private String szekhelyVaros;
	private String szekhelyKozteruletNeve;
	private String szekhelyKozteruletJellege;
	private String szekhelyHazszam;
	private String szekhelyEpulet;
	private String szekhelyLepcsohaz;
	private String szekhelyEmelet;
	private String szekhelyAjto;

	/**
	 * These use the same defaults as the szekhely group, so on first load both groups show the
	 * same postcode and city until one is edited and saved.
	 */
	private String levelezesIranyitoszam;
	private String levelezesVaros;
	private String levelezesKozteruletNeve;
	private String levelezesKozteruletJellege;
	private String levelezesHazszam;
	private String levelezesEpulet;
	private String levelezesLepcsohaz;
	private String levelezesEmelet;
	private String levelezesAjto;

	/**
	 * Ten fields, one more than the other address groups because of UzletNeve, which defaults to
	 * "".
	 */
	private String penzatvetelUzletNeve;
	private String penzatvetelIranyitoszam;
	private String penzatvetelVaros;
	private String penzatvetelKozteruletNeve;
	private String penzatvetelKozteruletJellege;
	private String penzatvetelHazszam;
	private String penzatvetelEpulet;
	private String penzatvetelLepcsohaz;
	private String penzatvetelEmelet;
	private String penzatvetelAjto;

	/**
	 * Builds the defaults first and only then reads Settings. A key that has already been saved
	 * wins over the default, so later changes to the company data or the dateline city only reach
	 * keys that were never stored.
	 */
	public void load() {
		String varosNev = GeneralSettings.getDatelineCity();
		// City.findForName returns null when no city matches the configured name, and that case is
		// handled just below.
		City varos = City.findForName(varosNev);

		// When the city is found, its stored name replaces the configured text. When it is not
		// found, both the city and the postcode fall back to "" rather than to the raw setting, so
		// an unmatched name never becomes a default.
		varosNev = (varos == null ? "" : varos.getCityName());
		String postCode = (varos == null ? "" : varos.getPostcode());

		// A new Company is loaded on every call, even though its values matter only for keys that
		// are still unset.
		Company company = new Company();
		company.load();

		String taxNumber = company.getVatNumber();
		// Trims the VAT number, then removes every hyphen. For example, " 12345678-2-42 " becomes
		// "12345678242". Spaces inside the number are kept, and a null becomes "".
		taxNumber = (taxNumber == null ? "" : taxNumber.trim().replaceAll("-", ""));

		String companyName = company.getName();
		// Ensures the default passed to Settings for the name is never null.
		companyName = (companyName == null ? "" : companyName);

		// Each key is "PTGSZLA." plus the exact field name. save() uses the same literals, so
		// renaming a key in only one of the two methods makes the value stop round-tripping.
		bevalloNev = Settings.getInstance().get("PTGSZLA.bevalloNev", companyName);
		bevalloAdoszam = Settings.getInstance().get("PTGSZLA.bevalloAdoszam", taxNumber);
		bevalloUgyintezo = Settings.getInstance().get("PTGSZLA.bevalloUgyintezo", "");
		bevalloTelefon = Settings.getInstance().get("PTGSZLA.bevalloTelefon", "");
		// postCode and varosNev are reused as defaults for all three Iranyitoszam and Varos
		// fields, in the szekhely, levelezes and penzatvetel groups.
		szekhelyIranyitoszam = Settings.getInstance().get("PTGSZLA.szekhelyIranyitoszam", postCode);
		szekhelyVaros = Settings.getInstance().get("PTGSZLA.szekhelyVaros", varosNev);
		szekhelyKozteruletNeve = Settings.getInstance().get("PTGSZLA.szekhelyKozteruletNeve", "");
		szekhelyKozteruletJellege = Settings.getInstance().get("PTGSZLA.szekhelyKozteruletJellege", "");
		szekhelyHazszam = Settings.getInstance().get("PTGSZLA.szekhelyHazszam", "");
		szekhelyEpulet = Settings.getInstance().get("PTGSZLA.szekhelyEpulet", "");
		szekhelyLepcsohaz = Settings.getInstance().get("PTGSZLA.szekhelyLepcsohaz", "");
		szekhelyEmelet = Settings.getInstance().get("PTGSZLA.szekhelyEmelet", "");
		szekhelyAjto = Settings.getInstance().get("PTGSZLA.szekhelyAjto", "");
		levelezesIranyitoszam = Settings.getInstance().get("PTGSZLA.levelezesIranyitoszam", postCode);
		levelezesVaros = Settings.getInstance().get("PTGSZLA.levelezesVaros", varosNev);
		levelezesKozteruletNeve = Settings.getInstance().get("PTGSZLA.levelezesKozteruletNeve", "");
		levelezesKozteruletJellege = Settings.getInstance().get("PTGSZLA.levelezesKozteruletJellege", "");
		levelezesHazszam = Settings.getInstance().get("PTGSZLA.levelezesHazszam", "");
		levelezesEpulet = Settings.getInstance().get("PTGSZLA.levelezesEpulet", "");
		levelezesLepcsohaz = Settings.getInstance().get("PTGSZLA.levelezesLepcsohaz", "");
		levelezesEmelet = Settings.getInstance().get("PTGSZLA.levelezesEmelet", "");
		levelezesAjto = Settings.getInstance().get("PTGSZLA.levelezesAjto", "");
		penzatvetelUzletNeve = Settings.getInstance().get("PTGSZLA.penzatvetelUzletNeve", "");
		penzatvetelIranyitoszam = Settings.getInstance().get("PTGSZLA.penzatvetelIranyitoszam", postCode);
		penzatvetelVaros = Settings.getInstance().get("PTGSZLA.penzatvetelVaros", varosNev);
		penzatvetelKozteruletNeve = Settings.getInstance().get("PTGSZLA.penzatvetelKozteruletNeve", "");
		penzatvetelKozteruletJellege = Settings.getInstance().get("PTGSZLA.penzatvetelKozteruletJellege", "");
		penzatvetelHazszam = Settings.getInstance().get("PTGSZLA.penzatvetelHazszam", "");
		penzatvetelEpulet = Settings.getInstance().get("PTGSZLA.penzatvetelEpulet", "");
		penzatvetelLepcsohaz = Settings.getInstance().get("PTGSZLA.penzatvetelLepcsohaz", "");
		penzatvetelEmelet = Settings.getInstance().get("PTGSZLA.penzatvetelEmelet", "");
		penzatvetelAjto = Settings.getInstance().get("PTGSZLA.penzatvetelAjto", "");
	}

	/**
	 * Writes all 32 fields unconditionally, including ones that still hold only their computed
	 * defaults. After the first save, those defaults are stored and load() no longer recomputes
	 * them.
	 */
	public void save() {
		// The key order here follows load() exactly, which makes it easy to check that each field
		// has a matching read and write.
		Settings.getInstance().set("PTGSZLA.bevalloNev", bevalloNev);
		Settings.getInstance().set("PTGSZLA.bevalloAdoszam", bevalloAdoszam);
		Settings.getInstance().set("PTGSZLA.bevalloUgyintezo", bevalloUgyintezo);
		Settings.getInstance().set("PTGSZLA.bevalloTelefon", bevalloTelefon);
		Settings.getInstance().set("PTGSZLA.szekhelyIranyitoszam", szekhelyIranyitoszam);
		Settings.getInstance().set("PTGSZLA.szekhelyVaros", szekhelyVaros);
		Settings.getInstance().set("PTGSZLA.szekhelyKozteruletNeve", szekhelyKozteruletNeve);
		Settings.getInstance().set("PTGSZLA.szekhelyKozteruletJellege", szekhelyKozteruletJellege);
		Settings.getInstance().set("PTGSZLA.szekhelyHazszam", szekhelyHazszam);
		Settings.getInstance().set("PTGSZLA.szekhelyEpulet", szekhelyEpulet);
		Settings.getInstance().set("PTGSZLA.szekhelyLepcsohaz", szekhelyLepcsohaz);
		Settings.getInstance().set("PTGSZLA.szekhelyEmelet", szekhelyEmelet);
		Settings.getInstance().set("PTGSZLA.szekhelyAjto", szekhelyAjto);
		Settings.getInstance().set("PTGSZLA.levelezesIranyitoszam", levelezesIranyitoszam);
		Settings.getInstance().set("PTGSZLA.levelezesVaros", levelezesVaros);
		Settings.getInstance().set("PTGSZLA.levelezesKozteruletNeve", levelezesKozteruletNeve);
		Settings.getInstance().set("PTGSZLA.levelezesKozteruletJellege", levelezesKozteruletJellege);
		Settings.getInstance().set("PTGSZLA.levelezesHazszam", levelezesHazszam);
		Settings.getInstance().set("PTGSZLA.levelezesEpulet", levelezesEpulet);
		Settings.getInstance().set("PTGSZLA.levelezesLepcsohaz", levelezesLepcsohaz);
		Settings.getInstance().set("PTGSZLA.levelezesEmelet", levelezesEmelet);
		Settings.getInstance().set("PTGSZLA.levelezesAjto", levelezesAjto);
		Settings.getInstance().set("PTGSZLA.penzatvetelUzletNeve", penzatvetelUzletNeve);
		Settings.getInstance().set("PTGSZLA.penzatvetelIranyitoszam", penzatvetelIranyitoszam);
		Settings.getInstance().set("PTGSZLA.penzatvetelVaros", penzatvetelVaros);
		Settings.getInstance().set("PTGSZLA.penzatvetelKozteruletNeve", penzatvetelKozteruletNeve);
		Settings.getInstance().set("PTGSZLA.penzatvetelKozteruletJellege", penzatvetelKozteruletJellege);
		Settings.getInstance().set("PTGSZLA.penzatvetelHazszam", penzatvetelHazszam);
		Settings.getInstance().set("PTGSZLA.penzatvetelEpulet", penzatvetelEpulet);
		Settings.getInstance().set("PTGSZLA.penzatvetelLepcsohaz", penzatvetelLepcsohaz);
		Settings.getInstance().set("PTGSZLA.penzatvetelEmelet", penzatvetelEmelet);
		Settings.getInstance().set("PTGSZLA.penzatvetelAjto", penzatvetelAjto);
	}

	/**
	 * The accessors store and return values without checking or trimming them. Whatever a caller
	 * sets, null included, is what the next save() writes.
	 */
	public String getPenzatvetelUzletNeve() {
		return penzatvetelUzletNeve;
	}

	public void setPenzatvetelUzletNeve(String penzatvetelUzletNeve) {
		this.penzatvetelUzletNeve = penzatvetelUzletNeve;
	}

	public String getPenzatvetelIranyitoszam() {
		return penzatvetelIranyitoszam;
	}

	public void setPenzatvetelIranyitoszam(String penzatvetelIranyitoszam) {
		this.penzatvetelIranyitoszam = penzatvetelIranyitoszam;
	}

	public String getPenzatvetelVaros() {
		return penzatvetelVaros;
	}

	public void setPenzatvetelVaros(String penzatvetelVaros) {
		this.penzatvetelVaros = penzatvetelVaros;
	}

	public String getPenzatvetelKozteruletNeve() {
		return penzatvetelKozteruletNeve;
	}

	public void setPenzatvetelKozteruletNeve(String penzatvetelKozteruletNeve) {
		this.penzatvetelKozteruletNeve = penzatvetelKozteruletNeve;
	}

	public String getPenzatvetelKozteruletJellege() {
		return penzatvetelKozteruletJellege;
	}

	public void setPenzatvetelKozteruletJellege(String penzatvetelKozteruletJellege) {
		this.penzatvetelKozteruletJellege = penzatvetelKozteruletJellege;
	}

	public String getPenzatvetelHazszam() {
		return penzatvetelHazszam;
	}

	public void setPenzatvetelHazszam(String penzatvetelHazszam) {
		this.penzatvetelHazszam = penzatvetelHazszam;
	}

	public String getPenzatvetelEpulet() {
		return penzatvetelEpulet;
	}

	public void setPenzatvetelEpulet(String penzatvetelEpulet) {
		this.penzatvetelEpulet = penzatvetelEpulet;
	}

	public String getPenzatvetelLepcsohaz() {
		return penzatvetelLepcsohaz;
	}

	public void setPenzatvetelLepcsohaz(String penzatvetelLepcsohaz) {
		this.penzatvetelLepcsohaz = penzatvetelLepcsohaz;
	}

	public String getPenzatvetelEmelet() {
		return penzatvetelEmelet;
	}

	public void setPenzatvetelEmelet(String penzatvetelEmelet) {
		this.penzatvetelEmelet = penzatvetelEmelet;
	}

	public String getPenzatvetelAjto() {
		return penzatvetelAjto;
	}

	public void setPenzatvetelAjto(String penzatvetelAjto) {
		this.penzatvetelAjto = penzatvetelAjto;
	}

	/**
	 * The bevallo setters can override the company name and the de-hyphenated tax number that
	 * load() used as defaults.
	 */
	public String getBevalloNev() {
		return bevalloNev;
	}

	public void setBevalloNev(String bevalloNev) {
		this.bevalloNev = bevalloNev;
	}

	public String getBevalloAdoszam() {
		return bevalloAdoszam;
	}

	public void setBevalloAdoszam(String bevalloAdoszam) {
		this.bevalloAdoszam = bevalloAdoszam;
	}

	public String getBevalloUgyintezo() {
		return bevalloUgyintezo;
	}

	public void setBevalloUgyintezo(String bevalloUgyintezo) {
		this.bevalloUgyintezo = bevalloUgyintezo;
	}

	public String getBevalloTelefon() {
		return bevalloTelefon;
	}

	public void setBevalloTelefon(String bevalloTelefon) {
		this.bevalloTelefon = bevalloTelefon;
	}

	/**
	 * The szekhely accessors change only this group; the levelezes and penzatvetel fields that
	 * started from the same defaults keep their own values.
	 */
	public String getSzekhelyIranyitoszam() {
		return szekhelyIranyitoszam;
	}

	public void setSzekhelyIranyitoszam(String szekhelyIranyitoszam) {
		this.szekhelyIranyitoszam = szekhelyIranyitoszam;
	}

	public String getSzekhelyVaros() {
		return szekhelyVaros;
	}

	public void setSzekhelyVaros(String szekhelyVaros) {
		this.szekhelyVaros = szekhelyVaros;
	}

	public String getSzekhelyKozteruletNeve() {
		return szekhelyKozteruletNeve;
	}

	public void setSzekhelyKozteruletNeve(String szekhelyKozteruletNeve) {
		this.szekhelyKozteruletNeve = szekhelyKozteruletNeve;
	}

	public String getSzekhelyKozteruletJellege() {
		return szekhelyKozteruletJellege;
	}

	public void setSzekhelyKozteruletJellege(String szekhelyKozteruletJellege) {
		this.szekhelyKozteruletJellege = szekhelyKozteruletJellege;
	}

	public String getSzekhelyHazszam() {
		return szekhelyHazszam;
	}

	public void setSzekhelyHazszam(String szekhelyHazszam) {
		this.szekhelyHazszam = szekhelyHazszam;
	}

	public String getSzekhelyEpulet() {
		return szekhelyEpulet;
	}

	public void setSzekhelyEpulet(String szekhelyEpulet) {
		this.szekhelyEpulet = szekhelyEpulet;
	}

	public String getSzekhelyLepcsohaz() {
		return szekhelyLepcsohaz;
	}

	public void setSzekhelyLepcsohaz(String szekhelyLepcsohaz) {
		this.szekhelyLepcsohaz = szekhelyLepcsohaz;
	}

	public String getSzekhelyEmelet() {
		return szekhelyEmelet;
	}

	public void setSzekhelyEmelet(String szekhelyEmelet) {
		this.szekhelyEmelet = szekhelyEmelet;
	}

	public String getSzekhelyAjto() {
		return szekhelyAjto;
	}

	public void setSzekhelyAjto(String szekhelyAjto) {
		this.szekhelyAjto = szekhelyAjto;
	}

	/**
	 * The last group of accessors, for the levelezes fields, which load() and save() persist under
	 * matching "PTGSZLA.levelezes..." keys.
	 */
	public String getLevelezesIranyitoszam() {
		return levelezesIranyitoszam;
	}

	public void setLevelezesIranyitoszam(String levelezesIranyitoszam) {
		this.levelezesIranyitoszam = levelezesIranyitoszam;
	}

	public String getLevelezesVaros() {
		return levelezesVaros;
	}

	public void setLevelezesVaros(String levelezesVaros) {
		this.levelezesVaros = levelezesVaros;
	}

	public String getLevelezesKozteruletNeve() {
		return levelezesKozteruletNeve;
	}

	public void setLevelezesKozteruletNeve(String levelezesKozteruletNeve) {
		this.levelezesKozteruletNeve = levelezesKozteruletNeve;
	}

	public String getLevelezesKozteruletJellege() {
		return levelezesKozteruletJellege;
	}

	public void setLevelezesKozteruletJellege(String levelezesKozteruletJellege) {
		this.levelezesKozteruletJellege = levelezesKozteruletJellege;
	}

	public String getLevelezesHazszam() {
		return levelezesHazszam;
	}

	public void setLevelezesHazszam(String levelezesHazszam) {
		this.levelezesHazszam = levelezesHazszam;
	}

	public String getLevelezesEpulet() {
		return levelezesEpulet;
	}

	public void setLevelezesEpulet(String levelezesEpulet) {
		this.levelezesEpulet = levelezesEpulet;
	}

	public String getLevelezesLepcsohaz() {
		return levelezesLepcsohaz;
	}

	public void setLevelezesLepcsohaz(String levelezesLepcsohaz) {
		this.levelezesLepcsohaz = levelezesLepcsohaz;
	}

	public String getLevelezesEmelet() {
		return levelezesEmelet;
	}

	public void setLevelezesEmelet(String levelezesEmelet) {
		this.levelezesEmelet = levelezesEmelet;
	}

	public String getLevelezesAjto() {
		return levelezesAjto;
	}

	public void setLevelezesAjto(String levelezesAjto) {
		this.levelezesAjto = levelezesAjto;
	}

}
