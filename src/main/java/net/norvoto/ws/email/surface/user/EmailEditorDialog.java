/*
 * Builds and runs a Swing form for writing an email or an email template, with sender, reply-to,
 * to/cc/bcc lists, subject, an HTML body and an attachment table. set copies an EmailInterface
 * into the widgets, and the EmailInterface getters read them back, so the panel acts as an
 * editable email record. The send, save and cancel buttons record the chosen action, run action()
 * as a validation gate and only then close the inherited dialog. Listeners on the three address
 * fields re-run updateParts on later Swing events to show or hide the address rows. The attachment
 * editor shares the template flag and the id: its table name is reset from the flag before each
 * load, add and store.
 */
package net.norvoto.ws.email.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailInterface;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Email editor dialog.
 */
public final class EmailEditorDialog extends DialogPanel implements Initializer, DocumentListener, EmailInterface {

    /**
     * getAction returns one of these so the caller can tell which button confirmed the dialog; the
     * send and save handlers assign SEND and SAVE.
     */
    public static enum EditorAction {

        SEND, SAVE, CANCEL
    }

    /**
     * Shared by every instance; initComponents shadows it with a local bundle from the middle of
     * that method onward.
     */
    private static final ResourceBundle bundle = EmailBundle.getResource();

    /**
     * Null means the message has no stored record yet: the title then gets no id suffix, the zip
     * name stays generic and cancelling asks CancelCheck.
     */
    private Integer id;
    private EmailType type;
    /**
     * When true, attachments use the template table, the body shows its template panel and the
     * address rows stay hidden while all three lists are empty.
     */
    private boolean templateType = false;
    /**
     * When false, getContent returns originalString instead of the editor text.
     */
    private boolean editable = true;
    /**
     * The exact value last passed to setContent, null included, unlike the editor, which gets ""
     * for null.
     */
    private String originalString;
    /**
     * Fallback record given to all three address editors on send when the body has template fields
     * and the addresses carry no record at all.
     */
    private RecordConnection defaultRecord = null;
    /**
     * Prefix of getTitle; empty by default, so a new unsaved email gets an empty title.
     */
    private String headerTitle = "";

    /**
     * Stays null until send or save is pressed, so a dialog closed by cancel alone reports null.
     */
    private EditorAction action;
    private AttachementEditor attachements;
    private JLabel attachementsLabel;
    private EmailAddressListEditor bcc;
    private JLabel bccLabel;
    private JButton cancel;
    private EmailAddressListEditor cc;
    private JLabel ccLabel;
    private EmailHTMLEditor content;
    private JPanel footPanel;
    private JLabel message;
    private JTextField replyTo;
    private JLabel replyToLabel;
    private JButton save;
    private JButton send;
    private JTextField sender;
    private JLabel senderLabel;
    private JTextField subject;
    private JLabel subjectLabel;
    private JPanel title;
    private EmailAddressListEditor to;
    private JLabel toLabel;
    private JLabel typeDisplay;

    /**
     * Creates new email editor dialog.
     */
    public EmailEditorDialog() {
        // Must run first: every later step, and every setter, uses the components created here.
        initComponents();

        // Null type with the template flag still false hides the title band and shows all address
        // rows.
        setType(null);
        // Zip name used until set() supplies an id-specific one.
        attachements.setZipFileName(bundle.getString("EMAIL_EMAIL_ATTACHED_FILES"));

        // From here on, typing in any recipient field schedules a row-visibility update.
        addDocumentListeners();
	new TextMenu(new Component[]{sender});
	new TextMenu(new Component[]{replyTo});
	new TextMenu(new Component[]{subject});

    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Registers this dialog on the three address documents; documentUpdate pairs it with
     * removeDocumentListeners so the dialog stays registered only once.
     */
    private void addDocumentListeners() {
        to.getField().getDocument().addDocumentListener(this);
        cc.getField().getDocument().addDocumentListener(this);
        bcc.getField().getDocument().addDocumentListener(this);
    }

    /**
     * documentUpdate calls this before updateParts and the add method after it, so no document
     * change made during updateParts starts another update.
     */
    private void removeDocumentListeners() {
        to.getField().getDocument().removeDocumentListener(this);
        cc.getField().getDocument().removeDocumentListener(this);
        bcc.getField().getDocument().removeDocumentListener(this);
    }

    public EditorAction getAction() {
        return action;
    }

    /**
     * Copies the id first, because setId also sets the attachment editor's object id. For an Email
     * the template flag is cleared and its type copied; for an EmailTemplate only the flag is set
     * and the type keeps its previous value; any other implementation changes neither.
     */
    public void set(EmailInterface x) {
        setId(x.getId());
        if (x instanceof Email) {
            setTemplateType(false);
            setType(x.getType());
        } else {
            if (x instanceof EmailTemplate) {
                setTemplateType(true);
            }
        }
        setSender(x.getSender());
        setReplyTo(x.getReplyTo());
        setTo(x.getTo());
        setCopy(x.getCopy());
        setBlindCopy(x.getBlindCopy());
        setSubject(x.getSubject());
        setContent(x.getContent());
        setObject(x.getObject());
        // The table name has to follow the flag chosen above before clear and load reach the
        // attachment editor.
        updateAttachementTableName();
        attachements.clear();
        if (id != null) {
            attachements.setObjectId(id);
            // With id 42 the name becomes the EMAIL text, " (42) ", then the lower-cased
            // attached-files text.
            attachements.setZipFileName(bundle.getString("EMAIL") + " (" + id + ") " + bundle.getString("EMAIL_ATTACHED_FILES").toLowerCase());
        } else {
            attachements.setZipFileName(bundle.getString("EMAIL_ATTACHED_FILES"));
        }
        // Runs last, once the object id, table name and zip name are all in place.
        attachements.load();
    }

    /**
     * Returns true to let the dialog close; on false a red message is shown and focus moves to the
     * field at fault. okPressed true comes from send or save, false from cancel. Recipient and
     * address checks run only for SEND, while subject and body checks run for both SEND and SAVE.
     */
    public boolean action(boolean okPressed) {
        if (okPressed) {
            if (action == EditorAction.SEND) {
                String replyToAddresses = replyTo.getText();
                // Checks run in order, and the first one to fail stops the rest: recipients
                // present, reply-to valid, then to, cc and bcc addresses.
                if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) {
                    message.setText(bundle.getString("EMAIL_GIVE_THE_RECIPIENTS_WARNING"));
                    to.requestFocusInWindow();
                    return false;
                } else if (!Email.validateAddresses(replyToAddresses, true)) {
                    message.setText(bundle.getString("EMAIL_REPLY_ADDRESS_INVALID_WARNING"));
                    replyTo.requestFocusInWindow();
                    return false;
                } else if (!to.areAddressesValid()) {
                    message.setText(bundle.getString("EMAIL_ADDRESS_INVALID_WARNING"));
                    to.requestFocusInWindow();
                    return false;
                } else if (!cc.areAddressesValid()) {
                    message.setText(bundle.getString("EMAIL_COPY_ADDRESS_INVALID_WARNING"));
                    cc.requestFocusInWindow();
                    return false;
                } else if (!bcc.areAddressesValid()) {
                    message.setText(bundle.getString("EMAIL_BLIND_ADDRESS_INVALID_WARNING"));
                    bcc.requestFocusInWindow();
                    return false;
                } else {
                    // Template fields need a record to fill them. If any address lacks a record,
                    // one is chosen for all three lists. Exactly one distinct record among the
                    // addresses means that record is used. No records and a default set means the
                    // default is used. Two or more records leave the lists as they are.
                    if (content.hasTemplateField()) {
                        EmailAddressSet commonAddressSet = to.getEmailAddressSet();
                        commonAddressSet.addAll(cc.getEmailAddressSet());
                        commonAddressSet.addAll(bcc.getEmailAddressSet());
                        if (commonAddressSet.hasAddressSetWithNoRecord()) {
                            Set<RecordConnection> emailRecordIds = commonAddressSet.getRecords();
                            if (emailRecordIds.size() == 1) {
                                RecordConnection commonRecord = (RecordConnection) emailRecordIds.iterator().next();
                                to.setRecord(commonRecord);
                                cc.setRecord(commonRecord);
                                bcc.setRecord(commonRecord);
                            } else if (emailRecordIds.isEmpty() && defaultRecord != null) {
                                to.setRecord(defaultRecord);
                                cc.setRecord(defaultRecord);
                                bcc.setRecord(defaultRecord);
                            }
                        }
                    }
                }
            }
            // A blank subject always blocks. An empty body blocks only when the question dialog
            // returns false, and then the warning is shown.
            if (subject.getText().isEmpty()) {
                message.setText(bundle.getString("EMAIL_FILL_SUBJECT_WARNING"));
                subject.requestFocusInWindow();
                return false;
            } else if (content.getText().isEmpty() && !Io.showQuestionDialog(bundle.getString("EMAIL_EMAIL_CONTENT"), bundle.getString("EMAIL_EMPTY_MAIL_QUESTION"))) {
                message.setText(bundle.getString("EMAIL_EMPTY_MAIL_WARNING"));
                content.requestFocusInWindow();
                return false;
            } else if (!content.checkFields()) {
                message.setText(bundle.getString("EMAIL_INVALID_FIELDS_WARNING"));
                content.requestFocusInWindow();
                return false;
            }
            return true;
        } else {
            // A stored email (non-null id) closes without asking; an unstored one closes only if
            // CancelCheck.check agrees.
            return id != null || CancelCheck.check();
        }
    }

    /**
     * With headerTitle "Edit" and id 7 this yields "Edit (" + EMAIL_ID text + ": 7)"; with a null
     * id it is just "Edit".
     */
    public String getTitle() {
        StringBuilder builder = new StringBuilder();
        builder.append(headerTitle);
        if (id != null) {
            builder.append(" (").append(bundle.getString("EMAIL_ID")).append(": ").append(id).append(")");
        }
        return builder.toString();
    }

    public Icon getLogo() {
        // 32-pixel icon of the current type, or the generic email icon while no type is set.
        return type == null ? Email.getIcon(32) : type.getIcon(32);
    }

    /**
     * Resets the attachment table name from the current flag before the attachment editor
     * initializes; deinitialize follows the same order.
     */
    public void initialize() {
        to.initialize();
        cc.initialize();
        bcc.initialize();
        updateAttachementTableName();
        attachements.initialize();
    }

    public void deinitialize() {
        to.deinitialize();
        cc.deinitialize();
        bcc.deinitialize();
        updateAttachementTableName();
        attachements.deinitialize();
    }

    @Override
    public EmailType getType() {
        return type;
    }

    public boolean isTemplateType() {
        return templateType;
    }

    /**
     * Enabling the flag shows the title band at once; updateTitle then sets its text, and
     * updateParts applies the template rules for the address rows.
     */
    public void setTemplateType(boolean templateType) {
        this.templateType = templateType;
        if (templateType) {
            title.setVisible(true);
        }
        updateTitle();
        updateParts();
    }

    @Override
    public void setType(EmailType type) {
        this.type = type;
        updateTitle();
        updateParts();
    }

    /**
     * The template flag takes priority over the type. With no flag and no type the band is hidden;
     * otherwise it shows the type's text.
     */
    private void updateTitle() {
        if (templateType) {
            typeDisplay.setText(EmailBundle.getString("EMAIL_TEMPLATE"));
            title.setVisible(true);
        } else if (type == null) {
            title.setVisible(false);
        } else {
            typeDisplay.setText(type.toString());
            title.setVisible(true);
            if (EmailType.DRAFT_TYPE.equals(type)) {
                title.setVisible(true);
            } else if (EmailType.SENT_TYPE.equals(type)) {
                title.setVisible(true);
            }
        }
    }

    /**
     * A parse failure is logged and answered with an empty set, so callers always receive a set.
     */
    @Override
    public EmailAddressSet getReplyTo() {
        try {
            return new EmailAddressSet(replyTo.getText());
        } catch (Exception ex) {
            Log.error("Get reply to.", ex);
        }
        return new EmailAddressSet();
    }

    @Override
    public void setReplyTo(EmailAddressSet replyTo) {
        // Shows the set's string form, which getReplyTo parses back when the values are read.
        this.replyTo.setText(replyTo.toString());
    }

    @Override
    public EmailAddressSet getTo() {
        return to.getEmailAddressSet();
    }

    @Override
    public void setTo(EmailAddressSet to) {
        this.to.setEmailAddressSet(to);
    }

    private void setBccVisible(boolean visible) {
        bccLabel.setVisible(visible);
        bcc.setVisible(visible);
    }

    private void setCcVisible(boolean visible) {
        ccLabel.setVisible(visible);
        cc.setVisible(visible);
    }

    private void setToVisible(boolean visible) {
        toLabel.setVisible(visible);
        to.setVisible(visible);
    }

    /**
     * Only a template whose three lists have no addresses hides the rows. Any address in any list,
     * or any non-template message, shows to, cc and bcc.
     */
    private void updateParts() {
        content.setTemplatePanelVisible(templateType);
        if (to.hasAddresses() || cc.hasAddresses() || bcc.hasAddresses()) {
            setToVisible(true);
            setCcVisible(true);
            setBccVisible(true);
            setAddressLinesVisible(true);
        } else if (templateType) {
            setAddressLinesVisible(false);
        } else {
            setToVisible(true);
            setCcVisible(true);
            setBccVisible(true);
            setAddressLinesVisible(true);
        }
    }

    private void setAddressLinesVisible(boolean visible) {
        toLabel.setVisible(visible);
        to.setVisible(visible);
        ccLabel.setVisible(visible);
        cc.setVisible(visible);
        bccLabel.setVisible(visible);
        bcc.setVisible(visible);
    }

    @Override
    public EmailAddressSet getCopy() {
        return cc.getEmailAddressSet();
    }

    @Override
    public void setCopy(EmailAddressSet copy) {
        cc.setEmailAddressSet(copy);
    }

    @Override
    public EmailAddressSet getBlindCopy() {
        return bcc.getEmailAddressSet();
    }

    @Override
    public void setBlindCopy(EmailAddressSet bcc) {
        this.bcc.setEmailAddressSet(bcc);
    }

    /**
     * Copies a stored template's attachments from the template attachment table; a null template
     * or one without an id does nothing.
     */
    public void addTemplateAttachements(EmailTemplate template) {
        if (template == null || template.id == null) {
            return;
        }
        attachements.loadFrom("EMAIL_TEMPLATE_ATTACHEMENT", template.id);
    }

    /**
     * Paths that don't exist on disk are dropped without notice, and the HashSet merges repeated
     * paths. The table name is reset before the files are handed over.
     */
    public void addAttachements(Collection<String> attachements) {
        Set<File> files = new HashSet<>();
        for (String path : attachements) {
            File f = new File(path);
            if (f.exists()) {
                files.add(f);
            }
        }
        updateAttachementTableName();
        this.attachements.addFiles(files, true);
    }

    @Override
    public String getSubject() {
        return subject.getText();
    }

    @Override
    public void setSubject(String subject) {
        // Null is shown as an empty subject, so getSubject returns "" rather than null.
        this.subject.setText(subject == null ? "" : subject);
    }

    @Override
    public String getContent() {
        // A read-only editor returns the stored original, so any change the HTML editor makes
        // while displaying it never reaches the caller.
        if (editable) {
            return content.getText();
        } else {
            return originalString;
        }
    }

    @Override
    public void setContent(String text) {
        originalString = text;
        content.setText(text == null ? "" : text);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        // Keeps the attachment editor's object id in step with the email id.
        this.id = id;
        attachements.setObjectId(id);
    }

    /**
     * The editor holds no transfer date, so it always reports null and ignores updates.
     */
    @Override
    public Date getTransferDate() {
        return null;
    }

    @Override
    public void setTransferDate(Date sent) {
        // Nothing
    }

    /**
     * Both store methods reset the table name from the template flag first and pass the current
     * id, which sendActionPerformed may already have cleared.
     */
    public void storeAttachements() {
        updateAttachementTableName();
        attachements.store(id);
    }

    public void storeAttachementsAsNew() {
        updateAttachementTableName();
        attachements.storeAsNew(id);
    }

    private void updateAttachementTableName() {
        attachements.setTableName(templateType ? "EMAIL_TEMPLATE_ATTACHEMENT" : "EMAIL_ATTACHEMENT");
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Set the content widget first; the flag then switches getContent between the editor text and
     * originalString.
     */
    public void setEditable(boolean editable) {
        content.setEditable(editable);
        this.editable = editable;
    }

    /**
     * Focus goes to the first part still missing: recipients, then subject, otherwise the body.
     */
    @Override
    public boolean requestFocusInWindow() {
        if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) {
            return to.requestFocusInWindow();
        } else if (subject.getText().isEmpty()) {
            return subject.requestFocusInWindow();
        } else {
            return content.requestFocusInWindow();
        }
    }

    @Override
    public EmailTemplateObjectInterface getObject() {
        return content.getSelectedObject();
    }

    @Override
    public void setObject(EmailTemplateObjectInterface object) {
        content.setSelectedObject(object);
    }

    /**
     * Null is ignored, so an earlier exclusive class stays in effect.
     */
    public void setExclusiveObjectClass(Class object) {
        if (object != null) {
            content.setExcusiveObjectClass(object);
        }
    }

    /**
     * Each of the following toggles enables only the input widget, not its label.
     */
    public void setReplyEnabled(boolean enabled) {
        replyTo.setEnabled(enabled);
    }

    public void setAddressEnabled(boolean enabled) {
        to.setEnabled(enabled);
    }

    public void setCopyEnabled(boolean enabled) {
        cc.setEnabled(enabled);
    }

    public void setBlindCopyEnabled(boolean enabled) {
        bcc.setEnabled(enabled);
    }

    /**
     * A non-empty From value in freshly loaded settings wins over the argument. Otherwise the
     * argument's string form is shown, and a null argument gives "". A settings From of "a@b"
     * shows "a@b" whatever is passed.
     */
    @Override
    public void setSender(EmailAddressSet sender) {
        EmailSettings settings = new EmailSettings();
        settings.load();
        String from = settings.getFrom();
        this.sender.setText(from != null && !from.isEmpty() ? from : Objects.toString(sender, ""));
    }

    @Override
    public EmailAddressSet getSender() {
        try {
            return new EmailAddressSet(sender.getText());
        } catch (Exception ex) {
            Log.error("Get sender.", ex);
        }
        return new EmailAddressSet();
    }

    /**
     * Deferred with invokeLater so the visibility update runs after the current document
     * notification has finished, not inside it.
     */
    private void documentUpdate() {
        SwingUtilities.invokeLater(() -> {
            removeDocumentListeners();
            updateParts();
            addDocumentListeners();
        });
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        documentUpdate();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        documentUpdate();
    }

    /**
     * Attribute-only changes leave the address text unchanged, so no update is needed.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        // Nothing;
    }

    /**
     * Read only by action() during send, when template fields need a record.
     */
    public void setDefaultRecord(RecordConnection defaultRecord) {
        this.defaultRecord = defaultRecord;
    }

    public void setSendButtonVisible(boolean visible) {
        send.setVisible(visible);
    }

    /**
     * Contact data isn't held by this editor: the getters report null and 0, and the setters
     * discard their values.
     */
    @Override
    public String getContacts() {
        return null;
    }

    @Override
    public void setContacts(String contacts) {
        // Nothing
    }

    @Override
    public int getContactCount() {
        return 0;
    }

    @Override
    public void setContactCount(int contactCount) {
        // Nothing
    }

    /**
     * Builds the form components and their layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        subjectLabel = new JLabel();
        subject = new JTextField();
        footPanel = new JPanel();
        send = new JButton();
        save = new JButton();
        cancel = new JButton();
        message = new JLabel();
        attachements = new AttachementEditor();
        attachementsLabel = new JLabel();
        content = new EmailHTMLEditor();
        ccLabel = new JLabel();
        bccLabel = new JLabel();
        toLabel = new JLabel();
        senderLabel = new JLabel();
        replyToLabel = new JLabel();
        sender = new JTextField();
        replyTo = new JTextField();
        to = new EmailAddressListEditor();
        cc = new EmailAddressListEditor();
        bcc = new EmailAddressListEditor();
        title = new GradientPanel(4);
        typeDisplay = new JLabel();

        // The outer grid has two columns, labels at x 0 and inputs at x 1. Rows 1 to 11 hold
        // sender, reply-to, to, cc, bcc, subject, body, attachments label, attachment table,
        // message line and buttons; the title band carries no explicit cell.
        setMinimumSize(new Dimension(900, 600));
        setPreferredSize(new Dimension(1366, 768));
        setLayout(new GridBagLayout());

        subjectLabel.setText(bundle.getString("EMAIL_SUBJECT") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(subjectLabel, gridBagConstraints);

        subject.setMinimumSize(new Dimension(400, 27));
        subject.setName(""); // NOI18N
        // The preferred height grows with FontProperties' delta, while the minimum stays at 27.
        subject.setPreferredSize(new Dimension(400, 27 + FontProperties.getDeltaSize()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(subject, gridBagConstraints);

        footPanel.setMinimumSize(new Dimension(716, 50));

        send.setIcon(TangoIcon.get("actions/mail-send-receive", 22));
        send.setText(bundle.getString("EMAIL_SEND"));
        send.setHorizontalTextPosition(SwingConstants.RIGHT);
        send.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sendActionPerformed(evt);
            }
        });
        footPanel.add(send);

        save.setIcon(TangoIcon.get("devices/media-floppy", 22));
        // This local bundle, loaded by path, shadows the static field for the rest of the method,
        // so every later label and button text comes from it.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/email/Bundle"); // NOI18N
        save.setText(bundle.getString("EMAIL_SAVE"));
        save.setHorizontalTextPosition(SwingConstants.RIGHT);
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        footPanel.add(save);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("EMAIL_CANCEL")); // NOI18N
        cancel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        footPanel.add(cancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(footPanel, gridBagConstraints);

        // Red bold line where action() reports why the dialog can't close yet.
        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        message.setForeground(Color.red);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(message, gridBagConstraints);

        attachements.setMinimumSize(new Dimension(0, 140));
        attachements.setPreferredSize(new Dimension(0, 140));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(attachements, gridBagConstraints);

        attachementsLabel.setText(bundle.getString("EMAIL_ATTACHED_FILES")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(attachementsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        // The body is the only component with vertical weight, so it takes all extra height when
        // the dialog grows.
        add(content, gridBagConstraints);

        ccLabel.setText(bundle.getString("EMAIL_CC") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(ccLabel, gridBagConstraints);

        bccLabel.setText(bundle.getString("EMAIL_BCC") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(bccLabel, gridBagConstraints);

        toLabel.setText(bundle.getString("EMAIL_TO") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(toLabel, gridBagConstraints);

        senderLabel.setText(bundle.getString("EMAIL_SENDER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(senderLabel, gridBagConstraints);

        replyToLabel.setText(bundle.getString("EMAIL_REPLY_ADDRESS") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(replyToLabel, gridBagConstraints);

        sender.setMinimumSize(new Dimension(300, 30));
        sender.setPreferredSize(new Dimension(300, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(sender, gridBagConstraints);

        replyTo.setMinimumSize(new Dimension(300, 30));
        replyTo.setPreferredSize(new Dimension(300, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(replyTo, gridBagConstraints);

        // A null minimum size makes the editor report its own computed minimum again; cc and bcc
        // get the same treatment.
        to.setMinimumSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(to, gridBagConstraints);

        cc.setMinimumSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(cc, gridBagConstraints);

        bcc.setMinimumSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(bcc, gridBagConstraints);

        title.setMinimumSize(new Dimension(0, 40));
        title.setPreferredSize(new Dimension(0, 40));
        title.setLayout(new GridBagLayout());

        // The type label keeps its current style, adds bold and grows by 4 points.
        typeDisplay.setFont(typeDisplay.getFont().deriveFont(typeDisplay.getFont().getStyle() | Font.BOLD, typeDisplay.getFont().getSize() + 4));
        typeDisplay.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        title.add(typeDisplay, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(title, gridBagConstraints);
    }

    private void sendActionPerformed(ActionEvent evt) {
        // Does nothing unless the panel is hosted in a dialog. The id survives only for DRAFT or
        // UNSENT types, so sending any other type, or a message with no type, stores a new record;
        // the type then becomes DRAFT. These assignments happen before validation and stay in
        // effect if it fails.
        if (dialog != null) {
            action = EditorAction.SEND;
            id = EmailType.DRAFT_TYPE.equals(type) || EmailType.UNSENT_TYPE.equals(type) ? id : null;
            type = EmailType.DRAFT_TYPE;
            if (action(true)) {
                dialog.setOkPressed(true);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

    /**
     * Closes with okPressed false only when action(false) allows it.
     */
    private void cancelActionPerformed(ActionEvent evt) {
        if (dialog != null && action(false)) {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    /**
     * After validation passes, an oversized to, cc or bcc list raises a warning. Choosing the
     * first button (cancel) leaves the dialog open; any other result saves and closes.
     */
    private void saveActionPerformed(ActionEvent evt) {
        if (dialog != null) {
            action = EditorAction.SAVE;
            if (action(true)) {
                if (to.getEmailAddressSet().hasTooMuch() || cc.getEmailAddressSet().hasTooMuch() || bcc.getEmailAddressSet().hasTooMuch()) {
                    if (0 == Io.showWarningDialog(bundle.getString("EMAIL_SAVE"), bundle.getString("EMAIL_SAVE_TOO_MUCH_ADDRESS"), new String[]{bundle.getString("EMAIL_CANCEL"), bundle.getString("SAVE_ANYWAY")})) {
                        return;
                    }
                }
                dialog.setOkPressed(true);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

}
