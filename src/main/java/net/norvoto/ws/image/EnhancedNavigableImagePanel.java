/*
 * Wraps an image viewer with a title row, a navigator toggle, zoom buttons and a tip line, all in
 * a BorderLayout whose centre holds either the viewer or an empty placeholder. The setImage
 * overloads swap the viewer into the centre and load a picture. removeImage, and any failure while
 * loading, swap the placeholder back and hide the title and button rows. A message string, set by
 * setImage(Image) or setMessage, is painted over the children after normal painting. The navigator
 * choice is read from and written to Settings under a key built from the panel name.
 */
package net.norvoto.ws.image;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import net.norvoto.commons.Tools;
import net.norvoto.swings.AnimatedFlatButton;
import net.norvoto.swings.WrapperIcon;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class EnhancedNavigableImagePanel extends JPanel
{
    private final JPanel northPanel = new JPanel();
    /**
     * The viewer that every zoom method delegates to; it only joins the layout once a setImage
     * overload puts it in the centre.
     */
    private NavigableImagePanel image = new NavigableImagePanel();
    /**
     * Empty placeholder that fills the centre before any image is set and again after removeImage.
     */
    private final JPanel dummyImage = new JPanel();
    private final JPanel buttonPanel = new JPanel();
    private final JLabel title = new JLabel();
    private final JLabel tip = new JLabel();
    /**
     * Flat button used as a check box: its icon switches between CHECK_ICON and EMPTY_ICON to show
     * previewNavigator.
     */
    private AnimatedFlatButton navigatorCeckBox;
    private boolean previewNavigator = true;
    /**
     * Prefix of the Settings key, so panels built with different names keep separate navigator
     * choices.
     */
    private String name;
    /**
     * Text that paint draws over the panel; null or empty draws nothing.
     */
    private String message;

    private static final Icon CHECK_ICON = OnebitIcon.get("onebit_34", 16);
    private static final Icon EMPTY_ICON = new WrapperIcon(16);
    
//-------------------------------------------------------------------------------------------------
    
    public EnhancedNavigableImagePanel(String panelName)
    {
        name = panelName;
        
        title.setHorizontalAlignment(JLabel.CENTER);
        // The stored choice is read under name + ":pictureNavigatorActive", with the field's
        // initial true as the second argument; setNavigatorSelected writes the same key.
        previewNavigator = Settings.getInstance().get(name + ":pictureNavigatorActive", previewNavigator);
        image.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        image.setNavigationImageEnabled(previewNavigator);
        
        // super.setLayout is needed because this class overrides setLayout to do nothing;
        // removeImagePanel and both setImage overloads cast getLayout() to BorderLayout and rely
        // on this call.
        super.setLayout(new BorderLayout());
        northPanel.setLayout(new BorderLayout());
        navigatorCeckBox = new AnimatedFlatButton()
        {
            @Override
            public void mouseReleased()
            {
                // Routing the toggle through setNavigatorSelected changes the icon, the viewer and
                // the saved setting together.
                previewNavigator = !previewNavigator;
                setNavigatorSelected(previewNavigator);
            }
        };
        navigatorCeckBox.setText(ImageBundle.getString("IMAGE_NAVIGATION_PICTURE"));
        navigatorCeckBox.setIcon(previewNavigator ? CHECK_ICON : EMPTY_ICON);
        northPanel.add(navigatorCeckBox, BorderLayout.EAST);
        northPanel.add(title, BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout());
        JButton plusButton = new JButton("+");
        plusButton.addActionListener(e -> zoomIn());
        buttonPanel.add(plusButton);
        JButton minusButton = new JButton("-");
        minusButton.addActionListener(e -> zoomOut());
        buttonPanel.add(minusButton);
        JButton normalButton = new JButton("1:1");
        normalButton.addActionListener(e -> zoomToOne());
        buttonPanel.add(normalButton);
        JButton fitButton = new JButton("|-|");
        fitButton.addActionListener(e -> zoomToFit());
        buttonPanel.add(fitButton);

        tip.setFont(tip.getFont().deriveFont(Font.BOLD));
        tip.setForeground(Color.gray);
        
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        southPanel.add(tip, BorderLayout.WEST);
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        
        add(northPanel, BorderLayout.NORTH);
        // The viewer is not added here; the centre shows the placeholder until a setImage call
        // swaps it in.
        add(dummyImage, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

//-------------------------------------------------------------------------------------------------
    
    public void setNavigatorSelected(boolean selected)
    {
        previewNavigator = selected;
        navigatorCeckBox.setIcon(previewNavigator ? CHECK_ICON : EMPTY_ICON);
        image.setNavigationImageEnabled(previewNavigator);
        // Each call saves the choice at once, so the next panel built with the same name starts
        // with it.
        Settings.getInstance().set(name + ":pictureNavigatorActive", previewNavigator);
    }
    
//-------------------------------------------------------------------------------------------------

    private void setTip()
    {
        tip.setText(ImageBundle.getString("IMAGE_ZOOM_WITH_ROLLER"));
    }
    
//-------------------------------------------------------------------------------------------------
    
    private void clearTip()
    {
        tip.setText("");
    }

//-------------------------------------------------------------------------------------------------

    public String getTitle()
    {
        return title.getText();
    }
    
//-------------------------------------------------------------------------------------------------

    private void removeImagePanel()
    {
        BorderLayout picturePanelLayout = (BorderLayout) getLayout();
        // Removes whatever occupies the centre, viewer or placeholder, so the caller can add the
        // other without two components competing for CENTER.
        Component c = picturePanelLayout.getLayoutComponent(this, BorderLayout.CENTER);
        if (c != null)
            this.remove(c);
    }
    
//-------------------------------------------------------------------------------------------------

    public void setImage(String path)
    {
        try
        {
            this.message = null;
            northPanel.setVisible(true);
            buttonPanel.setVisible(true);

            BorderLayout picturePanelLayout = (BorderLayout)getLayout();
            Component c = picturePanelLayout.getLayoutComponent(this, BorderLayout.CENTER);
            // The swap happens only when the centre is not already the viewer, so loading several
            // images in a row keeps the one viewer and just replaces its picture.
            if (! (c instanceof NavigableImagePanel))
            {
                if (c != null)
                    this.remove(c);
                add(image, BorderLayout.CENTER);
            }

            // The layout is refreshed before the file is read, so the viewer is in place before
            // the read, and removeImage undoes it if the read fails.
            revalidate();
            repaint();
            
            // An unreadable file or an I/O error ends in the catch block, which logs it and falls
            // back to the empty placeholder; the message is cleared at the start, as in the Image
            // overload.
            BufferedImage bufferedImage = ImageIO.read(new File(path));
            image.setImage(bufferedImage);
            setTip();
        }
        catch (Exception e)
        {
            // Unlike the Image overload, no failure message is set here, so a bad path leaves a
            // blank placeholder.
            Log.error("Setting image.", e);
            removeImage();
        }
    }

//-------------------------------------------------------------------------------------------------

    public void setImage(Image picture)
    {
        try
        {
            this.message = null;
            // A null picture is not an error: the placeholder is shown and paint draws the
            // no-picture text over it.
            if (picture == null)
            {
                removeImage();
                clearTip();
                message = ImageBundle.getString("IMAGE_NO_PICTURE_FOR_DISPLAY");
            }
            else
            {
                northPanel.setVisible(true);
                buttonPanel.setVisible(true);

                BorderLayout picturePanelLayout = (BorderLayout)getLayout();
                Component c = picturePanelLayout.getLayoutComponent(this, BorderLayout.CENTER);
                if (! (c instanceof NavigableImagePanel))
                {
                    if (c != null)
                        this.remove(c);
                    add(image, BorderLayout.CENTER);
                }
                
                revalidate();
                repaint();
            
                image.setImage(Tools.ImageToBufferedImage(picture));
                setTip();
            }
        }
        catch (Exception e)
        {
            Log.error("Setting image.", e);
            removeImage();
            // Set after removeImage, which leaves message alone, so the failure text stays visible
            // over the placeholder.
            message = ImageBundle.getString("IMAGE_PICTURE_DISPLAY_FAILURE");
        }
    }

//-------------------------------------------------------------------------------------------------
    
    public void removeImage()
    {
        // The title and zoom rows are hidden and the viewer drops its picture, but message is
        // kept; callers that want text set it afterwards.
        removeImagePanel();
        add(dummyImage, BorderLayout.CENTER);
        northPanel.setVisible(false);
        buttonPanel.setVisible(false);
        // The cast selects the BufferedImage overload of the viewer's setImage for the null
        // argument.
        image.setImage((BufferedImage)null);
        clearTip();
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void setTitle(String text)
    {
        title.setText(text);
    }

//-------------------------------------------------------------------------------------------------
    
    public void zoomIn()
    {
        image.zoomIn();
    }

//-------------------------------------------------------------------------------------------------
    
    public void zoomOut()
    {
        image.zoomOut();
    }
    
//-------------------------------------------------------------------------------------------------

    public void zoomToFit()
    {
        // Fit uses the viewer's resetScale, the same call as reScale.
        image.resetScale();
    }

//-------------------------------------------------------------------------------------------------

    public void zoomToOne()
    {
        image.zoomToOne();
    }
    
//-------------------------------------------------------------------------------------------------
    
    public void reScale()
    {
        image.resetScale();
    }
    
//-------------------------------------------------------------------------------------------------

    public NavigableImagePanel getNavigableImagePanel()
    {
        return image;
    }

//-------------------------------------------------------------------------------------------------
    
    @Override
    public void paint(Graphics g)
    {
        // Drawing after super.paint puts the message on top of the children, placeholder included.
        super.paint(g);

        if (message != null && message.length() > 0)
        {
            g.setColor(Color.lightGray);
            g.setFont(new Font("Book Antiqua", Font.BOLD, 24));
            FontMetrics fm = g.getFontMetrics();
            Rectangle2D r = fm.getStringBounds(message, g);
            // x centres the text: a 400-pixel-wide panel and a 200-pixel string give (400 - 200) /
            // 2 = 100. y puts the baseline at half the height.
            g.drawString(message, (int) (getWidth() - r.getWidth()) / 2, getHeight() / 2);
        }
    }

//-------------------------------------------------------------------------------------------------
    
    @Override
    public void setLayout(LayoutManager mgr)
    {
        // the BorderLayout set in the constructor is kept
    }

//-------------------------------------------------------------------------------------------------
    
    public void setMessage(String message)
    {
        this.message = message;
        
        // revalidate and repaint make paint run again with the new text; null or an empty string
        // hides it.
        revalidate();
        repaint();
    }
    
}
