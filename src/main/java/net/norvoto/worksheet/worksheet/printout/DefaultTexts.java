/*
 * Supplies localized default texts for the worksheet printouts: the general terms and their title,
 * both read from the worksheet resource bundle, and a handover receipt whose bundle key is picked
 * by the current thing category (vehicle, device or furniture group).
 */
package net.norvoto.worksheet.worksheet.printout;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingCategory;

public class DefaultTexts {

    public static String getGeneralTerms() {
        return WorksheetBundle.getString("WORKSHEET_DEFAULT_GENERAL_TERMS");
    }

    public static String getGeneralTermsTitle() {
        return WorksheetBundle.getString("WORKSHEET_DEFAULT_GENERAL_TERMS_TITLE");
    }

    /**
     * Get default handover terms depending on the thing category.
     *
     * @return handover terms text
     */
    public static String getHandoverReceipt() {
        if (Thing.getCategory() == ThingCategory.CAR
                || Thing.getCategory() == ThingCategory.MOTORBYKE) {
            return WorksheetBundle.getString("WORKSHEET_DEFAULT_HANDOVER_RECEIPT_VEHICLE");
        } else if (Thing.getCategory() == ThingCategory.COMPUTER
                || Thing.getCategory() == ThingCategory.DEVICE
                || Thing.getCategory() == ThingCategory.TV) {
            return WorksheetBundle.getString("WORKSHEET_DEFAULT_HANDOVER_RECEIPT_DEVICE");
        } else if (Thing.getCategory() == ThingCategory.FURNITURE) {
            return WorksheetBundle.getString("WORKSHEET_DEFAULT_HANDOVER_RECEIPT_FURNITURE");
        }
        // Any category not matched above, a null category included, gets an empty default text, so
        // the handover block then prints no preset wording unless a text is configured.
        return "";
    }
}
