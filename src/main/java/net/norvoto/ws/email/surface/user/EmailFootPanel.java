package net.norvoto.ws.email.surface.user;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.Tools;
import net.norvoto.swings.HyperlinkOpener;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailTools;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

/**
 * Footer tab that shows one e-mail: type, creation and transfer time, addresses, subject, HTML
 * content and its attachments.
 */
public class EmailFootPanel extends AbstractFooterTab implements ActionListener, Initializer {

    private static final ResourceBundle bundle = EmailBundle.getResource();
    private final String title = bundle.getString("EMAIL_EMAIL");
    private Email email;

    private final JTabbedPane tabs = new JTabbedPane();
    private final JEditorPane content = new JEditorPane();
    private final AttachementEditor attachements = new AttachementEditor();
    private final JPanel data = new JPanel(new GridBagLayout());
    private final JLabel type = new JLabel();
    private final SelectableJLabel created = new SelectableJLabel();
    private final SelectableJLabel transferred = new SelectableJLabel();
    private final SelectableJLabel sender = new SelectableJLabel();
    private final SelectableJLabel replyTo = new SelectableJLabel();
    private final SelectableJLabel to = new SelectableJLabel();
    private final SelectableJLabel copy = new SelectableJLabel();
    private final SelectableJLabel blindCopy = new SelectableJLabel();
    private final SelectableJLabel subject = new SelectableJLabel();
    private final JLabel[] labels = new JLabel[9];

    public EmailFootPanel() {
        initComponents();

        HTMLEditorKit kit = new HTMLEditorKit();
        content.setEditorKit(kit);
        content.setDocument(kit.createDefaultDocument());
        content.addHyperlinkListener(new HyperlinkOpener());

        attachements.getActionListenerSet().addActionListener(this);
        attachements.setTableName("EMAIL_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("EMAIL_EMAIL_ATTACHED_FILES"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setObjects(Collection<Object> objects, Collection<Integer> indexes) {
        Email e = (Email) Tools.filterObject(objects, Email.class);
        email = e == null || e.getId() == null ? null : e;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fillTab(Collection<Object> objects, Collection<Integer> indexes) {
        if (email == null) {
            clear();
            return;
        }

        type.setText(email.getType() == null ? "" : email.getType().toString());
        type.setIcon(email.getObjectIcon(16));
        created.setText(email.getCreationTime() == null ? "" : Format.getDateTimeFormat().format(email.getCreationTime()));
        setRow(6, transferred, email.getTransferDate() == null ? "" : Format.getDateTimeFormat().format(email.getTransferDate()));
        setRow(2, sender, EmailTools.preview(email.getSender()));
        setRow(3, replyTo, EmailTools.preview(email.getReplyTo()));
        setRow(4, to, EmailTools.preview(email.getTo()));
        setRow(5, copy, EmailTools.preview(email.getCopy()));
        setRow(7, blindCopy, EmailTools.preview(email.getBlindCopy()));
        subject.setText(email.getSubject() == null ? "" : email.getSubject());

        content.setText(email.getContent() == null ? "" : email.getContent());
        content.setCaretPosition(0);

        attachements.clear();
        attachements.setObjectId(email.getId());
        attachements.setZipFileName(bundle.getString("EMAIL_EMAIL") + " (" + email.getId() + ") " + bundle.getString("EMAIL_ATTACHED_FILES").toLowerCase());
        attachements.load();
        updateAttachementTabTitle();
    }

    /**
     * An empty value hides its row.
     */
    private void setRow(int row, SelectableJLabel field, String text) {
        field.setText(text == null ? "" : text);
        boolean visible = !field.getText().isEmpty();
        labels[row].setVisible(visible);
        field.setVisible(visible);
    }

    private void updateAttachementTabTitle() {
        int count = attachements.getAttachementCount();
        tabs.setTitleAt(1, count > 0 ? bundle.getString("EMAIL_ATTACHED_FILES") + " (" + count + ")" : bundle.getString("EMAIL_ATTACHED_FILES"));
    }

    private void clear() {
        type.setText("");
        type.setIcon(null);
        created.setText("");
        transferred.setText("");
        sender.setText("");
        replyTo.setText("");
        to.setText("");
        copy.setText("");
        blindCopy.setText("");
        subject.setText("");
        content.setText("");
        attachements.clear();
        tabs.setTitleAt(1, bundle.getString("EMAIL_ATTACHED_FILES"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean showTab(Collection<Object> objects, Collection<Integer> indexes) {
        return email != null;
    }

    @Override
    public String getTabTitle() {
        return title + (email != null ? " " + email.getId() + " " : "");
    }

    @Override
    public Icon getTabIcon() {
        return Email.getIcon(22);
    }

    @Override
    public Class getObjectClass() {
        return Email.class;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == attachements && ("add".equals(e.getActionCommand()) || "delete".equals(e.getActionCommand()))) {
            updateAttachementTabTitle();
        }
    }

    @Override
    public void initialize() {
        attachements.initialize();
    }

    @Override
    public void deinitialize() {
        attachements.deinitialize();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        JScrollPane contentPane = new JScrollPane();
        contentPane.setBackground(Color.white);
        content.setEditable(false);
        content.setBorder(BorderFactory.createLineBorder(Color.white, 10));
        content.setOpaque(false);
        contentPane.setViewportView(content);

        tabs.addTab(bundle.getString("EMAIL_CONTENT"), contentPane);
        tabs.addTab(bundle.getString("EMAIL_ATTACHED_FILES"), attachements);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.7;
        c.weighty = 0.5;
        add(tabs, c);

        // Wide enough for the dates and a few addresses; the content takes the rest.
        data.setMinimumSize(new java.awt.Dimension(300, 0));
        data.setPreferredSize(new java.awt.Dimension(400, 0));

        String[] keys = {"EMAIL_TYPE", "EMAIL_CREATED", "EMAIL_SENDER", "EMAIL_REPLY_ADDRESS", "EMAIL_RECIPIENTS", "EMAIL_COPY", "EMAIL_SENT", "EMAIL_BLIND_COPY", "EMAIL_SUBJECT"};
        javax.swing.JComponent[] fields = {type, created, sender, replyTo, to, copy, transferred, blindCopy, subject};
        int[] order = {0, 1, 6, 2, 3, 4, 5, 7, 8};
        int row = 0;
        for (int i : order) {
            labels[i] = new JLabel(bundle.getString(keys[i]) + ":");
            labels[i].setHorizontalAlignment(SwingConstants.RIGHT);
            labels[i].setMinimumSize(new java.awt.Dimension(110, 17));
            labels[i].setPreferredSize(new java.awt.Dimension(110, 17));
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = row;
            c.anchor = GridBagConstraints.LINE_END;
            c.insets = new Insets(0, 0, 3, 5);
            data.add(labels[i], c);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = row;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.LINE_START;
            c.weightx = 0.5;
            c.insets = new Insets(0, 0, 3, 0);
            data.add(fields[i], c);
            row++;
        }

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.5;
        c.weighty = 0.5;
        data.add(new JLabel(), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.3;
        c.weighty = 0.5;
        c.insets = new Insets(5, 0, 5, 20);
        add(data, c);
    }
}
