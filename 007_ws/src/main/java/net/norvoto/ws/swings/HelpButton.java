package net.norvoto.ws.swings;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.locale.Language;

public class HelpButton extends JButton implements ActionListener {

    public HelpButton(int iconSize) {
        setIcon(OnebitIcon.get("onebit_37", iconSize));
        addActionListener(this);
        // Shown only when the default locale is Hungarian.
        setVisible(Language.getDefaultLocale() == Language.HU);
    }

    public void actionPerformed(ActionEvent e) {
        Tools.openLinkInBrowser(WsBundle.getString("ASSISTANT_URL"));
    }

}
