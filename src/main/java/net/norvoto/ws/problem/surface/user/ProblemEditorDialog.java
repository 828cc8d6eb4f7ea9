/*
 * Swing form that edits a single problem record inside a dialog passed in through setDialog.
 * Callers copy a record in with set(...) and read the edited values back through the bean getters.
 * Values with no control on the form only round-trip through member fields. The constructor builds
 * and configures the controls; initialize() must then run to load the name suggestions and the
 * type list, or setType has nothing to select. action(boolean) decides whether the dialog may
 * close, and when WsConfig.simple is true the type, description and category rows are hidden.
 */
package net.norvoto.ws.problem.surface.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.aichat.logic.tasks.ExplainTask;
import net.norvoto.ws.aichat.logic.tasks.FreeTask;
import net.norvoto.ws.aichat.logic.tasks.SolveTask;
import net.norvoto.ws.aichat.user.AiChatButton;
import net.norvoto.ws.combo.PanelComboRenderer;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.DialogProvider;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryChooser;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemInterface;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.type.ColoredTypeComponent;

/*
 * Problem editálása.
 *
 * Interface megvalósításával egyszerre megkapjuk a Java Bean és DialogPanel össztulajdonságait.
 *
 */
public final class ProblemEditorDialog extends DialogPanel implements ProblemInterface, Initializer {

    /**
     * Shared by every instance for field labels, the title text and the validation message.
     */
    private static final ResourceBundle bundle = ProblemBundle.getResource();

    /**
     * A null id marks a new record: action(false) then asks CancelCheck before closing, and
     * getTitle leaves out the id suffix.
     */
    private Integer id;
    private Integer listProblemId;
    private ProblemState state;
    /**
     * state, connection and solutionTime have no control on the form; set() stores them here so
     * the getters hand them back unchanged.
     */
    private RecordConnection connection;
    private Date solutionTime;

    /**
     * The order here is the order of the type combo. Because initialize() puts these same
     * instances into the model, setType can find the entry for a type by comparing states.
     */
    private final ColoredTypeComponent[] TYPES = {new ColoredTypeComponent(ProblemType.LIST), new ColoredTypeComponent(ProblemType.NOT_SOLVED), new ColoredTypeComponent(ProblemType.SOLVED), new ColoredTypeComponent(ProblemType.NOT_TO_SOLVE), new ColoredTypeComponent(ProblemType.UNSOLVABLE)};
    /**
     * Read only in initialize(), so setListTypeVisible must be called before initialize() to keep
     * LIST out of the type combo.
     */
    private boolean listTypeVisible = true;

    /**
     * Becomes true once set() has loaded a record; setDialog passes it on as the
     * default-focus-on-OK flag, so set() has to come before setDialog for that to apply.
     */
    private boolean isSet = false;


    public ProblemEditorDialog() {
        // Must run first: the lines below cast and configure the controls it creates.
        initComponents();
        ((AiChatButton) chatButton).setSourceTextComponent((JTextComponent) name.getEditor().getEditorComponent());

        ((AiChatButton) chatButton).setForceDialog(WsConfig.simple);

        // The chat button reads the name editor's text; outside simple mode its output goes to the
        // description area, while simple mode hides that area and makes the button open its own
        // dialog.
        if (!WsConfig.simple)
            ((AiChatButton) chatButton).setTargetTextComponent(description.getTextArea());

        // The category chooser reads from the PROBLEM_CATEGORY table.
        categoryChooser.setTableName("PROBLEM_CATEGORY");
        ((SuperCombo) name).setDocument(new LimitedPlainDocument(Problem.NAME_LENGTH));
        // The name is capped through its document and the description through the editor, using
        // the record's length constants.
        description.setMaxLength(Problem.DESCRIPTION_LENGTH);

        ((SuperCombo) name).addKeyListener(new KeyAdapter() {

            // Pressing Enter in the name field runs the same check as OK. With a blank name,
            // action(true) fails and the dialog stays open showing the message. Escape closes it
            // as cancelled without calling action(false).
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (action(true)) {
                        dialog.setOkPressed(true);
                        dialog.setVisible(false);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dialog.setOkPressed(false);
                    dialog.setVisible(false);
                }
            }
        });

        // Attaches the shared text context menu to the name combo.
        new TextMenu(new Component[]{name});


        // In simple mode only the name row, chat button and message remain visible.
        setTypeVisible(!WsConfig.simple);
        setDescriptionVisible(!WsConfig.simple);
        setCategoryVisible(!WsConfig.simple);

        // Replaces the size set in initComponents; simple mode needs only 150 pixels of height
        // because only the name row is visible.
        if (WsConfig.simple) {
            setMinimumSize(new Dimension(650, 150));
            setPreferredSize(new Dimension(650, 150));
        } else {
            setMinimumSize(new Dimension(650, 300));
            setPreferredSize(new Dimension(650, 300));
        }
    }

    public void setTypeEnabled(boolean b) {
        type.setEnabled(b);
    }


    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer azonosito) {
        this.id = azonosito;
    }


    /**
     * Returns whether the dialog may close. On OK, a name of "   " trims to empty, so the error is
     * shown, focus goes back to the name and false is returned. On cancel, a new record defers to
     * CancelCheck.check(), and an existing one always returns true.
     */
    public boolean action(boolean okPressed) {
        // Clears any earlier error so a message from a failed attempt does not stay on screen.
        message.setText("");

        if (okPressed) {
            /* Az elem neve nem lehet üres */
            if (((SuperCombo) name).getEditedValue().trim().isEmpty()) {
                message.setText(bundle.getString("PROBLEM_NAME_IS_NOT_SET"));
                name.getEditor().getEditorComponent().requestFocusInWindow();
                return false;
            }
            return true;
        } else {
            /* Új elemnél a megszakítást ellenőrizzük */
            if (id == null) {
                return CancelCheck.check();
            }
            return true;
        }
    }

    /**
     * Builds the dialog title from the bundle. With id 42 the result is the edit text followed by
     * " (", the id label, ": 42)".
     */
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(bundle.getString("PROBLEM_EDIT_PROBLEM"));
        if (id != null)
            b.append(" (").append(bundle.getString("PROBLEM_ID")).append(": ").append(id).append(")");
        return b.toString();
    }

    public Icon getLogo() {
        return Problem.getIcon(48);
    }

    /**
     * Reads the typed editor text rather than the selected suggestion, trimmed, so surrounding
     * spaces are never returned.
     */
    @Override
    public String getDenomination() {
        return ((SuperCombo) name).getEditedValue().trim();
    }

    @Override
    public void setDenomination(String megnevezes) {
        // The name combo is editable, so any string is shown even if it is not among the loaded
        // suggestions.
        name.setSelectedItem(megnevezes);
    }

    /**
     * Copies each bean property from x into this form. setType only works if initialize() has
     * already filled the type model, and the category is dropped in simple mode.
     */
    public void set(ProblemInterface x) {
        isSet = true;

        setId(x.getId());
        setListProblemId(x.getListProblemId());
        setDenomination(x.getDenomination());
        setDescription(x.getDescription());
        setConnection(x.getConnection());
        setSolutionTime(x.getSolutionTime());
        setType(x.getType());
        setState(x.getState());
        setCategory(x.getCategory());
    }

    @Override
    public ProblemState getState() {
        return state;
    }

    @Override
    public void setState(ProblemState allapot) {
        this.state = allapot;
    }

    @Override
    public ProblemType getType() {
        // Unwraps the selected combo entry back to the ProblemType it carries.
        return (ProblemType) ((ColoredTypeComponent) type.getSelectedItem()).getState();
    }

    @Override
    public void setType(ProblemType tipus) {
        // Scans every entry and selects the one whose state is the same object as tipus. If none
        // matches, for example LIST after it was filtered out, the current selection stays as it
        // was.
        for (ColoredTypeComponent komponens : TYPES) {
            if (komponens.getState() == tipus)
                type.setSelectedItem(komponens);
        }
    }

    /**
     * After the dialog is attached, focus starts on OK only when an existing record was loaded
     * through set().
     */
    @Override
    public void setDialog(DialogProvider dialog) {
        super.setDialog(dialog);
        dialog.setDefaultFocusOnOk(isSet);
    }

    /**
     * The name suggestions are taken from the NAME column of PROBLEM rows whose TYPE is the LIST
     * type's id.
     */
    public void initialize() {
        /* Feltöltjük a megnevezéseket */
        ((DatabaseFieldCombo) name).fill("PROBLEM", "NAME", false, "TYPE=" + ProblemType.LIST.getId());

        /* Feltöltjük a típust */
        type.removeAllItems();

        // A fresh model is built on each call and filled from TYPES, skipping LIST when
        // listTypeVisible is false.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (ColoredTypeComponent komponens : TYPES) {
            /* Csak akkor engedélyezűnk, ha nem tiltották */
            if (komponens.getState() != ProblemType.LIST || listTypeVisible)
                model.addElement(komponens);
        }
        type.setModel(model);

        // Paired with deinitialize(), which releases the description editor again.
        description.initialize();
    }

    public void deinitialize() {
        description.deinitialize();
    }

    public boolean isListTypeVisible() {
        return listTypeVisible;
    }

    public void setListTypeVisible(boolean listTypeVisible) {
        this.listTypeVisible = listTypeVisible;
    }

    /**
     * In simple mode the chooser is hidden, so null is returned and setCategory ignores its
     * argument.
     */
    @Override
    public Category getCategory() {
        if (WsConfig.simple)
            return null;

        return categoryChooser.getCategory();
    }

    @Override
    public void setCategory(Category kategoria) {
        if (WsConfig.simple)
            return;

        categoryChooser.setCategory(kategoria);
    }

    @Override
    public RecordConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(RecordConnection recordConnection) {
        this.connection = recordConnection;
    }

    @Override
    public Integer getListProblemId() {
        return listProblemId;
    }

    @Override
    public void setListProblemId(Integer listProblemId) {
        this.listProblemId = listProblemId;
    }

    @Override
    public Date getSolutionTime() {
        return solutionTime;
    }

    @Override
    public void setSolutionTime(Date solutionTime) {
        this.solutionTime = solutionTime;
    }

    /**
     * Text comes straight from the notes editor; setMaxLength in the constructor bounds what can
     * be typed into it.
     */
    @Override
    public String getDescription() {
        return description.getText();
    }

    @Override
    public void setDescription(String value) {
        description.setText(value);
    }

    /**
     * Each of these helpers hides a label together with its control, so GridBagLayout leaves out
     * the whole row.
     */
    private void setTypeVisible(boolean v) {
        typeLabel.setVisible(v);
        type.setVisible(v);
    }

    private void setDescriptionVisible(boolean v) {
        descriptionLabel.setVisible(v);
        description.setVisible(v);
    }

    private void setCategoryVisible(boolean v) {
        categoryLabel.setVisible(v);
        categoryChooser.setVisible(v);
    }


    /**
     * Grid rows: 0 holds the type, 1 the name with the chat button in column 2, 2 the description,
     * 3 the category, and 4 the message spanning all three columns.
     */
    private void initComponents() {

        typeLabel = new javax.swing.JLabel();
        message = new javax.swing.JLabel();
        name = new DatabaseFieldCombo();
        type = new javax.swing.JComboBox();
        nameLabel = new javax.swing.JLabel();
        categoryLabel = new javax.swing.JLabel();
        categoryChooser = new net.norvoto.ws.module.category.CategoryChooser();
        descriptionLabel = new javax.swing.JLabel();
        description = new net.norvoto.ws.swings.NotesEditor();
        // The chat button is limited to the free, explain and solve task kinds.
        chatButton = new AiChatButton(22, new Class[] { FreeTask.class, ExplainTask.class, SolveTask.class });

        setMinimumSize(new java.awt.Dimension(650, 300));
        setName("");
        setPreferredSize(new java.awt.Dimension(650, 300));
        // When the panel itself gains focus, the focus is passed on to the name editor.
        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        typeLabel.setText(ProblemEditorDialog.bundle.getString("PROBLEM_TYPE") + ":");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 5, 10);
        add(typeLabel, gridBagConstraints);

        // Bold red text, used only for validation messages set by action().
        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | java.awt.Font.BOLD));
        message.setForeground(java.awt.Color.red);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(message, gridBagConstraints);

        name.setEditable(true);
        name.setMinimumSize(new java.awt.Dimension(120, 28));
        name.setPreferredSize(new java.awt.Dimension(120, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(name, gridBagConstraints);

        type.setMinimumSize(new java.awt.Dimension(200, 35));
        type.setPreferredSize(new java.awt.Dimension(200, 35));
        type.setRenderer(new PanelComboRenderer());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 5, 0);
        add(type, gridBagConstraints);

        nameLabel.setText(ProblemEditorDialog.bundle.getString("PROBLEM_NAME") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(nameLabel, gridBagConstraints);

        categoryLabel.setText(ProblemEditorDialog.bundle.getString("PROBLEM_CATEGORY") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
        add(categoryLabel, gridBagConstraints);

        categoryChooser.setMinimumSize(new java.awt.Dimension(300, 28));
        categoryChooser.setPreferredSize(new java.awt.Dimension(300, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(categoryChooser, gridBagConstraints);

        descriptionLabel.setText(ProblemEditorDialog.bundle.getString("PROBLEM_DESCRIPTION") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Aligns the label with the top edge of the multi-line editor instead of its vertical
        // centre.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        add(descriptionLabel, gridBagConstraints);

        description.setMinimumSize(new java.awt.Dimension(0, 80));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Only the description has vertical weight, so any extra dialog height goes to it.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(description, gridBagConstraints);

        chatButton.setMaximumSize(new java.awt.Dimension(32, 32));
        chatButton.setMinimumSize(new java.awt.Dimension(32, 32));
        chatButton.setPreferredSize(new java.awt.Dimension(32, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(chatButton, gridBagConstraints);
    }

    /**
     * Sends the focus into the combo's text editor so the user can type the name straight away.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        name.getEditor().getEditorComponent().requestFocusInWindow();
    }
    /**
     * name and chatButton are declared with Swing types but hold a DatabaseFieldCombo and an
     * AiChatButton; the casts in the constructor and accessors depend on those concrete classes.
     */
    private net.norvoto.ws.module.category.CategoryChooser categoryChooser;
    private javax.swing.JLabel categoryLabel;
    private javax.swing.JButton chatButton;
    private net.norvoto.ws.swings.NotesEditor description;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel message;
    private javax.swing.JComboBox name;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JComboBox type;
    private javax.swing.JLabel typeLabel;
}
