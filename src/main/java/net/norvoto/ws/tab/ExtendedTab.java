/*
 * Tab header for an ExtendedTabbedPane: a title label with an icon, plus a close icon on the
 * right, and a holder for the tab's content component, data, mnemonic and long title. Releasing
 * the mouse on the close icon finds this header's index in the pane and removes the content
 * component, either at once or after a confirmation dialog. Which happens depends on two mutually
 * exclusive per-tab flags and the global tab-close warning setting. setPane and setPaneComponent
 * must both have been called for closing to do anything.
 */
package net.norvoto.ws.tab;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.GeneralSettings;

public class ExtendedTab extends JPanel implements MouseListener{
	private Component paneComponent;
	private final JLabel cancelComponent = new JLabel();
	private final JLabel label = new JLabel();
	private ExtendedTabbedPane pane;
	/**
	 * At most one of the forced and disabled flags is true, because each setter clears the other.
	 */
	private boolean forcedWarningBeforeClose = false;
	private boolean disabledWarningBeforeClose = false;
	private ExtendedTabData data;
	private boolean loadedByDefault = false;
	private int mnemonic;
	private String longTitle;
	private boolean enabledInPopup;
	
	public ExtendedTab() {
		// No title, icon or data, not loaded by default, shown in the popup and closeable;
		// ExtendedTabList uses this form for its separator marker.
		this(null, null, 0, null, null, false, true, true);
	}
	
	public ExtendedTab(String title, String longTitle, int mnemonic, Icon icon, ExtendedTabData data) {
		this(title, longTitle, mnemonic, icon, data, true, true, true);
	}
	
	public ExtendedTab(String title, String longTitle, int mnemonic, Icon icon, ExtendedTabData data, boolean loadByDefault) {
		this(title, longTitle, mnemonic, icon, data, loadByDefault, true, true);
	}

	public ExtendedTab(String title, String longTitle, int mnemonic, Icon icon, ExtendedTabData data, boolean loadByDefault, boolean enabledInPopup) {
		this(title, longTitle, mnemonic, icon, data, loadByDefault, enabledInPopup, true);
	}
	
	public ExtendedTab(String title, String longTitle, int mnemonic, Icon icon, ExtendedTabData data, boolean loadByDefault, boolean enabledInPopup, boolean closeable) {
		this.data = data;
		this.longTitle = longTitle;
		this.mnemonic = mnemonic;
		loadedByDefault = loadByDefault;
		this.enabledInPopup = enabledInPopup;
		this.label.setText(title);
		this.label.setIcon(icon);
		this.setOpaque(false);
		cancelComponent.setIcon(OnebitIcon.get("onebit_52", 16));
        cancelComponent.setOpaque(false);
        setLayout(new BorderLayout());
        add(label, BorderLayout.CENTER);
        add(cancelComponent, BorderLayout.EAST);
        // Only the close icon listens for the mouse, so clicks on the title never close the tab.
        cancelComponent.addMouseListener(this);
        setCloseable(closeable);
	}

    public boolean isCloseable()  {
        // Closeability is not stored separately; it is read from the close icon's visibility.
        return cancelComponent.isVisible();
    }

    public final void setCloseable(boolean closeable) {
    	// The right padding of 6 px when the close icon is shown keeps it apart from the title;
    	// otherwise it is 1 px on all sides.
    	label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, closeable ? 6 : 1));
        cancelComponent.setVisible(closeable);
    }

	public Component getPaneComponent() {
		return paneComponent;
	}

	public void setPaneComponent(Component paneComponent) {
		this.paneComponent = paneComponent;
	}
	
	public void setTitle(String title) {
		label.setText(title);
	}
	
	public String getTitle() {
		return label.getText();
	}

	public void setIcon(Icon icon) {
		label.setIcon(icon);
	}

	public void setTitleFont(Font font) {
		label.setFont(font);
	}

	public Icon getIcon() {
		return label.getIcon();
	}

	public JTabbedPane getPane() {
		return pane;
	}

	public void setPane(ExtendedTabbedPane pane) {
		this.pane = pane;
	}
	
	public boolean isWarningBeforeCloseForced() {
		return forcedWarningBeforeClose;
	}

	public void setWarningBeforeCloseForced(boolean forcedWarningBeforeClose) {
		this.forcedWarningBeforeClose = forcedWarningBeforeClose;
		// Any call, even with false, clears the disabled flag.
		disabledWarningBeforeClose = false;
	}

	public boolean isWarningBeforeCloseDisabled() {
		return disabledWarningBeforeClose;
	}

	public void setWarningBeforeCloseDisdabled(boolean disabledWarningBeforeClose) {
		this.disabledWarningBeforeClose = disabledWarningBeforeClose;
		// Any call, even with false, clears the forced flag.
		forcedWarningBeforeClose = false;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) { /* NOP */	}

	@Override
	public void mousePressed(MouseEvent e) { /* NOP */	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if(pane != null){
			// An index of -1 means this header is not installed in the pane, and the release is
			// ignored.
			int i = pane.indexOfTabComponent(this);
			if (i != -1) {
				// A disabled warning closes at once; a forced warning always asks; otherwise the
				// dialog appears only when the global tab-close setting is on.
				if(disabledWarningBeforeClose || (!forcedWarningBeforeClose && !GeneralSettings.isWarnongByTabClose())) {
					// The pane removes the tab by its content component, not by this header.
					pane.removeTab(paneComponent);
				} else {
					CheckDialog d = new CheckDialog();
					d.setKey("tab.closeWarning");
					d.setIcon(TangoIcon.get("actions/tab-new", 32));
					Dimension size = new Dimension(350, 150);
					d.setPreferredSize(size);
					d.setMinimumSize(size);
					d.setTitle(WsBundle.getString("TAB_CLOSE_TITLE"));
					// The dialog names the tab by its long title when one is set, else by the
					// label text.
					d.setText("<html>"+WsBundle.getString("TAB_CLOSE_QUESTION")+"<br><br><center><b>" + (longTitle == null ? label.getText() : longTitle) + "</b></center></html>");
					d.initialize();
					// When the warning is forced, the dialog's check box is disabled.
					d.setCheckBoxEnabled(!forcedWarningBeforeClose);
					SuperDialog sd = new SuperDialog(d);
					// The tab is removed only when the dialog reports confirmation; either way the
					// dialog is deinitialized afterwards.
					if(sd.showDialog()) {
						pane.removeTab(paneComponent);
					}
					d.deinitialize();
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) { /* NOP */	}

	@Override
	public void mouseExited(MouseEvent e) { /* NOP */	}

	public boolean isLoadedByDefault() {
		return loadedByDefault;
	}

	public void setLoadedByDefault(boolean loadedByDefault) {
		this.loadedByDefault = loadedByDefault;
	}

	public ExtendedTabData getData() {
		return data;
	}

	public void setData(ExtendedTabData data) {
		this.data = data;
	}

	public boolean isEnabledInPopup() {
		return enabledInPopup;
	}

	public void setEnabledInPopup(boolean enabledInPopup) {
		this.enabledInPopup = enabledInPopup;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public int getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(int mnemonic) {
		this.mnemonic = mnemonic;
	}
}
