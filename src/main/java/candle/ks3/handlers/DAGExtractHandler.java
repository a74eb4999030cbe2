package candle.ks3.handlers;

import candle.fw.model.PBasedTable;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GMenuHandler;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.Util;

import java.util.Hashtable;

public class DAGExtractHandler extends GMenuHandler implements Ks3Ids
{
	// Set up tracing  
	static Unit unit = null;
	static
	{
		unit = new Unit("DAGExtractHandler","candle.ks3.handlers",
				"$Revision: 1.1.2.1 $");
	}
	private static final Bundle local_bundle = Ks3Bundle.getBundle();

	/**
	 * Checks to see if the user has permission to execute this handler
	 */
	public boolean isEnabled(Hashtable context,
			Object[] targets,
			Object[] parms, int index)
	{
		Function ras1 = unit.entry(entryOf.Public,"isEnabled");
		boolean ret = false;

		// Check agent version
		String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0],"ORIGINNODE");
		if(sOriginNode==null || sOriginNode.length()==0){
			// origin node issue, do not launch the handler.
			ret = false;
		}else{
			int agentVer = Util.getAgentVersionNum(sOriginNode);
			if(agentVer >= 40){
				// Next is to do the super check:
				ret = super.isEnabled(context, targets, parms, index);
			}
		}
		ras1.exitFunction(ret);
		return ret;
	}
}
