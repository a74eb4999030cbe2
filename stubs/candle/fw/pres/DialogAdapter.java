/*
 * Stand-in for the portal client's dialog: a JDialog around a client pane, with the buttons that
 * the buttons bits ask for (OK 1, Cancel 2, Help 8). The buttons call editOK, editCancel and
 * editHelp; closing the window is Cancel. render() packs and centres the dialog, layout(true) shows it,
 * which waits for a modal dialog to be closed.
 */
package candle.fw.pres;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DialogAdapter {
   public static final int OK = 1;
   public static final int CANCEL = 2;
   public static final int HELP = 8;

   protected JDialog dialog;

   protected Hashtable appContext = null;

   private final JPanel clientPane = new JPanel(new BorderLayout());

   public DialogAdapter(Container owner, boolean modal, int buttons, boolean unused) {
      Window window = owner == null || owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
      dialog = new JDialog(window, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            editCancel(new EditEvent(DialogAdapter.this));
         }
      });
      JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      if ((buttons & OK) != 0) addButton(buttonPane, "OK").addActionListener(e -> editOK(new EditEvent(this)));
      if ((buttons & CANCEL) != 0) addButton(buttonPane, "Cancel").addActionListener(e -> editCancel(new EditEvent(this)));
      if ((buttons & HELP) != 0) addButton(buttonPane, "Help").addActionListener(e -> editHelp(new EditEvent(this)));
      dialog.getContentPane().add(clientPane, BorderLayout.CENTER);
      dialog.getContentPane().add(buttonPane, BorderLayout.SOUTH);
   }

   private static JButton addButton(JPanel pane, String text) {
      JButton button = new JButton(text);
      pane.add(button);
      return button;
   }

   public void setTitle(String title) {
      dialog.setTitle(title);
   }

   public void setResizable(boolean resizable) {
      dialog.setResizable(resizable);
   }

   public JPanel getClientPane() {
      return clientPane;
   }

   public Navigator getNavigator() {
      return new Navigator();
   }

   public Window getWindow() {
      return dialog;
   }

   public Component getComponent() {
      return dialog;
   }

   /** The portal's edit adapter for the context; the stand-in portal has none. */
   public EditAdapter getEditAdapter(Hashtable context) {
      return null;
   }

   public void editOK(EditEvent e) {
      end();
   }

   public void editCancel(EditEvent e) {
      end();
   }

   public void editHelp(EditEvent e) {
   }

   public void render() {
      dialog.pack();
      dialog.setLocationRelativeTo(dialog.getOwner());
   }

   public void layout(boolean visible) {
      dialog.setVisible(visible);
   }

   public void setVisible(boolean visible) {
      dialog.setVisible(visible);
   }

   /** Closes the dialog and releases it. */
   public void end() {
      close();
      cleanup();
   }

   public void close() {
      dialog.setVisible(false);
      dialog.dispose();
   }

   public void cleanup() {
   }
}
