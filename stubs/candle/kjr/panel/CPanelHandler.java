/* Stand-in for the portal client's panel library: the handler that a panel definition names. */
package candle.kjr.panel;

import javax.swing.text.JTextComponent;

public interface CPanelHandler {
   void beforePanelBuilt(CPanelDialog theDialog);

   void afterPanelBuilt();

   void setData(Object dataPackage);

   void getData();

   void cleanup();

   boolean checkValidity(JTextComponent field);
}
