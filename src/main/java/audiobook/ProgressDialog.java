package audiobook;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

/**
 * Shows what is being done: an action, a message and the progress, set by MainWindow.
 */
public class ProgressDialog extends JDialog {

    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Shows the dialog unless it was disposed before its thread got here. dispose removes the
     * window under the same tree lock, so a disposed dialog is not shown again.
     */
    void showUnlessDisposed() {
        synchronized(getTreeLock()) {
            if(isDisplayable())
                setVisible(true);
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        ActionLabel = new JLabel();
        MessageLabel = new JLabel();
        progressBar = new JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fortschritt");

        ActionLabel.setText("...");

        MessageLabel.setText("...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(ActionLabel)
                    .addComponent(MessageLabel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ActionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MessageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
        setLocationRelativeTo(getParent());
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    JLabel ActionLabel;
    JLabel MessageLabel;
    JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables
}
