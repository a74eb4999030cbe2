package candle.ks3.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.TableAdapter;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GValidator;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Const;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.AgentActions;
import candle.ks3.util.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Data set group dialog: a new group's name, data set name mask and collection interval
 * (panel DSG_EDIT_PANEL_SER, handled by DSGIntervalPanelHandler).
 * On OK the input is validated, the group is sent to the managed system's agent and the workspace
 * view of the portal's context is refreshed.
 */
public class DSGEditDialog extends DialogAdapter implements Ks3Ids
{
	static Unit unit;

	static
	{
		unit = new Unit("DSGEditDialog", "candle.ks3.dialogs", "$Revision: 1.0 $");
	}

	private static final Bundle local_bundle = Ks3Bundle.getBundle();

	private static final String HELP_DIALOG_DSG_EDIT = "ks3.dialog.dsgedit";

	private final String originNode;
	private final Hashtable context;
	private CPanel panel;
	private JTextField jtName;
	private JTextField jtMask;
	private JRadioButton jrRMF;
	private JRadioButton jrDemand;
	private JTextField jtMins;

	/**
	 * @param frame the container in which to display this dialog.
	 * @param allData the data model (not used).
	 * @param groupName the name to start with, or null.
	 * @param originNode the managed system that gets the group.
	 * @param context the portal's context, whose "-4301" is the workspace view.
	 */
	public DSGEditDialog(Container frame, PBasedModel allData, String groupName, String originNode, Hashtable context)
	{
		super(frame, true, 11, false);
		this.originNode = originNode;
		this.context = context;
		setTitle(local_bundle.getString("DSG_EDIT_PANEL_TITLE"));
		panel = local_bundle.getPanel("DSG_EDIT_PANEL_SER", false);
		getClientPane().add(panel, BorderLayout.CENTER);
		jtName = (JTextField) panel.getComponent("JTname");
		jtMask = (JTextField) panel.getComponent("JTmask");
		jrRMF = (JRadioButton) panel.getComponent("JRRMF");
		jrDemand = (JRadioButton) panel.getComponent("JRdemand");
		jtMins = (JTextField) panel.getComponent("JTmins");
		if (groupName != null)
		{
			jtName.setText(groupName);
		}
		jrRMF.setSelected(true);
		jtMins.setEnabled(false);
	}

	/**
	 * The name is required, the mask a data set name mask; the panel handler checks the minutes.
	 */
	public boolean validateInput()
	{
		Function tracer = unit.entry(entryOf.Public, "validateInput()");
		String[][] checks = { { jtName.getText().trim(), Ks3Const.GROUP_NAME_RULE }, { jtMask.getText().trim(), "P[REQ_DSNMASK]" } };
		for (String[] check : checks)
		{
			GValidator validator = new GValidator(check[1]);
			if (!validator.validate(check[0]))
			{
				JOptionPane.showMessageDialog(null, validator.getLastMessage());
				return tracer.exitFunction(false);
			}
		}
		return tracer.exitFunction(panel.checkValidity());
	}

	/** The collection interval: -1 for the RMF interval, 0 on demand, else the minutes. */
	private int getInterval()
	{
		if (jrRMF.isSelected()) return -1;
		if (jrDemand.isSelected()) return 0;
		return Integer.parseInt(jtMins.getText().trim());
	}

	public void editOK(EditEvent e)
	{
		Function tracer = unit.entry(entryOf.Public, "editOK(EditEvent)");
		if (validateInput())
		{
			AgentActions.addGroup(originNode, jtName.getText().trim(), jtMask.getText().trim().toUpperCase(), getInterval());
			Object view = context == null ? null : context.get("-4301");
			if (view instanceof TableAdapter)
			{
				Util.refreshWorkspace((TableAdapter) view);
			}
			end();
		}
		tracer.exit();
	}

	public void editHelp(EditEvent evt)
	{
		HelpManager.loadTopic(HELP_DIALOG_DSG_EDIT, null);
	}

	public void cleanup()
	{
		super.cleanup();
		panel.cleanup();
	}
}
