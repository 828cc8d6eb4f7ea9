/*
 * Puts Hungarian texts into the Swing UIManager defaults for the file chooser and the color
 * chooser when the JVM default language is Hungarian; in any other language nothing changes. Both
 * helpers check the language on their own and only write entries into the global defaults table.
 * Choosers read these values when their UI is set up, so localize must run before the first
 * chooser is created.
 */
package net.norvoto.ws.system;

import java.util.Locale;

import javax.swing.UIManager;

/**
 * Beállítja az UIManager alap szövegeit.
 *
 */
public class Localization {

    /**
     * Az UIManager szövegeit a rendszernek megfelel? nyelvére állítja.
     */
    public static void localize() {
        // Both calls run in a fixed order but share no state, so their order does not matter.
        localizeFileChooser();
        localizeColorChooser();
    }

    /**
     * A FileChooser nyelvének beállítása. Csak akkor történik meg, ha az
     * alapértelmezett nyelv magyar.
     */
    private static void localizeFileChooser() {
        // getLanguage returns the lowercase ISO code, so for example a default locale of hu_HU
        // matches here and en_US does not.
        if (Locale.getDefault().getLanguage().equals("hu")) {
            // Mnemonic entries take integer key codes rather than characters; each one sets the
            // underlined shortcut key of the matching chooser button.
            UIManager.put("FileChooser.updateButtonMnemonic", new Integer(102));
            UIManager.put("FileChooser.directoryOpenButtonMnemonic", new Integer(111));
            UIManager.put("FileChooser.openButtonMnemonic", new Integer(111));
            UIManager.put("FileChooser.cancelButtonMnemonic", new Integer(113));
            UIManager.put("FileChooser.helpButtonMnemonic", new Integer(115));
            UIManager.put("FileChooser.saveButtonMnemonic", new Integer(115));
            // Each text key overrides one label, tooltip, title or accessible name in the file
            // chooser; keys with the same meaning in several places, such as the new-folder text,
            // are set once per key.
            UIManager.put("FileChooser.filesOfTypeLabelText", "Adott típusú fájlok:");
            UIManager.put("FileChooser.fileDescriptionText", "Általános fájl");
            UIManager.put("FileChooser.fileNameLabelText", "Fájl neve:");
            UIManager.put("FileChooser.cancelButtonToolTipText", "Ablak bezárása");
            UIManager.put("FileChooser.helpButtonToolTipText", "Fájlválasztó segítség");
            UIManager.put("FileChooser.upFolderAccessibleName", "Fel");
            UIManager.put("FileChooser.updateButtonText", "Frissít");
            UIManager.put("FileChooser.newFolderErrorText", "Hiba a mappa létrehozása közben");
            UIManager.put("FileChooser.lookInLabelText", "Keresés itt:");
            UIManager.put("FileChooser.homeFolderAccessibleName", "Kezdőmappa");
            UIManager.put("FileChooser.homeFolderToolTipText", "Kezdőmappa");
            UIManager.put("FileChooser.saveButtonToolTipText", "Kiválasztott fájl mentése");
            UIManager.put("FileChooser.openButtonToolTipText", "Kiválasztott fájlok megnyitása");
            UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Kiválasztott mappa megnyitása");
            UIManager.put("FileChooser.listViewButtonAccessibleName", "Lista");
            UIManager.put("FileChooser.listViewButtonToolTipText", "Lista");
            UIManager.put("FileChooser.directoryDescriptionText", "Mappa");
            UIManager.put("FileChooser.updateButtonToolTipText", "Mappalista frissítése");
            UIManager.put("FileChooser.directoryOpenButtonText", "Megnyitás");
            UIManager.put("FileChooser.openButtonText", "Megnyitás");
            UIManager.put("FileChooser.openDialogTitleText", "Megnyitás");
            UIManager.put("FileChooser.cancelButtonText", "Mégsem");
            UIManager.put("FileChooser.saveButtonText", "Mentés");
            UIManager.put("FileChooser.saveDialogTitleText", "Mentés");
            UIManager.put("FileChooser.saveInLabelText", "Mentés ide:");
            UIManager.put("FileChooser.acceptAllFileFilterText", "Összes fájl");
            UIManager.put("FileChooser.detailsViewButtonAccessibleName", "Részletek");
            UIManager.put("FileChooser.detailsViewButtonToolTipText", "Részletek");
            UIManager.put("FileChooser.helpButtonText", "Segítség");
            UIManager.put("FileChooser.upFolderToolTipText", "Ugrás egy szinttel feljebb");
            UIManager.put("FileChooser.newFolderAccessibleName", "Új mappa");
            UIManager.put("FileChooser.newFolderToolTipText", "Új mappa");
            UIManager.put("FileChooser.other.newFolder", "Új mappa");
            UIManager.put("FileChooser.win32.newFolder", "Új mappa");
            // The {0} placeholder is filled with a running number when a folder with the default
            // name already exists, so the Windows-style key gives names like "Új mappa (2)" while
            // the other key gives "Új mappa.2".
            UIManager.put("FileChooser.win32.newFolder.subsequent", "Új mappa ({0})");
            UIManager.put("FileChooser.other.newFolder.subsequent", "Új mappa.{0}");
        }
    }

    /**
     * A ColorChooser nyelvének beállítása. Csak akkor történik meg, ha az
     * alapértelmezett nyelv magyar.
     */
    private static void localizeColorChooser() {
        // The same language test is repeated here, so this method can also be called on its own.
        if (Locale.getDefault().getLanguage().equals("hu")) {
            UIManager.put("ColorChooser.sampleText", "Mintaszöveg");
            UIManager.put("ColorChooser.okText", "Ok");
            UIManager.put("ColorChooser.cancelText", "Mégsem");
            UIManager.put("ColorChooser.resetText", "Visszaállítás");
            UIManager.put("ColorChooser.swatchesNameText", "Színválasztó");
            UIManager.put("ColorChooser.swatchesNameText", "Színválasztó");
        }
    }

    /**
     * The private constructor prevents instantiation, since the class only has static methods.
     */
    private Localization() {
    }

}
