package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

/**
 * Asked when a worksheet is completed or closed while it still has unsolved problems or
 * uncompleted items. It carries its own buttons (the caller hides the dialog's): "close them all"
 * ends the dialog as OK, "leave them" as cancel. The box stores "worksheet.editor.autoCloseItems",
 * so the question is not asked again and the items are closed on saving.
 */
public class UnfinishedItemsDialog extends DialogPanel implements Initializer
{
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    private final JLabel text = new JLabel();

    private final JCheckBox autoClose = new JCheckBox();

    private final JButton closeAll = new JButton();

    private final JButton leave = new JButton();

    public UnfinishedItemsDialog()
    {
        initComponents();
    }

    @Override
    public void initialize()
    {
        autoClose.setSelected(Settings.getInstance().get("worksheet.editor.autoCloseItems", true));
    }

    @Override
    public void deinitialize()
    {
        Settings.getInstance().set("worksheet.editor.autoCloseItems", autoClose.isSelected());
    }

    @Override
    public String getTitle()
    {
        return bundle.getString("WORKSHEET_UNFINISHED_ITEMS");
    }

    @Override
    public Icon getLogo()
    {
        return OnebitIcon.get("onebit_36", 32);
    }

    private void initComponents()
    {
        setPreferredSize(new Dimension(550, 180));
        setLayout(new GridBagLayout());

        text.setText("<html>" + bundle.getString("WORKSHEET_UNFINISHED_ITEMS_QUESTION") + "</html>");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.insets = new Insets(10, 10, 10, 10);
        add(text, c);

        autoClose.setText(bundle.getString("WORKSHEET_AUTO_SET_ITEMS_COMPLETED"));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 10, 10, 10);
        add(autoClose, c);

        closeAll.setText(bundle.getString("WORKSHEET_CLOSE_ALL"));
        closeAll.addActionListener(e -> {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        });
        leave.setText(bundle.getString("WORKSHEET_LEAVE_UNFINISHED"));
        leave.addActionListener(e -> {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeAll);
        buttons.add(leave);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.5;
        c.anchor = GridBagConstraints.SOUTH;
        add(buttons, c);
    }

    @Override
    public java.awt.Component getFirstFocused()
    {
        return closeAll;
    }
}
