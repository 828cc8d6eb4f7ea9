package net.norvoto.ws.swings;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;

import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.locale.Language;

public class HelpButton extends JButton implements ActionListener {

    public HelpButton(int iconSize) {
        this();
        setIcon(OnebitIcon.get("onebit_37", iconSize));
    }

    /**
     * Without an icon; the caller sets the icon, tooltip and mnemonic.
     */
    public HelpButton() {
        addActionListener(this);
        // Shown only when the default locale is Hungarian.
        setVisible(Language.getDefaultLocale() == Language.HU);
    }

    /**
     * Shows the button's tooltip at once, as when the mouse rests on it.
     */
    public void showToolTip() {
        Action postTip = getActionMap().get("postTip");
        if (postTip != null) {
            postTip.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "postTip"));
        }
    }

    public void actionPerformed(ActionEvent e) {
        Tools.openLinkInBrowser(WsBundle.getString("ASSISTANT_URL"));
    }

}
