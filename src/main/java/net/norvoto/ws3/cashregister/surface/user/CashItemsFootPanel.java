/*
 * Footer tab listing the cash items of the title or certificate selected elsewhere. setObjects
 * keeps the first CashTitle or CashCertificate it finds and sets the matching filter on its
 * CashItemTablePanel. The tab is shown only while one of them is held. fillTab then reloads the
 * table, and updateTitle adds the record count to the tab caption. Mouse and key listeners on the
 * inner table open a context menu, or open the selected item in a new window. initialize and
 * deinitialize start and stop the table once, and only when the cash register module is active.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitle;

public class CashItemsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener
{
    private final static ResourceBundle bundle = CashRegisterBundle.getResource();
    /**
     * Only one of title and certificate is non-null at a time, because setObjects clears both
     * before setting one.
     */
    private CashTitle title;
    private CashCertificate certificate;
    private boolean initialized = false;
    private CashItemTablePanel table;
    
    /**
     * initComponents must run first, since it creates the table that the following calls
     * configure.
     */
    public CashItemsFootPanel()
    {
        initComponents();
        table.setKey("cashRegister.footer.items");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        // Single selection keeps getSelectedObject unambiguous for the Enter key handler.
        table.getTable().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * The first CashTitle or CashCertificate in iteration order wins. If none is present, both
     * fields stay null, the table is left as it was, and showTab returns false.
     */
    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices)
    {
        
        this.title = null;
        this.certificate = null;
        
        for(Object o : objects)
            if(o instanceof CashTitle)
            {
                setTitle((CashTitle)o);
                return;
            }
            else if(o instanceof CashCertificate)
            {
                setCertificate((CashCertificate)o);
                return;
            }
            
    }
    
    /**
     * A title without an id can't be filtered on, so the table is cleared instead; otherwise the
     * table is switched to the database source and filtered on the title id.
     */
    private void setTitle(CashTitle x)
    {
        
        if(x == null || x.id == null)
        {
            this.title = null;
            table.clear();
        }
        else
        {
            this.title = x;
            if(x.id != null)
            {
                table.setDatabaseSource(true);
                table.setTitleFilter(x.id);
            }
            else
            {
                table.clear();
            }
        }
        
    }
    
    /**
     * Same flow as setTitle but filters on the certificate id.
     */
    private void setCertificate(CashCertificate x)
    {
        
        if(x == null || x.id == null)
        {
            this.certificate = null;
            table.clear();
        }
        else
        {
            this.certificate = x;
            if(x.id != null)
            {
                table.setDatabaseSource(true);
                table.setCertificateFilter(x.id);
            }
            else
            {
                table.clear();
            }
        }
        
    }
    
    /**
     * The count is read now, but the caption is changed later on the event thread and only if the
     * tabbed pane is showing; n = 0 gives the bare title, n = 3 gives the title followed by "
     * (3)".
     */
    @Override
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices)
    {
        
        if(getParent() instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane)getParent();
            int n = table.getRecordCount();
            SwingUtilities.invokeLater(() ->
            {
                if(tabbedPane.isShowing())
                    Tools.updateTab(tabbedPane, this, n == 0 ? getTabTitle() : getTabTitle() + " (" + n + ")");
            });
            
        }
        
    }
    
    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices)
    {
        
        table.refill();
        
    }
    
    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices)
    {
        
        return title != null || certificate != null;
        
    }
    
    @Override
    public String getTabTitle()
    {
        
        return bundle.getString("CASH_ITEMS");
        
    }
    
    @Override
    public Icon getTabIcon()
    {
        
        return CashItemLogic.getIcon(22);
        
    }
    
    @Override
    public Class getObjectClass()
    {
        
        return CashItem.class;
        
    }
    
    @Override
    public void initialize()
    {
        
        // The flag makes repeated calls no-ops once the table is started. While the module is
        // inactive the flag stays false, so a later call can still initialize.
        if(!initialized)
            if(Modules.getInstance().isModuleActive(CashRegisterModule.class))
            {
                initialized = true;
                setEnabled(true);
                table.initialize();
            }
            else
            {
                setEnabled(false);
            }
            
    }
    
    /**
     * Clearing the flag lets a later initialize start the table again.
     */
    @Override
    public void deinitialize()
    {
        
        if(initialized)
        {
            initialized = false;
            table.deinitialize();
        }
        
    }
    
    private void initComponents()
    {
        
        table = new CashItemTablePanel();
        
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
        
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
        
    }
    
    /**
     * Only the right mouse button (BUTTON3) opens the popup, at the click point; the callback
     * refills the table after a menu action.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        
        if(e.getButton() == MouseEvent.BUTTON3)
            Database.getInstance().getUserEntityHandler().popup(e.getComponent(),
                                                                table,
                                                                (e2) -> table.refill(),
                                                                22,
                                                                e.getX(),
                                                                e.getY(),
                                                                table.createMenu(22));
        
    }
    
    @Override
    public void mouseEntered(MouseEvent e)
    {
        
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
        
    }
    
    @Override
    public void keyTyped(KeyEvent e)
    {
        
    }
    
    @Override
    public void keyPressed(KeyEvent e)
    {
        
    }
    
    /**
     * Keys act only when a row is selected. The context-menu key opens the popup centred in the
     * table's parent, with no refill callback; Enter opens the selected item in a new window.
     */
    @Override
    public void keyReleased(KeyEvent e)
    {
        
        if(table.hasSelection())
            if(e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
            {
                Component source = ((Component)e.getSource()).getParent();
                Database.getInstance().getUserEntityHandler().popup(source,
                                                                    table,
                                                                    null,
                                                                    22,
                                                                    source.getSize().width / 2,
                                                                    source.getSize().height / 2,
                                                                    table.createMenu(22));
            }
            else if(e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
            }
            
    }
    
}
