/*
 * Stand-in for the portal client's trace library: one traced call of a function.
 * It prints to standard error only when tracing is switched on (-Dkjr.trace=true).
 */
package candle.kjr.trace;

public class Function {
   private final String name;

   Function(String name) {
      this.name = name;
   }

   public boolean isTracing(int traceClass) {
      return Unit.TRACING;
   }

   public void print(String text) {
      if (Unit.TRACING) System.err.println(name + ": " + text);
   }

   public void print(Throwable t, boolean withStack) {
      print(String.valueOf(t));
      if (Unit.TRACING && withStack) t.printStackTrace();
   }

   public void exit() {
      print("exit");
   }

   public boolean exitFunction(boolean value) {
      print("exit " + value);
      return value;
   }

   public int exitFunction(int value) {
      print("exit " + value);
      return value;
   }

   public Object exitFunction(Object value) {
      print("exit " + value);
      return value;
   }
}
