package candle.ks3.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;
import candle.ks3.generic.GRetriever;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.AgentActions;
import candle.ks3.util.Util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adabas Configuration Collection Interval Modal Dialog.
 * On OK the interval is validated and sent to the back end.
 */
public class AdabasConfigDialog extends DialogAdapter implements Ks3Ids
{
	/** Copyright. */
	public static final String copyright = "\nLicensed Materials - Property of Example Corp.\n5698-A46\nCopyright Example Corp. 2006, 2007 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

	/** Message sub Bundle. */
	private static final Bundle bundle = KfwBundle.getBundle();

	private static final Bundle local_bundle = Ks3Bundle.getBundle();

	private static final String HELP_DIALOG_ADABAS_INTERVAL = "ks3.dialog.adabasinterval";

	/** Function tracing handle  object */
	static Unit unit;

	static
	{
		unit = new Unit("AdabasConfigDialog", "candle.ks3.dialogs", "$Revision: 1.6.6.1 $");
	}
	
	/** 
	 * Identifies the dialog definition in the Ks3Bundle resources 
	 * This is used to reference the proper panel to be used from the available panels
	 */
	private final String panelDefinitionFile = "ADABAS_INTV_PANEL_SER";
	
	/** Identifies the resource ID which holds the title of the dialog */
	private final String windowTitleID = "ADABAS_INTV_PANEL_TITLE";
	
	/** Identifies the help ID for the dialog */
	private final String helpDialogID = HELP_DIALOG_ADABAS_INTERVAL;
		
	/** Identifies the name of the query to be used to retrieve data from collection in the back-end */
	private final String retrieveQueryID = "KS3_ADB_COLCT_QUERY";
	
	/** Identifies the name of the query to be used to update data from collection in the back-end */
	private final String updateQueryID = "KS3_ADB_COLCT_UPDATE";
	
	/** 
	 * Data model associated with this dialog.
	 */
	private PBasedModel dataModel;

	/** basePane is jPanel that holds the panel content.
	 */
	private JPanel basePane = null;
	private CPanel panel = null;
	private JLabel jlMins = null;
	private JTextField jtMins = null;
	
	private PBasedPanelDataPool thePool = null;	
	
	/** To store the given reference to frame */
	private Container frame;
	private String originNode = null;
	protected boolean canModify = false;
	
	/**
	 * Default constructor.
	 */
	public AdabasConfigDialog() 
	{       
		// This constructor never calls layoutClientPanel or updateClientFromModel, so the panel,
		// the field references and the data pool stay null.
		super(null, true, 11, false);
	}

	/**
	 * <p>Constructor</p>
	 * @param frame the container in which to display this dialog.
	 * @param allData	The PBasedModel containing current
	 * 					data to be used by the panel.
	 * @param originNode The name of the selected managed system.
	 * @param dialogID the dialog identifier (not used).
	 */
	public AdabasConfigDialog( Container frame
		, PBasedModel allData
		, String originNode
		, String dialogID) 
	{
		super(frame, true, 11, false);
		Function tracer = null;
		boolean debug = false;
		
		tracer = unit.entry(entryOf.Public,"AdabasConfigDialog(Container,PBasedModel,OriginNode,)");
		debug = tracer.isTracing(classOf.Detail);
		
		this.frame = frame;						// save reference to frame
		dataModel = allData;					// store reference to data for data retrieval
		this.originNode = originNode;			// store name of managed system
		// Computed before updateClientFromModel runs, because that method reads this flag to
		// disable the field.
		canModify = Util.hasPermission("KS3/DS_ATR/*/MODIFY");	
		
		setTitle(local_bundle.getString(windowTitleID));
		setResizable(false);
		// Must run before updateClientFromModel. It looks up jtMins and creates the panel that the
		// data pool is attached to.
		layoutClientPanel();
		if (debug)tracer.print("Debug message #50");
		this.updateClientFromModel(allData);
		
		if (debug)tracer.print("Debug message #60");
		// Pack first so the size used for centering reflects the laid-out panel.
		getWindow().pack();
		if (debug)tracer.print("Debug message #70");
		Dimension screen = dialog.getToolkit().getScreenSize();
		if (debug) tracer.print("Debug message #80");
		// Centers the dialog on the screen. For example, a 1280x1024 screen and a 400x200 dialog
		// give the location (440, 412).
		dialog.setLocation(
				(screen.width - getWindow().getSize().width) / 2,
				(screen.height - getWindow().getSize().height) / 2);
		tracer.print("Debug message #90");
		tracer.exit();
	}
	
	/**
	 * Creates the panel.
	 */
	private void layoutClientPanel() 
	{
		Function tracer = null;

		tracer = unit.entry(entryOf.Public,"layoutClientPanel()");
		JPanel clientPane = getClientPane();

		/*
		 * create and set client panel in a panel with border layout.
		 */
		if (clientPane != null) 
		{
			JPanel bounder = new JPanel(new BorderLayout());
			clientPane.add(bounder, BorderLayout.CENTER);
			try
			{
				// A load failure is only traced. The panel stays null and the dialog shows an
				// empty border panel.
				panel = AdabasConfigDialog.local_bundle.getPanel(panelDefinitionFile, false);
			} catch (Exception x)
			{
				tracer.print("ERROR: Resource " + panelDefinitionFile + " could not be found, exception: " + x);
			}
			if (panel != null) 
			{
				bounder.add(panel, BorderLayout.CENTER);
				this.jtMins = (JTextField) panel.getComponent("JTmins"); 
				this.jlMins = (JLabel) panel.getComponent("JLmins");				
				this.jtMins.enable();
				// This value stays in the field if the query returns no rows or fails.
				this.jtMins.setText("0");
			}
		}
		tracer.exit();
	}
	
/**
 * <p>
 * Checks the input text is in the correct range: the time is from 0
 * to 2880. The unit is minute.
 * </p>
 * 
 * @return false: the input doesn't passed the validation; true: input is valid.
 */
public boolean validateInput()
	{		Function tracer = null;
	
		tracer = unit.entry(entryOf.Public,"checkValidity()");
		
		JTextField field = jtMins;
		// Trimmed so that surrounding spaces do not fail the digit check below.
		String text = field.getText().trim();
		/*
		 * check the input contains only digits
		 */
		for (int i = 0; i < text.length(); i++)
		{
			if ( !Character.isDigit(text.charAt(i)) )
			{
				javax.swing.JOptionPane.showMessageDialog(null, local_bundle.getString("KS3V004E"));
				return tracer.exitFunction(false);
			}
		}
		Integer value;
		try
		{
			value = Integer.parseInt(text);
		} catch (NumberFormatException nfe)
		{
			// empty or too long to be a number
			JOptionPane.showMessageDialog(null, local_bundle.getString("KS3V004E"));
			return tracer.exitFunction(false);
		}
		/*
		 * Check the value is between 0 - 2880
		 */
		if((value >= 0 ) && (value <= 2880 ))
		{
			return tracer.exitFunction(true);
		}
		else
		{
			// These bounds are message parameters only. Keep them in step with the range check
			// above.
			String[] msgParms  = new String[2];
			msgParms[0] = "0";
			msgParms[1] = "2880";
			
			String msgText = FixMessageFormat.format(AdabasConfigDialog.local_bundle.getString("KS3V003E"), msgParms );
			javax.swing.JOptionPane.showMessageDialog(null, msgText );
			return tracer.exitFunction(false);
		}

	}// end validateInput()
	
	/**
	 * <p>Response to OK event.</p>
	 * @param e an EditEvent object.
	 **/
	public void editOK(EditEvent e) 
	{
		Function tracer = null;

		tracer = unit.entry(entryOf.Public,"editOK(EditEvent)");

		// On failure the dialog stays open so the user can correct the value. Nothing is sent to
		// the back end.
		boolean result = validateInput();

		if(result){
			/*
			 * This will kick off the save actions in the updateModelFromClient()
			 */
			updateModelFromClient(dataModel);

			// Called only after a successful save attempt.
			end();
		}else
		{// if something wrong, keep the dialog and tell the user to input again.
			tracer.print("Input not passed validation");
		}
		tracer.exit();
	}

	 /**
	 * Response to Cancel event
     * 
     * @param evt an EditEvent object.
     **/
    public void editCancel(EditEvent evt) 
    {
		Function tracer = null;

		tracer = unit.entry(entryOf.Public,"editCancel(EditEvent)");

		end();
        tracer.exit();
    }
    
	/**
	 * <p>Response to help command.</p>
	 **/
	public void editHelp(EditEvent evt) 
	{
		Function tracer = null;

		tracer = unit.entry(entryOf.Public,"editHelp(EditEvent)");

		HelpManager.loadTopic(helpDialogID, null);
		EditAdapter editAdapter = getEditAdapter(appContext);
		if (editAdapter != null) 
		{
			editAdapter.editHelp(evt);
		}
		tracer.exit();
	}
	
	/**
	 * Initializes the client with data queried from the agent.
	 * 
	 * @return true.
	 */
	public boolean updateClientFromModel(PBasedModel dataModel)
	{
		Function tracer = null;
		boolean trace = false;
		
		tracer = unit.entry(entryOf.Public, "updateClientFromModel(PBasedModel)");
		trace = tracer.isTracing(classOf.Detail);

		boolean debug = false;
		// A new pool is created on every call. The handler's setData then copies the pool's
		// initial values into its current values.
		thePool = new PBasedPanelDataPool();
		if (panel != null) {
			panel.setData(thePool);
		}

		if (!debug) 
		{
			String sMins = null;
			PBasedTable resultsTable;
			Object oValue = null;
			
			try 
			{
				resultsTable = AgentActions.queryCollection(originNode, retrieveQueryID);
				if ((resultsTable != null)) 
				{
					int whichRow = 0;
					int rowCount = GRetriever.getRowCount(resultsTable);

					/*
					 * Only the first row of data is used
					 */
					if (rowCount > 0) 
					{
						// Only row 0, column 1 is read. The item must be an Integer; any other
						// type throws, and the catch below reports it.
						oValue= GRetriever.getItem(resultsTable, whichRow, 1);
						sMins = ((Integer)oValue).toString();
						
						if (trace)
						{
							tracer.print("ID = 1, oValue = " + oValue);
							tracer.print("sMins = " + sMins);
						}
							jtMins.enable();
							jtMins.setText(sMins);
					} 
					else if (trace)
					{
							tracer.print("Error, rowCount = " + rowCount);
					}
				}
			} catch (Exception e) {
				// A failed query is reported, but the dialog still opens with the default value.
				e.printStackTrace();
				Util.showFailure(e);
			}
			// Runs whether or not the query succeeded, so users without permission can never edit
			// the field.
			if (!canModify)
			{
				this.jlMins.setEnabled(false);
				this.jtMins.disable();
			}

			if (tracer.isTracing(classOf.Input))
			{
				tracer.print("Data loaded into ADABAS Panel from the agent, time set to " + sMins);
			}
		}
		else
		{
			this.jtMins.enable();
			this.jtMins.setText("10");
			tracer.print("Defualt data is used due to the debug");
		}
		
		// Pull the displayed value into the pool, then record it as the initial value. After this,
		// isDirty reflects only the user's edits.
		panel.getData();
		thePool.setInitialValuesFromCurrent();
		tracer.print("Exit function with true");
		return tracer.exitFunction(true);
	}
	
	/**
	 * <p>Method invoked when user presses OK.
	 * Updates the back end if the user may modify the
	 * interval and the panel data has changed.</p>
	 * 
	 * @param dataModel a PBasedModel object. 
	 */
	public void updateModelFromClient(PBasedModel dataModel) 
	{
		Function tracer = null;
	
		tracer = unit.entry(entryOf.Public, "updateModelFromClient(PBasedModel)");

		panel.getData();
		// Nothing is sent unless the user has permission and the value differs from what was
		// loaded.
		if ( canModify && thePool.isDirty())
		{
			updateBackend();
		}
		tracer.exit();
	}// end void updateModelFromClient(PBasedModel dataModel) 
	
	/**
	 * Update the back end to change the timing of Adabas data collection
	 * (using the value stored in the text fields of the panel).
     */
	public void updateBackend()
	{
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "updateBackend()");
		// The current user's id is sent along with the interval.
		String tsoUserName = UserManager.getCurrentUser().getUserId();
		// The interval is sent as text, exactly as read from the field.
		String timeInMinutes = getMins();
		
		if (tracer.isTracing(classOf.Input))
		{
			tracer.print("ADABAS Collection update time = "  + "'"+ timeInMinutes + "'" + ", user = " + "'"+ tsoUserName + "'");
		}

		AgentActions.updateAdabasCollection(timeInMinutes, tsoUserName, originNode, updateQueryID);
		
		tracer.exit();
	}
	/**
	 * 
	 * Returns value of JText field which contains the interval time in minutes.
	 * Does not check to see if the user has the privilege to modify the field.
	 */
	private String getMins()
	{
		return jtMins.getText();
	}
	/**
	 * Releases the dialog and its panel.
	 */
	@Override
	public void cleanup()
	{
		Function tracer = null;

		tracer = unit.entry(entryOf.Public, "cleanup()");

		// The dialog is hidden and closed before its panel is released. The fields are then nulled
		// so the panel can be collected.
		super.cleanup();
		setVisible(false);
		close();
		panel.cleanup();
		panel = null;
		basePane = null;
		thePool = null;
		tracer.exit();
	}// end public void cleanup() 
}// end AdabasConfigDialog
