/*
 * Swing form for creating or editing one problem report, tied to one chosen item ("thing"), the
 * item's and the report's data tables, a problem list, notes, attachments, a deadline and a state.
 * Call the constructor first, then initialize(); set() then fills the form from a
 * ProblemReportInterface, and store() copies it back into a new ProblemReport and saves it.
 * action() checks the input when OK is pressed and must pass before store() is called. setState()
 * enables or locks each editor from the report's state and the current user's privileges. Picking
 * another item in the chooser calls actionPerformed(), which reloads the item's data editor.
 */
package net.norvoto.problemreport.problemreport;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingChooser;
import net.norvoto.problemreport.thing.ThingEmailNotifications;
import net.norvoto.swings.DateChooser;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.surface.user.ProblemListEditor;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredTypeComponent;

/**
 * worksheet ablak
 */
public final class ProblemReportEditorDialog
        extends DialogPanel
        implements Initializer, ProblemReportInterface, ActionListener, FocusListener {

    /**
     * Set in initialize()'s finally block, so it is true even when a step of initialization
     * failed; set() only logs an error when it is still false and then goes on.
     */
    private boolean                                  initialized        =  false;

    /** az előzőleg letöltött adatokat tartalmazó objektum */
    private ProblemReportInterface                   problemReport;

    /**
     * Stays null for a new report; getCreated() then returns the current time on every call, so
     * the value changes until setCreated() stores a real date.
     */
    private Date                                     created;

    /**
     * Only read and written through its own getter and setter; set() does not fill it.
     */
    private Integer                                  cancelledWorksheetId;

    /**
     * Like netSum and taxSum, set() does not fill this; it changes only through setPaidSum().
     */
    private BigDecimal                               paidSum;

    private BigDecimal                               netSum;

    private BigDecimal                               taxSum;

    /**
     * completionTime, closingTime and cancellationTime are copied from the source report in set()
     * and are not shown or edited on the form.
     */
    private Date                                     completionTime;

    private Date                                     closingTime;

    private Date                                     cancellationTime;

    /**
     * Null for a report that was never saved. getTitle() adds it to the title, and store() sends
     * change e-mails only when the copied report has an id.
     */
    private Integer                                  id;

    private AttachementEditor                        attachements;

    private JLabel                                   attachementsLabel;

    /** határidő szerkesztők */
    private DateChooser                              deadline;

    /** határidő címke */
    private JLabel                                   deadlineLabel;

    /** rendszerüzenetek tábla */
    private JLabel                                   message;

    /** jelent felső része */
    private JPanel                                   north;

    /** jegyzetek szerkesztője */
    private NotesEditor                              notes;

    /** jegyzetek címkéje */
    private JLabel                                   notesLabel;

    /** az adott jelentésben szereplő hibák listája */
    private ProblemListEditor                        problems;

    /** hibák címkéje */
    private JLabel                                   problemsLabel;

    /** a jelentés adatainak szerkesztője */
    private DataEditor                               reportDataEditor;

    /** a jelentés analitikus adatainak címkéje */
    private JLabel                                   reportDataLabel;

    /** a jelentés alsó része */
    private JPanel                                   south;

    /** a futó folyamat típusa mező */
    private ColoredTypeComponent                     state;

    /** a futó folyamat típusa címkéje */
    private JLabel                                   stateLabel;

    /** a jelentésekhez rendelni kivánt tárgy választó és szerkesztő gombok */
    private ThingChooser                             thingChooser;

    /** a jelentésekhez rendelni kivánt tárgy analitikus adatainak szerkesztője */
    private DataEditor                               thingDataEditor;

    /** a jelentésekhez rendelni kivánt tárgy analitikus adatainak címkéje */
    private JLabel                                   thingDataLabel;

    /** a jelentésekhez rendelni kivánt tárgy címkéje */
    private JLabel                                   thingLabel;

    /**
     * konstruktor
     */
    public ProblemReportEditorDialog() {
        // The order matters: initComponents() creates every field that the following lines
        // configure, so it has to run before them.
        super();
        initComponents();
        // Shows REPORTED as the starting state, but only sets the displayed type and does not
        // apply any privilege rules; initialize() later calls setState(null), which replaces it.
        state.setType(ProblemReportState.REPORTED);
        // Placeholder until set() replaces it with the report being edited.
        problemReport = new ProblemReport();
        // Overwrites the fixed label text set in initComponents() with the item type's name
        // followed by a colon.
        thingLabel.setText(Thing.getName()+":");
        reportDataEditor.setKey("problemReport.data.editor");
        reportDataEditor.setChangeColumnSettingsAllowed(false);
        thingDataEditor.setKey("problemReport.thing.data.editor");
        thingDataEditor.setChangeColumnSettingsAllowed(false);
        thingChooser.setTooltipEnabled(false);
        // Starts with no date, so a new report gets no deadline unless the user picks one.
        deadline.setEmpty();
        attachements.setTableName("WORKSHEET_ATTACHEMENT");
        attachements.setZipFileName("Hibajelentés csatolt fájlok");
        notes.setKey("worksheet.editor.notes");
        notes.setDefaultLineWrap(true);
        notes.setEditable(true);
        // Limits the notes text to the same length that ProblemReport allows for the stored field.
        notes.setMaxLength(ProblemReport.NOTES_LENGTH);
        problems.setState(ProblemState.NORMAL);
        // Restricts the problem list to rows whose creator field equals the current user's id. For
        // a user with id 42 the condition reads "T." plus the creator field name plus "=42".
        problems.setCondition("T."+DatabaseSystemFields.SYSTEM_CREATOR+"="+Database.getInstance().getUserHandler().getUser().getId());
        thingChooser.setPrecedingAction(true);
        thingChooser.setFixedCustomer(ProblemReportAccess.getCustomer());
        // Registers this dialog so that a change in the chooser reaches actionPerformed(), which
        // loads the chosen item's data into thingDataEditor.
        thingChooser.getActionListenerSet().addActionListener(this);
        // The deadline, notes and attachment sections are shown only when the user holds the
        // matching privilege. Each label is hidden together with its editor, so no empty caption
        // is left behind.
        setDeadlineVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_DEADLINE));
        setNotesVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_NOTES));
        setAttachementsVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_ATTACHEMENTS));
    }

    /**
     * Hides or shows the deadline label and the deadline chooser together.
     */
    private void setDeadlineVisible(boolean b) {
        deadlineLabel.setVisible(b);
        deadline.setVisible(b);
    }

    /**
     * Hides or shows the notes label and the notes editor together.
     */
    private void setNotesVisible(boolean b) {
        notesLabel.setVisible(b);
        notes.setVisible(b);
    }

    /**
     * Hides or shows the attachments label and the attachments editor together.
     */
    private void setAttachementsVisible(boolean b) {
        attachementsLabel.setVisible(b);
        attachements.setVisible(b);
    }

    @Override
    public void initialize() {
        // Each editor is initialized before it is given data. The report editor gets a freshly
        // loaded WORKSHEET table as its empty template, and setState(null) comes last, after the
        // chooser and the editors it changes are ready. If one step throws, the remaining steps
        // are skipped and the error is only logged.
        try {
            thingDataEditor.initialize();
            reportDataEditor.initialize();
            DataTable data = new DataTable("WORKSHEET", true);
            data.load();
            reportDataEditor.setData(data);
            notes.initialize();
            attachements.initialize();
            thingChooser.initialize();
            problems.initialize();
            setState(null);
        } catch (Exception e) {
            Log.error("Initialize.", e);
        } finally {
            initialized =  true;
        }
    }

    @Override
    public void deinitialize() {
        // Releases the sub-editors in roughly the same order initialize() set them up. Any
        // exception stops the remaining steps but is only logged, and the flag is cleared either
        // way.
        try {
            thingDataEditor.deinitialize();
            reportDataEditor.deinitialize();
            notes.deinitialize();
            attachements.deinitialize();
            thingChooser.deinitialize();
            problems.deinitialize();
        } catch (Exception e) {
            Log.error("Deinitialize.", e);
        } finally {
            initialized =  false;
        }
    }

    /**
     * elvégzi a hibajelentés adatainak mentését adatbázisba
     */
    public ProblemReport store() {
        // The returned report is filled from this dialog's fields. If any step throws, the error
        // is logged and rethrown, so no partly saved report is returned.
        ProblemReport x = new ProblemReport();
        try {
            ProblemReportState newState = getState();
            // When the report is COMPLETED or CLOSED, every listed problem is marked closed before
            // saving. The setting defaults to true, so this happens unless it is switched off.
            if ((ProblemReportState.COMPLETED.equals(newState)||ProblemReportState.CLOSED.equals(newState))
                    &&Settings.getInstance().get("worksheet.editor.autoCloseItems", true)) {
                problems.setAllClosed();
            }
            Thing thing = thingChooser.getThing();
            // Copies the values edited in thingDataEditor into the chosen item, so they are saved
            // together with it.
            thing.setData(thingDataEditor.getData());
            // An item without a customer is assigned to the customer the chooser was fixed to in
            // the constructor.
            if (thing.getCustomerId()==null)
                thing.setCustomerId(ProblemReportAccess.getCustomer().getId());
            // Fills the new report through this dialog's ProblemReportInterface getters, so it
            // gets the current form values, including the item id taken from the chooser.
            x.set(this);
            // Only a report that already has an id, meaning one being edited rather than created,
            // triggers the change e-mail. The e-mail goes out before the item and the report are
            // stored.
            if (x.getId()!=null)
                sendProblemRecordNotifications(x, thing);
            // The item is stored first so that a newly created item gets an id. That id is then
            // written into the report before the report itself is stored.
            Database.getInstance().getEntityHandler().store(thing);
            x.setThingId(thing.getId());
            Database.getInstance().getEntityHandler().store(x);
            // Attachments are stored after the report, because a new report only has an id once it
            // has been stored.
            attachements.store(x.getId());
            RecordConnection c = new RecordConnection(x);
            // A CANCELLED report marks its problems CANCELLED; every other state stores them as
            // NORMAL.
            if ((ProblemReportState.CANCELLED).equals(newState))
                problems.setState(ProblemState.CANCELLED);
            else
                problems.setState(ProblemState.NORMAL);
            // Stores the problem list linked to the saved report through the record connection.
            problems.store(c);
        } catch (Exception ex) {
            Log.error("Store worksheet.", ex);
            throw new IllegalStateException("Store worksheet.", ex);
        }
        return x;
    }

    private void sendProblemRecordNotifications(ProblemReport problemRecord, Thing thing) {
        // Reads the to, cc and bcc address lists from the database settings, each defaulting to an
        // empty string. When all three are empty it logs a warning and sends nothing; otherwise it
        // passes the report and the item to the notification sender.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        String to = (p.get("worksheet.email.addresses.to", ""));
        String cc = (p.get("worksheet.email.addresses.cc", ""));
        String bc = (p.get("worksheet.email.addresses.bc", ""));
        if (to.isEmpty() && cc.isEmpty() && bc.isEmpty()) {
            Log.warning("Send problemreport data change notification e-mail: no addresses.");
            return;
        }
        new ThingEmailNotifications(problemRecord, thing).sendFieldChangeNotificationEmail(to, cc, bc);
    }

    /**
     * Checks the form when OK is pressed and returns true when the dialog may close; Cancel always
     * returns true. Each failed check adds an HTML bullet to the message, moves focus to the
     * faulty editor and sets the result to false. Focus ends on the last failing editor.
     */
    public boolean action(boolean okPressed) {
        boolean r = true;
        // Clears any earlier error message, so a successful check leaves the message label empty.
        message.setText("");
        if (okPressed) {
            StringBuilder b = new StringBuilder();
            Thing thing = thingChooser.getThing();
            // Because && binds tighter than ||, this fails when there is no item at all, or when
            // the item is new (no id) and its name is null or blank. For example, a new item named
            // "  " fails, while a new item named "Printer" passes on to the privilege check.
            if (thing==null||thing.getId()==null&&(thing.getDenomination()==null||thing.getDenomination().trim().isEmpty())) {
                b.append("<BR><STRONG>&nbsp;&bull;&nbsp;Nem választott ki tárgyat.</STRONG>");
                thingChooser.requestFocusInWindow();
                r = false;
            } else if (thing.getId()==null
                    &&!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(ProblemReportPrivilege.ADD_THING_WITHOUT_REVISION).isAuthorized()) {
                b.append("<BR><STRONG>&nbsp;&bull;&nbsp;Nincs jogosultsága új tárgyat regisztrálni.</STRONG>");
                thingChooser.requestFocusInWindow();
                r = false;
            }
            // The item's required fields are checked first. Because of the else-if, the report's
            // fields are checked only when the item's pass, so at most one required-field bullet
            // appears.
            if (!thingDataEditor.checkRequiredFields()) {
                b.append("<BR><STRONG>&nbsp;&bull;&nbsp;Nem töltött ki minden kötelező adatmezőt.</STRONG>");
                thingDataEditor.requestFocusInWindow();
                r = false;
            } else if (!reportDataEditor.checkRequiredFields()) {
                b.append("<BR><STRONG>&nbsp;&bull;&nbsp;Nem töltött ki minden kötelező adatmezőt.</STRONG>");
                reportDataEditor.requestFocusInWindow();
                r = false;
            }
            // Wraps the collected bullets in HTML under a heading so that the red message label
            // can show several lines.
            if (!r)
                message.setText("<HTML><STRONG><FONT size=\"4\">Hiba</FONT></STRONG>"+b.toString()+"<HTML>");
        }
        return r;
    }

    /**
     * Builds the window title; for an existing report the id is added, for example id 17 gives the
     * base title followed by " (Sorszám: 17)".
     */
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append("Hibajelentés szerkesztése");
        if (id != null)
            b.append(" (Sorszám: ").append(id).append(")");
        return b.toString();
    }

    public Icon getLogo() {
        // Loads the 32-pixel application icon for the dialog header.
        return TangoIcon.get("apps/problem-report", 32);
    }

    /**
     * Lays the form out on a GridBagLayout. Row 1 holds the two section labels and row 2 the item
     * and report data editors side by side, each with weightx 0.5 so they split the width equally.
     * Rows 3 and 4 hold the problem label and list spanning both columns, row 5 the notes and
     * attachments panel, and row 7 the error message. Several editors have a preferred size of
     * 0×0, so their share of the space comes only from their weights.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        message = new JLabel();
        reportDataEditor = new DataEditor();
        thingDataEditor = new DataEditor();
        problems = new ProblemListEditor();
        thingDataLabel = new JLabel();
        reportDataLabel = new JLabel();
        problemsLabel = new JLabel();
        north = new JPanel();
        thingLabel = new JLabel();
        deadlineLabel = new JLabel();
        thingChooser = new ThingChooser();
        deadline = new DateChooser();
        stateLabel = new JLabel();
        state = new ColoredTypeComponent();
        south = new JPanel();
        notesLabel = new JLabel();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        attachementsLabel = new JLabel();

        setMaximumSize(new Dimension(1366, 768));
        setMinimumSize(new Dimension(950, 600));
        setPreferredSize(new Dimension(1366, 768));
        // Whenever the dialog itself gets focus, focus is passed on to the item chooser.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // Bold red text at the bottom of the form, used by action() for validation errors.
        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        message.setForeground(new Color(255, 0, 0));
        message.setHorizontalAlignment(SwingConstants.LEFT);
        message.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(message, gridBagConstraints);

        reportDataEditor.setEditable(true);
        reportDataEditor.setMinimumSize(new Dimension(0, 0));
        reportDataEditor.setPreferredSize(new Dimension(0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        // Together with the problem list's weighty of 0.5, the two data editors take 0.4 of the
        // spare height and the problem list takes the rest.
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        add(reportDataEditor, gridBagConstraints);

        thingDataEditor.setEditable(true);
        thingDataEditor.setMinimumSize(new Dimension(0, 0));
        thingDataEditor.setPreferredSize(new Dimension(0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(0, 10, 10, 20);
        add(thingDataEditor, gridBagConstraints);

        problems.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        problems.setMinimumSize(new Dimension(0, 0));
        problems.setPreferredSize(new Dimension(0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(problems, gridBagConstraints);

        thingDataLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        thingDataLabel.setText("Tárgy adatai");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        add(thingDataLabel, gridBagConstraints);

        reportDataLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        reportDataLabel.setText("Hibajelentés adatai");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(reportDataLabel, gridBagConstraints);

        problemsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        problemsLabel.setText("Tapasztalt hibák");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(problemsLabel, gridBagConstraints);

        // The top panel holds state and deadline in row 0, with state in columns 0–1 and deadline
        // in columns 2–3. Row 1 holds the item label and the chooser, which spans columns 1 to 3.
        north.setLayout(new GridBagLayout());

        thingLabel.setText("Tárgy:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        north.add(thingLabel, gridBagConstraints);

        deadlineLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deadlineLabel.setText("Határidő:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        north.add(deadlineLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        north.add(thingChooser, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(160, 30));
        deadline.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        north.add(deadline, gridBagConstraints);

        stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stateLabel.setText("Állapot:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        north.add(stateLabel, gridBagConstraints);

        state.setMinimumSize(new Dimension(180, 20));
        state.setPreferredSize(new Dimension(180, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        north.add(state, gridBagConstraints);

        // No gridx or gridy is set, so the top panel is placed with the default RELATIVE position
        // and spans two columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 10, 10, 0);
        add(north, gridBagConstraints);

        // The bottom panel places notes on the left and attachments on the right, each 140 pixels
        // high with an equal horizontal weight.
        south.setLayout(new GridBagLayout());

        notesLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        notesLabel.setText("Megjegyzés");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        south.add(notesLabel, gridBagConstraints);

        notes.setMinimumSize(new Dimension(0, 140));
        notes.setPreferredSize(new Dimension(0, 140));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        south.add(notes, gridBagConstraints);

        attachements.setMinimumSize(new Dimension(0, 140));
        attachements.setPreferredSize(new Dimension(0, 140));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        south.add(attachements, gridBagConstraints);

        attachementsLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        attachementsLabel.setText("Csatolt fájlok");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        south.add(attachementsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        add(south, gridBagConstraints);
    }

    /**
     * Moves keyboard focus to the item chooser, so typing starts there.
     */
    private void formFocusGained(FocusEvent evt) {
        thingChooser.requestFocusInWindow();
    }

    @Override
    public void set(ProblemReportInterface x) {
        if (!initialized)
            Log.error("Set worksheet before initialization.");
        problemReport = x;
        try {
            setId(x.getId());
            setCreated(x.getCreated());
            setDeadline(x.getDeadline());
            setCompletionTime(x.getCompletionTime());
            setClosingTime(x.getClosingTime());
            setCancellationTime(x.getCancellationTime());
            setThingId(x.getThingId());
            setNotes(x.getNotes());
            setData(x.getData());
            setState(x.getState());
            /** hibakosaras feltöltése */
            problems.load(new RecordConnection("WORKSHEET", x.getId()));
            /** csatolt fájlok feltöltése */
            attachements.clear();
            // The zip name is set again after clear(), so it is in place when the attachments are
            // loaded.
            attachements.setZipFileName("Hibajelentés csatolt fájlok");
            attachements.setObjectId(x.getId());
            attachements.load();
        } catch (Exception e) {
            Log.error("Set worksheet.", e);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer i) {
        id = i;
    }

    @Override
    public ProblemReportState getState() {
        // Reads the shown type back and casts it, so the component must only ever hold
        // ProblemReportState values or null.
        return (ProblemReportState) state.getState();
    }

    @Override
    public void setState(ProblemReportState s) {
        // With no state (a new report), only the item chooser's and the item data editor's
        // editability follow the privilege for editing a reported report's item data. REPORTED,
        // PENDING and OPENED each check their own group of privileges for every editor. Any other
        // state disables all editors completely.
        state.setType(s);
        User user = Database.getInstance().getUserHandler().getUser();
        if (s == null) {
            thingChooser.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_THING_DATA));
            thingDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_THING_DATA));
        } else if (ProblemReportState.REPORTED.equals(s)) {
            thingChooser.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_THING));
            thingChooser.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_THING_DATA));
            deadline.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_DEADLINE));
            thingDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_THING_DATA));
            reportDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_DATA));
            problems.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_PROBLEMS));
            notes.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_NOTES));
            attachements.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_ATTACHEMENTS));
        } else if (ProblemReportState.PENDING.equals(s)) {
            thingChooser.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_THING));
            thingChooser.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_THING_DATA));
            deadline.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_DEADLINE));
            thingDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_THING_DATA));
            reportDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_DATA));
            problems.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_PROBLEMS));
            notes.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_NOTES));
            attachements.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_ATTACHEMENTS));
        } else if (ProblemReportState.OPENED.equals(s)) {
            thingChooser.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_THING));
            thingChooser.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_THING_DATA));
            deadline.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_DEADLINE));
            thingDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_THING_DATA));
            reportDataEditor.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_DATA));
            problems.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_PROBLEMS));
            notes.setEditable(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_NOTES));
            attachements.setEnabled(user.hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_ATTACHEMENTS));
        } else {
            // All states not listed above fall into this branch and lock every section, whatever
            // privileges the user holds.
            thingChooser.setEnabled(false);
            thingChooser.setEditable(false);
            deadline.setEnabled(false);
            thingDataEditor.setEnabled(false);
            reportDataEditor.setEnabled(false);
            problems.setEnabled(false);
            notes.setEnabled(false);
            attachements.setEnabled(false);
        }
    }

    @Override
    public Date getCreated() {
        // Returns the stored creation date, or the current time when none has been set.
        return created==null?Calendar.getInstance().getTime():created;
    }

    @Override
    public void setCreated(Date d) {
        created = d;
    }

    @Override
    public Date getDeadline() {
        return deadline.getDate();
    }

    @Override
    public void setDeadline(Date d) {
        deadline.setDate(d);
    }

    @Override
    public Integer getThingId() {
        // Reads the id from the chooser's current item; with no item it returns null.
        Thing t = thingChooser.getThing();
        return t==null?null:t.getId();
    }

    @Override
    public void setThingId(Integer i) {
        // Builds an item holding only the given id, loads the rest of it from the database and
        // shows it in the chooser.
        Thing t = new Thing();
        t.setId(i);
        Database.getInstance().getEntityHandler().load(t);
        thingChooser.setThing(t);
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    @Override
    public void setNotes(String megjegyzes) {
        notes.setText(megjegyzes);
    }

    @Override
    public void setData(DataTable data) {
        // A null table is replaced by an empty WORKSHEET table, so the report editor always holds
        // a table.
        if (data==null)
            data = new DataTable("WORKSHEET", true);
        reportDataEditor.setData(data);
    }

    @Override
    public DataTable getData() {
        return reportDataEditor.getData();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only events from the item chooser count. A cleared choice empties the item data editor;
        // otherwise it shows the chosen item's data.
        if (e.getSource() == thingChooser) {
            Thing t = thingChooser.getThing();
            if (t==null)
                thingDataEditor.setData(null);
            else
                thingDataEditor.setData(t.getData());
        }
    }

    public void addProblems(Collection<Problem> problems) {
        // Passes the problems to the list editor; they are saved only when store() runs.
        this.problems.addProblems(problems);
    }

    @Override
    public void focusGained(FocusEvent e) {}

    @Override
    public void focusLost(FocusEvent e) {}

    @Override
    public BigDecimal getPaidSum() {
        return paidSum;
    }

    @Override
    public void setPaidSum(BigDecimal paidSum) {
        this.paidSum = paidSum;
    }

    @Override
    public BigDecimal getNetSum() {
        return netSum;
    }

    @Override
    public void setNetSum(BigDecimal netSum) {
        this.netSum = netSum;
    }

    @Override
    public BigDecimal getTaxSum() {
        return taxSum;
    }

    @Override
    public void setTaxSum(BigDecimal taxSum) {
        this.taxSum = taxSum;
    }

    public Integer getCancelledWorksheetId() {
        return cancelledWorksheetId;
    }

    public void setCancelledWorksheetId(Integer cancelledWorksheetId) {
        this.cancelledWorksheetId = cancelledWorksheetId;
    }

    @Override
    public Date getCancellationTime() {
        return cancellationTime;
    }

    @Override
    public void setCancellationTime(Date cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    @Override
    public Date getClosingTime() {
        return closingTime;
    }

    @Override
    public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    @Override
    public Date getCompletionTime() {
        return completionTime;
    }

    @Override
    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    @Override
    public Integer getCustomerId() {
        // The customer comes from the chosen item, or null when no item is chosen.
        Thing thing = thingChooser.getThing();
        if (thing!=null)
            return thing.getCustomerId();
        return null;
    }

    @Override
    public void setCustomerId(Integer customerId) {}

}
