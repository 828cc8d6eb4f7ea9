package net.norvoto.ws.email.surface.user;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;

/**
 * Renders templates, e-mails, labels and plain objects as one label with text and icon. The same
 * instance is reused for every cell, so each branch must set both the text and the icon to avoid
 * leftovers from an earlier row.
 */
public class EmailComboRenderer extends JLabel implements ListCellRenderer
{
    /**
     * Stays 0 when a constructor without a size is used, and that value is what gets passed to the
     * object icon lookups.
     */
    private int iconSize;

    /**
     * Initialize the component.
     */
    public final void init()
    {
        setOpaque(true);
        setVerticalAlignment(SwingConstants.CENTER);
    } //end EmailComboRenderer.init()

    /**
     * Creates a new EmailComboRenderer with the default alignment
     */
    public EmailComboRenderer()
    {
        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    /**
     * Creates a new <code>EmailComboRenderer</code> with the supplied icon size and default alignment
     * @param iconSize The icon size for this renderer
     */
    public EmailComboRenderer(int iconSize)
    {
        this.iconSize = iconSize;

        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    /**
     * Creates a new <code>EmailComboRenderer</code> with the supplied icon size and alignment
     * @param iconSize The icon size for this renderer
     * @param horizontalAlignment The horizontal alignment of the label
     */
    public EmailComboRenderer(int iconSize, int horizontalAlignment)
    {
        super((Icon) null, horizontalAlignment);

        this.iconSize = iconSize;

        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    /**
     * Creates a new <code>EmailComboRenderer</code> with the default alignment and the supplied text
     * @param text The text to initialize the label with
     */
    public EmailComboRenderer(String text)
    {
        super(text);

        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    /**
     * Creates a new <code>EmailComboRenderer</code> with the supplied alignment and text
     * @param text The text to initilize the label with
     * @param horizontalAlignment The horizontal alignment of the label
     */
    public EmailComboRenderer(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);

        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    /**
     * Creates a new <code>EmailComboRenderer</code> with supplied icon size, alignment, and text
     * @param text The text for the label
     * @param iconSize The size of the icon
     * @param horizontalAlignment The horizontal alignment of the label
     */
    public EmailComboRenderer(String text, int iconSize, int horizontalAlignment)
    {
        super(text, null, horizontalAlignment);

        this.iconSize = iconSize;

        init();
    } //end EmailComboRenderer.EmailComboRenderer()

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // EmailTemplate is tested before Email. If it were a subtype of Email, reversing the order
        // would send templates to the Email branch.
        if (value instanceof EmailTemplate)
        {
            EmailTemplate template = (EmailTemplate) value;

            setText(template.getSubject());
            setIcon(template.getObjectIcon(iconSize));
        } //end if
        else if (value instanceof Email)
        {
            Email email = (Email) value;

            setText(email.getSubject());
            setIcon(email.getObjectIcon(iconSize));
        } //end if
        else if (value instanceof JLabel)
        {
            JLabel label = (JLabel) value;

            setText(label.getText());
            setIcon(label.getIcon());
        } //end else-if
        else if (value != null)
        {
            setText(String.valueOf(value));
            setIcon(null);
        } //end else-if
        else
        {
            // A null value, such as an empty combo selection, is shown as a blank cell rather than
            // the text "null".
            setText("");
            setIcon(null);
        } //end else

        if (isSelected == true)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } //end if
        else
        {
            // Unselected rows get a slightly lighter shade than the list background.
            setBackground(list.getBackground().brighter());
            setForeground(list.getForeground());
        } //end else

        return this;
    } //end EmailComboRenderer.getListCellRendererComponent()
} //end EmailComboRenderer
