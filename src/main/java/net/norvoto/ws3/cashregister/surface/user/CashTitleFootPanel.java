package net.norvoto.ws3.cashregister.surface.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashTitle;

/**
 * Footer tab that shows the selected cash title read-only: its type, description and value.
 */
public class CashTitleFootPanel extends AbstractFooterTab implements Initializer {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    private boolean initialized = false;
    private CashTitle title;

    private JLabel titleType;
    private SelectableJLabel description;
    private SelectableJLabel value;

    public CashTitleFootPanel() {
        initComponents();
    }

    @Override
    public String getTabTitle() {
        return bundle.getString("CASH_TITLE") + (title != null && title.id != null ? " " + title.id + " " : "");
    }

    @Override
    public Icon getTabIcon() {
        return CashTitleLogic.getIcon(22);
    }

    public Class getObjectClass() {
        return CashTitle.class;
    }

    @Override
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(CashRegisterModule.class)) {
                initialized = true;
                setEnabled(true);
            }
            else {
                setEnabled(false);
            }
        }
    }

    public void deinitialize() {
        initialized = false;
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        CashTitle x = Tools.filterObject(objects, CashTitle.class);
        title = (x != null && x.id != null) ? x : null;
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (title == null) return;
        titleType.setIcon(title.titleType == null ? null : title.titleType.getIcon(22));
        titleType.setText(title.titleType == null ? "" : title.titleType.name);
        description.setText(title.description);
        value.setText(title.value == null ? "" : Format.getCurrencyFormat().format(title.value) + " " + Format.getCurrencySuffix());
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return title != null;
    }

    private void initComponents() {
        titleType = new JLabel();
        description = new SelectableJLabel();
        value = new SelectableJLabel();

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        String[] labels = { "CASH_OFFERING_LOCATION", "CASH_TITLE_DESCRIPTION", "CASH_VALUE" };
        JComponent[] values = { titleType, description, value };
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = i;
            c.anchor = GridBagConstraints.LINE_END;
            c.insets = new Insets(0, 0, 3, 5);
            add(new JLabel(bundle.getString(labels[i]) + ":"), c);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.5;
            c.insets = new Insets(0, 0, 3, 0);
            add(values[i], c);
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = labels.length;
        c.weighty = 0.5;
        add(new JLabel(), c);
    }
}
