package Applications;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Base of a desktop program: its name and info, an about box and the way to end it.
 */
public abstract class Application {
    private JDialog aboutBox;

    public abstract String getName();

    public abstract String getInfo();

    /**
     * Builds the about box: the image beside the name, the info and one "key: value" row for each
     * pair of keys and values.
     */
    public void createAboutBox(Image image, String[] keys, String[] values) {
        aboutBox = new JDialog((java.awt.Frame) null, "Über " + getName(), true);
        JLabel imageLabel = new JLabel(new ImageIcon(image));
        JLabel nameLabel = new JLabel("<html><b>" + getName() + "</b></html>");
        JLabel infoLabel = new JLabel(getInfo());
        JButton closeButton = new JButton("OK");
        closeButton.addActionListener(evt -> aboutBox.setVisible(false));

        GroupLayout layout = new GroupLayout(aboutBox.getContentPane());
        aboutBox.getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup textColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(nameLabel)
                .addComponent(infoLabel);
        GroupLayout.SequentialGroup textRows = layout.createSequentialGroup()
                .addComponent(nameLabel)
                .addComponent(infoLabel);
        for (int i = 0; i < keys.length; i++) {
            JLabel row = new JLabel(keys[i] + ": " + values[i]);
            textColumn.addComponent(row);
            textRows.addComponent(row);
        }
        textColumn.addComponent(closeButton, GroupLayout.Alignment.TRAILING);
        textRows.addComponent(closeButton);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(imageLabel)
                .addGroup(textColumn));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imageLabel)
                .addGroup(textRows));
        aboutBox.setResizable(false);
        aboutBox.pack();
    }

    public void showAboutBox() {
        aboutBox.setLocation(getScreenCenterFor(aboutBox));
        aboutBox.setVisible(true);
    }

    public void exit() {
        System.exit(0);
    }

    /**
     * The location at which the component stands in the middle of the screen.
     */
    public static Point getScreenCenterFor(Component component) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point((screen.width - component.getWidth()) / 2, (screen.height - component.getHeight()) / 2);
    }
}
