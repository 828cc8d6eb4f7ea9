/*
 * Shows a wizard step that lists, as check boxes, the fields selected in the field-mapping step
 * that may serve as identifiers, and stores the user's choice on each field. Each time the panel
 * is shown, it rebuilds the list from the mapper's selected fields; if none of them allows an
 * identifier, it advances the wizard at once. Every tick updates the field's identifier flag and
 * reruns check. If a table of the selected fields has no identifier, check shows a red warning
 * naming one such table.
 */
package net.norvoto.ws.database.importer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;

public class ImporterIdChooserDialog extends DialogPanel {

    private static final ResourceBundle bundle = ImporterBundle.getResource();
    private final ImporterWizard wizard;
    private final ImportFieldMapperDialog fieldMapper;
    private final ImporterTableChooserDialog tableChooser;
    private JLabel message;
    private JPanel panel;
    private JScrollPane scroll;
    private JLabel title;

    /**
     * Konstruktor.
     *
     * @param wizard Vamesztertároló.
     * @param tableChooser Az előző párbeszéd ablak.
     * @param fieldMapper Mezőleképező párbeszéd ablak.
     */
    public ImporterIdChooserDialog(ImporterWizard wizard, ImporterTableChooserDialog tableChooser, ImportFieldMapperDialog fieldMapper) {
        initComponents();
        this.wizard = wizard;
        this.fieldMapper = fieldMapper;
        this.tableChooser = tableChooser;
    }

    /**
     * Tervező számára.
     */
    public ImporterIdChooserDialog() {
        initComponents();
        wizard = null;
        fieldMapper = null;
        tableChooser = null;
    }

    /**
     * Mező választó jelölőnégyzet.
     *
     * @see JCheckBox
     */
    private class FieldCheckBox extends JCheckBox implements ActionListener {

        /**
         * Az adott mező.
         */
        private final ImporterField field;

        /**
         * Konstuktor.
         *
         * @param field Adatmező.
         */
        public FieldCheckBox(ImporterField field) {
            // The label is the field's table name and field name joined by a slash. The box starts
            // from the field's current flag, so earlier choices reappear when the step is
            // revisited.
            super(field.toString());
            this.field = field;
            setSelected(field.isIdentifier());
            addActionListener(this);
        }

        /**
         * Adatmező lekérése.
         *
         * @return Adatmező.
         */
        public ImporterField getField() {
            return field;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Writes the choice to the field before check runs, so the validation sees the new
            // state.
            field.setIdentifier(isSelected());
            check();
        }

    }

    /**
     * Kijelölések ellenőrzése.
     */
    private void check() {

        // Starts empty and hidden so the warning disappears once every table has an identifier.
        message.setText("");
        message.setVisible(false);

        for (AbstractImporterTable table : getAllTables()) {

            // Each table lacking an identifier overwrites the message, so with several such tables
            // only the last one in set iteration order is named.
            if (!table.hasIdentifier()) { // Nincsen azonosító jelölés az adott táblához.
                message.setText(MessageFormat.format(bundle.getString("IMPORTER_NO_ID"), table.getName()));
                message.setVisible(true);
            }

        }

    }

    /**
     * Az összes kijelölt mezőhöz tartozó tábla.
     *
     * @return Táblák halmaza.
     */
    private Set<AbstractImporterTable> getAllTables() {

        // Gathering tables into a set means a table appears once however many of its fields are
        // selected, as decided by the table's equals and hashCode.
        Set<AbstractImporterTable> tables = new HashSet<AbstractImporterTable>();
        List<ImporterField> selectedFields = fieldMapper.getSelectedFields();

        for (ImporterField field : selectedFields) {
            tables.add(field.getTable());
        }

        return tables;

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {

            // Old check boxes are removed before rebuilding, so showing the step again does not
            // duplicate them.
            panel.removeAll();

            Set<ImporterField> fieldsWithIdSupport = getFieldsWithIdSupport();

            if (fieldsWithIdSupport.size() > 0) {

                for (ImporterField field : fieldsWithIdSupport) {
                    FieldCheckBox box = new FieldCheckBox(field);
                    panel.add(box);
                }

                // Runs the check up front so a missing identifier is reported before the user
                // ticks anything.
                check();

            } else {
                // With nothing to choose, the step is skipped.
                wizard.next();
            }

        }

    }

    /**
     * Azonosítóként megjelölhető mezők megkapása.
     *
     * @return Azonosítók halmaza.
     */
    private Set<ImporterField> getFieldsWithIdSupport() {

        // A hash set, so check box order does not follow the mapper's list; fields with the same
        // table and key appear only once.
        Set<ImporterField> fields = new HashSet<ImporterField>();
        List<ImporterField> selectedFields = fieldMapper.getSelectedFields();

        for (ImporterField field : selectedFields) {
            if (field.isIdentifierAllowed()) {
                fields.add(field);
            }
        }

        return fields;

    }

    public String getTitle() {
        return bundle.getString("IMPORTER_SELECT_IDS");
    }

    public Icon getLogo() {
        return new TextIcon("ID", new Font("Default", Font.BOLD, 16));
    }

    private void initComponents() {

        scroll = new JScrollPane();
        panel = new JPanel();
        title = new JLabel();
        message = new JLabel();

        setLayout(new GridBagLayout());

        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        scroll.setViewportView(panel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(scroll, gridBagConstraints);

        // The title font is four points larger than the label's default font.
        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 4.0F));
        title.setText(bundle.getString("IMPORTER_SELECT_IDS"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);

        // The warning is bold red text in the row below the list, and it stays hidden until check
        // finds a table without an identifier.
        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
        message.setForeground(Color.RED);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(message, gridBagConstraints);

    }

}
