/*
 * Edits one city record (postcode, name and, in some locales, a state) inside a dialog panel.
 * Callers load a record with setCity or the single setters and read the values back through the
 * getters once the dialog closes. The inherited dialog calls action for OK or cancel: OK is
 * refused while the name is blank, and cancelling a record whose id is null goes through
 * CancelCheck first. The key handler repeats this flow from the keyboard: Enter on the name runs
 * the same validation, while Escape closes the dialog without calling action.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.CityInterface;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;

public final class CityEditorDialog extends DialogPanel implements CityInterface, KeyListener {

	final private static ResourceBundle bundle = CustomerBundle.getResource();
	/**
	 * A null id is the only case in which cancelling from action consults CancelCheck; setCity
	 * copies the id from the loaded record.
	 */
	private Integer id;

	private JTextField cityName;
	private JLabel label;
	private JLabel message;
	private JLabel nameLabel;
	private JTextField postcode;
	private JLabel postcodeLabel;
	private JTextField state;
	private JLabel stateLabel;

	public CityEditorDialog() {
		initComponents();

		// HU and the GB group hide the state row and shrink the panel to 170 pixels high, while
		// US, CA, AU and IN show it at 200; any other locale keeps the initComponents defaults of
		// 200 pixels with the state field visible.
		if (Language.HU.equals(Language.getDefaultLocale())) {
			setMinimumSize(new Dimension(350, 170));
			setPreferredSize(new Dimension(350, 170));

			stateLabel.setVisible(false);
			state.setVisible(false);
		}
		else

		if (Language.US.equals(Language.getDefaultLocale())
			||
			Language.CA.equals(Language.getDefaultLocale())
			||
			Language.AU.equals(Language.getDefaultLocale())
			||
			Language.IN.equals(Language.getDefaultLocale()))
		{
			setMinimumSize(new Dimension(350, 200));
			setPreferredSize(new Dimension(350, 200));

			stateLabel.setVisible(true);
			state.setVisible(true);
		}
		else

		if (Language.GB.equals(Language.getDefaultLocale())
			||
			Language.SR.equals(Language.getDefaultLocale())
			||
			Language.ZA.equals(Language.getDefaultLocale())
			||
			Language.AE.equals(Language.getDefaultLocale())
			||
			Language.IE.equals(Language.getDefaultLocale()))
		{
			setMinimumSize(new Dimension(350, 170));
			setPreferredSize(new Dimension(350, 170));

			stateLabel.setVisible(false);
			state.setVisible(false);
		}

		// The length-limited documents are installed before any setter runs, so text loaded later
		// through setCity is held to City's limits as well; the state field keeps its default
		// document.
		cityName.setDocument(new LimitedPlainDocument(City.NAME_LENGTH));
		postcode.setDocument(new LimitedPlainDocument(City.POST_CODE_LENGTH));

		// Only postcode and name get the key listener, so Enter and Escape typed in the state
		// field do nothing here.
		cityName.addKeyListener(this);
		postcode.addKeyListener(this);
	}

	@Override
	public String getTitle() {
		return bundle.getString("CUSTOMER_CITY_EDITOR_TITLE");
	}

	@Override
	public Icon getLogo() {
		return OnebitIcon.get("onebit_01", 48);
	}

	@Override
	public boolean action(boolean okPressed) {
		message.setText("");

		if (okPressed) {
			if (cityName.getText().trim().isEmpty()) {
				message.setText(bundle.getString("CUSTOMER_CITY_EDITOR_NO_NAME"));
				cityName.requestFocusInWindow();
				return false;
			}

			return true;
		}
		else
		if (id == null && !CancelCheck.check()) {
			return false;
		}

		return true;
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
	public String getPostcode() {
		// A postcode of "   " comes back as null, while " 1234" comes back untrimmed as " 1234".
		return postcode.getText().trim().isEmpty() ? null : postcode.getText();
	}

	@Override
	public void setPostcode(String code) {
		// Null is turned into an empty string so the field always holds text.
		postcode.setText(code == null?"":code);
	}

	@Override
	public String getCityName() {
		// Returned untrimmed; action only checks that the trimmed text is not empty.
		return cityName.getText();
	}

	@Override
	public void setCityName(String name) {
		cityName.setText(name == null?"":name);
	}

	/**
	 * A null record leaves both the fields and the id unchanged.
	 */
	public void setCity(CityInterface c) {
		if (c != null) {
			setId(c.getId());
			setPostcode(c.getPostcode());
			setState(c.getState());
			setCityName(c.getCityName());
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Escape marks the result as not OK and hides the dialog directly, so neither action nor
		// CancelCheck runs on this path.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.setOkPressed(false);
			dialog.setVisible(false);
		}
		else
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter on the postcode only moves focus to the name. Enter on the name closes the
			// dialog as OK only if action(true) passes; otherwise the error stays on screen and
			// the dialog remains open.
			if (e.getSource() == postcode) {
				cityName.requestFocusInWindow();
			}
			else
			if (e.getSource() == cityName && action(true)) {
				dialog.setOkPressed(true);
				dialog.setVisible(false);
			}
		}
	}

	@Override
	public String getState() {
		// Unlike getPostcode, blank text is returned as an empty string, not null, even while the
		// field is hidden.
		return state.getText();
	}

	@Override
	public void setState(String state) {
		this.state.setText(state == null?"":state);
	}

	/**
	 * The grid is built as row 0 for the heading across both columns, row 1 for the name, row 2
	 * for the state, row 3 for the postcode and row 4 for the red error line; the constructor may
	 * change the size set here.
	 */
	private void initComponents() {

		label = new JLabel();
		postcodeLabel = new JLabel();
		nameLabel = new JLabel();
		postcode = new JTextField();
		cityName = new JTextField();
		message = new JLabel();
		stateLabel = new JLabel();
		state = new JTextField();

		setMinimumSize(new java.awt.Dimension(350, 200));
		setPreferredSize(new java.awt.Dimension(350, 200));
		addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new java.awt.GridBagLayout());

		label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16));
		label.setText(bundle.getString("CUSTOMER_EDITOR_LABEL"));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
		add(label, gridBagConstraints);

		postcodeLabel.setText(bundle.getString("CUSTOMER_EDITOR_ZIP"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
		add(postcodeLabel, gridBagConstraints);

		nameLabel.setText(bundle.getString("CUSTOMER_EDITOR_NAME"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
		add(nameLabel, gridBagConstraints);

		postcode.setMinimumSize(new java.awt.Dimension(100, 27));
		postcode.setPreferredSize(new java.awt.Dimension(100, 27));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(postcode, gridBagConstraints);

		cityName.setMinimumSize(new java.awt.Dimension(250, 27));
		cityName.setPreferredSize(new java.awt.Dimension(250, 27));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(cityName, gridBagConstraints);

		message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
		message.setForeground(Color.red);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(message, gridBagConstraints);

		stateLabel.setText(bundle.getString("CUSTOMER_EDITOR_STATE"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
		add(stateLabel, gridBagConstraints);

		state.setMinimumSize(new java.awt.Dimension(100, 27));
		state.setPreferredSize(new java.awt.Dimension(100, 27));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(state, gridBagConstraints);

	}

	/**
	 * Forwarding focus makes the postcode the first field to type into, and Enter there then leads
	 * on to the name.
	 */
	private void formFocusGained(java.awt.event.FocusEvent evt) {

		postcode.requestFocusInWindow();

	}
}
