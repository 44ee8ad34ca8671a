/*
 * Builds a two-column form with GroupLayout: the labels are right-aligned in one column and the
 * text fields left-aligned in the other, with one baseline-aligned row per label. Callers fill and
 * read the fields by index, which is the label's position in the constructor's array, and
 * showDialog wraps the panel in a JOptionPane.
 */
package swing.Beans;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel with one label and text field for each label given, shown in an input dialog.
 */
public class MultipleInputPane extends JPanel {
    private final JTextField[] fields;

    public MultipleInputPane(String[] labels) {
        // There is one field per label, so in the accessors an index outside 0 to labels.length -
        // 1 throws ArrayIndexOutOfBoundsException.
        fields = new JTextField[labels.length];
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(labels[i]);
            fields[i] = new JTextField(20);
            labelColumn.addComponent(label);
            fieldColumn.addComponent(fields[i]);
            // PREFERRED_SIZE as both minimum and maximum fixes each field's height, so rows do not
            // stretch when the dialog grows.
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // GroupLayout needs every component in both a horizontal and a vertical group; here the
        // columns give the horizontal axis and the rows the vertical.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(labelColumn)
                .addGroup(fieldColumn));
        layout.setVerticalGroup(rows);
    }

    public void setText(int index, String text) {
        fields[index].setText(text);
    }

    public String getText(int index) {
        return fields[index].getText();
    }

    public void setToolTipText(int index, String text) {
        fields[index].setToolTipText(text);
    }

    /**
     * Shows the panel in an OK/Cancel dialog and returns the answer, JOptionPane.OK_OPTION for OK.
     */
    public int showDialog(Component parent, String title, int messageType) {
        return JOptionPane.showConfirmDialog(parent, this, title, JOptionPane.OK_CANCEL_OPTION, messageType);
    }
}
