/*
 * Edits one image stored in DatabaseFiles under a key. The image is shown as an ImageButton beside
 * edit and delete buttons and a panel that chooses whether the image keeps a fixed width or a
 * fixed height percentage. Callers set the key, and optionally a forced icon with a change
 * callback and a fixed pixel size, before initialize; initialize loads the image, sizes the button
 * and restores the sizing choice from ImageSizing, and deinitialize writes that choice back under
 * the same key. New images come from a file chooser or from files the image button hands over, and
 * setImage may resize and crop them to the fixed size before storing. With a forced icon nothing
 * is read or stored: the icon is shown as given, the sizing panel is hidden, and the edit, delete
 * and image-button actions run only the callback.
 */
package net.norvoto.ws.image;

import icon.onebit.OnebitIcon;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.ButtonBorder;
import net.norvoto.ws.database.file.DatabaseFiles;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;

/**
 * Reacts to its own resize and show events by rescaling the preview. Through actionPerformed it
 * also receives events from the image button's listener set and from the two radio buttons.
 */
public class ImageChooser extends JPanel implements ComponentListener, Reinitializer, ActionListener {

    /**
     * Pixel bounds used by updateSize: with no image the button is 450 by 120. An image is shown
     * at most 600 wide and 250 high, and the button is never less than 120 high.
     */
    private final int MINIMAL_WIDTH = 450;
    private final int MINIMAL_HEIGHT = 120;
    private final int MAXIMAL_HEIGHT = 250;
    private final int MAXIMAL_WIDTH = 600;
    /**
     * Fixed width of the sizing panel; its height is left at 0 so the vertical fill in the grid
     * decides it.
     */
    private final int SIZING_WIDTH = 250;

    private ImageIcon imageIcon = null;
    /**
     * When set, it replaces the stored image: it is shown unchanged, DatabaseFiles is neither read
     * nor written, and the edit, delete and image actions call runByChange instead.
     */
    private ImageIcon forcedIcon = null;
    private Runnable runByChange = null;

    /**
     * Name under which both the image bytes (DatabaseFiles) and the sizing choice (ImageSizing)
     * are kept, so it must be set before initialize.
     */
    private String key;
    private JButton delete;
    private JButton edit;
    private ImageButton image;

    private JPanel sizing;
    private JLabel sizingTitle;
    private JRadioButton fixWidthCheck;
    private JSpinner fixWidth;
    private JRadioButton fixHeightCheck;
    private JSpinner fixHeight;
    /**
     * When non-null, every newly chosen image is resized and cropped to exactly this size before
     * storing, and the sizing panel shows this size instead of the width and height controls.
     */
    private Dimension fixSize;

    public ImageChooser() {
        initComponents();
        addComponentListener(this);
        image.getActionListenerSet().addActionListener(this);
    }

    @Override
    public void initialize() {
        // The sizing controls only matter for a stored image, so they are hidden in forced-icon
        // mode.
        sizing.setVisible(forcedIcon == null);
        loadImage();
        updateSize();
        ImageSizing imageSizing = new ImageSizing(key);
        // Sizing mode 0 means a fixed width and any other value means a fixed height; deinitialize
        // writes back 0 or 1 to match.
        if (imageSizing.getSizing() == 0) {
            fixWidthCheck.setSelected(true);
            fixHeightCheck.setSelected(false);
        } else {
            fixWidthCheck.setSelected(false);
            fixHeightCheck.setSelected(true);
        }
        fixWidth.setValue(imageSizing.getPercentWidth());
        fixHeight.setValue(imageSizing.getPercentHeight());
        // The panel is rebuilt here rather than in initComponents because its content depends on
        // fixSize, which is set after construction.
        createSizingPanel();
        updateSizing();
    }

    @Override
    public void deinitialize() {
        // Saves the current radio choice and both spinner values, so the next initialize for the
        // same key restores them.
        ImageSizing imageSizing = new ImageSizing(key);
        imageSizing.setSizing(fixWidthCheck.isSelected() ? 0 : 1);
        imageSizing.setPercentWidth(((Number) fixWidth.getValue()).intValue());
        imageSizing.setPercentHeight(((Number) fixHeight.getValue()).intValue());
        imageSizing.store();
    }

    @Override
    public void reinitialize() {
        // Reloads from the same key, for example after the stored file changed, without touching
        // the sizing choice.
        loadImage();
        updateSize();
    }

    /**
     * Fits the preview into at most 600 by 250 while keeping the aspect ratio. For a 1200x300 icon
     * the width becomes 600 and the height 150, so the button is 600x150. For a 400x800 icon the
     * height 800 is over 250, so the height becomes 250 and the width 400*250/800 = 125.
     */
    private void updateSize() {
        int width = imageIcon == null ? MINIMAL_WIDTH : imageIcon.getIconWidth();
        width = Math.min(MAXIMAL_WIDTH, width);
        int height = imageIcon == null ? 0 : imageIcon.getIconHeight() * width / imageIcon.getIconWidth();
        if (imageIcon != null && height > MAXIMAL_HEIGHT) {
            height = MAXIMAL_HEIGHT;
            width = imageIcon.getIconWidth() * height / imageIcon.getIconHeight();
        }
        // The button height is raised to at least 120, but the scaled icon below keeps the
        // computed height, so short images sit in a taller button.
        Dimension size = new Dimension(width, Math.max(MINIMAL_HEIGHT, height));
        image.setMinimumSize(size);
        image.setPreferredSize(size);
        // The icon is scaled 10 pixels smaller than the computed width and height, leaving a
        // margin inside the button.
        if (imageIcon != null)
            image.setIcon(new ImageIcon(imageIcon.getImage().getScaledInstance(width - 10, height - 10, Image.SCALE_SMOOTH)));
        else
            image.setIcon(null);

        // The parent is revalidated because the button's preferred size has just changed and the
        // enclosing layout must make room for it.
        Container parent = getParent();
        parent.revalidate();
        parent.repaint();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        updateSize();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // nothing to do
    }

    @Override
    public void componentShown(ComponentEvent e) {
        updateSize();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // nothing to do
    }

    public void setKey(String key) {
        this.key = key;
    }

    private void loadImage() {
        try {
            if (forcedIcon == null) {
                // Missing stored bytes leave no image, and the button then falls back to the 450
                // by 120 empty size.
                byte[] bytes = new DatabaseFiles().getFile(key, null);
                imageIcon = bytes == null ? null : new ImageIcon(bytes);
            } else {
                imageIcon = forcedIcon;
            }
        } catch (Exception e) {
            // Any read or decode failure is logged and shows as no image; the stored file is not
            // touched here.
            imageIcon = null;
            Log.error("Load image.", e);
        } finally {
            // Runs on every path so the button always shows the icon just decided, including null.
            image.setImage(imageIcon);
        }
    }

    /**
     * Stores new image bytes under the key, or removes the image when bytes is null, and then
     * refreshes the preview. With fixSize set, the bytes are decoded and re-encoded at exactly
     * that size; otherwise they are stored as given.
     */
    private void setImage(byte[] bytes) {
        try {
            if (forcedIcon == null) {
                if (bytes != null && fixSize != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // ImageIO.read returns null for an unreadable format; the stored file is then
                    // kept as it is.
                    BufferedImage bufferedImage = ImageIO.read(bais);
                    if (bufferedImage == null)
                        return;
                    // An image already at the fixed size is stored again without scaling.
                    if (bufferedImage.getWidth() != fixSize.width || bufferedImage.getHeight() != fixSize.height) {
                        bufferedImage = resizeAndCropImage(bufferedImage, fixSize);
                    }
                    imageIcon = new ImageIcon(bufferedImage);
                    // The re-encoded bytes are stored, not the original file bytes, so a later
                    // loadImage reads the fixed-size version.
                    new DatabaseFiles().setFile(key, Tools.getImageBytes(bufferedImage));
                } else {
                    // Without fixSize the raw bytes are stored, and null clears the stored file.
                    imageIcon = bytes == null ? null : new ImageIcon(bytes);
                    new DatabaseFiles().setFile(key, bytes);
                }
            } else {
                imageIcon = forcedIcon;
            }
            if (imageIcon != null) {
                // Integer division picks a default sizing from the shape: a 900x100 image gives 9,
                // which is above 8, so it gets a fixed width of 100%. An 800x100 image gives 8, so
                // it gets a fixed height of 8%.
                if (imageIcon.getIconWidth() / imageIcon.getIconHeight() > 8) {
                    fixWidthCheck.setSelected(true);
                    fixWidth.setValue(100);
                } else {
                    fixHeightCheck.setSelected(true);
                    fixHeight.setValue(8);
                }
                updateSizing();
            }
        } catch (Exception e) {
            // On failure the stored file for the key is also cleared, so the database does not
            // keep an image that could not be processed.
            imageIcon = null;
            new DatabaseFiles().setFile(key, null);
            Log.error("Load image.", e);
        } finally {
            // Runs even after the early return for an unreadable format, leaving the previous icon
            // on the button with a fresh layout.
            image.setImage(imageIcon);
            updateSize();
        }
    }

    /**
     * Scales the image so that it covers fixSize in both directions with its aspect ratio kept,
     * then cuts the centred fixSize area out of it. The result is a subimage view of the scaled
     * image.
     */
    public static BufferedImage resizeAndCropImage(BufferedImage originalImage, Dimension fixSize) {
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();
        double aspectRatio = (double) originalWidth / originalHeight;

        int newWidth = fixSize.width;
        int newHeight = fixSize.height;

        // Landscape images first try matching the target width, and portrait or square ones the
        // target height; if the other side falls short, the other side is matched instead. For
        // 800x400 into 200x200 the aspect is 2, so 200/2 = 100 is short, which gives 400x200. For
        // 300x600 into 200x100 the aspect is 0.5, so 100*0.5 = 50 is short, which gives 200x400.
        if (originalWidth > originalHeight) {
            newHeight = (int) (newWidth / aspectRatio);
            if (newHeight < fixSize.height) {
                newHeight = fixSize.height;
                newWidth = (int) (newHeight * aspectRatio);
            }
        } else {
            newWidth = (int) (newHeight * aspectRatio);
            if (newWidth < fixSize.width) {
                newWidth = fixSize.width;
                newHeight = (int) (newWidth / aspectRatio);
            }
        }

        // Prepare the image for resizing
        BufferedImage bufferedResizedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedResizedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.drawImage(originalImage, 0, 0, newWidth, newHeight, null);
        g2d.dispose();

        // Crop the image if necessary
        int x = (newWidth - fixSize.width) / 2;
        // The offsets centre the crop: for 400x200 into 200x200, x = 100 and y = 0; for 200x400
        // into 200x100, x = 0 and y = 150.
        int y = (newHeight - fixSize.height) / 2;
        BufferedImage croppedImage = bufferedResizedImage.getSubimage(x, y, fixSize.width, fixSize.height);

        return croppedImage;
    }

    public void setImageName(String name) {
        image.setImageName(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Events from the image button's listener set carry files given to the button. Events from
        // the radio buttons only switch which spinner is enabled.
        if (source == image) {
            if (forcedIcon == null) {
                List<File> droppedFiles = image.getDroppedFiles();
                // Only files whose extension ImageExtensions accepts are used, and of those only
                // the first is stored.
                List<File> imageFiles = filterImageFiles(droppedFiles);
                if (!imageFiles.isEmpty()) {
                    try {
                        // A read failure is logged here; failures inside setImage are already
                        // handled there.
                        byte[] imageBytes = Files.readAllBytes(imageFiles.iterator().next().toPath());
                        setImage(imageBytes);
                    } catch (Exception ex) {
                        Log.error("Set dropped image.", ex);
                    }
                }
            } else {
                if (runByChange != null)
                    runByChange.run();
            }
        } else if (source == fixWidthCheck || source == fixHeightCheck) {
            updateSizing();
        }
    }

    /**
     * Filters by file-name extension only, keeping the input order; an empty input gives an empty
     * list.
     */
    private List<File> filterImageFiles(List<File> files) {
        List<File> imageFiles = new ArrayList<>();
        for (File file : files) {
            if (ImageExtensions.hasExtension(FileUtils.extractFileExtension(file.getName())))
                imageFiles.add(file);
        }
        return imageFiles;
    }

    /**
     * Must be called before initialize for the sizing panel to be hidden. Passing a null callback
     * makes the edit, delete and image actions do nothing in forced mode.
     */
    public void setForcedIcon(ImageIcon forcedIcon, Runnable runByChange) {
        this.forcedIcon = forcedIcon;
        this.runByChange = runByChange;
    }

    /**
     * Enables only the spinner of the selected radio button.
     */
    private void updateSizing() {
        if (fixWidthCheck.isSelected()) {
            fixWidth.setEnabled(true);
            fixHeight.setEnabled(false);
        } else {
            fixWidth.setEnabled(false);
            fixHeight.setEnabled(true);
        }
    }

    /**
     * Lays out the image in column 0 over three rows, the sizing panel in column 1 and the edit
     * and delete buttons stacked in column 2.
     */
    private void initComponents() {
        edit = new JButton();
        delete = new JButton();
        image = new ImageButton();
        sizing = new JPanel();
        fixWidthCheck = new JRadioButton(ImageBundle.getString("IMAGE_FIX_WIDTH") + ":");
        fixWidthCheck.setSelected(true);
        fixWidth = new JSpinner();
        // Both spinners accept 0 to 100 in steps of 1 and start at 100 and 15; initialize later
        // replaces these with the stored values.
        fixWidth.setModel(new SpinnerNumberModel(100, 0, 100, 1));
        fixHeightCheck = new JRadioButton(ImageBundle.getString("IMAGE_FIX_HEIGHT") + ":");
        fixHeightCheck.addActionListener(this);
        fixHeight = new JSpinner();
        fixHeight.setModel(new SpinnerNumberModel(15, 0, 100, 1));

        setLayout(new GridBagLayout());

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(edit, gridBagConstraints);

        delete.setIcon(OnebitIcon.get("onebit_33", 22));
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The vertical weight on the delete row takes the spare height, keeping both buttons at
        // the top of their column.
        gridBagConstraints.weighty = 0.5;
        add(delete, gridBagConstraints);

        image.setFont(image.getFont().deriveFont(image.getFont().getStyle() | Font.BOLD));
        // A click on the image opens the same chooser as the edit button.
        image.addActionListener((var evt) -> {
            imageActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        add(image, gridBagConstraints);

        sizing.setLayout(new GridBagLayout());

        sizingTitle = new JLabel(ImageBundle.getString("IMAGE_SIZING"));
        sizingTitle.setFont(sizingTitle.getFont().deriveFont(Font.BOLD));

        sizing.setBorder(new ButtonBorder());
        sizing.setPreferredSize(new Dimension(SIZING_WIDTH, 0));
        sizing.setMinimumSize(new Dimension(SIZING_WIDTH, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(sizing, gridBagConstraints);
    }

    private void createSizingPanel() {
        // Clearing first lets each initialize rebuild the panel without adding the components
        // twice.
        sizing.removeAll();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        sizing.add(sizingTitle, gridBagConstraints);

        // With a fixed size, the only content is a label with the pixel size, plus an empty label
        // in the same cell that takes the spare space.
        if (fixSize != null) {
            JLabel fixedSizeLabel = new JLabel();
            fixedSizeLabel.setText(ImageBundle.getString("FIX_SIZE") + ": " + fixSize.width + "x" + fixSize.height);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.weighty = 0.5;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            gridBagConstraints.anchor = GridBagConstraints.SOUTH;
            sizing.add(fixedSizeLabel, gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.weighty = 0.5;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            sizing.add(new JLabel(), gridBagConstraints);
        } else {
            // The radio buttons are mutually exclusive only through this group, which exists just
            // in the branch without a fixed size.
            ButtonGroup buttonGroup = new ButtonGroup();
            fixWidthCheck.addActionListener(this);
            buttonGroup.add(fixWidthCheck);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(fixWidthCheck, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(fixWidth, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(new JLabel("%"), gridBagConstraints);

            buttonGroup.add(fixHeightCheck);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(fixHeightCheck, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(fixHeight, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(new JLabel("%"), gridBagConstraints);

            // An empty filler in row 3 takes the remaining weight so the controls stay at the top
            // of the panel.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridwidth = 3;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.weighty = 0.5;
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets(0, 2, 2, 2);
            sizing.add(new JLabel(), gridBagConstraints);
        }

        sizing.revalidate();
        sizing.repaint();
    }

    private void editActionPerformed(ActionEvent evt) {
        try {
            if (forcedIcon == null) {
                JFileChooser fc = new JFileChooser();
                fc.setMultiSelectionEnabled(false);
                fc.setPreferredSize(new Dimension(850, 500));
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new ImageFilter());
                fc.setFileView(new ImageFileView());
                fc.setAccessory(new ImagePreview(fc));
                // The chooser opens in the directory used last, or in the platform default
                // directory the first time.
                String dir = Settings.getInstance().get("attachement.lastOpenPath", fc.getFileSystemView().getDefaultDirectory().getPath());
                fc.setCurrentDirectory(new File(dir));
                if (fc.showOpenDialog(SwingUtilities.getWindowAncestor(this)) == JFileChooser.APPROVE_OPTION) {
                    byte[] imageBytes = Files.readAllBytes(fc.getSelectedFile().toPath());
                    setImage(imageBytes);
                }
                // The directory is saved even when the dialog is cancelled.
                Settings.getInstance().set("attachement.lastOpenPath", fc.getCurrentDirectory().getPath());
            } else {
                if (runByChange != null)
                    runByChange.run();
            }
        } catch (Exception e) {
            Log.error("Change image.", e);
        }
    }

    private void deleteActionPerformed(ActionEvent evt) {
        if (forcedIcon == null) {
            // Passing null stores no bytes for the key and clears the preview; the sizing defaults
            // are left unchanged because no icon remains.
            setImage(null);
        } else {
            if (runByChange != null)
                runByChange.run();
        }
    }

    private void imageActionPerformed(ActionEvent evt) {
        // The event is not used by editActionPerformed, so null is passed.
        editActionPerformed(null);
    }

    /**
     * Must be set before initialize, which builds the sizing panel from it, and it is read again
     * on every later setImage.
     */
    public void setFixSize(Dimension fixSize) {
        this.fixSize = fixSize;
    }

}
