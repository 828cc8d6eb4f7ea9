package net.norvoto.ws.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.norvoto.lpdf.LSizing;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Settings;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page setup chosen in the print preview (paper and margins) is kept for the printout's key:
 * the next PDF of the printout comes out on that paper.
 */
class PageSetupTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void startDatabase() {
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return dir.toString();
            }
        });
        JFrame frame = new JFrame();
        MainWindow.setInstance(new MainWindowInterface() {
            @Override public void showModule(ModuleInterface module) { }
            @Override public void setVisible(boolean visible) { }
            @Override public boolean isFullScreen() { return false; }
            @Override public void setFullScreen(boolean flag) { }
            @Override public void update(boolean importing) { }
            @Override public void setActivatedTitleSuffix(String activatedTitle) { }
            @Override public MainToolBarInterface getMainToolBar() { return null; }
            @Override public JFrame getFrame() { return frame; }
        });
        DatabaseConfiguration.setAuthenticationEnabled(true);
        DatabaseConfiguration.setSilentMode(true);
        dbm = new DatabaseManager(DatabaseMode.EMBEDDED_MODE, null, true);
        Database.setInstance(dbm);
        dbm.startWithAuthentication(new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes()));
    }

    @AfterAll
    static void stopDatabase() {
        dbm.stop();
        Info.setInstance(null);
    }

    static class NotePage extends AbstractPDFPage {
        NotePage() {
            super("test.pagesetup", null, "Jegyzet");
        }

        @Override
        public void resetPage(PageFormat pf) {
            removeAll();
            add(newText("Jegyzet", newFont(Font.BOLD), CENTER, new LSizing(100, 12)));
        }
    }

    @Test
    void paperChosenInThePreviewIsUsedByTheNextPdf() throws Exception {
        NotePage page = new NotePage();
        PDFPagePrinter preview = new PDFPagePrinter();
        preview.setPrinter(page);
        // what the page setup dialog does: A5 with 20 mm margins
        PrintSettings settings = preview.getSettings();
        Paper a5 = (Paper) StandardPaper.getPaperForName("A5").clone();
        double margin = 20 * 72 / 25.4;
        a5.setImageableArea(margin, margin, a5.getWidth() - 2 * margin, a5.getHeight() - 2 * margin);
        settings.setPaper("A5");
        settings.getPageFormat().setPaper(a5);
        SwingUtilities.invokeAndWait(() -> preview.getToolBar().getActionListenerSet().fireActionPerformed("pageSetup"));

        File pdf = dir.resolve("jegyzet.pdf").toFile();
        PDFPrintUtils.saveAsFile(new NotePage(), pdf);
        Rectangle size = new PdfReader(pdf.getPath()).getPageSize(1);
        assertEquals(420, size.getWidth(), 1);
        assertEquals(595, size.getHeight(), 1);
        PrintSettings stored = new PrintSettings("test.pagesetup");
        stored.load();
        assertEquals(margin, stored.getPageFormat().getImageableX(), 0.01);
    }

    @Test
    void pdfThatCannotBeWrittenFailsInsteadOfPassingAsSaved() {
        // a folder cannot be opened as the PDF file
        assertThrows(Exception.class, () -> PDFPrintUtils.saveAsFile(new NotePage(), dir.toFile()));
    }

    @Test
    void pdfOfAPrintoutIsSavedWithADatePatternOfSlashes() throws Exception {
        Settings.getInstance().set("format.date.date." + Locale.getDefault(), "yyyy/MM/dd");
        Format.reset();
        try {
            assertTrue(PDFPrintUtils.saveAsFile(new NotePage()).isFile());
        } finally {
            Settings.getInstance().set("format.date.date." + Locale.getDefault(), Format.DEFAULT_DATE_FORMAT);
            Format.reset();
        }
    }

    @Test
    void pageSetupButtonOpensThePageSetupOfAPrintoutWithoutCustomization() throws Exception {
        PDFPagePrinter preview = new PDFPagePrinter();
        preview.setPrinter(new NotePage());
        for (Component c : preview.getToolBar().getComponents()) {
            if (c instanceof AbstractButton && PrintBundle.getString("PDF_PRINTER_TOOLBAR_PAGE_SETTINGS").equals(((AbstractButton) c).getText())) {
                SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
            }
        }
        Window dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof SuperDialog && w.isShowing()) {
                    dialog = w;
                }
            }
        }
        if (dialog != null) {
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
        assertNotNull(dialog);
    }
}
