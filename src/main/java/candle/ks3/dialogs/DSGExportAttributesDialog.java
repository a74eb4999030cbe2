/*
 * Builds the options dialog for the STUTIL facility's EXTDA command, where several fields add
 * their own piece of command text, such as DATASET, VOLUME, DATACLAS and SPACE. loadFieldDef
 * creates and configures the fields. setupPanels fills the combo boxes and the volume table and
 * seeds the space values, then beforeDisplay syncs the units fields through stateChange. Choosing
 * a unit runs stateChange again through selectAction, which re-estimates primary and secondary
 * space from the DSNCOUNT column, but only for dialogs that are neither reconstructed nor
 * situational. getStringValue rewrites the units and primary-space output, and
 * validateOptionsPanel rejects secondary space given without primary.
 */
package candle.ks3.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GComboBox;
import candle.ks3.generic.GComponent;
import candle.ks3.generic.GDialogUtils;
import candle.ks3.generic.GTable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class DSGExportAttributesDialog extends ToolBaseDialog
{
  public static final String copyright = "\nLicensed Materials - Property of Acme Systems\n"
    + "5698-A46\n"
    + "Copyright Acme Systems 2006, 2007 All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + "disclosure restricted by GSA ADP Schedule Contract with\n"
    + "Acme Systems.\n";
  
  /**
   * Facility and command names that setDialogParms passes to setFacilityName and setCommandName.
   */
  private static final String STORAGE_TOOLKIT_UTILITY = "STUTIL";
  private static final String EXTDA_COMMAND = "EXTDA";
  /**
   * Column that getTotalDsnCount sums to size the export.
   */
  private static final String DSNCOUNT_COL_NAME = "DSNCOUNT";
  
  //static values to calculate space based on number of data sets to export 
  private static final int LRECL = 1700; //file LRECL
  /**
   * Used both to turn bytes into blocks and as the value shown in unitsValue for the BLOCK unit.
   */
  private static final int BLKSIZE = 17000; //file block size
  /**
   * Secondary space is this percent of primary, computed with integer division and floored at 1.
   */
  private static final int SECONDARY_SPACE_PERC = 10; //secondary space in percentage of primary
    
  /**
   * Fills new volume rows, and getStringValue treats it as the "no unit" id.
   */
  private static final String DEF_VALUE = "";
  /**
   * Shown in unitsValue for every unit other than BLOCK.
   */
  private static final String NOT_AVAILABLE = "n/a";
  
  /**
   * Cap on volume table rows, also inserted into the KS3U029I message.
   */
  private static final int VOLUMES_MAX = 255;
  
  private GComponent datasetName;
  private GComponent primarySpace;
  private GComponent secondarySpace;
  /**
   * Holds primary and then secondary space, so getStringValue joins them in that order.
   */
  private ArrayList<GComponent> spaceDeps = new ArrayList<GComponent>();
  private GComboBox datasetDisposition;
  private GComboBox units;
  private GComponent unitsValue;
  private GComponent volumeScrollPane;
  private GTable volTable;
  
  static Unit unit = null;
  static {
    // Trace unit that setupPanels uses to record its entry and exit.
    unit = new Unit("DSGExportAttributesDialog", //$NON-NLS-1$
        "candle.ks3.dialogs", //$NON-NLS-1$
        "$Revision: 1.2.2.1 $"); //$NON-NLS-1$
  }
  

  /** Creates a new DSGExportAttributesDialog. */
  public DSGExportAttributesDialog()
  {
    super();
  }

  /**
   * Creates a new DSGExportAttributesDialog.
   * @param frame Frame
   * @param originNode String
   * @param dsn String
   */
  public DSGExportAttributesDialog(Container frame, String originNode, String dsn)
  {
    super(frame, originNode, dsn);
  }

  /**
   * Constructor for processing commands.
   * @param buttonSet int
   * @param cmdType Hashtable
   * @param targets Object[] (of hashtables)
   */
  public DSGExportAttributesDialog(int buttonSet, Hashtable cmdType, Object[] targets)
  {
    super(buttonSet, cmdType, targets);
  }
  
  /**
   * Initialization method for custom components.
   * 
   * @param fieldKey String
   * @return GComponent
   */
  @Override
  public GComponent initCustomizableGComponent(String fieldKey)
  {
    // AlcVolume gets a table and the five listed keys get combo boxes; loadFieldDef casts the
    // newField results for AlcVolume, ToolDAGAllocDispVal and ToolDAGAllocUnitsVal to these types.
    if (fieldKey.equals("AlcVolume"))
      return new GTable();
    else if (
        fieldKey.equals("ToolDAGAllocDispVal") ||
        fieldKey.equals("ToolDSAllocRcfmVal") ||
        fieldKey.equals("ToolDSAllocDsOrgVal") ||
        fieldKey.equals("ToolDSAllocDsTypeVal") ||
        fieldKey.equals("ToolDAGAllocUnitsVal")
        )
      return new GComboBox();
    
    return super.initCustomizableGComponent(fieldKey);
  }
 
  /** Sets part of the values necessary for the GDialog. */
  @Override
  protected void setDialogParms()
  {
   setOptionPanelSer("DSNG_EXPORT_PANEL_SER");
   setDialogTitle("DSNG_EXPORT_PANEL_TITLE");
   setHelpPage("TOOL_DAG_EXTRACT_HELP");
   setFacilityName(STORAGE_TOOLKIT_UTILITY);
   setCommandName(EXTDA_COMMAND);
   super.setDialogParms();
  }
  
  @Override
  protected void loadFieldDef()
  {
    super.loadFieldDef();

    GComponent genericField = null;
    datasetName = newField("DSAllocDsnNameVal");
    datasetName.setValidationRule("P[REQ_DSN]");
    datasetName.setSelectedValue(" DATASET(%^U,^q%) ");
    datasetName.setConversionRule("TA[']");// convert ' to ''

    // The cast matches the GTable that initCustomizableGComponent returns for AlcVolume.
    volTable = (GTable) newField("AlcVolume");
    volTable.setSelectedValue(" c0:VOLUME(%,^U%)");
    volTable.setValidationRule("c0:P[VOLSER]");
    
    datasetDisposition = (GComboBox) newField("ToolDAGAllocDispVal");
    datasetDisposition.setSelectedValue(" %%");
    
    genericField = newField("ToolDSAllocDsClsVal");
    genericField.setSelectedValue(" DATACLAS(%^U%)");
    genericField.setValidationRule("P[SCLASS]");

    // The record length field is registered with no rule or keyword text of its own.
    genericField = newField("ToolDSAllocRecLenVal");
    
    genericField = newField("ToolDSAllocMgtClsVal");
    genericField.setSelectedValue(" MGMTCLAS(%^U%)");
    genericField.setValidationRule("P[SCLASS]");
    
    genericField = newField("ToolDSAllocStorClsVal");
    genericField.setSelectedValue(" STORCLAS(%^U%)");
    genericField.setValidationRule("P[SCLASS]");
    
    volumeScrollPane = newField("ToolDSAllocScroll");
    
    // Units is the only field here given setSelectAction(true); stateChange reacts when
    // selectAction passes it this combo.
    units = (GComboBox) newField("ToolDAGAllocUnitsVal");
    units.setExporter(this);
    units.setSelectAction(true);
    
    unitsValue = newField("ToolDSAllocUnitsVal2");
    // Accepts 0 to 65535; setupPanels and stateChange fill it with BLKSIZE or n/a, and setupPanels
    // disables it.
    unitsValue.setValidationRule("R[0,65535]");
    unitsValue.setExporter(this);
    
    // Among the fields given this dialog as exporter are the two, units and primary space, whose
    // output getStringValue rewrites.
    primarySpace = newField("ToolDSAllocPrimVal");
    primarySpace.setValidationRule("N");
    primarySpace.setExporter(this);
    // Adding primary before secondary fixes the SPACE(primary,secondary) order.
    spaceDeps.add(primarySpace);
    
    secondarySpace = newField("ToolDSAllocSecVal");
    secondarySpace.setValidationRule("N");
    secondarySpace.setExporter(this);
    spaceDeps.add(secondarySpace);  
  }

  /**
   * Get total number of DSNs added so far + 1
   *  
   * @return long
   */
  private long getTotalDsnCount()
  {
    // Sums the DSNCOUNT values and adds 1, so an empty column still yields 1. Null, non-String and
    // blank entries are skipped; for example "3", "5", null and a blank cell give 3+5+1 = 9.
    int totalDsnCount = 0;
    ArrayList values = getValuesFromColumn(DSNCOUNT_COL_NAME);
    for (Object value: values)
    { 
      if ((value != null) && ((value instanceof String) && !((String)value).trim().isEmpty()))
      {
         totalDsnCount += Integer.valueOf(value.toString()).intValue();
      }
    }
    return (totalDsnCount+1);
  }
  
  private long calcSpaceInBytes(long totalDsnCount)
  {
    // For example, 9 data sets take 9*1700 = 15300 bytes.
    return (totalDsnCount*LRECL);
  }
  
  private int calcPrimarySpaceForBlocks(long sizeInBytes)
  {
    // Rounds up to whole blocks: 15300 bytes is 1 block and 170000 bytes is 10.
    return ((int)Math.ceil((double)sizeInBytes/(double)(BLKSIZE)));
  }
  
  private int calcSpaceInTracks(long totalDsnCount) //calculate space using given number of DSNs in tracks
  {
    // Rounds count/32 up: 9 DSNs give 1 track and 100 give 4.
    return ( (int)Math.ceil( (double)totalDsnCount/(double)(32) ) );
  }

  private int calcSpaceInCylinders(long totalDsnCount) //calculate space using given number of DSNs in cylinders
  {
    // Tracks are rounded up at 15 per cylinder: 1000 DSNs are 32 tracks, so 3 cylinders.
    return ( (int)Math.ceil( (double)calcSpaceInTracks(totalDsnCount)/(double)(15) ) );
  }

  private int calcPrimarySpaceForUnit(String unitId)
  {
    int primary = 0;
    long totalDsnCount = getTotalDsnCount();
    long sizeInBytes = calcSpaceInBytes(totalDsnCount);
    
    // Only BLOCK, TRACKS and CYLINDERS are sized; any other id, such as AVBLOCK, leaves primary at
    // 0.
    if (unitId.equals("BLOCK")) 
    {
      primary = calcPrimarySpaceForBlocks(sizeInBytes);
    } else if (unitId.equals("TRACKS")) {
      primary = calcSpaceInTracks(totalDsnCount);
    } else if (unitId.equals("CYLINDERS")) {
      primary = calcSpaceInCylinders(totalDsnCount);
    }
    
    // Forces at least 1 for ids not sized above; the three sized branches already give at least 1
    // because the count starts at 1.
    if (primary == 0) 
      primary = 1;
    
    return primary;
  }
  
  private int calcSecondarySpace(int primary)
  {
    // Integer ten percent: primary 25 gives 2, and primary 5 gives 0, which is raised to 1 below.
    int secondary = (primary * SECONDARY_SPACE_PERC) / 100;
    if (secondary == 0)
      secondary++;
    return secondary;
  }
  
  @Override
  protected void setupPanels()
  {
    Function function = null;
    function = unit.entry(entryOf.Public,"setupPanels()");

    super.setupPanels();
    
    // The defaults come from bundle keys ToolDAGAllocDisp0 and ToolDAGAllocUnit2.
    datasetDisposition.setListItems(GDialogUtils.createGComboBoxItems("ToolDAGAllocDisp", 3, appBundle));
    datasetDisposition.setAsDefaultValue(appBundle.getString("ToolDAGAllocDisp0"));

    units.setListItems(GDialogUtils.createGComboBoxItems("ToolDAGAllocUnit", 3, appBundle));
    units.setAsDefaultValue(appBundle.getString("ToolDAGAllocUnit2"));
    
    unitsValue.setText(String.valueOf(BLKSIZE));
    unitsValue.disable();
    
    // Space is seeded only for a new dialog, so values in a reconstructed or situational dialog
    // are left as loaded.
    if (!isReconstructed() && !isSituational)
    { 
      // Relies on units having a selection, which the default set above supplies.
      String unitId = (String)units.getSelectedItem().getValue();
      
      int approxPrimarySpace = calcPrimarySpaceForUnit(unitId);
      primarySpace.setText(String.valueOf(approxPrimarySpace));
      secondarySpace.setText(String.valueOf(calcSecondarySpace(approxPrimarySpace)));
    }
    
    //populate table with 6 empty rows
    for (int i=0; i< 6; i++)
      volTable.addDataRow(new Object[]{DEF_VALUE});

    // Up to 255 rows are allowed, beyond the six added above; the limit message is KS3U029I with
    // 255 filled in.
    volTable.setColumnNames(new String[]{appBundle.getString("ToolDSAllocVol")});
    MessageFormat fm = new MessageFormat(msgBundle.getString("KS3U029I") );
    Object[] args = {Integer.valueOf(VOLUMES_MAX)};
    volTable.setNumberOfMaxGrowableRows(VOLUMES_MAX,fm.format(args));
    
    // The cast requires ToolDSAllocScroll to be backed by a JScrollPane; the 80 by 120 size and
    // the lack of horizontal scrolling fit the one-column volume list.
    JScrollPane volsp = ((JScrollPane)volumeScrollPane.getComponent());
    volsp.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    volsp.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    volsp.setPreferredSize(new Dimension(80, 120));
    function.exit();
  }
  
   @Override
   public String getStringValue(GComponent gc)
  {
    String ret = super.getStringValue(gc);
    // For the units combo, BLOCK or AVBLOCK appends the id with unitsValue in parentheses, but
    // only if unitsValue is not empty, for example " BLOCK(17000)". Any other non-empty id appends
    // just itself, for example " TRACKS", and the empty id adds nothing.
    if (gc.getCompName().equals("ToolDAGAllocUnitsVal"))
    {
      String id = (String) units.getSelectedItem().getValue();
      if (!id.equals(DEF_VALUE))
      {
        if (id.equals("BLOCK") || id.equals("AVBLOCK"))
        {
          if (!GDialogUtils.isEmpty(unitsValue))
            ret += " " + id + "(" + unitsValue.getText().trim() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else
          ret += " " + id; //$NON-NLS-1$
      }
    }
    // For the primary field the base text is replaced, not appended: non-empty primary and
    // secondary values are joined with commas, so 10 and 1 give " SPACE(10,1)". If both are empty,
    // the base text is kept.
    if (gc.getCompName().equals("ToolDSAllocPrimVal"))
    {
      String retExt = GDialogUtils.getNoneEmptyValues(spaceDeps,",");
      if (!retExt.equals(""))
        ret = " SPACE(" + retExt + ")"; //$NON-NLS-1$
    }
    return ret;
  }
  
  
  public String getUnitValue(String unitId)
  {
    // Only BLOCK has a fixed size; every other unit shows n/a.
    if (unitId.equals("BLOCK")) //$NON-NLS-1$
        return String.valueOf(BLKSIZE);
    else
        return NOT_AVAILABLE;
  }
  
  protected void stateChange(GComponent gc)
  {
    // Null comes from beforeDisplay to sync the fields at first display; calls for any other
    // component do nothing.
    if (gc == null || gc == units)
    {
      String id = (String) units.getSelectedItem().getValue();
      //update primary and secondary space only for new dialog
      if (!isReconstructed() && !isSituational)
      {
        // For example, switching to CYLINDERS with 9 DSNs gives primary 1 and secondary 1.
        int primary = calcPrimarySpaceForUnit(id);
        int secondary = calcSecondarySpace(primary);
        
        primarySpace.setText(String.valueOf(primary));
        secondarySpace.setText(String.valueOf(secondary));
      }
      // Runs for every kind of dialog, so unitsValue follows the chosen unit even where the space
      // values are kept.
      unitsValue.setText(getUnitValue(id));
    }
  }  
  
  @Override
  protected void beforeDisplay()
  {
    super.beforeDisplay();
    // Syncs primary, secondary and the unit value with the combo's current unit before the dialog
    // is shown.
    stateChange(null);
    
    Container con = GDialogUtils.getContainerFromDialog(this);
    // Once a JDialog container opens, focus goes to the data set name; other containers get no
    // listener.
    if (con instanceof JDialog) {
      ((JDialog) con).addWindowListener(new WindowAdapter() {
        @Override
        public void windowOpened(WindowEvent e) {
          datasetName.getComponent().requestFocus();
        }
      });
    }

  }

  @Override
  public boolean validateOptionsPanel()
  {
    // Secondary space requires primary space.
    if (!GDialogUtils.isEmpty(secondarySpace) && GDialogUtils.isEmpty(primarySpace))
    {
      // Marks primary as the problem field and shows KS3V010E; the superclass checks run only when
      // this check passes.
      primarySpace.getGPanel().setProblemField(primarySpace);
      msgAlert("KS3V010E");
      return false;
    }
        
    return super.validateOptionsPanel();
  }
  
  @Override
  public void selectAction(GComponent gc)
  {
    // Runs the base handling first, then stateChange, which acts only when gc is the units combo.
    super.selectAction(gc);
    stateChange(gc);
  }
  
}
