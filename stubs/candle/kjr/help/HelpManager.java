/*
 * Stand-in for the portal client's help and browser launcher. There is no help system or
 * browser here: it reports the topic or the address that it was asked to open.
 */
package candle.kjr.help;

public class HelpManager {
   public static void loadTopic(String topicId, Object context) {
      System.out.println("Help topic: " + topicId);
   }

   public static void loadBrowserURL(String url, Object context, boolean useDefaultBrowser) {
      System.out.println("Browser opens: " + url);
   }
}
