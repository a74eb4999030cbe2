/*
 * Keeps a class-wide library of named validation rule sets and lets a GValidator be driven by a
 * RuleParser built from a rule string. The library is a Hashtable filled by the static initializer
 * with GIValidDef entries for data set names, volume serials, class names, numeric ranges, clock
 * times and dates. Each entry's setValidator installs a RuleParser on the given validator, and
 * some also add secondary StringAction checks. A validator gets its rules either through the
 * String constructor or parseRule, or from a library entry. The library methods all lock the class
 * monitor.
 */
package candle.ks3.generic;

import candle.kjr.trace.Unit;
import candle.ks3.validation.RuleParser;
import candle.ks3.validation.SeparatorFinder;
import candle.ks3.validation.StringAction;
import candle.ks3.validation.StringLengthCheck;
import candle.ks3.validation.StringValidator;
import candle.ks3.validators.DSNCharCheck;
import candle.ks3.validators.DSNQualifierCheck;
import candle.ks3.validators.DSNQualifierFinder;

import java.util.Hashtable;

/**
 * GValidator - general rule based validator with a library of standard rules
 * 
 */
public class GValidator extends StringValidator {
   public static final String copyright = "\nLicensed Materials - Property of Example Corp.\n5698-A46\nCopyright Example Corp. 2006, 2007 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n";
   /**
    * Trace unit for this class, created once in the first static block.
    */
   static Unit unit = null;
   // Unit initialisation (unit, name, component, buildtype version)
   static {
      unit = new Unit("GValidator", "candle.ks3.generic", "$Revision: 1.36 $");
   }

   // --------------------------------constants----------------------------------

   public static final int INTERSECTION = 0;

   public static final int UNION = 1;

   // --------------------------------templates------------------------------------

   public static final Hashtable vLibrary = new Hashtable();

   // the standard rules are registered once the library exists
   static {
      // Static initializers run in textual order, so vLibrary is already constructed here; moving
      // this block above the vLibrary declaration would make addToLibrary run on a null table and
      // fail class initialization.
      buildStdLibrary();
   }

   // --------------------------------values---------------------------------

   private String ruleString = null;

   // -----------------------------------------rule parsing-------------------------------------

   protected RuleParser ruleParser = null;

   // Constructors
   public GValidator() {
      super();
   }

   /**
    * The validator is ready to use after construction, because parseRule runs before the
    * constructor returns.
    */
   public GValidator(String sRuleDescription) {
      super();
      parseRule(sRuleDescription);
   }

   // ------------------------------------validation crosstalk -----------------------
   public void parseRule(String sRuleDescription) {
      // The raw text is stored before the parser is built, so getRuleString returns it even while
      // RuleParser, which receives this validator, is being constructed.
      setRuleString(sRuleDescription);
      // Any parser set earlier, including one installed by a library entry, is replaced rather
      // than merged.
      ruleParser = new RuleParser(sRuleDescription, this);
      return;
   }

   public String getRuleString() {
      return ruleString;
   }

   public void setRuleString(String ruleString) {
      this.ruleString = ruleString;
   }

   // ------------------------------------template workers ----------------------------------

   public static synchronized boolean isInLibrary(String key) {
      // Locks the class monitor, like every other library method, so lookups do not interleave
      // with buildStdLibrary or addToLibrary; code that uses the public vLibrary directly takes no
      // such lock.
      return vLibrary.containsKey(key);
   }

   public static synchronized void addToLibrary(String key, GIValidDef vdef) {
      // Hashtable.put replaces any entry already stored under the key, so registering "DSN" again
      // overrides the standard rule, and a null key or definition throws NullPointerException.
      vLibrary.put(key, vdef);
      return;
   }

   public static synchronized GIValidDef getFromLibrary(String key) {
      // Returns null for a key that was never registered; the cast cannot fail for entries added
      // through addToLibrary.
      return (GIValidDef) vLibrary.get(key);
   }

   // ------------------------------------RULE PARSER INTERFACE-------------------------------------

   public static int findNextElement(String sRule, char separator) {
      // Thin static pass-through, so callers can use the parser's element search through this
      // class without referring to RuleParser.
      return RuleParser.findNextElement(sRule, separator);
   }

   public static String removeEscaper(String s) {
      // Like findNextElement, this only delegates to RuleParser.
      return RuleParser.removeEscaper(s);
   }

   // ------------------------------------templates -------------------------------------

   public static synchronized void buildStdLibrary() {
      // ------------------------------------ENTRIES -------------------------------------
      addToLibrary("ENTRIES", new GIValidDef() {
         // Each definition writes the validator's ruleParser field directly and leaves ruleString
         // unchanged, so getRuleString still reports whatever text was set earlier.
         public void setValidator(GValidator validator) {
            // Accepts a name of qualifiers separated by dots, followed by any number of ".*"
            // wildcard groups, each optionally followed by more qualifiers; a qualifier is one
            // leading character plus up to seven more, for eight in all.
            String levelRule = "" + "L[44];"
                  + // maximum length: 44
                  // Format of the data set name specified.
                  "E[" + "^(" + "[A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}" + // First qualifier.
                  ")" + /* Loop through additional qualifiers */"([\\.`]" + "[A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}" + // Subsequent qualifiers.
                  ")*" + /* Wildcard qualifier, optionally followed by further qualifiers */"([\\.`][*`]" + "([\\.`][A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}"
                  + "([\\.`][A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`})*" + "){0,1`})*" + "]<KS3V032E>" + "";
            validator.ruleParser = new RuleParser(levelRule, validator);
         }
      });

      // --------------------------------------------LEVEL (*... or dsn...*)---------------------------------------------

      addToLibrary("LEVEL", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Unlike ENTRIES, at most one ".*" group is allowed, it must be followed by at least
            // one qualifier, and failures report KS3V027E instead of KS3V032E.
            String levelRule = "" + "L[44];" + // maximum length: 44
                  // Format of the data set name specified.
                  "E[" + "^(" + "[A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}" + // First qualifier.
                  ")" + /* Loop through additional qualifiers */"([\\.`]" + "[A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}" + // Subsequent qualifiers.
                  ")*" + /* Optional wildcard qualifier followed by further qualifiers */"([\\.`][*`]" + "[\\.`][A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`}"
                  + "([\\.`][A-Za-z$#@`][A-Za-z0-9$#@-`]{0,7`})*" + "){0,1`}" + "]<KS3V027E>" + "";
            validator.ruleParser = new RuleParser(levelRule, validator);
         }
      });
      // --------------------------------------------VOLSER----------------------------------------------

      addToLibrary("VOLSER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Six is the only length given for a plain volume serial, while REQ_VOLSER gives the
            // range 1 to 6.
            validator.ruleParser = new RuleParser("L[6];V[A-Za-z0-9];", validator);
         }
      });

      // --------------------------------------------GEN_VOLSER ----------------------------------------------

      addToLibrary("GEN_VOLSER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Three alternatives joined by '|': the VOLSER rule named inside P[...], an '&' form
            // of one to five characters, and six '*' characters; any failure reports KS3V024E.
            validator.ruleParser = new RuleParser("{P[VOLSER] | E[^\\&[[A-Za-z0-9&&[^&`]`]`]{1,5}] | E[[*`]{6}]}<KS3V024E>", validator);
         }
      });

      // --------------------------------------------REQ_VOLSER------------------------------------------

      addToLibrary("REQ_VOLSER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Same character set as VOLSER; only the length rule differs.
            validator.ruleParser = new RuleParser("L[1,6];V[A-Za-z0-9];", validator);
         }
      });

      // --------------------------------------------MVS DATA SET NAME----------------------------------------------

      addToLibrary("DSN", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Rule parts run in sequence: length, allowed characters, a block scoped by (S.) that
            // checks leading characters and a length of 1 to 8, a block keyed on "..", and two
            // position-scoped rules on '.'; the messages are KS3V007E and KS3V006E.
            validator.ruleParser = new RuleParser(
         // max length: 44
         "L[44];V[A-Za-z0-9$@#.-];(S.){(R[0,1])I[0-9-];L[1,8]}<KS3V007E>;{(E[\\.\\.])L[1]}<KS3V007E>;(R[-1,0])I[.]<KS3V006E>;(R[0,1])I[.]<KS3V006E>;",
                  validator);
         }
      });
      // --------------------------------------------REQ_DSN----------------------------------------------

      addToLibrary("REQ_DSN", new GIValidDef() {
         public void setValidator(GValidator validator) {

            // The first branch needs two to nine dotted qualifiers of 1 to 8 characters and may
            // end with "(+1)"; the second branch is a single qualifier with no suffix, so
            // "A.B(+1)" fits only the first branch.
            String regexStr = "E[" + "(([A-Za-z0-9$@#-`]{1,8`}\\.){1,8`}[A-Za-z0-9$@#-`]{1,8`}(\\(\\+1\\)){0,1`})|[A-Za-z0-9$@#-`]{1,8`}" + "]";

            // The character set includes '(', ')' and '+' only so that the "(+1)" suffix accepted
            // by the pattern is not rejected by the V rule.
            validator.ruleParser = new RuleParser("L[1,44];V[A-Za-z0-9$@#.)(+-];" + regexStr + "<KS3V007E>;",

            validator);
         }
      });

      // --------------------------------------------DSN mask----------------------------------------------
      addToLibrary("DSNMASK", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Same rule as DSN, with '*' added to the allowed characters so that masks pass the
            // character step.
            validator.ruleParser = new RuleParser(
         // max length: 44, '*' allowed as wildcard
         "L[44];V[A-Za-z0-9*$@#.-];(S.){(R[0,1])I[0-9-];L[1,8]}<KS3V007E>;{(E[\\.\\.])L[1]}<KS3V007E>;(R[-1,0])I[.]<KS3V006E>;(R[0,1])I[.]<KS3V006E>;", validator);
            // for string-length etc problems - add secondary checks
            validator.addStringCheck(new StringAction() {

               // A fresh StringValidator is built on every call, so these checks share no state
               // between inputs or threads.
               public boolean checkString(String str, int iAction) {
                  StringValidator sv = new StringValidator();
                  sv.addCharCheck(new DSNCharCheck());
                  sv.addStringCheck(new StringLengthCheck(44));
                  // The finder splits the string into qualifiers and DSNQualifierCheck is applied
                  // to each of them.
                  sv.addStringCheck(new DSNQualifierFinder(), new DSNQualifierCheck(), true);
                  if (!sv.validate(str)) {
                     // The inner validator's last message is copied to this action, so the caller
                     // reports the specific inner failure rather than a generic one.
                     setMessage(sv.getLastMessage(), null);
                     return false;
                  }
                  return true;
               }

            }, 0);
         }
      });

      // --------------------------------------------REQ_DSN_MASK----------------------------------------------

      addToLibrary("REQ_DSNMASK", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Differs from DSNMASK only in L[1,44], which also sets a lower bound on length; the
            // secondary block below is the same, and its StringLengthCheck(44) sets only the upper
            // limit.
            validator.ruleParser = new RuleParser(
         // length 1-44, '*' allowed as wildcard
         "L[1,44];V[A-Za-z0-9*$@#.-];(S.){(R[0,1])I[0-9-];L[1,8]}<KS3V007E>;{(E[\\.\\.])L[1]}<KS3V007E>;(R[-1,0])I[.]<KS3V006E>;(R[0,1])I[.]<KS3V006E>;", validator);
            // for string-length etc problems - add secondary checks
            validator.addStringCheck(new StringAction() {

               public boolean checkString(String str, int iAction) {
                  StringValidator sv = new StringValidator();
                  sv.addCharCheck(new DSNCharCheck());
                  sv.addStringCheck(new StringLengthCheck(44));
                  sv.addStringCheck(new DSNQualifierFinder(), new DSNQualifierCheck(), true);
                  if (!sv.validate(str)) {
                     setMessage(sv.getLastMessage(), null);
                     return false;
                  }
                  return true;
               }

            }, 0);
         }
      });

      // --------------------------------------------SCLASS----------------------------------------------

      addToLibrary("SCLASS", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // The rule string is the same text as ZOSRESNAME, so both keys validate alike while
            // being registered separately.
            validator.ruleParser = new RuleParser("L[8];V[A-Za-z0-9$@#];(0,1)I[0-9]<KS3V006E>;", validator);
         }
      });

      // --------------------------------------------REQ_SCLASS----------------------------------------------

      addToLibrary("REQ_SCLASS", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Same text as REQ_ZOSRESNAME; only the length rule differs from SCLASS.
            validator.ruleParser = new RuleParser("L[1,8];V[A-Za-z0-9$@#];(0,1)I[0-9]<KS3V006E>;", validator);
         }
      });

      // --------------------------------------------ZOSRESNAME----------------------------------------------

      addToLibrary("ZOSRESNAME", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Identical rule to SCLASS.
            validator.ruleParser = new RuleParser("L[8];V[A-Za-z0-9$@#];(0,1)I[0-9]<KS3V006E>;", validator);
         }
      });

      // --------------------------------------------REQ_ZOSRESNAME----------------------------------------------

      addToLibrary("REQ_ZOSRESNAME", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Identical rule to REQ_SCLASS.
            validator.ruleParser = new RuleParser("L[1,8];V[A-Za-z0-9$@#];(0,1)I[0-9]<KS3V006E>;", validator);
         }
      });

      // --------------------------------------------RANGEADDRESS----------------------------------------------

      addToLibrary("RANGEADDRESS", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Either a decimal string whose value must fall in the range 0 to 4294967296, which is
            // 2^32, or X'...' hex digits; the hex branch has no range part.
            validator.ruleParser = new RuleParser(
            "" + "{" + // Absolute address
                  "E[^([0-9`]*)$];" + // decimal digits
                  "R[0,4294967296]" + "}" + " | " + // or
                  "E[" + "^[Xx`]" + // Hex designator start hex (x or X)
                  "['`]" + // Hex quote
                  "([\\dABCDEFabcdef`])*" + // hex digits
                  "['`]" + // hex quote
                  "$];" + // end
                  "" + "}", validator);
         }
      });

      // --------------------------------------------RANGENUMBER----------------------------------------------

      addToLibrary("RANGENUMBER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // The decimal and hex alternatives repeat RANGEADDRESS, and a third accepts B'...' of
            // 0s and 1s, with a range rule that carries an extra 'b' argument.
            validator.ruleParser =
            new RuleParser("" + // start
                  // Decimal
                  "{" + "E[^([0-9`]*)$];" + "R[0,4294967296]" + "}" + " | " + // alternative
                  // Hex
                  "E[" + "^[Xx`]" + "['`]" + "([\\dABCDEFabcdef`])*" + "['`]" + "$]" + " | " + // alternative
                  // Binary
                  "{" + "E[" + "^[Bb`]" + "['`]" + "([01`])*" + "['`]" + "$];" + "(" + "E[" + "^[Bb`]" + "['`](0,1)*" + "['`]" + "$)" + "R[0,4294967296,b]" + ";" + "}", validator);
         }
      });
      // --------------------------------------------HHMM12----------------------------------------------

      addToLibrary("HHMM12", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // The rule only limits the input to five characters of digits and ':'; the numeric
            // range checks are done by the action added below.
            validator.ruleParser = new RuleParser("L[5];V[0-9:];", validator);
            validator.addStringCheck(new StringAction() {

               public boolean checkString(String str, int iAction) {
                  // message='KS3V003E', msgParms='01:00 12:59'

                  setMessage("KS3V003E", null);
                  // The message and its parameters are set before any test, so every false return
                  // below carries KS3V003E with the range 01:00 to 12:59.
                  String[] msgParms = { "01:00", "12:59" };
                  setMsgParms(msgParms);

                  // The -1 limit keeps trailing empty parts, so "11:" gives ["11", ""] and is
                  // rejected by the empty-minutes test instead of being read as hour 11 alone.
                  String[] parts = str.split(":", -1);
                  // Rejects more than one colon, for example "1:2:3".
                  if (parts.length > 2) return false;

                  String sHour = parts[0].trim();
                  // An input such as ":30" has an empty hour part and fails here before parsing.
                  if (sHour.length() == 0) return false;

                  int hour = Integer.parseInt(sHour);

                  // "13:00" gives hour 13 and fails; "07:30" gives hour 7 and passes this test.
                  if ((hour < 1) || (hour > 12)) return false;

                  // Minutes are optional, so "5" alone passes as hour 5; when a colon is present
                  // the minutes must be in 0 to 59.
                  if (parts.length == 2) {
                     String sMin = parts[1].trim();
                     if (sMin.length() == 0) return false;
                     int min = Integer.parseInt(sMin);
                     if ((min < 0) || (min > 59)) return false;
                  }
                  return true;
               }
            }, 0);

         }
      });

      // -------------------------------------- PS_DSN ------------------------------------

      addToLibrary("PS_DSN", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // The three length limits follow from the parts: 44 for a name, 8 + 1 + 8 + 1 = 18 for
            // a single qualifier plus "(member)", and 44 + 1 + 8 + 1 = 54 for a full name plus
            // "(member)".
            String rs = "" +
            "{" + "L[44];" // max length = 44 (no parenthesis)
                  + // check the format

                  "E[" +
                  "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}[.`])*" + // multiple pq-s followed by . (>=0)
                  "[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}" + // last pq (or library name)

                  "]<KS3V014E>" +
                  "}" + " | "

                  + // alternative: member name only (max length 18)
                  "{" + "L[18];" + "E[[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}" + "[" + "(`]" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7})" + "[\\)$`]" + "]<KS3V014E>" + "} | "

                  // alternative: data set name with member name (max length 54)
                  + "{" + "L[54];" + "E[" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}[.`])*" + "[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}"
                  + "[("
                  + "`]"
                  + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7})" + "[\\)$`]" + "]<KS3V014E>"
                  + "}";
            // The parser covers the overall format; the digit rule for each dot-separated part is
            // added separately below.
            validator.ruleParser = new RuleParser(rs, validator);

            // qualifiers must not start with a digit
            // '.' - delimiter
            validator.addStringCheck(

            new SeparatorFinder("."), new StringAction() {
               // Sets KS3V005E first, so that message is the one reported if a part starts with a
               // digit.
               public boolean checkString(String str, int iAction) {

                  setMessage("KS3V005E", null);

                  // Only the first character of each part is tested; for example, "SYS1.2ABC"
                  // fails on the part "2ABC".
                  if ((str.charAt(0) >= '0') && (str.charAt(0) <= '9')) return false;
                  return true;
               }
            }, true, 0);
         }
      });
      // --------------------------- REQ_PS_DSN ------------------------------------

      addToLibrary("REQ_PS_DSN", new GIValidDef() {
         public void setValidator(GValidator validator) {

            // Same three alternatives as PS_DSN with lower length bounds of 1 added: L[1,44],
            // L[1,18] and L[1,54].
            String rs = "" +

            "{" + "L[1,44];" +

            "E[" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}[.`])*" + "[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}" + "]<KS3V014E>" + "} | "

            + // alternative: member name only (max length 18)
                  "{" + "L[1,18];" + "E[[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}" + "[" + "(`]" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7})" + "[\\)$`]" + "]<KS3V014E>" + "} | "

                  // alternative: data set name with member name (max length 54)
                  + "{" + "L[1,54];" + "E[" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}[.`])*" + "[A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7}" + "[("
                  + "`]" + "([A-Za-z#@$`][A-Za-z0-9$@#-`]{0,7})" + "[\\)$`]" + "]<KS3V014E>" +

                  "}";

            validator.ruleParser = new RuleParser(rs, validator);

            // qualifiers must not start with a digit
            // '.' - delimiter
            validator.addStringCheck(

            new SeparatorFinder("."), new StringAction() {
               public boolean checkString(String str, int iAction) {

                  setMessage("KS3V005E", null);

                  // Same leading-digit test and KS3V005E message as in PS_DSN.
                  if ((str.charAt(0) >= '0') && (str.charAt(0) <= '9')) return false;
                  return true;
               }
            }, true, 0);
         }
      });

      // --------------------------------------------REQ RMM VOLSER ----------------------------------------------

      addToLibrary("REQ_RMM_VOLSER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // The pattern allows up to six characters from a wider set that includes punctuation
            // and a space; the length rule sets the range 1 to 6.
            validator.ruleParser = new RuleParser("L[1,6];E[[0-9A-Za-z@$#,./()&+\\-= *`]{0,6}]<KS3V018E>", validator);
         }
      });

      // --------------------------------------------RMM VOLSER ----------------------------------------------

      addToLibrary("RMM_VOLSER", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Differs from REQ_RMM_VOLSER only in the length rule, L[6] instead of L[1,6].
            validator.ruleParser = new RuleParser("L[6];E[[0-9A-Za-z@$#,./()&+\\-= *`]{0,6}]<KS3V018E>", validator);
         }
      });

      addToLibrary("RMM_DELETEDATE", new GIValidDef() {
         public void setValidator(GValidator validator) {
            // Eight is the length of the four-digit, slash, three-digit form (4 + 1 + 3), the
            // alternative to five plain digits; the range 1 to 366 covers every day number in a
            // leap year, and the last block splits on '/' with its own range rule reporting
            // KS3V020E.
            validator.ruleParser = new RuleParser("L[8];" + "{E[\\d{5}]|E[\\d{4}\\/\\d{3}]}<KS3V011E>;" + "(R[-3,0])R[1,366]<KS3V021E>;" + "(S[/],TR[0,1]){L[5,5]|R[0,9799]<KS3V020E>;}",
                  validator);
         }
      });

   }
}
