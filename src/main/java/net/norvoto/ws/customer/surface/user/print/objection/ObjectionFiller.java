/*
 * Fills an Objection from settings, the context customer and field values mapped by keys in
 * ObjectionSettings. fill first sets defaults (numbering, current dates, customer name and
 * address), then overrides them with mapped field values, and finally runs the optional extended
 * filler. setObjects and the provider must be set before fill. After printing, store() writes the
 * automatic sequence number into its mapped field and advances the saved counter, reloading
 * settings by the key given at construction.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.format.Format;

public class ObjectionFiller {

	/**
	 * Ha extra mező(k) kitöltése szükséges, akkor ezen a változón keresztül
	 * egészíthető ki a fill() metódus.
	 */
	private ObjectionFillerInterface extendedFiller;

	private ObjectionFields fieldsProvider;
	private Customer customer;
	/**
	 * Settings key used only by store() and isIdFilled() to load their own ObjectionSettings. fill
	 * uses the settings passed to it.
	 */
	private final String key;

	public ObjectionFiller(String key, ObjectionFillerInterface extendedFiller, ObjectionFields fields) {
		this(key, fields);
		this.extendedFiller = extendedFiller;
	}

	public ObjectionFiller(String key, ObjectionFields fields) {
		fieldsProvider = fields;
		this.key = key;
	}

	/**
	 * A null provider turns off mapped values in fill, makes store() do nothing and makes
	 * isIdFilled() return false.
	 */
	public void setFieldsProvider(ObjectionFields fieldsProvider) {
		this.fieldsProvider = fieldsProvider;
	}

	/**
	 * Keeps the first Customer only. The objects are not forwarded to the fields provider or the
	 * extended filler, which need their own setObjects calls.
	 */
	public void setObjects(Collection<AbstractDatabaseObject> objects) {
		for(AbstractDatabaseObject o : objects) {
			if(o instanceof Customer) {
				this.customer = (Customer) o;
				return;
			}
		}
	}

	public void fill(Objection objection, ObjectionSettings settings) {
		// With numbering off the number is null. With automatic numbering it is prefix plus
		// counter, for example "J-" and 42 give "J-42". With manual numbering the existing value
		// is kept.
		if(settings.sorszamozas == false) {
			objection.jegyzokonyvSorszam = null;
		}
		else {
			if(settings.automatikusSorszam == true) {
				objection.jegyzokonyvSorszam = settings.sorszamElotag + settings.kovetkezoSorszam;
			}
		}

		// Both dates default to now and are replaced only when a mapped field gives a usable date.
		objection.felveteliIdo = new Date();
		objection.bejelentesIdo = new Date();

		if(customer != null) {
			objection.fogyasztoNev = customer.getName();
			objection.fogyasztoCim = customer.getAddress();
		}

		if(fieldsProvider != null) {

			// Fetched once so that every lookup below reads the same list.
			List<ObjectionField> fields = fieldsProvider.getFields();

			// A non-empty mapped field replaces the number chosen above, whatever the numbering
			// mode.
			objection.jegyzokonyvSorszam = getStringValueForKey(fields, settings.sorszamMentesKulcs, objection.jegyzokonyvSorszam);
			objection.felveteliIdo = getDateValueForKey(fields, settings.felvetelDatumaKulcs, objection.felveteliIdo);
			objection.fogyasztoNev = getStringValueForKey(fields, settings.fogyasztoNeveKulcs, objection.fogyasztoNev);
			objection.fogyasztoCim = getStringValueForKey(fields, settings.fogyasztoCimeKulcs, objection.fogyasztoCim);
			objection.termekMegnevezes = getStringValueForKey(fields, settings.termekNevKulcs, objection.termekMegnevezes);
			objection.termekVetelar = getBigDecimalValueForKey(fields, settings.termekVetelarKulcs, objection.termekVetelar);
			objection.teljesitesIdo = getDateValueForKey(fields, settings.teljesitesDatumKulcs, objection.teljesitesIdo);
			objection.bejelentesIdo = getDateValueForKey(fields, settings.hibajelentesDatumKulcs, objection.bejelentesIdo);
			objection.hibaLeiras = getStringValueForKey(fields, settings.hibaLeirasKulcs, objection.hibaLeiras);
			objection.fogyasztoiJog = getStringValueForKey(fields, settings.fogyasztoJogKulcs, objection.fogyasztoiJog);
			objection.rendezesModja = getStringValueForKey(fields, settings.rendezesModjaKulcs, objection.rendezesModja);
			objection.beazonositasiAdatok = getStringValueForKey(fields, settings.termekazonositoAdatokKulcs, objection.beazonositasiAdatok);
			objection.vallalkozasAtvetelIdo = getDateValueForKey(fields, settings.termekAtvetelDatumKulcs, objection.vallalkozasAtvetelIdo);
			objection.fogyasztoAtveteliIdo = getDateValueForKey(fields, settings.termekAtadasDatumKulcs, objection.fogyasztoAtveteliIdo);
			objection.javitatlanIgeny = getBooleanValueForKey(fields, settings.javitatlanIgenyKulcs, objection.javitatlanIgeny);
			objection.cseretermekKiadasa = getStringValueForKey(fields, settings.cseretermekKiadasaKulcs, objection.cseretermekKiadasa);
		}

		if(extendedFiller != null) {
			extendedFiller.fill(objection);
		}

	}


	/**
	 * An empty string counts as missing, so the default is kept.
	 */
	private String getStringValueForKey(List<ObjectionField> fields, String key, String defaultValue) {

		ObjectionField field = getFieldForKey(fields, key);

		if(field == null || StringUtils.isNullOrEmpty(field.getStringValue()))
			return defaultValue;

		return field.getStringValue();
	}

	/**
	 * A Date is returned as is. A String is parsed with the application date format. A failed
	 * parse, a null value or any other type keeps the default.
	 */
	private Date getDateValueForKey(List<ObjectionField> fields, String key, Date defaultValue) {

		ObjectionField field = getFieldForKey(fields, key);

		if(field == null)
			return defaultValue;


		Object value = field.getValue();

		if(value instanceof Date)
			return (Date) value;

		if(value instanceof String) {
			try {
				return Format.getDateFormat().parse((String) value);
			}
			catch(ParseException e) {}
		}

		return defaultValue;
	}

	/**
	 * A Number is true only when its int value is 1, so 1.7 is true and 2 is false. Strings match
	 * case-insensitively: 1/true/igen/igaz give true and 0/false/nem/hamis give false. Anything
	 * else keeps the default.
	 */
	private Boolean getBooleanValueForKey(List<ObjectionField> fields, String key, Boolean defaultValue) {

		ObjectionField field = getFieldForKey(fields, key);

		if(field == null)
			return defaultValue;

		Object value = field.getValue();

		if(value instanceof Boolean)
			return (Boolean) value;

		if(value instanceof Number)
			return ((Number) value).intValue() == 1;

		if(value instanceof String) {
			String str = ((String) value);
			if(str.equalsIgnoreCase("1")
					|| str.equalsIgnoreCase("true")
					|| str.equalsIgnoreCase("igen")
					|| str.equalsIgnoreCase("igaz"))
				return Boolean.TRUE;

			if(str.equalsIgnoreCase("0")
					|| str.equalsIgnoreCase("false")
					|| str.equalsIgnoreCase("nem")
					|| str.equalsIgnoreCase("hamis"))
				return Boolean.FALSE;
		}

		return defaultValue;
	}

	/**
	 * Other Numbers go through double, so Integer 5 becomes 5.0 and very large longs can lose
	 * digits. A String such as "12,5" or "1 000" fails to parse and keeps the default.
	 */
	private BigDecimal getBigDecimalValueForKey(List<ObjectionField> fields, String key, BigDecimal defaultValue) {

		ObjectionField field = getFieldForKey(fields, key);

		if(field == null)
			return defaultValue;

		Object value = field.getValue();

		if(value instanceof BigDecimal)
			return (BigDecimal) value;

		if(value instanceof Number)
			return BigDecimal.valueOf(((Number) value).doubleValue());

		if(value instanceof String) {
			try {
				return new BigDecimal(((String) value));
			}
			catch(Exception e) {}
		}

		return defaultValue;
	}

	/**
	 * A null key means the setting maps no field. For duplicate keys the first match wins.
	 */
	private ObjectionField getFieldForKey(List<ObjectionField> fields, String key) {
		if(key == null)
			return null;

		for(ObjectionField field : fields) {
			if(Objects.equals(field.getKey(), key)) {
				return field;
			}
		}

		return null;
	}

	/**
	 * Sorszám mentése.
	 */
	public void store() {

		if(fieldsProvider == null)
			return;

		// Reloaded from storage so the counter incremented and saved below is the stored one, not
		// a copy held by the caller.
		ObjectionSettings objectionSettings = new ObjectionSettings(key);
		objectionSettings.load();
		
		if(objectionSettings.automatikusSorszam == true) {

			// Fetches a new list. For ObjectionCustomerFields this rereads the record, so the
			// value is set and stored on the fresh field.
			ObjectionField idField = getFieldForKey(fieldsProvider.getFields(), objectionSettings.sorszamMentesKulcs);

			if(idField != null) {
				idField.setStringValue(objectionSettings.sorszamElotag + objectionSettings.kovetkezoSorszam);
				idField.store();
			}

			// The counter advances even when no field is mapped. For example, counter 42 writes
			// "J-42" and saves 43.
			objectionSettings.kovetkezoSorszam++;
			objectionSettings.store();
		}
	}

	/**
	 * Igaz, ha a sorszám mentésére beállított mező létezik és ki van töltve.
	 * @return Szerepel-e sorszám a ObjectionField-ben
	 */
	public boolean isIdFilled() {
		if(fieldsProvider == null) return false;

		ObjectionSettings settings = new ObjectionSettings(key);
		settings.load();

		// Checks stringValue, so a field with a value but an empty display string counts as not
		// filled.
		ObjectionField field = getFieldForKey(fieldsProvider.getFields(), settings.sorszamMentesKulcs);

		return field != null && !StringUtils.isNullOrEmpty(field.stringValue);
	}
}
