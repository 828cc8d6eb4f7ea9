package net.norvoto.ws.email;

import static net.norvoto.ws.table.deadline.DeadlineModuleJobTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.attachement.AttachementEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.database.EmailDataStructure;
import net.norvoto.ws.email.logic.DeveloperMessageSendingOperation;
import net.norvoto.ws.email.logic.DeveloperReportSendingOperation;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.logic.EmailSender;
import net.norvoto.ws.email.logic.SimpleEmailService;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateFieldInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.email.surface.user.EmailEditorDialog;
import net.norvoto.ws.email.surface.user.EmailModuleComponent;
import net.norvoto.ws.email.surface.user.EmailTable;
import net.norvoto.ws.email.surface.user.EmailTemplateTable;
import net.norvoto.ws.email.surface.user.EmailTemplateUserEntityHandler;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.tab.ExtendedTabbedPane;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.IntegratedTableController;

/**
 * E-mail sending against a real SMTP server on this machine (GreenMail) and an embedded
 * database: settings, sending a stored e-mail, a template filled from a record with a PDF
 * attached, a malformed address, the developer message and error report, attached files, a
 * template cloned with its attachment.
 */
class EmailSendingTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static GreenMail smtp;

    @BeforeAll
    static void setUp() {
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();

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
        DatabaseConfiguration.setAuthenticationEnabled(false);
        DatabaseConfiguration.setSilentMode(true);
        dbm = new DatabaseManager(DatabaseMode.EMBEDDED_MODE, null, true);
        Database.setInstance(dbm);
        dbm.registerDataStructure(EmailDataStructure.class);
        dbm.startWithoutAuthentication();
        assertTrue(dbm.isRunning());

        EmailSettings settings = new EmailSettings();
        settings.setHost("127.0.0.1");
        settings.setPort(smtp.getSmtp().getPort());
        settings.setStartTLSEnabled(false);
        settings.setSSL(false);
        settings.setAuthenticationEnabled(false);
        settings.setFrom("iroda@example.com");
        settings.setReplyTo("valasz@example.com");
        settings.setBlocked("tiltott@example.com");
        settings.store();
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        smtp.stop();
        Info.setInstance(null);
    }

    @BeforeEach
    void purge() throws Exception {
        smtp.purgeEmailFromAllMailboxes();
    }

    @Test
    void storedEmailIsSentAndMarkedSent() throws Exception {
        EmailSettings loaded = new EmailSettings();
        loaded.load();
        assertEquals(smtp.getSmtp().getPort(), loaded.getPort());
        assertTrue(loaded.checkBeforeSend());

        Email email = draft("Próba levél", "<html><body>Helló <b>világ</b></body></html>", "ugyfel@example.com,tiltott@example.com");
        EmailLogic.send(email, true, null, false);

        assertTrue(smtp.waitForIncomingEmail(15000, 1));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length, "the blocked address gets nothing");
        assertEquals("Próba levél", received[0].getSubject());
        assertEquals("ugyfel@example.com", received[0].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(received[0]).contains("vil"));

        waitForType(email.getId(), EmailType.SENT_TYPE);
    }

    @Test
    void templateFieldIsFilledFromRecordAndPdfIsAttached() throws Exception {
        // E-mails are records too: the template field is the subject of another stored e-mail.
        Email record = draft("Kovács Béla", "-", "kovacs@example.com");
        EmailTemplateObjects.addTemplateObject(new Email());
        EmailTemplateFieldInterface field = EmailTemplateObjects.getTemplateObjects().getField(Email.TABLE_NAME, "SUBJECT");
        assertNotNull(field);

        Email email = draft("Értesítés", "<html><body>Kedves " + field.getLink(false) + "!</body></html>", "kovacs@example.com");
        Attachement pdf = new Attachement("EMAIL_ATTACHEMENT");
        pdf.setConnectionId(email.getId());
        pdf.setFileName("munkalap");
        pdf.setExtension("pdf");
        pdf.setContent(pdfBytes());
        Database.getInstance().getEntityHandler().store(pdf);

        new EmailSender(email, loadedSettings(), new RecordConnection(record), false).run();

        assertTrue(smtp.waitForIncomingEmail(15000, 1));
        MimeMessage m = smtp.getReceivedMessages()[0];
        String text = textOf(m);
        assertTrue(text.contains("Kedves Kovács Béla"), text);
        assertFalse(text.contains("field://"), text);
        Part attached = findAttachment((Multipart) m.getContent());
        assertNotNull(attached);
        assertEquals("munkalap.pdf", attached.getFileName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attached.getDataHandler().writeTo(out);
        assertTrue(new String(out.toByteArray(), 0, 5).startsWith("%PDF"));
    }

    @Test
    void malformedAddressIsRefused() throws Exception {
        assertThrows(MessagingException.class, () -> SimpleEmailService.sendMail("Hibás", "<p>x</p>", "nem-cim@"));
        assertEquals(0, new EmailAddressSet("nem-cim@,valaki@example").size());
        assertFalse(Email.validateAddresses("jo@example.com,nem-cim@", false));
        assertFalse(smtp.waitForIncomingEmail(500, 1));
    }

    @Test
    void developerMessageAndErrorReportAreSent() throws Exception {
        Database.getInstance().getSettings().set(DeveloperMessageSendingOperation.ADDRESS_KEY, "fejleszto@example.com");
        Database.getInstance().getSettings().set(DeveloperReportSendingOperation.ADDRESS_KEY, "hiba@example.com");

        new DeveloperMessageSendingOperation().send("Jó a program.");
        new DeveloperReportSendingOperation().send("Nem nyílik meg a lista.");

        assertTrue(smtp.waitForIncomingEmail(15000, 2));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals("fejleszto@example.com", received[0].getAllRecipients()[0].toString());
        assertEquals("hiba@example.com", received[1].getAllRecipients()[0].toString());
        assertTrue(GreenMailUtil.getBody(received[1]).contains("lista"));
    }

    @Test
    void fileIsAttachedListedAndRemoved() throws Exception {
        Email email = draft("Csatolmány", "x", "a@example.com");
        File f = dir.resolve("jegyzet.txt").toFile();
        Files.writeString(f.toPath(), "tartalom");

        AttachementEditor editor = new AttachementEditor();
        editor.setTableName("EMAIL_ATTACHEMENT");
        editor.setObjectId(email.getId());
        editor.addFiles(List.of(f), true);

        AttachementEntityHandler handler = new AttachementEntityHandler();
        List<Attachement> list = handler.getList("EMAIL_ATTACHEMENT", email.getId());
        assertEquals(1, list.size());
        assertEquals("jegyzet", list.get(0).getFileName());
        assertEquals("txt", list.get(0).getExtension());
        assertEquals("tartalom", new String(list.get(0).getContent()));

        editor.clear();
        editor.setObjectId(email.getId());
        editor.load();
        assertEquals(1, editor.getAttachementCount());

        Database.getInstance().getEntityHandler().delete(list.get(0));
        editor.load();
        assertEquals(0, editor.getAttachementCount());
    }

    @Test
    void clonedTemplateKeepsSourceContentAndAttachment() throws Exception {
        EmailTemplate source = new EmailTemplate();
        source.setSubject("Sablon");
        source.setContent("<p>Tartalom</p>");
        source.setSender(new EmailAddressSet("iroda@example.com"));
        source.setReplyTo(new EmailAddressSet("valasz@example.com"));
        Database.getInstance().getEntityHandler().store(source);
        File f = dir.resolve("sablon.txt").toFile();
        Files.writeString(f.toPath(), "melléklet");
        AttachementEditor editor = new AttachementEditor();
        editor.setTableName("EMAIL_TEMPLATE_ATTACHEMENT");
        editor.setObjectId(source.getId());
        editor.addFiles(List.of(f), false);

        UserEntityReport[] report = new UserEntityReport[1];
        SwingUtilities.invokeLater(() -> report[0] = new EmailTemplateUserEntityHandler().clone(source));
        for (int i = 0; i < 100 && report[0] == null; i++) {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof SuperDialog && ((SuperDialog) w).getDialog() instanceof EmailEditorDialog) {
                        // Saved as the user does it: the dialog is modal, its own event loop runs this.
                        SwingUtilities.invokeLater(() -> save((Container) w));
                    }
                }
            });
        }
        assertNotNull(report[0]);
        assertTrue(report[0].performed);
        EmailTemplate clone = (EmailTemplate) report[0].object;
        assertNotEquals(source.getId(), clone.getId());
        EmailTemplate stored = new EmailTemplate();
        stored.setId(clone.getId());
        Database.getInstance().getEntityHandler().load(stored);
        assertEquals("Sablon", stored.getSubject());
        assertTrue(stored.getContent().contains("Tartalom"), stored.getContent());
        AttachementEntityHandler handler = new AttachementEntityHandler();
        assertEquals(1, handler.getList("EMAIL_TEMPLATE_ATTACHEMENT", clone.getId()).size());
        assertEquals(1, handler.getList("EMAIL_TEMPLATE_ATTACHEMENT", source.getId()).size());
    }

    @Test
    void openedTemplateAndEmailTabsAreShownAgain() throws Exception {
        EmailTemplate template = new EmailTemplate();
        template.setSubject("Megnyitott sablon");
        template.setContent("<p>Sablon</p>");
        Database.getInstance().getEntityHandler().store(template);
        Email email = draft("Megnyitott levél", "<p>Levél</p>", "ugyfel@example.com");
        IntegratedTableController.start();
        Object shown = shownAgain(EmailTemplateTable.class, template.getId());
        assertTrue(shown instanceof EmailTemplate && template.getId().equals(((EmailTemplate) shown).getId()), String.valueOf(shown));
        shown = shownAgain(EmailTable.class, email.getId());
        assertTrue(shown instanceof Email && email.getId().equals(((Email) shown).getId()), String.valueOf(shown));
        IntegratedTableController.stop();
    }

    /**
     * Opens the record of the table in a new tab, leaves the module and shows it again; gives the
     * object of the tab then shown.
     */
    private static Object shownAgain(Class<? extends IntegratedTable<?>> type, Integer id) throws Exception {
        EmailModuleComponent module = new EmailModuleComponent();
        JButton[] openInTab = new JButton[1];
        SwingUtilities.invokeAndWait(() -> {
            module.initialize();
            find(module, ExtendedTabbedPane.class).setSelectedComponent(find(module, type));
            openInTab[0] = button(module, EmailBundle.getString("EMAIL_OPEN_IN_NEW_TAB"));
        });
        find(module, type).selectId(id);
        for (int i = 0; i < 100 && !openInTab[0].isEnabled(); i++) {
            Thread.sleep(100);
        }
        Object[] shown = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            openInTab[0].doClick();
            module.deinitialize();
            EmailModuleComponent again = new EmailModuleComponent();
            again.initialize();
            Component c = find(again, ExtendedTabbedPane.class).getSelectedComponent();
            shown[0] = c instanceof HTMLDisplay ? ((HTMLDisplay<?>) c).getObject() : c;
        });
        return shown[0];
    }

    private static JButton button(Container c, String toolTip) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && String.valueOf(((JButton) child).getToolTipText()).startsWith(toolTip)) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = button((Container) child, toolTip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && EmailBundle.getString("EMAIL_SAVE").equals(((JButton) child).getText()) && child.isShowing()) {
                ((JButton) child).doClick();
            } else if (child instanceof Container) {
                save((Container) child);
            }
        }
    }

    private static Email draft(String subject, String content, String to) throws Exception {
        Email email = new Email();
        email.setType(EmailType.DRAFT_TYPE);
        email.setSubject(subject);
        email.setContent(content);
        email.setTo(new EmailAddressSet(to));
        Database.getInstance().getEntityHandler().store(email);
        assertNotNull(email.getId());
        return email;
    }

    private static EmailSettings loadedSettings() {
        EmailSettings s = new EmailSettings();
        s.load();
        return s;
    }

    private static void waitForType(Integer id, EmailType type) throws InterruptedException {
        Email stored = new Email();
        for (int i = 0; i < 100; i++) {
            stored.setId(id);
            Database.getInstance().getEntityHandler().load(stored);
            if (stored.getType() == type) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals(type, stored.getType());
    }

    private static String textOf(Part p) throws Exception {
        if (p.isMimeType("text/plain")) {
            return (String) p.getContent();
        }
        if (p.getContent() instanceof Multipart) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                String t = textOf(mp.getBodyPart(i));
                if (!t.isEmpty()) {
                    return t;
                }
            }
        }
        return "";
    }

    private static Part findAttachment(Multipart mp) throws Exception {
        for (int i = 0; i < mp.getCount(); i++) {
            Part p = mp.getBodyPart(i);
            if (Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition()) || p.getFileName() != null) {
                return p;
            }
        }
        return null;
    }

    private static byte[] pdfBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document();
        PdfWriter.getInstance(d, out);
        d.open();
        d.add(new Paragraph("Munkalap"));
        d.close();
        return out.toByteArray();
    }
}
