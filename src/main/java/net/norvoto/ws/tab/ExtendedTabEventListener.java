/*
 * Handler that receives a tab event and returns a tab in response.
 */
package net.norvoto.ws.tab;

public interface ExtendedTabEventListener {
	public ExtendedTab extendedTabAction(ExtendedTabEvent  event);
}
