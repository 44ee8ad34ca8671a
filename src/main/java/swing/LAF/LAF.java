package swing.LAF;

import javax.swing.UIManager;

/**
 * Chooses the look and feel of Swing.
 */
public class LAF {

    /**
     * "System" selects the platform's look and feel; any other name is taken as the class name of
     * a look and feel. One that cannot be set leaves the current one.
     */
    public static void setLAF(String name) {
        try {
            UIManager.setLookAndFeel("System".equals(name) ? UIManager.getSystemLookAndFeelClassName() : name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
