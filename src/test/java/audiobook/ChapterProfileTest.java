/*
 * Drives chapter profiles end to end on a running program. Each test starts Main.main, declines
 * the start-up question and loads two copied chapter files, so every title begins as a file name.
 * Actions go through the program's own buttons via Dialogs.click, which answers file choosers,
 * option panes and input panes in the given order. Results are then read back from Main.currBook.
 * The editor tests also move the real mouse pointer, because the editor's insert buttons open
 * popup menus, which are found through the menu selection path.
 */
package audiobook;

import static audiobook.Dialogs.click;
import static audiobook.Dialogs.files;
import static audiobook.Dialogs.inputs;
import static audiobook.Dialogs.option;
import static audiobook.MainWindowTest.copy;
import static audiobook.MainWindowTest.edt;
import static audiobook.MainWindowTest.titleList;
import static audiobook.MainWindowTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Applications.Application;

/**
 * Chapter profiles, applied from the main window and written in the profile editor, on a book of
 * two chapters.
 */
class ChapterProfileTest {
    @TempDir
    File dir;
    MainWindow window;
    File first;
    File second;

    @BeforeEach
    void start() throws Exception {
        // Answering the start-up question with NO_OPTION lets Main.main go on, and it leaves its
        // window in Main.window.
        Dialogs.answer(() -> Main.main(new String[0]), option(JOptionPane.NO_OPTION));
        window = Main.window;
        first = copy("01-Teil-Eins.m4a", new File(dir, "01-Teil-Eins.m4a"));
        second = copy("02-Teil-Zwei.m4a", new File(dir, "02-Teil-Zwei.m4a"));
        click(Dialogs.field(window, "openFilesButton"), files(first, second));
    }

    @AfterEach
    void stop() {
        // Disposing every window, the editor and any leftover dialog included, keeps one test's
        // windows from being seen and answered in the next.
        for (Window open : Window.getWindows()) {
            open.dispose();
        }
    }

    @Test
    void applyAProfileToAllChaptersThenToTheSelectedOne() throws Exception {
        // The first line starts with '#', so it is taken as a description rather than as a title;
        // the "zweite Zeile" line is expected not to reach any title.
        File profile = write(new File(dir, "Alle"), "#Alle Platzhalter\n<%number<formatted='true'>> "
                + "<%fileName<showExtention='false'>> <%advancedFileName<sepText='-' index='1#'>> "
                + "<%tag<id='title'>> <%filepath>\nzweite Zeile\n");
        // files() adds the chooser's text-area accessory to the returned texts, so the list holds
        // the description as shown while choosing, without its '#'.
        List<String> texts = click(Dialogs.field(window, "useProfile"), files(profile));
        assertEquals(Arrays.asList("Alle Platzhalter\n"), texts);
        // Trace for the first chapter: number 1 padded to "001"; fileName without extension gives
        // "01-Teil-Eins"; index '1#' splits on "-" into 01, Teil and Eins.m4a and joins from part
        // 1 as "Teil-Eins.m4a"; then comes the title tag "Eins", then the path.
        assertEquals(Arrays.asList("001 01-Teil-Eins Teil-Eins.m4a Eins " + first.getPath(),
                "002 02-Teil-Zwei Teil-Zwei.m4a Zwei " + second.getPath()), titleList());

        // With row 1 selected, the next profile is expected to change only that chapter; the first
        // keeps its "001 " prefix.
        edt(() -> Dialogs.<JList>field(window, "ChaptersList").setSelectedIndex(1));
        // The number is the chapter's position counted from 1, unpadded here, so the second
        // chapter becomes "Kapitel 2".
        click(Dialogs.field(window, "useProfile"), files(write(new File(dir, "Nummer"), "Kapitel <%number<formatted='false'>>")));
        assertEquals("Kapitel 2", Main.currBook.get(1).getTitle());
        assertTrue(Main.currBook.get(0).getTitle().startsWith("001 "));

        // A profile of comment lines only is expected to leave the selected chapter's title
        // unchanged.
        click(Dialogs.field(window, "useProfile"), files(write(new File(dir, "Leer"), "#nur Kommentare\n")));
        assertEquals("Kapitel 2", Main.currBook.get(1).getTitle());
    }

    @Test
    void theEditorInsertsEachPlaceholderAndAppliesTheProfile() throws Exception {
        ChapterProfileCreator editor = openEditor();
        JTextArea text = Dialogs.field(editor, "textArea");
        // Item indices pick entries of each popup: item 1 of the number menu gives
        // formatted='true', item 2 of the file-name menu asks for sepText and index in an input
        // pane, and item 0 of the tag menu gives id='title'.
        pick(editor, "NumberButton", 1);
        pick(editor, "FileNameButton", 2, inputs("-", "1"));
        click(Dialogs.field(editor, "FilePathButton"));
        pick(editor, "TagButton", 0);
        click(Dialogs.field(editor, "CommentButton"));
        // The comment line is expected at the start of the text even though it was pressed last;
        // the placeholders follow in click order.
        assertEquals("#\n<%number<formatted='true'>><%advancedFileName<sepText='-' index='1'>><%filepath><%tag<id='title'>>", text.getText());

        click(Dialogs.field(editor, "UseNowMenuItem"));
        // Applying from the editor changes all chapters: "001", then "Teil" (part 1 of
        // "01-Teil-Eins.m4a" split on "-"), then the path and the title tag "Eins".
        assertEquals(Arrays.asList("001Teil" + first.getPath() + "Eins", "002Teil" + second.getPath() + "Zwei"), titleList());
        edt(() -> text.setText("#nur Kommentare"));
        // Applying comment-only text is expected to keep the titles of the previous profile.
        click(Dialogs.field(editor, "UseNowMenuItem"));
        assertEquals("001Teil" + first.getPath() + "Eins", Main.currBook.get(0).getTitle());
    }

    @Test
    void theEditorSavesOpensAndAsksBeforeClosingUnsavedText() throws Exception {
        ChapterProfileCreator editor = openEditor();
        JTextArea text = Dialogs.field(editor, "textArea");
        File profile = new File(dir, "Profil");
        edt(() -> text.setText("#Beschreibung\n<%filepath>"));
        // The first Save has no file yet, so it opens a chooser; the next Save writes to the same
        // file without asking.
        click(Dialogs.field(editor, "SaveMenuItem"), files(profile));
        assertEquals("#Beschreibung\n<%filepath>", Files.readString(profile.toPath()));

        edt(() -> text.append(" neu"));
        click(Dialogs.field(editor, "SaveMenuItem"));
        assertEquals("#Beschreibung\n<%filepath> neu", Files.readString(profile.toPath()));

        edt(() -> text.setText("anders"));
        // Opening over unsaved text first asks a question; with YES the open goes ahead and the
        // file's text replaces "anders" without saving it.
        click(Dialogs.field(editor, "OpenMenuItem"), option(JOptionPane.YES_OPTION), files(profile));
        assertEquals("#Beschreibung\n<%filepath> neu", text.getText());
        edt(() -> text.append("!"));
        // Closing with unsaved changes asks; NO keeps the editor open.
        click(Dialogs.field(editor, "CloseMenuItem"), option(JOptionPane.NO_OPTION));
        assertTrue(editor.isDisplayable());
        // Choosing the existing file in Save As is followed by a question, which is answered YES;
        // the later read shows that this text was written.
        click(Dialogs.field(editor, "SaveAsMenuItem"), files(profile), option(JOptionPane.YES_OPTION));
        // A file that cannot be read is reported, and a later Save asks where the text goes.
        List<String> texts = click(Dialogs.field(editor, "OpenMenuItem"), files(new File(dir, "fehlt")), option(JOptionPane.OK_OPTION));
        assertTrue(texts.contains("Beim Öffnen ist ein Fehler aufgetreten."), texts.toString());
        // This Save goes to the chooser's new file, so the earlier profile file still holds the
        // text from Save As.
        click(Dialogs.field(editor, "SaveMenuItem"), files(new File(dir, "Neu")));
        assertEquals("#Beschreibung\n<%filepath> neu!", Files.readString(profile.toPath()));
        // With the text just saved, Close asks nothing and disposes the editor.
        click(Dialogs.field(editor, "CloseMenuItem"));
        assertFalse(editor.isDisplayable());
    }

    /**
     * Returns the first showing ChapterProfileCreator after the menu click; if none is showing,
     * the test fails.
     */
    ChapterProfileCreator openEditor() throws Exception {
        click(Dialogs.field(window, "createChapterProfileMenuItem"));
        for (Window open : Window.getWindows()) {
            if (open instanceof ChapterProfileCreator && open.isShowing()) {
                return (ChapterProfileCreator) open;
            }
        }
        throw new AssertionError("kein Editor");
    }

    /**
     * Moves the pointer over the editor, as a user's click leaves it, since its menus open there.
     */
    static void pointAt(ChapterProfileCreator editor) throws Exception {
        Robot robot = new Robot();
        // Tries up to 100 times, 50 ms apart, which is about five seconds; getMousePosition stays
        // null until the pointer lies over the editor. If every try fails, the loop ends without
        // an error.
        for (int i = 0; i < 100 && editor.getMousePosition() == null; i++) {
            edt(editor::toFront);
            // Placement is reset on every tenth try: i = 9, 19, 29 and so on.
            if (i % 10 == 9) {
                // Without a window manager a window may not stand where it says; placing it again
                // makes the two agree.
                edt(() -> editor.setLocation(Application.getScreenCenterFor(editor)));
            }
            // Aims at a spot 20 pixels right of and 40 pixels below the editor's top-left corner
            // on screen.
            robot.mouseMove(editor.getLocationOnScreen().x + 20, editor.getLocationOnScreen().y + 40);
            Thread.sleep(50);
        }
    }

    /**
     * Clicks the editor's button and then the item of the menu that it opens.
     */
    static void pick(ChapterProfileCreator editor, String button, int item, Dialogs.Answer... answers) throws Exception {
        pointAt(editor);
        click(Dialogs.<AbstractButton>field(editor, button));
        // The popup the button opened is read as the first element of the selected path, which
        // assumes the click left that menu selected.
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        click((JMenuItem) menu.getComponent(item), answers);
        // Hiding the popup clears it so that the next pick finds its own menu at the head of the
        // selected path.
        edt(() -> menu.setVisible(false));
    }
}
