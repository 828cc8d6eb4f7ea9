package net.norvoto.worksheet.settings;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.worksheet.worksheet.printout.WorksheetPrintoutSet;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

/**
 * The "auto print" settings tab: for each worksheet state the printout offered for printing when
 * a worksheet is saved in that state (WorksheetEditorDialog.print reads
 * "worksheet.editor.printout." + state id; an empty value prints nothing).
 */
public class WorksheetPrintSettings extends JPanel implements Initializer
{
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    private static final WorksheetState[] STATES = {WorksheetState.REPORTED, WorksheetState.BID, WorksheetState.PENDING,
        WorksheetState.OPENED, WorksheetState.COMPLETED, WorksheetState.CLOSED, WorksheetState.INVALID};

    private final List<JComboBox<GeneralAbstractPDFPage>> combos = new ArrayList<>();

    private final Icon icon = TangoIcon.get("mimetypes/pdf", 16);

    public WorksheetPrintSettings()
    {
        setLayout(new GridBagLayout());

        JLabel title = new JLabel(bundle.getString("WORKSHEET_AUTO_PRINT_BY_STATE"));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(10, 0, 10, 0);
        add(title, c);

        for (int i = 0; i < STATES.length; i++)
        {
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.LINE_END;
            c.insets = new Insets(0, 0, 4, 5);
            add(new JLabel(STATES[i].toString() + ":"), c);

            JComboBox<GeneralAbstractPDFPage> combo = new JComboBox<>();
            combo.setRenderer(new PrintoutRenderer());
            combos.add(combo);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i + 1;
            c.anchor = GridBagConstraints.LINE_START;
            c.weightx = 0.5;
            c.weighty = i == STATES.length - 1 ? 0.5 : 0;
            c.insets = new Insets(0, 0, 4, 0);
            add(combo, c);
        }
    }

    @Override
    public void initialize()
    {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        for (int i = 0; i < STATES.length; i++)
        {
            // A fresh set per combo: the pages are stateful printers and must not be shared.
            DefaultComboBoxModel<GeneralAbstractPDFPage> model = new DefaultComboBoxModel<>();
            model.addElement(null);
            GeneralAbstractPDFPage selected = null;
            String key = settings.get("worksheet.editor.printout." + STATES[i].getId(), "");
            for (GeneralAbstractPDFPage p : new WorksheetPrintoutSet())
            {
                model.addElement(p);
                if (!key.isEmpty() && Objects.equals(p.getKey(), key))
                {
                    selected = p;
                }
            }
            model.setSelectedItem(selected);
            combos.get(i).setModel(model);
        }
    }

    @Override
    public void deinitialize()
    {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        for (int i = 0; i < STATES.length; i++)
        {
            GeneralAbstractPDFPage p = (GeneralAbstractPDFPage) combos.get(i).getSelectedItem();
            settings.set("worksheet.editor.printout." + STATES[i].getId(), p == null ? "" : p.getKey());
        }
    }

    private class PrintoutRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(value == null ? null : icon);
            if (value == null)
            {
                setText(bundle.getString("WORKSHEET_NO_PRINTOUT"));
            }
            return this;
        }
    }
}
