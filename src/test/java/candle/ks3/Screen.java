package candle.ks3;

import static org.junit.jupiter.api.Assertions.fail;

import candle.fw.model.TepServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: drive the dialogs as a user would, and read the server stand-in's data. */
public final class Screen {

   /** Runs a step that opens a modal dialog on the event dispatch thread, as the portal's menu would. */
   public static Future<?> start(Runnable step) {
      FutureTask<Object> task = new FutureTask<Object>(step, null);
      // invokeLater keeps the test thread free while the modal dialog runs. The future completes
      // only when the step returns, that is, when the dialog has closed.
      SwingUtilities.invokeLater(task);
      return task;
   }

   /** Waits until the step has ended: its dialog was closed. */
   public static void ended(Future<?> step) throws Exception {
      // Throws TimeoutException if the dialog is still open after 10 seconds.
      step.get(10, TimeUnit.SECONDS);
   }

   public static JDialog dialog(String title) {
      return waitFor(() -> {
         for (Window w : Window.getWindows()) {
            // The title must match exactly, including any " - subject" suffix.
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
         }
         return null;
      });
   }

   /** Waits for a message box, answers it with its first button (OK or Yes) and returns its text. */
   public static String message() {
      JOptionPane pane = waitFor(() -> {
         for (Window w : Window.getWindows()) {
            JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, null) : null;
            if (p != null) return p;
         }
         return null;
      });
      // Clicks the first AbstractButton in component order.
      click(find(pane, AbstractButton.class, null));
      // Waits for the box to close, so the next message() cannot find the same box again.
      waitFor(() -> pane.isShowing() ? null : pane);
      return String.valueOf(pane.getMessage());
   }

   /** The component of the class, with the name or text when it is not null. */
   @SuppressWarnings("unchecked")
   public static <T extends Component> T find(Container container, Class<T> type, String nameOrText) {
      for (Component c : container.getComponents()) {
         // Matches the component name or, for a button, its text. The search is depth first and
         // the first match wins.
         if (type.isInstance(c) && (nameOrText == null || nameOrText.equals(c.getName())
               || c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText()))) {
            return (T) c;
         }
         if (c instanceof Container) {
            T found = find((Container) c, type, nameOrText);
            if (found != null) return found;
         }
      }
      return null;
   }

   public static void click(AbstractButton button) {
      // invokeLater does not wait, so a click that opens a modal box cannot block the test thread.
      SwingUtilities.invokeLater(button::doClick);
   }

   public static void onEdt(Runnable step) throws Exception {
      SwingUtilities.invokeAndWait(step);
   }

   public static <T> T waitFor(Supplier<T> found) {
      // 500 tries of 20 ms is about 10 seconds. An interrupt stops the polling and fails the test.
      for (int i = 0; i < 500; i++) {
         T t = found.get();
         if (t != null) return t;
         try {
            Thread.sleep(20);
         } catch (InterruptedException e) {
            break;
         }
      }
      fail("waited in vain");
      return null;
   }

   /** The first column of the query's first row in the server stand-in, or null. */
   public static Object sql(String query) throws Exception {
      try (Statement st = TepServer.getConnection().createStatement()) {
         // A statement that yields no result set, such as MERGE, returns null.
         if (!st.execute(query)) return null;
         ResultSet rs = st.getResultSet();
         return rs.next() ? rs.getObject(1) : null;
      }
   }

   /** Runs the step as the user, then as the default user again. */
   public static void asUser(String userId, Runnable step) {
      // The finally block clears the property even if the step fails. Any tep.user value set
      // before the call is not restored.
      System.setProperty("tep.user", userId);
      try {
         step.run();
      } finally {
         System.clearProperty("tep.user");
      }
   }
}
