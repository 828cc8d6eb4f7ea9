/*
 * Previews a document produced by an HTMLDisplayInterface core in a read-only editor pane, then
 * prints it or saves it to a file. setCore installs the displayer, and reload renders its source
 * at a font size that grows with the pane width relative to the paper width. The slider adds a
 * per-class delta kept in the database settings. PRINT mode uses a styled text kit and saves .txt,
 * while SAVE_HTML uses an HTML kit and saves a full .html page. Printing renders into a separate
 * pane at scale 1 and runs on a background thread. File actions registered with addAction become
 * footer buttons when initialize is called, and page settings are loaded in init and stored in
 * deinitialize.
 */
package net.norvoto.ws.print;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.LinuxWindowSizingProblemFixer;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

/**
 * HTML laptervezo dialogus
 */
public class HTMLPagePrinter extends DialogPanel implements Initializer {
	/**
	 * Filled by the static initializer, which runs before any instance field initializer such as
	 * the default title below can read it.
	 */
	private final static ResourceBundle bundle;
	private String title = HTMLPagePrinter.bundle.getString("DATA_PAGE");
	/**
	 * 0.5 * 72 = 36 units, that is half an inch at Java2D's 72 units per inch.
	 */
	public static final double DEFAULT_PAGE_MARGIN = 0.5 * 72;
	public static final double DEFAULT_PAGE_WIDTH = 597.0;
	public static final double DEFAULT_PAGE_HEIGHT = 844.0;
	/**
	 * Both mode values survive the "& 3" mask in internalSetMode; they are also reused as
	 * ActionEvent ids for the print and save events.
	 */
	public static final int PRINT = 1;
	public static final int SAVE_HTML = 2;
	private DialogPanel settingsDialog = null;
	/**
	 * Loaded in init and written back in deinitialize; setPageBorder, reload and printing all read
	 * the paper from its page format.
	 */
	private final PrintSettings settings = new PrintSettings("htmlDisplay");
	private HTMLDisplayInterface displayer = null;
	/**
	 * Raw displayer source as last given to a pane, before any <html> wrapping; saveAsHTML writes
	 * it, and calls updateSource first when it is still null.
	 */
	private String storedSource = null;
	private int mode = PRINT;
	private static final int NO_CORE = 0;
	private static final int DISPLAYER_CORE = 2;
	/**
	 * Only DISPLAYER_CORE selects a branch in the switches below; every other value falls to the
	 * default branch and does nothing.
	 */
	private int core = NO_CORE;
	/**
	 * Simple class name of the current core, appended to "HTMLFontSizeDelta:" so each core class
	 * keeps its own slider delta; it is empty when there is no core.
	 */
	private String objectName = "";
	private String fileName;
	/**
	 * Font size of the last on-screen render; setCore resets it to -1 so the next render of
	 * editorPane does not hit the equal-size shortcut.
	 */
	private double lastFontSize = -1;
	private ActionListenerSet actionListenerSet;
	/**
	 * A set, so adding the same action twice yields one button; iteration order, and so button
	 * order, is not defined.
	 */
	private final Set<ObjectFileActionInterface> actions = new HashSet<>();

	static {
		bundle = PrintBundle.getResource();
	}

	public HTMLPagePrinter() {
		super();
		// initComponents must run first because init touches the slider, the editor pane and the
		// setup button it creates.
		initComponents();
		init();
	}

	public HTMLPagePrinter(String title) {
		super();
		initComponents();
		// Assigned before init so the caller's title replaces the default taken from the bundle.
		this.title = title;
		init();
	}

	private void init() {
		actionListenerSet = new ActionListenerSet(this);
		settings.load();
		// Switches the pane to the styled text kit; setCoreMode does nothing here because core is
		// still NO_CORE.
		setMode(PRINT);
		// Sets core to NO_CORE with an empty objectName and loads the slider from the
		// "HTMLFontSizeDelta:" key.
		setCore(null);
		// The slider starts at zero whatever setCore just loaded; if the value actually changes,
		// sizeStateChanged fires and stores that zero.
		size.setValue(0);
		new LinuxWindowSizingProblemFixer(this);
		// Deferred to the event queue because setPageBorder scales by editorPane's width, which is
		// zero until the panel has been laid out.
		SwingUtilities.invokeLater(() -> setPageBorder());
	}

	public String getTitle() {
		return title;
	}

	public Icon getLogo() {
		return TangoIcon.get("actions/print", 32);
	}

	@Override
	public void setVisible(boolean visible) {
		// Each time visibility changes, bounds are recomputed from the main frame's screen area,
		// limited by the minimum and maximum sizes set in initComponents.
		setBounds(Tools.restrictBounds(Tools.getEffectiveScreenBounds(MainWindow.getInstance().getFrame()), getMinimumSize(), getMaximumSize(), true));
		super.setVisible(visible);
	}

	/**
	 * Each action builds its own component from the displayer object's class (or null) and a new
	 * ActionButton. Inserting at componentCount - 1 puts every component just before the last
	 * footer child, which is cancel, so the actions sit between save and cancel. Each call adds
	 * another set of components.
	 */
	private void resetActionButtons() {
		for (ObjectFileActionInterface fileAction : actions) {
			Component component = fileAction.getComponent(displayer != null ? displayer.getObject().getClass() : null, new ActionButton(fileAction));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.insets = new Insets(5, 0, 5, 5);
			footPanel.add(component, gridBagConstraints, footPanel.getComponentCount() - 1);
		}
	}

	/**
	 * Runs its action with the displayer's object, the file name, the "html" extension and the
	 * source freshly rendered at font size 1, independent of the on-screen zoom. Failures are only
	 * logged.
	 */
	private class ActionButton extends JButton implements ActionListener {
		private final ObjectFileActionInterface action;

		ActionButton(ObjectFileActionInterface action) {
			this.action = action;
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				action.action(displayer != null ? displayer.getObject() : null, fileName, "html", getSource(1));
			} catch (Exception ex) {
				Log.error("HTML action.", ex);
			}
		}
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * The white matte border shows the paper margins at screen scale, so the visible text area
	 * matches the printable area. scale = pane width / paper width: for a 1190 px pane and
	 * 595-unit paper, scale is 2, and imageableX 36 gives a 72 px left border. The bottom and
	 * right margins are derived as paper size minus imageable size minus imageable origin.
	 */
	private void setPageBorder() {
		Paper paper = settings.getPageFormat().getPaper();
		double scale = (double) editorPane.getWidth() / paper.getWidth();
		editorPane.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Panel.background"), 10),
								BorderFactory.createEtchedBorder()
						),
						BorderFactory.createMatteBorder(
								(int) (scale * paper.getImageableY()), (int) (scale * paper.getImageableX()),
								(int) (scale * (paper.getHeight() - paper.getImageableHeight() - paper.getImageableY())),
								(int) (scale * (paper.getWidth() - paper.getImageableWidth() - paper.getImageableX())),
								Color.white
						)
				)
		);
	}

	/**
	 * Installs a fresh HTML kit and an empty document, which drops whatever the pane showed
	 * before.
	 */
	private void setupForHTMLMode(JEditorPane pane) {
		HTMLEditorKit kit;
		kit = new HTMLEditorKit();
		pane.setEditorKit(kit);
		Document doc = kit.createDefaultDocument();
		pane.setDocument(doc);
	}

	/**
	 * Same as setupForHTMLMode but with a plain styled kit, so markup would show as literal text.
	 */
	private void setupForTextMode(JEditorPane pane) {
		StyledEditorKit kit;
		kit = new StyledEditorKit();
		pane.setEditorKit(kit);
		Document doc = kit.createDefaultDocument();
		pane.setDocument(doc);
	}

	/**
	 * Values other than PRINT and SAVE_HTML leave the current kit and document untouched.
	 */
	private void setupEditorPane(JEditorPane pane) {
		switch (mode) {
			case PRINT:
				setupForTextMode(pane);
				break;
			case SAVE_HTML:
				setupForHTMLMode(pane);
				break;
			default:
				break;
		}
	}

	private void internalSetMode(int newMode) {
		try {
			// Keeps the two low bits, so 5 becomes PRINT and 6 becomes SAVE_HTML, while 3 matches
			// neither case. Any exception is swallowed, so mode may change even when the kit setup
			// failed.
			mode = newMode & 3;
			setupEditorPane(editorPane);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Forwards the already masked mode field rather than newMode, so the displayer sees the same
	 * value as the pane.
	 */
	private void setCoreMode(int newMode) {
		switch (core) {
			case DISPLAYER_CORE:
				displayer.setMode(mode);
				break;
			default:
				break;
		}
	}

	public void setMode(int newMode) {
		internalSetMode(newMode);
		setCoreMode(newMode);
	}

	public void setCore(Object coreObject) {
		// A displayer core takes over: the pane follows its mode, the font cache is cleared, and
		// the setup button is hidden until setSettingsDialog shows it again. Any other object,
		// including null, means NO_CORE.
		if (coreObject instanceof HTMLDisplayInterface) {
			core = DISPLAYER_CORE;
			displayer = (HTMLDisplayInterface) coreObject;
			internalSetMode(displayer.getMode());
			lastFontSize = -1;
			setup.setVisible(false);
			reload();
		} else {
			core = NO_CORE;
		}
		objectName = core != NO_CORE ? coreObject.getClass().getSimpleName() : "";
		// Loads the delta stored for this core class; a value change triggers sizeStateChanged,
		// which saves it back and reloads.
		size.setValue(Database.getInstance().getSettings().get("HTMLFontSizeDelta:" + objectName, 0));
	}

	public Object getCore() {
		// Returns the internal core code (NO_CORE or DISPLAYER_CORE), boxed, not the core object.
		return core;
	}

	/**
	 * Height is two thirds of the usable screen, and width follows the paper aspect at full screen
	 * height, clamped to 850..screen width. For a 1920x1040 screen and 595x842 paper, 595*1040/842
	 * = 734, raised to 850, with a height of 693.
	 */
	public void scaleToHeight() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Paper paper = settings.getPageFormat().getPaper();
		Rectangle dim = env.getMaximumWindowBounds();
		setSize(new Dimension(Math.min(dim.width, Math.max(850, (int) (paper.getWidth() * dim.height / paper.getHeight()))), dim.height * 2 / 3));
	}

	public HTMLDisplayInterface getMegjelenito() {
		return displayer;
	}

	/**
	 * Records the unwrapped html in storedSource in both branches, then adds <html> tags only when
	 * asked.
	 */
	public String getInternalSource(String html, boolean wrapHTML) {
		if (wrapHTML) {
			storedSource = html;
			return "<html>" + html + "</html>";
		} else {
			storedSource = html;
			return html;
		}
	}

	public String getSource() {
		return storedSource;
	}

	/**
	 * Leaves the displayer at the requested font size after refreshing it; without a displayer
	 * core it returns an empty string.
	 */
	private String getSource(double fontSize) {
		switch (core) {
			case DISPLAYER_CORE:
				displayer.setFontSize(fontSize);
				displayer.refresh();
				return displayer.getSource();
		}
		return "";
	}

	private void updateSource() {
		// Factor 0.6 + delta/100 at scale 1, taken from the stored setting rather than the slider:
		// a delta of 10 gives 0.7.
		storedSource = getSource(0.6 + (double) Database.getInstance().getSettings().get("HTMLFontSizeDelta:" + objectName, 0) / 100);
	}

	/**
	 * Rendering of the on-screen pane is skipped when the computed size equals the last one, so
	 * repeated resizes at the same width do no work.
	 */
	private void updatePaneText(JEditorPane pane, double scale) {
		// Only editorPane updates lastFontSize, so rendering a print pane never disturbs the
		// on-screen cache, and print panes are always rendered.
		switch (core) {
			case DISPLAYER_CORE:
				// With scale 2 and slider -10 this gives 2 * 0.5 = 1.0; the slider range of
				// -30..30 spans factors 0.3 to 0.9.
				double fontSize = scale * (0.6 + (double) size.getValue() / 100);
				if (pane != editorPane || lastFontSize != fontSize) {
					if (pane == editorPane) {
						lastFontSize = fontSize;
					}
					displayer.setFontSize(fontSize);
					displayer.refresh();
					// The <html> wrapper is added only in SAVE_HTML mode, where the HTML kit
					// parses it; the caret reset scrolls back to the top.
					pane.setText(getInternalSource(displayer.getSource(), mode == SAVE_HTML));
					pane.setCaretPosition(0);
				}
				break;
			default:
				break;
		}
	}

	public void reload() {
		if (isVisible()) {
			Paper paper = settings.getPageFormat().getPaper();
			// Scale = (scroll pane width minus the editor's border insets) / paper width; nothing
			// renders while the panel is hidden, and setVisible alone does not render.
			updatePaneText(editorPane, (double) (scrollPane.getSize().width - editorPane.getInsets().left - editorPane.getInsets().right) / paper.getWidth());
		}
	}

	public void setPageSetupEnabled(boolean enabled) {
		pageSetup.setEnabled(enabled);
	}

	public DialogPanel getSettingsDialog() {
		return settingsDialog;
	}

	public void setSettingsDialog(DialogPanel settingsDialog) {
		this.settingsDialog = settingsDialog;
		// The setup button is visible only while a settings dialog is present.
		setup.setVisible(settingsDialog != null);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void saveAsHTML() {
		try {
			JFileChooser fc = new JFileChooserWithOverwriteApprove();
			fc.setPreferredSize(new Dimension(850, 500));
			fc.setApproveButtonToolTipText("Dokumentum mentése");
			fc.setDialogTitle("Dokumentum mentése");
			fc.setFileFilter(new HTMLFileFilter());
			fc.setFileView(new HTMLFileView());
			String dir = Database.getInstance().getSettings().get("lastHTMLSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
			fc.setCurrentDirectory(new File(dir));
			// Extension is txt in PRINT mode and html otherwise; the suggested name comes from
			// FileUtils.nextFileName in the last used or default directory.
			fc.setSelectedFile(new File(dir + "/" + FileUtils.nextFileName(dir, fileName == null ? "Nyomtatvány" : fileName, mode == PRINT ? "txt" : "html")));
			if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fc.getSelectedFile();
				String path = selectedFile.getPath();
				// A missing or different extension is appended, not replaced: "report" and
				// "report." become "report.html", while "report.txt" in SAVE_HTML mode becomes
				// "report.txt.html".
				if (!FileUtils.extractFileExtension(selectedFile.getName()).toLowerCase().equals(mode == PRINT ? "txt" : "html")) {
					if (!path.endsWith(".")) {
						path += ".";
					}
					path += mode == PRINT ? "txt" : "html";
				}
				FileOutputStream fo = new FileOutputStream(path);
				OutputStreamWriter out = new OutputStreamWriter(fo, "UTF-8");
				// Nothing has been rendered yet, so the source is produced at scale 1 from the
				// stored delta.
				if (storedSource == null) {
					updateSource();
				}
				if (mode == PRINT) {
					out.write(storedSource);
				} else {
					// HTML output is wrapped in a full page whose meta charset matches the UTF-8
					// writer.
					out.write("<html>");
					out.write("<head>");
					out.write("<meta http-equiv=\"Content-type\" content=\"text/html; charset=UTF-8\" />");
					out.write("</head>");
					out.write("<body>" + storedSource + "</body>");
					out.write("</html>");
				}
				// Close failures are ignored; the writer is closed first so its buffered text
				// reaches the stream.
				try {
					out.close();
				} catch (Exception ignored) {
				}
				try {
					fo.close();
				} catch (Exception ignored) {
				}
				// Notifies listeners with id SAVE_HTML and command "printHTML"; the directory is
				// remembered only after a successful save.
				actionListenerSet.fireActionPerformed(new ActionEvent(this, SAVE_HTML, "printHTML"));
				Database.getInstance().getSettings().set("lastHTMLSavePath", fc.getCurrentDirectory().getPath());
			}
		} catch (Exception ex) {
			// Any failure in choosing, writing or the listeners shows one generic error message
			// and logs the cause.
			Io.showErrorMessage("HTML dokumentum mentése", "Hiba történt a mentés során.");
			Log.error("Printing page.", ex);
		}
	}

	public void addAction(ObjectFileActionInterface action) {
		// The button only appears once initialize runs resetActionButtons.
		actions.add(action);
	}

	@Override
	public void initialize() {
		resetActionButtons();
	}

	@Override
	public void deinitialize() {
		settings.store();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		scrollPane = new JScrollPane();
		editorPane = new JEditorPane();
		menuPanel = new JPanel();
		pageSetup = new JButton();
		setup = new JButton();
		jSeparator1 = new JSeparator();
		sizeLabel = new JLabel();
		size = new JSlider();
		emptyPanel = new JPanel();
		footPanel = new GradientPanel(4);
		print = new JButton();
		saveAsHTML = new JButton();
		cancel = new JButton();

		setMaximumSize(new Dimension(1366, 850));
		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(1366, 850));
		setLayout(new BorderLayout());

		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		editorPane.setEditable(false);
		// Placeholder border; setPageBorder replaces it once the pane has a width.
		editorPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Panel.background"), 10), BorderFactory.createEtchedBorder()), BorderFactory.createLineBorder(Color.white, 10)));
		editorPane.setMinimumSize(new Dimension(640, 480));
		// Every resize recomputes the margin border and re-renders at the new scale.
		editorPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				editorPaneComponentResized(evt);
			}
		});
		scrollPane.setViewportView(editorPane);

		add(scrollPane, BorderLayout.CENTER);

		menuPanel.setMinimumSize(new Dimension(800, 50));
		menuPanel.setName(""); // NOI18N
		menuPanel.setPreferredSize(new Dimension(800, 50));
		menuPanel.setLayout(new GridBagLayout());

		pageSetup.setIcon(TangoIcon.get("actions/document-properties", 22));
		pageSetup.setText(bundle.getString("HTML_PAGE_PRINTER_PAGE_SETTINGS"));
		pageSetup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pageSetupActionPerformed(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		menuPanel.add(pageSetup, gridBagConstraints);

		setup.setIcon(TangoIcon.get("emblems/emblem-system", 22));
		setup.setText(bundle.getString("HTML_PAGE_PRINTER_SETTINGS"));
		setup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setupActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		menuPanel.add(setup, gridBagConstraints);
		// Hidden until setSettingsDialog supplies a dialog.
		setup.setVisible(false);

		jSeparator1.setOrientation(SwingConstants.VERTICAL);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 0, 5, 10);
		menuPanel.add(jSeparator1, gridBagConstraints);

		sizeLabel.setText(bundle.getString("HTML_PAGE_PRINTER_FONT_SIZE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		menuPanel.add(sizeLabel, gridBagConstraints);

		size.setMajorTickSpacing(10);
		size.setMaximum(30);
		size.setMinimum(-30);
		size.setValue(0);
		size.setMinimumSize(new Dimension(100, 29));
		size.setPreferredSize(new Dimension(100, 29));
		size.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				sizeStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		menuPanel.add(size, gridBagConstraints);

		// Empty filler with horizontal weight in the last grid column; it takes the spare width so
		// the controls stay packed to the left.
		javax.swing.GroupLayout emptyPanelLayout = new javax.swing.GroupLayout(emptyPanel);
		emptyPanel.setLayout(emptyPanelLayout);
		emptyPanelLayout.setHorizontalGroup(
				emptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 992, Short.MAX_VALUE)
		);
		emptyPanelLayout.setVerticalGroup(
				emptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 40, Short.MAX_VALUE)
		);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		menuPanel.add(emptyPanel, gridBagConstraints);

		add(menuPanel, BorderLayout.NORTH);

		footPanel.setMinimumSize(new Dimension(716, 50));
		footPanel.setLayout(new GridBagLayout());

		print.setIcon(TangoIcon.get("actions/print", 22));
		print.setText(bundle.getString("HTML_PAGE_PRINTER_PRINT"));
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				printActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		footPanel.add(print, gridBagConstraints);

		saveAsHTML.setIcon(TangoIcon.get("devices/media-floppy", 22));
		saveAsHTML.setText(bundle.getString("HTML_PAGE_PRINTER_SAVE"));
		saveAsHTML.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveAsHTMLActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		footPanel.add(saveAsHTML, gridBagConstraints);

		cancel.setIcon(OnebitIcon.get("onebit_33", 22));
		cancel.setText(bundle.getString("DIALOG_CANCEL"));
		cancel.setHorizontalTextPosition(SwingConstants.RIGHT);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		footPanel.add(cancel, gridBagConstraints);

		add(footPanel, BorderLayout.SOUTH);
	}// </editor-fold>//GEN-END:initComponents

	private void editorPaneComponentResized(ComponentEvent evt) {//GEN-FIRST:event_editorPaneComponentResized
		setPageBorder();
		reload();
	}//GEN-LAST:event_editorPaneComponentResized

	private void pageSetupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pageSetupActionPerformed
		// settings is final and initialized, so this branch always runs; "pageSetup" fires however
		// the dialog was closed.
		if (settings != null) {
			PrintSettingsDialog printDialog = new PrintSettingsDialog();
			printDialog.setSettings(settings);
			SuperDialog sd = new SuperDialog(printDialog);
			sd.showDialog();
			actionListenerSet.fireActionPerformed("pageSetup");
		}
	}//GEN-LAST:event_pageSetupActionPerformed

	private void setupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_setupActionPerformed
		try {
			if (settingsDialog != null) {
				// The settings dialog is initialized before showing, and only deinitialized and
				// re-rendered when the dialog returns true.
				if (settingsDialog instanceof Initializer) {
					((Initializer) settingsDialog).initialize();
				}
				SuperDialog sd = new SuperDialog(settingsDialog);
				if (sd.showDialog()) {
					if (settingsDialog instanceof Initializer) {
						((Initializer) settingsDialog).deinitialize();
					}
					reload();
				}
			}
		} catch (Exception ex) {
			Log.error("Setup page.", ex);
		}
	}//GEN-LAST:event_setupActionPerformed

	private void sizeStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sizeStateChanged
		// Saving and reloading wait until the drag ends, so intermediate slider positions cause no
		// work.
		if (!((JSlider)evt.getSource()).getValueIsAdjusting()) {
			Database.getInstance().getSettings().set("HTMLFontSizeDelta:" + objectName, size.getValue());
			reload();
		}
	}//GEN-LAST:event_sizeStateChanged

	private void printActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
		try {
			// A separate pane rendered at scale 1 keeps the on-screen pane and its cached font
			// size unchanged.
			JEditorPane printPane = new JEditorPane();
			setupEditorPane(printPane);
			updatePaneText(printPane, 1);
			PrinterJob printJob = PrinterJob.getPrinterJob();
			PrintService printerService = settings.getPrinterService();
			// Without a configured print service the job is silently skipped and the finally block
			// still closes the dialog.
			if (printerService != null) {
				printJob.setPrintService(printerService);
				printJob.setPrintable(printPane.getPrintable(null, null), settings.getPageFormat());
				if (printJob.printDialog()) {
					try {
						Thread printThread = new Thread() {
							@Override
							public void run() {
								try {
									ProgressInterface progress = StatusBar.getInstance().progress();
									progress.setIndeterminate(true);
									progress.setMessage(bundle.getString("HTML_PAGE_PRINT_IN_PROGRESS"));
									printJob.print();
									progress.clear();
								} catch (Exception pe) {
									Log.error("Printing.", pe);
								}
							}
						};
						printThread.start();
						// Fires right after the thread starts, before printing finishes or could
						// fail.
						actionListenerSet.fireActionPerformed(new ActionEvent(this, PRINT, "print"));
					} catch (Exception pe) {
						Log.error("Printing page.", pe);
					}
				}
			}
		} catch (Exception e) {
			Log.error("HTML page print.", e);
		} finally {
			// Runs on every path, including failure and a cancelled print dialog, so the hosting
			// dialog always closes as accepted.
			dialog.setOkPressed(true);
			dialog.setVisible(false);
		}
	}//GEN-LAST:event_printActionPerformed

	private void saveAsHTMLActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveAsHTMLActionPerformed
		saveAsHTML();
	}//GEN-LAST:event_saveAsHTMLActionPerformed

	private void cancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelActionPerformed
		// Closes the hosting dialog as not accepted.
		dialog.setOkPressed(false);
		dialog.setVisible(false);
	}//GEN-LAST:event_cancelActionPerformed


	// Variables declaration//GEN-BEGIN:variables
	private JButton cancel;
	/**
	 * Protected, unlike the other components, so subclasses can reach the preview pane.
	 */
	protected JEditorPane editorPane;
	private JPanel emptyPanel;
	private JPanel footPanel;
	private JSeparator jSeparator1;
	private JPanel menuPanel;
	private JButton pageSetup;
	private JButton print;
	private JButton saveAsHTML;
	private JScrollPane scrollPane;
	private JButton setup;
	private JSlider size;
	private JLabel sizeLabel;
	// End of variables declaration//GEN-END:variables

}
