package net.norvoto.ws.module.category;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Dialog of category entity editing the category name.
 */
public class CategoryEditorDialog extends DialogPanel implements CategoryInterface {

    private static final ResourceBundle bundle = CategoryBundle.getResource();
    
    private Integer id;
    private JLabel label;
    private JLabel message;
    private JTextField name;
    private JLabel path;
    private JLabel separator;

    /**
     * Constructor of the dialog.
     */
    public CategoryEditorDialog() {
        initComponents();
        
        // The 32-character limit matches the NAME column.
        name.setDocument(new LimitedPlainDocument(Category.NAME_LENGTH));
        ((AbstractDocument) name.getDocument()).setDocumentFilter(new CategoryNameDocumentFilter());
        new DocumentClipboardFilter(name);
    }
    
    /**
     * Set the category data.
     * @param source The category data to set.
     */
    public void setCategory(CategoryInterface source) {
        
        // The path must be set before the name: setPathString replaces the name field's document,
        // which discards any text already in it.
        setId(source.getId());
        setPathString(source.getPathString());
        setCategoryName(source.getCategoryName());
    }

    /**
     *   @inheritDoc  DialogPanel#getTitle() 
     */
    @Override
    public String getTitle() {
        return bundle.getString("CATEGORY_EDIT_TITLE");
    }

    /**
     *   @inheritDoc  DialogPanel#getLogo() 
     */
    @Override
    public Icon getLogo() {
        return Category.getIcon(32);
    }

    /**
     *   @inheritDoc  DialogPanel#action() 
     */
    @Override    
    public boolean action(boolean okPressed) {
        
        // Any earlier validation message is cleared on each attempt.
        message.setText("");
        
        // Only OK with an empty name is refused; cancelling always passes. Focus returns to the
        // field so the name can be typed.
        if (okPressed && name.getText().isEmpty()) {
            
            message.setText(bundle.getString("CATEGORY_EMPTY_NAME"));
            name.requestFocusInWindow();
            return false;
        }
        
        return true;
    }

    /**
     *   @inheritDoc  DialogPanel#getFirstFocused() 
     */
    @Override
    public Component getFirstFocused() {
        return name;
    }

    /**
     * Returns the name of the category.
     * @return The name of the category.
     */
    @Override
    public String getCategoryName() {
        return name.getText();
    }
    
    /**
     * Set the name of the category.
     * @param categoryName The name of the category.
     */
    @Override
    public void setCategoryName(String categoryName) {
        name.setText(categoryName);
    }

    /**
     * Returns the identifker value of the category.
     * @return Identifker value of the category or null if not set
     */
    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Set the identifker value of the category.
     * @param newId The identifker value to set.
     */
    @Override
    public void setId(Integer newId) {
        id = newId;
    }

    /**
     * Returns the category path string.
     * @return The category path string.
     */
    @Override
    public String getPathString() {
        return path.getText();
    }

    /**
     * Set the category path string.
     * @param pathString The category path string to set.
     */
    @Override
    public void setPathString(String pathString) {
        
        // The name is limited to the smaller of 32 and what the 1024-character PATH column can
        // still hold after this path and one separator. For example, a 1000-character path leaves
        // 1024 - 1000 - 1 = 23. pathString must not be null, because its length is read.
        name.setDocument(new LimitedPlainDocument(Math.min(Category.NAME_LENGTH, Category.PATH_LENGTH - pathString.length() - 1)));
        ((AbstractDocument) name.getDocument()).setDocumentFilter(new CategoryNameDocumentFilter());
        path.setText(pathString);
    }

    /**
     * Returns the full string of the category path, with path concatenated with category name.
     * @return The concatenated category path with category name.
     */
    @Override
    public String getFullPathString() {
        
        // For path "a/b" and name "c" this gives "/a/b/c". With an empty path the result is just
        // the name, with no leading slash.
        return (path.getText().isEmpty() ? "" : "/" + path.getText() + "/") + name.getText();
    }

    /**
     * Set the text of the dialog label.
     * @param text The label text.
     */
    public void setLabel(final String text) {
        label.setText(text);
    }
    
    /**
     * Creates and lays out the components of the dialog.
     */
    private void initComponents() {

        label = new JLabel();
        path = new JLabel();
        name = new JTextField();
        message = new JLabel();
        separator = new JLabel();

        setMinimumSize(new Dimension(500, 100));
        setPreferredSize(new Dimension(500, 100));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        label.setText(bundle.getString("CATEGORY_EDIT_TITLE"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(path, gridBagConstraints);

        name.setMinimumSize(new Dimension(150, 27));
        name.setPreferredSize(new Dimension(150, 27));
        name.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                nameKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(name, gridBagConstraints);

        message.setForeground(Color.red);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(message, gridBagConstraints);

        // The separator sits in column 1, between the path label in column 0 and the name field in
        // column 2, so the row reads as path/name.
        separator.setText("/");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(separator, gridBagConstraints);
    }

    /**
     * Focus given to the panel is passed on to the name field.
     */
    private void formFocusGained(FocusEvent evt) {
        name.requestFocusInWindow();
    }

    private void nameKeyReleased(KeyEvent evt) {
        
        // Enter acts as OK. The same validation as the OK button runs, and the dialog closes only
        // when it passes.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && action(true)) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        }
    }
}
