/*
 * Dialog body that invites the user to order a license. It shows a large title label, a subtitle
 * and an order button. Pressing the button opens the order page in the browser and then closes the
 * dialog through its provider as if OK had been pressed. The dialog caption comes from getTitle,
 * which is a fixed bundle string, while setTitle changes only the big label inside the panel.
 */
package net.norvoto.ws.dialog;

import icon.general.GeneralIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class OrderPanel extends DialogPanel {

    private static final ResourceBundle bundle = WsBundle.getResource();

    private Icon icon;

    // Variables declaration - do not modify
    private JButton order;
    private JLabel subTitle;
    private JLabel title;
    // End of variables declaration

    public OrderPanel() {
        initComponents();
    }

    @Override
    public String getTitle() {
        return bundle.getString( "LICENSE_ORDER" );
    }

    @Override
    public Icon getLogo() {
        // Falls back to the 32-pixel application icon when setIcon has not been called or was
        // given null.
        return icon == null ? Info.getInstance().getIcon( 32 ) : icon;
    }

    public void setIcon( Icon icon ) {
        this.icon = icon;
    }

    /**
     * Sets the text of the title label inside the panel; the dialog caption still comes from
     * getTitle.
     */
    public void setTitle( String title ) {
        this.title.setText( title );
    }

    private void initComponents() {
        title = new JLabel();
        subTitle = new JLabel();
        order = new JButton();

        // Minimum and preferred sizes are both 590 by 220, so the layout does not shrink below
        // this.
        setMinimumSize( new Dimension( 590, 220 ) );
        setPreferredSize( new Dimension( 590, 220 ) );
        setLayout( new GridBagLayout() );

        // Fonts are enlarged relative to the default size: the title by 5 points, the subtitle by
        // 2 and the button by 7. The three parts are stacked in rows 0, 1 and 2.
        title.setFont( title.getFont().deriveFont( title.getFont().getSize() + 5f ) );
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
        add( title, gridBagConstraints );

        subTitle.setFont( subTitle.getFont().deriveFont( subTitle.getFont().getSize() + 2f ) );
        subTitle.setText( bundle.getString( "ORDER_NOW" ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
        add( subTitle, gridBagConstraints );

        order.setFont( order.getFont().deriveFont( order.getFont().getSize() + 7f ) );
        order.setIcon( GeneralIcon.get( "shopping-basket", 32 ) );
        order.setText( bundle.getString( "ORDER" ) );
        order.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                orderActionPerformed( evt );
            }
        } );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add( order, gridBagConstraints );
    }

    private void orderActionPerformed( ActionEvent evt ) {

        // Any failure to open the browser is only logged. The finally block still marks OK and
        // hides the dialog, which does nothing if setDialog was never called.
        try {
            Tools.openLinkInBrowser( Info.getInstance().getOrderPage() );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        } finally {
            dialog.setOkPressed( true );
            dialog.setVisible( false );
        }
    }
}
