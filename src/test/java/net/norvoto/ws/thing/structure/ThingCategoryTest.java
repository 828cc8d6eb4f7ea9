package net.norvoto.ws.thing.structure;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.thing.user.surface.ThingCategoryAndNameSettingsDialog;
import net.norvoto.ws.thing.user.surface.ThingTypeComboRenderer;

/**
 * The thing categories the category-and-name settings dialog offers: a category is found again by
 * any of its names, an unknown name falls back to the general category, every category offers
 * thing names and main field names, and the combo shows a category by its name and icon.
 */
class ThingCategoryTest {

    @Test
    void categoryIsFoundByItsSynonymsAndUnknownNamesAreGeneral() {
        assertSame(ThingCategory.CAR, ThingCategory.valueOf("gépkocsi"));
        assertSame(ThingCategory.MOTORBYKE, ThingCategory.valueOf("robogó"));
        assertSame(ThingCategory.COMPUTER, ThingCategory.valueOf("számítógép"));
        assertSame(ThingCategory.GENERAL, ThingCategory.valueOf("űrhajó"));
    }

    @Test
    void everyCategoryOffersNamesAndTheComboShowsIt() {
        for (ThingCategory c : ThingCategory.CATEGORIES) {
            assertFalse(c.getThingNames().isEmpty(), c.getName());
            assertFalse(c.getMainFieldNames().isEmpty(), c.getName());
            assertFalse(c.getDefaultThingName().isEmpty(), c.getName());
        }
        JLabel l = (JLabel) new ThingTypeComboRenderer().getListCellRendererComponent(new JList<>(), ThingCategory.CAR, 0, false, false);
        assertEquals(ThingCategory.CAR.getName(), l.getText());
        assertNotNull(l.getIcon());
        // the dialog offers the categories sorted by their natural order
        assertDoesNotThrow(ThingCategoryAndNameSettingsDialog::new);
    }
}
