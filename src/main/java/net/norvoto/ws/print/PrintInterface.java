package net.norvoto.ws.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.util.List;

import net.norvoto.ws.database.object.AbstractDatabaseObject;

/**
 * Interface to print objects of the application.
 */
public interface PrintInterface {

    /**
     * Returns the unique key for this print interface.
     * @return The key
     */
    public String getKey();

    /**
     * Returns a name for this print component
     * @return The name
     */
    public String getName();

    /**
     * Prepares the page
     */
    public void preparePage();

    /**
     * Resets the page
     * @param g The graphics object
     * @param pageFormat The page format to print to
     */
    void reset(Graphics g, PageFormat pageFormat);

    /**
     * Prints the current object with a defined page format and font size
     * @param g The graphics object
     * @param pageFormat The page format to print to
     * @param page The page number
     * @param pcount The page count
     */
    public void constructPage(Graphics g, PageFormat pageFormat, int page, int pcount);

    /**
     * Returns the number of pages needed
     * @param g The graphics object
     * @param pageFormat The page format to print to
     * @return The page count
     */
    public int getPageCount(Graphics g, PageFormat pageFormat);

    /**
     * Updates the font size of the selected font
     * @param fontSize The new font size
     */
    public void setFontSize(int fontSize);

    /**
     * Returns the font size
     * @return The font size
     */
    public int getFontSize();

    /**
     * Returns the currently choosen font name
     * @return The font name
     */
    public String getFontName();

    /**
     * Sets the font name
     * @param fontName The font name to be used
     */
    public void setFontName(String fontName);

    /**
     * Resets the page settings
     * @param pageFormat The page format
     */
    public void resetPage(PageFormat pageFormat);

    /**
     * Sets the object to be printed
     */
    public void setObject(AbstractDatabaseObject object);

    /**
     * Returns the currently configured object
     * @return The Database object
     */
    public AbstractDatabaseObject getObject();

    /**
     * Returns the class of the printout settings dialog
     */
    public Class<? extends PrintoutSettingsDialog> getSettingsDialogClass();

    /**
     * Sets the class of the printout settings dialog
     * @param settingsDialogClass The class to construct the settings dialog
     */
    public void setSettingsDialogClass(Class<? extends PrintoutSettingsDialog> settingsDialogClass);

    /**
     * The title of the dialog
     * @return The title of the dialog
     */
    public String getTitle();

    /**
     * Invoked just before the dialog comes up. The return value is used to determine, if the dialog has to be
     * opened (if the return value is true) or not (if the return value is false).
     * @return True if the dialog should be opened, otherwise false
     */
    public default boolean beforeDialog() {
        // Open the dialog by default; override to suppress it, for example when there is nothing
        // to print.
        return true;
    }

    /**
     * Called after printing or saving.
     * @param success - true if the file was either printed or saved, otherwise false.
     */
    public default void printOrSavePerformed(boolean success) {
    }

    /**
     * Called when the page setup changed.
     */
    public default void setupChanged() {
    }

    /**
     * The component might change the default copy value in the setup dialog
     * @return The default copy value
     */
    public default Integer getDefaultCopies() {
        // Null means the component does not change the copy count, so the setup dialog keeps its
        // own value.
        return null;
    }

    /**
     * The list of signature components
     *
     * @return A list of enabled signature
     */
    public default List<SignComponent> getSignatureComponents() {
        // Null means no signature components; callers must handle null as well as an empty list.
        return null;
    }
}
