package candle.ks3.dialogs;

import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GComboBox;
import candle.ks3.generic.GComponent;
import candle.ks3.generic.GDialog;
import candle.ks3.generic.GPanel;
import candle.ks3.resources.DocKs3Bundle;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This dialog allow the user to add a applname group or an application name to an exist group.
 * 
 */
public class ApplEditDialog extends GroupEditDialog implements KfwIds, Ks3Ids
{
    /** Copyright. */
    public static final String copyright = "\nLicensed Materials - Property of Example Corp.\n5698-A46\nCopyright Example Corp. 2006, 2007 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

	/** Function tracing handle object */
	static Unit unit;

	/** Bundle resource file, search path is pre-defined */
	private static final Bundle local_bundle = Ks3Bundle.getBundle() ;

	/** Bundle resource file, search path is pre-defined */
	private static final Bundle localdoc_bundle = DocKs3Bundle.getBundle() ;
  
	/** Global class variables */
	private static final String TFAPPLNAME     = "TFJobName";	
	/**
	 * The stop and start values keep their single quotes. They are the combo item values, are
	 * written as-is into the filter by export, and must match the values returned by
	 * parseGroupDefData.
	 */
	private static final String CBIOMONSTATUS  = "cbIOMonStatus";		
	private static final String CBI_IOMONFLAG_N = "APPL.IOMONFLAG.ENUM.'N'";
	private static final String CBI_IOMONFLAG_Y = "APPL.IOMONFLAG.ENUM.'Y'";
	private static final String SV_STOP = "'N'";
	private static final String SV_START = "'Y'";

	private static final String[] TARGET_ODI = { "APPL" };

	/** Group Name Text Field GComponent */
	private GComponent gcJobName;//for add or modify field name
	
	/** IOMonitor Status ComboBox GComboBox */
	private GComboBox gcIOMonStatus;
	/**
	 * Set by updateModelFromClient during super.editOK. HandleOK uses it to tell whether the model
	 * was actually updated.
	 */
	private boolean updateModelDone = false;

	public static final String JOBNAME_FIELD = "JOBNAME";
	public static final String IOMONFLAG_FIELD = "IOMONFLAG";
	
	/**
	 * Initialize unit ID. The scope of unit variable is at class level.
	 */
	static
	{
		unit= new Unit("ApplEditDialog", "candle.ks3.dialogs", 
			"$Revision: 1.6 $");
	}
	
	/**
	 * <p>Constructor for this dialog. </p> 
	 */
	public ApplEditDialog () 
	{  
		super();
		// Every constructor sets the same group type.
		setGroupType(2);
	}

   /**
	 * <p>Constructor for this dialog. </p>
	 * @param buttons an int indicating standard buttons to use with dialog.
	 * @param context the dataContext within which this dialog is displayed.   
	 * @param targets an array of ODIEntityKey objects for which this dialog 
	 *        is displayed.
	 */
	public ApplEditDialog(int buttons, Hashtable context, Object[] targets)
	{ 
		super(buttons, context, targets);
		setGroupType(2);
	}
	
	/**
	 * <p>Constructor for this dialog. </p>
	 * @param owner a Container instance, typically a PluginAdapter object.
	 * @param datacontext the dataContext within which this dialog is displayed.
	 * @param targets an array of ODIEntityKey objects for which this dialog 
	 *        is displayed.
	 * @param id a String indicating which set of dialog parameters to use.
	 */
	public ApplEditDialog(Container owner, Hashtable datacontext
		, Object[] targets, String id)
	{ 
		super(owner, datacontext, targets, id);
		setGroupType(2);
	}

	/**
	 * <p>Set local dialog parms.</p>
	 */
	@Override
	protected void setDialogParms()
	{
		super.setDialogParms();

		// Use the node of the selected model as origin node
		String node = (String) ( getNavigator().getSelectedModel() ).getProperty(
		"NODE");
		// The selected model's NODE property replaces the origin node only when it is non-empty.
		if ( node != null && !node.equals("") )
		{
			setOriginNode(node);
		}
		
		/*
		 * Dialog info based on action type
		 */
		if ( id.equals("APPL_EDITAPPL_ID") )
		{
			setDialogTitle("APPL_EDITAPPL_TITLE");
			setHelpPage("APPL_EDITAPPL_PANEL_HELP");
			initializeInputQuery("GRPNAME");	
		}
		else					// ADD
		{
			setDialogTitle("APPL_AddAPPL_TITLE");
			setHelpPage("APPL_ADDAPPL_PANEL_HELP");
		}	
		setDialogMaxSize(0, 640);
		setDialogMinSize(500, 0);
		
	    //set type of tabbed pane
		setSinglePanel();
	    //add panel to tabbed pane
		addPanel("APPL_EDITAPPL_PANEL_SER",appBundle.getString("APPL_EDITAPPL_TITLE"),null);
	}// end setDialogParms()
	
	/**
	 * <p>Generate GComponent and GComboBox definitions (if 
	 * not already built) for this dialog.</p>
	 **/
	@Override
	protected void loadFieldDef()
	{
		super.loadFieldDef();
		//**************************************************//
		// GComponent 
		gcJobName = newField(TFAPPLNAME);			
		gcJobName.setValidationRule("L[1,8];(0,-1)I[*]" 
			+ "<KS3U033E>");
		gcJobName.setConversionRule("TA[']");
	
		//**************************************************//
		// GComboBox		
		gcIOMonStatus = newComboBox(CBIOMONSTATUS);						
	}// end loadFieldDef() 

	
	/**
	 * <p>Do any local UI input field environment setup.</p>
	 */
	@Override
	protected void setupPanels()
	{
		super.setupPanels();
	    //**************************************************//
		// ComboBox setup
		// Load content for IOMONSTATUS Status ComboBox
		Object [][] IOMonStatusArray = 
		{
		    {localdoc_bundle.getString(CBI_IOMONFLAG_N), SV_STOP},
		    {localdoc_bundle.getString(CBI_IOMONFLAG_Y), SV_START},
		};

		gcIOMonStatus.setListItems(IOMonStatusArray);
		//default Stop status
		gcIOMonStatus.setSelectedItem(gcIOMonStatus.findItemByValue(SV_STOP));

	}
	/**
	 * <p>Control whether a panel should be added to 
	 * the tabbed pane.</p>
	 * @param gp a GPanel object which knows its builder.
	 * @return true if this panel should be added to 
	 * the tabbed pane and false otherwise.
	 */
	@Override
	protected boolean addPanelToTabbedPane(GPanel gp)
	{

		  String panelSer = gp.getPanelSer();
		  // The group name and group attributes panels from the base dialog are not shown for this
		  // dialog.
		  if (("GROUPNAME_PANEL_SER".equals(panelSer)) ||
			  ("GROUPATTRIBUTES_PANEL_SER".equals(panelSer))) 
		  {
		     return false;
		  }
		  return true;
	}
		/**
	 * <p>Update the client panel from the model.<p>
	 * <p>Note: This is normally invoked within the base
	 * dialog.setObjectData method when a visualizer chain
	 * sends in a ODIInfoObject.</p>
	 * @return true if client successfully initialized from data
	 * context and false otherwise.
	 */
	@Override
	public boolean initializeClientFromModel() 
	{
		boolean rc = super.initializeClientFromModel();

		if ( id.equals("APPL_EDITAPPL_ID") ) {
			// Edit needs GRPDATA. Without it an alert is shown and the dialog is dismissed, but rc
			// is still returned.
			String grpdata = getDialogVar("GRPDATA");
			if (grpdata  == null) 
			{
				msgAlert("KS3V048E");
				end();				// dismiss dialog
			}
			else 
			{	
				initializePanels(grpdata);
			}
		}    
		return rc;
	}// end initializeClientFromModel()

	/**
	 * Code customized for this class done here.
	 * This method is invoked from within base class
	 * initialize methods.
	 **/
	@Override
	protected void initializeCustomizedPanel(String dataString)
	{
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "initializePanelTables()");
		if ( dataString != null ) 
		{
			
			Hashtable<String,String> result = parseGroupDefData(dataString);

			gcJobName.setText(result.get(JOBNAME_FIELD));
			// The stored flag must equal a combo item value including its quotes, for example 'Y'.
			gcIOMonStatus.setSelectedItem(gcIOMonStatus.findItemByValue(result.get(IOMONFLAG_FIELD)));

		}
		
		tracer.exit();
	}// end initializeCustomizedPanel()
	
	/**
	 * Gives the focus to the group name field, or to the description
	 * field if the group name is disabled, after a short delay.
	 */
	@Override
	protected void beforeDisplay()
	{
		// Waits 200 ms on a separate thread so the dialog can be displayed before focus is
		// requested.
		Thread t = new Thread(new Runnable ()
		{

			public void run()
			{
				try
				{
					Thread.sleep( 200 );
				}
				catch (Exception e)	{e.printStackTrace();	}
				if ( gcGroupName.getComponent().isEnabled() )
					gcGroupName.getComponent().grabFocus();
				else
					gcDescription.getComponent().grabFocus();
			}
		} );
		t.start();
	}
	
	/**
	 * <p>Validate the dialog fields. When adding, there must not be
	 * another group created with an identical groupname.</p>
	 * @return	true if group add is still valid, else false
	 */
	@Override
	public boolean validateDialog() 
	{
		if ( !super.validateDialog() ) return false ;
		
		String jobName = gcJobName.getText().trim();
				
		// A name of only the wildcard produces a warning, but validation continues.
		if(jobName.equals("*"))//only the wildcard
		{
			msgAlert(msgBundle.getString("KS3U034W"));			
		}

		
		// The duplicate-name check applies only when adding.
		if(id.equals("APPL_ADDAPPL_ID")){
			if(isGroupExists())//if duplicated name
			{
				JComponent jc = gcGroupName.getComponent();
				// Brings the field's panel forward first, so that focus can move to the field.
				if ( !jc.isShowing() ) 
				bringForward(jc);
				jc.grabFocus();
				MessageFormat fm = new MessageFormat(msgBundle.getString("KS3V036E"));
				msgAlert(fm.format(new Object[]{gcGroupName.getText().trim()}));
				return false;
			}
		}
		
		// Return successful validation status!
		return true;
	}
	
	 /**
	 * <p>Move data from the client to the data context.</p>
	 * <p>Note: This is normally invoked as part of the 
	 * editOk method.</p>
	 */
	@Override
	public void updateModelFromClient()
	{
			super.updateModelFromClient();
			updateModelDone = true;
	}// end updateModelFromClient() 
	
    @Override
    public void editOK(EditEvent e) 
    {
    	// editOK returns at once. The save runs later on the Swing event thread through OKHandler.
    	SwingUtilities.invokeLater(new OKHandler(e));
    }
	
	class OKHandler 
	implements Runnable
    {
    	private EditEvent event;
    	public OKHandler(EditEvent e)
    	{
    		this.event = e;
    	}
 
    	@Override
    	public void run()
    	{
    		HandleOK (this.event);
    	}
    };

   	private void HandleOK(EditEvent e)
	{
   		Component comp = getComponent();
   		try
   		{
   			comp.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
   			super.editOK(e);
   			if (updateModelDone)
   			{
   				// After a save, the parent dialog stored in the data context under this key is
   				// refreshed. The flag is reset so that a later OK which fails validation does not
   				// refresh it again.
   				Object parent = getDataContext().get("-4301");
   				if (parent != null && parent instanceof GDialog)
   				{
   					GDialog dialog = (GDialog) parent; 
   					dialog.updateClientFromModel();
   				}
   				updateModelDone = false;
   			}
   		}
   		finally
   		{
   			// Restores the cursor even if the save throws.
   			comp.setCursor( Cursor.getDefaultCursor() );
   		}
	}
	

	/**
	 * Builds the filter string for the job name and the I/O monitor flag.
	 */
	@Override
	public String export()
	{
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "export()");
		StringBuffer ret = new StringBuffer();
		String jobName = gcJobName.getText().trim();
		// A trailing '*' becomes an EQT match, with '?' in its place. For example, "abc*" gives
		// "JOBNAME,EQT,ABC?;" and "abc" gives "JOBNAME,EQ,ABC;".
		if (jobName.endsWith("*"))
		{
			jobName = jobName.substring(0, jobName.length()-1).toUpperCase();
			ret.append("JOBNAME,EQT,"+jobName+"?"+";");	
		}				
		else
		{
			ret.append("JOBNAME,EQ,"+jobName.toUpperCase()+";");			
		}
		
		// Assumes a combo item is selected. The quoted value is appended unchanged, for example
		// "IOMONFLAG,EQ,'Y';".
		String ioMonStatus = (String)gcIOMonStatus.getSelectedItem().getValue();
		ret.append("IOMONFLAG,EQ,"+ioMonStatus+";");
		return (String) tracer.exitFunction(ret.toString());
	}

	/**
	 * <p>Parse data into key/value pairs.</p>
	 * @param dataString a String object containing concatenated
	 *        triplets.
	 * @return a Hashtable object whose keys are symbol names
	 *         and whose values are values for those symbols.
	 **/	
	public static Hashtable<String,String> parseGroupDefData(String dataString) 
	{
		Function tracer = null;

		tracer = unit.entry(entryOf.Public, "parseGroupDefData()");
		Hashtable<String,String> result = new Hashtable<String,String>();
		
		if ( dataString == null ) 
		{
			tracer.exitFunction(result);
			return result;
		}
		
		// This is the reverse of export. For example, "JOBNAME,EQT,ABC?;IOMONFLAG,EQ,'Y';" gives
		// JOBNAME=ABC* and IOMONFLAG='Y'.
		String[] triplets = dataString.split(";");

		for ( int i=0; i<triplets.length; i++ ) {
			
			String[] triplet = triplets[i].split(",");
			// A segment without a comma ends parsing. A segment with a field count other than
			// three is only traced. Any other field name also ends parsing.
			if (triplet.length ==1) break;
			if(triplet.length !=3)
			{
				tracer.print("Triplet data is incorrect, triplet ="+triplets[i]);
			}
			else if(triplet[0].trim().equals(JOBNAME_FIELD) )
			{
				String value = triplet[2];
				// Replaces the last character of an EQT value with '*', undoing export's '?'.
				if(triplet[1].equals("EQT"))
					value = value.substring(0,value.length()-1) + "*";
				result.put(JOBNAME_FIELD,value);				
			}
			else if(triplet[0].trim().equals(IOMONFLAG_FIELD) )
				result.put(IOMONFLAG_FIELD, triplet[2]);			
			else break;
		}
		tracer.exitFunction(result);
		return result;
	}// end parseGroupDefData()
	
}// end ApplEditDialog
