/*
 * Shows a labelled combo box for choosing one of three localized actions for unpaid items, and
 * keeps the choice in settings as its index under the current key plus ".unpaid.action". Call
 * setKey before initialize, which loads the stored index into the combo box; deinitialize stores
 * the current selection back. The static helpers read and write the same setting without needing a
 * panel.
 */
package net.norvoto.ws.units;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class UnpayedActionSettings extends JPanel implements Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();
    public static final String QUESTION = bundle.getString("UNITS_QUESTION_BY_UNPAYED");
    public static final String SET_PAYED = bundle.getString("UNITS_SET_PAYED");
    public static final String NOTHING = bundle.getString("UNITS_NOTHING_BY_UNPAYED");
    
    /**
     * Order matters here: the stored value is the position in this array, so reordering it changes
     * what saved indexes mean.
     */
    private static final String[] ACTIONS = new String[] {
        QUESTION,
        SET_PAYED,
        NOTHING
    };
    
    public static String DEFAULT_KEY = "default";
    private String key = DEFAULT_KEY;
    
    private JComboBox action;
    private JLabel actionLabel;

    
    public UnpayedActionSettings() {
        initComponents();
        
        DefaultComboBoxModel m = new DefaultComboBoxModel<>(ACTIONS);
        action.setModel(m);
    }

    public void initialize() {
        
        action.setSelectedIndex(getDefaultActionId(key));
    }

    public void deinitialize() {
        
        Settings.getInstance().set(key + ".unpaid.action", action.getSelectedIndex());
    }

    public static int getDefaultActionId(String key) {
        
        // With nothing stored, the fallback 3 lies past the last index 2, so the clamp below turns
        // it into 2, the NOTHING entry; negative or too large stored values end up there too.
        int i = Settings.getInstance().get(key + ".unpaid.action", 3);
        
        if(i < 0 || i > ACTIONS.length-1) {
            
            i = ACTIONS.length-1;
        }
        
        return i;
    }

    public static String getDefaultAction(String key) {
        
        int i = Settings.getInstance().get(key + ".unpaid.action", 3);
        
        if(i < 0 || i > ACTIONS.length-1) {
            
            i = ACTIONS.length-1;
        }
        
        return ACTIONS[i];
    }

    public static void setDefaultOption(String key, String option) {
        
        // Matches by the localized text; an option that equals no entry stores nothing and the old
        // setting stays.
        for(int i=0; i<ACTIONS.length; ++i) {
            
            if(ACTIONS[i].equals(option)) {
                
                Settings.getInstance().set(key + ".unpaid.action", i);
            }
        }
    }

    public void setKey(String key) {
        
        this.key = key;
    }

    
    private void initComponents() {

        actionLabel = new JLabel();
        action = new JComboBox<>();

        setLayout(new BorderLayout());

        actionLabel.setText(bundle.getString("UNITS_BY_UNPAYED") + ":");
        actionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(actionLabel, BorderLayout.WEST);
        add(action, BorderLayout.CENTER);
    }                        

}
