/*
 * Base Swing panel for footer tabs. It keeps the container it is attached to and forwards update
 * events to it. Its hooks do nothing, and showTab returns false, so a subclass is only shown if it
 * overrides showTab. updateTitle refreshes the tab's title on the event thread, and only when the
 * panel sits in a tabbed pane that is showing.
 */
package net.norvoto.ws.module.footer;

import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.footer.FooterContainerInterface;
import net.norvoto.ws.footer.FooterTabInterface;

public abstract class AbstractFooterTab extends JPanel implements FooterTabInterface {
	
	protected FooterContainerInterface footerContainer;
	
	@Override
	public void setFooterContainer(FooterContainerInterface footerContainer) {
		this.footerContainer = footerContainer;
	}

	public void fireUpdateEvent() {
		// setFooterContainer must have run first, because footerContainer is not checked for null
		// here.
		footerContainer.fireUpdateEvent();
	}
	
	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
		
	}

	@Override
	public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
		
	}

	@Override
	public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
		return false;
	}
	
	@Override
	public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
		if (getParent() instanceof JTabbedPane) {
			final JTabbedPane tabbedPane = (JTabbedPane) getParent();
			// The parent is captured now, but the visibility check waits until the event thread
			// runs the task.
			SwingUtilities.invokeLater(() -> {
				if (tabbedPane.isShowing()) {
					Tools.updateTab(tabbedPane, this, getTabTitle());
				}
			});
		}
	}
	
}
