/*
 * Holds the settings of one objection-printout variant as public fields, persisted in the database
 * settings store. Every key is "printout.objection." + subKey + a suffix. load reads each field
 * with a default, and store writes the same fields back under the same keys. The two key lists
 * must stay in step, or a stored value would be read from a different key. Callers edit the fields
 * directly and call store to persist them; ObjectionPDFPrintout calls load in its constructor and
 * on setup change.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;

public class ObjectionSettings {
	/**
	 * Ends with a dot, so subKey is appended directly: subKey "a" gives keys like
	 * "printout.objection.a.copies".
	 */
	public static final String KEY = "printout.objection.";
	
	/**
	 * Identifies the variant; it is fixed at construction and forms part of every key.
	 */
	public final String subKey;
	
	public int masolatok;
	public boolean sorszamozas;
	public boolean automatikusSorszam;
	public String sorszamMentesKulcs;
	public String sorszamElotag;
	/**
	 * Defaults to 1 and is persisted under ".nextId" together with the prefix, which defaults to
	 * "JK".
	 */
	public int kovetkezoSorszam;
	public String foSzoveg;
	public String labjegyzet;
	public boolean fejlecLogo;
	
	/**
	 * These fields hold key strings, each empty by default.
	 */
	public String felvetelDatumaKulcs;
	public String fogyasztoNeveKulcs;
	public String fogyasztoCimeKulcs;
	public String termekNevKulcs;
	public String termekVetelarKulcs;
	public String teljesitesDatumKulcs;
	public String hibajelentesDatumKulcs;
	public String hibaLeirasKulcs;
	public String fogyasztoJogKulcs;
	public String rendezesModjaKulcs;
	public String termekazonositoAdatokKulcs;
	public String termekAtvetelDatumKulcs;
	public String termekAtadasDatumKulcs;
	public String javitatlanIgenyKulcs;
	public String cseretermekKiadasaKulcs;
	
	public ObjectionSettings(String subKey) {
		this.subKey = subKey;
	}

	/**
	 * Overwrites every field except subKey on each call, so any unsaved field edits are lost.
	 * Defaults are 2 copies, numbering and auto-numbering off, header logo on and the default
	 * texts from ObjectionDefaultTexts.
	 */
	public void load() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		masolatok = settings.get(KEY + subKey + ".copies", 2);
		sorszamozas = settings.get(KEY + subKey + ".numbering", false);
		automatikusSorszam = settings.get(KEY + subKey + ".autoNumbering", false);
		sorszamElotag = settings.get(KEY + subKey + ".idPrefix", "JK");
		kovetkezoSorszam = settings.get(KEY + subKey + ".nextId", 1);
		sorszamMentesKulcs = settings.get(KEY + subKey + ".saveId.key", "");
		foSzoveg = settings.get(KEY + subKey + ".mainNotes", ObjectionDefaultTexts.getDefaultMainNotes());
		labjegyzet = settings.get(KEY + subKey + ".footerNotes", ObjectionDefaultTexts.getDefaultFooterNotes());
		fejlecLogo = settings.get(KEY + subKey + ".headerLogo", true);
		felvetelDatumaKulcs = settings.get(KEY + subKey + ".registrationDate.key", "");
		fogyasztoNeveKulcs = settings.get(KEY + subKey + ".customerName.key", "");
		fogyasztoCimeKulcs = settings.get(KEY + subKey + ".customerAddress.key", "");
		termekNevKulcs = settings.get(KEY + subKey + ".productName.key", "");
		termekVetelarKulcs = settings.get(KEY + subKey + ".productPrice.key", "");
		teljesitesDatumKulcs = settings.get(KEY + subKey + ".deliveryDate.key", "");
		hibajelentesDatumKulcs = settings.get(KEY + subKey + ".reportDate.key", "");
		hibaLeirasKulcs = settings.get(KEY + subKey + ".errorDescription.key", "");
		fogyasztoJogKulcs = settings.get(KEY + subKey + ".consumerLaw.key", "");
		rendezesModjaKulcs = settings.get(KEY + subKey + ".resolutionMode.key", "");
		termekazonositoAdatokKulcs = settings.get(KEY + subKey + ".productIdentifiers.key", "");
		termekAtvetelDatumKulcs = settings.get(KEY + subKey + ".productTakeOverDate.key", "");
		termekAtadasDatumKulcs = settings.get(KEY + subKey + ".productHandoverDate.key", "");
		javitatlanIgenyKulcs = settings.get(KEY + subKey + ".unrepairedNeed.key", "");
		cseretermekKiadasaKulcs = settings.get(KEY + subKey + ".exchangeProductRelease.key", "");
	}
	
	/**
	 * Writes each field loaded above back under its identical key.
	 */
	public void store() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		settings.set(KEY + subKey + ".copies", masolatok);
		settings.set(KEY + subKey + ".numbering", sorszamozas);
		settings.set(KEY + subKey + ".autoNumbering", automatikusSorszam);
		settings.set(KEY + subKey + ".idPrefix", sorszamElotag);
		settings.set(KEY + subKey + ".nextId", kovetkezoSorszam);
		settings.set(KEY + subKey + ".saveId.key", sorszamMentesKulcs);
		settings.set(KEY + subKey + ".mainNotes", foSzoveg);
		settings.set(KEY + subKey + ".footerNotes", labjegyzet);
		settings.set(KEY + subKey + ".headerLogo", fejlecLogo);
		settings.set(KEY + subKey + ".registrationDate.key", felvetelDatumaKulcs);
		settings.set(KEY + subKey + ".customerName.key", fogyasztoNeveKulcs);
		settings.set(KEY + subKey + ".customerAddress.key", fogyasztoCimeKulcs);
		settings.set(KEY + subKey + ".productName.key", termekNevKulcs);
		settings.set(KEY + subKey + ".productPrice.key", termekVetelarKulcs);
		settings.set(KEY + subKey + ".deliveryDate.key", teljesitesDatumKulcs);
		settings.set(KEY + subKey + ".reportDate.key", hibajelentesDatumKulcs);
		settings.set(KEY + subKey + ".errorDescription.key", hibaLeirasKulcs);
		settings.set(KEY + subKey + ".consumerLaw.key", fogyasztoJogKulcs);
		settings.set(KEY + subKey + ".resolutionMode.key", rendezesModjaKulcs);
		settings.set(KEY + subKey + ".productIdentifiers.key", termekazonositoAdatokKulcs);
		settings.set(KEY + subKey + ".productTakeOverDate.key", termekAtvetelDatumKulcs);
		settings.set(KEY + subKey + ".productHandoverDate.key", termekAtadasDatumKulcs);
		settings.set(KEY + subKey + ".unrepairedNeed.key", javitatlanIgenyKulcs);
		settings.set(KEY + subKey + ".exchangeProductRelease.key", cseretermekKiadasaKulcs);
	}
}
