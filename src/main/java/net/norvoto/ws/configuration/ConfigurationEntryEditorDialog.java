/*
 * Edit form for one configuration entry inside the DialogPanel framework: text fields for name,
 * key, active value and inactive value, a period chooser and a remove-on-expiry checkbox, laid out
 * on a two-column grid. setConfigurationEnty loads an entry's values into the widgets. The
 * ConfigurationEntryInterface getters read the current widget contents back, so the dialog itself
 * can be passed to ConfigurationEntry.setConfigurationEnty. action() is the validation gate: on OK
 * it returns false while the name or key is blank and shows the reason in a red message label. The
 * title and labels come from the shared resource bundle.
 */
package net.norvoto.ws.configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.swings.AutoSelector;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.PeriodChooser;

public class ConfigurationEntryEditorDialog extends DialogPanel implements ConfigurationEntryInterface
{

  //================================================================================================================ Constants
  private static final ResourceBundle bundle = WsBundle.getResource();

  //========================================================================================================= Components:swing
  private JTextField activeValue;
  private JLabel activeValueLabel;
  private JTextField denomination;
  private JLabel denominationLabel;
  private JTextField inactiveValue;
  private JLabel inactiveValueLabel;
  private JTextField key;
  private JLabel keyLabel;
  private JLabel message;
  private PeriodChooser period;
  private JLabel periodLabel;
  private JCheckBox removeWhenExpire;
  private JLabel title;

  //====================================================================================== ConfigurationEntryEditorDialog
  public ConfigurationEntryEditorDialog()
  {
    // The widgets must exist before AutoSelectors are attached to them, so initComponents runs
    // first.
    initComponents();
    // Each text field gets its own AutoSelector built over a one-element array.
    new AutoSelector( new Component[]{ denomination } );
    new AutoSelector( new Component[]{ key } );
    new AutoSelector( new Component[]{ activeValue } );
    new AutoSelector( new Component[]{ inactiveValue } );
  }

  //=============================================================================================================== initComponents
  private void initComponents()
  {

    title = new JLabel();
    denomination = new JTextField();
    denominationLabel = new JLabel();
    key = new JTextField();
    keyLabel = new JLabel();
    activeValue = new JTextField();
    activeValueLabel = new JLabel();
    inactiveValue = new JTextField();
    inactiveValueLabel = new JLabel();
    period = new PeriodChooser();
    message = new JLabel();
    removeWhenExpire = new JCheckBox();
    periodLabel = new JLabel();

    // Minimum and preferred size are both fixed at 500 by 320 pixels.
    setMinimumSize( new Dimension( 500, 320 ) );
    setPreferredSize( new Dimension( 500, 320 ) );
    // Focus landing on the panel itself is forwarded to the name field through formFocusGained.
    addFocusListener( new FocusAdapter()
    {
      @Override
      public void focusGained( final FocusEvent evt )
      {
        formFocusGained( evt );
      }
    } );
    // Column 0 holds right-aligned labels and column 1 the inputs. Rows are title 0, name 1, key
    // 3, active value 4, inactive value 5, period 6, checkbox 7 and message 8; row 2 holds no
    // component.
    setLayout( new GridBagLayout() );

    // Font style 0 is Font.PLAIN, at size 16.
    title.setFont( new java.awt.Font( "DejaVu Sans", 0, 16 ) );
    title.setText( bundle.getString( "CONFIG_EDIT_ENTRY" ) );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // The title is added first with the default grid position, spans both columns and has 10
    // pixels of space below it.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
    add( title, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // weightx 0.5 lets the input fields widen when the panel grows, and HORIZONTAL fill makes them
    // take the whole cell width.
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    add( denomination, gridBagConstraints );

    denominationLabel.setText( bundle.getString( "CONFIG_NAME" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
    add( denominationLabel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    add( key, gridBagConstraints );

    keyLabel.setText( bundle.getString( "CONFIG_KEY" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
    add( keyLabel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    add( activeValue, gridBagConstraints );

    activeValueLabel.setText( bundle.getString( "CONFIG_ACTIVE_ENTRY_VALUE" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
    add( activeValueLabel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    add( inactiveValue, gridBagConstraints );

    inactiveValueLabel.setText( bundle.getString( "CONFIG_INACTIVE_ENTRY_VALUE" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
    add( inactiveValueLabel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    // Unlike the text fields, the period chooser is not stretched, so it keeps its own preferred
    // width.
    add( period, gridBagConstraints );

    // Style 1 is Font.BOLD; the red text is used only for validation errors set by action().
    message.setFont( new java.awt.Font( "DejaVu Sans", 1, 13 ) );
    message.setForeground( Color.red );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // The message spans both columns in the last row, below the checkbox.
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
    add( message, gridBagConstraints );

    removeWhenExpire.setText( bundle.getString( "CONFIG_REMOVE_ENTRY_AFTER_EXPIRATION" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
    add( removeWhenExpire, gridBagConstraints );

    periodLabel.setText( bundle.getString( "CONFIG_EXPIRATION" ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    // The 17-pixel top inset moves this label down within row 6; the other labels have no top
    // inset.
    gridBagConstraints.insets = new Insets( 17, 0, 5, 5 );
    add( periodLabel, gridBagConstraints );
  }

  //============================================================================================================= formFocusGained
  private void formFocusGained( final FocusEvent evt )
  {
    // Passes keyboard focus on to the name field whenever the panel itself gains focus.
    denomination.requestFocusInWindow();
  }

  /**
   * Copies each interface value into its widget; an entry's readonly flag and activation time are
   * neither shown nor edited here.
   */
  public void setConfigurationEnty( final ConfigurationEntryInterface ke )
  {
    key.setText( ke.getKey() );
    denomination.setText( ke.getDenomination() );
    activeValue.setText( ke.getActiveValue() );
    inactiveValue.setText( ke.getInactiveValue() );
    period.setPeriod( ke.getPeriod() );
    removeWhenExpire.setSelected( ke.isRemoveWhenExpire() );
  }

  @Override
  public String getActiveValue()
  {
    // Returns the raw field text, untrimmed; action() checks only the name and the key for blanks.
    return activeValue.getText();
  }

  @Override
  public String getInactiveValue()
  {
    return inactiveValue.getText();
  }

  @Override
  public String getKey()
  {
    return key.getText();
  }

  @Override
  public Date getPeriod()
  {
    // The chooser's value in milliseconds. Example: 3,600,000 gives null, while 172,800,000 gives
    // new Date(172800000), which ConfigurationEntry.update later adds to the activation time.
    final long p = period.getLongPeriod();
    // Periods shorter than one day mean "no expiration".
    return p < 86400000L ? null : new Date( p );
  }

  @Override
  public boolean isRemoveWhenExpire()
  {
    return removeWhenExpire.isSelected();
  }

  @Override
  public String getDenomination()
  {
    return denomination.getText();
  }

  //=============================================================================================================== getTitle
  @Override
  public String getTitle()
  {
    return bundle.getString( "CONFIG_EDIT_ENTRY" );
  }

  //================================================================================================================= getLogo
  @Override
  public Icon getLogo()
  {
    // The logo reuses the entry icon at 48 pixels.
    return ConfigurationEntry.getIcon( 48 );
  }

  @Override
  public boolean action( final boolean okPressed )
  {
    // The old error text is cleared on every call, cancel included.
    message.setText( "" );
    // Only OK runs validation; any other button press returns true straight away.
    if( okPressed )
    {
      // The name is checked before the key, so when both are blank only the name error shows and
      // focus goes to the name field. trim() makes text of only whitespace count as blank.
      if( denomination.getText().trim().isEmpty() )
      {
        message.setText( bundle.getString( "CONFIG_ENTRY_NAME_IS_EMPTY" ) );
        denomination.requestFocusInWindow();
        return false;
      } else if( key.getText().trim().isEmpty() )
      {
        message.setText( bundle.getString( "CONFIG_KEY_IS_NOT_SET" ) );
        key.requestFocusInWindow();
        return false;
      }
    }
    return true;
  }

  //================================================================================================= requestFocusInWindow
  @Override
  public boolean requestFocusInWindow()
  {
    // Focus requests made on the dialog go to the active value field, while focus landing on the
    // panel itself goes to the name field by way of formFocusGained.
    return activeValue.requestFocusInWindow();
  }
}
