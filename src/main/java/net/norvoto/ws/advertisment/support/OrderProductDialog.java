/*
 * Shows a prompt with one order button that opens the product's order page in the browser and then
 * closes the inherited dialog with OK set. The constructor builds the layout through
 * initComponents. Only afterwards does it overwrite the button text with a MessageFormat result,
 * whose first argument is the product name and whose second is the first character of the public
 * version. If Info.getInstance() returns null, the raw bundle pattern stays on the button. This
 * panel has no cancel button.
 */
package net.norvoto.ws.advertisment.support;

import icon.general.GeneralIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoInterface;
import net.norvoto.ws.system.Log;

public class OrderProductDialog extends DialogPanel {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/advertisment/support/Bundle");

    public OrderProductDialog() {
        initComponents();

        InfoInterface info = Info.getInstance();
        if (info != null) {
            // A public version of "4.1" passes "4" as the second argument; an empty version string
            // would make charAt(0) throw StringIndexOutOfBoundsException from the constructor.
            order.setText(new MessageFormat(bundle.getString("SUPPORT_ORDER_BUTTON_TEXT")).format(new Object[]{info.getName(), String.valueOf(info.getPublicVersion().charAt(0))}));
        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("SUPPORT_ORDER");
    }

    @Override
    public Icon getLogo() {
        return GeneralIcon.get("shopping-basket", 32);
    }

    /**
     * Stacks three rows in column 0: the enlarged heading at row 0, the explanatory label at row 1
     * stretched horizontally, and the order button at row 2. Each has a 20-pixel bottom inset, and
     * since none has a weight, the group stays centred in the 650 by 280 panel.
     */
    private void initComponents() {

        subtitle = new JLabel();
        order = new JButton();
        subTitle = new JLabel();

        setMinimumSize(new Dimension(650, 280));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(650, 280));
        setLayout(new GridBagLayout());

        subtitle.setFont(subtitle.getFont().deriveFont(subtitle.getFont().getSize() + 5f));
        subtitle.setText(bundle.getString("SUPPORT_SATISFACTION_QUESTION_SUBTITLE"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 20, 0);
        add(subtitle, gridBagConstraints);

        order.setFont(order.getFont().deriveFont(order.getFont().getSize() + 2f));
        order.setIcon(GeneralIcon.get("shopping-basket", 32));
        // This unformatted pattern stays visible only when Info is unavailable; otherwise the
        // constructor replaces it.
        order.setText(bundle.getString("SUPPORT_ORDER_BUTTON_TEXT"));
        order.setFocusPainted(false);
        order.setFocusable(false);
        order.setHorizontalTextPosition(SwingConstants.RIGHT);
        order.setMaximumSize(new Dimension(450, 50));
        order.setMinimumSize(new Dimension(450, 50));
        order.setPreferredSize(new Dimension(450, 50));
        order.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orderActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 20, 0);
        add(order, gridBagConstraints);

        subTitle.setFont(subTitle.getFont().deriveFont(subTitle.getFont().getSize() + 2f));
        subTitle.setText(bundle.getString("SUPPORT_ORDER_SUBTITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 20, 20, 20);
        add(subTitle, gridBagConstraints);
    }

    /**
     * Closes the dialog as OK whether or not the browser call succeeded. Any exception, including
     * one raised because Info.getInstance() returned null, is only logged under "Open link".
     */
    private void orderActionPerformed(ActionEvent evt) {
        try {
            Tools.openLinkInBrowser(Info.getInstance().getOrderPage());
        } catch (Exception ex) {
            Log.error("Open link", ex);
        }

        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private JButton order;
    private JLabel subTitle;
    private JLabel subtitle;
}
