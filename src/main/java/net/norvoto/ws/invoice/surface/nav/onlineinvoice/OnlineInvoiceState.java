/*
 * Defines a fixed set of shared constants for an invoice's online reporting state. Each constant
 * passes a numeric id, a display name and a 16-pixel icon to IconType, and keeps its own
 * description and suggested-action text. VALUES gathers the constants so valueOf can turn a stored
 * integer id back into the shared instance. getIcon fetches the same icon as each constant's
 * constructor, but at a size the caller chooses, by comparing the instance with each constant.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.type.IconType;

public class OnlineInvoiceState extends IconType {

	public static final OnlineInvoiceState UNPROCESSED = new OnlineInvoiceState(0,
		InvoiceBundle.getString( "UNPROCESSED" ),
		InvoiceBundle.getString( "UNPROCESSED_DESCRIPTION" ),
		"",
		null
	);

	public static final OnlineInvoiceState UNREPORTABLE = new OnlineInvoiceState(1,
		InvoiceBundle.getString( "UNREPORTABLE" ),
		"A számlát a jogszabályok szerint nem kell jelenteni az Online Számra rendszerbe.",
		"",
		OnebitIcon.get( "onebit_55", 16 )
	);

	public static final OnlineInvoiceState IN_PROGRESS = new OnlineInvoiceState(2,
		"Beküldve",
		InvoiceBundle.getString( "IN_PROGRESS_DESCRIPTION" ),
		"",
		TangoIcon.get( "status/time", 16 )
	);

	public static final OnlineInvoiceState REPORTED = new OnlineInvoiceState(3,
		InvoiceBundle.getString( "REPORTED" ),
		InvoiceBundle.getString( "REPORTED_DESCRIPTION" ),
		"",
		OnebitIcon.get( "onebit_34", 16 )
	);

	public static final OnlineInvoiceState CONNECTION_ERROR = new OnlineInvoiceState(4,
		InvoiceBundle.getString( "CONNECTION_ERROR" ),
		InvoiceBundle.getString( "CONNECTION_ERROR_DESCRIPTION" ),
		InvoiceBundle.getString( "CONNECTION_ERROR_TODO" ),
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState SETTINGS_ERROR = new OnlineInvoiceState(5,
		InvoiceBundle.getString( "SETTINGS_ERROR" ),
		InvoiceBundle.getString( "SETTINGS_ERROR_DESCRIPTION" ),
		InvoiceBundle.getString( "SETTINGS_ERROR_TODO" ),
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState CLIENT_ERROR = new OnlineInvoiceState(6,
		InvoiceBundle.getString( "SERVER_ERROR" ),
		InvoiceBundle.getString( "SERVER_ERROR_DESCRIPTION" ),
		InvoiceBundle.getString( "SERVER_ERROR_TODO" ),
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState SERVER_ERROR = new OnlineInvoiceState(7,
		InvoiceBundle.getString( "SERVER_ERROR" ),
		InvoiceBundle.getString( "SERVER_ERROR_DESCRIPTION" ),
		InvoiceBundle.getString( "SERVER_ERROR_TODO" ),
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState MANUAL = new OnlineInvoiceState(8,
		InvoiceBundle.getString( "MANUAL_REPORT" ),
		InvoiceBundle.getString( "MANUAL_REPORT_DESCRIPTION" ),
		"",
		OnebitIcon.get( "onebit_47", 16 )
	);

	public static final OnlineInvoiceState DUPLICATED = new OnlineInvoiceState(9,
		"Feltöltés ütközés",
		"Az adott sorszámmal már történt feltöltés.",
		"A szabálytalanságok elkerülése érdekében derítse ki, készült-e két számla ugyanazzal a sorszámmal, és javítsa a hibát!",
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState DOWNLOADED = new OnlineInvoiceState(10,
		InvoiceBundle.getString( "DOWNLOADED" ),
		InvoiceBundle.getString( "DOWNLOADED" ),
		"",
		TangoIcon.get( "actions/go-down-blue", 16 )
	);

	public static final OnlineInvoiceState ANNULMENT = new OnlineInvoiceState(11,
		InvoiceBundle.getString( "ANNULMENT" ),
		InvoiceBundle.getString( "ANNULMENT" ),
		"",
		TangoIcon.get( "status/time", 16 )
	);

	public static final OnlineInvoiceState ANNULMENT_ERROR = new OnlineInvoiceState(12,
		InvoiceBundle.getString( "ANNULMENT_ERROR" ),
		"A technikai érvénytelenítés nem sikerült.",
		"A technikai érvénytelenítés vagy annak ellenőrzése nem sikerült, keresse meg a fejlesztőt.",
		OnebitIcon.get( "onebit_49", 16 )
	);

	public static final OnlineInvoiceState ANNULMENT_VERIFICATION = new OnlineInvoiceState(13,
		InvoiceBundle.getString( "ANNULMENT_VERIFICATION" ),
		InvoiceBundle.getString( "ANNULMENT_VERIFICATION_NEEDED" ),
		"Lépjen be a NAV Online Számla rendszerébe az internetböngészővel, és hagyja jóvá a számla technikai érvénytelenítését a Nyilatkozatok > Adatszolgáltatás érvénytelenítése menüben.",
		OnebitIcon.get( "onebit_47", 16 )
	);

	/**
	 * Must stay below the constants, because static fields initialise in textual order and moving
	 * this list up would fill it with nulls. Arrays.asList gives a fixed-size list, so add and
	 * remove throw UnsupportedOperationException. The list order follows ids 0 to 13.
	 */
	public static final List<OnlineInvoiceState> VALUES = Arrays.asList(
		UNPROCESSED,
		UNREPORTABLE,
		IN_PROGRESS,
		REPORTED,
		CONNECTION_ERROR,
		SETTINGS_ERROR,
		CLIENT_ERROR,
		SERVER_ERROR,
		MANUAL,
		DUPLICATED,
		DOWNLOADED,
		ANNULMENT,
		ANNULMENT_ERROR,
		ANNULMENT_VERIFICATION
	);

	/**
	 * Set once in the constructor and exposed as public final fields; neither is passed to
	 * IconType.
	 */
	public final String description;
	public final String todo;

	/**
	 * The constructor is public, but an instance made here is not in VALUES, so valueOf never
	 * returns it. Its identity also matches no branch in getIcon, so getIcon falls through to null
	 * for it.
	 */
	public OnlineInvoiceState(Integer id, String name, String description, String todo, Icon icon) {
		super( id, name, icon );
		this.description = description;
		this.todo = todo;
	}

	/**
	 * Scans VALUES in order and returns the first constant whose id equals the argument. For
	 * example, valueOf(3) returns REPORTED, while 14 matches nothing and returns null, so callers
	 * must handle null. A new constant left out of VALUES is never found.
	 */
	public static OnlineInvoiceState valueOf(int id) {
		for ( OnlineInvoiceState value : VALUES ) {
			if ( id == value.id ) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Each branch repeats the icon source and name from the matching constant's constructor call
	 * with the requested size. Adding a state needs a new branch here as well, or its icon comes
	 * back null.
	 */
	public ImageIcon getIcon(int size) {
		if ( this == UNPROCESSED ) {
			return null;
		}
		else if ( this == UNREPORTABLE ) {
			return OnebitIcon.get( "onebit_55", size );
		}
		else if ( this == IN_PROGRESS ) {
			return TangoIcon.get( "status/time", size );
		}
		else if ( this == REPORTED ) {
			return OnebitIcon.get( "onebit_34", size );
		}
		else if ( this == CONNECTION_ERROR ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == SETTINGS_ERROR ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == CLIENT_ERROR ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == SERVER_ERROR ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == MANUAL ) {
			return OnebitIcon.get( "onebit_47", size );
		}
		else if ( this == DUPLICATED ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == DOWNLOADED ) {
			return TangoIcon.get( "actions/go-down-blue", size );
		}
		else if ( this == ANNULMENT ) {
			return TangoIcon.get( "status/time", size );
		}
		else if ( this == ANNULMENT_ERROR ) {
			return OnebitIcon.get( "onebit_49", size );
		}
		else if ( this == ANNULMENT_VERIFICATION ) {
			return OnebitIcon.get( "onebit_47", size );
		}
		// Reached only when this is none of the fourteen constants listed above.
		return null;
	}

}
