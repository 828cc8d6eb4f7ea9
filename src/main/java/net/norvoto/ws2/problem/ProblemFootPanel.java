/*
 * A footer tab that shows the type and name of one selected problem, with a vertical toolbar for
 * edit, print, open in a new window and copy. setObjects picks a ProblemInterface out of the tab
 * data and copies it into a fresh Problem held by the panel. showTab, getTabTitle and fillTab then
 * read only that held copy, so setObjects has to run before them. The toolbar actions work on the
 * same copy through the database's user entity handler, and a performed edit fires an update
 * event. initialize enables the panel only while ProblemModule is active.
 */
package net.norvoto.ws2.problem;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class ProblemFootPanel extends AbstractFooterTab implements Initializer
{
	//==[class context]===========================================================================
	private final static ResourceBundle bundle = ProblemBundle.getResource();

	//==[attributes]==============================================================================
	/** Problem. */
	private Problem problem;
	/** Is the panel initialized */
	private boolean initialized = false;

	/** Components. */
	private JButton copyToClipboard;
	private JButton edit;
	/**
	 * This is an empty label in row 2 that spans both label and value columns and takes the spare
	 * space, so the type and name rows stay packed at the top.
	 */
	private JLabel filler;
	private SelectableJLabel name;
	private JLabel nameLabel;
	private JButton openInWindow;
	private JButton print;
	private JToolBar toolBar;
	private SelectableJLabel type;
	private JLabel typeLabel;

	//============================================================================================
	/**
	 * Creates new form ProblemFootPanel
	 */
	public ProblemFootPanel()
	{
		// The components are built here, so type and name exist before clear or fillTab write to
		// them.
		initComponents();
	}

	//============================================================================================
	/**
	 * Clears the displayed problem data.
	 */
	public void clear()
	{
		// Only the value fields are blanked; the caption labels keep their text.
		type.setText("");
		name.setText("");
	}
	//============================================================================================
	/**
	 * Sets the Problem interface.
	 * @param	x	The new problem interface.
	 */
	public void setProblem(ProblemInterface x)
	{
		// A source without an id counts as no problem at all, which hides the tab. Otherwise the
		// panel keeps its own new Problem filled by set(x), not the passed object.
		if (x != null && x.getId() != null)
		{
			this.problem = new Problem();
			this.problem.set(x);
		}
		else this.problem = null;
	}

	//============================================================================================
	// GUI TAB OVERRIDES
	//============================================================================================
	@Override
	/**
	 * {@inheritDoc}
	 */
	public void setObjects(Collection<Object> data, Collection<Integer> selection)
	{
		// When filterObject yields null, setProblem clears the held problem.
		setProblem((ProblemInterface) Tools.filterObject(data, ProblemInterface.class));
	}

	/**
	 * fillTab reads the problem stored by setObjects, not the data argument.
	 */
	@Override
	public void fillTab(Collection<Object> data, Collection<Integer> selection)
	{
		//===============================
		// update displayed data.
		//===============================
		if (problem == null)
		{
			clear();
		}
		else
		{
			try
			{
				type.setText(problem.getType() == null ? "" : problem.getType().toString());
				name.setText(problem.getDenomination() == null ? "" : problem.getDenomination());
			}
			catch (Exception x)
			{
				// The failure is only logged. If the type text was already set before the error,
				// the name field keeps its previous text.
				Log.error("Setting problem data.", x);
			}
		}
	}
	//-------------------------------------------------------------------------
	@Override
	public boolean showTab(Collection<Object> data, Collection<Integer> selection)
	{
		// This is true only when setProblem accepted a source with an id.
		return problem != null;
	}
	//-------------------------------------------------------------------------
	@Override
	public String getTabTitle()
	{
		// A LIST problem with id 42 gives the master title followed by " 42 ", with the
		// surrounding spaces. Any other type with id 7 gives the PROBLEM title followed by " 7 ".
		// With no problem, the title is the bare PROBLEM string.
		return (problem != null && ProblemType.LIST.equals(problem.getType()) ? ProblemBundle.getString("PROBLEM_PROBLEM_MASTER") :  ProblemBundle.getString("PROBLEM")) +  (problem != null && problem.getId() != null ? " " + problem.getId() + " " : "");
	}
	//-------------------------------------------------------------------------
	@Override
	public Icon getTabIcon()
	{
		// Size 22 matches the toolbar icons.
		return Problem.getIcon(22);
	}
	//-------------------------------------------------------------------------
	@Override
	@SuppressWarnings("rawtypes")
	public Class getObjectClass()
	{
		return Problem.class;
	}

	//============================================================================================
	// INITIALIZE / DEINITIALIZE
	//============================================================================================
	@Override
	public void initialize()
	{
		// The flag is set only when the module is active. While the module is inactive, the panel
		// is disabled and each later initialize call checks again.
		if (!initialized)
		{
			if (Modules.getInstance().isModuleActive(ProblemModule.class))
			{
				initialized = true;
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}
		}
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void deinitialize()
	{
		// Only the flag is reset; the enabled state is left as it was, so the next initialize
		// re-checks the module.
		initialized = false;
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        toolBar = new JToolBar();
        edit = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();
        nameLabel = new JLabel();
        filler = new JLabel();
        typeLabel = new JLabel();
        type = new SelectableJLabel();
        name = new SelectableJLabel();

        // The toolbar is fixed in place and stacks its buttons top to bottom in the right-hand
        // column.
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle.getString("PROBLEM_EDIT")); // NOI18N
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        // All four buttons get the same 32 by 32 size for their maximum, minimum and preferred
        // sizes, which keeps the vertical toolbar a constant width.
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each listener only forwards to the matching private action method further down.
        edit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
				editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle.getString("PROBLEM_PRINT")); // NOI18N
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW")); // NOI18N
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD")); // NOI18N
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        // In the grid, column 0 holds the captions, column 1 the values and column 2 the toolbar.
        // Row 0 is type, row 1 is name and row 2 is the filler.
        setLayout(new GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // A height of three rows lets the toolbar run beside the type, name and filler rows.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        add(toolBar, gridBagConstraints);

        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText(bundle.getString("PROBLEM_NAME") + ":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        // The caption insets leave 5 pixels below and 10 to the right, which separates each
        // caption from its value.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(nameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Weight on both axes makes the filler absorb extra width and height in the grid.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        typeLabel.setText(bundle.getString("PROBLEM_TYPE") + ":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(typeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Horizontal weight lets the value column share extra width with the filler; the captions
        // have no weight, so they stay at their preferred size.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(type, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(name, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

	//============================================================================================
	// EDIT ACTION
	//============================================================================================
	private void editActionPerformed(ActionEvent evt)//GEN-FIRST:event_editActionPerformed
	{//GEN-HEADEREND:event_editActionPerformed
		if (problem != null)
		{
			UserEntityReport report;

			// The edit call returns a report, and an update event goes out only when
			// report.performed is set.
			report = Database.getInstance().getUserEntityHandler().edit(problem);
			if (report.performed) fireUpdateEvent();
		}
	}//GEN-LAST:event_editActionPerformed

	//============================================================================================
	// OPEN IN NEW WINDOW ACTION
	//============================================================================================
	private void openInWindowActionPerformed(ActionEvent evt)//GEN-FIRST:event_openInWindowActionPerformed
	{//GEN-HEADEREND:event_openInWindowActionPerformed
		if (problem!= null)
		{
			Database.getInstance().getUserEntityHandler().openInNewWindow(problem);
		}
	}//GEN-LAST:event_openInWindowActionPerformed

	//============================================================================================
	// PRINT ACTION
	//============================================================================================
	private void printActionPerformed(ActionEvent evt)//GEN-FIRST:event_printActionPerformed
	{//GEN-HEADEREND:event_printActionPerformed
		if (problem != null)
		{
			// The single held problem is wrapped so the handler's print call receives a one-item
			// source. The print button and its current width are passed along.
			Database.getInstance().getUserEntityHandler().print(print, new AutoCloseableIteratorProviderWrapper<Problem>(problem), null, 22, print.getWidth(), 0);
		}
	}//GEN-LAST:event_printActionPerformed

	//============================================================================================
	// COPY TO CLIPBOARD ACTION
	//============================================================================================
	private void copyToClipboardActionPerformed(ActionEvent evt)//GEN-FIRST:event_copyToClipboardActionPerformed
	{//GEN-HEADEREND:event_copyToClipboardActionPerformed
		if (problem != null)
		{
			// This uses the same arguments as the print action, including the print button and its
			// width, but calls copy instead.
			Database.getInstance().getUserEntityHandler().copy(print, new AutoCloseableIteratorProviderWrapper<Problem>(problem), null, 22, print.getWidth(), 0);
		}
	}//GEN-LAST:event_copyToClipboardActionPerformed
}
