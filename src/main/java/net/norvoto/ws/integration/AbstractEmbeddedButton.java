/*
 * Base class for buttons whose clicks first pass through a subclass hook before outside listeners
 * are notified. The button registers itself as its own Swing listener, so a click reaches
 * actionPerformed, which calls the abstract action method with a callback. Listeners held in the
 * ActionListenerSet hear about the click only when the subclass invokes that callback, and they
 * receive the command "success". Listener add, remove and query calls go to that set, not to the
 * JButton's own list.
 */
package net.norvoto.ws.integration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionListenerSet;

public abstract class AbstractEmbeddedButton extends JButton implements ActionListener, EmbeddedButtonInterface
{
   private final ActionListenerSet actionListenerSet;
   
   protected Object component;    
   
   public AbstractEmbeddedButton()
   {
      this(null, (String) null, false);
   }
   
   public AbstractEmbeddedButton(String text, boolean vertical)
   {
      this(text, (String) null, vertical);
   }
   
   public AbstractEmbeddedButton(String text, String mnemonic, boolean vertical)
   {
      // A mnemonic string is parsed as a KeyStroke description and only its key code is kept, so
      // "control S" gives the code for S; a null string leaves the button without a mnemonic.
      this(text, mnemonic == null ? null : KeyStroke.getKeyStroke(mnemonic).getKeyCode(), vertical);
   }
   
   public AbstractEmbeddedButton(String text, Integer mnemonic, boolean vertical)
   {
      super();
      
      if(mnemonic != null) setMnemonic(mnemonic);
      
      // In vertical layout the text sits under the icon; otherwise the text is never set on the
      // button and appears only at the start of the tooltip.
      if(vertical)
      {
         if(text != null) setText(text);
         setHorizontalTextPosition(JButton.CENTER);
         setVerticalTextPosition(JButton.BOTTOM);
         setToolTipText(MnemonicUtils.getTooltip(this));
      }
      else
      {
         setToolTipText(text + " " + MnemonicUtils.getTooltip(this));
      }

      actionListenerSet = new ActionListenerSet(this);
      // This calls the JButton method directly, because the overridden addActionListener would put
      // this button into the set, and clicks would then never reach actionPerformed.
      super.addActionListener(this);
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      // The subclass signals that the action succeeded by calling this callback; the event it
      // passes in is ignored.
      ActionListener actionListener = event -> actionListenerSet.fireActionPerformed("success");
      
      action(actionListener);
   }
   
   public abstract void action(final ActionListener actionListener);
   
   @Override
   public void setComponent(final Object component)
   {
      this.component = component;
   }
   
   @Override
   public void addPopupItems(final JComponent menu, final int iconSize)
   {
      // empty block
   }
   
   @Override
   public JMenuItem[] getMenus(final int iconSize)
   {
      return null;
   }
   
   @Override
   public ActionListenerSet getActionListenerSet()
   {
      return actionListenerSet;
   }
   
   @Override
   public void addActionListener(ActionListener listener)
   {
      actionListenerSet.addActionListener(listener);
   }
   
   @Override
   public void removeActionListener(ActionListener l)
   {
      actionListenerSet.removeActionListener(l);
   }
   
   @Override
   public ActionListener[] getActionListeners()
   {
      return actionListenerSet.getActionListeners();
   }
   
   @Override
   public void refreshVisibility()
   {
      // empty block
   }
}
