/* Stand-in for the portal client's workspace table view; there is no workspace here to re-read. */
package candle.fw.pres.adapters;

public class TableAdapter {
   public void refresh() {
      System.out.println("Workspace refreshed");
   }
}
