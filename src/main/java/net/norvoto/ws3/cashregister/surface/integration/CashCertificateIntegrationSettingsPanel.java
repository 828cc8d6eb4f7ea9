/*
 * Builds a settings page with one row per registered integration: a label with the integration's
 * specificName and a CashTitleDescriptionChooser limited to the title type of its certificate
 * type. The list of integrations is copied at construction, but its elements are the shared
 * integration objects. initialize copies each titleDescription into its chooser, and deinitialize
 * copies the chooser texts back and persists them through CashCertificateIntegrationLogic.store.
 * The choosers are later found by their position in the panel, so the constructor's add order and
 * the index arithmetic must stay in step.
 */
package net.norvoto.ws3.cashregister.surface.integration;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.system.Initializer;

/**
 * Settings panel to set descriptions for titles of integration automatically created titles.
 */
public class CashCertificateIntegrationSettingsPanel extends JPanel implements Initializer {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////

    private final List<CashCertificateIntegration> integrations = CashCertificateIntegrationLogic.getIntegrations();
    
    ////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor.
     */
    public CashCertificateIntegrationSettingsPanel() {
        // Must run first because it creates panel and scrollPane, which the following lines use.
        initComponents();
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        
        // Add a label and a chooser for each integration
        int i = 0;
        // Each pass adds exactly two components, label then chooser, so the chooser of integration
        // i sits at index 2*i+1; for example the third integration (i = 2) has its label at 4 and
        // its chooser at 5.
        for (CashCertificateIntegration integarationData : integrations) {
            JLabel label = new JLabel(integarationData.specificName + ":");
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.insets = new Insets(10, 10, 0, 5);
            panel.add(label, gridBagConstraints);
            
            CashTitleDescriptionChooser descriptionChooser = new CashTitleDescriptionChooser();
            descriptionChooser.setTitleType(integarationData.type.getTitleType());
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(10, 10, 0, 0);
            gridBagConstraints.weightx = 0.5;
            panel.add(descriptionChooser, gridBagConstraints);
            
            ++i;
        }
        
        // Add glue
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The glue row sits just below the last integration row and spans both columns; its
        // weighty takes the spare height so the rows stay at the top.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = i;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        panel.add(new JLabel(), gridBagConstraints);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Initializable
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void initialize() {
        for (int i=0; i<integrations.size(); ++i) {
            // Relies on the 2*i+1 layout from the constructor; the integrations list is fixed at
            // construction, so the indexes still match.
            CashTitleDescriptionChooser chooser = (CashTitleDescriptionChooser) panel.getComponent(2 * i + 1);
            chooser.setTitleDescription(integrations.get(i).titleDescription);
        }
    }
    
    @Override
    public void deinitialize() {
        for (int i=0; i<integrations.size(); ++i) {
            CashTitleDescriptionChooser chooser = (CashTitleDescriptionChooser) panel.getComponent(2 * i + 1);
            // Writes into the shared integration objects, which is how the edited texts reach
            // store(), since store() iterates the registry's own list.
            integrations.get(i).titleDescription = chooser.getTitleDescription();
        }
        
        // Persists each description under a settings key built from the table name and the type
        // id.
        CashCertificateIntegrationLogic.store();
    }
        
    ////////////////////////////////////////////////////////////////////////////
    // Generated layout
    ////////////////////////////////////////////////////////////////////////////
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new JScrollPane();
        panel = new JPanel();

        setLayout(new BorderLayout());

        scrollPane.setBorder(null);

        panel.setLayout(new GridBagLayout());
        scrollPane.setViewportView(panel);

        add(scrollPane, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    private JScrollPane scrollPane;
    private JPanel panel;
    // End of variables declaration//GEN-END:variables
}
