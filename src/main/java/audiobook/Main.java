/*
 * Starts the program: it sets up shared static state, the look and feel and an about box, and
 * warns on systems other than Windows. It then creates an empty Book and shows the centered main
 * window. exit is overridden to offer writing a POD file before the program ends.
 */
package audiobook;

import Applications.Application;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import swing.LAF.LAF;

public class Main extends Application {

    /**
     * Static fields shared across the program. ChapterProfileCreator reaches the main window
     * through window to apply a profile.
     */
    public static Book currBook;
    public static MainWindow window;
    public static Main mainObj;
    public static File lastDir;

    public static void main(String[] args) {
        mainObj = new Main();
        lastDir = new File(System.getProperty("user.home"));
        LAF.setLAF("System");
        // The icon is loaded from audiobook.png beside Main's class in the same package. The two
        // arrays pair labels with values by index.
        mainObj.createAboutBox(new ImageIcon(Main.class.getResource("audiobook.png")).getImage(), new String[]{"Version", "Autor"}, new String[]{"2.8 Beta", "Max Beispiel"});
        // On non-Windows systems, Yes exits with status 1 before any window is made. No or
        // closing the dialog continues.
        if (!System.getProperty("os.name").startsWith("Windows")) {
            if (JOptionPane.showConfirmDialog(null, "Dieses Programm ist nur auf Windows Betriebssystemen vollständig nutzbar und wurde nicht auf anderen Systemen getestet.\n\n Möchten Sie das Programm beenden?", "Warnung", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                System.exit(1);
            }
        }
        // The Book is created before MainWindow is constructed, and only after the OS check.
        currBook = new Book();
        window = new MainWindow();
        window.setLocation(Application.getScreenCenterFor(window));
        window.setVisible(true);
    }

    public String getInfo() {
        return "Ein Programm zum Erstellen von iTunes Hörbüchern";
    }

    public String getName() {
        return "Audiobook Maker";
    }

    @Override
    public void exit() {
        // Yes writes a POD file and then exits, No exits at once, and Cancel or closing the dialog
        // keeps the program running.
        int result = JOptionPane.showConfirmDialog(null, "Achtung: Die Eingaben werden nicht gespeichert. Vorher noch eine POD Datei erstellen?", "Beenden?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result == JOptionPane.NO_OPTION) {
            super.exit();
        } else {
            if (result == JOptionPane.YES_OPTION) {
                window.createPODFile();
                super.exit();
            }
        }
    }
}
