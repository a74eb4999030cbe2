/*
 * Stand-in for the portal client's user registry. The current user is the setting -Dtep.user
 * (SYSADMIN when not set); the user's permissions are those of the server stand-in's data.
 */
package candle.fw.model;

import java.util.HashMap;

public class UserManager {
   public static User getCurrentUser() {
      return new User(System.getProperty("tep.user", "SYSADMIN"));
   }

   public static class User {
      private final String userId;

      User(String userId) {
         this.userId = userId;
      }

      public String getUserId() {
         return userId;
      }

      public boolean isPermitted(String path) {
         HashMap<String, String> parms = new HashMap<String, String>();
         parms.put("USERID", userId);
         parms.put("PATH", path);
         return TepServer.runQuery("USER_PERMISSION", parms).getRowCount() > 0;
      }
   }
}
