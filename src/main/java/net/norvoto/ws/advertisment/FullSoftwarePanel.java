/*
 * Lays out a catalogue of seven product tiles, each a bold title label above a large button that
 * shows an image and a description. Tiles are added in a fixed order to a left-aligned FlowLayout
 * with 10-pixel gaps, so they wrap into rows inside a panel fixed at 1000 by 1000. The constructor
 * builds all tiles in initComponents and then hides the freight and cash register tiles unless the
 * default locale equals Language.HU. Each button's listener forwards to a private handler that
 * looks up that product's address in the bundle and opens it in the browser, logging any failure
 * instead of throwing.
 */
package net.norvoto.ws.advertisment;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Log;

public class FullSoftwarePanel extends JPanel {

    /**
     * Used both for tile texts and for the addresses in the click handlers. It is loaded once at
     * class initialization, so a missing bundle fails when the class loads rather than on a later
     * click.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle( "net/norvoto/ws/advertisment/Bundle" ); //NOI18N

    /**
     * Each tile consists of three fields: a panel, its title label and its button. The panel is
     * the unit that gets added to the layout and shown or hidden.
     */
    private JPanel cashPanel;
    private JButton cashregister;
    private JLabel cashregisterTitle;
    private JPanel customerPanel;
    private JButton customerRegister;
    private JLabel customerTitle;
    private JButton freight;
    private JPanel freightPanel;
    private JLabel freightTitle;
    private JButton inventoryManager;
    private JPanel inventoryPanel;
    private JLabel inventoryTitle;
    private JButton invoicePad;
    private JPanel invoicePanel;
    private JLabel invoiceTitle;
    private JButton tireHotel;
    private JPanel tirePanel;
    private JLabel tireTitle;
    private JPanel workPanel;
    private JLabel workTitle;
    private JButton worksheet;

    public FullSoftwarePanel() {
        initComponents();
        // This must run after initComponents, because the panels are created there. FlowLayout
        // skips invisible components, so hidden tiles leave no gap and later tiles move up. The
        // locale is checked only once, so a later change of the default locale does not update the
        // visibility of the tiles.
        freightPanel.setVisible( Language.getDefaultLocale().equals( Language.HU ) );
        cashPanel.setVisible( Language.getDefaultLocale().equals( Language.HU ) );
    }

    /**
     * Delegates to Tools.findLocaleImage, passing this class, the images folder name, the base
     * name sw and the png extension. The result is used directly as the button icon.
     */
    private Icon getBoxImage( String sw ) {
        return Tools.findLocaleImage( FullSoftwarePanel.class, "images", sw, "png" ); //NOI18N
    }

    @SuppressWarnings( "unchecked" )
    private void initComponents() {

        // All components are created first and configured afterwards, so the configuration blocks
        // below can refer to any field in any order.
        workPanel = new JPanel();
        workTitle = new JLabel();
        worksheet = new SoftwareButton();
        freightPanel = new JPanel();
        freightTitle = new JLabel();
        freight = new SoftwareButton();
        inventoryPanel = new JPanel();
        inventoryTitle = new JLabel();
        inventoryManager = new SoftwareButton();
        invoicePanel = new JPanel();
        invoiceTitle = new JLabel();
        invoicePad = new SoftwareButton();
        customerPanel = new JPanel();
        customerRegister = new SoftwareButton();
        customerTitle = new JLabel();
        cashPanel = new JPanel();
        cashregisterTitle = new JLabel();
        cashregister = new SoftwareButton();
        tirePanel = new JPanel();
        tireTitle = new JLabel();
        tireHotel = new SoftwareButton();

        // Setting the minimum, preferred and maximum sizes alike pins the panel at 1000 by 1000,
        // whatever the number of visible tiles, so the layout always wraps at the same width.
        setMaximumSize( new Dimension( 1000, 1000 ) );
        setMinimumSize( new Dimension( 1000, 1000 ) );
        setPreferredSize( new Dimension( 1000, 1000 ) );
        // With 450-pixel buttons and 10-pixel gaps, one row needs 10+450+10+450+10 = 930 pixels
        // for two tiles, and a third tile would need 1390. So at most two tiles fit in each
        // 1000-pixel row.
        setLayout( new FlowLayout( FlowLayout.LEFT, 10, 10 ) );

        workPanel.setLayout( new BorderLayout() );

        // Title fonts keep their style, become bold and grow by 5 points, so a 12-point default
        // becomes 17. Every tile repeats this pattern.
        workTitle.setFont( workTitle.getFont().deriveFont( workTitle.getFont().getStyle() | Font.BOLD, workTitle.getFont().getSize() + 5 ) );
        workTitle.setText( bundle.getString( "ADVERTISMENT_WORK_MANAGEMENT_SOFTWARES_TITLE" ) ); //NOI18N
        workPanel.add( workTitle, BorderLayout.NORTH );

        // deriveFont with a float changes only the size, here one point more, so the style of the
        // button's font is kept.
        worksheet.setFont( worksheet.getFont().deriveFont( worksheet.getFont().getSize() + 1f ) );
        // The base name passed here selects the image file for this tile, and each tile uses its
        // own name.
        worksheet.setIcon( getBoxImage( "worksheet" ) ); //NOI18N
        final ResourceBundle bundle1 = ResourceBundle.getBundle( "net/norvoto/ws/advertisment/Bundle" ); //NOI18N
        worksheet.setText( bundle1.getString( "ADVERTISMENT_WORKSHEET_DESCRIPTION" ) ); //NOI18N
        // The border and background are turned off so only the icon and the text show, and the
        // hand cursor marks the tile as a link.
        worksheet.setBorderPainted( false );
        worksheet.setContentAreaFilled( false );
        worksheet.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        // A button that cannot take focus cannot be reached by tabbing, so the tile responds to
        // mouse clicks only.
        worksheet.setFocusable( false );
        // The icon is placed at the left edge, and the text sits to its right, aligned with the
        // icon's top.
        worksheet.setHorizontalAlignment( SwingConstants.LEFT );
        worksheet.setHorizontalTextPosition( SwingConstants.RIGHT );
        // The preferred size of 450 by 220 does not depend on the length of the description, so
        // all tiles line up in the flow.
        worksheet.setMinimumSize( new Dimension( 450, 220 ) );
        worksheet.setPreferredSize( new Dimension( 450, 220 ) );
        worksheet.setVerticalTextPosition( SwingConstants.TOP );
        // The anonymous listener only forwards to the private handler, which holds the actual
        // work.
        worksheet.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                worksheetActionPerformed( evt );
            }
        } );
        // BorderLayout puts the button in CENTER and the title in NORTH, so the title always sits
        // above the button.
        workPanel.add( worksheet, BorderLayout.CENTER );

        // The order of these add calls sets the tiles' order in the flow, left to right and then
        // row by row.
        add( workPanel );

        // Same tile pattern as above. The constructor may hide this whole panel depending on the
        // locale.
        freightPanel.setLayout( new BorderLayout() );

        freightTitle.setFont( freightTitle.getFont().deriveFont( freightTitle.getFont().getStyle() | Font.BOLD, freightTitle.getFont().getSize() + 5 ) );
        freightTitle.setText( bundle.getString( "ADVERTISMENT_FRIGHT_SOFTWARES_TITLE" ) ); //NOI18N
        freightPanel.add( freightTitle, BorderLayout.NORTH );

        freight.setFont( freight.getFont().deriveFont( freight.getFont().getSize() + 1f ) );
        freight.setIcon( getBoxImage( "freight" ) ); //NOI18N
        // Unlike the worksheet block, this block and the later ones read their texts from the
        // shared static bundle.
        freight.setText( bundle.getString( "ADVERTISMENT_FREIGHT_DESCRIPTION" ) ); //NOI18N
        freight.setBorderPainted( false );
        freight.setContentAreaFilled( false );
        freight.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        freight.setFocusable( false );
        freight.setHorizontalAlignment( SwingConstants.LEFT );
        freight.setHorizontalTextPosition( SwingConstants.RIGHT );
        freight.setMinimumSize( new Dimension( 450, 220 ) );
        freight.setPreferredSize( new Dimension( 450, 220 ) );
        freight.setVerticalTextPosition( SwingConstants.TOP );
        freight.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                freightActionPerformed( evt );
            }
        } );
        freightPanel.add( freight, BorderLayout.CENTER );

        add( freightPanel );

        // Third tile, configured in the same way as the first.
        inventoryPanel.setLayout( new BorderLayout() );

        inventoryTitle.setFont( inventoryTitle.getFont().deriveFont( inventoryTitle.getFont().getStyle() | Font.BOLD, inventoryTitle.getFont().getSize() + 5 ) );
        inventoryTitle.setText( bundle.getString( "ADVERTISMENT_INVENTORY_SOFTWARES_TITLE" ) ); //NOI18N
        inventoryPanel.add( inventoryTitle, BorderLayout.NORTH );

        inventoryManager.setFont( inventoryManager.getFont().deriveFont( inventoryManager.getFont().getSize() + 1f ) );
        inventoryManager.setIcon( getBoxImage( "inventorymanager" ) ); //NOI18N
        inventoryManager.setText( bundle.getString( "ADVERTISMENT_INVENTORYMANAGER_DESCRIPTION" ) ); //NOI18N
        inventoryManager.setBorderPainted( false );
        inventoryManager.setContentAreaFilled( false );
        inventoryManager.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        inventoryManager.setFocusable( false );
        inventoryManager.setHorizontalAlignment( SwingConstants.LEFT );
        inventoryManager.setHorizontalTextPosition( SwingConstants.RIGHT );
        inventoryManager.setMinimumSize( new Dimension( 450, 220 ) );
        inventoryManager.setPreferredSize( new Dimension( 450, 220 ) );
        inventoryManager.setVerticalTextPosition( SwingConstants.TOP );
        inventoryManager.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                inventoryManagerActionPerformed( evt );
            }
        } );
        inventoryPanel.add( inventoryManager, BorderLayout.CENTER );

        add( inventoryPanel );

        // Fourth tile. Its title key is singular, and each title key must exist in the bundle or
        // getString throws during construction.
        invoicePanel.setLayout( new BorderLayout() );

        invoiceTitle.setFont( invoiceTitle.getFont().deriveFont( invoiceTitle.getFont().getStyle() | Font.BOLD, invoiceTitle.getFont().getSize() + 5 ) );
        invoiceTitle.setText( bundle.getString( "ADVERTISMENT_INVOICE_SOFTWARE_TITLE" ) ); //NOI18N
        invoicePanel.add( invoiceTitle, BorderLayout.NORTH );

        invoicePad.setFont( invoicePad.getFont().deriveFont( invoicePad.getFont().getSize() + 1f ) );
        invoicePad.setIcon( getBoxImage( "invoicepad" ) ); //NOI18N
        invoicePad.setText( bundle.getString( "ADVERTISMENT_INVOICEPAD_DESCRIPTION" ) ); //NOI18N
        invoicePad.setBorderPainted( false );
        invoicePad.setContentAreaFilled( false );
        invoicePad.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        invoicePad.setFocusable( false );
        invoicePad.setHorizontalAlignment( SwingConstants.LEFT );
        invoicePad.setHorizontalTextPosition( SwingConstants.RIGHT );
        invoicePad.setMinimumSize( new Dimension( 450, 220 ) );
        invoicePad.setPreferredSize( new Dimension( 450, 220 ) );
        invoicePad.setVerticalTextPosition( SwingConstants.TOP );
        invoicePad.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                invoicePadActionPerformed( evt );
            }
        } );
        invoicePanel.add( invoicePad, BorderLayout.CENTER );

        add( invoicePanel );

        // Fifth tile. Here the button is added before its title, but BorderLayout places children
        // by region rather than by order, so the title still appears on top.
        customerPanel.setLayout( new BorderLayout() );

        customerRegister.setFont( customerRegister.getFont().deriveFont( customerRegister.getFont().getSize() + 1f ) );
        customerRegister.setIcon( getBoxImage( "customerregister" ) ); //NOI18N
        customerRegister.setText( bundle.getString( "ADVERTISMENT_CUSTOMERREGISTER_DESCRIPTION" ) ); //NOI18N
        customerRegister.setBorderPainted( false );
        customerRegister.setContentAreaFilled( false );
        customerRegister.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        customerRegister.setFocusable( false );
        customerRegister.setHorizontalAlignment( SwingConstants.LEFT );
        customerRegister.setHorizontalTextPosition( SwingConstants.RIGHT );
        customerRegister.setMinimumSize( new Dimension( 450, 220 ) );
        customerRegister.setPreferredSize( new Dimension( 450, 220 ) );
        customerRegister.setVerticalTextPosition( SwingConstants.TOP );
        customerRegister.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                customerRegisterActionPerformed( evt );
            }
        } );
        customerPanel.add( customerRegister, BorderLayout.CENTER );

        customerTitle.setFont( customerTitle.getFont().deriveFont( customerTitle.getFont().getStyle() | Font.BOLD, customerTitle.getFont().getSize() + 5 ) );
        customerTitle.setText( bundle.getString( "ADVERTISMENT_CUSTOMER_SOFTWARES_TITLE" ) ); //NOI18N
        customerPanel.add( customerTitle, BorderLayout.NORTH );

        add( customerPanel );

        // Sixth tile, which the constructor hides together with the freight tile depending on the
        // locale.
        cashPanel.setLayout( new BorderLayout() );

        cashregisterTitle.setFont( cashregisterTitle.getFont().deriveFont( cashregisterTitle.getFont().getStyle() | Font.BOLD, cashregisterTitle.getFont().getSize() + 5 ) );
        cashregisterTitle.setText( bundle.getString( "ADVERTISMENT_CASH_REGISTER_SOFTWARES_TITLE" ) ); //NOI18N
        cashPanel.add( cashregisterTitle, BorderLayout.NORTH );

        cashregister.setFont( cashregister.getFont().deriveFont( cashregister.getFont().getSize() + 1f ) );
        cashregister.setIcon( getBoxImage( "cashregister" ) ); //NOI18N
        // The key is looked up exactly as written, so the bundle entry must use the same spelling.
        cashregister.setText( bundle.getString( "ADVERTISMENT_CAHSREGISTER_DESCRIPTION" ) ); //NOI18N
        cashregister.setBorderPainted( false );
        cashregister.setContentAreaFilled( false );
        cashregister.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        cashregister.setFocusable( false );
        cashregister.setHorizontalAlignment( SwingConstants.LEFT );
        cashregister.setHorizontalTextPosition( SwingConstants.RIGHT );
        cashregister.setMinimumSize( new Dimension( 450, 220 ) );
        cashregister.setPreferredSize( new Dimension( 450, 220 ) );
        cashregister.setVerticalTextPosition( SwingConstants.TOP );
        cashregister.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                cashregisterActionPerformed( evt );
            }
        } );
        cashPanel.add( cashregister, BorderLayout.CENTER );

        add( cashPanel );

        // Last tile. With all seven showing at two per row there are four rows, with this tile
        // alone in the last one. With the freight and cash register tiles hidden, five tiles fill
        // three rows.
        tirePanel.setLayout( new BorderLayout() );

        tireTitle.setFont( tireTitle.getFont().deriveFont( tireTitle.getFont().getStyle() | Font.BOLD, tireTitle.getFont().getSize() + 5 ) );
        tireTitle.setText( bundle.getString( "ADVERTISMENT_TIRE_SOFTWARE_TITLE" ) ); //NOI18N
        tirePanel.add( tireTitle, BorderLayout.NORTH );

        tireHotel.setFont( tireHotel.getFont().deriveFont( tireHotel.getFont().getSize() + 1f ) );
        tireHotel.setIcon( getBoxImage( "tirehotel" ) ); //NOI18N
        tireHotel.setText( bundle.getString( "ADVERTISMENT_TIREHOTEL_DESCRIPTION" ) ); //NOI18N
        tireHotel.setBorderPainted( false );
        tireHotel.setContentAreaFilled( false );
        tireHotel.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
        tireHotel.setFocusable( false );
        tireHotel.setHorizontalAlignment( SwingConstants.LEFT );
        tireHotel.setHorizontalTextPosition( SwingConstants.RIGHT );
        tireHotel.setMinimumSize( new Dimension( 450, 220 ) );
        tireHotel.setPreferredSize( new Dimension( 450, 220 ) );
        tireHotel.setVerticalTextPosition( SwingConstants.TOP );
        tireHotel.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent evt ) {
                tireHotelActionPerformed( evt );
            }
        } );
        tirePanel.add( tireHotel, BorderLayout.CENTER );

        add( tirePanel );
    }

    /**
     * Looks up the address only when clicked. Any exception, including a missing key or a failure
     * while opening the browser, is logged under a generic message and not rethrown, so the click
     * handler never fails.
     */
    private void customerRegisterActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_CUSTOMERREGISTER_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Same pattern as the other handlers, using the worksheet address key.
     */
    private void worksheetActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_WORKSHEET_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Same pattern as the other handlers, using the inventory manager address key.
     */
    private void inventoryManagerActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_INVENTORYMANAGER_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Same pattern as the other handlers, using the tire hotel address key.
     */
    private void tireHotelActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_TIREHOTEL_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Same pattern as the other handlers, using the invoice pad address key.
     */
    private void invoicePadActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_INVOICEPAD_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Its address key is ADVERTISMENT_CASH_URL, which is named differently from the tile's title
     * and description keys.
     */
    private void cashregisterActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_CASH_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

    /**
     * Runs only if the freight tile is visible, because a hidden button cannot be clicked.
     */
    private void freightActionPerformed( ActionEvent evt ) {
        try {
            Tools.openLinkInBrowser( bundle.getString( "ADVERTISMENT_FREIGHT_URL" ) );
        } catch( Exception ex ) {
            Log.error( "Open link", ex );
        }
    }

}
