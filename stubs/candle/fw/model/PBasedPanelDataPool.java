/*
 * Stand-in for the portal client's panel data pool: the current and the initial values of a
 * panel's components; the pool is dirty when they differ.
 */
package candle.fw.model;

import java.util.HashMap;

public class PBasedPanelDataPool {
   private final HashMap<String, Object> current = new HashMap<String, Object>();

   private final HashMap<String, Object> initial = new HashMap<String, Object>();

   public void setCurrentValue(String name, Object value) {
      current.put(name, value);
   }

   public void setInitialValuesFromCurrent() {
      initial.clear();
      initial.putAll(current);
   }

   public void setCurrentValuesFromInitial() {
      current.clear();
      current.putAll(initial);
   }

   public boolean isDirty() {
      return !current.equals(initial);
   }
}
