/*
 * Holds one city record (postcode, name and state) and reads or matches it against the CITY table
 * through the shared Database instance. The findSimilar methods match the current fields against
 * stored rows and, on a match, copy the stored CITY_ID into this object's id. The static finders
 * return a new City loaded from the first matching row. Which fields take part in matching, and
 * whether a Budapest district is derived from the postcode, depend on the default locale read from
 * Language at each call.
 */
package net.norvoto.ws.customer.structure;

import icon.tango.TangoIcon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.database.CityEntityHandler;
import net.norvoto.ws.customer.surface.user.CityUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.AddressTools;

/**
 * Registered both as a user-facing entity and as a persistent entity, so the annotation handlers
 * rather than this class decide how the fields map to CITY columns.
 */
@UserEntity(handler = CityUserEntityHandler.class)
@Entity(
    tableName = City.TABLE_NAME,
    handler = CityEntityHandler.class
)
public class City extends AbstractDatabaseObject<CityInterface> implements CityInterface {
    /**
     * Also passed to the superclass constructor, so it must name the same table the SQL below
     * queries.
     */
    public static final String TABLE_NAME = "CITY";
    public static final int NAME_LENGTH = 32;
    public static final int POST_CODE_LENGTH = 16;
    public static final int STATE_CODE_LENGTH = 8;
    
    /** Irányítószám. */
    public String postcode;
    /** Városnév. */
    public String cityName;
    /** Állam, Tartomány, Domain, Megyén kívüli vidék. */
    public String state;

    public City() {
        super(TABLE_NAME);
    }

    public static ImageIcon getIcon(int size) {
		return TangoIcon.get("actions/go-home", size);
	}

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String code) {
        this.postcode = code;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String nev) {
        this.cityName = nev;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void clear() {
        // The superclass state is reset first, and then id and the three city fields are nulled.
        // An emptied object therefore has no id and no longer points at a stored row.
        super.clear();
        id = null;
        postcode = null;
        cityName = null;
        state = null;
    }

    @Override
    public void set(CityInterface x) {
        // A null source counts as a request to clear, so set(null) leaves the object empty rather
        // than failing.
        if (x == null) {
            clear();
        } else {
            super.set(x);
            // The id is copied too, so after set the object refers to the same database row as the
            // source.
            this.id = x.getId();
            this.postcode = x.getPostcode();
            this.cityName = x.getCityName();
            this.state = x.getState();
        }
    }

    
    /**
	 * Hasonló-e a város az adatbázisban.
     * Az összehasonlított mezők az alapértelmezett nyelvi beállítástól függnek.
	 * @return Ha létezik, van neki ID azonosítója.
	 */
	public boolean findSimilar() {
        // Dispatch by locale: HU, GB, IE, SR and ZA match on postcode and name; US, CA, IN and AU
        // also match on state; AE matches on name only. Any other locale returns false without
        // touching the database. The default locale is read again in each branch test.
        if (Language.HU.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeName();
        } else if (Language.US.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeNameState();
        } else if (Language.GB.equals(Language.getDefaultLocale()) ||Language.IE.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeName();
        } else if (Language.SR.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeName();
        } else if (Language.ZA.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeName();
        } else if (Language.CA.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeNameState();
        } else if (Language.IN.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeNameState();
        } else if (Language.AU.equals(Language.getDefaultLocale())) {
            return findSimilarForPostcodeNameState();
        } else if (Language.AE.equals(Language.getDefaultLocale())) {
            return findSimilarForName();
        } else {
            return false;
        }
	}

    /**
     * Postcode must match exactly, while name and state are compared upper-cased on both sides. A
     * null name or state is sent as an empty string, so it only matches rows whose column
     * upper-cases to an empty string. On a hit, id is overwritten with the first row's CITY_ID.
     */
    public boolean findSimilarForPostcodeNameState() {
		Boolean b = Database.getInstance().queryWithRetry("Has similar city with postcode, name, state.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT CITY_ID FROM CITY WHERE POSTCODE = ? AND UPPER(NAME) = ? AND UPPER(STATE_NAME) = ?");) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(
                    this.postcode,
                    true
                );
                pse.setString(
                    cityName == null ? "" : this.cityName.toUpperCase(),
                    true
                );
                pse.setString(
                    state == null ? "" : this.state.toUpperCase(),
                    true
                );
                try (ResultSet r = p.executeQuery();) {
                    if (r.next()) {
                        this.id = (Integer) r.getObject("CITY_ID");
                        return true;
                    }
                }
            }
            return false;
		});
		// A null result from queryWithRetry counts as no match.
		return b != null ? b.booleanValue() : false;
	}
    
	/**
	 * Same matching as the three-field version but without the state, used by the locales where
	 * state plays no part.
	 */
	public boolean findSimilarForPostcodeName() {
		Boolean b = Database.getInstance().queryWithRetry("Has similar city with postcode, name.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT CITY_ID FROM CITY WHERE POSTCODE = ? AND UPPER(NAME) = ?");) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(
                    this.postcode,
                    true
                );
                pse.setString(
                    cityName == null ? "" : this.cityName.toUpperCase(),
                    true
                );
                try (ResultSet r = p.executeQuery();) {
                    if (r.next()) {
                        this.id = (Integer) r.getObject("CITY_ID");
                        return true;
                    }
                }
            }
            return false;
		});
		return b != null ? b.booleanValue() : false;
	}
    
	/**
	 * Matches on the upper-cased name alone, so cities sharing a name with different postcodes all
	 * qualify and the first row returned supplies the id.
	 */
	private boolean findSimilarForName() {
        Boolean b = Database.getInstance().queryWithRetry("Has similar city with name.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT CITY_ID FROM CITY WHERE UPPER(NAME) = ?");) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(
                    cityName == null ? "" : this.cityName.toUpperCase(),
                    true
                );
                try (ResultSet r = p.executeQuery();) {
                    if (r.next()) {
                        this.id = (Integer) r.getObject("CITY_ID");
                        return true;
                    }
                }
            }
            return false;
        });
        return b != null ? b.booleanValue() : false;
	}
    
	/**
	 * Looks up by name, ignoring case, and returns only the first matching row loaded through the
	 * entity handler. It returns null when nothing matches. A null name throws on toUpperCase
	 * inside the retried query.
	 */
	public static City findForName(String name) {
		return Database.getInstance().queryWithRetry("Find city for name.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT * FROM CITY WHERE UPPER(NAME) = ?");) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(
                    name.toUpperCase(),
                    true
                );
                try (ResultSet r = p.executeQuery();) {
                    if (r.next()) {
                        City city = new City();
                        Database.getInstance().getEntityHandler().load(r, city);
                        return city;
                    }
                }
            }
            return null;
		});
	}
	
	/**
	 * Works like findForName but keys on the postcode. The postcode is upper-cased, so it must not
	 * be null.
	 */
	public static City findForPostcode(String postcode) {
		return Database.getInstance().queryWithRetry("Find city for postcode.", () -> {
            // The comparison ignores case.
            try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT * FROM CITY WHERE UPPER(POSTCODE) = ?");) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(
                    postcode.toUpperCase(),
                    true
                );
                try (ResultSet r = p.executeQuery();) {
                    if (r.next()) {
                        City city = new City();
                        Database.getInstance().getEntityHandler().load(r, city);
                        return city;
                    }
                }
            }
            return null;
		});
	}

	/**
	 * Deletes the row whose CITY_ID equals the current id and returns what executeUpdate reports.
	 */
	public boolean finalDelete() {
        return Database.getInstance()
                .getQueryExecutor()
                .executeUpdate("DELETE FROM CITY WHERE CITY_ID = " + id);
	}

    @Override
    public String toString() {
        return toString(Language.getDefaultLocale());
    }
    
    /**
     * Formatting of state, postcode and name is left to AddressTools for the given locale, so the
     * order of the parts is not fixed here.
     */
    public String toString(ExtendedLocale locale) {
        return AddressTools.toString(
            state,
            postcode,
            cityName,
            locale
        );
    }

    public boolean isEmpty() {
        // A blank or whitespace-only name counts as empty, but the postcode must be null. A
        // postcode of "" therefore makes the city non-empty.
        return (cityName == null || cityName.trim().isEmpty()) && postcode == null;
    }

    @Override
    public String getObjectName() {
        return CustomerBundle.getString("CUSTOMER_CITY");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }
    
    /**
     * Budapesti kerület meghatározása, irányítószám alapján.
     * @return Kerület, vagy null.
     */
    public String getDistrict() {
        // Only under the HU locale. A four-character postcode starting with "1" yields its second
        // and third characters as the district, e.g. "1052" gives "05", which Integer.valueOf
        // turns into 5 before it is passed to Tools.toRoman. A non-digit in those positions makes
        // Integer.valueOf throw.
        if (Language.HU.equals(Language.getDefaultLocale())) {
            if (this.postcode != null && this.postcode.length() == 4 && this.postcode.startsWith("1")) {
                return Tools.toRoman(Integer.valueOf(this.postcode.substring(1, 3)));
            }
        }
        return null;
    }
}
