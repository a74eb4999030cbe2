package candle.ks3.generic;

/**
 * GIParmFinder - supplies the values of a query's parameters.
 */
public interface GIParmFinder {
   /**
    * @param parmName the parameter's name in the query's parameter list
    * @param qualifier the parameter's type in that list
    * @return the value, or null
    */
   String getParm(String parmName, String qualifier);
}
