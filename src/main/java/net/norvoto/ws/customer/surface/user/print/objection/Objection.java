/*
 * Plain mutable record for one objection protocol, with public fields and no behaviour.
 * ObjectionFiller.fill writes every field except elutasitasIndoka.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.math.BigDecimal;
import java.util.Date;

public class Objection {

	public String jegyzokonyvSorszam;
	public String fogyasztoNev;
	public String fogyasztoCim;
	public String termekMegnevezes;
	public BigDecimal termekVetelar;
	public Date teljesitesIdo;
	public Date bejelentesIdo;
	public String hibaLeiras;
	public String fogyasztoiJog;
	public String rendezesModja;
	public String elutasitasIndoka;
	public String beazonositasiAdatok;
	public Date vallalkozasAtvetelIdo;
	public Date fogyasztoAtveteliIdo;
	public Date felveteliIdo;
	/**
	 * Boxed so it can stay null when neither a mapped field nor the extended filler gives a
	 * recognised yes/no value.
	 */
	public Boolean javitatlanIgeny;
	public String cseretermekKiadasa;

}
