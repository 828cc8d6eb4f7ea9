/*
 * A modal dialog that shows one content component in its centre, with an optional logo strip on
 * the left and an OK/Cancel footer at the bottom. setDialog installs the content, and content that
 * implements DialogOccupant gets a back reference. That occupant is then asked for the title, the
 * logo, whether its size is remembered, and whether OK, Cancel or window close may end the dialog.
 * showDialog fills in title and icon, sizes and centres the window, then blocks in
 * setVisible(true) until a button or close handler hides it. It then stores the final size per
 * content class in Settings, disposes the window and returns the OK flag. Content and setters are
 * expected to be applied before showDialog; updateDialog reapplies title and size to a dialog that
 * is already open.
 */
package net.norvoto.ws.dialog;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.norvoto.commons.LinuxWindowSizingProblemFixer;
import net.norvoto.commons.Tools;
import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * A super modality dialog presented in the middle of a screen with a ok and cancel button, or which is completely
 * filled with the content which is set via {@link #setDialog(java.awt.Component)}.
 */
public class SuperDialog extends JDialog implements DialogProvider, WindowListener {


    private static final ResourceBundle bundle = WsBundle.getResource();
    /**
     * Explicit title; when non-null and non-empty, setDialogTitleAndIcon does not replace it with
     * the occupant's title.
     */
    private String specialTitle = null;
    /**
     * Result flag written by the OK, Cancel and close handlers and read by showDialog once the
     * modal setVisible call returns.
     */
    private boolean pressed_OK = false;
    /**
     * When true, updateDialogSizes sizes the window from the screen bounds instead of from the
     * content's preferred size.
     */
    private boolean fullSize = false;
    private boolean defaultFocusOnOk = false;
    /**
     * Gates only the window close button; the Cancel button ignores it.
     */
    private boolean closeEnabled = true;
    /**
     * Set only by setDialog, and only when the content implements DialogOccupant; it drives the
     * title, logo, size persistence and veto checks.
     */
    private DialogOccupant dialogOccupant;
    private final Frame owner;
    private JButton cancel;
    private JPanel centerPanel;
    private JPanel decoratedLogoPanel;
    private JPanel footPanel;
    private JSeparator jSeparator1;
    private JLabel logo;
    private JPanel logoPanel;
    private JButton ok;

    /**
     * super(owner, true) makes the dialog modal, and the next step narrows this to DOCUMENT_MODAL.
     * Registering the dialog as its own WindowListener serves the focus handling in windowOpened;
     * closing is handled by a separate adapter added in initComponents.
     */
    public SuperDialog(final Frame owner) {
        super(owner, true);
        this.owner = owner;
        initComponents();
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        new LinuxWindowSizingProblemFixer(this);
        this.addWindowListener(this);
    }

    /**
     * Uses the application main window's frame as owner.
     */
    public SuperDialog() {
        this(MainWindow.getInstance().getFrame());
    }

    /**
     * Storing the title as specialTitle keeps an occupant's own title from overriding it later.
     */
    public SuperDialog(final String title) {
        this();
        specialTitle=title;
        setTitle(title);
    }

    public SuperDialog(final Component c) {
        this();
        setDialog(c);
    }
    
     public SuperDialog(final Component c, String title) {
        this(c);
        specialTitle=title;
        setTitle(title);
    }

    public SuperDialog(final Frame f, final String title) {
        this(f);
        specialTitle=title;
        setTitle(title);
    }

    public SuperDialog(final Frame f, final Component c) {
        this(f);
        setDialog(c);
    }

    public SuperDialog(final Frame f, final Component c, final String title) {
        this(f,c);
        specialTitle=title;
        setTitle(title);
    }

    public void setSpecialTitle(String specialTitle) {
        this.specialTitle = specialTitle;
        setTitle(specialTitle);
    }

    /**
     * Relabels the buttons for a "continue or go back and correct" choice; the button behaviour is
     * unchanged.
     */
    public void setConditionalContinuation(){
        setOkLabel(bundle.getString("CONTINUE"));
        setCancelLabel(bundle.getString("CORRECTION"));
        setCancelIcon(OnebitIcon.get("onebit_20", 22));
    }

    public void setOkLabel(String s) {
        ok.setText(s);
    }

    public void setOkIcon(Icon i) {
        ok.setIcon(i);
    }

    public void setCancelLabel(String s) {
        cancel.setText(s);
    }

    public void setCancelIcon(final Icon icon) {
        cancel.setIcon(icon);
    }

    /**
     * Replaces the whole centre border, including the default 10-pixel empty border.
     * updateDialogSizes reads these insets back as margins, so they affect the computed window
     * size.
     */
    public void setInsets(Insets i) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(i.top, i.left, i.bottom, i.right));
    }

    public void setDialogBorder(Border b) {
        centerPanel.setBorder(b);
    }

    /**
     * Applies title and icon first, then sizes, then pack() so child layout matches the preferred
     * size just set.
     */
    @Override
    public void updateDialog() {
        setDialogTitleAndIcon();
        updateDialogSizes();
        pack();
    }

    /**
     * Margins start at 4 pixels and grow by the border insets, the visible footer's preferred
     * height and the visible logo's width plus 25. Example: 400x300 content, the default 10-pixel
     * border, a 45-pixel footer and a 48-pixel logo give margins of 97x69. The preferred size is
     * then 497x369, capped to the effective screen area.
     */
    private void updateDialogSizes() {
        int marginWidth = 4;
        int marginHeight = 4;

        Border b = centerPanel.getBorder();
        if (b != null) {
            Insets i = b.getBorderInsets(null);
            marginWidth += i.right + i.left;
            marginHeight += i.top + i.bottom;
        }

        if (footPanel.isVisible()) {
            marginHeight += footPanel.getPreferredSize().height;
        }

        if (logoPanel.isVisible() && logo.getIcon() != null) {
            marginWidth += 25 + logo.getIcon().getIconWidth();
        }

        Dimension preferredSize = null;
        Dimension minimalSize = null;
        Dimension maximalSize = null;

        Rectangle maxBounds = Tools.getEffectiveScreenBounds(this);

        // Only the first centre component is measured; setDialog never adds more than one.
        if (centerPanel.getComponentCount() > 0) {

            Dimension size = centerPanel.getComponent(0).getPreferredSize();
            preferredSize = new Dimension(Math.min(maxBounds.width, marginWidth + size.width),
                    Math.min(maxBounds.height, marginHeight + size.height));

            size = centerPanel.getComponent(0).getMinimumSize();
            minimalSize = new Dimension(Math.min(maxBounds.width, marginWidth + size.width),
                    Math.min(maxBounds.height, marginHeight + size.height));

            size = centerPanel.getComponent(0).getMaximumSize();
            // Unlike the other two sizes, the maximum gets no margins, only the screen cap.
            maximalSize = new Dimension(Math.min(maxBounds.width, size.width), Math.min(maxBounds.height, size.height));

        }

        // Starts from the screen area, shrinks to the content's capped maximum, then grows back so
        // it is never below the preferred size. For example, an 800x600 maximum with a 497x369
        // preferred size gives 800x600. Position is fixed afterwards by centerizeOnScreen.
        if (fullSize) {
            Rectangle r = new Rectangle(maxBounds);
            if (maximalSize != null) {
                r.width = maximalSize.width;
                r.height = maximalSize.height;
            }
            if (preferredSize != null) {
                r.width = Math.max(preferredSize.width, r.width);
                r.height = Math.max(preferredSize.height, r.height);
            }
            setBounds(r);
        } else {

            // Find optimal size
            if (minimalSize != null) {
                setMinimumSize(minimalSize);
            }

            if (maximalSize != null) {
                setMaximumSize(maximalSize);
            }

            if (preferredSize != null) {

                // Restore the size stored for this occupant type, capped to the screen
                if (dialogOccupant != null && dialogOccupant.isSizePersistent() && centerPanel.getComponentCount() == 1) {
                    Component component = centerPanel.getComponent(0);
                    String name = component.getClass().getSimpleName();
                    // Keys are "dialog.width." and "dialog.height." plus the content's simple
                    // class name, the same keys showDialog writes. The computed size is the
                    // fallback when nothing is stored yet.
                    preferredSize = new Dimension(Settings.getInstance().get("dialog.width." + name, preferredSize.width),
                            Settings.getInstance().get("dialog.height." + name, preferredSize.height));
                    preferredSize = new Dimension(Math.min(maxBounds.width, preferredSize.width),
                            Math.min(maxBounds.height, preferredSize.height));
                }

                setPreferredSize(preferredSize);
                setSize(preferredSize);

            }

        }
        // Centring runs in both branches, after the size is final.
        Tools.centerizeOnScreen(this, maxBounds);
    }

    /**
     * Clears the previous content first, so a null argument leaves the centre empty. An occupant
     * receives this dialog as back reference.
     */
    public void setDialog(final Component p) {
        centerPanel.removeAll();
        if (p != null) {
            centerPanel.add(p, BorderLayout.CENTER);
        }
        if (p instanceof DialogOccupant) {
            dialogOccupant = (DialogOccupant) p;
            dialogOccupant.setDialog(this);
        }
    } // end setDialog

    /**
     * Looks the content up by the CENTER constraint and returns null when none is set. The cast
     * relies on centerPanel keeping the BorderLayout from initComponents.
     */
    public Component getDialog(){
        BorderLayout l = (BorderLayout)centerPanel.getLayout();
        return l.getLayoutComponent(this, BorderLayout.CENTER);
    }

    @Override
    public void setOkPressed(final boolean b) {
        pressed_OK = b;
    }

    public boolean okPressed() {
        return pressed_OK;
    }

    /**
     * Display the dialog window of the {@link #setDialog(java.awt.Component) dialog occupant}.
     * @return true if perform button pressed, otherwise false
     */
    public boolean showDialog() {
        // Title and logo are set before sizing because the logo's width counts toward the margin
        // width.
        setDialogTitleAndIcon();
        updateDialogSizes();
        // Returns only after one of the handlers below hides the dialog.
        setVisible(true);

        // The size is read after closing, so any user resize is what gets remembered.
        Dimension size = getSize();
        if (dialogOccupant != null && centerPanel != null && dialogOccupant.isSizePersistent() && centerPanel.getComponentCount() == 1) {
            Component component = centerPanel.getComponent(0);
            String name = component.getClass().getSimpleName();

            Settings.getInstance().set("dialog.width." + name, size.width);
            Settings.getInstance().set("dialog.height." + name, size.height);
        }

        dispose();
        return okPressed();
    }

    /**
     * Does nothing without an occupant. A logo set through setLogo wins over the occupant's logo,
     * and the window icon is derived from whichever logo is used.
     */
    private void setDialogTitleAndIcon() {
        if (dialogOccupant == null) {
            return;
        }

        if (specialTitle==null || specialTitle.isEmpty()) {
            String t = dialogOccupant.getTitle();
            if (t != null) {
                setTitle(t);
            }
        }

        if (logo.getIcon() == null) {
            Icon l = dialogOccupant.getLogo();
            if (l != null) {
                setLogo(l);
                setIconImage(Tools.iconToImage(l));
            }
        } else if (super.getIconImages().isEmpty()) {
            setIconImage(Tools.iconToImage(logo.getIcon()));
        }
    }

    public boolean isFullSize() {
        return fullSize;
    }

    /**
     * Takes effect on the next showDialog or updateDialog.
     */
    public void setFullSize(final boolean fullSize) {
        this.fullSize = fullSize;
    }

    public void setLogo(final Icon dialogLogo) {
        logo.setIcon(dialogLogo);
    }

    public void setLogoVisible(final boolean b) {
        logoPanel.setVisible(b);
    }

    /**
     * Hiding the footer also drops its height from the margin calculation.
     */
    public void setButtonsVisible(final boolean b) {
        footPanel.setVisible(b);
    }

    public void setOkButtonVisible(final boolean b) {
        ok.setVisible(b);
    }

    public void setCancelButtonVisible(final boolean b) {
        cancel.setVisible(b);
    }

    @Override
    public void setDefaultFocusOnOk(final boolean b) {
        defaultFocusOnOk = b;
    }

    public void setCloseEnabled(final boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    /**
     * Initial focus goes to OK when requested. Otherwise it goes to the content, or to a
     * DialogPanel's chosen first component.
     */
    @Override
    public void windowOpened(WindowEvent e) {
        if (defaultFocusOnOk) {
            ok.requestFocusInWindow();
        } else if (centerPanel.getComponentCount() > 0) {
            Component c = centerPanel.getComponent(0);
            (c instanceof DialogPanel ? ((DialogPanel) c).getFirstFocused() : c).requestFocusInWindow();
        }
    }

    /**
     * The remaining window callbacks are empty; closing is handled by the adapter registered in
     * initComponents.
     */
    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
    
    /**
     * Builds the content pane: logo strip WEST, button footer SOUTH, content holder CENTER with a
     * 10-pixel empty border.
     */
    private void initComponents() {

        logoPanel = new JPanel();
        jSeparator1 = new JSeparator();
        decoratedLogoPanel = new GradientPanel(3);
        logo = new JLabel();
        footPanel = new GradientPanel(4);
        ok = new JButton();
        cancel = new JButton();
        centerPanel = new JPanel();

        // The window manager's close does nothing by itself; formWindowClosing decides whether and
        // how to hide the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setFocusTraversalPolicyProvider(true);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        logoPanel.setRequestFocusEnabled(false);
        logoPanel.setLayout(new GridBagLayout());

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        logoPanel.add(jSeparator1, gridBagConstraints);

        logo.setHorizontalAlignment(SwingConstants.LEFT);
        logo.setVerticalAlignment(SwingConstants.TOP);
        logo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        decoratedLogoPanel.add(logo);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        logoPanel.add(decoratedLogoPanel, gridBagConstraints);

        getContentPane().add(logoPanel, BorderLayout.WEST);

        footPanel.setMinimumSize(new Dimension(716, 50));

        ok.setIcon(OnebitIcon.get("onebit_34", 22));
        ok.setText(bundle.getString("OK"));
        ok.setHorizontalTextPosition(SwingConstants.RIGHT);
        ok.setMinimumSize(new Dimension(100, 35));
        ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed(evt);
            }
        });
        footPanel.add(ok);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("CANCEL"));
        cancel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cancel.setMinimumSize(new Dimension(120, 35));
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        // When Cancel loses focus, focus is sent back into the content.
        cancel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                cancelFocusLost(evt);
            }
        });
        footPanel.add(cancel);

        getContentPane().add(footPanel, BorderLayout.SOUTH);

        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);

    } // end initComponents

    /**
     * An occupant can veto by returning false from action(true), which leaves the dialog open.
     * Otherwise hiding the dialog lets showDialog continue.
     */
    private void okActionPerformed(ActionEvent evt) {
        Component c = getDialog();
        if (c instanceof DialogOccupant && !((DialogOccupant) c).action(true)) {
            return;
        }
        setOkPressed(true);
        setVisible(false);
    }

    /**
     * Same veto path as OK, but passes false and records that OK was not pressed.
     */
    private void cancelActionPerformed(ActionEvent evt) {
        Component c = getDialog();
        if (c instanceof DialogOccupant && !((DialogOccupant) c).action(false)) {
            return;
        }
        setOkPressed(false);
        setVisible(false);
    }

    /**
     * Behaves like Cancel, but only when closeEnabled is true; otherwise the close request is
     * ignored.
     */
    private void formWindowClosing(WindowEvent evt) {
        if (closeEnabled) {
            Component c = getDialog();
            if (c instanceof DialogOccupant && !((DialogOccupant) c).action(false)) {
                return;
            }
            setOkPressed(false);
            setVisible(false);
        }
    }

    /**
     * Does nothing when the centre is empty.
     */
    private void cancelFocusLost(FocusEvent evt) {
        if (centerPanel.getComponentCount() > 0) {
            centerPanel.getComponent(0).requestFocusInWindow();
        }
    }

}
