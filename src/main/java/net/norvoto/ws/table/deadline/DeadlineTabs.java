/*
 * Builds one tab covering all deadline types, then one tab per entry that TYPES holds when the
 * constructor runs.
 */
package net.norvoto.ws.table.deadline;

import net.norvoto.ws.tab.ExtendedTabList;

public class DeadlineTabs extends ExtendedTabList
{
	public DeadlineTabs()
	{
		super();
		add(DeadlineLogic.createExtendedTab((DeadlineType)null));
		for (DeadlineType type : DeadlineTypes.TYPES)
			add(DeadlineLogic.createExtendedTab(type));
	}
}
