package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.lpdf.PDFGraphicsRenderingHints;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Print preview of a PDF printout: the toolbar (font, page setup, customization, copies,
 * signatures), the pages one at a time, and buttons to print, to save as PDF, for the file actions
 * (e-mail, attach) and to close. Fires "print" after printing (or, with print execution switched
 * off, instead of it), "save" after saving and "setup"/"pageSetup" when the settings changed.
 */
public class PDFPagePrinter extends DialogPanel implements Initializer, ActionListener {

    private static final long serialVersionUID = 1L;

    private final PDFPagePrinterToolBar toolBar = new PDFPagePrinterToolBar();
    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private final Set<ObjectFileActionInterface> actions = new LinkedHashSet<>();
    private final JPanel center = new JPanel(new BorderLayout());
    private final JPanel footPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final PagePanel pagePanel = new PagePanel();
    private final JLabel pageLabel = new JLabel();
    private final JButton previous = new JButton(TangoIcon.get("actions/go-previous", 22));
    private final JButton next = new JButton(TangoIcon.get("actions/go-next", 22));
    private final JButton print = new JButton(PrintBundle.getString("PDF_PAGE_PRINTER_PRINT"), TangoIcon.get("actions/document-print", 22));
    private final JButton save = new JButton(PrintBundle.getString("PDF_PAGE_PRINTER_SAVE"), TangoIcon.get("devices/media-floppy", 22));
    private final JButton cancel = new JButton(PrintBundle.getString("DIALOG_CANCEL"), TangoIcon.get("actions/process-stop", 22));
    private PrintInterface printer;
    private PrintSettings settings;
    private int pageIndex;
    private boolean resetEveryCopy;
    private boolean printExecutionEnabled = true;

    public PDFPagePrinter() {
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(pagePanel);
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        center.add(scroll, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);
        previous.addActionListener(e -> showPage(pageIndex - 1));
        next.addActionListener(e -> showPage(pageIndex + 1));
        print.addActionListener(e -> printPressed());
        save.addActionListener(e -> saveAsPDF());
        cancel.addActionListener(e -> {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        });
        footPanel.add(previous);
        footPanel.add(pageLabel);
        footPanel.add(next);
        footPanel.add(print);
        footPanel.add(save);
        footPanel.add(cancel);
        add(footPanel, BorderLayout.SOUTH);
        toolBar.getActionListenerSet().addActionListener(this);
        setPreferredSize(new Dimension(900, 800));
    }

    @Override
    public String getTitle() {
        return printer == null ? PrintBundle.getString("PDF_PAGE_PRINTER_PRINT") : printer.getTitle();
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/document-print", 32);
    }

    /**
     * Shows the printout with the print settings stored under its key; the customization button
     * opens a new instance of its settings dialog class.
     */
    public void setPrinter(PrintInterface printer) {
        PrintoutSettingsDialog d = null;
        if (printer.getSettingsDialogClass() != null) {
            try {
                d = printer.getSettingsDialogClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.error("Create printout settings dialog.", e);
            }
        }
        setPrinter(printer, d);
    }

    /**
     * Shows the printout with the print settings stored under its key; the customization button
     * opens the given settings dialog.
     */
    public void setPrinter(PrintInterface printer, PrintoutSettingsDialog settingsDialog) {
        this.printer = printer;
        this.settings = new PrintSettings(printer.getKey());
        settings.load();
        toolBar.setSettings(settings);
        toolBar.setSignComponents(printer.getSignatureComponents());
        toolBar.setSettingsDialog(settingsDialog);
        Integer copies = printer.getDefaultCopies();
        if (copies != null) {
            setCopies(copies);
        }
        applySettings();
    }

    public PrintInterface getPrinter() {
        return printer;
    }

    public PrintSettings getSettings() {
        return settings;
    }

    /**
     * Gives the printout the font of the settings and builds it again for the page format.
     */
    private void applySettings() {
        printer.setFontName(settings.getFont().getName());
        printer.setFontSize(settings.getFont().getSize());
        printer.resetPage(settings.getPageFormat());
        reset();
    }

    /**
     * Builds the printout again and shows it from the first page.
     */
    public void reset() {
        pageIndex = 0;
        pagePanel.rebuild = true;
        showPage(0);
    }

    private int pageCount() {
        Graphics2D g = ImageGraphics.getGraphics();
        PDFGraphicsRenderingHints.set(g);
        return Math.max(1, printer.getPageCount(g, settings.getPageFormat()));
    }

    private void showPage(int index) {
        if (printer == null) {
            return;
        }
        int count = pageCount();
        pageIndex = Math.max(0, Math.min(index, count - 1));
        pageLabel.setText((pageIndex + 1) + " / " + count);
        previous.setEnabled(pageIndex > 0);
        next.setEnabled(pageIndex < count - 1);
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String c = e.getActionCommand();
        if ("changeFont".equals(c) || "changeFontSize".equals(c) || "setup".equals(c) || "pageSetup".equals(c)) {
            if ("setup".equals(c)) {
                printer.setupChanged();
            } else {
                // the page setup and the font hold for the next printouts of this kind too
                settings.store();
            }
            applySettings();
            actionListenerSet.fireActionPerformed(c);
        } else if ("signChanged".equals(c)) {
            printer.resetPage(settings.getPageFormat());
            reset();
        }
    }

    private void printPressed() {
        boolean done = true;
        if (printExecutionEnabled) {
            done = print();
            printer.printOrSavePerformed(done);
        }
        if (done) {
            actionListenerSet.fireActionPerformed("print");
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }

    /**
     * Prints the printout with the settings (printer, paper, copies) on the printer chosen in the
     * settings.
     *
     * @return true when it was sent to the printer
     */
    public boolean print() {
        settings.store();
        return PDFPrintUtils.printSingle(printer, null, resetEveryCopy);
    }

    /**
     * The printout as a PDF document.
     */
    public byte[] createPDF() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFStreamPrinter.createStreamPrinter(printer, settings.getPageFormat()).print(out);
        return out.toByteArray();
    }

    /**
     * Writes the printout as PDF into the file.
     */
    public void savePDF(File file) throws java.io.IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            PDFStreamPrinter.createStreamPrinter(printer, settings.getPageFormat()).print(out);
        }
    }

    private void saveAsPDF() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(PrintBundle.getString("PDF_PAGE_PRINTER_SAVE"));
        fc.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        String dir = Database.getInstance().getSettings().get("lastPDFSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
        fc.setCurrentDirectory(new File(dir));
        fc.setSelectedFile(new File(dir, printer.getName() + ".pdf"));
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = fc.getSelectedFile();
        if (!f.getName().toLowerCase().endsWith(".pdf")) {
            f = new File(f.getPath() + ".pdf");
        }
        try {
            savePDF(f);
            Database.getInstance().getSettings().set("lastPDFSavePath", f.getParent());
            printer.printOrSavePerformed(true);
            actionListenerSet.fireActionPerformed("save");
        } catch (Exception ex) {
            printer.printOrSavePerformed(false);
            Log.error("Save PDF.", ex);
        }
    }

    public void addAction(ObjectFileActionInterface action) {
        actions.add(action);
    }

    /**
     * Puts a button among the buttons at the bottom, at the given position.
     */
    public void addButton(JButton button, int index) {
        footPanel.add(button, Math.min(index + 3, footPanel.getComponentCount()));
        footPanel.revalidate();
    }

    /**
     * Puts a panel beside the preview (position as in BorderLayout).
     */
    public void addSidePane(Component c, String position) {
        center.add(c, position);
        center.revalidate();
    }

    public PDFPagePrinterToolBar getToolBar() {
        return toolBar;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void setCopies(int copies) {
        toolBar.setCopies(copies);
        if (settings != null) {
            settings.setCopies(copies);
        }
    }

    public int getCopies() {
        return settings.getCopies();
    }

    public void setCopiesEnabled(boolean b) {
        toolBar.setCopiesEnabled(b);
    }

    public void setSaveEnabled(boolean b) {
        save.setVisible(b);
    }

    public void setPrintButtonText(String text) {
        print.setText(text);
    }

    /**
     * With print execution switched off the print button only fires "print" and closes; the
     * listener prints.
     */
    public void setPrintExecutionEnabled(boolean b) {
        printExecutionEnabled = b;
    }

    public void setResetEveryCopy(boolean resetEveryCopy) {
        this.resetEveryCopy = resetEveryCopy;
    }

    @Override
    public void initialize() {
        int index = 3;
        for (ObjectFileActionInterface action : actions) {
            Component c = action.getComponent(printer.getObject() == null ? null : printer.getObject().getClass(), e -> runAction(action));
            footPanel.add(c, Math.min(index++, footPanel.getComponentCount()));
        }
        footPanel.revalidate();
    }

    private void runAction(ObjectFileActionInterface action) {
        try {
            File f = PDFPrintUtils.saveAsFile(printer);
            action.action(printer.getObject(), printer.getName(), "pdf", f);
        } catch (Exception ex) {
            Log.error("PDF action.", ex);
        }
    }

    @Override
    public void deinitialize() {
        if (settings != null) {
            settings.store();
        }
    }

    /**
     * Paints the current page on a sheet as wide as the view.
     */
    private class PagePanel extends JPanel {

        private static final long serialVersionUID = 1L;
        boolean rebuild;

        PagePanel() {
            setBackground(Color.gray);
        }

        private double scale() {
            PageFormat pf = settings.getPageFormat();
            return Math.max(0.2, (getParent() == null ? 800 : getParent().getWidth() - 40) / pf.getWidth());
        }

        @Override
        public Dimension getPreferredSize() {
            if (printer == null || settings == null) {
                return new Dimension(600, 800);
            }
            PageFormat pf = settings.getPageFormat();
            double s = scale();
            return new Dimension((int) (pf.getWidth() * s) + 40, (int) (pf.getHeight() * s) + 40);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (printer == null || settings == null) {
                return;
            }
            PageFormat pf = settings.getPageFormat();
            double s = scale();
            int w = (int) (pf.getWidth() * s);
            int h = (int) (pf.getHeight() * s);
            int x = Math.max(20, (getWidth() - w) / 2);
            g.setColor(Color.darkGray);
            g.fillRect(x + 4, 24, w, h);
            g.setColor(Color.white);
            g.fillRect(x, 20, w, h);
            Graphics2D g2 = (Graphics2D) g.create();
            PDFGraphicsRenderingHints.set(g2);
            g2.translate(x, 20);
            g2.scale(s, s);
            g2.setColor(Color.black);
            try {
                if (rebuild) {
                    rebuild = false;
                    printer.reset(g2, pf);
                }
                printer.constructPage(g2, pf, pageIndex, 0);
            } catch (Exception ex) {
                Log.error("Print preview.", ex);
            }
            g2.dispose();
        }
    }
}
