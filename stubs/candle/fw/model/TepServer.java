/*
 * Stand-in for the portal server and the agents behind it: an H2 database made from tep.sql
 * (in memory unless the setting -Dtep.db names another H2 URL, such as jdbc:h2:./target/tep for
 * data that outlives a run). Each named query is one SQL statement in queries/NAME.sql (a ':' in
 * the name becomes '_'); each $VAR$ in it is replaced by the value of the query's parameter VAR as
 * an SQL literal.
 */
package candle.fw.model;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TepServer {
   private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)\\$");

   private static Connection connection = null;

   public static synchronized Connection getConnection() throws SQLException {
      if (connection == null) {
         Connection c = DriverManager.getConnection(System.getProperty("tep.db", "jdbc:h2:mem:tep;DB_CLOSE_DELAY=-1"));
         try (ResultSet tables = c.getMetaData().getTables(null, null, "MANAGED_SYSTEM", null);
               Statement st = c.createStatement()) {
            if (!tables.next()) st.execute("RUNSCRIPT FROM 'classpath:/candle/fw/model/tep.sql'");
         }
         connection = c;
      }
      return connection;
   }

   public static synchronized PBasedTable runQuery(String queryName, Map<String, String> parms) {
      String file = "queries/" + queryName.replace(':', '_') + ".sql";
      try (InputStream in = TepServer.class.getResourceAsStream(file);
            Statement st = getConnection().createStatement()) {
         if (in == null) throw new IllegalArgumentException("Unknown query " + queryName);
         Matcher m = VARIABLE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
         StringBuffer sql = new StringBuffer();
         while (m.find()) {
            String value = parms.get(m.group(1));
            m.appendReplacement(sql, Matcher.quoteReplacement(value == null ? "NULL" : "'" + value.replace("'", "''") + "'"));
         }
         m.appendTail(sql);
         if (!st.execute(sql.toString())) return new PBasedTable(new String[0]);
         ResultSet rs = st.getResultSet();
         ResultSetMetaData md = rs.getMetaData();
         String[] columns = new String[md.getColumnCount()];
         for (int i = 0; i < columns.length; i++) columns[i] = md.getColumnLabel(i + 1);
         PBasedTable table = new PBasedTable(columns);
         while (rs.next()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) row[i] = rs.getObject(i + 1);
            table.addRow(row);
         }
         return table;
      } catch (SQLException | IOException e) {
         throw new IllegalStateException("Query " + queryName + " failed: " + e.getMessage(), e);
      }
   }
}
