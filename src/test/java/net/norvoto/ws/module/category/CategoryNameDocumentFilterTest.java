package net.norvoto.ws.module.category;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

class CategoryNameDocumentFilterTest {

    @Test
    void pathSeparatorNeverGetsIntoACategoryName() throws Exception {
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(new CategoryNameDocumentFilter());
        doc.insertString(0, "Autó/Gumi", null);
        doc.replace(4, 0, "/", null);
        assertEquals("AutóGumi", doc.getText(0, doc.getLength()));
    }
}
