/*
 * Panel of nine text fields for the parts of an address: postcode, city and street on the first
 * row, and space type, house, building, staircase, floor and door on the second. Each field gets a
 * short label passed to setTextWhenNotFocused and a fuller label as its tooltip, both taken from
 * UnitsBundle. The setters and getters pass text straight to and from the matching field, so the
 * panel keeps no state of its own and does no validation. Focus requests go to the postcode field.
 */
package net.norvoto.ws.units;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.swings.TextFieldWithWatermark;

public class DetailedAddressEditor extends JPanel {
	private TextFieldWithWatermark building;
	private TextFieldWithWatermark city;
	private TextFieldWithWatermark door;
	private JLabel filler;
	private TextFieldWithWatermark floor;
	private TextFieldWithWatermark house;
	private TextFieldWithWatermark postcode;
	private TextFieldWithWatermark spaceType;
	private TextFieldWithWatermark staircase;
	private TextFieldWithWatermark street;

	public DetailedAddressEditor() {
		initComponents();
		// Postcode, space type, house and staircase use a shorter bundle string here than in their
		// tooltips; the other five use one string for both.
		postcode.setTextWhenNotFocused(UnitsBundle.getString("UNITS_POSTCODE_SHORT"));
		city.setTextWhenNotFocused(UnitsBundle.getString("UNITS_CITY"));
		street.setTextWhenNotFocused(UnitsBundle.getString("UNITS_STREET_OR_ADDRESS"));
		spaceType.setTextWhenNotFocused(UnitsBundle.getString("UNITS_SPACE_TYPE_SHORT"));
		house.setTextWhenNotFocused(UnitsBundle.getString("UNITS_HOUSE_SHORT"));
		building.setTextWhenNotFocused(UnitsBundle.getString("UNITS_BUILDING"));
		staircase.setTextWhenNotFocused(UnitsBundle.getString("UNITS_STAIRCASE_SHORT"));
		floor.setTextWhenNotFocused(UnitsBundle.getString("UNITS_FLOOR"));
		door.setTextWhenNotFocused(UnitsBundle.getString("UNITS_DOOR"));
		postcode.setToolTipText(UnitsBundle.getString("UNITS_POSTCODE"));
		city.setToolTipText(UnitsBundle.getString("UNITS_CITY"));
		street.setToolTipText(UnitsBundle.getString("UNITS_STREET_OR_ADDRESS"));
		spaceType.setToolTipText(UnitsBundle.getString("UNITS_SPACE_TYPE"));
		house.setToolTipText(UnitsBundle.getString("UNITS_HOUSE"));
		building.setToolTipText(UnitsBundle.getString("UNITS_BUILDING"));
		staircase.setToolTipText(UnitsBundle.getString("UNITS_STAIRCASE"));
		floor.setToolTipText(UnitsBundle.getString("UNITS_FLOOR"));
		door.setToolTipText(UnitsBundle.getString("UNITS_DOOR"));
	}

	public void setPostcode(final String postalNumber) {
		postcode.setText(postalNumber);
	}

	public void setCity(final String city) {
		this.city.setText(city);
	}

	public void setStreet(final String street) {
		this.street.setText(street);
	}

	public void setSpaceType(final String spaceType) {
		this.spaceType.setText(spaceType);
	}

	public void setHouse(final String house) {
		this.house.setText(house);
	}

	public void setBuilding(final String building) {
		this.building.setText(building);
	}

	public void setStaircase(final String staircase) {
		this.staircase.setText(staircase);
	}

	public void setFloor(final String floor) {
		this.floor.setText(floor);
	}

	public void setDoor(final String door) {
		this.door.setText(door);
	}

	public String getPostcode() {
		return postcode.getText();
	}

	public String getCity() {
		return city.getText();
	}

	public String getStreet() {
		return street.getText();
	}

	public String getSpaceType() {
		return spaceType.getText();
	}

	public String getHouse() {
		return house.getText();
	}

	public String getBuilding() {
		return building.getText();
	}

	public String getStaircase() {
		return staircase.getText();
	}

	public String getFloor() {
		return floor.getText();
	}

	public String getDoor() {
		return door.getText();
	}

	@Override
	public boolean requestFocusInWindow() {
		// Postcode is the first field of the top row, so focusing the panel starts input there.
		return postcode.requestFocusInWindow();
	}

	private void initComponents() {
		postcode = new TextFieldWithWatermark();
		city = new TextFieldWithWatermark();
		street = new TextFieldWithWatermark();
		spaceType = new TextFieldWithWatermark();
		house = new TextFieldWithWatermark();
		building = new TextFieldWithWatermark();
		staircase = new TextFieldWithWatermark();
		floor = new TextFieldWithWatermark();
		door = new TextFieldWithWatermark();
		filler = new JLabel();
		setLayout(new GridBagLayout());
		postcode.setMinimumSize(new Dimension(90, 27));
		postcode.setPreferredSize(new Dimension(90, 27));
		// Default constraints put postcode at column 0 of row 0; city, also placed relatively,
		// follows it across columns 1 and 2.
		add(postcode, new GridBagConstraints());
		city.setMinimumSize(new Dimension(140, 27));
		city.setPreferredSize(new Dimension(140, 27));
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		add(city, gridBagConstraints);
		street.setMinimumSize(new Dimension(210, 27));
		street.setPreferredSize(new Dimension(210, 27));
		gridBagConstraints = new GridBagConstraints();
		// Street is placed at column 3 spanning three columns, so row 0 covers columns 0 to 5 like
		// row 1; the preferred widths add up to 440 pixels on both rows (90+140+210 and 90+5x70).
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		add(street, gridBagConstraints);
		spaceType.setMinimumSize(new Dimension(90, 27));
		spaceType.setPreferredSize(new Dimension(90, 27));
		gridBagConstraints = new GridBagConstraints();
		// Row 1 holds one field in each of columns 0 to 5, under the spans of row 0.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(spaceType, gridBagConstraints);
		house.setMinimumSize(new Dimension(70, 27));
		house.setPreferredSize(new Dimension(70, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		add(house, gridBagConstraints);
		building.setMinimumSize(new Dimension(70, 27));
		building.setPreferredSize(new Dimension(70, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		add(building, gridBagConstraints);
		staircase.setMinimumSize(new Dimension(70, 27));
		staircase.setPreferredSize(new Dimension(70, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		add(staircase, gridBagConstraints);
		floor.setMinimumSize(new Dimension(70, 27));
		floor.setPreferredSize(new Dimension(70, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		add(floor, gridBagConstraints);
		door.setMinimumSize(new Dimension(70, 27));
		door.setPreferredSize(new Dimension(70, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(door, gridBagConstraints);
		// The filler is the only component with weight and the only one with a fill, so it takes
		// the extra horizontal space while the fields keep their preferred sizes.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		add(filler, gridBagConstraints);
	}

}
