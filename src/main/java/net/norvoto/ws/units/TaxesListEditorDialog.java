/*
 * Edits the shared list of tax rates in a dialog. initialize copies TaxRate.getTaxRates() into the
 * list model; add and remove change only that copy, each after an insert or delete authorization
 * check that silently aborts when refused. deinitialize writes the whole model back with
 * TaxRate.setTaxRates, so edits reach the shared list only then. New rates are typed as whole
 * percentages and stored as fractions, special rates are never removed, and add and remove are
 * reachable from the buttons, a right-click menu and the Delete and plus keys.
 */
package net.norvoto.ws.units;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.norvoto.swings.NumberInputDialog;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

public class TaxesListEditorDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();

    /**
     * Right-click menu whose items call the same handlers as the buttons; they pass a null event
     * since the handlers never read it.
     */
    private final class ListaMenu extends JPopupMenu {

        ListaMenu() {
            JMenuItem item;

            item = new JMenuItem(bundle.getString("UNITS_ADD"));
            item.setIcon(OnebitIcon.get("onebit_31", 16));
            item.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    addActionPerformed(null);
                }
            });
            add(item);
            item = new JMenuItem(bundle.getString("UNITS_DELETE"));
            item.setIcon(OnebitIcon.get("onebit_32", 16));
            item.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    removeActionPerformed(null);
                }
            });
            add(item);

        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("UNITS_TAX_RATE_LIST_TITLE");
    }
    /**
     * Built once at field initialization, before initComponents runs; that works because its
     * handlers touch lista only when invoked.
     */
    private final ListaMenu menu = new ListaMenu();

    @Override
    public Icon getLogo() {
        return new TextIcon("%", new Font("Default", Font.BOLD, 32), Color.black);
    }

    public TaxesListEditorDialog() {
        initComponents();
    }

    /**
     * Orders by the elements' natural ordering, so every entry must be Comparable; the model is
     * cleared and refilled, which drops the current selection.
     */
    private void sort() {
        DefaultListModel dlm = (DefaultListModel) lista.getModel();
        Object[] dlma = dlm.toArray();
        Arrays.sort(dlma);
        dlm.clear();
        for (Object x : dlma) {
            dlm.addElement(x);
        }
    }

    @Override
    public void initialize() {
        // The loaded order is kept as returned; sorting happens only after an add.
        Collection<TaxRate> l = TaxRate.getTaxRates();
        DefaultListModel model = new DefaultListModel();
        for (TaxRate t : l) {
            model.addElement(t);
        }
        lista.setModel(model);
    }

    @Override
    public void deinitialize() {
        @SuppressWarnings("unchecked")
        ListModel<Object> model = lista.getModel();

        // Every entry came from getTaxRates or TaxRate.getInstance, so the cast holds; the stored
        // list is replaced in the model's current order.
        ArrayList<TaxRate> l = new ArrayList<TaxRate>();

        for (int i = 0; i < model.getSize(); i++) {
            l.add((TaxRate) model.getElementAt(i));
        }

        TaxRate.setTaxRates(l);
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        lista = new JList<Object>();
        jLabel1 = new JLabel();
        add = new JButton();
        remove = new JButton();

        setMinimumSize(new Dimension(400, 400));
        setPreferredSize(new Dimension(400, 400));
        // Passes focus on to the list so the Delete and plus shortcuts work at once.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        scrollPane.setMinimumSize(new Dimension(150, 0));
        scrollPane.setPreferredSize(new Dimension(150, 0));
        lista.setCellRenderer(new TaxRateListCellRenderer());
        lista.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                listaMouseReleased(evt);
            }
        });
        lista.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                listaKeyReleased(evt);
            }
        });
        scrollPane.setViewportView(lista);

        // List occupies column 0 over rows 1 and 2 and takes the spare space through its weights;
        // the title label spans row 0, and the add and remove buttons stack in column 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scrollPane, gridBagConstraints);

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getSize() + 4f));
        jLabel1.setText(bundle.getString("UNITS_TAX_RATE_LIST_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(jLabel1, gridBagConstraints);

        add.setIcon(OnebitIcon.get("onebit_31", 16));
        add.setToolTipText(bundle.getString("UNITS_ADD_TOOLTIP"));
        add.setFocusable(false);
        add.setHorizontalTextPosition(SwingConstants.CENTER);
        add.setMaximumSize(new Dimension(32, 32));
        add.setMinimumSize(new Dimension(32, 32));
        add.setPreferredSize(new Dimension(32, 32));
        add.setVerticalTextPosition(SwingConstants.BOTTOM);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(add, gridBagConstraints);

        remove.setIcon(OnebitIcon.get("onebit_33", 16));
        remove.setToolTipText(bundle.getString("UNITS_DELETE_TOOLTIP"));
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(SwingConstants.CENTER);
        remove.setMaximumSize(new Dimension(32, 32));
        remove.setMinimumSize(new Dimension(32, 32));
        remove.setPreferredSize(new Dimension(32, 32));
        remove.setVerticalTextPosition(SwingConstants.BOTTOM);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(remove, gridBagConstraints);
    }

    @SuppressWarnings("unchecked")
    private void addActionPerformed(ActionEvent evt) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
            return;
        }

        NumberInputDialog d = new NumberInputDialog(null, bundle.getString("UNITS_ADD_NEW_TAX_RATE_TITLE"));
        d.setLabel(bundle.getString("UNITS_TAX_RATE_COLON"));
        d.setUnit("%");
        // Starts at 10, ranges 0 to 99 in steps of 1, and the "##" format shows whole numbers
        // only.
        d.setModel(new SpinnerNumberModel(Double.valueOf(10d), Double.valueOf(0d), Double.valueOf(99d), Double.valueOf(1d)));
        d.setFormat("##");

        Number n = null;

        // Cancelling ends the loop; after a confirmed value the loop exits unless the locale is
        // Hungarian and zero was entered, in which case a warning is shown and the input dialog
        // reopens.
        while (d.showDialog()) {
            n = d.getValue();
            // intValue truncates, so any value under 1 counts as zero here. Otherwise the
            // percentage is divided by 100 at scale 4 with HALF_UP, e.g. 27 becomes 0.2700 and 5
            // becomes 0.0500, then appended.
            if (Language.getDefaultLocale() == Language.HU && n.intValue() == 0) {
                Io.showWarningMessage(bundle.getString("UNITS_ADD_NEW_TAX_RATE_TITLE"), bundle.getString("ZERO_TAX_WARNING"));
            } else {
                ((DefaultListModel) lista.getModel()).addElement(TaxRate.getInstance(BigDecimal.valueOf(n.doubleValue()).divide(new BigDecimal("100"), 4, RoundingMode.HALF_UP)));
                // No duplicate check is made, so an equal rate can appear twice.
                sort();
            }

            if (Language.getDefaultLocale() != Language.HU || n == null || n.intValue() != 0) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void removeActionPerformed(ActionEvent evt) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
            return;
        }

        // Handles a multi-row selection; removeElement drops the first equal entry, special rates
        // are skipped, and a single message is shown after the loop however many were skipped.
        List objects = lista.getSelectedValuesList();
        DefaultListModel model = (DefaultListModel) lista.getModel();

        boolean hasDefault = false;

        for (Object o : objects) {
            TaxRate t = (TaxRate) o;
            if (!t.isSpecial()) {
                model.removeElement(t);
            } else {
                hasDefault = true;
            }
        }

        if (hasDefault) {
            Io.showInfoMessage(bundle.getString("UNITS_DELETE_TAX_RATE_TITLE"), bundle.getString("UNITS_DELETE_SPECIAL_TAX_RATE"));
        }
    }

    private void listaKeyReleased(KeyEvent evt) {
        // Only key releases on the focused list trigger these; other keys are ignored.
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            removeActionPerformed(null);
        } else if (evt.getKeyCode() == KeyEvent.VK_PLUS) {
            addActionPerformed(null);
        }
    }

    private void listaMouseReleased(MouseEvent evt) {
        // Selects the row under the pointer first so Delete in the menu acts on it; on an empty
        // list locationToIndex gives -1, which clears the selection.
        if (evt.getButton() == MouseEvent.BUTTON3) {
            lista.setSelectedIndex(lista.locationToIndex(evt.getPoint()));
            menu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    private void formFocusGained(FocusEvent evt) {
        lista.requestFocusInWindow();
    }
    private JButton add;
    private JLabel jLabel1;
    /**
     * Holds TaxRate objects only; deinitialize relies on that when it casts.
     */
    private JList<Object> lista;
    private JButton remove;
    private JScrollPane scrollPane;
}
