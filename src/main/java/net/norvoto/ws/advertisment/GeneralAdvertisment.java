/*
 * Holds one immutable advertisement record and parses it from a line of twelve semicolon-separated
 * fields. parse returns null for null input, for a wrong field count, and for any conversion
 * error, logging only the last case. The constructor turns the icon location into an Icon once.
 * Equality, hashing and ordering all depend only on the id, so records with equal ids count as
 * duplicates in sets and compare as equal when sorted.
 */
package net.norvoto.ws.advertisment;

import java.awt.Dimension;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Log;

public class GeneralAdvertisment implements Comparable<GeneralAdvertisment> {

    /**
     * Parsed with valueOf, so the text must match a constant name exactly, case included.
     */
    public static enum TIMING {
        START, END
    }

    public static enum MODE {
        ALL, INACTIVE, ACTIVE;

        /**
         * Returns ACTIVE when the configuration reports the application as activated, and INACTIVE
         * otherwise, so it never returns ALL.
         */
        public static final MODE getCurrentMode() {
            return Configuration.getInstance().isApplicationActivated() ? ACTIVE : INACTIVE;
        }
    }

    public static GeneralAdvertisment parse( String string ) {
        try {
            if( string == null ) {
                return null;
            }
            // Example: "7;END;ACTIVE;1;400;300;T;M;Go;;a;2" splits into 12 items, because an empty
            // field in the middle is kept. String.split drops trailing empty strings, so an empty
            // final field leaves 11 items and parse returns null. Fields cannot contain
            // semicolons.
            final String[] items = string.split( ";" ); //NOI18N
            if( items.length != 12 ) {
                return null;
            }

            // A non-numeric value throws NumberFormatException, and an unknown enum name throws
            // IllegalArgumentException. The catch below turns both into a logged warning and a
            // null result.
            int id = Integer.valueOf( items[0] );
            TIMING time = TIMING.valueOf( items[1] );
            MODE mode = MODE.valueOf( items[2] );
            // Only the exact texts "true" and "1" count as true, so any other value, including
            // "TRUE", gives false.
            boolean free = "true".equals( items[3] ) || "1".equals( items[3] ); //NOI18N
            Dimension pref = new Dimension( Integer.valueOf( items[4] ), Integer.valueOf( items[5] ) );
            String title = items[6];
            String message = items[7];
            String actionName = items[8];
            String actionIcon = items[9];
            String actionUrl = items[10];
            // The twelfth field becomes the minAge constructor argument.
            int minCycle = Integer.valueOf( items[11] );

            return new GeneralAdvertisment( id, time, mode, free, pref, title, message, actionName, actionIcon, actionUrl, minCycle );
        } catch( Exception e ) {
            Log.warning( "Error by parsing advertisement.", e );
            return null;
        }
    }

    private final int id;
    private final TIMING timing;
    private final MODE mode;
    private final boolean free;
    private final Dimension preferredSize;
    private final String title;
    private final String message;
    private final String actionName;
    private final Icon actionIcon;
    private final String actionUrl;
    private final int minAge;

    public GeneralAdvertisment( int id,
                                TIMING timing,
                                MODE mode,
                                boolean free,
                                Dimension preferredSize,
                                String title,
                                String message,
                                String actionName,
                                String actionIcon,
                                String actionUrl,
                                int minAge ) {
        this.id = id;
        this.timing = timing;
        this.mode = mode;
        this.free = free;
        this.preferredSize = preferredSize;
        this.title = title;
        this.message = message;
        this.actionName = actionName;
        // The icon is resolved once, during construction, and may end up null. The original
        // location string is not kept.
        this.actionIcon = createIcon( actionIcon );
        this.actionUrl = actionUrl;
        this.minAge = minAge;
    }

    /**
     * path is first resolved as a class resource, relative to this class's package unless it
     * starts with a slash. If that fails, it is treated as a URL and read with ImageIO. Any
     * failure logs a warning and yields null.
     */
    private Icon createIcon( String path ) {
        try {
            if( path == null || path.isEmpty() ) {
                return null;
            }
            URL url = getClass().getResource( path );
            if( url != null ) {
                return new ImageIcon( url, null );
            } else {
                url = new URL( path );
                return new ImageIcon( ImageIO.read( url ) );
            }
        } catch( Exception e ) {
            Log.warning( "Load icon.", e );
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public TIMING getTiming() {
        return timing;
    }

    public MODE getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getActionName() {
        return actionName;
    }

    public Icon getActionIcon() {
        return actionIcon;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public boolean isFree() {
        return free;
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public int getMinAge() {
        return minAge;
    }

    /**
     * Sorts by ascending id, and a null argument counts as smaller than any record. Comparing
     * instead of subtracting avoids int overflow, for example between Integer.MAX_VALUE and -1.
     */
    public int compareTo( GeneralAdvertisment o ) {
        if( o == null ) {
            return 1;
        }
        if( this.id == o.id ) {
            return 0;
        }
        return this.id > o.id ? 1 : -1;
    }

    @Override
    public int hashCode() {
        // Uses only the id, to match equals: id 5 gives 17*3+5 = 56.
        int hash = 3;
        hash = 17 * hash + this.id;
        return hash;
    }

    @Override
    public boolean equals( Object obj ) {
        if( obj == null ) {
            return false;
        }
        // Requiring the same runtime class means an instance never equals an instance of a
        // subclass, even if their ids match.
        if( getClass() != obj.getClass() ) {
            return false;
        }
        final GeneralAdvertisment other = ( GeneralAdvertisment ) obj;
        if( this.id != other.id ) {
            return false;
        }
        return true;
    }

}
