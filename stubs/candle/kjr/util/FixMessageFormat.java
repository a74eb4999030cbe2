/*
 * Stand-in for the portal client's message formatter: fills {0}, {1}, ... of a message text
 * with the parameters, leaving apostrophes in the text as they are.
 */
package candle.kjr.util;

import java.text.MessageFormat;

public class FixMessageFormat {
   public static String format(String pattern, String[] parms) {
      return MessageFormat.format(pattern.replace("'", "''"), (Object[]) parms);
   }
}
