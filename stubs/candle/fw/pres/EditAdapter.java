/* Stand-in for the portal client's edit adapter, which answers a dialog's Help button. */
package candle.fw.pres;

public interface EditAdapter {
   void editHelp(EditEvent evt);
}
