package net.norvoto.ws3.cashregister.surface.integration;

import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.surface.user.CashRegisterModule;

/**
 * This class is used as button to let user create cash certificates manaually.
 */
public abstract class CashCertificateButton extends AbstractEmbeddedButton {

    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    ////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////
    
    public CashCertificateButton() {
        // Not focusable, so clicking the button leaves keyboard focus in the surrounding form.
        setFocusable(false);
        setIcon(CashCertificateLogic.getIcon(32));
        // The mnemonic is the key code of "H"; the tooltip is built after it so MnemonicUtils can
        // include the shortcut that is already set.
        setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
        setToolTipText(bundle.getString("CASH_CERTIFICATE") + " " + MnemonicUtils.getTooltip(this));
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Abstract implementations
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Refresh visibility of button.
     * It will be invisible if the the cash register module is inactive.
     */
    public void refreshVisibility() {
        // Visibility follows the module state each time this is called; nothing here listens for
        // module changes.
        setVisible(Modules.getInstance().isModuleActive(CashRegisterModule.class));
    }
    
}
