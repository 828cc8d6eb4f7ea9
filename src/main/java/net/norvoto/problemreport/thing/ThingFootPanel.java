/*
 * Shows one selected thing in a footer tab: its id and denomination at the top, its notes below
 * them, and tabs for its data table and its attachments. The host first calls setObjects, which
 * keeps the ThingInterface picked out by Tools.filterObject only if it has an id. showTab then
 * reports whether that thing exists, and fillTab copies it into the widgets through set, or calls
 * clear when there is none. initialize must run before filling, because it uses the current user's
 * privileges to decide whether the notes are visible and whether the attachment tab exists. Events
 * from the data and attachment editors come back through actionPerformed, which refreshes the
 * footer or the attachment count.
 */
package net.norvoto.problemreport.thing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.problemreport.thing.pro.ProThing;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

public class ThingFootPanel extends AbstractFooterTab implements ThingInterface, Initializer, FooterTabInterface, ActionListener {

    /**
     * The current selection, or null when nothing usable is selected. It drives both showTab and
     * fillTab.
     */
    private ThingInterface thing;
    private AttachementEditor attachements;
    private DataEditor dataEditor;
    private SelectableJLabel id;
    private JLabel idLabel;
    private SelectableJLabel identifier;
    private JLabel identifierLabel;
    private JPanel left;
    private JPanel leftNorth;
    private NotesEditor notesEditor;
    private JTabbedPane tabs;

    public ThingFootPanel() {
        // This must run first, because the lines below configure editors that initComponents
        // creates.
        initComponents();
       
        notesEditor.setKey("thing.footer.notes");
        // Notes and data are view-only here, while the attachment editor keeps its own add and
        // delete actions.
        notesEditor.setEditable(false);
        dataEditor.setEditable(false);
        dataEditor.setKey("thing.data.viewer");
        attachements.setTableName("THING_ATTACHEMENT");
        // The default zip name carries no id; clear restores it, and set replaces it with an
        // id-specific name.
        attachements.setZipFileName(Thing.getName() + " csatolt fájlok");
        
        // Registering this panel on both editors is what routes their events into actionPerformed.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.getActionListenerSet().addActionListener(this);        
    }
    
    /**
     * Only the attachment editor and its zip name are reset; the id, denomination, notes and data
     * widgets keep whatever they last showed.
     */
    public void clear() {
        attachements.setZipFileName(Thing.getName() + " csatolt fájlok");
        attachements.clear();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == dataEditor) {
            // A data change is passed on to the footer container through the inherited
            // footerContainer.
            footerContainer.fireUpdateEvent();
        } else if (e.getSource() == attachements) {
            // Only add and delete change the attachment count, so other commands leave the tab
            // title alone.
            if (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")) {
                updateAttachementTabTitle();
            }
        }
    }
    
    @Override
    public void setId(Integer i) {
        // A null id is shown as empty text.
        id.setText(i == null ? "" : String.valueOf(i));
    }

    /**
     * initComponents always adds both tabs, so this rebuilds them from scratch. The attachment tab
     * comes back only when the current user holds the attachment privilege.
     */
    private void updateTabs() {
        tabs.removeAll();
        
        tabs.addTab("Adatok", dataEditor);
        
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_ATTACHEMENTS)) {
            tabs.addTab("Csatolt fájlok", attachements);
        }
    }
    
    @Override
    public void initialize() {
        // Without the notes privilege, the whole notes area is hidden rather than emptied.
        notesEditor.setVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_NOTES));
        
        updateTabs();
        
        // This replaces the fixed "Azonosító:" caption set in initComponents with Thing's main
        // field name plus a colon.
        identifierLabel.setText(Thing.getMainField() + ":");
        notesEditor.initialize();
        attachements.initialize();
        dataEditor.initialize();
    }

    @Override
    public void deinitialize() {
        attachements.deinitialize();
        notesEditor.deinitialize();
        dataEditor.deinitialize();
    }
    
    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setNotes(String s) {
        // Null notes are shown as empty text.
        if (s == null) {
            notesEditor.setText("");
        } else {
            notesEditor.setText(s);
        }
    }

    @Override
    public String getNotes() {
        return notesEditor.getText();
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public void setData(DataTable data) {
        dataEditor.setData(data);
    }

    /**
     * The indices are ignored; only the object that Tools.filterObject finds as a ThingInterface
     * is used.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setThing((ThingInterface) Tools.filterObject(objects, ThingInterface.class));
    }

    private void setThing(ThingInterface x) {
        // A thing without an id is treated like no selection, so showTab hides the tab for it.
        if (x == null || x.getId() == null) {
            thing = null;
        } else {
            thing = x;
        }
    }

    /**
     * This works on the thing stored by setObjects rather than on its own arguments, so setObjects
     * must be called first for the same selection.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (thing == null) {
            clear();
            return;
        }

        set(thing);
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return thing != null;
    }

    /**
     * Nothing to update, because getTabTitle returns the fixed Thing name.
     */
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
    }
    
    public String getTabTitle() {
         return Thing.getName();
    }

    public Icon getTabIcon() {
        return Thing.getIcon(22);
    }    

    @Override
    public Integer getCustomerId() {
        return null;
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {
    }

    @Override
    public String getDenomination() {
        return identifier.getText();
    }

    @Override
    public void setDenomination(String megnevezes) {
        identifier.setText(megnevezes);
    }

    @Override
    public void set(ThingInterface x) {
        
        if (x == null || x.getId() == null) {
            clear();
            return;
        }
        
            setId(x.getId());
            setDenomination(x.getDenomination());
            setData(x.getData());
            setNotes(x.getNotes());
            
            if (x instanceof Thing) {
                attachements.setTableName("THING_ATTACHEMENT");
            } else if (x instanceof ProThing) {
                attachements.setTableName("PRO_THING_ATTACHEMENT");
            }
            
            attachements.clear();
            attachements.setZipFileName(Thing.getName() + " (" + x.getId() + ") csatolt fájlok");
            attachements.setObjectId(x.getId());
            attachements.load();
            // This must come after load, because the count is only known once the attachments are
            // loaded.
            updateAttachementTabTitle();
    }
    
    private void updateAttachementTabTitle() {
        // With 3 attachments the title becomes "Csatolt fájlok (3)"; with 0 it stays "Csatolt
        // fájlok".
        int n = attachements.getAttachementCount();
        
        // the attachment tab is missing when the user lacks the privilege
        int index = tabs.indexOfComponent(attachements);
        if (index >= 0) {
            tabs.setTitleAt(index, n > 0 ? "Csatolt fájlok (" + n + ")" : "Csatolt fájlok");
        }
    }

    /**
     * This is Thing.class even when the panel is showing a ProThing.
     */
    public Class getObjectClass() {
        return Thing.class;
    }
    
    /**
     * Builds a two-column grid bag. The left column holds the notes with the id and identifier
     * rows above them, and the right column holds the tabs; both have weight 0.5, so extra space
     * is split evenly between them.
     */
    private void initComponents() {
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        attachements = new AttachementEditor();
        left = new JPanel();
        notesEditor = new NotesEditor();
        leftNorth = new JPanel();
        identifier = new SelectableJLabel();
        identifierLabel = new JLabel();
        idLabel = new JLabel();
        id = new SelectableJLabel();

        setLayout(new GridBagLayout());

        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabs.setMinimumSize(new Dimension(0, 0));
        // Zero preferred sizes here and on the left panel let the grid bag weights, rather than
        // the content, decide the column widths.
        tabs.setPreferredSize(new Dimension(0, 0));

        dataEditor.setMinimumSize(new Dimension(400, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab("Adatok", dataEditor);

        attachements.setPreferredSize(new Dimension(0, 0));
        // Both tabs are added unconditionally here; updateTabs later rebuilds them according to
        // privileges.
        tabs.addTab("Csatolt fájlok", attachements);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        left.setMinimumSize(new Dimension(0, 0));
        left.setPreferredSize(new Dimension(0, 0));
        left.setLayout(new BorderLayout());
        left.add(notesEditor, BorderLayout.CENTER);

        leftNorth.setMinimumSize(new Dimension(0, 0));
        leftNorth.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The ipadx value adds 217 pixels to the identifier's minimum width.
        gridBagConstraints.ipadx = 217;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        leftNorth.add(identifier, gridBagConstraints);

        identifierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        identifierLabel.setText("Azonosító:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftNorth.add(identifierLabel, gridBagConstraints);

        idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        idLabel.setText("Sorszám:");
        idLabel.setMaximumSize(new Dimension(80, 17));
        idLabel.setMinimumSize(new Dimension(80, 17));
        idLabel.setPreferredSize(new Dimension(80, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftNorth.add(idLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        leftNorth.add(id, gridBagConstraints);

        left.add(leftNorth, BorderLayout.NORTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(left, gridBagConstraints);
    }
}
