/*
 * Base welcome implementation that keeps only state: a running flag set by start and cleared by
 * stop, an ordered list of dialog panel classes, and a default title from the resource bundle. The
 * fields are protected, so subclasses read and change them directly.
 */
package net.norvoto.ws.system;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;

public class WelcomeAdapter implements WelcomeInterface {
	protected boolean running = false;
	protected List<Class<? extends DialogPanel>> dialogs = new ArrayList<>();
	protected String defaultTitle = WsBundle.getString("WELCOME_TO_THE_SYSTEM");

	@Override
	public boolean isRunning() {
		return running;
	}
	
	@Override
	public void start() {
		running = true;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public void addDialog(Class<? extends DialogPanel> dialog, boolean high) {
		if (high) {
			// A high-priority dialog goes to the front, so the latest one comes first: adding A
			// then B, both high, gives [B, A]. Duplicates are kept.
			dialogs.add(0, dialog);
		} else {
			dialogs.add(dialog);
		}
	}
	
	@Override
	public void setDefaultTitle(String title) {
		this.defaultTitle = title;
	}
}
