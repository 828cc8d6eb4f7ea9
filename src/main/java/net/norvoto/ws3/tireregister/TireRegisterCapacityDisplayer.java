/*
 * Shows how many tires are stored in the hotel and, when a capacity setting is positive, the free
 * space and a progress bar of how full the hotel is. The constructor only builds the layout with
 * sample numbers, so update() must be called to show real figures. Each update() call reads the
 * capacity setting, sums tire quantities in the database, then sets texts, colours and visibility.
 * Any failure hides every figure instead of leaving stale ones.
 */
package net.norvoto.ws3.tireregister;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

public class TireRegisterCapacityDisplayer extends JPanel {

	// Variables declaration - do not modify                     
    private JLabel free;
    private JLabel freeLabel;
    private JLabel in;
    private JLabel inLabel;
    /**
     * Sits alone on a second row below the four labels and shows percent of capacity used.
     */
    private JProgressBar progress;
    // End of variables declaration 
	
    public TireRegisterCapacityDisplayer() {
		initComponents();
	}
	
	/**
	 * Can be called repeatedly: each branch sets visibility, colour and font explicitly, so
	 * leftovers from an earlier call are overwritten.
	 */
	public void update(){
		try {
			// A capacity of 0 or less means no limit is set, so only the in-hotel count is shown.
			int capacity = Database.getInstance().getSettings().get("tireHotel.capacity", 0);
			// Sums quantities, not rows, of tires in the hotel; an empty table gives SQL NULL,
			// read as 0.
			int used = (Integer) Database.getInstance().queryWithRetry("Update tire capacity", ()->{
				// Try-with-resources closes the statement and result set before the value is
				// handed back to queryWithRetry.
				try (Statement st = Database.getInstance().createStatement();
					ResultSet rs = st.executeQuery(
							"SELECT SUM(QUANTITY) FROM TIRE WHERE STATE = "+TireState.IN_HOTEL.getId());
				) {
					if(rs.next()){
						return rs.getInt(1);
					}
				}
				// Reached only if the query returns no row at all.
				return 0;
			});
			in.setText(String.valueOf(used));
			if(capacity > 0){
				progress.setVisible(true);
				freeLabel.setVisible(true);
				free.setVisible(true);
				// Zero or negative free space is highlighted bold red.
				if(capacity - used <= 0){
					free.setForeground(Color.red);
					free.setFont(free.getFont().deriveFont(Font.BOLD));
					// Derived from free's font so the label and its number share the same weight.
					freeLabel.setFont(free.getFont().deriveFont(Font.BOLD));
				} else {
					// Resets to the in-count's colour so red from an earlier full-capacity call
					// does not stay.
					free.setForeground(in.getForeground());
					free.setFont(free.getFont().deriveFont(Font.PLAIN));
					freeLabel.setFont(free.getFont().deriveFont(Font.PLAIN));
				}
				free.setText(String.valueOf(capacity - used));
				// Integer percentage, e.g. 45 used of 60 gives 75; above capacity it exceeds 100
				// and the bar clamps it.
				progress.setValue(used * 100 / capacity);
			} else {
				free.setVisible(false);
				progress.setVisible(false);
				freeLabel.setVisible(false);
			}
			// Shown again here because an earlier failed call may have hidden them.
			in.setVisible(true);	
			inLabel.setVisible(true);	
		} catch(Exception e){
			Log.error("Calculate free space.", e);
			// Hiding everything leaves the panel blank rather than showing numbers from a previous
			// successful call.
			progress.setVisible(false);
			freeLabel.setVisible(false);
			free.setVisible(false);
			in.setVisible(false);
			inLabel.setVisible(false);
		}
	}
	
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        inLabel = new JLabel();
        in = new JLabel();
        freeLabel = new JLabel();
        free = new JLabel();
        progress = new JProgressBar();

        setLayout(new GridBagLayout());

		// Label texts come from the localised bundle, with a colon appended.
		ResourceBundle bundle = TireRegisterBundle.getResource();
		
        inLabel.setText(bundle.getString("TIRE_REGISTER_IN_HOTEL")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(inLabel, gridBagConstraints);

        // Placeholder text, replaced on the first update.
        in.setText("100");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(in, gridBagConstraints);

        freeLabel.setText(bundle.getString("TIRE_REGISTER_EMPTY_SPACE")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 6);
        add(freeLabel, gridBagConstraints);

        // Sample value too, overwritten or hidden by update().
        free.setText("50");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weighty = 0.5;
        add(free, gridBagConstraints);

        progress.setFont(new Font("DejaVu Sans", Font.PLAIN, 10));
        // Paints the bar's percentage as text on the bar.
        progress.setStringPainted(true);
        gridBagConstraints = new GridBagConstraints();
        // Row 1, spanning the four cells that the labels fill left to right in row 0.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.5;
        add(progress, gridBagConstraints);
    }                   
}
