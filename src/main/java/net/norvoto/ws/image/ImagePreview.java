package net.norvoto.ws.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import net.norvoto.commons.file.FileUtils;

/**
 * File chooser accessory that shows a thumbnail of the selected image file.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 150;

    private ImageIcon thumbnail = null;
    private File file = null;

    public ImagePreview(JFileChooser fc) {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        fc.addPropertyChangeListener(this);
    }

    private void loadImage() {
        thumbnail = null;
        if (file == null || !ImageExtensions.hasExtension(FileUtils.extractFileExtension(file.getName()))) {
            return;
        }
        ImageIcon icon = new ImageIcon(file.getPath());
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        // Only images larger than the preview are scaled down, keeping the aspect ratio.
        if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE) {
            if (icon.getIconWidth() >= icon.getIconHeight()) {
                thumbnail = new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_DEFAULT));
            } else {
                thumbnail = new ImageIcon(icon.getImage().getScaledInstance(-1, SIZE, Image.SCALE_DEFAULT));
            }
        } else {
            thumbnail = icon;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        boolean update = false;
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            file = null;
            update = true;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            file = (File) e.getNewValue();
            update = true;
        }
        if (update) {
            loadImage();
            if (isShowing()) {
                repaint();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (thumbnail != null) {
            int x = Math.max(5, getWidth() / 2 - thumbnail.getIconWidth() / 2);
            int y = Math.max(5, getHeight() / 2 - thumbnail.getIconHeight() / 2);
            thumbnail.paintIcon(this, g, x, y);
        }
    }
}
