/*
 * Stand-in for the portal client's menu action handler: the portal asks isEnabled for the
 * selected workspace rows (targets) and, when enabled, calls execute.
 */
package candle.fw.pres;

import java.util.Hashtable;

public class ActionHandlerAdapter {
   public boolean isEnabled(Hashtable context, Object[] targets, Object[] parms, int flag) {
      return true;
   }

   public void execute(Hashtable context, Object[] targets, Object[] parms, int flag) {
      for (Object target : targets) execute(context, target, parms);
   }

   public void execute(Hashtable context, Object target, Object[] parms) {
   }
}
