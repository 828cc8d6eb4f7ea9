package net.norvoto.ws.email.surface.user;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.norvoto.ws.email.structure.EmailTemplate;

/**
 * Renders a template by its subject and icon; the fixed "no template" choice (id -1) gets no icon.
 */
public class EmailTemplateComboRenderer extends JLabel implements ListCellRenderer {

    private final int iconSize;

    public EmailTemplateComboRenderer(int iconSize) {
        this.iconSize = iconSize;
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof EmailTemplate) {
            EmailTemplate template = (EmailTemplate) value;
            setText(template.getSubject() == null ? "" : template.getSubject());
            setIcon(template.getId() != null && template.getId() < 0 ? null : template.getObjectIcon(iconSize));
        } else {
            setText(value == null ? "" : String.valueOf(value));
            setIcon(null);
        }
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }
}
