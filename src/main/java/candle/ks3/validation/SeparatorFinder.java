/*
 * Splits the target string at each occurrence of the separator and returns the non-empty parts in
 * turn through find and group. setTarget must come before find, and start and end hold the bounds
 * of the current part.
 */
package candle.ks3.validation;

/**
 * SeparatorFinder - finds the parts of a string between its separators; empty parts are skipped.
 */
public class SeparatorFinder implements PatternFinder {
   private final String separator;

   private String target = null;

   private int start = 0;

   private int end = -1;

   public SeparatorFinder(String separator) {
      this.separator = separator;
   }

   public void setTarget(Object obj) {
      target = (String) obj;
      // Placing end one separator before index 0 makes the first find start at 0.
      end = -separator.length();
   }

   public boolean find() {
      // Empty parts are skipped by looping: for "A..B" with ".", find gives "A", then "B", then
      // false once start passes the length.
      do {
         start = end + separator.length();
         if (start > target.length()) return false;
         end = target.indexOf(separator, start);
         if (end < 0) end = target.length();
      } while (end == start);
      return true;
   }

   public Object group() {
      return target.substring(start, end);
   }

   public int start() {
      return start;
   }

   public int end() {
      return end;
   }

   public int getOpType() {
      return 0;
   }
}
