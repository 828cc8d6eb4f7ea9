/*
 * Callback notified when a tab closes, receiving the owning tabbed pane.
 */
package net.norvoto.ws.tab;

public interface ExtendedTabCloseListener {
	public void tabClosed(ExtendedTabbedPane pane);
}
