package candle.ks3.validators;

import candle.ks3.validation.StringAction;

/**
 * DSNCharCheck - one character of a data set name mask: a letter, a digit, a national
 * character ($ # @), '-', '.' or the wildcard '*'.
 */
public class DSNCharCheck extends StringAction {
   public boolean checkString(String str, int iAction) {
      setMessage("KS3V002E", new String[] { str });
      return str.matches("[A-Za-z0-9$#@.*-]");
   }
}
