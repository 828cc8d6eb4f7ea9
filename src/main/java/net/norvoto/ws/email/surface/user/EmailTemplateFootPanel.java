/*
 * Shows one email template in a footer tab: a details column with type, creation time, subject and
 * reply-to address next to a tabbed area holding the HTML body and the template's attachment list.
 * The host calls setObjects first to pick the template out of the current selection, and only then
 * do showTab, getTabTitle and fillTab see it, since all three read the shared template field.
 * fillTab either fills every field and reloads the attachment editor or clears the panel when no
 * template is held. The panel also listens to the attachment editor so that adding or deleting
 * files refreshes the count in the attachment tab's title.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.Color;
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
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.Tools;
import net.norvoto.swings.HyperlinkOpener;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailTools;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

public class EmailTemplateFootPanel extends AbstractFooterTab implements ActionListener, Initializer {
    
    /**
     * Shared by all instances; the static bundle feeds the labels and titles set outside
     * initComponents.
     */
    private static final ResourceBundle bundle = EmailBundle.getResource();
    /**
     * Fixed base of the tab title, looked up once per panel; getTabTitle appends the template id
     * to it.
     */
    private final String title = bundle.getString("EMAIL_TEMPLATE");
    /**
     * Null whenever the last selection held no template or one without an id; fillTab, showTab and
     * getTabTitle all branch on this.
     */
    private EmailTemplate template;
    /**
     * Created inside initComponents, so it is usable only after that call in the constructor.
     */
    private AttachementEditor attachements;
    
    /** Creates new form EmailTemplateFootPanel */
    public EmailTemplateFootPanel() {
        // Must come first: every component used below, including attachements, is created by this
        // call.
        initComponents();
        
        type.setIcon(EmailTemplate.getIcon(16));
        
        // A fresh HTML kit and its own default document make the read-only body render template
        // content as HTML rather than plain text.
        HTMLEditorKit kit = new HTMLEditorKit();
        content.setEditorKit(kit);
        Document doc = kit.createDefaultDocument();
        content.setDocument(doc);
        
        // Links clicked inside the rendered body are handed to the opener, since the pane is not
        // editable.
        content.addHyperlinkListener(new HyperlinkOpener());
        // Registers this panel so actionPerformed can react to the editor's add and delete events.
        attachements.getActionListenerSet().addActionListener(this);
        
        attachements.setTableName("EMAIL_TEMPLATE_ATTACHEMENT");
        
        // Initial archive name only; fillTab replaces it with one that includes the template id.
        attachements.setZipFileName(bundle.getString("EMAIL_EMAIL_ATTACHED_FILES"));
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void setObjects(Collection<Object> objects, Collection<Integer> indexes) {
        // Picks the EmailTemplate out of the mixed selection; setTemplate turns a missing
        // template, or one with no id, into null.
        setTemplate((EmailTemplate) Tools.filterObject(objects, EmailTemplate.class));
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void fillTab(Collection<Object> objects, Collection<Integer> indexes) {
        // No usable template: reset every field instead of leaving the previous template's data on
        // screen.
        if(template == null) {
            clear();
            return;
        }
        
        created.setText(Format.getDateFormat().format(template.getCreationTime()));
        
        // The reply-to row is hidden entirely when the preview text is null or empty, see
        // setAddress.
        setAddress(replyToLabel, replyTo, EmailTools.preview(template.getReplyTo()));
        
        subject.setText(insert(template.getSubject()));
        
        content.setText(insert(template.getContent()));
        // Moves the caret to the start so the body is shown from the top rather than wherever
        // setText left the view.
        content.setCaretPosition(0);
        
        // The editor is emptied before the new object id is set and load runs, so files of the
        // previously shown template do not linger.
        attachements.clear();
        attachements.setObjectId(template.getId());
        // Archive name built from bundle texts and the id, for example id 42 gives the EMAIL_EMAIL
        // text, then " (42) ", then the lower-cased attached-files text.
        attachements.setZipFileName(bundle.getString("EMAIL_EMAIL") + " (" + template.getId() + ") " + bundle.getString("EMAIL_ATTACHED_FILES").toLowerCase());
        attachements.load();
        
        // Runs after load so the title reflects the count of the freshly loaded attachments.
        updateAttachementTabTitle();
    }
    
    /**
     * Index 1 is the attachment tab, because initComponents adds the content tab first and the
     * attachment editor second. With 3 attachments the title becomes the attached-files text
     * followed by " (3)"; with 0 it is the bare text.
     */
    private void updateAttachementTabTitle() {
        int count = attachements.getAttachementCount();
        tabs.setTitleAt(1, count > 0 ? bundle.getString("EMAIL_ATTACHED_FILES") + " (" + count + ")" : bundle.getString("EMAIL_ATTACHED_FILES"));
    }
    
    /**
     * Empties the text fields and the attachment editor and drops the count from the attachment
     * tab title.
     */
    private void clear() {
        replyTo.setText("");
        subject.setText("");
        content.setText("");
        created.setText("");
        attachements.clear();
        tabs.setTitleAt(1, bundle.getString("EMAIL_ATTACHED_FILES"));

    }

    /**
     * Only a template that has an id is kept; a null template or one with a null id both leave the
     * field null.
     */
    private void setTemplate(EmailTemplate emailTemplate) {
        if(emailTemplate == null || emailTemplate.getId() == null) {
            template = null;
            return;
        }
        template = emailTemplate;
    }
    
    /**
     * Shows the label and field only when the text is non-empty; a null value becomes "" through
     * insert and so hides both.
     */
    private void setAddress(JLabel label, JTextField field, String text) {
        field.setText(insert(text));
        boolean visible = !field.getText().isEmpty();
        label.setVisible(visible);
        field.setVisible(visible);
    }
    
    /**
     * Null-safe toString: null yields the empty string, anything else its toString.
     */
    private String insert(Object object) {
        return object == null ? "" : object.toString();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public boolean showTab(Collection<Object> objects, Collection<Integer> indexes) {
        // Depends on setObjects having run for the same selection, since only the stored template
        // is checked.
        return template != null;
    }
    
    @Override
    public String getTabTitle() {
        // With a template whose id is 42 this gives the title text followed by " 42 "; without a
        // usable template it is the title text alone.
        return title + (template != null && template.getId() != null ? " " + template.getId() + " " : "");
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
        // Only add and delete commands from the attachment editor change the count, so other
        // events from it or from other sources are ignored.
        if(e.getSource() == attachements && (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete"))) {
            updateAttachementTabTitle();
        }
    }
    
    @Override
    public void initialize() {
        // Lifecycle calls are forwarded unchanged to the attachment editor, the only child with
        // its own initialize and deinitialize.
        attachements.initialize();
    }
    
    @Override
    public void deinitialize() {
        attachements.deinitialize();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        tabs = new JTabbedPane();
        contentPane = new JScrollPane();
        content = new JEditorPane();
        attachements = new AttachementEditor();
        data = new JPanel();
        replyToLabel = new JLabel();
        replyTo = new SelectableJLabel();
        jLabel1 = new JLabel();
        typeLabel = new JLabel();
        type = new JLabel();
        createdLabel = new JLabel();
        created = new SelectableJLabel();
        subjectLabel = new JLabel();
        subject = new SelectableJLabel();

        // The panel has two cells: the details column at gridx 0 with weight 0.3 and the tabs at
        // gridx 1 with weight 0.7.
        setLayout(new java.awt.GridBagLayout());

        // The body pane is non-opaque, so this white scroll-pane background is what shows behind
        // the text; the 10-pixel white line border acts as padding.
        contentPane.setBackground(java.awt.Color.white);

        content.setEditable(false);
        content.setBorder(BorderFactory.createLineBorder(Color.white, 10));
        content.setDisabledTextColor(Color.black);
        content.setOpaque(false);
        contentPane.setViewportView(content);

        tabs.addTab(bundle.getString("EMAIL_CONTENT"), contentPane);
        tabs.addTab(bundle.getString("EMAIL_ATTACHED_FILES"), attachements);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        // Zero minimum and preferred sizes mean the details column gets its width only from its
        // 0.3 share of the extra space, not from its contents.
        data.setMinimumSize(new java.awt.Dimension(0, 0));
        data.setPreferredSize(new java.awt.Dimension(0, 0));
        data.setLayout(new java.awt.GridBagLayout());

        replyToLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        replyToLabel.setText(bundle.getString("EMAIL_REPLY_ADDRESS") + ":");
        replyToLabel.setMinimumSize(new java.awt.Dimension(110, 17));
        replyToLabel.setPreferredSize(new java.awt.Dimension(110, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows in the details panel run type 0, created 1, subject 2, reply-to 3, and an empty
        // stretching filler at 4.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 5);
        data.add(replyToLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        data.add(replyTo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // This empty label spans both columns and takes the extra vertical space, which keeps the
        // detail rows packed at the top.
        data.add(jLabel1, gridBagConstraints);

        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        typeLabel.setText(bundle.getString("EMAIL_TYPE") + ":");
        typeLabel.setMinimumSize(new java.awt.Dimension(110, 17));
        typeLabel.setPreferredSize(new java.awt.Dimension(110, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 5);
        data.add(typeLabel, gridBagConstraints);

        // This local bundle shadows the static one for the rest of the method, so the type text
        // and the created and subject labels are read from it.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/email/Bundle");
        type.setText(bundle.getString("EMAIL_TEMPLATE"));
        type.setMinimumSize(new java.awt.Dimension(120, 18));
        type.setPreferredSize(new java.awt.Dimension(120, 18));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 20);
        data.add(type, gridBagConstraints);

        createdLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        createdLabel.setText(bundle.getString("EMAIL_CREATED") + ":");
        createdLabel.setMinimumSize(new java.awt.Dimension(110, 17));
        createdLabel.setPreferredSize(new java.awt.Dimension(110, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 5);
        data.add(createdLabel, gridBagConstraints);

        created.setMinimumSize(new java.awt.Dimension(150, 17));
        created.setPreferredSize(new java.awt.Dimension(150, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 20);
        data.add(created, gridBagConstraints);

        subjectLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        subjectLabel.setText(bundle.getString("EMAIL_SUBJECT") + ":");
        subjectLabel.setMinimumSize(new java.awt.Dimension(110, 17));
        subjectLabel.setPreferredSize(new java.awt.Dimension(110, 17));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        data.add(subjectLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        data.add(subject, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 20);
        add(data, gridBagConstraints);
    }// </editor-fold>
    
    
    // Variables declaration
    private JLabel createdLabel;
    /**
     * Label subclasses used for the values shown in the details column; they are filled by fillTab
     * and emptied by clear.
     */
    private SelectableJLabel replyTo;
    private SelectableJLabel created;
    private JEditorPane content;
    private SelectableJLabel subject;
    private JLabel jLabel1;
    private JLabel replyToLabel;
    private JLabel subjectLabel;
    private JPanel data;
    private JScrollPane contentPane;
    /**
     * Holds two tabs in a fixed order, body at index 0 and attachments at index 1, which the title
     * updates depend on.
     */
    private JTabbedPane tabs;
    private JLabel type;
    private JLabel typeLabel;
    // End of variables declaration
    
}
