/*
 * Pairs an Integer id with a label showing a name and an icon, inside a panel meant to be used as
 * a combo item. The constructor builds the label first and then fills it. equals compares ids
 * only, so two items with the same id but different text are equal.
 */
package net.norvoto.ws.combo;

import java.awt.Color;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** A component with an {@link Integer}, a string and an icon that can be put into a {@link JComboBox}. */
public class ExtendedComboComponent extends JPanel {

	private Integer id = null;
	private static final Border border = BorderFactory.createEmptyBorder(2, 4, 2, 4);
	private JLabel label;

	public ExtendedComboComponent(Integer id, String name, Icon i) {
		initComponents();
		this.id = id;
		this.label.setText(name);
		this.label.setIcon(i);
		this.label.setBorder(border);
	}

	public Integer getId() {
		return id;
	}

	public String getText() {
		return label.getText();
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		// The superclass constructor can call setForeground while installing look-and-feel colors,
		// before label is assigned.
		if (label != null) {
			label.setForeground(fg);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExtendedComboComponent) {
			return Objects.equals(id, ((ExtendedComboComponent) obj).id);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// With a null id and null text: 3, then 29 * 3 = 87, then 29 * 87 = 2523.
		hash = 29 * hash + (this.id != null ? this.id.hashCode() : 0);
		hash = 29 * hash + (this.label.getText() != null ? this.label.getText().hashCode() : 0);
		return hash;
	}

	private void initComponents() {
		label = new JLabel();
		label.setHorizontalAlignment(JLabel.LEFT);
		add(label);
	}
}
