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
import candle.kjr.util.FixMessageFormat;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class is a user action handler for the DSG collection interval panel.
 */

public class DSGIntervalPanelHandler extends CPanelBaseHandler implements Ks3Ids
{
  public static final String copyright =
      "\nLicensed Materials - Property of Acme Systems\n" + "5698-A46\n"
      + "Copyright Acme Systems 2006, 2007 All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with\n"
      + "Acme Systems.\n";

  static Unit unit = null;

  static
  {
    unit = new Unit("DSGIntervalPanelHandler", "candle.ks3.dialogs",
        "$Revision: 1.4 $");
  }

  /**
   * CPanel is a wrapper class around a Jpanel for handling window specific
   * stuff.
   */
  private CPanel cPanel = null;

  /** bundle is a kfw bundle for messages. */
  private Bundle bundle;

  /** local_bundle is a local bundle for messages. */
  private Bundle local_bundle;

  /**
   * rootPanel is the top level Jpanel in widget heirarchry in the dialog
   * window.
   */
  private JPanel rootPanel;

  /**
   * jpBasePanel is the next level Jpanel in widget heirarchry in the dialog
   * window.
   */
  private JPanel jpBasePanel = null;

  /** The three Radio Buttons that need to be handled by this class. */
  private JRadioButton jrRMFInterval = null;

  private JRadioButton jrOnDemand = null;

  private JRadioButton jrMins = null;

  /** The Text Box that needs to be handled by this class. */
  private JTextField jtMins = null;

  /** The action listener */
  private ActionListener rbListener = null;

  /** A reference to thePool passed to this plugin */
  private PBasedPanelDataPool thePool = null;

  /**Local variable for Interval for the panel*/
  private int interval = -1;

  private static final int ON_DEMAND = 0;
  private static final int RMF_INTERVAL = -1;

  /** Default Constructor */
  public DSGIntervalPanelHandler()
  {
    Function function = null;
    function = unit.entry(entryOf.Public,
        "DSGIntervalPanelHandler()"); //$NON-NLS-1$
    bundle = KfwBundle.getBundle();
    local_bundle = Ks3Bundle.getBundle();

    function.exit();
  }

  public void beforePanelBuilt(CPanelDialog theDialog)
  {
    super.beforePanelBuilt(theDialog);

  }

  public void afterPanelBuilt()
  {
    super.afterPanelBuilt();
    Function function = null;
    function = unit.entry(entryOf.Public, "afterPanelBuilt()"); //$NON-NLS-1$
    cPanel = this.tPanel(); // tPanel() is a method in the CPanelBaseHandler
    // which returns a reference to the CPanel of
    // interest
    // this is the name of the root component panel of this page
    rootPanel = (JPanel) cPanel.getComponent("Root");
    jpBasePanel = (JPanel) cPanel.getComponent("JPanel");

    /** Initialize the 3 Radio Buttons and the text field */
    jrRMFInterval = (JRadioButton) cPanel.getComponent("JRRMF");
    jrOnDemand = (JRadioButton) cPanel.getComponent("JRdemand");
    jrMins = (JRadioButton) cPanel.getComponent("JRmins");
    jtMins = (JTextField) cPanel.getComponent("JTmins");

    /*
     * Now create the actionListener interface object for the radio
     * buttons, used to enable or disable the minutes text field
     */

    rbListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
    	  DSGIntervalPanelHandler.this.buttonProcess(e);
      }
    };

    jrRMFInterval.addActionListener(rbListener);
    jrOnDemand.addActionListener(rbListener);
    jrMins.addActionListener(rbListener);

    function.exit();
  }

  /**
   * The buttonProcess is a private method to handle the Radio button actions.
   * This method does an enable or disable of the text field control based on
   * which of the Radio buttons are selected.
   */
  private void buttonProcess(ActionEvent e)
  {
    Function function = null;
 
    function = unit.entry(entryOf.Public,
        "buttonProcess(ActionEvent)"); //$NON-NLS-1$
    if (e != null)
    {
      JRadioButton b = (JRadioButton) e.getSource();

      if (b == jrRMFInterval)
      { // if RMF Interval selected
    	  interval = RMF_INTERVAL;
    	  jtMins.disable(); // disable the text field
    	  jtMins.repaint();
      }

      else if (b == jrOnDemand)
      { // if on Demand selected
        interval = ON_DEMAND;
        jtMins.disable(); // disable the text field
        jtMins.repaint();
      }

      else if (b == jrMins)
      { // if minutes selected
        jtMins.enable(); // enable the text field
        jtMins.repaint();

      }
    } // end if
    function.exit();
  }

  /**
   * Saves a reference to the PBasedPanelDataPool passed to this plugin and
   * resets its current values from the initial ones.
   */
  public void setData(Object dataPackage)
  {
    Function function = null;
    function = unit.entry(entryOf.Public,
        "setData(Object)"); //$NON-NLS-1$
    if (dataPackage instanceof PBasedPanelDataPool)
    {
      thePool = (PBasedPanelDataPool) dataPackage;
      super.setData(dataPackage);

    }
    thePool.setCurrentValuesFromInitial();

    function.exit();
  }

  /**
   * Retrieves the panel data through <code>super.getData()</code>.
   */
  public void getData()
  {

    super.getData();

  }

  /** Remove action listeners, etc. */
  public void cleanup()
  {
    super.cleanup();

    // remove the radiobutton listeners
    jrRMFInterval.removeActionListener(rbListener);
    jrOnDemand.removeActionListener(rbListener);
    jrMins.removeActionListener(rbListener);
    rbListener = null;

    cPanel.cleanup();
    cPanel = null;
    bundle = null;
    rootPanel = null;
    jrRMFInterval = null;
    jrOnDemand = null;
    jrMins = null;
    jtMins = null;
    rbListener = null;
  }

  /**
   * validation code to check if the value in the text box field is numeric and
   * within the given range to be used for validation.
   */
  public boolean checkValidity(JTextComponent field)
  {
    Function function = null;
    function = unit.entry(entryOf.Public,
        "checkValidity(JTextComponent)"); //$NON-NLS-1$
    if (field == jtMins)
    {
      String text = field.getText().trim();

      for (int i = 0; i < text.length(); i++)
      {
        if (!Character.isDigit(text.charAt(i)))
        {

          JOptionPane.showMessageDialog(null, local_bundle
              .getString("KS3V004E"));

          return function.exitFunction(false);
        }
      }

      if (!checkRange(field, 5, 360, true))
      { // the range is 5 - 360 mins

        String[] msgParms = new String[2];
        msgParms[0] = "5";
        msgParms[1] = "360";

        String msgText = FixMessageFormat.format(local_bundle
            .getString("KS3V003E"), msgParms);
        JOptionPane.showMessageDialog(null, msgText);

        return function.exitFunction(false); // there's a problem

      } // end if

    }
    return function.exitFunction(true); // everything's good!

  }

}
