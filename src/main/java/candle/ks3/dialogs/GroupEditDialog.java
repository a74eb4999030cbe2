package candle.ks3.dialogs;

import candle.fw.model.PBasedTable;
import candle.ks3.generic.GComponent;
import candle.ks3.generic.GDialog;
import candle.ks3.generic.GQuery;
import candle.ks3.resources.Ks3Const;
import candle.ks3.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * GroupEditDialog - adds or edits a group of one type on a managed system's agent. Its panel
 * GROUPNAME_PANEL_SER holds the group's name and description; subclasses add the panels of the
 * group's definition, which the dialog's export() gives. To edit, initializeInputQuery reads the
 * group's definition into the dialog variable GRPDATA.
 */
public class GroupEditDialog extends GDialog
{
	private static final String GROUP_QUERY_NAME = "KS3_GROUP_QUERY";
	private static final String UPDATE_QUERY_NAME = "KS3_GROUP_UPDATE";
	private static final String[][] groupQueryParms = { { "NODE", "node", "S" }, { "GRPNAME", "GRPNAME", "D" } };
	private static final String[][] updateQueryParms = { { "NODE", "node", "S" }, { "GRPNAME", "GRPNAME", "D" },
			{ "GRPTYPE", "GRPTYPE", "D" }, { "DESCRIPTION", "DESCRIPTION", "D" }, { "GRPDATA", "dialog", "S" } };

	/** Group name and description fields */
	protected GComponent gcGroupName;
	protected GComponent gcDescription;

	private int groupType = 0;
	private boolean editMode = false;

	public GroupEditDialog()
	{
		super();
	}

	public GroupEditDialog(int buttons, Hashtable context, Object[] targets)
	{
		super(buttons, context, targets);
	}

	public GroupEditDialog(Container owner, Hashtable datacontext, Object[] targets, String id)
	{
		super(owner, 11, true, null);
		setDataContext(datacontext);
		setDataTargets(targets);
		setDialogID(id);
	}

	public void setGroupType(int groupType)
	{
		this.groupType = groupType;
	}

	protected void setDialogParms()
	{
		super.setDialogParms();
		setValidateAtEnd(true);
		setPermissionPath("KS3/GROUP_DEF/*/MODIFY");
		setOutputQuery(UPDATE_QUERY_NAME, updateQueryParms);
		addPanel("GROUPNAME_PANEL_SER", null, null);
	}

	/**
	 * Edits the group named in the column of the selected row: its name, description and
	 * definition (the dialog variable GRPDATA) are read from the agent.
	 */
	protected void initializeInputQuery(String columnName)
	{
		editMode = true;
		setDialogVar("GRPNAME", Util.getValueFromTableRow((PBasedTable.Row) getDataTargets()[0], columnName));
		setInputQuery(GROUP_QUERY_NAME, groupQueryParms);
		setInputParms(new String[][] { { "TFGroupName", "FT", "%0%" }, { "TFDescription", "FT", "%1%" }, { "GRPDATA", "D", "%2%" } });
	}

	protected void loadFieldDef()
	{
		super.loadFieldDef();
		gcGroupName = newField("TFGroupName");
		gcGroupName.setValidationRule(Ks3Const.GROUP_NAME_RULE);
		gcDescription = newField("TFDescription");
		if (editMode)
		{
			gcGroupName.disable(); // a group keeps its name
		}
	}

	/** Hands the group's definition to the subclass's panels. */
	protected void initializePanels(String dataString)
	{
		initializeCustomizedPanel(dataString);
	}

	protected void initializeCustomizedPanel(String dataString)
	{
	}

	/** Whether the agent has a group of the name in the group name field. */
	public boolean isGroupExists()
	{
		setDialogVar("GRPNAME", gcGroupName.getText().trim());
		GQuery query = new GQuery(GROUP_QUERY_NAME, groupQueryParms, this);
		query.runQuery();
		return query.getRowCount() > 0;
	}

	/** Writes the group's name, type, description and definition to the agent. */
	public void updateModelFromClient()
	{
		setDialogVar("GRPNAME", gcGroupName.getText().trim());
		setDialogVar("GRPTYPE", String.valueOf(groupType));
		setDialogVar("DESCRIPTION", gcDescription.getText().trim());
		super.updateModelFromClient();
	}

	/** Shows the tab that holds the component. */
	protected void bringForward(JComponent jc)
	{
		Component c = jc;
		while (c != null && !(c.getParent() instanceof JTabbedPane))
		{
			c = c.getParent();
		}
		if (c != null)
		{
			((JTabbedPane) c.getParent()).setSelectedComponent(c);
		}
	}
}
