package candle.ks3.validation;

/**
 * StringLengthCheck - the string is at most the given number of characters long.
 */
public class StringLengthCheck extends StringAction {
   private final int maxLength;

   public StringLengthCheck(int maxLength) {
      this.maxLength = maxLength;
   }

   public boolean checkString(String str, int iAction) {
      setMessage("KS3V001E", new String[] { "0", String.valueOf(maxLength) });
      return str.length() <= maxLength;
   }
}
