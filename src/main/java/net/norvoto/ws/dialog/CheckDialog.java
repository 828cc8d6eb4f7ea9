/*
 * Dialog body with a message label and a "do not notify any more" check box whose state is saved
 * as a boolean setting. The stored value means "keep notifying", so initialize and deinitialize
 * invert the check box state when reading and writing it. Callers set the key, text, title and
 * icon before the dialog calls initialize.
 */
package net.norvoto.ws.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class CheckDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle =
        WsBundle.getResource();

    private JCheckBox check;
    private JLabel text;
    /**
     * Default settings key; setKey must be called before initialize for a caller's own key to be
     * read and written.
     */
    private String key = "dialog." + "check";
    private String title = "";
    private Icon icon = Info.getInstance().getIcon( 32 );


    public CheckDialog() {
        initComponents();
    }

    @Override
    public void initialize() {
        // With no stored value the default is true, so the box starts unchecked.
        check.setSelected( !Settings.getInstance().get( key, true ) );

    }

    @Override
    public void deinitialize() {
        // Saves the inverse of the box, so a checked box stores false.
        Settings.getInstance().set( key, !check.isSelected() );
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getLogo() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setText( String text ) {
        this.text.setText( text );
    }

    public void setKey( String key ) {
        this.key = key;
    }

    public boolean isCheckSelected() {
        return check.isSelected();
    }

    public void setCheckBoxEnabled( boolean enabled ) {
        check.setEnabled(enabled);
    }

    private void initComponents() {
        text = new JLabel();
        check = new JCheckBox();

        // The label sits in row 0 with 10 pixels below it, and the check box sits in row 1.
        setLayout( new GridBagLayout() );

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
        add( text, gridBagConstraints );

        check.setText( bundle.getString( "DIALOG_DO_NOT_NOTIFY_ANY_MORE" ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add( check, gridBagConstraints );
    }

}
