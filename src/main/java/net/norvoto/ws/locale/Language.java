/*
 * Holds the registry of installed locales and the application's chosen locale, which is saved in a
 * Language.properties file in the working directory. At startup check loads the stored tag; when
 * none is stored or it is not installed, setLocale picks a locale automatically or through a
 * dialog and writes it back. Locales must be registered with addLanguage or addAllLanguages before
 * check or findLocale, because lookups search only LOCALES. The chosen locale also becomes the JVM
 * default Locale, and most errors are printed rather than thrown.
 */
package net.norvoto.ws.locale;

import icon.onebit.OnebitIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JFrame;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Log;

public class Language
{
   // Supported languages
   public static final ExtendedLocale HU = new ExtendedLocale(new Locale("hu", "HU"), "HUF", "hu");
   public static final ExtendedLocale GB = new ExtendedLocale(Locale.UK, "GBP", "uk");
   public static final ExtendedLocale US = new ExtendedLocale(Locale.US, "USD", "us");
   public static final ExtendedLocale ZA = new ExtendedLocale(new Locale("en", "ZA"), "ZAR", "za");
   public static final ExtendedLocale IN = new ExtendedLocale(new Locale("en", "IN"), "INR", "in");
   public static final ExtendedLocale CA = new ExtendedLocale(new Locale("en", "CA"), "CAD", "ca");
   public static final ExtendedLocale AU = new ExtendedLocale(new Locale("en", "AU"), "AUD", "au");
   /**
    * The four locales built with false are in the supported set but are filtered out of
    * getEnabledLocales, so automatic selection never picks them.
    */
   public static final ExtendedLocale SR = new ExtendedLocale(new Locale("sr", "RS"), "RSD", "sr", false);
   public static final ExtendedLocale AE = new ExtendedLocale(new Locale("ar", "AE"), "AED", "ae", false);
   public static final ExtendedLocale AT = new ExtendedLocale(new Locale("de", "AT"), "EUR", "at", false);
   public static final ExtendedLocale DE = new ExtendedLocale(new Locale("de", "DE"), "EUR", "de", false);
   public static final ExtendedLocale IE = new ExtendedLocale(new Locale("en", "IE"), "EUR", "ie");
   public static final ExtendedLocale CN = new ExtendedLocale(new Locale("zh", "CN"), "CNY", "zh");

   private static final String LANGUAGE_FILE_NAME = "Language.properties";

   /**
    * This TreeSet is ordered by ExtendedLocale.compareTo, meaning by native display name, not by
    * order of insertion.
    */
   private static final Set<ExtendedLocale> LOCALES = new TreeSet<>();

   /**
    * Starts as US until check or a setter replaces it; load uses its default currency as the
    * fallback when a stored currency code is invalid.
    */
   private static ExtendedLocale defaultLocale = US;
   private static boolean languageSelectionDisabled = false;

   public static void addLanguage(final ExtendedLocale l)
   {
      LOCALES.add(l);
   }

   public static void addAllLanguages()
   {
      LOCALES.addAll(getAllSupportedLocales());
   }
   
   public static Set<ExtendedLocale> getAllInstalledLocales()
   {
      // A copy is returned so callers cannot change the registry.
      return new TreeSet<>(LOCALES);
   }
   
   public static Set<ExtendedLocale> getAllSupportedLocales()
   {
      final TreeSet<ExtendedLocale> set = new TreeSet<>();
      
      set.add(HU);
      set.add(GB);
      set.add(US);
      set.add(ZA);
      set.add(IN);
      set.add(CA);
      set.add(AU);
      set.add(SR);
      set.add(AE);
      set.add(AT);
      set.add(DE);
      set.add(IE);
      set.add(CN);

      return set;
   }
   
   public static Icon getIcon(final int size)
   {
      return OnebitIcon.get("onebit_09", size);
   }

   public static void check()
   {
      try
      {
         // load returns null for an empty file, an empty or uninstalled tag, or a read error, and
         // each of these leads to selection.
         defaultLocale = load();

         if(defaultLocale == null) setLocale();
         else Locale.setDefault(defaultLocale.getLocale());
      }
      catch(Exception e)
      {
         System.out.println("Error by checking language. Exception: " + e.getMessage());
      }
   }

   public static ExtendedLocale load()
   {
      try
      {
         final File f = new File(languageFilePath());

         // A missing file is created empty, so on a first run nothing is read and selection
         // follows.
         if(!f.exists()) f.createNewFile();

         try (FileInputStream fis = new FileInputStream(f))
         {
            try (InputStreamReader in = new InputStreamReader(fis, "UTF8"))
            {
               final Properties p = new Properties();

               p.load(in);

               // selectionDisabled is read before the tag check, so it applies even when no locale
               // is stored; only the exact value 1 disables selection.
               languageSelectionDisabled = p.getProperty("selectionDisabled", "0").equals("1");

               final String tag = p.getProperty("defaultLocale", "");

               if(StringUtils.isNullOrEmpty(tag)) return null;

               in.close();
               fis.close();

               // findLocale needs an exact Locale match, so the tag en-GB finds GB only because
               // Locale.UK has language en and country GB.
               ExtendedLocale locale = findLocale(Locale.forLanguageTag(tag));

               if(locale == null) return null;
               
               try
               {
                  // A missing currency key keeps the locale's own default, while an unknown code
                  // falls to the catch below. The returned object is the shared registry instance,
                  // often a public constant, so the override stays on it.
                  final String currencyCode = p.getProperty("currency", locale.getDefaultCurrency().getCurrencyCode());
                  locale.setCurrency(Currency.getInstance(currencyCode));
               }
               catch(Exception e)
               {
                  Log.error("Load currency.", e);
                  locale.setCurrency(defaultLocale.getDefaultCurrency());
               }
               
               return locale;
            }
         }
      }
      catch(Exception e)
      {
         System.out.println("Error by loading locale. Exception: " + e.getMessage());
      }

      return null;
   }

   private static void setLocale()
   {
      try
      {
         ExtendedLocale selectedLocale = null;

         final Set<ExtendedLocale> enabledLocales = getEnabledLocales();

         // With one enabled locale it is taken without asking. With several, a dialog opens that
         // cannot be closed or cancelled, preselecting the JVM default locale if it is installed.
         // With none, the choice falls to the fallback below.
         if(enabledLocales.size() == 1)
         {
            selectedLocale = enabledLocales.iterator().next();
         }
         else if(enabledLocales.size() > 1)
         {
            final LocaleSettingsDialog d = new LocaleSettingsDialog();
            d.setSelectedLocale(findLocale(Locale.getDefault()));

            final SuperDialog sd = new SuperDialog(new JFrame(), d);
            sd.setCloseEnabled(false);
            sd.setCancelButtonVisible(false);
            
            sd.showDialog();

            selectedLocale = d.getSelectedLocale();
         }

         // If nothing was chosen, the JVM default locale is used, which may itself be uninstalled
         // and give null; the default Locale and bundle are then left as they are, and storing
         // null writes an empty tag so that the next start selects again.
         if(selectedLocale == null)
         {
            selectedLocale = findLocale(Locale.getDefault());
         }
         else
         {
            Locale.setDefault(selectedLocale.getLocale());
            WsBundle.update();
         }

         defaultLocale = selectedLocale;

         store(selectedLocale);
      }
      catch(Exception e)
      {
         System.out.println("Error by setting language. Exception: " + e.getMessage());
      }
   }

   public static void setLocale(final ExtendedLocale l)
   {
      try
      {
         // This only records and saves the choice; unlike changeLocale it does not change the JVM
         // default Locale.
         defaultLocale = l;
         store(l);
      }
      catch(Exception e)
      {
         System.out.println("Error by setting language. Exception: " + e.getMessage());
      }
   }

   public static boolean changeLocale()
   {
      try
      {
         final LocaleSettingsDialog d = new LocaleSettingsDialog();
         d.setSelectedLocale(defaultLocale);

         final SuperDialog sd = new SuperDialog(new JFrame(), d);

         // When showDialog returns false the method returns false and leaves both the locale and
         // the file untouched.
         if(!sd.showDialog()) return false;

         defaultLocale = d.getSelectedLocale();

         Locale.setDefault(defaultLocale.getLocale());
         store(defaultLocale);
      }
      catch(Exception e)
      {
         System.out.println("Error by setting language. Exception: " + e.getMessage());
      }

      return true;
   }

   public static Set<ExtendedLocale> getEnabledLocales()
   {
      final Set<ExtendedLocale> set = new TreeSet<>();

      // The result keeps the same native-name order as LOCALES.
      for(final ExtendedLocale l : LOCALES)
      {
         if(l.isEnabled()) set.add(l);
      }

      return set;
   }
   
   public static ExtendedLocale findLocale(final Locale locale)
   {
      for(final ExtendedLocale l : LOCALES)
      {
         // The search is linear and uses exact Locale equality, so a plain hu locale without a
         // country does not match hu-HU.
         if(Objects.equals(l.getLocale(), locale)) return l;
      }

      return null;
   }

   public static ExtendedLocale getDefaultLocale()
   {
      return defaultLocale;
   }

   public static void store(final ExtendedLocale locale)
   {
      store(locale, null);
   }

   public static void store(final String path)
   {
      store(defaultLocale, path);
   }

   public static void store(final ExtendedLocale locale, final String path)
   {
      try
      {
         // With a path the file goes into that directory, so "conf" gives conf, a separator and
         // Language.properties; without one the working-directory file is used.
         final File f = path == null ? new File(languageFilePath()) : new File(path + File.separator + LANGUAGE_FILE_NAME);

         if(!f.exists()) f.createNewFile();

         try (FileOutputStream fos = new FileOutputStream(f))
         {
            try (OutputStreamWriter out = new OutputStreamWriter(fos, "UTF8"))
            {
               final Properties p = new Properties();

               // A null locale writes empty values, which load treats as no stored choice.
               p.setProperty("defaultLocale", locale == null ? "" : locale.toLanguageTag());
               // Only these two keys are written and the whole file is rewritten, so a
               // selectionDisabled entry does not survive a store.
               p.setProperty("currency", locale == null || locale.getCurrency() == null ? "" : locale.getCurrency().getCurrencyCode());

               p.store(out, "");
            }
         }
      }
      catch(Exception e)
      {
         System.out.println("Error by storing default language. Exception: " + e.getMessage());
      }
   }

   private static String languageFilePath()
   {
      return LANGUAGE_FILE_NAME;
   }
   
   public static ExtendedLocale forLanguageTag(final String tag)
   {
      for(final ExtendedLocale l : LOCALES)
      {
         // This compares BCP 47 tag strings, so "en-GB" finds GB, whereas findLocale compares
         // Locale objects.
         if(Objects.equals(l.getLocale().toLanguageTag(), tag)) return l;
      }

      return null;
   }
   
   public static boolean isLanguageSelectionDisabled()
   {
      // Reflects the most recent load call and stays false until load has run.
      return languageSelectionDisabled;
   }
}
