package candle.ks3.validation;

import candle.ks3.generic.GValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RuleParser - parses a validation rule and registers it as a string check of its validator.
 * <p>
 * A rule is a list of elements, each ending with ';'; an element is one or more alternatives
 * separated by '|', and holds when one of them holds. An alternative is:
 * <ul>
 * <li>L[max] or L[min,max]: length; V[chars]: only these characters; I[chars]: none of these
 * characters; E[regex]: matches the expression; R[lo,hi] or R[lo,hi,b]: a (binary) number in the
 * range; N: digits only; P[NAME]: the rule NAME of GValidator's library; {rule}: a nested rule;</li>
 * <li>optionally preceded by a qualifier (q1,q2,...) that picks the parts it applies to: (a,b) or
 * R[a,b] the characters from a to b (counted from the end when a &lt; 0 or b &lt;= 0), S. or S[sep]
 * each non-empty part between separators, TR[a,b] those parts from a to b, E[regex] each match;</li>
 * <li>optionally followed by &lt;MSGID&gt;, the message given when it fails.</li>
 * </ul>
 * A backquote escapes the next character.
 */
public class RuleParser extends StringAction {

   static final char ESCAPER = '`';

   // the elements, each a list of alternatives
   private final List<List<Atom>> elements;

   private static class Atom {
      String qualifier;
      char type;
      String arg;
      List<List<Atom>> group;
      GValidator library;
      String message;
   }

   public RuleParser(String rule, StringValidator validator) {
      elements = parseRule(rule);
      validator.addStringCheck(this, 0);
   }

   public boolean checkString(String str, int iAction) {
      String[] failure = check(elements, str);
      if (failure != null) {
         setMessage(failure[0], Arrays.copyOfRange(failure, 1, failure.length));
      }
      return failure == null;
   }

   /**
    * @return the index of the first separator outside brackets and braces, or -1
    */
   public static int findNextElement(String sRule, char separator) {
      int depth = 0;
      boolean inBracket = false;
      for (int i = 0; i < sRule.length(); i++) {
         char c = sRule.charAt(i);
         if (c == ESCAPER) {
            i++;
         } else if (inBracket) {
            inBracket = c != ']';
         } else if (c == separator && depth == 0) {
            return i;
         } else if (c == '[') {
            inBracket = true;
         } else if (c == '{') {
            depth++;
         } else if (c == '}') {
            depth--;
         }
      }
      return -1;
   }

   public static String removeEscaper(String s) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == ESCAPER && i + 1 < s.length()) c = s.charAt(++i);
         sb.append(c);
      }
      return sb.toString();
   }

   private static List<String> split(String s, char separator) {
      List<String> parts = new ArrayList<String>();
      int i;
      while ((i = findNextElement(s, separator)) >= 0) {
         parts.add(s.substring(0, i));
         s = s.substring(i + 1);
      }
      parts.add(s);
      return parts;
   }

   // the index of the ']' closing the bracket at 'open', or the end of s
   private static int closingBracket(String s, int open) {
      for (int i = open + 1; i < s.length(); i++) {
         if (s.charAt(i) == ESCAPER) i++;
         else if (s.charAt(i) == ']') return i;
      }
      return s.length();
   }

   private static int closingParen(String s) {
      int depth = 0;
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == ESCAPER) i++;
         else if (c == '(') depth++;
         else if (c == ')' && --depth == 0) return i;
      }
      throw new IllegalArgumentException("Unclosed qualifier: " + s);
   }

   private static List<List<Atom>> parseRule(String rule) {
      List<List<Atom>> sequence = new ArrayList<List<Atom>>();
      for (String element : split(rule, ';')) {
         if (element.trim().length() == 0) continue;
         List<Atom> alternatives = new ArrayList<Atom>();
         for (String alternative : split(element, '|')) {
            alternatives.add(parseAtom(alternative.trim()));
         }
         sequence.add(alternatives);
      }
      return sequence;
   }

   private static Atom parseAtom(String s) {
      Atom atom = new Atom();
      if (s.startsWith("(")) {
         int close = closingParen(s);
         atom.qualifier = s.substring(1, close);
         s = s.substring(close + 1).trim();
      }
      int end;
      if (s.startsWith("{")) {
         end = 1 + findNextElement(s.substring(1), '}');
         atom.type = '{';
         atom.group = parseRule(s.substring(1, end));
         end++;
      } else {
         atom.type = s.charAt(0);
         end = 1;
         if (s.startsWith("[", 1)) {
            end = closingBracket(s, 1);
            atom.arg = s.substring(2, end);
            end = Math.min(end + 1, s.length());
         }
         if (atom.type == 'P') {
            atom.library = new GValidator();
            GValidator.getFromLibrary(atom.arg).setValidator(atom.library);
         }
      }
      String rest = s.substring(end).trim();
      if (rest.startsWith("<")) atom.message = rest.substring(1, rest.indexOf('>'));
      return atom;
   }

   // null when str holds the rule, else the message id or text and its parameters
   private static String[] check(List<List<Atom>> sequence, String str) {
      for (List<Atom> alternatives : sequence) {
         String[] failure = null;
         for (Atom atom : alternatives) {
            failure = check(atom, str);
            if (failure == null) break;
         }
         if (failure != null) return failure;
      }
      return null;
   }

   private static String[] check(Atom atom, String str) {
      List<String> parts = atom.qualifier == null ? Arrays.asList(str) : select(atom.qualifier, str);
      for (String part : parts) {
         String[] failure = checkPart(atom, part);
         if (failure != null) {
            if (atom.message != null) failure[0] = atom.message;
            return failure;
         }
      }
      return null;
   }

   private static String[] checkPart(Atom atom, String s) {
      switch (atom.type) {
      case 'L': {
         String[] bounds = atom.arg.split(",");
         String min = bounds.length > 1 ? bounds[0].trim() : "0";
         String max = bounds[bounds.length - 1].trim();
         boolean ok = s.length() >= Integer.parseInt(min) && s.length() <= Integer.parseInt(max);
         return ok ? null : new String[] { "KS3V001E", min, max };
      }
      case 'V':
      case 'I': {
         Pattern chars = Pattern.compile("[" + removeEscaper(atom.arg) + "]");
         for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (chars.matcher(c).matches() != (atom.type == 'V')) {
               return new String[] { atom.type == 'V' ? "KS3V002E" : "KS3V008E", c };
            }
         }
         return null;
      }
      case 'E':
         return Pattern.compile(removeEscaper(atom.arg)).matcher(s).matches() ? null : new String[] { "KS3V009E" };
      case 'R': {
         String[] range = atom.arg.split(",");
         try {
            long value = Long.parseLong(s, range.length > 2 ? 2 : 10);
            boolean ok = value >= Long.parseLong(range[0].trim()) && value <= Long.parseLong(range[1].trim());
            return ok ? null : new String[] { "KS3V003E", range[0].trim(), range[1].trim() };
         } catch (NumberFormatException e) {
            return new String[] { "KS3V004E" };
         }
      }
      case 'N':
         return s.matches("[0-9]*") ? null : new String[] { "KS3V004E" };
      case 'P':
         return atom.library.validate(s) ? null : new String[] { atom.library.getLastMessage() };
      case '{':
         return check(atom.group, s);
      default: // text that begins no element, such as a stray '}', checks nothing
         return null;
      }
   }

   // the parts of str that a qualifier picks
   private static List<String> select(String qualifier, String str) {
      if (qualifier.matches("-?\\d+,-?\\d+")) return Arrays.asList(slice(str, qualifier));
      List<String> parts = Arrays.asList(str);
      for (String op : split(qualifier, ',')) {
         op = op.trim();
         int open = op.indexOf('[');
         String arg = open < 0 ? op.substring(1) : op.substring(open + 1, closingBracket(op, open));
         List<String> picked = new ArrayList<String>();
         if (op.startsWith("TR")) {
            int[] r = range(arg, parts.size());
            picked.addAll(parts.subList(r[0], r[1]));
         } else {
            for (String part : parts) {
               if (op.startsWith("R")) {
                  picked.add(slice(part, arg));
               } else if (op.startsWith("S")) {
                  for (String token : part.split(Pattern.quote(removeEscaper(arg)))) {
                     if (token.length() != 0) picked.add(token);
                  }
               } else if (op.startsWith("E")) {
                  Matcher m = Pattern.compile(removeEscaper(arg)).matcher(part);
                  while (m.find()) picked.add(m.group());
               } else {
                  throw new IllegalArgumentException("Unknown qualifier: " + op);
               }
            }
         }
         parts = picked;
      }
      return parts;
   }

   private static String slice(String s, String positions) {
      int[] r = range(positions, s.length());
      return s.substring(r[0], r[1]);
   }

   // positions "a,b" over a length: negative a, and b <= 0, count from the end
   private static int[] range(String positions, int length) {
      String[] ab = positions.split(",");
      int a = Integer.parseInt(ab[0].trim());
      int b = Integer.parseInt(ab[1].trim());
      int start = Math.max(0, Math.min(length, a < 0 ? length + a : a));
      int end = Math.max(start, Math.min(length, b <= 0 ? length + b : b));
      return new int[] { start, end };
   }
}
