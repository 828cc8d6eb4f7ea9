/*
 * Edits one calendar event in a form whose widgets are the storage for the CalEventInterface
 * properties: each getter reads a widget and each setter writes one, and only the id is kept in a
 * field. A caller fills the form through set, shows the dialog and can then copy the result out
 * through the same interface, for instance into CalEvent.set. action checks the name and the date
 * order on OK. The delete button, shown only for events with an id, closes the dialog with OK off
 * and the delete flag on.
 */
package net.norvoto.ws.cal.surface.user;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.norvoto.swings.DateChooser;
import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.structure.CalColor;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.cal.structure.CalEventInterface;
import net.norvoto.ws.combo.PanelComboRenderer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.type.ColoredTypeComponent;

/**
 * Event dialog.
 *
 * <p><b>Class description</b>:<br>
 * Event dialog.</p>
 *
 */
public final class CalEventEditorDialog
        extends DialogPanel
        implements CalEventInterface {

    /** Resource bundle. */
    private static final ResourceBundle bundle = CalBundle.getResource();

    /** Event id. */
    private Integer id;

    /** Name field. */
    private final JTextField nameField = new JTextField();

    /** Description field. */
    private final JTextArea descriptionArea = new JTextArea(4, 20);

    /** Start date chooser. */
    private final DateChooser startChooser = new DateChooser();

    /** End date chooser. */
    private final DateChooser endChooser = new DateChooser();

    /** All day check-box. */
    private final JCheckBox allDayCheck = new JCheckBox(bundle.getString("CAL_ALL_DAY"));

    /** Color combo-box. */
    private final JComboBox colorCombo = new JComboBox<>();

    /** Delete request flag. */
    private boolean deleteRequested = false;

    /** Delete button - only for existing events. */
    private final JButton deleteButton = new JButton(bundle.getString("CAL_DELETE"),
            TangoIcon.get("actions/edit-delete", 16));

    /**
     * Constructor.
     */
    public CalEventEditorDialog() {
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(420, 340));

        // Items are added in CalColor.COLORS order, and the first one added becomes the selection,
        // so a form that was never set reports BLUE.
        for (CalColor color : CalColor.COLORS) {
            colorCombo.addItem(new ColoredTypeComponent(color));
        }
        colorCombo.setRenderer(new PanelComboRenderer());

        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        // Hidden until set receives an event with an id, so a new event cannot be deleted from
        // here.
        deleteButton.setVisible(false);
        deleteButton.addActionListener(e -> onDelete());

        // Rows 0 to 4 hold labelled fields; the all-day box goes in row 5 under the fields and the
        // delete button in row 6 across both columns.
        int row = 0;
        addRow(bundle.getString("CAL_NAME"), nameField, row++);
        addRow(bundle.getString("CAL_DESCRIPTION"), new JScrollPane(descriptionArea), row++);
        addRow(bundle.getString("CAL_START"), startChooser, row++);
        addRow(bundle.getString("CAL_END"), endChooser, row++);
        addRow(bundle.getString("CAL_COLOR"), colorCombo, row++);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        add(allDayCheck, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12, 4, 4, 4);
        add(deleteButton, c);
    }

    /**
     * Add row.
     *
     * @param label label.
     * @param field field.
     * @param row   row index.
     */
    private void addRow(String label, JComponent field, int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        // NORTHWEST keeps each label level with the top of its field, which matters next to the
        // multi-line description.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(4, 4, 4, 4);
        add(new JLabel(label), c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        // Only the field column takes extra width, through weightx, and each field fills its cell.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);
        add(field, c);
    }

    /**
     * Delete existing event.
     */
    private void onDelete() {
        // Nothing changes unless the user confirms. OK is reported as not pressed, so a deletion
        // is signalled only through isDeleteRequested.
        if (Io.showQuestionDialog(bundle.getString("CAL_DELETE"), bundle.getString("CAL_DELETE_EVENT_QUESTION"))) {
            deleteRequested = true;
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        }
    }

    /**
     * Check if deletion was requested.
     *
     * @return delete request flag.
     */
    public boolean isDeleteRequested() {
        return deleteRequested;
    }

    public String getTitle() {
        // Depends on id, so it follows the last set call: a null id gives the new-event title.
        return id == null ? bundle.getString("CAL_NEW_EVENT_TITLE") : bundle.getString("CAL_EDIT_EVENT_TITLE");
    }

    public Icon getLogo() {
        return CalEvent.getIcon(48);
    }

    public boolean action(boolean okPressed) {
        if (okPressed) {
            // Checks run only when OK is pressed. A name that is empty or only whitespace shows an
            // error and returns false.
            if (getEventName() == null || getEventName().trim().isEmpty()) {
                Io.showErrorMessage(bundle.getString("CAL_NAME"), bundle.getString("CAL_NAME_IS_NOT_SET"));
                return false;
            }
            // Either date may be unset and still pass. Because before is strict, equal start and
            // end are accepted, and only an end earlier than the start fails.
            if (getStart() != null && getEnd() != null && getEnd().before(getStart())) {
                Io.showErrorMessage(bundle.getString("CAL_END"), bundle.getString("CAL_END_BEFORE_START"));
                return false;
            }
        }
        return true;
    }

    public void set(CalEventInterface x) {
        // x must not be null, since it is read without a check. Every property goes through the
        // widget setters, so a null name or description becomes empty text and a null color
        // selects the default.
        setId(x.getId());
        setEventName(x.getEventName());
        setDescription(x.getDescription());
        setStart(x.getStart());
        setEnd(x.getEnd());
        setAllDay(x.isAllDay());
        setColor(x.getColor());
        // The delete button follows the id of the event being edited.
        deleteButton.setVisible(x.getId() != null);
    }

    @Override
    public Integer getId() {
        // The id has no widget; it decides the title and whether delete is offered.
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getEventName() {
        return nameField.getText();
    }

    @Override
    public void setEventName(String name) {
        // Null is stored as empty text, so a null name reads back as an empty string.
        nameField.setText(name == null ? "" : name);
    }

    @Override
    public String getDescription() {
        return descriptionArea.getText();
    }

    @Override
    public void setDescription(String description) {
        descriptionArea.setText(description == null ? "" : description);
    }

    @Override
    public Date getStart() {
        return startChooser.getDate();
    }

    @Override
    public void setStart(Date start) {
        startChooser.setDate(start);
    }

    @Override
    public Date getEnd() {
        return endChooser.getDate();
    }

    @Override
    public void setEnd(Date end) {
        endChooser.setDate(end);
    }

    @Override
    public boolean isAllDay() {
        return allDayCheck.isSelected();
    }

    @Override
    public void setAllDay(boolean allDay) {
        allDayCheck.setSelected(allDay);
    }

    @Override
    public CalColor getColor() {
        Object selected = colorCombo.getSelectedItem();
        // Any selection that is not a colored item, such as no selection at all, reads as
        // CalColor.DEFAULT.
        return selected instanceof ColoredTypeComponent
                ? (CalColor) ((ColoredTypeComponent) selected).getState()
                : CalColor.DEFAULT;
    }

    @Override
    public void setColor(CalColor color) {
        // Null means the default color. Items are matched by identity, which works because
        // CalColor has a private constructor and every instance is one of the constants put in the
        // combo. Without a match the selection is left as it was.
        CalColor target = color == null ? CalColor.DEFAULT : color;
        for (int i = 0; i < colorCombo.getItemCount(); i++) {
            ColoredTypeComponent item = (ColoredTypeComponent) colorCombo.getItemAt(i);
            if (item.getState() == target) {
                colorCombo.setSelectedItem(item);
                break;
            }
        }
    }

}
