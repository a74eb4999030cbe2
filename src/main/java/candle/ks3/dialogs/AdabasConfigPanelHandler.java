package candle.ks3.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class is the CPanelBaseHandler for the KS3 Adabas Config panel.
 *
 * The purpose of this class is to handle events propagated by
 * the CPanel layout dialog.
 */
public class AdabasConfigPanelHandler extends CPanelBaseHandler implements Ks3Ids 
{
    /** Copyright. */
    public static final String copyright = "\nLicensed Materials - Property of Example Corp.\n5698-A46\nCopyright Example Corp. 2006, 2007 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";

	/** Function tracing handle object */
	static Unit unit;
	
	/** Global class variables */
    private CPanel cPanel = null;
    private Bundle bundle;
    private Bundle local_bundle;
    private JPanel rootPanel;
    
    private JPanel jpBasePanel = null;
	private JTextField jtMins = null;

	/*
	 * Data pool set through setData().
	 */
	private PBasedPanelDataPool thePool = null;

	static {
		unit = new Unit("AdabasConfigPanelHandler", "candle.ks3.dialogs", "$Revision: 1.4 $");
	}

	/**
	 * Constructor.
	 **/
	public AdabasConfigPanelHandler() 
	{	
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "AdabasConfigPanelHandler()");
		
		// * Get handle to message bundle from which to
		// * get text of messages that user interface dialog
		// * will display.
		bundle = KfwBundle.getBundle();
		local_bundle = Ks3Bundle.getBundle();
		tracer.exit();
	}
	
	/**
	 * Invoked before the panel is built.
	 */
	@Override
	public void beforePanelBuilt(CPanelDialog theDialog) 
	{
		super.beforePanelBuilt(theDialog);
	}	// end void beforePanelBuilt(CPanelDialog theDialog)

	/**
	 * Invoked after the panel is built; looks up the panel's components.
	 */
	@Override
	public void afterPanelBuilt() 
	{
		super.afterPanelBuilt();
		
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "afterPanelBuilt()");
		/*
		 * Here we make a call to CPanel.getComponent(); this KFW method
		 * requires the name of the component which was given in the KS3
		 * properties file.
		 */
		cPanel = tPanel();
		// These names must match the component names in the panel definition. A component of
		// another type makes the cast throw.
		this.rootPanel = ( JPanel ) cPanel.getComponent( "Root" );			
		this.jpBasePanel = ( JPanel ) cPanel.getComponent( "JPanel" );			
		this.jtMins = (JTextField) cPanel.getComponent("JTmins");
		tracer.exit();
	}	// end void afterPanelBuilt()

	/**
	 * This method sets the data package built by the visualizer
	 * onto the panel. Override if any more processing is needed.
	 */
	@Override
	public void setData(Object dataPackage) 
	{
		Function tracer = null;
			
		tracer = unit.entry(entryOf.Public, "setData(Object)");
		// Only a PBasedPanelDataPool is kept and passed to the superclass. Any other object is
		// ignored.
		if (dataPackage instanceof PBasedPanelDataPool) 
		{
			this.thePool = (PBasedPanelDataPool) dataPackage;
			super.setData(dataPackage);
		}
		// Resets the pool's current values to its stored initial ones, so edits not yet taken as
		// initial are dropped.
		thePool.setCurrentValuesFromInitial();
			
		tracer.exit();
	}	// end void setData(Object dataPackage)

	/**
	 * This method calls the super class
	 *
	 * If any processing was needed, it would precede the super.getData()
	 * call.
	 */
	@Override
	public void getData() 
	{
		super.getData();
	}	// end void getData() 
	
	/**
	 * cleanup must be called when panel does not exist anymore
	 * as some objects may have references to panel variable, and
	 * if we don't force cleanup when panel is not used, these might not
	 * be able to be swept up by garbage collector
	 */
	@Override
	public void cleanup() 
	{		
		super.cleanup();
		// Released after the superclass cleanup. The references are then nulled so the panel's
		// objects can be garbage collected.
		cPanel.cleanup();
		cPanel = null;
		bundle = null;
		rootPanel = null;
		jtMins = null;
	}	// end void cleanup() 

	/**
	 * Since checkValidity is of no use for this panel, just return true.
	 * 
	 * @param field that is telling us it needs to be validated.
	 * @return true.
	 */
	public boolean checkValidity(JTextComponent field) 
	{
		Function tracer = null;
		
		tracer = unit.entry(entryOf.Public, "checkValidity(JTextComponent)");
		// The interval is range-checked by the dialog's validateInput on OK, so this field-level
		// check always accepts.
		return tracer.exitFunction(true);
	}	// end boolean checkValidity(JTextComponent field) 	
}	// end AdabasConfigPanelHandler
