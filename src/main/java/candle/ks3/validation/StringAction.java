package candle.ks3.validation;

/**
 * StringAction - one check of a string, or of each part of it that a PatternFinder finds.
 * A failing check leaves its message: a message id of Ks3Bundle or a text, with its parameters.
 */
public abstract class StringAction {
   private String message = null;

   private String[] msgParms = null;

   public abstract boolean checkString(String str, int iAction);

   public void setMessage(String message, String[] msgParms) {
      this.message = message;
      this.msgParms = msgParms;
   }

   public void setMsgParms(String[] msgParms) {
      this.msgParms = msgParms;
   }

   public String getMessage() {
      return message;
   }

   public String[] getMsgParms() {
      return msgParms;
   }
}
