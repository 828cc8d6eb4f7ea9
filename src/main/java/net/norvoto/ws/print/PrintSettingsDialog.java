/*
 * A page-setup panel that edits one shared PrintSettings object through six sub-controls and keeps
 * them consistent with each other. The constructor builds the layout and subscribes to the change
 * notifications of five of those controls. When one of them reports a change, actionPerformed
 * refreshes only the controls that depend on it, following the chain printer, printer type, paper
 * size and correction, orientation, margins. A printer or type change first reloads the paper-size
 * defaults for the current type. setSettings must run before any control fires, because the
 * handlers here and in the choosers read and write the settings object.
 */
package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.dialog.DialogPanel;

public class PrintSettingsDialog extends DialogPanel implements ActionListener {
    
    /**
     * Shared by all instances and used for every title and label, so the texts follow the bundle's
     * locale.
     */
    private static final ResourceBundle bundle = PrintBundle.getResource();
    /**
     * The single settings object that every sub-control also holds. It stays null until
     * setSettings, and all edits made in the dialog land in it.
     */
    private PrintSettings settings;
    private JLabel correctionLabel;
    private PageMarginSettingsPanel pageMarginSettings;
    private PaperOrientationSettingsPanel paperOrientationSettings;
    private PaperSizeSettingsPanel paperSize;
    private PaperSizeCorrectionChooser paperSizeCorrection;
    private JLabel paperSizeLabel;
    private JPanel paperSizeSettings;
    private PrinterChooser printerChooser;
    private JLabel printerLabel;
    private JPanel printerSettingsPanel;
    private PrinterTypeChooser printerType;
    private JLabel printerTypeLabel;
    private JButton reset;
    
    /**
     * The margin panel is not subscribed because nothing depends on it; it only receives
     * refreshes.
     */
    public PrintSettingsDialog() {
        initComponents();
        // The subscriptions must follow initComponents, because the chooser fields are null until
        // it creates them.
        printerChooser.getActionListenerSet().addActionListener(this);
        printerType.getActionListenerSet().addActionListener(this);
        paperSize.getActionListenerSet().addActionListener(this);
        paperSizeCorrection.getActionListenerSet().addActionListener(this);
        paperOrientationSettings.getActionListenerSet().addActionListener(this);
    }
    
    /**
     * The same instance goes to all six controls. Each of them then shows and edits that object
     * rather than a copy of it.
     */
    public void setSettings(PrintSettings s) {
        this.settings = s;
        printerChooser.setSettings(s);
        printerType.setSettings(s);
        paperSize.setSettings(s);
        paperSizeCorrection.setSettings(s);
        paperOrientationSettings.setSettings(s);
        pageMarginSettings.setSettings(s);
    }

    public String getTitle() {
        return bundle.getString("PAGE_SETUP");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/format-justify-fill.png", 32);
    }

    /**
     * The source is compared by identity with each control. An event from any other source does
     * nothing, and each branch refreshes only the controls downstream of the one that changed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == printerChooser) {
            // The type chooser is refreshed before setDefaults. When no type is stored, it guesses
            // one from the newly chosen printer. Its combo action then writes that type into
            // settings, so setDefaults sees it. Its outward notifications are muted during
            // refresh, so this does not re-enter actionPerformed.
            printerType.refresh();
            setDefaults();
            paperSize.refresh();
            paperSizeCorrection.refresh();
            paperOrientationSettings.refresh();
            pageMarginSettings.refresh();
        } else if (e.getSource() == printerType) {
            // The type chooser has already stored the new type in settings before firing, so
            // setDefaults loads the defaults for the type just picked.
            setDefaults();
            paperSize.refresh();
            paperSizeCorrection.refresh();
            paperOrientationSettings.refresh();
            pageMarginSettings.refresh();
        } else
            if (e.getSource() == paperSize || e.getSource() == paperSizeCorrection) {
                // Orientation and margins are refreshed in this order because orientation also
                // feeds the margin panel.
                paperOrientationSettings.refresh();
                pageMarginSettings.refresh();
            } else if (e.getSource() == paperOrientationSettings) {
                pageMarginSettings.refresh();
            }
    }

    /**
     * Replaces the paper-size settings with the defaults for the current type. When the type is
     * null, neither branch matches and the settings stay as they were.
     */
    private void setDefaults() {
        if (settings.getType() == PrinterType.NORMAL) {
            settings.setNormalPaperSizeSettings();
        } else if (settings.getType() == PrinterType.LABEL) {
            settings.setLabelPaperSizeSettings();
        }
    }

    private void initComponents()
    {
        GridBagConstraints gridBagConstraints;

        paperOrientationSettings = new PaperOrientationSettingsPanel();
        pageMarginSettings = new PageMarginSettingsPanel();
        reset = new javax.swing.JButton();
        printerSettingsPanel = new javax.swing.JPanel();
        printerLabel = new javax.swing.JLabel();
        printerChooser = new PrinterChooser();
        printerTypeLabel = new javax.swing.JLabel();
        printerType = new PrinterTypeChooser();
        paperSizeSettings = new javax.swing.JPanel();
        paperSizeLabel = new javax.swing.JLabel();
        correctionLabel = new javax.swing.JLabel();
        paperSizeCorrection = new PaperSizeCorrectionChooser();
        paperSize = new PaperSizeSettingsPanel();

        // Minimum and preferred size are both fixed at 500 by 470, so the dialog opens at that
        // size and cannot shrink below it.
        setMinimumSize(new java.awt.Dimension(500, 470));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(500, 470));
        setLayout(new java.awt.GridBagLayout());

        // Orientation and margins share grid row 2, each with weightx 0.5, so they split the width
        // evenly.
        paperOrientationSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ORIENTATION")));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(paperOrientationSettings, gridBagConstraints);

        pageMarginSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("MARGINS")));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(pageMarginSettings, gridBagConstraints);

        reset.setIcon(TangoIcon.get("actions/go-jump", 16));
        reset.setText(bundle.getString("RESET_DEFAULT_SETTINGS"));
        reset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetActionPerformed(evt);
            }
        });
        // The reset button sits below both panels on row 3 and spans both columns.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(reset, gridBagConstraints);

        printerSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DEVICE")));
        printerSettingsPanel.setLayout(new java.awt.GridBagLayout());

        printerLabel.setText(bundle.getString("PRINTER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        printerSettingsPanel.add(printerLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        printerSettingsPanel.add(printerChooser, gridBagConstraints);

        printerTypeLabel.setText(bundle.getString("PRINTER_TYPE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        printerSettingsPanel.add(printerTypeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        printerSettingsPanel.add(printerType, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(printerSettingsPanel, gridBagConstraints);

        paperSizeSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("MEDIUM")));
        paperSizeSettings.setLayout(new java.awt.GridBagLayout());

        paperSizeLabel.setText(bundle.getString("SIZE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        paperSizeSettings.add(paperSizeLabel, gridBagConstraints);

        correctionLabel.setText(bundle.getString("CORRECTION") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        paperSizeSettings.add(correctionLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        paperSizeSettings.add(paperSizeCorrection, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        paperSizeSettings.add(paperSize, gridBagConstraints);

        // The medium panel sits on row 1 and spans both columns.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(paperSizeSettings, gridBagConstraints);
    }

    /**
     * Only the four page-level controls are refreshed here; the printer and type choosers are left
     * as shown. Calling them directly means no change event is passed along the chain. settings
     * must already be set.
     */
    private void resetActionPerformed(java.awt.event.ActionEvent evt){
      settings.resetPageSettings();
      paperSize.refresh();
      paperSizeCorrection.refresh();
      paperOrientationSettings.refresh();
      pageMarginSettings.refresh();
    }
}
