package candle.ks3.dialogs;

import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GComponent;
import candle.ks3.generic.GDialog;
import candle.ks3.generic.GIExporter;
import candle.ks3.generic.GQuery;
import candle.ks3.util.Util;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * ToolBaseDialog - a dialog for one Storage Toolkit command: its option panel, facility and command
 * name. OK validates the option panel (validateOptionsPanel), builds the command from its name and
 * the option panel's export, and submits it with its facility for the managed system's agent.
 */
public class ToolBaseDialog extends GDialog implements GIExporter
{
	static Unit unit;

	static
	{
		unit = new Unit("ToolBaseDialog", "candle.ks3.dialogs", "$Revision: 1.0 $");
	}

	private static final String SUBMIT_QUERY_NAME = "KS3_TOOLKIT_SUBMIT";
	private static final String[][] submitQueryParms = { { "FACILITY", "facility", "D" }, { "COMMAND", "command", "D" },
			{ "USERID", "userid", "D" }, { "NODE", "node", "S" }, { "GRPNAMES", "grpnames", "D" } };
	private static final String GRPNAME_COL_NAME = "GRPNAME";

	private String optionPanelSer = null;
	private String facilityName = null;
	private String commandName = null;

	/** Whether the dialog was started by a situation's action. */
	protected boolean isSituational = false;

	public ToolBaseDialog()
	{
		super();
	}

	/**
	 * @param frame the owner of the dialog.
	 * @param originNode the managed system that runs the command.
	 * @param dsn the data set the command is for, kept as the dialog variable dsn.
	 */
	public ToolBaseDialog(Container frame, String originNode, String dsn)
	{
		super(frame, 11, true, originNode);
		setDialogVar("dsn", dsn);
	}

	public ToolBaseDialog(int buttonSet, Hashtable cmdType, Object[] targets)
	{
		super(buttonSet, cmdType, targets);
	}

	protected void setOptionPanelSer(String optionPanelSer)
	{
		this.optionPanelSer = optionPanelSer;
	}

	protected void setFacilityName(String facilityName)
	{
		this.facilityName = facilityName;
	}

	protected void setCommandName(String commandName)
	{
		this.commandName = commandName;
	}

	protected void setDialogParms()
	{
		super.setDialogParms();
		setSinglePanel();
		addPanel(optionPanelSer, null, null);
	}

	/** Whether the dialog shows an earlier command again: a new command is not. */
	public boolean isReconstructed()
	{
		return false;
	}

	/** The values of the column in the selected rows. */
	public ArrayList getValuesFromColumn(String columnName)
	{
		ArrayList values = new ArrayList();
		for (Object row : getDataTargets())
		{
			values.add(Util.getValueFromTableRow((PBasedTable.Row) row, columnName));
		}
		return values;
	}

	/** The option a component exports through the dialog: none unless a subclass gives one. */
	public String getStringValue(GComponent gc)
	{
		return "";
	}

	public boolean validateOptionsPanel()
	{
		return validateAllComponents();
	}

	public boolean validateDialog()
	{
		return validateOptionsPanel();
	}

	/** Submits the command for the managed system, with the groups of the selected rows it is for. */
	public void updateModelFromClient()
	{
		Function tracer = unit.entry(entryOf.Public, "updateModelFromClient()");
		setDialogVar("facility", facilityName);
		setDialogVar("command", commandName + export());
		setDialogVar("userid", UserManager.getCurrentUser().getUserId());
		ArrayList groups = getValuesFromColumn(GRPNAME_COL_NAME);
		groups.removeAll(Collections.singleton(null));
		setDialogVar("grpnames", String.join(",", groups));
		new GQuery(SUBMIT_QUERY_NAME, submitQueryParms, this).runQuery();
		tracer.exit();
	}
}
