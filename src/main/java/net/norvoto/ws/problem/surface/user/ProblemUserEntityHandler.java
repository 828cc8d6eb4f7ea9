/*
 * Provides the user actions on Problem records (create, clone, edit, delete, view, copy and save)
 * and builds the Swing popup menu that triggers them. Each changing action first checks the
 * matching right with the authorization handler. It then opens a ProblemEditorDialog inside a
 * SuperDialog, copies the confirmed dialog back into a Problem, stores it through the entity
 * handler and reports the outcome as a UserEntityReport. Menu items send their work through
 * Database's user entity handler rather than calling these methods directly, and they call
 * doAction on the caller's listener when the report says something happened. Edit and delete hold
 * a RecordLock only for the duration of a try-with-resources block, and every rendered output
 * comes from ProblemHTMLPage.
 */
package net.norvoto.ws.problem.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Specializes UserEntityLogic for Problem; failures inside these actions are logged and returned
 * as empty reports, so callers decide from the report flags alone.
 */
public class ProblemUserEntityHandler extends UserEntityLogic<Problem>
{
    /**
     * Creates a new LIST problem through the editor dialog. A Category passed as the first
     * parameter preselects the category; any other first parameter is ignored. An unauthorized
     * user, a hit on the activation limit, a cancelled dialog or a failure all yield an empty
     * report, never an exception.
     */
    public UserEntityReport create (Object... parameters)
    {
        try
        {
            Category category = null;

            // The instanceof test also covers a null first element, which leaves category null and
            // the dialog without a preselection.
            if ( parameters.length>0 && parameters[0] instanceof Category )
            {
                category = (Category) parameters[0];
            }

            // Authorization is checked before the record limit, so a user without insert rights
            // returns silently and never sees the activation message.
            if ( !Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized() ) return new UserEntityReport();

            // Without activation, creation stops once the PROBLEM count exceeds 25: at 25 rows a
            // new one is still allowed, at 26 it is refused.
            if ( !Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("PROBLEM",null)> 25 )
            {
                Io.showInfoMessage(ProblemBundle.getString("PROBLEM_NEW"),ProblemBundle.getString("PROBLEM_NEW_ACTIVATE"));
                return new UserEntityReport();
            }

            // Setters called before initialize configure the dialog; the type is assigned after
            // it, forcing LIST, the only type for which getPopupItems offers edit, delete, open
            // and save.
            ProblemEditorDialog d=new ProblemEditorDialog();
            d.setTypeEnabled(false);
            d.setListTypeVisible(true);
            d.setCategory(category);
            d.initialize();
            d.setType(ProblemType.LIST);

            SuperDialog sd=new SuperDialog(d);
            sd.setTitle(ProblemBundle.getString("PROBLEM_CREATE_PROBLEM"));

            Problem x=null;

            // A Problem is built and stored only when showDialog returns true; otherwise x stays
            // null.
            if ( sd.showDialog() )
            {
                x=new Problem();
                x.set(d);
                Database.getInstance().getEntityHandler().store(x);
            }

            d.deinitialize();

            // When the dialog is cancelled, x stays null, so an empty report is returned;
            // deinitialize runs either way because it sits after the if block.
            return x==null ? new UserEntityReport() : new UserEntityReport(x,true);
        }
        catch (Exception e)
        {
            // Any exception, including one from store, is logged as an error and the caller gets
            // the same empty report as a cancel.
            Log.error("Create problem.",e);
            return new UserEntityReport();
        }
    }

    @Override
    public UserEntityReport clone (Problem problem, Object... parameters)
    {
        try
        {
            // An unsaved problem (null id) has no stored record to copy, so nothing is cloned.
            if ( problem==null || problem.id==null ) return new UserEntityReport();

            // Felhasznalo engedelyzese

            if ( !Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized() ) return new UserEntityReport();

            // Create the object

            if ( !Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("PROBLEM",null)> 25 )
            {
                Io.showInfoMessage(ProblemBundle.getString("PROBLEM_NEW"),ProblemBundle.getString("PROBLEM_NEW_ACTIVATE"));
                return new UserEntityReport();
            }

            ProblemEditorDialog d=new ProblemEditorDialog();
            d.setTypeEnabled(false);
            d.setListTypeVisible(true);
            // The source's fields are loaded after initialize; the id is then cleared so the
            // stored copy does not carry the source's id, and type and state are reset to LIST and
            // NORMAL whatever the source had.
            d.initialize();
            d.set(problem);
            d.setId(null);
            d.setType(ProblemType.LIST);
            d.setState(ProblemState.NORMAL);

            SuperDialog sd=new SuperDialog(d);
            sd.setTitle(ProblemBundle.getString("PROBLEM_CREATE_PROBLEM"));

            Problem x=null;

            // As in create, only a confirmed dialog produces and stores the new Problem; the
            // source problem is never modified.
            if ( sd.showDialog() )
            {
                x=new Problem();
                x.set(d);
                Database.getInstance().getEntityHandler().store(x);
            }

            d.deinitialize();

            return x==null ? new UserEntityReport() : new UserEntityReport(x,true);
        }
        catch (Exception e)
        {
            // Clone failures are logged with the same message as create failures.
            Log.error("Create problem.",e);
            return new UserEntityReport();
        }
    }

    @Override
    public UserEntityReport edit (Problem problem, Object... parameters)
    {
        // Null or unsaved problems skip straight to the else branch and an empty report.
        if ( problem!=null && problem.id!=null )
        {
            // Editing needs the edit right, which is separate from the insert right used by create
            // and clone.
            if ( !Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized() ) return new UserEntityReport();

            // The lock is taken before the dialog opens and closed when the block exits, whether
            // by the return on confirm, by normal completion or by an exception.
            try (RecordLock lock=Database.getInstance().getLockHandler().createLock(problem))
            {
                ProblemEditorDialog d=new ProblemEditorDialog();
                d.setTypeEnabled(false);
                d.setListTypeVisible(true);
                d.initialize();
                d.set(problem);

                SuperDialog sd=new SuperDialog(d);
                if ( sd.showDialog() )
                {
                    // The caller's own Problem instance is changed in place, and only on confirm;
                    // a cancel leaves it untouched.
                    problem.set(d);
                    Database.getInstance().getEntityHandler().store(problem);
                    // deinitialize must run here because the return below leaves the block before
                    // the call after the if.
                    d.deinitialize();
                    return new UserEntityReport(problem,true);
                }
                d.deinitialize();
            }
            catch (Exception e)
            {
                // Exceptions, including a failure to create the lock, are logged as warnings and
                // fall through to the empty report below.
                Log.warning("Edit object",e);
            }
        }
        else return new UserEntityReport();

        return new UserEntityReport();
    }

    @Override
    public UserEntityReport cancel (Problem o, Object... parameters)
    {
        // Cancel has nothing to undo and reports that nothing was performed.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete (boolean ask, Problem problem)
    {
        // An unsaved problem has no row to delete.
        if (problem.id==null) return new UserEntityReport();

        // Felhasznalo engedelyzese

        if ( !Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized() ) return new UserEntityReport();

        // With ask false the confirmation is skipped; with ask true a negative answer returns an
        // empty report before any lock is taken.
        if ( ask ) if ( !Io.showQuestionDialog(ProblemBundle.getString("PROBLEM_DELETE_FINAL"),ProblemBundle.getString("PROBLEM_DELETE_FINAL_QUESTION") ) ) return new UserEntityReport();

        // Run

        try (RecordLock lock=Database.getInstance().getLockHandler().createLock(problem))
        {
            // The row is removed by its id while the record lock is held.
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE PROBLEM_ID = "+problem.id);
            // Clearing the id marks the object as unsaved, so a second delete returns early above
            // and copyToClipboardAsHTML ignores it.
            problem.id=null;
            return new UserEntityReport(true);
        }
        catch (Exception e)
        {
            // On failure the id stays set and the object still counts as saved.
            Log.warning("Delete object",e);
        }

        return new UserEntityReport();
    }

    public void print (AutoCloseableIteratorProvider<Problem> obejcts)
    {

    }

    /**
     * Menu order is New, Clone, then for LIST problems Edit, Delete, a separator, Open and Save,
     * followed by the Print and Copy submenus. With null objects or no selection, only New is
     * returned.
     */
    public List<JComponent> getPopupItems (AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize)
    {
        ArrayList<JComponent> items=new ArrayList<>();
        JMenuItem menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_NEW"));
        {
            menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_NEW_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/list-add",iconSize));
            menuItem.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    // Creation goes through the central user entity handler keyed by class, not
                    // through create directly.
                    UserEntityReport report=Database.getInstance().getUserEntityHandler().create(Problem.class);

                    // The listener is told only when the report flags a performed action or a data
                    // structure change, so a cancelled dialog causes no refresh.
                    if ( report.performed || report.dataStructureChanged ) ProblemUserEntityHandler.this.doAction(listener,e);
                }
            });
        }
        items.add(menuItem);

        if ( objects==null ) return items;

        // Every listener below captures this selection as it is when the menu is built, not when
        // the item is clicked.
        Problem problem=objects.getSelectedObject();
        if ( problem==null ) return items;

        menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_CLONE"));
        {
            menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_CLONE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/clone",iconSize));
            menuItem.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    UserEntityReport report=Database.getInstance().getUserEntityHandler().clone(problem);

                    if ( report.performed || report.dataStructureChanged ) ProblemUserEntityHandler.this.doAction(listener,e);
                }
            });
        }
        items.add(menuItem);

        // Non-LIST problems get only New, Clone, Print and Copy.
        if ( problem.getType()==ProblemType.LIST )
        {
            menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_EDIT"));
            {
                menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_EDIT_KEY")).getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.setIcon(OnebitIcon.get("onebit_20",iconSize));
                menuItem.addActionListener(new AbstractAction()
                {
                    @Override
                    public void actionPerformed (ActionEvent e)
                    {
                        UserEntityReport report=Database.getInstance().getUserEntityHandler().edit(problem);

                        if ( report.performed || report.dataStructureChanged ) ProblemUserEntityHandler.this.doAction(listener,e);
                    }
                });
            }
            items.add(menuItem);

            menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_DELETE"));
            menuItem.setIcon(TangoIcon.get("actions/edit-delete",iconSize));
            {
                menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_DELETE_KEY")).getKeyCode());
                menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
                menuItem.addActionListener(new AbstractAction()
                {
                    @Override
                    public void actionPerformed (ActionEvent e)
                    {
                        // Delete passes the whole objects provider to massDelete with confirmation
                        // on, not just the selected problem.
                        UserEntityReport report=Database.getInstance().getUserEntityHandler().massDelete(true,objects);

                        if ( report.performed || report.dataStructureChanged ) ProblemUserEntityHandler.this.doAction(listener,e);
                    }
                });
            }
            items.add(menuItem);

            items.add(new JSeparator());

            menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("actions/window-new",iconSize));
            menuItem.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    // getDisplayComponent always returns an HTMLDisplay, so the cast holds.
                    JComponent component=getDisplayComponent(problem);
                    HTMLDisplay display=(HTMLDisplay) component;
                    // The window title is the bundle's PROBLEM text followed by ": " and the id,
                    // for example id 42 gives "<PROBLEM text>: 42".
                    String s=ProblemBundle.getString("PROBLEM")+": "+problem.getId();
                    DisplayerFrame displayFrame=new DisplayerFrame(display,s,Problem.getIcon(22));
                    displayFrame.setVisible(true);

                    // Viewing, saving and copying change no data, yet the listener is notified
                    // unconditionally.
                    ProblemUserEntityHandler.this.doAction(listener,e);
                }
            });
            items.add(menuItem);

            menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_SAVE_AS_FILE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_SAVE_AS_FILE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("devices/media-floppy",iconSize));
            menuItem.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed (ActionEvent e)
                {
                    saveAsHTML(problem);
                    ProblemUserEntityHandler.this.doAction(listener,e);
                }
            });
            items.add(menuItem);
        }

        JMenu subMenu=new JMenu(ProblemBundle.getString("PROBLEM_PRINT"));
        {
            subMenu.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_PRINT_KEY")).getKeyCode());
            subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
            subMenu.setIcon(TangoIcon.get("actions/print",iconSize));
            // The print and copy lists share the same null checks as this method, so past the
            // checks above they each hold items.
            getPrintItems(objects,listener,iconSize).forEach(subMenu::add);
        }
        items.add(subMenu);

        subMenu=new JMenu(ProblemBundle.getString("PROBLEM_COPY_TO_CLIPBOARD"));
        {
            subMenu.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
            subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
            subMenu.setIcon(TangoIcon.get("actions/edit-copy",iconSize));
            getCopyItems(objects,listener,iconSize).forEach(subMenu::add);
        }
        items.add(subMenu);

        return items;
    }

    /**
     * For id 7 the suggested file name is the PROBLEM text followed by " (7)"; an unsaved problem
     * gives " (null)".
     */
    public void saveAsHTML (Problem problem)
    {
        HTMLPagePrinter printer=new HTMLPagePrinter(ProblemBundle.getString("PROBLEM_PRINT"));
        printer.setFileName(ProblemBundle.getString("PROBLEM")+" ("+problem.id+")");

        HTMLDisplay display=new HTMLDisplay(new ProblemHTMLPage());
        // HTML_MODE is set here for saving; getDisplayComponent leaves the display mode at its
        // default.
        display.setMode(HTMLDisplay.HTML_MODE);
        display.setObject(problem);

        printer.setCore(display);
        // The printer must be initialized before saveAsHTML and deinitialized afterwards.
        printer.initialize();
        printer.saveAsHTML();
        printer.deinitialize();
    }

    /**
     * Yields one datasheet item when a selection exists; the listener is not notified after
     * printing.
     */
    public List<JComponent> getPrintItems (AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize)
    {
        List<JComponent> items=new ArrayList<>();

        if ( objects==null ) return items;

        Problem problem=objects.getSelectedObject();
        if ( problem==null ) return items;

        JMenuItem menuItem;
        menuItem=new JMenuItem(ProblemBundle.getString("PROBLEM_DATASHEET"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_DATASHEET_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
        menuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                // Printing covers every object the provider supplies; the selected problem only
                // decides whether the item is shown.
                PrintUtilities.printObjects(objects,new ProblemHTMLPage());
            }
        });
        items.add(menuItem);

        return items;
    }

    /**
     * Yields plain-text and HTML copy items acting on the selected problem, each notifying the
     * listener afterwards.
     */
    public List<JComponent> getCopyItems (AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize)
    {
        ArrayList<JComponent> items=new ArrayList<>();

        if ( objects==null ) return items;

        Problem problem=objects.getSelectedObject();
        if ( problem==null ) return items;

        JMenuItem menuitem;
        menuitem=new JMenuItem(ProblemBundle.getString("PROBLEM_COPY_AS_TEXT"));
        menuitem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_AS_TEXT_KEY")).getKeyCode());
        menuitem.setToolTipText(MnemonicUtils.getTooltip(menuitem));
        menuitem.setIcon(TangoIcon.get("mimetypes/text-x-generic",iconSize));
        menuitem.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                copyToClipboardAsText(problem);
                ProblemUserEntityHandler.this.doAction(listener,e);
            }
        });
        items.add(menuitem);

        menuitem=new JMenuItem(ProblemBundle.getString("PROBLEM_COPY_AS_HTML"));
        menuitem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_AS_HTML_KEY")).getKeyCode());
        menuitem.setToolTipText(MnemonicUtils.getTooltip(menuitem));
        menuitem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
        menuitem.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed (ActionEvent e)
            {
                copyToClipboardAsHTML(problem);
                ProblemUserEntityHandler.this.doAction(listener,e);
            }
        });
        items.add(menuitem);

        return items;
    }

    /**
     * An unsaved problem is ignored silently, without a status message.
     */
    public void copyToClipboardAsHTML (Problem problem)
    {
        if ( problem.id!=null )
        {
            // The page source is wrapped in HTML tags before it goes to the clipboard as HTML.
            ClipboardTools.copyHtml("<HTML>"+new ProblemHTMLPage().getSource(problem)+"</HTML>");
            StatusBar.getInstance().setInfoMessage(ProblemBundle.getString("PROBLEM_DATA_COPIED_TO_CLIPBOARD"));
        }
    }

    /**
     * Builds one "label: value" line per non-null field under a PROBLEM heading; id 5 with name
     * "Leak" gives the heading, then ID: 5, then NAME: Leak, each with its bundle label.
     */
    public void copyToClipboardAsText (Problem problem)
    {
        try
        {
            StringBuilder b=new StringBuilder();
            b.append(ProblemBundle.getString("PROBLEM")).append("\n");
            if ( problem.id!=null ) b.append(ProblemBundle.getString("PROBLEM_ID")).append(": ").append(problem.id).append("\n");
            // The list id is written only when the problem's own id is also set.
            if ( problem.id!=null && problem.listProblemId!=null ) b.append(ProblemBundle.getString("PROBLEM_LIST_ID")).append(": ").append(problem.listProblemId).append("\n");
            if ( problem.denomination!=null ) b.append(ProblemBundle.getString("PROBLEM_NAME")).append(": ").append(problem.denomination).append("\n");
            if ( problem.description!=null ) b.append(ProblemBundle.getString("PROBLEM_DESCRIPTION")).append(": ").append(problem.description).append("\n");
            if ( problem.type!=null ) b.append(ProblemBundle.getString("PROBLEM_TYPE")).append(": ").append(problem.type.toString()).append("\n");
            if ( problem.state!=null ) b.append(ProblemBundle.getString("PROBLEM_STATE")).append(": ").append(problem.state.toString()).append("\n");
            // solutionTime is formatted with the application's shared date format.
            if ( problem.solutionTime!=null ) b.append(ProblemBundle.getString("PROBLEM_DATE")).append(": ").append(Format.getDateFormat().format(problem.solutionTime)).append("\n");

            ClipboardTools.copyText(b.toString());

            StatusBar.getInstance().setInfoMessage(ProblemBundle.getString("PROBLEM_DATA_COPIED_TO_CLIPBOARD"));
        }
        catch (Exception e)
        {
            // On failure the status bar message is not shown, since it follows the copy.
            Log.error("Copy to clipboard as text.",e);
        }
    }

    /**
     * A new display is built on each call and is not shared between callers.
     */
    @Override
    public JComponent getDisplayComponent (Problem problem)
    {
        HTMLDisplay display=new HTMLDisplay(new ProblemHTMLPage());
        display.setObject(problem);
        return display;
    }
}
