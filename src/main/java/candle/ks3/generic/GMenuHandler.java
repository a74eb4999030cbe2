/*
 * Decides whether a menu entry that opens a dialog is enabled, and opens that dialog, using
 * per-dialog attributes looked up by the dialog ID in parms[0]. isEnabled applies three checks in
 * turn: the PERMIT permission, the MINVER/MAXVER bounds against the agent version of the first
 * target's origin node, and a reflective static canDo on the dialog class when CANDO is present.
 * execute resolves the class name through getFullClassName (CLSPRE plus CLASS) and rejects
 * multi-row selections for single-row dialogs. It then sets the TEP window as dialog owner if the
 * class asks for it, builds the dialog reflectively, assigns its ID and optional SUBJECT pattern,
 * and starts it. When metric tracing is on, each attribute lookup and call is timed and printed.
 */
package candle.ks3.generic;

import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Const;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.Util;

import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JOptionPane;

@SuppressWarnings("unchecked")
public class GMenuHandler extends ActionHandlerAdapter implements Ks3Ids {

    public final static String copyright = "\n"
        + "Licensed Materials - Property of Acme Systems\n"
        + "5698-A46\n"
        + "Copyright Acme Systems 2006, 2007 All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Acme Systems\n";

    /**
     * Trace unit created once when the class loads; each traced method gets its Function entry
     * from it and must end that entry with exit or exitFunction on every return path.
     */
    static Unit unit = null;
			
    static {
      unit = new Unit("GMenuHandler", "candle.ks3.generic",
        "$Revision: 1.13 $");
    }


	// some static variables for menu buttons
	static final int defaultButtons = 11;

	static final String DATTRIB_SEPARATOR = ";";
	static final String DATTRIB_GROUP = "GROUP";
	/**
	 * Attribute keys passed to GDialogUtils.getDialogAttributeValue together with a dialog ID; a
	 * null result means the attribute is absent for that dialog.
	 */
	static final String DATTRIB_CLASS = "CLASS";
	static final String DATTRIB_CLSPRE = "CLSPRE";
	static final String DATTRIB_SINGLE = "SINGLE";
	static final String DATTRIB_MINVER = "MINVER";
	static final String DATTRIB_MAXVER = "MAXVER";
	static final String DATTRIB_PERMIT = "PERMIT";
	static final String DATTRIB_CANDO = "CANDO";
    static final String DATTRIB_BUTTONS = "BUTTONS";
    static final String DATTRIB_SUBJECT = "SUBJECT";
    
	static Hashtable dialogInventory = Ks3Const.dialogInventory;
    /**
     * Supplies the localized KS3U001E text shown by singleRowOnly.
     */
    private final static Bundle local_bundle = Ks3Bundle.getBundle();
    
    /**
     * Formats an array for trace output, e.g. {"D1", null} gives "[D1, null]"; a null or empty
     * array gives "[]".
     */
    private static String toString(Object[] objVector) {
    	StringBuffer sb = new StringBuffer("[");
    	if(objVector!=null && objVector.length>0) {
    		for(int i=0;i<objVector.length;i++) {
    			if(i>0) {
    				sb.append(", ");
    			}
    			sb.append(String.valueOf(objVector[i]));
    		}
    	}
    	sb.append("]");
    	return sb.toString();
    }
    /**
     * You can override this method to provide additional check
     * on whether this menu action should be enabled or
     * disabled. The default behaviour is to 
     * check the Dialog description's following fields in order:
     * - permission
     * - agent version range
     * - use dialog class's canDo method
     * @return true if the menu should be enabled, false otherwise.
     */
  
    public boolean isEnabled(final Hashtable context,
      final Object[] targets, final Object[] parms, final int flag) {
        Function ras1 = null;
        ras1 = unit.entry(entryOf.Public, "isEnabled");
        
    	// Tracing state is read once so every timer print below is skipped cheaply when metrics
    	// tracing is off.
    	boolean metricTraceEnabled = ras1.isTracing(classOf.Metrics);
    	long startTime = 0;
    	long methodCallStartTime = 0;
    	if(metricTraceEnabled) {
    		startTime = System.currentTimeMillis();
    		ras1.print("timer: GMenuHandler.isEnabled. parms="+toString(parms));
    	}
	
    	boolean ret = false;
    	
		// With no dialog ID nothing can be looked up, so the menu stays disabled (ret is still
		// false).
		if(parms.length == 0) {
			ras1.print("Error: No parameter, disable menu.");
			ras1.exitFunction(ret);
        	if(metricTraceEnabled) {
        		ras1.print("timer: GMenuHandler.isEnabled return1 "+(System.currentTimeMillis()-startTime));
        	}
			return ret;
		}
		
		// parms[0] must be a String dialog ID; any other type throws ClassCastException here.
		String dialogID = (String) parms[0];
		
        if(metricTraceEnabled) {
        	methodCallStartTime = System.currentTimeMillis();
        }
        String permitNeeded =
          GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_PERMIT);
        if(metricTraceEnabled) {
        	ras1.print("timer:   GMenuHandler.DATTRIB_PERMIT "+(System.currentTimeMillis()-methodCallStartTime));
        }
        
        // A dialog without a PERMIT attribute is treated as permitted; otherwise the permission
        // check alone decides the first stage.
        if(permitNeeded!=null) {
        	if(metricTraceEnabled) {
        		methodCallStartTime = System.currentTimeMillis();
        	}
        	ret = Util.hasPermission(permitNeeded);
        	if(metricTraceEnabled) {
        		ras1.print("timer:   GMenuHandler.hasPermission "+(System.currentTimeMillis()-methodCallStartTime));
        	}
        } else {
        	ret = true;	
        }
        
        // Version bounds are checked only when the permission stage passed, so a denied permission
        // is never turned back to true.
        if(ret) {
            if(metricTraceEnabled) {
            	methodCallStartTime = System.currentTimeMillis();
            }
            // The agent version comes from the ORIGINNODE column of the first target row, so
            // targets must hold at least one PBasedTable.Row.
            String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row)targets[0], "ORIGINNODE");
            if(metricTraceEnabled) {
            	ras1.print("timer:   GMenuHandler.ORIGIN_NODE_COLUMN "+(System.currentTimeMillis()-methodCallStartTime));
            }
            		
            if(metricTraceEnabled) {
            	methodCallStartTime = System.currentTimeMillis();
            }
            int agentVer = Util.getAgentVersionNum(sOriginNode);
            if(metricTraceEnabled) {
            	ras1.print("timer:   GMenuHandler.getAgentVersion "+(System.currentTimeMillis()-methodCallStartTime));
            }
        	
            if(metricTraceEnabled) {
            	methodCallStartTime = System.currentTimeMillis();
            }
            String minVer =
                 GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_MINVER);
            if(metricTraceEnabled) {
            	ras1.print("timer:   GMenuHandler.DATTRIB_MINVER "+(System.currentTimeMillis()-methodCallStartTime));
            }
            
            // An absent or empty MINVER means no lower bound; with agentVer 610 and MINVER "600",
            // ret becomes 610 >= 600, true.
            if(minVer!=null && minVer.length()!=0) {
                ret = agentVer >= Integer.parseInt(minVer);
            }
            
            // MAXVER is an inclusive upper bound checked only after the minimum passed; with
            // agentVer 610 and MAXVER "600", ret becomes false.
            if(ret) {
                if(metricTraceEnabled) {
                	methodCallStartTime = System.currentTimeMillis();
                }
            	String maxVer =
                    GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_MAXVER);
            	if(metricTraceEnabled) {
            		ras1.print("timer:   GMenuHandler.DATTRIB_MAXVER "+(System.currentTimeMillis()-methodCallStartTime));
            	}
                if(maxVer!=null && maxVer.length()!=0) {
                   ret = agentVer <= Integer.parseInt(maxVer);
                }
            }
            
        }
        
        if(metricTraceEnabled) {
        	methodCallStartTime = System.currentTimeMillis();
        }
        // Only the presence of CANDO matters, not its value; ret is true whenever this block is
        // entered.
        if(ret && GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_CANDO)!=null) {
        	
        	if(metricTraceEnabled) {
        		ras1.print("timer:   GMenuHandler.DATTRIB_CANDO "+(System.currentTimeMillis()-methodCallStartTime));
        		methodCallStartTime = System.currentTimeMillis();
        	}
        	
        	String dialogName = GMenuHandler.getFullClassName(dialogID);
        	
        	if(metricTraceEnabled) {
        		ras1.print("timer:   GMenuHandler.getFullClassName "+(System.currentTimeMillis()-methodCallStartTime));
        	}
        	 
            if (dialogName != null && dialogName.length() != 0) {
                 
                 if(metricTraceEnabled) {
                 	methodCallStartTime = System.currentTimeMillis();
                 }
            	
                 Class clDialogClass = null;
                 
                 try {
                 	// canDo must be a public static method taking (Hashtable, Object[]) and
                 	// returning Boolean, since it is invoked with a null receiver. If lookup or
                 	// invocation throws, the stack trace is printed and ret stays true.
                 	clDialogClass = Class.forName(dialogName);
                 	Method canDo = clDialogClass.getMethod("canDo", 
                    new Class[] { Hashtable.class, Object[].class } );
                    Boolean can = (Boolean)canDo.invoke(
                    null, new Object[] {context, targets});
                    ret = can.booleanValue();
                 } catch (Exception oops) {
                    oops.printStackTrace();
                 }
                 
                 if(metricTraceEnabled) {
                 	ras1.print("timer:   GMenuHandler.canDo "+(System.currentTimeMillis()-methodCallStartTime));
                 }
            }
            
            int buttons = defaultButtons;
            if(metricTraceEnabled) {
            	methodCallStartTime = System.currentTimeMillis();
            }
            String sButtons = GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_BUTTONS);
            if(metricTraceEnabled) {
            	ras1.print("timer:   GMenuHandler.DATTRIB_BUTTONS "+(System.currentTimeMillis()-methodCallStartTime));
            }
            if(sButtons!=null && sButtons.length()!=0) {
                buttons = Integer.parseInt(sButtons);
            }
             
        }
        if(metricTraceEnabled) {
        	ras1.print("timer: GMenuHandler.isEnabled return2 "+(System.currentTimeMillis()-startTime));
        }
        // exitFunction records the final decision in the trace before it is returned.
        ras1.exitFunction(ret);
        return ret;
    }

    /**  
     * Execute the menu item. This method will attempt to create
     * a new dialog to represent the menu item selected.
     * @param context Hashtable This is the context where the resource exists.
     * @param targets Object[] The selected rows the dialog is created for.
     * @param parms Object[] This should contain these objects:
     * <ul>
     * <li>parms[0]: the dialog ID to use, must exist in dialog descriptions</li>
     * </ul>
     * @param flag int This is not used.
     */
    public void execute(final Hashtable context, final Object[] targets,
      final Object[] parms, final int flag) {
        Function ras1 = null;
        ras1 = unit.entry(entryOf.Public, "execute");
       
    	// Without a dialog ID there is nothing to open, so execute ends quietly after tracing the
    	// error.
    	if(parms.length == 0) {
    		ras1.print("Error: No parameter, exit without dialog.");
    		ras1.exit();
    		return;
    	}
       
		try {
			GDialog theDialog = null;
			String dialogID = (String) parms[0];

			// A dialog marked for a single row refuses any selection other than exactly one
			// target, e.g. two selected rows, and tells the user through singleRowOnly.
			if(GDialogUtils.isDialogForSingle(dialogID) && targets.length!=1) {
				singleRowOnly();
				ras1.print("Multiple rows presented for a single row dialog: "+parms[0]);
				ras1.exit();
				return;
			}
			
			// A null or empty name means the dialog ID has no CLASS attribute, so no dialog can be
			// built.
			String dialogName = getFullClassName(dialogID);
			if (dialogName == null || dialogName.length() == 0) {
				ras1.print("Dialog not known: "+parms[0]);
				ras1.exit();
				return;
			}
	           
			// The button count defaults to defaultButtons and is overridden by a numeric BUTTONS
			// attribute. A non-numeric value throws NumberFormatException, which the
			// RuntimeException handler below reports.
			int buttons = defaultButtons;
			String sButtons = GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_BUTTONS);
			if (sButtons != null && sButtons.length() != 0) {
				buttons = Integer.parseInt(sButtons);
			}
	
			// An unknown class name throws ClassNotFoundException, which is reported through the
			// general Exception handler via Util.showFailure.
			Class clDialogClass = Class.forName(dialogName);

			// The owner is set before the dialog object is constructed below, so it is already in
			// place while any constructor runs.
			if ( isUseTepAsOwner(clDialogClass) ) {
				ras1.print("Using TEP Window as owner of dialog.");
				setDialogOwnerFromContext(context);
			}
			
			// Records which constructor signature was used, for the trace line after construction.
			String constr = "";
				try {
	                constr = "GDialog(int,Hashtable,Object[])";
					// The preferred constructor takes (int buttons, Hashtable context, Object[]
					// targets); if the class lacks it, the next signature is tried.
					Constructor cstDialogConstructor = clDialogClass.getConstructor(
					 new Class[] { Integer.TYPE, Hashtable.class, Object[].class });
					
					theDialog = (GDialog)cstDialogConstructor.newInstance(
					  new Object[]{new Integer(buttons), context, targets});
						
				} catch (NoSuchMethodException e) {
	                try {
		                // The second choice also receives the TEP container taken from the context
		                // as its first argument.
		                constr = "GDialog(Container,int,Hashtable,Object[])";
	                    Constructor cstDialogConstructor = clDialogClass.getConstructor(
	                        new Class[] { Container.class, Integer.TYPE, Hashtable.class, Object[].class });

	                    theDialog = (GDialog)cstDialogConstructor.newInstance(
	                        new Object[]{GDialogUtils.getTEPContainerFromContext(context), new Integer(buttons), context, targets});
	                } catch (NoSuchMethodException e0) {
	                    // As a last resort the no-argument constructor is used, and context and
	                    // targets are set afterwards through setters instead of being passed in.
	                    constr = "GDialog()";	                    
                        theDialog = (GDialog)clDialogClass.newInstance();
                        if(theDialog!=null) {
                        	theDialog.setDataContext(context);
                        	theDialog.setDataTargets(targets);
                        }
	                }
				}
	
			ras1.print("Using dialog contructor: "+constr);
			// Reaching start requires a constructed dialog; otherwise the failure is only traced.
			if (theDialog == null) {
				ras1.print("Dialog was not created: "+dialogName);
				ras1.exit();
				return;
			}
			// The dialog ID is assigned after construction whichever constructor was used, so the
			// constructors do not receive it.
			theDialog.setDialogID(dialogID);
			// SUBJECT is optional; only a non-empty value replaces the dialog's subject pattern.
			String subjects = GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_SUBJECT);
			if(subjects!=null && subjects.length()!=0) {
				ras1.print("Setting subject pattern from attribute list: "+subjects);
				theDialog.setSubjectsPattern(subjects);
			}
			theDialog.start();
			
		} catch(java.lang.RuntimeException re) {
			ras1.print("Runtime exception");
			re.printStackTrace();
			Util.showFailure(re);
		} catch (Exception oops) {
				oops.printStackTrace();
				Util.showFailure(oops);
		}
		
		// Shared exit for success and for handled failures; the early returns above end their
		// trace entries themselves.
		ras1.exit();
    }
    
    /**
     * Execute the menu item for a single target. The target is wrapped
     * in a one-element array and passed on to the array version.
     * @param context Hashtable This is the context where the resource exists.
     * @param target Object The selected row the dialog is created for.
     * @param parms Object[] This should contain these objects:
     * <ul>
     * <li>parms[0]: the dialog ID to use, must exist in dialog descriptions</li>
     * </ul>
     */

    public void execute(final Hashtable context, final Object target,
      final Object[] parms) {
        // Wraps the single target in a one-element array and uses flag 0, so it behaves exactly
        // like the array version with one selected row.
        Object[] targets = new Object[1];
        targets[0] = target;
        execute(context, targets, parms, 0);
    }

	public void singleRowOnly() {
		// Shows the KS3U001E message in a modal message box with no parent component.
		String msg = local_bundle.getString("KS3U001E");
		JOptionPane.showMessageDialog( null, msg );
	}

	/**
	 * Joins CLSPRE and CLASS, adding a dot only when missing: CLSPRE "pkg.sub" with CLASS "MyDlg"
	 * gives "pkg.sub.MyDlg", "pkg.sub." gives the same, and no CLSPRE gives "MyDlg". A missing
	 * CLASS returns null whatever the prefix.
	 */
	public static String getFullClassName(String dialogID) {
		String prefix;
		prefix = GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_CLSPRE);
		if(prefix==null) {
			prefix = "";
		} else {
			if(!prefix.endsWith(".")) {
			  prefix = prefix + ".";
			}
		}
		String className = GDialogUtils.getDialogAttributeValue(dialogID, DATTRIB_CLASS);
		return className == null ? null : prefix + className;
	}

	/**
	 * Determine if the Dialog class's container should be use
	 * the TEP Window or not.
	 * @param dialogClass Class object to determine result for
	 * @return True if the Dialog class's container should be the TEP Window
	 */
	public static boolean isUseTepAsOwner(Class dialogClass) {
		Function ras1 = null;
		ras1 = unit.entry(entryOf.Public, "isEnabled");

		// Returns true only when the class has a public no-argument isOwnerTEP returning Boolean
		// true. Answering requires constructing a throwaway instance through the no-argument
		// constructor; any failure, such as a missing method or constructor, yields false.
		boolean useTep = true;
		try {
			Method dialogMethod = 
				dialogClass.getMethod("isOwnerTEP", (Class[])null);
			useTep = ((Boolean)dialogMethod.invoke(dialogClass.newInstance())).booleanValue();
		} catch (java.lang.RuntimeException re) {
			ras1.print("Runtime exception");
			useTep = false;
		} catch (Exception ex) {
			useTep = false;
		}
		ras1.exitFunction(useTep);
		return useTep;
	}

	
	/**
	 * Set the owner of the dialog to be the parent TEP window 
	 * @param context
	 */
	public static void setDialogOwnerFromContext(Hashtable context) {
		// Passes the TEP container found in the context to GDialog's static setDialogOwner;
		// execute calls this before it constructs the dialog.
		GDialog.setDialogOwner( GDialogUtils.getTEPContainerFromContext( context ) );
	}
	
	
}
