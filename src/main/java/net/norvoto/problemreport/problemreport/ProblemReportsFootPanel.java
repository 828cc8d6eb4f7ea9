/*
 * Footer tab that lists the problem reports belonging to one thing, chosen from the current
 * selection. setObjects picks the first selected object that passes the enabledClass check and is
 * a ProblemReport or a Thing, stores it, and sets a THING_ID filter on the table. After that,
 * showTab reports whether an object was stored, fillTab reloads the table, and updateTitle puts
 * the record count into the tab title. Double-click or Enter opens the selected report in its own
 * window, while right-click or the context-menu key shows a popup for editing, printing, opening
 * and copying. setObjects clears both problemReport and thing before choosing and calls at most
 * one setter, so at most one of them is ever set.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.Tools;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class ProblemReportsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener {
    
    /**
     * setObjects only considers objects whose class is enabledClass or a subclass of it; the
     * default Object.class admits every object.
     */
    private Class enabledClass=Object.class;
    
    private ProblemReport problemReport;
    private Thing thing;
    
    private ProblemReportTable table;
    
    /**
     * Delegates to the no-argument constructor first, so the table is built and configured before
     * the class restriction is applied.
     */
    public ProblemReportsFootPanel(Class enabledClass) {
        this();
        this.enabledClass=enabledClass;
    }
    
    public ProblemReportsFootPanel() {
        initComponents();
        
        table.setKey("problemReport.footer.problemReports");
        table.setAutoHidePageBar(true);
        table.getTable().setFilterBarVisible(false);
        // The listeners go on the inner table, not the wrapper, so clicks and keys on rows reach
        // mouseClicked, mouseReleased and keyReleased.
        table.getTable().addMouseListener(this);
        table.getTable().addKeyListener(this);
        table.getTable().setSaveSorting(false);
    }
    
    private void initComponents() {
        table=new ProblemReportTable();
        
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }
    
    /**
     * Resets both stored objects, the extra connections and the filter before scanning, so an
     * empty collection, or one with no accepted object, leaves showTab false. The scan stops at
     * the first accepted ProblemReport or Thing. For example, [a String, Thing with id 5, a
     * ProblemReport] with the default enabledClass skips the String, sets thing with filter
     * "T.THING_ID=5", and ignores the report.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        problemReport=null;
        thing=null;
        
        table.clearExtraConnections();
        table.setFilter(null);
        
        for(Object o : objects) {
            if(!enabledClass.isAssignableFrom(o.getClass())) continue;
            
            if(o instanceof ProblemReport) {
                setProblemReport((ProblemReport) o);
                return;
            }
            
            if(o instanceof Thing) {
                setThing((Thing) o);
                return;
            }
        }
    }

    /**
     * Ignores its arguments and relies on the filter that setObjects already set.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        table.refill();
    }

    /**
     * True only when setObjects accepted an object whose ids were present; the setters reset the
     * field to null when an id is missing.
     */
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return problemReport!=null || thing!=null;
    }
    
    /**
     * The count is read now on the calling thread, but the tab change is deferred to the event
     * thread and skipped if the pane is no longer showing. With 3 records the title becomes the
     * base title plus " (3)"; with 0 it stays the plain title.
     */
    public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
        if(getParent() instanceof JTabbedPane) {
            final JTabbedPane tabbedPane=(JTabbedPane) getParent();
            
            final int n=table.getRecordCount();
            
            SwingUtilities.invokeLater(()->{
                if(tabbedPane.isShowing()) {
                    Tools.updateTab(tabbedPane, ProblemReportsFootPanel.this, (n==0) ? getTabTitle() : getTabTitle() + " (" + n + ")");
                }
            });
        }
    }
    
    /**
     * Needs both the report id and its thing id. The filter uses the thing id, not the report id,
     * so the table lists the reports of the report's thing.
     */
    private void setProblemReport(ProblemReport w) {
        if(w==null || w.getId()==null || w.getThingId()==null) {
            problemReport=null;
            table.clear();
            
            return;
        }
        
        problemReport=w;
        
        table.setDatabaseSource(true);
        table.setFilter("T.THING_ID=" + w.getThingId());
    }
    
    /**
     * Same as setProblemReport, except that the filter uses the thing's own id.
     */
    private void setThing(Thing t) {
        if(t==null || t.getId()==null) {
            thing=null;
            table.clear();
            
            return;
        }
        
        thing=t;
        
        table.setDatabaseSource(true);
        table.setFilter("T.THING_ID=" + t.getId());
    }
    
    public String getTabTitle() {
        return "Hibajelentések";
    }
    
    public Icon getTabIcon() {
        return ProblemReport.getIcon(22);
    }
    
    @Override
    public void initialize() {
        table.initialize();
    }
    
    @Override
    public void deinitialize() {
        table.deinitialize();
    }
    
    /**
     * Maps the selected view row to a database id, loads a fresh ProblemReport by that id, and
     * shows it through an HTMLDisplay in a DisplayerFrame. If there is no id, it does nothing. Any
     * exception is logged and reported in an error dialog.
     */
    private void openInWindow() {
        try {
            Integer i=table.getDbIndex(table.getTable().getSelectedRow());
            if(i!=null) {
                ProblemReport x=new ProblemReport();
                x.setId(i);
                
                Database.getInstance().getEntityHandler().load(x);
                
                HTMLDisplay display=new HTMLDisplay(new ProblemReportHTMLPage());
                
                display.setObject(x);
                
                DisplayerFrame df=new DisplayerFrame(display, "Hibajelentés: " + x.getId(), ProblemReport.getIcon(22));
                df.setVisible(true);
            }
        } catch(Exception e) {
            Log.error("Open in window.", e);
            
            Io.showErrorMessage("Munkalap megnyitása ablakban.", "Hiba a munkalap megnyitása során.");
        }
    }

    public Class getObjectClass() {
        return null;
    }
    
    /**
     * Built anew on each trigger, so it reflects the current selection. Only the first selected
     * report drives its items, and an empty selection yields a menu with no items.
     */
    private class TablePopup extends JPopupMenu {
        TablePopup() {
            JMenuItem menuItem=null;
            
            List<ProblemReport> selection=table.getSelectedObjects();
            if(selection.size()>0) {
                final ProblemReport selectedProblemReport=selection.get(0);
                
                menuItem=new JMenuItem("Szerkesztés");
                menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Hides the popup before the edit dialog opens; the refill afterwards
                        // shows any changes that were stored.
                        setVisible(false);
                        
                        selectedProblemReport.edit();

                        table.refill();
                    }
                });
                add(menuItem);

                JMenu subMenu=new JMenu("Nyomtatás");
                subMenu.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
                subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
                subMenu.setIcon(TangoIcon.get("actions/print", 16));

                // The report itself adds its print entries to the submenu.
                selectedProblemReport.addPrintPopupItems(this, subMenu, 16);

                add(subMenu);

                addSeparator();
                
                menuItem=new JMenuItem("Megnyitás új ablakban");
                menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(TangoIcon.get("actions/window-new", 16));
                menuItem.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        
                        openInWindow();
                    }
                });
                add(menuItem);

                addSeparator();

                subMenu=new JMenu("Másolás vágólapra");
                subMenu.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
                subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
                subMenu.setIcon(TangoIcon.get("actions/edit-copy", 16));

                selectedProblemReport.addCopyPopupItems(this, subMenu, 16);

                add(subMenu);
            }
        }
    }

    /**
     * A click count above 1, that is a double-click or more, opens the selected report.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if(e.getClickCount()>1) {
            openInWindow();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The popup opens when the right button is released, at the pointer position within the
        // clicked component.
        if(e.getButton()==MouseEvent.BUTTON3) {
            new TablePopup().show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Does nothing without a selection. The context-menu key shows the popup, and Enter opens the
     * first selected report in a window.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        List<ProblemReport> selection=table.getSelectedObjects();
        if(selection.size()>0) {
            if(e.getKeyCode()==KeyEvent.VK_CONTEXT_MENU) {
                // The popup is centred on the table's parent; a 400x300 parent puts it at
                // (200,150).
                Component source=((Component) e.getSource()).getParent();
                
                new TablePopup().show(source, source.getSize().width/2, source.getSize().height/2);
            } else if(e.getKeyCode()==KeyEvent.VK_ENTER) {
                openInWindow();
            }
        }
    }
}
