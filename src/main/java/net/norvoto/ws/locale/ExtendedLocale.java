/*
 * Pairs a Locale with a currency, a flag icon name and an enabled flag used in language selection.
 * The currency has two layers: a fixed default set at construction and an optional override set
 * through setCurrency; getCurrency returns the override when one is set. Ordering compares each
 * locale's name written in its own language, using the default Collator. Equality checks the
 * locale and the override currency, while the hash uses only the locale.
 */
package net.norvoto.ws.locale;

import java.text.Collator;
import java.util.Currency;
import java.util.Locale;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;

public class ExtendedLocale implements Comparable<ExtendedLocale>
{
   private boolean enabled = true;
   private final String iconName;
   private final Locale locale;
   private final Currency defaultCurrency;
   private Currency currency;
   
   public ExtendedLocale(final Locale locale, final String currency, final String iconName, final boolean enabled)
   {
      this.locale = locale;
      // Currency.getInstance throws for a null or unknown ISO 4217 code, so an invalid code makes
      // construction fail; the override stays null until setCurrency is called.
      this.defaultCurrency = Currency.getInstance(currency);
      this.iconName = iconName;
      this.enabled = enabled;
   }
   
   public ExtendedLocale(final Locale locale, final String currency, final String iconName)
   {
      this.locale = locale;
      this.defaultCurrency = Currency.getInstance(currency);
      this.iconName = iconName;
      this.enabled = true;
   }
   
   public ExtendedLocale(final Locale locale, final Currency currency, final String iconName)
   {
      this.locale = locale;
      // This constructor sets both the override and the default to the given currency.
      this.currency = currency;
      this.defaultCurrency = currency;
      this.iconName = iconName;
      this.enabled = true;
   }
   
   public Icon getIcon(final int size)
   {
      // Without an icon name the generic language icon is used; otherwise the resource name is
      // built from name, size and size, so name "hu" with size 16 loads hu-16x16.png from this
      // package's folder.
      if(iconName == null) return Language.getIcon(size);
      else return Tools.loadIcon("/net/norvoto/ws/locale/" + iconName + "-" + size + "x" + size + ".png");
   }

   public boolean isEnabled() { return enabled; }

   void setEnabled(final boolean enabled)
   {
      this.enabled = enabled;
   }

   public String getIconName()
   {
      return iconName;
   }

   public Locale getLocale()
   {
      return locale;
   }

   public Currency getCurrency()
   {
      return currency == null ? defaultCurrency : currency;
   }

   public void setCurrency(final Currency currency)
   {
      this.currency = currency;
   }

   public Currency getDefaultCurrency()
   {
      return defaultCurrency;
   }
   
   @Override
   public int compareTo(final ExtendedLocale o)
   {
      // A null argument sorts before this entry, and an entry without a locale sorts before one
      // that has a locale.
      if(o == null) return 1;
      
      if(this.locale == null)
      {
         if(o.locale == null) return 0;
         else return -1;
      }
      else
      {
         if(o.locale == null) return 1;
      }
      
      Collator c1 = Collator.getInstance();
      // Each name is compared in its own language, so two entries whose native names compare equal
      // count as equal, and a TreeSet keeps only one of them.
      return c1.compare(this.locale.getDisplayName(this.locale), o.locale.getDisplayName(o.locale));
   }
   
   @Override
   public String toString()
   {
      // The name is written in the locale's own language with a capital first letter, whereas
      // toLocaleString below uses the language of the JVM default locale.
      return this.locale == null ? "" : StringUtils.setFirstLetterCapital(this.locale.getDisplayName(this.locale));
   }
   
   public String toLocaleString()
   {
      return this.locale == null ? "" : StringUtils.setFirstLetterCapital(this.locale.getDisplayName());
   }

   @Override
   public int hashCode()
   {
      int hash = 3;
      hash = 29 * hash + Objects.hashCode(this.locale);
      return hash;
   }

   @Override
   public boolean equals(Object obj)
   {
      if(this == obj) return true;
      if(obj == null) return false;
      if(getClass() != obj.getClass()) return false;
      
      final ExtendedLocale other = (ExtendedLocale) obj;
      
      if(!Objects.equals(this.locale, other.locale)) return false;
      if(!Objects.equals(this.currency, other.currency)) return false;
      
      return true;
   }
   
   public String toLanguageTag()
   {
      return locale.toLanguageTag();
   }
   
   public ExtendedLocale copy()
   {
      // The copy takes the effective currency as both its default and its override, through the
      // Currency constructor.
      return new ExtendedLocale(locale, getCurrency(), iconName);
   }
}
