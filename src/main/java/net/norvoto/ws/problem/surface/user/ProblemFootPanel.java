/*
 * Shows the details of one selected problem as a footer tab: type, category, name and description,
 * beside a vertical toolbar with edit, print, open-in-window and copy buttons. The host calls
 * setObjects with the current selection, and it picks a ProblemInterface and stores it as a fresh
 * Problem. showTab, getTabTitle and fillTab then read that stored problem, and fillTab writes its
 * fields into the value labels or blanks them. The stored problem is the one state shared by every
 * method, and each button handler does nothing while it is null. In simple configuration the
 * category and description rows are hidden.
 */
package net.norvoto.ws.problem.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemInterface;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

public class ProblemFootPanel extends AbstractFooterTab implements Initializer {
    
    /**
     * Shared resource bundle that supplies the captions, tooltips and tab title texts.
     */
    private static final ResourceBundle bundle = ProblemBundle.getResource();
    
    /**
     * The problem currently shown; null means nothing is selected. It is replaced only through
     * setProblem.
     */
    private Problem problem;
    /**
     * Guards initialize so the module check passes once, then is skipped until deinitialize resets
     * it.
     */
    private boolean initialized = false;
    
    public ProblemFootPanel() {
	initComponents();
        // Visibility is decided once, at construction. A later change to WsConfig.simple does not
        // affect an existing panel.
        setCategoryVisible(!WsConfig.simple);
        setDescriptionVisible(!WsConfig.simple);
    }
    
    /**
     * Blanks only the four value labels. The captions stay, so the layout keeps its shape when no
     * problem is selected.
     */
    public void clear() {
	type.setText("");
	name.setText("");
	category.setText("");
        description.setText("");
    }
    
    private void setCategoryVisible(boolean visible) {
        categoryLabel.setVisible(visible); category.setVisible(visible);
    }
    
    private void setDescriptionVisible(boolean visible) {
        descriptionLabel.setVisible(visible); description.setVisible(visible);
    }
    
    /**
     * A null input or one without an id clears the stored problem, so showTab turns false.
     * Otherwise the values are set into a new Problem instance rather than keeping the caller's
     * reference.
     */
    public void setProblem(ProblemInterface x) {
        if (x == null || x.getId() == null) problem = null;
	else {
            problem = new Problem();
            problem.set(x);
        }
    }

    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        // The index collection is ignored. Whatever Tools.filterObject returns for
        // ProblemInterface is cast and handed on, and a null result clears the panel through
        // setProblem.
        setProblem((ProblemInterface) Tools.filterObject(objects, ProblemInterface.class));
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
	// Uses the problem stored by the earlier setObjects call; the arguments here are ignored.
	if (problem == null) { clear(); return; }
	// Each null field is shown as an empty string. If a step throws, such as the category path
	// lookup, the labels already set keep their new text and the rest keep their old text, and the
	// error is only logged.
	try {
	    type.setText(problem.getType() == null ? "" : problem.getType().toString());
            name.setText(problem.getDenomination() == null ? "" : problem.getDenomination());
            category.setText(problem.getCategory() == null ? "" : problem.getCategory().getFullPathString());
	    description.setText(problem.getDescription() == null ? "" : problem.getDescription());
	} catch(Exception e) { Log.error("Setting problem data.", e); }
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
	// The tab is offered only while a problem is stored.
	return problem != null;
    }

    @Override
    public String getTabTitle() {
	// A LIST-type problem gets the master caption and every other one gets the plain caption, and
	// an id is appended with a space on each side. For example, a non-list problem with id 42
	// yields the PROBLEM text followed by " 42 ". With no problem, only the PROBLEM text is
	// returned.
	return (problem != null && ProblemType.LIST.equals(problem.getType()) ? bundle.getString("PROBLEM_PROBLEM_MASTER") : bundle.getString("PROBLEM")) + (problem != null && problem.getId() != null ? " " + problem.getId() + " " : "");
    }

    @Override
    public Icon getTabIcon() {
	// Size 22 matches the toolbar button icons.
	return Problem.getIcon(22);
    }

    @Override
    public Class getObjectClass() {
	return Problem.class;
    }

    @Override
    public void initialize() {
	// When the problem module is active, the panel is marked initialized and enabled. Otherwise it
	// is disabled and stays uninitialized, so the next call checks the module again.
	if (!initialized) { if (Modules.getInstance().isModuleActive(ProblemModule.class)) {
		initialized = true;
		setEnabled(true);
	} else setEnabled(false); }
    }

    @Override
    public void deinitialize() {
	// Only the flag is reset; the enabled state stays as it was until initialize runs again.
	initialized = false;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        categoryLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        type = new net.norvoto.ws.swings.SelectableJLabel();
        name = new net.norvoto.ws.swings.SelectableJLabel();
        category = new net.norvoto.ws.swings.SelectableJLabel();
        toolBar = new javax.swing.JToolBar();
        edit = new javax.swing.JButton();
        print = new javax.swing.JButton();
        openInWindow = new javax.swing.JButton();
        copyToClipboard = new javax.swing.JButton();
        descriptionLabel = new javax.swing.JLabel();
        description = new net.norvoto.ws.swings.SelectableJLabel();

        // Grid columns: 0 holds the toolbar, 1 the right-aligned captions, 2 the values. Rows: 0
        // type, 1 category, 2 name, 3 description.
        setLayout(new java.awt.GridBagLayout());

        categoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        categoryLabel.setText(bundle.getString("PROBLEM_CATEGORY") + ":");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(categoryLabel, gridBagConstraints);

        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        nameLabel.setText(bundle.getString("PROBLEM_NAME") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(nameLabel, gridBagConstraints);

        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        typeLabel.setText(bundle.getString("PROBLEM_TYPE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(typeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // A horizontal weight on the value column gives it the extra width, so long texts widen
        // the values and not the captions.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(type, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(name, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(category, gridBagConstraints);

        // The toolbar is fixed in place, vertical and borderless. Each button is pinned to 32x32
        // pixels around a 22-pixel icon.
        toolBar.setFloatable(false);
        toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle.getString("PROBLEM_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(32, 32));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle.getString("PROBLEM_PRINT"));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        print.setMaximumSize(new java.awt.Dimension(32, 32));
        print.setMinimumSize(new java.awt.Dimension(32, 32));
        print.setPreferredSize(new java.awt.Dimension(32, 32));
        print.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW"));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInWindow.setMaximumSize(new java.awt.Dimension(32, 32));
        openInWindow.setMinimumSize(new java.awt.Dimension(32, 32));
        openInWindow.setPreferredSize(new java.awt.Dimension(32, 32));
        openInWindow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText(bundle.getString("PROBLEM_COPY_TO_CLIPBOARD"));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setMinimumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setPreferredSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The toolbar spans all four text rows at the left edge.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(toolBar, gridBagConstraints);

        descriptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        descriptionLabel.setText(bundle.getString("PROBLEM_DESCRIPTION") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        // Only the description row has vertical weight, so spare height goes to it and the rows
        // above stay packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(descriptionLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(description, gridBagConstraints);
    }

    private void editActionPerformed(java.awt.event.ActionEvent evt) {
	if (problem != null) {
            // Only an edit the handler reports as performed fires an update event, so listeners
            // refresh only when something changed.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(problem);
	    if (report.performed) { fireUpdateEvent(); }
	}
    }

    private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {
        if (problem != null) { Database.getInstance().getUserEntityHandler().openInNewWindow(problem); }
    }

    private void printActionPerformed(java.awt.event.ActionEvent evt) {
	// The single problem is wrapped as an AutoCloseableIteratorProvider, because the handler's
	// print takes a provider of entities and not one entity.
	if (problem != null) { Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(problem), null, 22, print.getWidth(), 0); }
    }

    private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {
	// Takes the same arguments as the print action but goes through the handler's copy.
	if (problem != null) { Database.getInstance().getUserEntityHandler().copy(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(problem), null, 22, print.getWidth(), 0); }
    }

    
    /**
     * Widget fields built in initComponents. The value labels are SelectableJLabel, while the
     * captions are plain JLabels.
     */
    private net.norvoto.ws.swings.SelectableJLabel category;
    private javax.swing.JLabel categoryLabel;
    private javax.swing.JButton copyToClipboard;
    private net.norvoto.ws.swings.SelectableJLabel description;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JButton edit;
    private net.norvoto.ws.swings.SelectableJLabel name;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton openInWindow;
    private javax.swing.JButton print;
    private javax.swing.JToolBar toolBar;
    private net.norvoto.ws.swings.SelectableJLabel type;
    private javax.swing.JLabel typeLabel;

}
