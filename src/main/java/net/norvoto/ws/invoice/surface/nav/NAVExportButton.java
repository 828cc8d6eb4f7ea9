/*
 * Shows a toolbar button whose action opens a popup with three exports. Each menu item runs one
 * exporter's export() and then passes a success event to the caller's listener.
 */
package net.norvoto.ws.invoice.surface.nav;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.system.Log;

/**
 * Button showing a fixed crest icon and tooltip; its action() builds and shows the export popup.
 */
public class NAVExportButton extends AbstractEmbeddedButton {

  public NAVExportButton() {
    super("NAV", false);
    setFocusable(false);
    setIcon(GeneralIcon.get("hungarian_crest", 32));
    setToolTipText("NAV adatszolgáltatások");
    getAccessibleContext().setAccessibleName("NAV");
  }

  /**
   * Builds a fresh popup on every call, so each click creates new exporter instances; listener may
   * be null, in which case no notification is sent.
   */
  public void action(final ActionListener listener) {
    JPopupMenu p = new JPopupMenu();
    JMenuItem item = new JMenuItem("Adóhatósági ellenőrzési adatszolgáltatás");
    item.setIcon(TangoIcon.get("actions/go-next", 22));
    item.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        try {
          // The NavAdatszolg constructor can throw ParserConfigurationException, hence the try; on
          // any exception the listener is not notified and the error is only logged.
          new NavAdatszolg().export();
          if (listener != null) {
            listener.actionPerformed(new SuccessActionEvent(this));
          }
        } catch (Exception ex) {
          Log.error("NAV export.", ex);
        }
      }
    });
    p.add(item);
    item = new JMenuItem("Havi adatszolgáltatás pénztárgép kiváltására");
    item.setFont(item.getFont().deriveFont(Font.BOLD));
    item.setIcon(TangoIcon.get("actions/go-next", 22));
    item.addActionListener(new ActionListener() {

    	public void actionPerformed(ActionEvent e) {
    	  // This handler has no try, so an exception from this export or from the listener leaves
    	  // the handler.
    	  new PTGSZLAH().export();
    	  if (listener != null) {
          listener.actionPerformed(new SuccessActionEvent(this));
        }
    	}
    });
    p.add(item);
    
    item = new JMenuItem("Számlák exportálása PDF formátumban");
    item.setIcon(TangoIcon.get("actions/go-next", 22));
    item.addActionListener(new ActionListener() {

      public void actionPerformed(final ActionEvent e) {
        new PdfExport().export();
        if (listener != null) {
          listener.actionPerformed(new SuccessActionEvent(this));
        }
      }
    });
    p.add(item);
    
    // Places the popup just below the button, aligned with its left edge.
    p.show(this, 0, getHeight());
  }
}
