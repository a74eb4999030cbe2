/*
 * Pins down the rule language of GValidator by its results. Elements separated by ';' run in order
 * and the first to fail gives the message; a qualifier in parentheses picks the part of the value
 * the next element checks. A '|' tries alternatives, braces group elements, and <ID> renames the
 * message, while P[...] runs a named library rule. Each check builds a fresh GValidator and
 * compares getLastMessage with the text StringValidator.messageText builds from the same ID and
 * parameters.
 */
package candle.ks3.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.ks3.validation.StringValidator;

import org.junit.jupiter.api.Test;

class GValidatorTest {

   private static String text(String id, String... parms) {
      return StringValidator.messageText(id, parms);
   }

   private static void accepts(String rule, String... values) {
      for (String value : values) {
         GValidator v = new GValidator(rule);
         assertTrue(v.validate(value), rule + " should accept " + value + ": " + v.getLastMessage());
      }
   }

   /** Each value is refused with the message. */
   private static void refuses(String rule, String message, String... values) {
      for (String value : values) {
         GValidator v = new GValidator(rule);
         assertEquals(false, v.validate(value), rule + " should refuse " + value);
         assertEquals(message, v.getLastMessage(), rule + " on " + value);
      }
   }

   @Test
   void validatesInputByRule() {
      GValidator validator = new GValidator("P[DSNMASK]");
      assertTrue(validator.validate("SYS1.*.LOAD"));
      assertEquals(false, validator.validate("SYS1..LOAD"));
      assertEquals(text("KS3V007E"), validator.getLastMessage());
   }

   @Test
   void lengthCharacterAndNumberElements() {
      // L[6] has a lower bound of 0, so the empty value passes and the message names 0 and 6.
      accepts("L[6]", "", "ABCDEF");
      refuses("L[6]", text("KS3V001E", "0", "6"), "ABCDEFG");
      refuses("L[1,8];", text("KS3V001E", "1", "8"), "", "ABCDEFGHI");
      accepts("V[A-Z0-9]", "", "VOL001");
      refuses("V[A-Z0-9]", text("KS3V002E", "-"), "VOL-01");
      refuses("I[*.]", text("KS3V008E", "."), "A.B");
      // Backquotes escape ] and } inside the element, so the pattern is [A-C]{2} and must match
      // the whole value: ABC is too long and D lies outside the class.
      accepts("E[[A-C`]{2`}]", "AB");
      refuses("E[[A-C`]{2`}]", text("KS3V009E"), "ABC", "AD");
      accepts("R[1,100]", "1", "100");
      refuses("R[1,100]", text("KS3V003E", "1", "100"), "0", "101");
      refuses("R[1,100]", text("KS3V004E"), "", "1x");
      // With b the value is read as binary: 101 is 5, inside 0 to 5, while 110 is 6.
      accepts("R[0,5,b]", "101");
      refuses("R[0,5,b]", text("KS3V003E", "0", "5"), "110");
      accepts("N", "", "0123");
      refuses("N", text("KS3V004E"), "12a");
   }

   @Test
   void elementsRunInOrderAndTheFirstFailureGivesTheMessage() {
      refuses("L[3];V[A-Z];", text("KS3V001E", "0", "3"), "abcd");
      refuses("L[3];V[A-Z];", text("KS3V002E", "a"), "abc");
   }

   @Test
   void qualifiersPickTheParts() {
      // (0,-1) picks all but the last character, so * may stand only at the end; for * alone the
      // picked part is empty and passes.
      accepts("(0,-1)I[*]", "ABC*", "*", "");
      refuses("(0,-1)I[*]", text("KS3V008E", "*"), "A*C");
      // R[-1,0] picks the last character and R[0,1] the first, so a '.' may neither end nor start
      // the value.
      accepts("(R[-1,0])I[.];(R[0,1])I[.]", "A.B");
      refuses("(R[-1,0])I[.]", text("KS3V008E", "."), "A.");
      refuses("(R[0,1])I[.]", text("KS3V008E", "."), ".A");
      refuses("(R[-3,0])R[1,366]", text("KS3V003E", "1", "366"), "2024/367");
      // S. checks each part between dots; the empty parts of A..B and .A are not refused, although
      // L[1,3] refuses an empty value on its own.
      accepts("(S.)L[1,3]", "A.BC.DEF");
      accepts("(S.)L[1,3]", "A..B", ".A");
      refuses("(S.)L[1,3]", text("KS3V001E", "1", "3"), "A.BCDE");
      accepts("(S[/],TR[1,0])R[1,12]", "2024/12");
      refuses("(S[/],TR[1,0])R[1,12]", text("KS3V003E", "1", "12"), "2024/13");
      // E in a qualifier picks each run of digits: A1B10 yields 1 and 10, and 10 fails 1 to 9; AB
      // yields none and passes.
      accepts("(E[[0-9`]+])R[1,9]", "A1B9", "AB");
      refuses("(E[[0-9`]+])R[1,9]", text("KS3V003E", "1", "9"), "A1B10");
   }

   @Test
   void alternativesGroupsAndMessages() {
      accepts("L[2,2] | N", "AB", "12345");
      // When every alternative fails, the message comes from the last one tried: ABC fails L[2,2]
      // and then N.
      refuses("L[2,2] | N", text("KS3V004E"), "ABC");
      accepts("{L[1];N} | {L[3];V[A-Z]}", "1", "ABC");
      refuses("{L[1];N} | {L[3];V[A-Z]}", text("KS3V002E", "b"), "AbC");
      refuses("{L[1];N}<KS3V018E>", text("KS3V018E"), "12");
      // <ID> keeps the failing element's parameters, here 1 and 366, and covers only the element
      // before it, so in the rules below an empty value still gets KS3V001E from L.
      refuses("(R[-3,0])R[1,366]<KS3V021E>", text("KS3V021E", "1", "366"), "2024/000");
      refuses("L[1,8];(0,-1)I[*]<KS3U033E>", text("KS3U033E"), "P*Y");
      refuses("L[1,8];(0,-1)I[*]<KS3U033E>", text("KS3V001E", "1", "8"), "");
      accepts("V[;|]", ";|");
      accepts("P[VOLSER]", "VOL001");
      refuses("P[VOLSER]<KS3V024E>", text("KS3V024E"), "VOL-01");
   }

   @Test
   void libraryRules() {
      String[][] cases = {
            // rule, accepted, refused, message of the refusal
            { "ENTRIES", "SYS1.*.LOAD", "SYS1..LOAD", "KS3V032E" },
            { "LEVEL", "SYS1.*.LOAD", "SYS1.*", "KS3V027E" },
            { "VOLSER", "VOL001", "VOL-01", "KS3V002E" },
            { "GEN_VOLSER", "&AB", "&ABCDEF", "KS3V024E" },
            { "REQ_VOLSER", "V1", "", "KS3V001E" },
            { "DSN", "SYS1.LINKLIB", "SYS1.1LINK", "KS3V007E" },
            { "REQ_DSN", "PAY.G0001(+1)", "", "KS3V001E" },
            { "DSNMASK", "", "SYS1.LOAD.", "KS3V006E" },
            { "REQ_DSNMASK", "PAY.*.DATA", "PAY..DATA", "KS3V007E" },
            { "SCLASS", "", "1CLASS", "KS3V006E" },
            { "REQ_SCLASS", "SCLASS1", "", "KS3V001E" },
            { "ZOSRESNAME", "RES1", "RES1234567", "KS3V001E" },
            { "REQ_ZOSRESNAME", "RES1", "9RES", "KS3V006E" },
            { "RANGEADDRESS", "X'1F'", "4294967297", "KS3V009E" },
            { "RANGENUMBER", "B'0101'", "X'1G'", "KS3V009E" },
            { "HHMM12", "12:59", "13:00", "KS3V003E" },
            { "PS_DSN", "LIB(MEMBER)", "SYS1.2LIB", "KS3V014E" },
            { "REQ_PS_DSN", "SYS1.LIB(MEMBER)", "SYS1.LIB(MEMBER", "KS3V014E" },
            { "REQ_RMM_VOLSER", "V 1", "V!", "KS3V018E" },
            { "RMM_VOLSER", "", "ABCDEFG", "KS3V001E" },
            { "RMM_DELETEDATE", "2024/366", "2024/367", "KS3V021E" },
      };
      for (String[] c : cases) {
         String rule = "P[" + c[0] + "]";
         accepts(rule, c[1]);
         GValidator v = new GValidator(rule);
         assertEquals(false, v.validate(c[2]), rule + " should refuse " + c[2]);
         assertTrue(v.getLastMessage().startsWith(c[3]), rule + " on " + c[2] + ": " + v.getLastMessage());
      }
      refuses("P[HHMM12]", text("KS3V003E", "01:00", "12:59"), "13:00", "00:30", "12:60");
      refuses("P[RMM_DELETEDATE]", text("KS3V020E", "0", "9799"), "9800/001");
      refuses("P[RMM_DELETEDATE]", text("KS3V011E"), "2024-001");
   }

   @Test
   void rulesThatTheDialogsSet() {
      accepts("L[6];V[A-Za-z0-9@#$*];(0,-1)I[*]", "VOL*", "VOL001");
      refuses("L[6];V[A-Za-z0-9@#$*];(0,-1)I[*]", text("KS3V008E", "*"), "V*L1");
      refuses("L[8];V[A-Za-z0-9$@#*];(0,-1)I[*];", text("KS3V001E", "0", "8"), "SGTEMP123");
      accepts("L[1,8];(0,-1)I[*]<KS3U033E>", "PAY*", "*");
   }
}
