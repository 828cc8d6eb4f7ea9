/*
 * Swing panel that pairs an HTML e-mail editor with a side panel for inserting template fields.
 * The side panel has a module combo box and an insert button; the button opens a popup of fields
 * built from the selectable objects and the current module. When a field menu item fires,
 * actionPerformed quietly syncs the combo to the field's object, inserts the field as a link at
 * the caret and notifies this panel's own listeners with "fieldSelected". A module change or
 * setText queues an update of the document's template code on the Swing event queue, while getText
 * runs that update at once with editedByUser true.
 */
package net.norvoto.ws.email.surface.user;

import icon.tango.TangoIcon;

import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import net.atlanticbb.tantlinger.shef.HTMLEditorPane;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailTemplateFieldInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class EmailHTMLEditor extends javax.swing.JPanel implements java.awt.event.ActionListener, Initializer
{
    // Bundle
    private static final java.util.ResourceBundle bundle = EmailBundle.getResource();
    // Objects
    private final EmailTemplateObjects allObjects;
    /**
     * Rebuilt by fillModuleSelector as a new list: the non-exclusive objects come first, then the
     * exclusive ones allowed by exclusiveObjectClass. The insert popup reads it.
     */
    private EmailTemplateObjects selectableObjects;
    private final ActionListenerSet actionListenerSet;
    /**
     * Null means there is no restriction: every exclusive object is offered, with a leading null
     * entry in the combo box.
     */
    private Class exclusiveObjectClass = null;

    /**
     * Creates new form EmailHTMLEditor
     */
    public EmailHTMLEditor()
    {
        // Must run before fillModuleSelector and addActionListener, because it creates
        // moduleSelector and the other components; calling them earlier would throw a
        // NullPointerException.
        initComponents();

        // Both fields start as the same list, but fillModuleSelector then replaces
        // selectableObjects with a new filtered list, so allObjects keeps the full set.
        selectableObjects = allObjects = EmailTemplateObjects.getTemplateObjects();

        fillModuleSelector();
        moduleSelector.addActionListener(this);

        // Built with this panel; getActionListenerSet exposes it, and the "fieldSelected" notice
        // goes out through it.
        actionListenerSet = new ActionListenerSet(this);
    }



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Interface Methods
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    @Override
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        // A module change from the combo box only queues a content update with editedByUser false.
        if(e.getSource() == moduleSelector)
        {
            updateContent(false);
        }
        else if(e.getSource() instanceof EmailTemplateModuleMenuItem)
        {
            EmailTemplateModuleMenuItem item = (EmailTemplateModuleMenuItem) e.getSource();
            EmailTemplateFieldInterface field =item.getField();

            //Select the module in the module selector
            if(moduleSelector.isVisible())
            {
                // setSelectedItem fires an action event, so the listener is detached while it
                // runs; otherwise the first branch would queue a second content update.
                moduleSelector.removeActionListener(this);
                moduleSelector.setSelectedItem(field.getObject());
                moduleSelector.addActionListener(this);
            }

            getEditor().insertLink(field.getUrl(), field.getHTMLContent(), field.getAttributes(false));
            // Gives focus back to the editor pane so the user can keep typing after the insert.
            getEditor().getEditorPane().requestFocusInWindow();

            //Notify
            actionListenerSet.fireActionPerformed("fieldSelected");
        }
    }



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Getter / Setter
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    /**
     * Access the editor.
     *
     * @return HTML editor
     */
    public final HTMLEditorPane getEditor()
    {
        // content is declared as a JPanel, but initComponents always creates it as an
        // HTMLEditorPane, so this cast holds.
        return (HTMLEditorPane) content;
    }

    @Override
    public boolean requestFocusInWindow()
    {
        return content.requestFocusInWindow();
    }

    public String getText()
    {
        // Marks the document as edited by the user before reading it, and the update runs at once,
        // so the returned text includes its effect.
        try
        {
            // If the update throws, the error is only logged and the editor text is still returned
            // below.
            allObjects.updateHTMLCode(getSelectedObject(), (HTMLDocument) getEditor().getEditorPane().getDocument(), true);
        }
        catch (Exception e)
        {
            Log.error("Update content.", e);
        }
        return getEditor().getText();
    }

    public void setText(String s)
    {
        HTMLEditorPane editor = getEditor();
        // A null argument clears the editor, and the caret goes back to the start of the text.
        editor.setText(s == null ? "" : s);
        editor.setCaretPosition(0);

        //Update content
        updateContent(false);
    }



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Initializing
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    @Override
    public void initialize()
    {
        //Nothing to initialize
    }

    @Override
    public void deinitialize()
    {
        //Nothing to deinitialize
    }



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Helpers
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    public void setModuleSelectorVisible(boolean visible)
    {
        // The combo box and its label are hidden or shown together.
        moduleSelector.setVisible(visible);
        moduleTitle.setVisible(visible);
    }

    public void setEditable(boolean editable)
    {
        getEditor().getEditorPane().setEditable(editable);
    }

    public void setSelectedObject(EmailTemplateObjectInterface object)
    {
        // This fires the combo box's action event, so through actionPerformed it also queues
        // updateContent(false).
        moduleSelector.setSelectedItem(object);
    }

    public EmailTemplateObjectInterface getSelectedObject()
    {
        // May be null: the leading null entry is selected when no exclusive class is set.
        return (EmailTemplateObjectInterface) moduleSelector.getSelectedItem();
    }

    public boolean hasTemplateField()
    {
        EmailTemplateObjectInterface o;

        o = getSelectedObject();

        // With no selected module, the answer is false and no lookup is made.
        if (o != null)
        {
            return EmailTemplateObjects.getTemplateObjects().hasTemplateField(o, getEditor().getHTMLDocument());
        }

        return false;
    }

    public void updateContent(final boolean editedByUser)
    {
        // The selection and the document are read when the task runs, not when it is queued, so a
        // later setSelectedObject or setText before then is what gets updated.
        SwingUtilities.invokeLater(() ->
        {
            try
            {
                allObjects.updateHTMLCode(getSelectedObject(), (HTMLDocument) getEditor().getEditorPane().getDocument(), editedByUser);
            }
            catch (Exception e)
            {
                Log.error("Update content.", e);
            }
        });
    }

    public boolean checkFields()
    {
        // Runs at once, unlike updateContent, against the current selection, which may be null.
        return allObjects.checkHTMLCode(getSelectedObject(), (HTMLDocument) getEditor().getEditorPane().getDocument());
    }

    public void setTemplatePanelVisible(boolean b)
    {
        templatePanel.setVisible(b);
    }

    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

    public void setExcusiveObjectClass(Class c)
    {
        // Refilling replaces the combo model, so the previous selection is lost; see
        // fillModuleSelector for the new default.
        exclusiveObjectClass = c;

        fillModuleSelector();
    }



////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Private Helpers
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    private void fillModuleSelector()
    {
        javax.swing.DefaultComboBoxModel<EmailTemplateObjectInterface> model;

        // A fresh list rather than a cleared one, so a popup that already holds the old list is
        // not affected.
        selectableObjects = new EmailTemplateObjects();

        for (EmailTemplateObjectInterface o : allObjects)
        {
            if (!o.isExclusive())
            {
                selectableObjects.add(o);
            }
        }

        // With no restriction, every exclusive object follows the non-exclusive ones.
        if (exclusiveObjectClass == null)
        {
            for (EmailTemplateObjectInterface o : allObjects)
            {
                if (o.isExclusive())
                {
                    selectableObjects.add(o);
                }
            }
        }
        else
        {
            // With a restriction, only the object registered for that class is added, and none at
            // all if the lookup returns null.
            EmailTemplateObjectInterface o = allObjects.getForObjectClass(exclusiveObjectClass);

            if (o != null)
            {
                selectableObjects.add(o);
            }
        }

        model = new javax.swing.DefaultComboBoxModel<EmailTemplateObjectInterface>();

        // The null entry lets the user pick no module. DefaultComboBoxModel does not auto-select a
        // null first element, so the selection stays null.
        if (exclusiveObjectClass == null)
        {
            model.addElement(null);
        }

        // Only exclusive objects enter the combo box; non-exclusive ones reach the user only
        // through the insert popup.
        for (EmailTemplateObjectInterface o : selectableObjects)
        {
            if (o.isExclusive())
            {
                model.addElement(o);
            }
        }

        // Example: allObjects holds A (non-exclusive) and exclusive B and C. With no class set,
        // selectable is [A, B, C], the combo shows [null, B, C] and nothing is selected. With C's
        // class set, selectable is [A, C], the combo shows [C], and C is selected automatically as
        // the first element added.
        moduleSelector.setModel(model);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        // Created as an HTMLEditorPane, which the cast in getEditor depends on.
        content = new HTMLEditorPane();
        templatePanel = new javax.swing.JPanel();
        header = new net.norvoto.swings.GradientPanel(4);
        templateTitle = new javax.swing.JLabel();
        moduleTitle = new javax.swing.JLabel();
        insert = new javax.swing.JButton();
        moduleSelector = new javax.swing.JComboBox<EmailTemplateObjectInterface>();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(content, gridBagConstraints);

        // Equal minimum, preferred and maximum widths keep the side panel fixed at 220 pixels.
        templatePanel.setMaximumSize(new java.awt.Dimension(220, 0));
        templatePanel.setMinimumSize(new java.awt.Dimension(220, 0));
        templatePanel.setPreferredSize(new java.awt.Dimension(220, 0));
        templatePanel.setLayout(new java.awt.GridBagLayout());

        header.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        templateTitle.setFont(templateTitle.getFont().deriveFont(templateTitle.getFont().getStyle() | java.awt.Font.BOLD, templateTitle.getFont().getSize()+2));
        templateTitle.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        templateTitle.setText(bundle.getString("EMAIL_FIELDS").toUpperCase());
        header.add(templateTitle);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        templatePanel.add(header, gridBagConstraints);

        moduleTitle.setText(bundle.getString("EMAIL_MODULE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        templatePanel.add(moduleTitle, gridBagConstraints);

        insert.setIcon(TangoIcon.get("actions/go-previous", 22));
        insert.setText(bundle.getString("EMAIL_INSERT_FIELD"));
        insert.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        insert.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                insertActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        templatePanel.add(insert, gridBagConstraints);

        moduleSelector.setRenderer(new EmailTemplateModuleListCellRenderer(22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        templatePanel.add(moduleSelector, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        add(templatePanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void insertActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_insertActionPerformed
    {//GEN-HEADEREND:event_insertActionPerformed
        //Create a popup menu with the fields for the selected module and show it
        new EmailTemplatePopupMenu(insert, selectableObjects, (EmailTemplateObjectInterface) moduleSelector.getSelectedItem(), this).show(insert, 0, insert.getHeight());
    }//GEN-LAST:event_insertActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel content;
    private javax.swing.JPanel header;
    private javax.swing.JButton insert;
    private javax.swing.JComboBox<EmailTemplateObjectInterface> moduleSelector;
    private javax.swing.JLabel moduleTitle;
    private javax.swing.JPanel templatePanel;
    private javax.swing.JLabel templateTitle;
    // End of variables declaration//GEN-END:variables

}
