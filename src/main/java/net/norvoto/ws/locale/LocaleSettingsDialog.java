/*
 * Holds a settings panel where the user picks a default language and currency, both loaded from
 * and saved through Language. initialize puts the saved locale into the language combo. Each
 * language pick pushes that locale's currency into the currency chooser. action checks on OK that
 * both are chosen, showing a red message if not. deinitialize copies the chosen currency onto the
 * selected locale object and stores it.
 */
package net.norvoto.ws.locale;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.combo.CurrencyChooser;
import net.norvoto.ws.combo.ExtendedLocaleCombo;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

/**
 * Settings driver class for default language properties.
 */
public class LocaleSettingsDialog extends DialogPanel implements Initializer
{

   /** Resource bundle. */
   private static final ResourceBundle bundle = WsBundle.getResource();

   private CurrencyChooser currency;
   private JLabel currencyLabel;
   private JLabel languageLabel;
   private ExtendedLocaleCombo locale;
   /**
    * Red bold label for validation errors, placed on its own row below both choosers and emptied
    * at the start of every action call.
    */
   private JLabel message;
   
   public LocaleSettingsDialog()
   {
      initComponents();
   }

   @Override
   public String getTitle()
   {
      // The title and all label texts come from the shared WsBundle resource bundle, so each key
      // must exist there.
      return bundle.getString("SELECT_LANGUAGE");
   }

   @Override
   public Icon getLogo()
   {
      return TangoIcon.get("apps/internet-group-chat", 32);
   }
   
   /**
    * Sets the chosen currency on the shared locale instance; throws when no locale is selected.
    */
   public ExtendedLocale getSelectedLocale()
   {
      // The combo returns the locale object itself, and the next line changes its currency in
      // place, so the combo's item keeps the currency picked here.
      final ExtendedLocale selectedLocale = locale.getSelectedLocale();
      
      selectedLocale.setCurrency(currency.getSelectedCurrency());
      
      return selectedLocale;
   }
   
   public void setSelectedLocale(final ExtendedLocale locale)
   {
      this.locale.setSelectedLocale(locale);
   }

   @Override
   public boolean action(final boolean okPressed)
   {
      // Clearing first means an error from an earlier failed OK never outlives a later passing OK
      // or a cancel.
      message.setText("");

      if(okPressed)
      {
         // Both checks run only on OK; cancel always closes.
         if(locale.getSelectedLocale() == null)
         {
            // Language is checked before currency, so when both are missing only the language
            // message shows; the user sees the currency message on the next OK.
            message.setText(bundle.getString("LANGUAGE_SELECT_ONE_LANGUAGE"));
            // A false result reports the failed check to the caller; the message label is the only
            // feedback shown.
            return false;
         }

         if(currency.getSelectedCurrency() == null)
         {
            message.setText(bundle.getString("LANGUAGE_SELECT_ONE_CURRENCY"));
            return false;
         }
      }

      return true;
   }

   @Override
   public void initialize()
   {
      // Reading the file also updates the selection-disabled flag; a null result leaves the combo
      // unchanged.
      ExtendedLocale extendedLocale = Language.load();
      // The combo is set directly here, so the currency chooser gets the loaded currency only if
      // this call fires the combo's action listener.
      locale.setSelectedLocale(extendedLocale);
   }

   @Override
   public void deinitialize()
   {
      // Going through getSelectedLocale copies the currency chooser's value onto the locale before
      // it is stored, so a currency changed by hand after picking a language is kept.
      Language.store(getSelectedLocale());
   }

   // <editor-fold defaultstate="collapsed" desc="Generated inner code">
   private void initComponents()
   {
      languageLabel = new JLabel();
      locale = new ExtendedLocaleCombo();
      currencyLabel = new JLabel();
      message = new JLabel();
      currency = new CurrencyChooser();

      // Minimum and preferred size are both 450 by 120, so the panel does not shrink below its
      // designed size.
      setMinimumSize(new Dimension(450, 120));
      setPreferredSize(new Dimension(450, 120));
      setLayout(new GridBagLayout());

      languageLabel.setText(bundle.getString("LANGUAGE") + ":");

      GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(0, 0, 10, 10);
      add(languageLabel, gridBagConstraints);

      // Calling through to a named method keeps the currency sync logic outside the layout code.
      locale.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(final ActionEvent evt)
         {
            localeActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(0, 0, 10, 0);
      add(locale, gridBagConstraints);

      currencyLabel.setText(bundle.getString("CURRENCY") + ":");

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(0, 0, 10, 10);
      add(currencyLabel, gridBagConstraints);

      message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
      message.setForeground(Color.red);

      // The message spans both columns of row 2 and has weighty 0.5, so it fills the spare height
      // below the two chooser rows.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      gridBagConstraints.insets = new Insets(0, 0, 10, 0);
      add(message, gridBagConstraints);

      // The currency chooser sits in column 1 of row 1, beside its label and under the language
      // combo, with the same left alignment and weight.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(0, 0, 10, 0);
      add(currency, gridBagConstraints);
   }// </editor-fold>

   // <editor-fold defaultstate="collapsed" desc="Auto generated methods">
   private void localeActionPerformed(final ActionEvent evt) {
      ExtendedLocale selectedLocale = locale.getSelectedLocale();
      
      // Choosing a language moves the currency chooser to its currency but leaves it free to
      // change afterwards.
      if(selectedLocale != null && selectedLocale.getCurrency() != null)
      {
         // If the new locale has no currency, this line is skipped and the chooser keeps whatever
         // it showed before.
         currency.setSelectedCurrency(selectedLocale.getCurrency());
      }
   }
   // </editor-fold>
}
