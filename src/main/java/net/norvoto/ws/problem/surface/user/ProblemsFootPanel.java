/*
 * Shows, as a footer tab, the problems linked to the current selection, using an embedded
 * ProblemTablePanel. setObjects stores the first Problem or database object among the selected
 * objects and sets the table's filter for it. showTab reports whether one was stored, fillTab
 * refills the table, and updateTitle puts the row count in the tab title. Double-click or Enter
 * opens the selected row in a new window, while right-click or the context-menu key shows the
 * entity popup. initialize does nothing unless the problem module is active.
 */
package net.norvoto.ws.problem.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.Initializer;

public class ProblemsFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer, MouseListener, KeyListener
{
	private final static ResourceBundle bundle = ProblemBundle.getResource();
	
	/**
	 * At most one of object and problem is non-null after setObjects, and showTab depends only on
	 * these two fields.
	 */
	private DatabaseObjectInterface object;
	private Problem problem;

	/**
	 * Keeps initialize and deinitialize from running the table's setup or teardown twice.
	 */
	private boolean initialized = false;

	protected ProblemTablePanel table;
	
	public ProblemsFootPanel()
	{
		initComponents();
		table.setKey("problem.footer.problems");
		table.setAutoHidePageBar(true);
		table.getTable().setFilterBarVisible(false);
		table.getTable().addMouseListener(this);
		table.getTable().addKeyListener(this);
		// Limits the table to one selected row, since the open and popup handlers act on a single
		// selected object.
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Default Columns
		table.setDefaultVisibility(ProblemTablePanel.COLUMNS.TYPE, false);
		table.setDefaultVisibility(ProblemTablePanel.COLUMNS.LIST_ID, true);
		table.setDefaultVisibility(ProblemTablePanel.COLUMNS.SOLUTION_TIME, true);
		
		table.getTable().setSaveSorting(false);
	}
	
	private void initComponents()
	{
		table = new ProblemTablePanel();
		setLayout(new BorderLayout());
		add(table,BorderLayout.CENTER);
	}

	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> indices)
	{
		// Clears the old selection first, so that when nothing matches, showTab returns false and
		// no stale filter decides visibility.
		object = null;
		problem = null;
		
		// Only the first matching element is used. Problem is tested before
		// DatabaseObjectInterface, so an object that is both is treated as a Problem, and an empty
		// collection leaves the tab hidden.
		for (Object x : objects)
		{
			if (x instanceof Problem)
			{
				setProblem((Problem) x);
				return;
			}
			else
			if (x instanceof DatabaseObjectInterface)
			{
				setDatabaseObject((DatabaseObjectInterface) x);
				return;
			}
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
		return problem != null || object != null;
	}
	
	private void setProblem(Problem x)
	{
		// A problem is kept only if it is a list with an id or has a connection. For example, a
		// LIST problem with id 7 gets the filter "LIST_PROBLEM_ID=7 AND T.STATE<>" followed by the
		// cancelled state's id, which leaves out cancelled entries.
		if (x != null && ((x.getType() == ProblemType.LIST && x.getId() != null) || x.getConnection() != null))
		{
			problem = x;
			if (x.getType() == ProblemType.LIST && x.getId() != null)
			{
				table.setDatabaseSource(true);
				table.setFilter("LIST_PROBLEM_ID=" + x.getId() + " AND T.STATE<>" + ProblemState.CANCELLED.getId());
			}
			else
			if (x.getConnection() != null)
			{
				table.setDatabaseSource(true);
				table.setConnectionFilter(x.getConnection());
			}
			else table.clear();
		}
		else
		{
			problem = null;
			table.clear();
		}
	}

	private void setDatabaseObject(DatabaseObjectInterface x)
	{
		// Both an id and a table name are needed to build the RecordConnection used as the filter.
		if (x != null && x.getId() != null && x.getTableName() != null)
		{
			object = x;
			table.setDatabaseSource(true);
			table.setConnectionFilter(new RecordConnection(x));
		}
		else
		{
			object = null;
			table.clear();
		}
	}
	
	@Override
	public void updateTitle(final Collection<Object> objects, final Collection<Integer> indices)
	{
		if (getParent() instanceof JTabbedPane)
		{
			final JTabbedPane tabbedPane = (JTabbedPane) getParent();
			// The count is read on the calling thread before the deferred update. For example, 3
			// rows gives "title (3)", and 0 rows shows the plain title.
			final int n = table.getRecordCount();
			
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// The tab title is not updated while the pane is off screen.
					if (tabbedPane.isShowing())
					{
						Tools.updateTab(tabbedPane, ProblemsFootPanel.this,
								n==0? getTabTitle(): getTabTitle() + " (" + n + ")");
					}
				}
			});
		}
	}

	@Override
	public String getTabTitle()
	{
		return ProblemBundle.getString("PROBLEMS");
	}

	@Override
	public Icon getTabIcon()
	{
		return TangoIcon.get("emblems/emblem-importants", 22);
	}

	@Override
	public void initialize()
	{
		if (!initialized)
		{
			// When the module is inactive, the panel is only disabled and initialized stays false,
			// so a later call can try again.
			if (Modules.getInstance().isModuleActive(ProblemModule.class))
			{
				initialized = true;
				setEnabled(true);
				table.initialize();
			}
			else setEnabled(false);
		}
	}

	@Override
	public void deinitialize()
	{
		if (initialized)
		{
			initialized = false;
			table.deinitialize();
		}
	}

	@Override
	public Class getObjectClass()
	{
		return null;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() > 1)
		{
			Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			// The row under the pointer is selected first so the popup acts on it. Choosing a
			// popup action refills the table.
			table.selectPointedRow(e.getPoint());
			Database.getInstance().getUserEntityHandler().popup(e.getComponent(),table,new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					table.refill();
				}
			},22,e.getX(),e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{}

	@Override
	public void mouseExited(MouseEvent e)
	{}

	@Override
	public void keyTyped(KeyEvent e)
	{}

	@Override
	public void keyPressed(KeyEvent e)
	{}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// The keys do nothing when no row is selected.
		if (table.hasSelection())
		{
			if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU)
			{
				// A keyboard event has no pointer position, so the popup is centred on the
				// source's parent and gets no refresh listener.
				Component source = ((Component) e.getSource()).getParent();
				Database.getInstance().getUserEntityHandler().popup(source,table,null,22,source.getSize().width/2,source.getSize().height/2);
			}
			else
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				Database.getInstance().getUserEntityHandler().openInNewWindow(table.getSelectedObject());
			}
		}
	}
}
