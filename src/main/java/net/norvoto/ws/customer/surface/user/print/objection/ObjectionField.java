/*
 * Abstract field with a key, a display name, a typed value and a display string. Subclasses decide
 * how store() persists the value. Fields sort by name with the default-locale Collator, and
 * toString returns the name, which combo boxes display.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.text.Collator;

public abstract class ObjectionField implements Comparable<ObjectionField> {

	/**
	 * Blank choice with empty key and name, null value and null string. Its store does nothing.
	 */
	public static ObjectionField EMPTY_FIELD = new ObjectionField("", "", null) {
		@Override public void store() {}
	};

	private final String key;
	private final String name;

	/**
	 * Kept apart from stringValue so that typed readers (dates, numbers, booleans) can use the raw
	 * object while display and emptiness checks use the text.
	 */
	protected Object value;
	protected String stringValue;

	public ObjectionField(String key, String name, Object value, String stringValue) {
		this.key = key;
		this.name = name;

		this.value = value;
		this.stringValue = stringValue;
	}

	public ObjectionField(String key, String name, String value) {
		this.key = key;
		this.name = name;

		this.value = value;
		this.stringValue = value;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return this.value;
	}

	public String getStringValue() {
		return this.stringValue;
	}

	/**
	 * Replaces both values with the same String, so the earlier typed value is lost. Any store()
	 * that follows must accept a String value.
	 */
	public void setStringValue(String stringValue) {
		this.value = stringValue;
		this.stringValue = stringValue;
	}

	public void setValue(Object value, String stringValue) {
		this.value = value;
		this.stringValue = stringValue;
	}

	@Override
	public String toString() {
		return name;
	}

	public abstract void store();

	/**
	 * A null argument sorts before this field. Because TreeSet uses this ordering for equality,
	 * two fields whose names collate equal count as the same element.
	 */
	@Override
	public int compareTo(ObjectionField ff) {
		if(ff == null)
			return 1;

		String a = this.toString();
		String b = ff.toString();

		if(a == null) {
			if(b == null)
				return  0;
			else
				return -1;
		}

		Collator c = Collator.getInstance();

		return c.compare(a, b);
	}

}
