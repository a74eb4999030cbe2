package candle.ks3.validation;

/**
 * PatternFinder - finds the parts of a target string that a string check applies to.
 */
public interface PatternFinder {
   void setTarget(Object obj);

   boolean find();

   Object group();

   int start();

   int end();

   int getOpType();
}
