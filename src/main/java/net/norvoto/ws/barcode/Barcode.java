/*
 * Describes barcode symbologies as shared constants that turn an int or string base into a code.
 * Instances are found by name through LIST, written to settings as their name, and compared by
 * class and name. NoBarcode stands for having no barcode: it has a null base, produces a null code
 * and accepts every name, base and code.
 */
package net.norvoto.ws.barcode;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.norvoto.ws.general.SimpleSettingsInterface;

public abstract class Barcode {
	public static final Barcode NO_BARCODE = new NoBarcode();
	public static final Barcode EAN8_BARCODE = new EAN8Barcode();
	
	/**
	 * LIST holds only EAN8_BARCODE, so getForName never returns NO_BARCODE; loadFromSettings falls
	 * back to it explicitly.
	 */
	public static final List<Barcode> LIST = Arrays.asList(EAN8_BARCODE);
	
	protected final String name;
	protected String base;
	
	@Override
	public abstract Barcode clone();
	
	/**
	 * Both constructors call setBase, which subclasses override, before subclass fields are
	 * initialised, so subclass checks must not rely on their own fields.
	 */
	protected Barcode(String name, String startBase) {
		this.name = name;
		setBase(startBase);
	}
	
	protected Barcode(String name, int startBase) {
		this.name = name;
		setBase(startBase);
	}
	
	public abstract String code();
	
	public abstract boolean checkName(String name);
	
	public abstract boolean checkBase(String base);
	
	public abstract boolean checkBase(int base);
	
	public abstract boolean checkCode(String code);
	
	public abstract boolean setBase(int base);
	
	/**
	 * The base is replaced only when checkBase accepts it; otherwise the old value stays and false
	 * is returned.
	 */
	public final boolean setBase(String base) {
		if(checkBase(base)) {
			this.base = base;
			return true;
		}
		return false;
	}
	
    public static Barcode getForName(String name) {
		for(Barcode b : LIST) {
			if(b.checkName(name)) {
				return b;
			}
		}
		return null;
	}
	
	public static Barcode getDefault() {
		return EAN8_BARCODE;
	}

	public String getName() {
		return name;
	}
	
	public String getBase() {
		return base;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public void storeToSettings(SimpleSettingsInterface s, String key) {
		// NoBarcode is stored as an empty string, which loadFromSettings treats as having no name.
		s.set(key, (this instanceof NoBarcode ? "" : name));
	}
	
	public static Barcode loadFromSettings(SimpleSettingsInterface s, String key, boolean includeNoBarcode) {
		// A missing key yields the default name; an empty string or a name no entry of LIST
		// accepts leads to NO_BARCODE or the default, depending on includeNoBarcode.
		String name = s.get(key, getDefault().name);
		if(name != null && !name.isEmpty()) {
			Barcode b = getForName(name);
			if(b != null) {
				return b;
			}
		}
		return includeNoBarcode?NO_BARCODE:getDefault();
	}

	@Override
	public int hashCode() {
		// Hashes the name only, matching equals, which compares class and name.
		int hash = 7;
		hash = 29 * hash + Objects.hashCode(this.name);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Barcode other = (Barcode) obj;
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		return true;
	}
	
	public static class NoBarcode extends Barcode {

		public NoBarcode() {
			super(BarcodeBundle.getString("BARCODE_NO_BARCODE"), null);
		}
		
		@Override
		public Barcode clone() {
			return this;
		}

		@Override
		public String code() {
			return null;
		}

		@Override
		public boolean checkName(String name) {
			return true;
		}

		@Override
		public boolean checkBase(String base) {
			return true;
		}

		@Override
		public boolean checkCode(String code) {
			return true;
		}

		@Override
		public boolean checkBase(int base) {
			return true;
		}

		@Override
		public boolean setBase(int base) {
			return true;
		}
	}
}
