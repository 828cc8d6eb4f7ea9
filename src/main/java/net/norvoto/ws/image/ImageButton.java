/*
 * A button that shows either an HTML prompt or, once given an icon, a caption box with the icon's
 * size, and that accepts files dropped onto it. Drops arrive through filesDropped, which gathers
 * regular files and the direct entries of dropped folders into one list. It then fires a "dropped"
 * action through the ActionListenerSet, and listeners read the list with getDroppedFiles.
 */
package net.norvoto.ws.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import net.norvoto.commons.file.FileDrop;
import net.norvoto.swings.ActionListenerSet;

public class ImageButton extends JButton implements FileDrop.Listener
{
    private ImageIcon image;
    private String imageName;
    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private final List<File> droppedFiles = new ArrayList<>();

    public ImageButton()
    {
        // Passes itself both as the drop target and as the FileDrop.Listener whose filesDropped
        // receives each drop.
        new FileDrop(this, this);
    }

    public void setImage(ImageIcon image)
    {
        this.image = image;
        
        setFont(getFont().deriveFont(Font.BOLD, getFont().getSize()));
        // A null icon switches to the prompt label, built from the current imageName; setImageName
        // alone does not refresh it, so set the name first.
        if (image != null)
            setText("");
        else
            setText(buildLabel());
    }

    private String buildLabel()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><center>");
        if (imageName != null && !imageName.trim().isEmpty())
            sb.append("<p>").append(imageName).append("</p>");
        sb.append("<p><b><font color='gray'>").append(ImageBundle.getString("IMAGE_CLICK_OR_DRAG_IMAGE_HERE").toUpperCase()).append("</font></b></p>");
        sb.append("</center></html>");
        return sb.toString();
    }

//-------------------------------------------------------------------------------------------------
    
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (image == null)
            return;

        Graphics2D g2d = (Graphics2D)g;
        
        // For a 640 by 480 icon named logo the caption becomes "logo (640 x 480)"; with no name it
        // is just "640 x 480".
        String imageLabel = image.getIconWidth() + " x " + image.getIconHeight();
        if (imageName != null)
            imageLabel = imageName + " (" + imageLabel + ")";
        Font font = new Font("default", Font.BOLD, 14);
        FontMetrics metrics = g2d.getFontMetrics(font);
        Rectangle2D stringBounds = metrics.getStringBounds(imageLabel, g2d);
        int height = (int)stringBounds.getHeight();
        int width = (int)stringBounds.getWidth();
        int x = 4;
        int y = 4;
        
        // The box is skipped unless the button is larger than the text plus the 4-pixel margin in
        // both directions, so a tiny button shows no clipped caption.
        if (getWidth() > width + 4 && getHeight() > height + 4)
        {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            Color bgColor = getBackground();
            // The background is rebuilt from its RGB parts, which gives an opaque fill even if the
            // background colour has alpha; the outline uses the darker shade.
            g2d.setColor(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue()));
            g2d.fillRoundRect(x, y, width + 5, height + 5, 6, 6);
            g2d.setColor(new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue()).darker());
            g2d.drawRoundRect(x, y, width + 5, height + 5, 6, 6);

            g2d.setFont(font);
            g2d.setColor(Color.black);
            g2d.drawString(imageLabel, x + 3, y + height);
        }
    }

//-------------------------------------------------------------------------------------------------
    
    public void setImageName(String imageName)
    {
        // Read by paintComponent on the next paint and by buildLabel on the next setImage(null).
        this.imageName = imageName;
    }
    
//-------------------------------------------------------------------------------------------------

    @Override
    public void filesDropped(File[] files)
    {
        // Each drop replaces the previous list.
        this.droppedFiles.clear();

        for (File file : files)
        {
            // Directories add only their immediate entries, without recursion, so subfolders
            // inside them also land in the list as File objects.
            if (file.isFile())
                this.droppedFiles.add(file);
            else
            if (file.isDirectory())
            {
                // listFiles() returns null for directories that cannot be read
                File[] children = file.listFiles();
                if (children != null)
                    this.droppedFiles.addAll(Arrays.asList(children));
            }
        }
        
        // No action fires when nothing usable was dropped, for example when the drop held only an
        // unreadable folder.
        if (this.droppedFiles.size() > 0)
            actionListenerSet.fireActionPerformed("dropped");
    }

//-------------------------------------------------------------------------------------------------

    public List<File> getDroppedFiles()
    {
        // Returns the live list, which the next drop clears and refills; copy it if it must
        // outlive that.
        return this.droppedFiles;
    }
    
//-------------------------------------------------------------------------------------------------
    
    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

}
