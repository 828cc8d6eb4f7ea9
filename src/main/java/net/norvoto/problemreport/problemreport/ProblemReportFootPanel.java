/*
 * Shows one problem report in a footer tab. setObjects picks the report from the selection, either
 * directly or through a Problem or Item connected to a "WORKSHEET" record, and loads its thing and
 * customer when they were not selected. showTab offers the tab only when a report remains, and
 * fillTab copies its id, state, dates, sums, notes, data and attachments into display widgets. The
 * current user's privileges decide which tabs exist, whether the deadline row shows and whether
 * attachments are editable. Toolbar buttons reload the report by id to edit it, open it, print it
 * or copy it.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.type.ColoredTypeComponent;

/**
 * The fields report, t and c carry the selection from setObjects to fillTab. fillTab must
 * therefore run after setObjects, because filling the widgets reads t for the thing label.
 */
public class ProblemReportFootPanel extends AbstractFooterTab implements Initializer, ActionListener, ProblemReportInterface {
	
	/**
	 * Only selected objects that are instances of this class or a subclass are considered. The
	 * default Object.class admits everything.
	 */
	private Class enabledClass = Object.class;
	
	/**
	 * Report found by the last setObjects call, or null. showTab and the four toolbar handlers
	 * test it.
	 */
	private ProblemReport report;
	/**
	 * Thing and customer belonging to the current report, loaded in set(source, t, c) when the
	 * selection did not include them.
	 */
	private Thing t;
	private Customer c;

	private AttachementEditor attachements;
	private SelectableJLabel closed;
	private JLabel closedLabel;
	private SelectableJLabel completed;
	private JLabel completedLabel;
	private JButton copyToClipboard;
	private SelectableJLabel created;
	private JLabel createdLabel;
	private DataEditor dataEditor;
	private JPanel dates;
	private SelectableJLabel deadline;
	private JLabel deadlineLabel;
	private JButton edit;
	private SelectableJLabel id;
	private JLabel idLabel;
	private JLabel jLabel1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JPanel leftPanel;
	private NotesEditor notesEditor;
	private JButton openInWindow;
	private SelectableJLabel payable;
	private JLabel payableLabel;
	private SelectableJLabel paid;
	private JLabel paidLabel;
	private JButton print;
	private ColoredTypeComponent state;
	private JLabel stateLabel;
	private SelectableJLabel sum;
	private JLabel summationLabel;
	private JTabbedPane tabs;
	private SelectableJLabel thing;
	private JLabel thingLabel;
	private JToolBar toolBar;
	
	/**
	 * Builds the widgets, then makes the notes and data editors read-only. It registers this panel
	 * as listener on the data and attachment editors so that actionPerformed receives their
	 * events.
	 */
	public ProblemReportFootPanel() {
		initComponents();

		notesEditor.setKey("worksheet.footer.notes");
		notesEditor.setEditable(false);
		dataEditor.setEditable(false);
		dataEditor.setKey("problemReport.data.viewer");
		dataEditor.getActionListenerSet().addActionListener(this);
		attachements.getActionListenerSet().addActionListener(this);
		// The zip name set here is the default. set(ProblemReportInterface) replaces it with one
		// that contains the report id, and clear restores it.
		attachements.setTableName("WORKSHEET_ATTACHEMENT");
		attachements.setZipFileName("Hibajelentés csatolt fájlok");
	}
	
	/**
	 * Same panel, but setObjects then skips objects that are not instances of enabledClass. The
	 * no-argument constructor runs first, so all widget setup still happens.
	 */
	public ProblemReportFootPanel(Class enabledClass) {
		this();
		
		this.enabledClass = enabledClass;
	}
	
	/**
	 * Resets only the attachment editor, its zip name and the notes and attachment tab titles. The
	 * id, state, date and sum labels keep their last text.
	 */
	public void clear() {
		attachements.clear();
		attachements.setZipFileName("Hibajelentés csatolt fájlok");
		
		// The notes and attachment tabs can be absent after updateTabs. In that case
		// indexOfComponent gives -1 and the title is left alone.
		int notesIndex = tabs.indexOfComponent(notesEditor);
		if (notesIndex != -1) {
			tabs.setTitleAt(notesIndex, "Megjegyzés");
		}
		
		int attachementsIndex = tabs.indexOfComponent(attachements);
		if (attachementsIndex != -1) {
			tabs.setTitleAt(attachementsIndex, "Csatolt fájlok");
		}
	}
	
	/**
	 * Switches the deadline caption and value together, so the row never shows one without the
	 * other.
	 */
	private void setDeadlineVisible(boolean visible) {
		deadlineLabel.setVisible(visible);
		deadline.setVisible(visible);
	}
	
	/**
	 * A null id shows as an empty label rather than the text "null".
	 */
	public void setId(Integer value) {
		id.setText(value == null ? "" : String.valueOf(value));
	}
	
	/**
	 * Rebuilds the tab set from scratch for the current user. The data tab always comes first; the
	 * notes and attachment tabs are added only with their privileges. Because those components can
	 * be missing afterwards, every later title change looks up the tab index and checks for -1.
	 */
	private void updateTabs() {
		tabs.removeAll();
		tabs.addTab("Adatok", dataEditor);
		
		if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_NOTES)) {
			tabs.addTab("Megjegyzés", notesEditor);
		}
		
		if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_ATTACHEMENTS)) {
			tabs.addTab("Csatolt fájlok", attachements);
		}
	}
	
	/**
	 * Reads the current user's privileges each time it runs, so the deadline row and the tab set
	 * follow whichever user is active when it is called.
	 */
	public void initialize() {
		setDeadlineVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_DEADLINE));

		updateTabs();
		
		// Replaces the fixed caption from initComponents with Thing.getName() followed by a colon.
		thingLabel.setText(Thing.getName() + ":");
		notesEditor.initialize();
		attachements.initialize();
		dataEditor.initialize();
	}
	
	/**
	 * Releases the three sub-editors that initialize set up.
	 */
	public void deinitialize() {
		attachements.deinitialize();
		notesEditor.deinitialize();
		dataEditor.deinitialize();
	}
	
	/**
	 * The panel only receives report values. This getter and the other value getters below return
	 * null; getNotes and getData are the exceptions and read from the editors.
	 */
	public Integer getId() {
		return null;
	}
	
	/**
	 * Writes the notes only when the notes tab exists. A user without the notes privilege
	 * therefore leaves the editor untouched.
	 */
	public void setNotes(String notes) {
		int notesIndex = tabs.indexOfComponent(notesEditor);
		
		if (notesIndex != -1) {
			notesEditor.setText(notes == null ? "" : notes);
			// Marks the tab with "(!)" when the notes contain more than whitespace. For example, "
			// " trims to empty and keeps the plain title, while "call back" adds the mark.
			tabs.setTitleAt(notesIndex, notes == null || notes.trim().isEmpty() ? "Megjegyzés" : "Megjegyzés (!)");
		}
	}
	
	public String getNotes() {
		return notesEditor.getText();
	}

	public DataTable getData() {
		return dataEditor.getData();
	}
	
	public void setData(DataTable data) {
		dataEditor.setData(data);
	}
	
	/**
	 * The collection arguments are ignored. The panel fills itself from the report chosen in
	 * setObjects, or resets the attachments and tab titles when there is none.
	 */
	public void fillTab(Collection<Object> collection, Collection<Integer> indices) {
		if (report == null) {
			clear();
		} else {
			set(report);
		}
	}
	
	/**
	 * True only when setObjects ended with a report that has an id, because set(source, t, c)
	 * nulls report otherwise.
	 */
	public boolean showTab(Collection<Object> collection, Collection<Integer> indices) {
		return report != null;
	}
	
	public String getTabTitle() {
		return "Hibajelentés";
	}

	public Icon getTabIcon() {
		return ProblemReport.getIcon(22);
	}
	
	/**
	 * Clears the previous selection first, so nothing from an earlier call carries over. It then
	 * scans every object; when several match, the last report, thing or customer seen wins.
	 */
	public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
		report = null;
		t = null;
		c = null;
		
		for (Object object : objects) {
			// Objects that are not instances of enabledClass are skipped entirely, whatever their
			// type.
			if (enabledClass.isAssignableFrom(object.getClass())) {
				if (object instanceof ProblemReport) {
					report = (ProblemReport)object;
				} else if (object instanceof Thing) {
					t = (Thing)object;
				} else if (object instanceof Customer) {
					c = (Customer)object;
				} else if (object instanceof Problem) {
					// A Problem yields a report only when its type is not ProblemType.LIST and it
					// is connected to a record whose key is "WORKSHEET". The connection id becomes
					// the report id, and the report is loaded through the entity handler.
					RecordConnection connection = ((Problem)object).getConnection();
					
					if (((Problem)object).getType() != ProblemType.LIST && connection != null && "WORKSHEET".equals(connection.getKey())) {
						report = new ProblemReport();
						report.setId(connection == null ? null : connection.getId());
						
						Database.getInstance().getEntityHandler().load(report);
					}
				} else if (object instanceof Item) {
					// An Item is linked the same way, through its connection field, but without
					// any type check.
					RecordConnection connection = ((Item)object).connection;
					
					if (connection != null && "WORKSHEET".equals(connection.getKey())) {
						report = new ProblemReport();
						report.setId(connection.getId());
						
						Database.getInstance().getEntityHandler().load(report);
					}
				}
			}
		}
		
		set(report, t, c);
	}
	
	/**
	 * Completes the selection for a report with an id. A missing thing is loaded with the thing id
	 * of the report field, and a missing customer with that thing's customer id, so the customer
	 * always follows the thing. setObjects passes the report field itself as source, so reading
	 * the id from the field and from source gives the same value.
	 */
	public void set(ProblemReportInterface source, Thing t, Customer c) {
		// A report built from a connection with a null id fails this test. It is dropped, which
		// makes showTab false.
		if (source != null && source.getId() != null) {
			if (t == null) {
				t = new Thing();
				t.setId(report.getThingId());
				
				Database.getInstance().getEntityHandler().load(t);
			}
			
			this.t = t;
			
			if (c == null) {
				c = new Customer();
				c.setId(t.getCustomerId());
				
				Database.getInstance().getEntityHandler().load(c);
			}
			
			this.c = c;
		} else {
			report = null;
			this.t = null;
			this.c = null;
		}
	}
	
	/**
	 * Copies every shown value from source into the widgets. A null source only resets the
	 * attachments and tab titles through clear.
	 */
	public void set(ProblemReportInterface source) {
		if (source != null) {
			setId(source.getId());
			setState(source.getState());
			setCreated(source.getCreated());
			setDeadline(source.getDeadline());
			setCompletionTime(source.getCompletionTime());
			setClosingTime(source.getClosingTime());
			setCancellationTime(source.getCancellationTime());
			setThingId(source.getThingId());
			// Uses the field t rather than source, so set(source, t, c) must have run for the same
			// report beforehand.
			thing.setText(t.toString());
			setNotes(source.getNotes());
			setData(source.getData());
			
			// Clears the editor before setting the new object id and loading it, so files of the
			// previous report never mix in. The title update comes after loading because the count
			// is taken from the loaded list.
			attachements.clear();
			attachements.setZipFileName("Hibajelentés (" + source.getId() + ") csatolt fájlok");
			attachements.setObjectId(source.getId());
			attachements.load();
			updateAttachementTabTitle();
			
			// A missing net or tax sum counts as zero. For example, a report without tax shows a
			// gross sum equal to its net sum.
			BigDecimal netSum = source.getNetSum();
			netSum = netSum == null ? BigDecimal.ZERO : netSum;
			BigDecimal taxSum = source.getTaxSum();
			taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
			BigDecimal grossSum = netSum.add(taxSum);
			
			// Net and gross share one currency suffix at the end. For net 1000 and tax 270 the
			// label shows the formatted 1000 and 1270 separated by " / ".
			sum.setText(Format.getCurrencyFormat().format(netSum) + " / " + Format.getCurrencyFormat().format(grossSum) + " " + Format.getCurrencySuffix());
			setPaidSum(source.getPaidSum());
			
			// The payable amount appears only when a paid sum exists. It is gross minus paid,
			// passed through Format.clarify with zero. For gross 1270 and paid 500 the difference
			// is 770; without a paid sum the label stays blank.
			if (source.getPaidSum() != null) {
				BigDecimal payableSum = grossSum.subtract(source.getPaidSum());
				payableSum = Format.clarify(payableSum, BigDecimal.ZERO);
				
				payable.setText(Format.getCurrencyFormat().format(payableSum) + " " + Format.getCurrencySuffix());
			} else {
				payable.setText("");
			}
		} else {
			clear();
		}
	}
	
	/**
	 * Puts the attachment count in the tab title. For example, three files give "Csatolt fájlok
	 * (3)", while none gives the plain title. Nothing changes when updateTabs left the tab out.
	 */
	private void updateAttachementTabTitle() {
		int count = attachements.getAttachementCount();
		int index = tabs.indexOfComponent(attachements);
		
		if (index != -1) {
			tabs.setTitleAt(index, count > 0 ? "Csatolt fájlok (" + count + ")" : "Csatolt fájlok");
		}
	}
	
	public ProblemReportState getState() {
		return null;
	}
	
	/**
	 * Besides showing the state, this decides whether attachments can be changed. Reported,
	 * pending and opened reports each check their own edit privilege, and any other state,
	 * including null, disables the editor. equals is called on the constant, so a null state
	 * raises no exception here.
	 */
	public void setState(ProblemReportState state) {
		this.state.setType(state);
		
		if (ProblemReportState.REPORTED.equals(state)) {
			attachements.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT_ATTACHEMENTS));
		} else if (ProblemReportState.PENDING.equals(state)) {
			attachements.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT_ATTACHEMENTS));
		} else if (ProblemReportState.OPENED.equals(state)) {
			attachements.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT_ATTACHEMENTS));
		} else {
			attachements.setEnabled(false);
		}
	}
	
	public Date getCreated() {
		return null;
	}
	
	/**
	 * Dates use the shared Format date format, and a null date leaves the label empty.
	 * setDeadline, setClosingTime and setCompletionTime follow the same rule.
	 */
	public void setCreated(Date date) {
		created.setText(date == null ? "" : Format.getDateFormat().format(date));
	}
	
	public BigDecimal getPaidSum() {
		return null;
	}
	
	/**
	 * A null paid sum clears the label. Otherwise the label shows the formatted amount followed by
	 * the currency suffix.
	 */
	public void setPaidSum(BigDecimal paidSum) {
		paid.setText(paidSum == null ? "" : Format.getCurrencyFormat().format(paidSum) + " " + Format.getCurrencySuffix());
	}
	
	public BigDecimal getNetSum() {
		return null;
	}
	
	/**
	 * Left empty because the net sum appears only inside the combined sum label, which
	 * set(ProblemReportInterface) builds itself. setTaxSum is empty for the same reason.
	 */
	public void setNetSum(BigDecimal netSum) {
	}
	
	public Date getDeadline() {
		return null;
	}
	
	public void setDeadline(Date date) {
		deadline.setText(date == null ? "" : Format.getDateFormat().format(date));
	}
	
	public Integer getThingId() {
		return null;
	}
	
	/**
	 * Left empty because the thing row shows t.toString(), which set(ProblemReportInterface)
	 * writes directly.
	 */
	public void setThingId(Integer value) {
	}
	
	/**
	 * Ties this tab to the ProblemReport type.
	 */
	public Class getObjectClass() {
		return ProblemReport.class;
	}
	
	public BigDecimal getTaxSum() {
		return null;
	}
	
	public void setTaxSum(BigDecimal taxSum) {
	}

	/**
	 * Handles events from the two editors registered in the constructor. Every data editor event
	 * is passed on through fireUpdateEvent. Attachment "add" and "delete" commands refresh the
	 * count in the tab title, and other attachment commands are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == dataEditor) {
			fireUpdateEvent();
		} else if (e.getSource() == attachements) {
			if (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")) {
				updateAttachementTabTitle();
			}
		}
	}

	public Date getCancellationTime() {
		return null;
	}

	/**
	 * Left empty because no widget shows the cancellation time, so the call in
	 * set(ProblemReportInterface) has no visible effect.
	 */
	public void setCancellationTime(Date cancellationTime) {
	}

	public Date getClosingTime() {
		return null;
	}

	public void setClosingTime(Date closingTime) {
		closed.setText(closingTime == null ? "" : Format.getDateFormat().format(closingTime));
	}

	public Date getCompletionTime() {
		return null;
	}

	public void setCompletionTime(Date completionTime) {
		completed.setText(completionTime == null ? "" : Format.getDateFormat().format(completionTime));
	}

	public Integer getCustomerId() {
		return null;
	}

	public void setCustomerId(Integer customerId) {
	}
	
	/**
	 * Builds the widget tree. The outer grid has three cells in row 0: the vertical toolbar in
	 * column 0, the info panel in column 1 and the tabs in column 2. The info panel and the tabs
	 * both have weightx 0.5 and a preferred size of 0 x 0, so spare width is split evenly between
	 * them regardless of content. The toolbar keeps its natural width.
	 */
	private void initComponents() {
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notesEditor = new NotesEditor();
        attachements = new AttachementEditor();
        leftPanel = new JPanel();
        id = new SelectableJLabel();
        idLabel = new JLabel();
        sum = new SelectableJLabel();
        thingLabel = new JLabel();
        thing = new SelectableJLabel();
        state = new ColoredTypeComponent();
        stateLabel = new JLabel();
        summationLabel = new JLabel();
        payableLabel = new JLabel();
        paidLabel = new JLabel();
        payable = new SelectableJLabel();
        paid = new SelectableJLabel();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        dates = new JPanel();
        createdLabel = new JLabel();
        deadlineLabel = new JLabel();
        deadline = new SelectableJLabel();
        created = new SelectableJLabel();
        completedLabel = new JLabel();
        completed = new SelectableJLabel();
        closedLabel = new JLabel();
        closed = new SelectableJLabel();
        toolBar = new JToolBar();
        edit = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();

        setPreferredSize(new Dimension(800, 300));
        setLayout(new GridBagLayout());

        // Keeps all tab headers on a single row and scrolls them instead of wrapping.
        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Zero minimum and preferred sizes let each tab page shrink freely, so the pane's size
        // comes only from the grid weights.
        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab("Adatok", dataEditor);

        notesEditor.setMinimumSize(new Dimension(0, 0));
        notesEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab("Megjegyzés", notesEditor);

        attachements.setMinimumSize(new Dimension(0, 0));
        attachements.setPreferredSize(new Dimension(0, 0));
        tabs.addTab("Csatolt fájlok", attachements);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        // Info panel grid: rows 0 to 2 hold id, state and thing across columns 1 to 4, and row 3
        // is a horizontal separator. Rows 4 to 6 split into the dates panel (columns 0 and 1), a
        // vertical separator (column 2), and the sum, paid and payable rows with captions in
        // column 3 and values in column 4.
        leftPanel.setMinimumSize(new Dimension(0, 0));
        leftPanel.setPreferredSize(new Dimension(0, 0));
        leftPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(id, gridBagConstraints);

        idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        idLabel.setText("Sorszám:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(idLabel, gridBagConstraints);

        sum.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(sum, gridBagConstraints);

        thingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        thingLabel.setText("Tárgy:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(thingLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(thing, gridBagConstraints);

        state.setMinimumSize(new Dimension(0, 20));
        state.setPreferredSize(new Dimension(0, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(state, gridBagConstraints);

        stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stateLabel.setText("Állapot:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(stateLabel, gridBagConstraints);

        summationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        summationLabel.setText("Összeg:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(summationLabel, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText("Fizetendő:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(payableLabel, gridBagConstraints);

        paidLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        paidLabel.setText("Fizetett:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        leftPanel.add(paidLabel, gridBagConstraints);

        payable.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(payable, gridBagConstraints);

        paid.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(paid, gridBagConstraints);

        // An empty label in row 7 with weighty 0.5 takes all spare height, so the rows above stay
        // packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        leftPanel.add(jLabel1, gridBagConstraints);

        jSeparator1.setMinimumSize(new Dimension(0, 6));
        jSeparator1.setPreferredSize(new Dimension(0, 6));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        leftPanel.add(jSeparator1, gridBagConstraints);

        // Spans rows 4 to 6 to divide the dates block from the money rows.
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new Dimension(6, 6));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        leftPanel.add(jSeparator2, gridBagConstraints);

        // Created, deadline, completed and closed sit in rows 0 to 3. Each value label has a fixed
        // 120 x 17 size, so the column width does not change with the text.
        dates.setLayout(new GridBagLayout());

        createdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        createdLabel.setText("Létrehozva:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        dates.add(createdLabel, gridBagConstraints);

        deadlineLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deadlineLabel.setText("Határidő:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        dates.add(deadlineLabel, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(120, 17));
        deadline.setPreferredSize(new Dimension(120, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        dates.add(deadline, gridBagConstraints);

        created.setMinimumSize(new Dimension(120, 17));
        created.setPreferredSize(new Dimension(120, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        dates.add(created, gridBagConstraints);

        completedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        completedLabel.setText("Elkészült:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        dates.add(completedLabel, gridBagConstraints);

        completed.setMinimumSize(new Dimension(120, 17));
        completed.setPreferredSize(new Dimension(120, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        dates.add(completed, gridBagConstraints);

        closedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        closedLabel.setText("Lezárva:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        // Only the last row has weighty 0.5, so extra height collects below it and the date rows
        // stay at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        dates.add(closedLabel, gridBagConstraints);

        closed.setMinimumSize(new Dimension(120, 17));
        closed.setPreferredSize(new Dimension(120, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.5;
        dates.add(closed, gridBagConstraints);

        // PAGE_START pins the dates panel to the top of its three-row cell.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        leftPanel.add(dates, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(leftPanel, gridBagConstraints);

        // A fixed, borderless vertical toolbar. Each button is 32 x 32, and its anonymous listener
        // forwards the click to one of the handler methods at the end of the class.
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText("Szerkesztés");
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText("Nyomtatás");
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText("Megynyitás új ablakban");
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText("Másolás vágólapra");
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(toolBar, gridBagConstraints);
    }

    /**
     * Does nothing without a report. Otherwise it creates a new ProblemReport with the same id and
     * loads it through the entity handler, so the edit works on the record as loaded now rather
     * than on the instance held from setObjects.
     */
    private void editActionPerformed(ActionEvent evt) {
		if (report != null) {
			ProblemReport fullReport = new ProblemReport();
			fullReport.setId(report.getId());
			
			Database.getInstance().getEntityHandler().load(fullReport);
			
			fullReport.edit();
		}
    }

    /**
     * Uses the same reload by id, then opens the loaded report in a window of its own.
     */
    private void openInWindowActionPerformed(ActionEvent evt) {
		if (report != null) {
			ProblemReport fullReport = new ProblemReport();
			fullReport.setId(report.getId());
			
			Database.getInstance().getEntityHandler().load(fullReport);
			
			fullReport.openInWindow();
		}
    }

    /**
     * Builds a fresh popup on every click from the reloaded report's print items. The popup opens
     * just right of the button at its top edge (x is the button width, y is 0).
     */
    private void printActionPerformed(ActionEvent evt) {
		if (report != null) {
			ProblemReport fullReport = new ProblemReport();
			fullReport.setId(report.getId());
			
			Database.getInstance().getEntityHandler().load(fullReport);
			
			JPopupMenu menu = new JPopupMenu();
			fullReport.addPrintPopupItems(menu, menu, 22);
			menu.show(print, print.getWidth(), 0);
		}
    }

    /**
     * Follows the same pattern as printing, but uses the report's copy items and shows the popup
     * beside the copy button.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {
		if (report != null) {
			ProblemReport fullReport = new ProblemReport();
			fullReport.setId(report.getId());
			
			Database.getInstance().getEntityHandler().load(fullReport);
			
			JPopupMenu menu = new JPopupMenu();
			fullReport.addCopyPopupItems(menu, menu, 22);
			menu.show(copyToClipboard, copyToClipboard.getWidth(), 0);
		}
    }
}
