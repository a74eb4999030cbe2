/*
 * Stand-in for the portal client's panel library: the base panel handler. It keeps the panel's
 * data pool and stores the values of the panel's components in it.
 */
package candle.kjr.panel;

import candle.fw.model.PBasedPanelDataPool;

import javax.swing.text.JTextComponent;

public class CPanelBaseHandler implements CPanelHandler {
   private CPanel panel;

   private PBasedPanelDataPool pool;

   void setPanel(CPanel panel) {
      this.panel = panel;
   }

   public CPanel tPanel() {
      return panel;
   }

   public void beforePanelBuilt(CPanelDialog theDialog) {
   }

   public void afterPanelBuilt() {
   }

   public void setData(Object dataPackage) {
      pool = (PBasedPanelDataPool) dataPackage;
   }

   public void getData() {
      if (pool != null) panel.storeValues(pool);
   }

   public void cleanup() {
      pool = null;
   }

   public boolean checkValidity(JTextComponent field) {
      return true;
   }

   /** The field holds a whole number from min to max; an empty field passes unless required. */
   public boolean checkRange(JTextComponent field, int min, int max, boolean required) {
      String text = field.getText().trim();
      if (text.length() == 0) return !required;
      try {
         int value = Integer.parseInt(text);
         return value >= min && value <= max;
      } catch (NumberFormatException e) {
         return false;
      }
   }
}
