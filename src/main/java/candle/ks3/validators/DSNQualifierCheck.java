package candle.ks3.validators;

import candle.ks3.validation.StringAction;

/**
 * DSNQualifierCheck - one qualifier of a data set name mask: 1 to 8 characters, not beginning
 * with a digit or a hyphen.
 */
public class DSNQualifierCheck extends StringAction {
   public boolean checkString(String str, int iAction) {
      setMessage("KS3V007E", null);
      return str.length() >= 1 && str.length() <= 8 && "0123456789-".indexOf(str.charAt(0)) < 0;
   }
}
