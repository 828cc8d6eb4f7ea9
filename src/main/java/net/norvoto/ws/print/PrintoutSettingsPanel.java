package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Lists the customizable printouts the parts registered with {@link #addPrintout(String, Class)};
 * a double click or the button opens the settings dialog of the selected printout.
 */
public class PrintoutSettingsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** A registered printout: its name and the class of its settings dialog. */
    public static final class Entry {

        public final String name;
        public final Class<? extends PrintoutSettingsDialog> dialogClass;

        Entry(String name, Class<? extends PrintoutSettingsDialog> dialogClass) {
            this.name = name;
            this.dialogClass = dialogClass;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final List<Entry> PRINTOUTS = new ArrayList<>();

    private final JList<Entry> list = new JList<>();

    /**
     * Registers a printout; a name registered again is replaced.
     */
    public static synchronized void addPrintout(String name, Class<? extends PrintoutSettingsDialog> dialogClass) {
        PRINTOUTS.removeIf(e -> e.name.equals(name));
        PRINTOUTS.add(new Entry(name, dialogClass));
    }

    public static synchronized List<Entry> getPrintouts() {
        return Collections.unmodifiableList(new ArrayList<>(PRINTOUTS));
    }

    public PrintoutSettingsPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        DefaultListModel<Entry> model = new DefaultListModel<>();
        for (Entry e : getPrintouts()) {
            model.addElement(e);
        }
        list.setModel(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openSelected();
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        JButton open = new JButton(PrintBundle.getString("CUSTOMIZATION"), TangoIcon.get("emblems/emblem-system", 22));
        open.addActionListener(e -> openSelected());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(open);
        add(buttons, BorderLayout.SOUTH);
    }

    private void openSelected() {
        Entry e = list.getSelectedValue();
        if (e == null) {
            return;
        }
        try {
            PrintoutSettingsDialog d = e.dialogClass.getDeclaredConstructor().newInstance();
            if (d instanceof Initializer) {
                ((Initializer) d).initialize();
            }
            if (new SuperDialog(d).showDialog() && d instanceof Initializer) {
                ((Initializer) d).deinitialize();
            }
        } catch (ReflectiveOperationException ex) {
            Log.error("Open printout settings: " + e.name, ex);
        }
    }
}
