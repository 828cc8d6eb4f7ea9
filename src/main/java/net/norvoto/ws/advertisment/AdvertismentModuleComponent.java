/*
 * Hosts the advertisement screen: a bold, link-styled title button, a separator, and a scroll pane
 * that takes all remaining space. The product catalogue panel is created in initialize and
 * released in deinitialize, so the scroll pane is empty before the first initialize and after each
 * deinitialize. Clicking the title opens a localized home address in the browser, and any failure
 * is only logged.
 */
package net.norvoto.ws.advertisment;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.norvoto.commons.Tools;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 *
 * @noinspection MethodOnlyUsedFromInnerClass
 */
public class AdvertismentModuleComponent extends JPanel implements Initializer {

    private static final ResourceBundle bundle = ResourceBundle.getBundle( "net/norvoto/ws/advertisment/Bundle" ); //NOI18N

    /**
     * Module identifier that AdvertismentModule passes to setKey, so changing it changes the
     * module's key as well.
     */
    public static final String KEY = "advertisment"; //NOI18N

    private FullSoftwarePanel productsPanel;
    private JScrollPane scroll;
    private JSeparator separator;
    private JButton titleButton;

    public AdvertismentModuleComponent() {
        initComponents();
        // The vertical bar is set up in the constructor because the scroll pane exists from
        // initComponents on, while its content is attached later. A 10-pixel unit increment makes
        // arrow and wheel steps larger than the default, and the preferred width of 22 widens the
        // bar.
        JScrollBar verticalScrollBar = scroll.getVerticalScrollBar();
        verticalScrollBar.setUnitIncrement( 10 );
        verticalScrollBar.setPreferredSize( new Dimension( 22, 0 ) );
    }

    /**
     * Builds a fresh catalogue panel with 20-pixel left and right padding on each call and places
     * it in the viewport. revalidate and repaint make the change show if the component is already
     * displayed.
     */
    public void initialize() {
        productsPanel = new FullSoftwarePanel();
        productsPanel.setBorder( BorderFactory.createEmptyBorder( 0, 20, 0, 20 ) );

        scroll.setViewportView( productsPanel );
        revalidate();
        repaint();
    }

    /**
     * Removing the view before dropping the field leaves no reference to the catalogue in either
     * the component tree or this object, and a later initialize builds a new one.
     */
    public void deinitialize() {
        scroll.setViewportView( null );
        productsPanel = null;
    }

    @SuppressWarnings( {"unchecked", "PublicConstructorInNonPublicClass"} )
    private void initComponents() {

        scroll = new JScrollPane();
        separator = new JSeparator();
        titleButton = new TitleButton();

        setLayout( new GridBagLayout() );

        scroll.setBorder( null );
        // Content wider than the viewport is clipped rather than scrolled sideways.
        scroll.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The scroll pane is the only component given nonzero weights, so it receives all extra
        // width and height, and fill BOTH stretches it into that space.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add( scroll, gridBagConstraints );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add( separator, gridBagConstraints );

        // Keeps the existing style bits, adds bold and enlarges the font by 7 points, so a
        // 12-point default becomes 19.
        titleButton.setFont( titleButton.getFont().deriveFont( titleButton.getFont().getStyle() | Font.BOLD, titleButton.getFont().getSize() + 7 ) );
        titleButton.setForeground( Color.darkGray );
        final ResourceBundle bundle = ResourceBundle.getBundle( "net/norvoto/ws/advertisment/Bundle" ); //NOI18N
        titleButton.setText( bundle.getString( "ADVERTISMENT_HOME_TITLE" ) ); //NOI18N
        // With no border and no background, the button renders as plain text, and the hand cursor
        // marks it as clickable.
        titleButton.setBorderPainted( false );
        titleButton.setContentAreaFilled( false );
        titleButton.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        titleButton.addActionListener( new java.awt.event.ActionListener() {

            public void actionPerformed( java.awt.event.ActionEvent evt ) {
                titleButtonActionPerformed( evt );
            }
        } );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets( 10, 10, 5, 10 );
        add( titleButton, gridBagConstraints );
    }

    /**
     * Any exception, including a missing bundle key, is caught, logged and not rethrown, so a
     * failed click leaves the screen unchanged.
     */
    private void titleButtonActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_HOME_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

}
