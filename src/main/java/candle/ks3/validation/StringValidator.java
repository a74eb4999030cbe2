package candle.ks3.validation;

import candle.kjr.resource.Bundle;
import candle.kjr.util.FixMessageFormat;
import candle.ks3.resources.Ks3Bundle;

import java.util.ArrayList;

/**
 * StringValidator - checks a string with a list of checks, in the order they were added:
 * checks of each character, of the whole string, or of each part of it that a PatternFinder finds.
 * The message of the first failing check is kept as the last message.
 */
public class StringValidator {

   private final ArrayList<Check> checks = new ArrayList<Check>();

   private String lastMessage = null;

   private static class Check {
      PatternFinder finder;
      StringAction action;
      boolean all;
      int iAction;
      boolean eachChar;
   }

   public void addCharCheck(StringAction action) {
      add(null, action, true, 0, true);
   }

   public void addStringCheck(StringAction action) {
      add(null, action, true, 0, false);
   }

   public void addStringCheck(StringAction action, int iAction) {
      add(null, action, true, iAction, false);
   }

   /** @param all true: every part found must pass; false: one passing part is enough */
   public void addStringCheck(PatternFinder finder, StringAction action, boolean all) {
      add(finder, action, all, 0, false);
   }

   public void addStringCheck(PatternFinder finder, StringAction action, boolean all, int iAction) {
      add(finder, action, all, iAction, false);
   }

   private void add(PatternFinder finder, StringAction action, boolean all, int iAction, boolean eachChar) {
      Check check = new Check();
      check.finder = finder;
      check.action = action;
      check.all = all;
      check.iAction = iAction;
      check.eachChar = eachChar;
      checks.add(check);
   }

   public boolean validate(String str) {
      lastMessage = null;
      for (Check check : checks) {
         if (!passes(check, str)) {
            lastMessage = messageText(check.action.getMessage(), check.action.getMsgParms());
            return false;
         }
      }
      return true;
   }

   private static boolean passes(Check check, String str) {
      if (check.finder == null && !check.eachChar) return check.action.checkString(str, check.iAction);
      ArrayList<String> parts = new ArrayList<String>();
      if (check.eachChar) {
         for (int i = 0; i < str.length(); i++) parts.add(str.substring(i, i + 1));
      } else {
         check.finder.setTarget(str);
         while (check.finder.find()) parts.add(String.valueOf(check.finder.group()));
      }
      boolean anyPassed = false;
      for (String part : parts) {
         boolean passed = check.action.checkString(part, check.iAction);
         if (check.all && !passed) return false;
         anyPassed |= passed;
      }
      return check.all || anyPassed;
   }

   /** The text of a message: a Ks3Bundle message id filled with its parameters, or the text itself. */
   public static String messageText(String message, String[] msgParms) {
      Bundle bundle = Ks3Bundle.getBundle();
      if (message == null || !bundle.containsKey(message)) return message;
      return FixMessageFormat.format(bundle.getString(message), msgParms == null ? new String[0] : msgParms);
   }

   public String getLastMessage() {
      return lastMessage;
   }
}
