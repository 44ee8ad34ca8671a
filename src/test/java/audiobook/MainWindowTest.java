/*
 * Exercises the main window end to end. Each test starts the program through Main.main, answers
 * the start-up question, and then acts through private buttons, lists and fields reached by
 * reflection, through dialogs answered by Dialogs, and through drop events built by hand. Checks
 * cover Main.currBook, the widgets and the files written. Chapter files are copied from test
 * resources into a JUnit temp folder. Helpers set up a two-chapter book with its .POD, copy
 * resources and write text files, and stop disposes every window between tests.
 */
package audiobook;

import static audiobook.Dialogs.click;
import static audiobook.Dialogs.files;
import static audiobook.Dialogs.inputs;
import static audiobook.Dialogs.option;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the main window, started through Main.main as a user starts the program.
 */
class MainWindowTest {
    @TempDir
    File dir;
    MainWindow window;
    List<String> startTexts;

    @BeforeEach
    void start() {
        // startTexts keeps the labels of that start-up question for the start-up test.
        startTexts = Dialogs.answer(() -> Main.main(new String[0]), option(JOptionPane.NO_OPTION));
        window = Main.window;
    }

    @AfterEach
    void stop() {
        for (Window open : Window.getWindows()) {
            open.dispose();
        }
    }

    @Test
    void startAsksOnLinuxThenOpensTheWindow() {
        // The question is expected to say the program runs only on Windows; once it is answered
        // NO, the window still opens.
        assertTrue(startTexts.get(0).contains("nur auf Windows"));
        assertTrue(window.isVisible());
        assertEquals("Audiobook Maker", window.getTitle());
        // The window icon is expected to be 32 pixels wide.
        assertEquals(32, window.getIconImage().getWidth(null));
    }

    @Test
    void addChaptersFromFoldersAndTheMenu() throws Exception {
        File in = new File(dir, "in");
        File sub = new File(in, "CD 2");
        sub.mkdirs();
        // The folder holds one chapter at top level, another in a subfolder with an upper-case
        // ".M4A" extension, a non-audio ".m4a" and a ".txt".
        File first = copy("01-Teil-Eins.m4a", new File(in, "01-Teil-Eins.m4a"));
        copy("02-Teil-Zwei.m4a", new File(sub, "Kapitel.M4A"));
        write(new File(sub, "kaputt.m4a"), "kein Audio");
        write(new File(in, "notiz.txt"), "kein Kapitel");

        // Choosing the folder is expected to search subfolders, accept ".M4A" and skip the .txt,
        // and to report "kaputt.m4a" as not loaded in one message, answered OK.
        List<String> texts = click(get("openFilesButton"), files(in), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("kaputt.m4a") && texts.get(0).contains("NICHT geladen"), texts.toString());
        // Titles start as file names; a set is compared because the order of the folder scan is
        // not fixed.
        assertEquals(new HashSet<>(Arrays.asList("01-Teil-Eins.m4a", "Kapitel.M4A")), new HashSet<>(titleList()));
        assertEquals(2, this.<JList>get("ChaptersList").getModel().getSize());
        // The two resource files last 2 and 3 seconds.
        assertEquals("00:00:02", chapter("01-Teil-Eins.m4a").getTime().toString());
        assertEquals("00:00:03", chapter("Kapitel.M4A").getTime().toString());

        // The menu item is expected to add a chapter again even when its file is already in the
        // list, giving 3 entries.
        click(get("openFilesMenuItem"), files(first));
        assertEquals(3, this.<JList>get("ChaptersList").getModel().getSize());
    }

    @Test
    void dropFilesCoverFolderAndPod() throws Exception {
        File in = new File(dir, "in");
        in.mkdirs();
        File chapterFile = copy("01-Teil-Eins.m4a", new File(in, "01-Teil-Eins.m4a"));
        File text = write(new File(in, "notiz.txt"), "kein Kapitel");
        // Dropping a chapter together with a text file is expected to show a message about
        // accepting only *.m4a files, while the chapter is still added.
        List<String> texts = Dialogs.answer(() -> drop(get("ChaptersList"), chapterFile, text), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("nur *.m4a"));
        assertEquals(1, this.<JList>get("ChaptersList").getModel().getSize());

        File cover = cover(new File(in, "Bild.png"));
        // drop returns true only on rejection, so false here means the cover was accepted.
        assertFalse(drop(get("CoverField"), cover));
        assertEquals(cover, Main.currBook.getImageFile());
        assertEquals(cover.getPath(), this.<JTextField>get("CoverField").getText());
        // A file dropped on the folder field is expected to be refused.
        assertTrue(drop(get("FolderField"), chapterFile), "eine Datei ist kein Ordner");
        assertFalse(drop(get("FolderField"), in));
        assertEquals(in.getPath(), this.<JTextField>get("FolderField").getText());

        // A .POD dropped on the window is expected to add its editpoint after the chapter already
        // loaded, titled from its chapter= line, and to enable creating the audiobook.
        write(new File(in, "Buch.POD"), "[Podcast]\nbasename=Buch\n\n[Editpoint_1]\naudiofile=01-Teil-Eins.m4a\nchapter=Eins\n");
        assertFalse(drop(window, new File(in, "Buch.POD")));
        assertEquals("Eins", Main.currBook.get(1).getTitle());
        assertTrue(this.<AbstractButton>get("createAudiobookButton").isEnabled());
    }

    @Test
    void arrangeChapters() throws Exception {
        // Trace: [a,c,b,d] with row 0 selected; down gives [c,a,b,d] and the selection follows to
        // row 1; up moves it back to row 0.
        addChapters("a.m4a", "c.m4a", "b.m4a", "d.m4a");
        JList list = get("ChaptersList");
        edt(() -> list.setSelectedIndex(0));
        click(get("downButton"));
        assertEquals(Arrays.asList("c.m4a", "a.m4a", "b.m4a", "d.m4a"), titleList());
        assertEquals(1, list.getSelectedIndex());
        click(get("upButton"));
        // The second up finds the chapter at the top already and changes nothing.
        click(get("upButton"));
        assertEquals(Arrays.asList("a.m4a", "c.m4a", "b.m4a", "d.m4a"), titleList());
        edt(() -> list.setSelectedIndex(3));
        // Down on the last row changes nothing; removing row 1 then takes "c.m4a".
        click(get("downButton"));
        edt(() -> list.setSelectedIndex(1));
        click(get("removeButton"));
        assertEquals(Arrays.asList("a.m4a", "b.m4a", "d.m4a"), titleList());
        edt(() -> list.setSelectedIndices(new int[]{0, 2}));
        // The Delete key is expected to remove every selected row, here a and d, leaving b.
        edt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(Arrays.asList("b.m4a"), titleList());
        addChapters("10.m4a", "2.m4a");
        click(get("SortButton"));
        // Sorting compares titles as text, so "10.m4a" comes before "2.m4a".
        assertEquals(Arrays.asList("10.m4a", "2.m4a", "b.m4a"), titleList());
    }

    @Test
    void selectingAChapterShowsItAndTypingRenamesIt() throws Exception {
        addChapters("01-Teil-Eins.m4a", "02-Teil-Zwei.m4a");
        JList list = get("ChaptersList");
        JTextField title = get("titleField");
        edt(() -> list.setSelectedIndex(1));
        // Selecting one chapter shows its file path and makes the title editable; setting the text
        // renames the chapter at once, with no Enter pressed.
        assertEquals(Main.currBook.get(1).getFile().getPath(), this.<JTextField>get("fileField").getText());
        assertTrue(title.isEditable());
        edt(() -> title.setText("Zweites Kapitel"));
        assertEquals("Zweites Kapitel", Main.currBook.get(1).getTitle());
        // With two rows selected, the title is read-only and up is disabled.
        edt(() -> list.setSelectedIndices(new int[]{0, 1}));
        assertFalse(title.isEditable());
        assertFalse(this.<AbstractButton>get("upButton").isEnabled());
    }

    @Test
    void chooseAndRemoveTheCover() throws Exception {
        // An upper-case ".JPG" is expected to be accepted as a cover.
        File cover = cover(new File(dir, "COVER.JPG"));
        click(get("SearchCoverButton"), files(cover));
        assertEquals(cover, Main.currBook.getImageFile());
        assertEquals(cover.getPath(), this.<JTextField>get("CoverField").getText());
        click(get("RemoveCoverButton"));
        assertNull(Main.currBook.getImageFile());
        assertEquals("", this.<JTextField>get("CoverField").getText());
    }

    @Test
    void chooseTheTargetFolder() throws Exception {
        File target = new File(dir, "ziel");
        target.mkdirs();
        // With a "Name.POD" already in the chosen folder, the create-audiobook button is expected
        // to become enabled.
        write(new File(target, "Name.POD"), "");
        click(get("SearchFolderButton"), files(target));
        assertEquals(target, Main.currBook.getTargetFolder());
        assertEquals(target.getPath(), this.<JTextField>get("FolderField").getText());
        assertTrue(this.<AbstractButton>get("createAudiobookButton").isEnabled());
    }

    @Test
    void editTags() throws Exception {
        // The inputs are name, artist and album in that order; the empty artist leaves its label
        // at "...".
        click(get("editTagsButton"), inputs("Mein Buch", "", "Die Reihe"));
        assertEquals("Mein Buch", Main.currBook.getName());
        assertEquals("Die Reihe", Main.currBook.getAlbum());
        assertEquals("Mein Buch", this.<javax.swing.JLabel>get("NameTag").getText());
        assertEquals("...", this.<javax.swing.JLabel>get("ArtistTag").getText());
    }

    @Test
    void createPodFileCopyingTheFilesWithPlainNames() throws Exception {
        File target = createBook(true);
        File pod = new File(target, "Buch.POD");
        // The audiofile line drops the "ö" from the copied file's name while the chapter line
        // keeps it. The second start equals the first chapter's length, 2 seconds, and
        // editpointcount matches the two chapters.
        assertEquals(Arrays.asList("[Podcast]", "", "altfolder1=ziel", "basename=Buch", "audiobook=true",
                "artwork=Cover.png", "imgwidth=96", "imgheight=96", "editpointcount=2", "", "",
                "[Editpoint_1]", "image=Cover.png", "audiofile=Hrbuch - Teil 1.m4a", "chapter=Hörbuch - Teil 1.m4a", "start=00:00:00.00", "", "",
                "[Editpoint_2]", "image=Cover.png", "audiofile=02-Teil-Zwei.m4a", "chapter=02-Teil-Zwei.m4a", "start=00:00:02.00", "",
                "[metadata]", "©nam=Mein Buch", "©ART=Max Beispiel", "©alb=Die Reihe"),
                Files.readAllLines(pod.toPath()));
        assertTrue(new File(target, "Hrbuch - Teil 1.m4a").isFile());
        // In copy mode the source file is expected to stay where it was.
        assertTrue(new File(dir, "in/Hörbuch - Teil 1.m4a").isFile(), "kopiert, nicht verschoben");
        assertTrue(this.<AbstractButton>get("createAudiobookButton").isEnabled());

        // Loaded back, the .POD lists each stripped file a second time: both editpoints are written.
        click(get("loadPODFileMenuItem"), files(pod));
        // Only the success message is answered here and is checked by its text.
        List<String> texts = click(get("createPodFileButton"), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("erfolgreich"), texts.toString());
        assertTrue(Files.readString(pod.toPath()).contains("editpointcount=4\n"));
    }

    @Test
    void createPodFileChecksItsInputAndMovesTheFiles() throws Exception {
        // With no folder and no chapters, one message is expected to name both missing things.
        List<String> texts = click(get("createPodFileButton"), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("kein Ordner") && texts.get(0).contains("keine Dateien"), texts.toString());

        File target = new File(dir, "ziel");
        target.mkdirs();
        File in = new File(dir, "in");
        in.mkdirs();
        File source = copy("01-Teil-Eins.m4a", new File(in, "Kapitel-1.m4a"));
        click(get("openFilesButton"), files(source));
        click(get("SearchFolderButton"), files(target));
        // Without a cover, a question comes before writing; NO cancels it, so no .POD is written.
        click(get("createPodFileButton"), option(JOptionPane.NO_OPTION));
        assertFalse(new File(target, "Name.POD").exists());

        // In move mode the source file is expected to be gone and a file of the same name to be in
        // the target.
        edt(() -> this.<AbstractButton>get("moveRadioButton").setSelected(true));
        click(get("createPodFileButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        assertFalse(source.exists());
        assertTrue(new File(target, "Kapitel-1.m4a").isFile());
        assertFalse(Files.readString(new File(target, "Name.POD").toPath()).contains("artwork="));

        // Two names that differ only in stripped characters: the second chapter keeps its file.
        click(get("openFilesButton"), files(copy("01-Teil-Eins.m4a", new File(in, "Teil ä.m4a")),
                copy("02-Teil-Zwei.m4a", new File(in, "Teil ö.m4a"))));
        // Stripping would turn both names into "Teil .m4a". The first file takes that name, and
        // the message at index 1, after the question at index 0, names the second file.
        texts = click(get("createPodFileButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(1).contains("Teil ö.m4a enthält nicht zulässige Zeichen"), texts.toString());
        assertTrue(new File(target, "Teil .m4a").isFile() && new File(target, "Teil ö.m4a").isFile());
    }

    @Test
    void loadThePodFileBack() throws Exception {
        File target = createBook(false);
        // With one chapter file deleted, loading is expected to report it and keep only the other
        // chapter.
        Files.delete(new File(target, "02-Teil-Zwei.m4a").toPath());
        // Calling stop and then start restarts the program, so the load begins from a fresh book.
        stop();
        start();
        List<String> texts = click(get("loadPODFileMenuItem"), files(new File(target, "Buch.POD")), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("02-Teil-Zwei.m4a"), texts.toString());
        assertEquals(1, Main.currBook.size());
        // The title comes from the chapter= line, so it keeps the "ö" that the copied file name
        // lost.
        assertEquals("Hörbuch - Teil 1.m4a", Main.currBook.get(0).getTitle());
        assertEquals("00:00:02", Main.currBook.get(0).getTime().toString());
        assertEquals("Buch", this.<JTextField>get("NameField").getText());
        // The name field takes the basename, the artist comes from the metadata section, and the
        // folder is the .POD's own folder.
        assertEquals("Max Beispiel", this.<javax.swing.JLabel>get("ArtistTag").getText());
        assertEquals(target.getPath(), this.<JTextField>get("FolderField").getText());
    }

    @Test
    void createTheAudiobookWithSsaAndDeleteTheFiles() throws Exception {
        File target = createBook(true);
        edt(() -> this.<AbstractButton>get("DeleteFiles").setSelected(true));
        // A book whose many files are missing: SSA says more than a pipe holds, and fails.
        StringBuilder pod = new StringBuilder("[Podcast]\nbasename=Viele\n");
        // None of these files exist; the log is expected to list the last one and to end with
        // "Ergebnis=1".
        for (int i = 1; i <= 2500; i++) {
            pod.append("[Editpoint_" + i + "]\naudiofile=Kapitel " + i + " aus dem Hörbuch.m4a\n");
        }
        write(new File(target, "Viele.POD"), pod.toString());
        edt(() -> this.<JTextField>get("NameField").setText("Viele"));
        List<String> texts = click(get("createAudiobookButton"), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("ist ein Fehler aufgetreten"), texts.toString());
        String log = Files.readString(new File(target, "SSA Log.txt").toPath());
        assertTrue(log.contains("Kapitel 2500 aus") && log.endsWith("Ergebnis=1"), log);
        // After the failed run, chapter files are expected to stay even with deletion selected.
        assertTrue(new File(target, "02-Teil-Zwei.m4a").exists());

        edt(() -> this.<JTextField>get("NameField").setText("Buch"));
        texts = click(get("createAudiobookButton"), option(JOptionPane.OK_OPTION));
        assertTrue(texts.get(0).contains("erfolgreich"), texts.toString());
        // On success the .m4b is expected to be non-empty, the log to end with "Ergebnis=0", and
        // both chapter files in the target, the stripped copy included, to be deleted.
        assertTrue(new File(target, "Buch.m4b").length() > 0);
        log = Files.readString(new File(target, "SSA Log.txt").toPath());
        assertTrue(log.endsWith("Ergebnis=0"), log);
        assertFalse(new File(target, "02-Teil-Zwei.m4a").exists());
        assertFalse(new File(target, "Hrbuch - Teil 1.m4a").exists());
    }

    @Test
    void aboutBox() {
        List<String> texts = click(get("AboutMenuItem"), Dialogs.close());
        // The about box's labels are collected as texts, and the box is closed by Dialogs.close.
        assertTrue(texts.contains("Version: 2.8 Beta") && texts.toString().contains("Audiobook Maker"), texts.toString());
    }

    @Test
    void exitCanBeCancelled() throws Exception {
        // Exit asks first and CANCEL keeps the program running; the window's close event asks too,
        // and dismissing that question with CLOSED_OPTION keeps the window as well.
        click(get("ExitMenuItem"), option(JOptionPane.CANCEL_OPTION));
        Dialogs.answer(() -> edt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING))),
                option(JOptionPane.CLOSED_OPTION));
        assertTrue(window.isDisplayable());
    }

    /**
     * Sets up a book of two chapters with folder, name and tags, and creates its .POD.
     */
    File createBook(boolean withCover) throws Exception {
        File in = new File(dir, "in");
        File target = new File(dir, "ziel");
        in.mkdirs();
        target.mkdirs();
        File first = copy("01-Teil-Eins.m4a", new File(in, "Hörbuch - Teil 1.m4a"));
        File second = copy("02-Teil-Zwei.m4a", new File(in, "02-Teil-Zwei.m4a"));
        click(get("openFilesButton"), files(first, second));
        click(get("SearchFolderButton"), files(target));
        click(get("editTagsButton"), inputs("Mein Buch", "Max Beispiel", "Die Reihe"));
        // The name is set after the tags; it becomes the basename and the .POD's file name
        // "Buch.POD".
        edt(() -> this.<JTextField>get("NameField").setText("Buch"));
        // With a cover, creating the .POD shows only the OK message; without one, a question is
        // answered YES before it.
        if (withCover) {
            click(get("SearchCoverButton"), files(cover(new File(in, "Cover.png"))));
            click(get("createPodFileButton"), option(JOptionPane.OK_OPTION));
        } else {
            click(get("createPodFileButton"), option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        }
        return target;
    }

    void addChapters(String... names) throws Exception {
        File in = new File(dir, "in");
        in.mkdirs();
        List<File> chapters = new ArrayList<>();
        for (String name : names) {
            // Every chapter is a copy of the same 2-second resource, so only the names differ.
            chapters.add(copy("01-Teil-Eins.m4a", new File(in, name)));
        }
        click(get("openFilesButton"), files(chapters.toArray(new File[0])));
    }

    /**
     * Drops the files onto the component through its drop target; true when the drop is refused.
     */
    static boolean drop(Component component, File... files) throws Exception {
        // An array holds the flag so that the anonymous event class can set it.
        boolean[] rejected = {false};
        Transferable transferable = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        };
        // The overridden acceptDrop, rejectDrop and dropComplete let the drop run without a real
        // drag, and rejectDrop records a refusal; the drop point is (0, 0).
        DropTargetDropEvent event = new DropTargetDropEvent(component.getDropTarget().getDropTargetContext(),
                new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return transferable;
            }

            public void acceptDrop(int action) {
            }

            public void rejectDrop() {
                rejected[0] = true;
            }

            public void dropComplete(boolean success) {
            }
        };
        // The drop target's listener runs on the event thread, and invokeAndWait returns only
        // after it has decided.
        edt(() -> component.getDropTarget().drop(event));
        return rejected[0];
    }

    Chapter chapter(String title) {
        // get throws NoSuchElementException when no title matches; with duplicate titles, the
        // first chapter is returned.
        return Main.currBook.stream().filter(c -> c.getTitle().equals(title)).findFirst().get();
    }

    static List<String> titleList() {
        List<String> titles = new ArrayList<>();
        Main.currBook.forEach(c -> titles.add(c.getTitle()));
        return titles;
    }

    <T> T get(String name) {
        return Dialogs.field(window, name);
    }

    /**
     * Blocks until the runnable has run on the event thread; an exception it throws comes back
     * wrapped in InvocationTargetException.
     */
    static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    static File copy(String resource, File to) throws IOException {
        // Resources are read from "chapters/" beside this class. Files.copy without
        // REPLACE_EXISTING fails if the target exists, so each target name may be used only once
        // per test.
        try (InputStream in = MainWindowTest.class.getResourceAsStream("chapters/" + resource)) {
            Files.copy(in, to.toPath());
        }
        return to;
    }

    static File cover(File to) throws IOException {
        // The cover is the program's own "audiobook.png" resource, loaded through Main.
        try (InputStream in = Main.class.getResourceAsStream("audiobook.png")) {
            Files.copy(in, to.toPath());
        }
        return to;
    }

    static File write(File file, String text) throws IOException {
        // Text is written as UTF-8, and an existing file is truncated and replaced.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
