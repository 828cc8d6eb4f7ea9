/*
 * Shows, in a footer tab, the item rows tied to the current selection in an ItemTablePanel.
 * setObjects takes the first MasterItem or database object in the selection and points the table
 * at it, either with a master-item filter or with a record-connection filter, narrowed to one item
 * type when the panel has one. showTab decides visibility from that target and the type settings,
 * fillTab reloads the table, and updateTitle adds the row count to the tab title. Mouse and key
 * events on the table open the selected row, or a popup for it, through the database's user entity
 * handler. setEnabledWithNoModule only counts if it is called before initialize.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;

public class ItemsFootPanel      extends AbstractFooterTab
                                 implements FooterTabInterface, Initializer, MouseListener, KeyListener {

    private static final ResourceBundle             bundle                  = ItemBundle.getResource();

    private DatabaseObjectInterface                 object;
    private Integer                                 masterItemId;
    private MasterItem                              item;
    /**
     * Set only when the module check in initialize passes, so a failed check lets a later call try
     * again; deinitialize clears it so the next cycle runs the whole setup again.
     */
    private boolean                                 initialized             = false;
    /**
     * When true, initialize enables the tab even if none of the three item modules is active.
     */
    private boolean                                 enabledWithNoModule     = false;
    /**
     * Read from user settings in initialize; showTab uses it to pick between the typed panels and
     * the untyped one.
     */
    protected boolean                               separateListTabs;

    protected ItemType                              type;

    /**
     * When true, the tab shows whenever a target is set, whatever the type and list-tab settings
     * are.
     */
    private boolean                                 alwaysShowItems;

    protected ItemTablePanel                        table;

    public ItemsFootPanel( ItemType type , 
                           boolean sorting , 
                           boolean signed ) {
        // Delegates with alwaysShow false, so visibility follows the separate-list-tab setting.
        this( type , sorting , signed , false );
    }

    public ItemsFootPanel( ItemType type , 
                           boolean sorting , 
                           boolean signed , 
                           boolean alwaysShow ) {
        // Must come first, because the table is created here and every call below uses it.
        initComponents();

        this.type       = type;
        alwaysShowItems = alwaysShow;

        // Each type gets its own key: a type whose id is 3 gives "item.footer.items.3", and a null
        // type gives plain "item.footer.items".
        table.setKey( "item.footer.items" + (type == null ? "" : "." + type.getId()) );
        table.setDefaultOrderField( "ORDERING" );

        table.setSigned( signed );

        table.setAutoHidePageBar( true );
        
        table.getTable().setFilterBarVisible( false );
        table.getTable().addMouseListener( this );
        table.getTable().addKeyListener( this );
        table.getTable().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.setDefaultVisibility( ItemTablePanel.COLUMNS.BARCODE , false );
        table.setDefaultVisibility( ItemTablePanel.COLUMNS.TIME    , true  );
        table.setDefaultVisibility( ItemTablePanel.COLUMNS.INVOICE , true  );
        table.setDefaultVisibility( ItemTablePanel.COLUMNS.BUYER   , false );
        table.setDefaultVisibility( ItemTablePanel.COLUMNS.SELLER  , false );

        table.getTable().setSaveSorting( false );
    }

    @Override
    public void setObjects( Collection<Object> objects , Collection<Integer> indexes ) {
        // Clears the previous target first, so if nothing in the selection matches, all three stay
        // null and showTab hides the tab.
        item        = null;
        object      = null;
        masterItemId   = null;
        
        // Only the first matching element is used. An object that is both a MasterItem and a
        // database object is handled as an item, because that test comes first.
        for ( Object o : objects ) {
            if ( o instanceof MasterItem) {
                setItem( (MasterItem)o );
                return;
            }
            
            if ( o instanceof DatabaseObjectInterface ) {
                setDatabaseObject( (DatabaseObjectInterface)o );
                return;
            }
        }
    }

    
    @Override    
    public void fillTab( Collection<Object> selectedObjects , Collection<Integer> selectedRows ) {
        // Reloads using whatever source and filters setObjects last set.
        table.refill();
    }
    
    @Override    
    public boolean showTab( Collection<Object> selectedObjects , Collection<Integer> selectedRows ) {
        // A target is required. After that, with separateListTabs true only panels with a type
        // show; with it false only the untyped panel shows. alwaysShowItems overrides both cases.
        return ( ( ( item != null ) || ( object != null ) ) &&
               ( ( alwaysShowItems ) ||
                 ( ( separateListTabs ) && ( type != null ) ) ||
                 ( ( !separateListTabs ) && ( type == null ) ) ) );
    }
    
    @Override    
    public void updateTitle( Collection<Object> selectedObjects , Collection<Integer> selectedRows ) {
        if ( getParent() instanceof JTabbedPane ) {
            final JTabbedPane tabbedPane = (JTabbedPane)getParent();
            // The count is read now, not inside the deferred task, so the title shows the count
            // from when this call ran.
            final int n = table.getRecordCount();
            
            SwingUtilities.invokeLater( () -> {
                // The tab is only updated if the pane is still on screen when the deferred task
                // runs.
                if ( tabbedPane.isShowing() ) {
                    Tools.updateTab( tabbedPane     , 
                                     this           , 
                                     n == 0         ? 
                                     getTabTitle() : 
                                     getTabTitle() + " (" + n + ")"  , 
                                     getTabIcon()   );
                }
            });
        }
    }
    
    private void setItem( MasterItem masterItem ) {
        item             = masterItem;
        
        if ( masterItem == null ) {
            masterItemId = null;
            table.clear();
        } else {
            // The exact class is compared, so subclasses other than Item match neither branch. The
            // table is then cleared and taken off the database, so a refill stays empty.
            if ( ( masterItem.getClass().equals( MasterItem.class ) ) && 
                 ( masterItem.id != null ) ) {
                table.setDatabaseSource( true );
                // A plain MasterItem filters on its own id.
                masterItemId = masterItem.getId();
                table.setMasterFilter( masterItemId );
                if ( type != null ) {
                    // For a type whose id is 2, this gives the filter "T.TYPE=2".
                    table.setExtraFilter( "T.TYPE=" + type.getId() );
                }
            } else if ( ( masterItem.getClass().equals( Item.class ) ) &&
                        ( ((Item)masterItem).masterItemId != null ) ) {
                table.setDatabaseSource( true );
                // An Item filters on its master item's id, so it lists the rows of that master
                // item rather than of itself.
                masterItemId = ((Item)masterItem).masterItemId;
                table.setMasterFilter( masterItemId );
                if ( type != null ) {
                    table.setExtraFilter( "T.TYPE=" + type.getId() );
                }
            } else {
                masterItemId = null;
                table.setDatabaseSource( false );
                table.clear();
            }
        }
    }
    
    private void setDatabaseObject( DatabaseObjectInterface databaseObject ) {
        // The id and table name are both needed to build the RecordConnection. Without them the
        // object is dropped and the table cleared, which also hides the tab.
        if ( ( databaseObject != null ) &&
             ( databaseObject.getId() != null ) &&
             ( databaseObject.getTableName() != null ) ) {
            object = databaseObject;
            table.setDatabaseSource( true );
            table.setConnectionFilter( new RecordConnection( databaseObject ) );
            if ( type != null ) {
                table.setExtraFilter( "T.TYPE=" + type.getId() );
            }
        } else {
            object = null;
            table.clear();
        }
    }
    
    @Override
    public String getTabTitle() {
        // Any item target gives the history title, whatever the panel's type.
        if ( item != null ) {
            return bundle.getString( "HISTORY" );
        }
        if ( type == null ) {
            return bundle.getString( "ITEMS" );
        } else if ( type == ItemType.PRODUCT ) {
            return bundle.getString( "PRODUCTS" );
        } else if ( type == ItemType.SERVICE ) {
            return bundle.getString( "SERVICES" );
        } else {
            return item != null ? bundle.getString( "HISTORY" ) : bundle.getString( "ITEMS" );
        }
    }
    
    @Override
    public Icon getTabIcon() {
        // Same precedence as the title: an item target gets the history icon before the type is
        // looked at.
        if ( item != null ) {
            return GeneralIcon.get( "time_machine_shaped" , 22 );
        }
        if ( type == null ) {
            return TangoIcon.get( "actions/packs" , 22 );
        } else {
            return type.getIcon( 22 );
        }
    }
    
    @Override
    public void initialize() {
        if ( !initialized ) {
            // The panel stays disabled unless enabledWithNoModule is set or at least one of
            // ItemModule, SimpleServiceModule or SimpleProductModule is active.
            if ( !( (enabledWithNoModule) ||
                      Modules.getInstance().isModuleActive( ItemModule.class ) ) &&
                      !Modules.getInstance().isModuleActive( SimpleServiceModule.class ) &&
                      !Modules.getInstance().isModuleActive( SimpleProductModule.class ) ) {
                setEnabled( false );
            } else {
                initialized = true;
                setEnabled( true );
                table.initialize();
            }
            // This runs on every call until initialization succeeds, so the setting is fresh even
            // while the panel is disabled.
            separateListTabs = ItemUserSettings.isSeparateListTabs();
        }
    }
    
    @Override
    public void deinitialize() {
        if ( initialized ) {
            initialized = false;
            table.deinitialize();
        }
    }
    
    @SuppressWarnings( "rawtypes" )
    @Override
    public Class getObjectClass() {
        return null;
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
        // A double or higher click opens the selected row in its own window.
        if ( e.getClickCount() > 1 ) {
            Database.getInstance().getUserEntityHandler().openInNewWindow( table.getSelectedObject() );
        }
    }

    @Override
    public void mousePressed( MouseEvent e ) {
        // ignored
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
        // The row under the pointer is selected first, so the popup acts on the row that was
        // right-clicked, and its callback refills the table after an action.
        if ( e.getButton() == MouseEvent.BUTTON3 ) {
            table.selectPointedRow( e.getPoint() );
            Database.getInstance().getUserEntityHandler().popup( e.getComponent() , table , (a) -> table.refill() , 22 , e.getX() , e.getY() );
        }
    }

    @Override
    public void mouseEntered( MouseEvent e ) {
        // ignored
    }

    @Override
    public void mouseExited( MouseEvent e ) {
        // ignored
    }

    @Override
    public void keyTyped( KeyEvent e ) {
        // ignored
    }

    @Override
    public void keyPressed( KeyEvent e ) {
        // ignored
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Keys do nothing without a selected row, because both actions work on the selection.
        if ( table.hasSelection() ) {
            if ( e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU ) {
                // The popup is anchored at the centre of the table's parent. Unlike the mouse
                // popup, no refill callback is passed.
                Component source = ((Component)e.getSource()).getParent();
                Database.getInstance().getUserEntityHandler().popup( source           , 
                                                                     table            ,
                                                                     null             ,
                                                                     22               ,
                                                                     source.getSize().width / 2  , 
                                                                     source.getSize().height / 2 );
            } else if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
                Database.getInstance().getUserEntityHandler().openInNewWindow( table.getSelectedObject() );
            }
        }
    }

    
    public ItemTablePanel getTable() {
        return table;
    }

    /**
     * Only read inside initialize, so it must be set before that runs.
     */
    public void setEnabledWithNoModule(boolean enabledWithNoModule) {
        this.enabledWithNoModule = enabledWithNoModule;
    }

    private void initComponents() {
        // Placed in the centre of a BorderLayout, the table fills the whole panel.
        table = new ItemTablePanel();

        setLayout( new BorderLayout() );

        add( table, BorderLayout.CENTER);
    }
       
    
}
