/*
 * Collapsible log area: a toggle button above a scrolled, read-only HTML editor pane that stays
 * hidden until the button is selected. Text fragments are kept in a list of at most 100 entries.
 * After every change the whole list is rebuilt into one HTML string joined with <br>, which
 * replaces the pane's content. Toggling the button can also grow or shrink the enclosing window by
 * the console height, so opening the pane adds space to the window.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.ws.WsBundle;

public class ConsolPanel extends JPanel {

    private static final ResourceBundle bundle = WsBundle.getResource();

    /**
     * When false, toggling only shows or hides the pane and leaves the window bounds unchanged.
     */
    private boolean resizeContainerEnabled = true;

    /**
     * Pixels added to or removed from the window height on toggle; initComponents sizes the pane
     * with the same default of 150, and setConsolHeight keeps both in step.
     */
    private int consolHeight = 150;

    /**
     * Each entry is one HTML fragment, already wrapped in a red font tag when requested.
     */
    private final List<String> lines = new ArrayList<String>();

    private final int MAX_LINE_COUNT = 100;

    /**
     * Creates new form ConsolPanel
     */
    public ConsolPanel() {
        initComponents();

        HTMLEditorKit kit = new HTMLEditorKit();
        // With the HTML kit installed and its document in place, text given to setText is parsed
        // as HTML.
        consol.setEditorKit(kit);

        Document doc = kit.createDefaultDocument();
        consol.setDocument(doc);
        // Starts collapsed, matching the toggle button's initial unselected state.
        consolPane.setVisible(false);

        DefaultCaret caret = (DefaultCaret) consol.getCaret();
        // The caret follows every document change, including ones made off the event dispatch
        // thread.
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
    }

    /**
     * The text is inserted as markup, so tags inside it are rendered; the entry becomes its own
     * line because updateConsol joins all entries with <br>.
     */
    public void appendNewLine(String txt, boolean red) {
        if (red) {
            txt = "<font color=red>" + txt + "</font>";
        }
        lines.add(txt);
        updateConsol();
    }

    /**
     * Behaves exactly like appendNewLine: the fragment still becomes its own line in the output.
     */
    public void append(String txt, boolean red) {
        if (red) {
            txt = "<font color=red>" + txt + "</font>";
        }
        lines.add(txt);
        updateConsol();
    }

    public void clear() {
        lines.clear();
        updateConsol();
    }

    /**
     * Drops at most one oldest entry, which is enough because every add comes here right after
     * adding one: the 101st add brings the list to 101, and the first entry is removed to leave
     * 100. The full text is rebuilt each time.
     */
    private void updateConsol() {
        if (lines.size() > MAX_LINE_COUNT) {
            lines.remove(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : lines) {
            if (sb.length() > 0) {
                sb.append("<br>");
            }
            sb.append(s);
        }
        consol.setText("<html>" + sb.toString() + "</html>");
    }

    public void setResizeContainerEnabled(boolean resizeContainerEnabled) {
        this.resizeContainerEnabled = resizeContainerEnabled;
    }

    /**
     * The window grows by the height in force when the pane opens and shrinks by the one in force
     * when it closes, so change it while the pane is hidden.
     */
    public void setConsolHeight(int consolHeight) {
        this.consolHeight = consolHeight;
        consolPane.setPreferredSize(new java.awt.Dimension(0, consolHeight));
        consolPane.setMinimumSize(new java.awt.Dimension(0, consolHeight));
    }

    /**
     * Text set directly on this pane bypasses the line list and is replaced on the next append or
     * clear.
     */
    public JEditorPane getEditorPane() {
        return consol;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        button = new JToggleButton();
        consolPane = new JScrollPane();
        consol = new JEditorPane();

        setLayout(new GridBagLayout());

        button.setIcon(TangoIcon.get("apps/utilities-terminal", 22));
        button.setText(bundle.getString("DETAILS")); // NOI18N
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        add(button, gridBagConstraints);

        consolPane.setMinimumSize(new java.awt.Dimension(0, 150));
        consolPane.setPreferredSize(new java.awt.Dimension(0, 150));

        consol.setEditable(false);
        // One point smaller than the pane's default font.
        consol.setFont(consol.getFont().deriveFont(consol.getFont().getSize() - 1f));
        consol.setName(""); // NOI18N
        consolPane.setViewportView(consol);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(consolPane, gridBagConstraints);
    }

    /**
     * Runs after the toggle has changed its selected state, so comparing that state with the
     * pane's current visibility shows whether this click opens or closes the pane. The window
     * resizes only when the two disagree. Opening with height 150 adds 150 and moves the top up by
     * 75, so the window grows equally above and below; closing reverses both.
     */
    @SuppressWarnings("static-access")
    private void buttonActionPerformed(ActionEvent evt) {
        if (resizeContainerEnabled) {
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null) {
                if (!consolPane.isVisible() && button.isSelected()) {
                    Rectangle b = w.getBounds();
                    b.height += consolHeight;
                    b.y -= consolHeight / 2;
                    w.setBounds(b);
                } else if (consolPane.isVisible() && !button.isSelected()) {
                    Rectangle b = w.getBounds();
                    b.height -= consolHeight;
                    b.y += consolHeight / 2;
                    w.setBounds(b);
                }
            }
        }
        // Visibility always follows the button, even when resizing is disabled or the panel has no
        // window yet.
        consolPane.setVisible(button.isSelected());
    }

    // Variables declaration
    private JToggleButton button;

    private JEditorPane consol;

    private JScrollPane consolPane;
    // End of variables declaration
}
