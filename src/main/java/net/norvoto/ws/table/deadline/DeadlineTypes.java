/*
 * Keeps the registered integration operations and the types they produce; integrateTypes rebuilds
 * TYPES from INTEGRATIONS, logging and skipping any operation that throws.
 */
package net.norvoto.ws.table.deadline;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.system.Log;

public class DeadlineTypes
{
	public static final List<DeadlineIntegrationOperation> INTEGRATIONS = new ArrayList<>();
	public static final List<DeadlineType> TYPES = new ArrayList<>();
	
	public static void integrateTypes()
	{
		DeadlineTypes.TYPES.clear();
		for(DeadlineIntegrationOperation integration : INTEGRATIONS)
			try
			{
				TYPES.add(integration.integrate());
			}
			catch(Exception e)
			{
				Log.error("Integrate deadline type.", e);
			}
	}
	
	private DeadlineTypes() {}
}
