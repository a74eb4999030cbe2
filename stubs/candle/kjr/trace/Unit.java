/*
 * Stand-in for the portal client's trace library (candle.kjr.trace), which is not available here.
 * A unit names a traced class; tracing is switched on with the setting -Dkjr.trace=true.
 */
package candle.kjr.trace;

public class Unit {
   static final boolean TRACING = Boolean.getBoolean("kjr.trace");

   private final String name;

   public Unit(String name, String component, String revision) {
      this.name = component + "." + name;
   }

   public Function entry(int entryType, String function) {
      Function f = new Function(name + "." + function);
      f.print("entry");
      return f;
   }
}
