/*
 * Checks that each quote processor replaces only its own placeholder in a string and leaves all
 * other text unchanged, covering numbers, file names, parts of a file name split at a separator,
 * and tags read from a real m4a copied into a temp folder.
 */
package other.Strings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the placeholders, for chapter 7 and the file /b/01-Teil-Eins.m4a.
 */
class QuoteProcessorTest {
    static final File FILE = new File("/b/01-Teil-Eins.m4a");

    @Test
    void numbersAndFileNamesLeaveOtherText() {
        NumberQuoteProcessor number = new NumberQuoteProcessor();
        number.setNumber(7);
        // formatted='true' pads to three digits (7 → 007), and the filepath placeholder stays
        // untouched.
        assertEquals("<%filepath> 7 007", number.replaceAll("<%filepath> <%number<formatted='false'>> <%number<formatted='true'>>"));
        FileNameQuoteProcessor fileName = new FileNameQuoteProcessor();
        fileName.setFile(FILE);
        // showExtention='false' drops ".m4a".
        assertEquals("01-Teil-Eins.m4a|01-Teil-Eins|<%number<formatted='false'>>",
                fileName.replaceAll("<%fileName<showExtention='true'>>|<%fileName<showExtention='false'>>|<%number<formatted='false'>>"));
    }

    @Test
    void partsOfTheFileName() {
        AdvancedFileNameQuoteProcessor advanced = new AdvancedFileNameQuoteProcessor();
        advanced.setFile(FILE);
        // Splitting "01-Teil-Eins.m4a" at '-' gives 01, Teil, Eins.m4a, so index 1 is "Teil", and
        // "1#" keeps everything from part 1 on; a non-numeric index or index 3, past the end,
        // gives empty text, and splitting at '.' gives "m4a".
        assertEquals("Teil|Teil-Eins.m4a|||m4a", advanced.replaceAll("<%advancedFileName<sepText='-' index='1'>>|"
                + "<%advancedFileName<sepText='-' index='1#'>>|<%advancedFileName<sepText='-' index='eins'>>|"
                + "<%advancedFileName<sepText='-' index='3'>>|<%advancedFileName<sepText='.' index='1'>>"));
    }

    @Test
    void tagsOfTheM4a(@TempDir File dir) throws IOException {
        File chapter = new File(dir, "01.m4a");
        Files.copy(getClass().getResourceAsStream("/audiobook/chapters/01-Teil-Eins.m4a"), chapter.toPath());
        M4aTagQuoteProcessor tag = new M4aTagQuoteProcessor();
        tag.setFile(chapter);
        // The missing album_artist tag becomes empty text.
        assertEquals("Eins/Testbuch/Max Beispiel//1/Komponist", tag.replaceAll("<%tag<id='title'>>/<%tag<id='album'>>/"
                + "<%tag<id='artist'>>/<%tag<id='album_artist'>>/<%tag<id='track'>>/<%tag<id='composer'>>"));
        tag.setFile(FILE);
        // A path that does not exist yields empty text for the tag.
        assertEquals("[]", tag.replaceAll("[<%tag<id='title'>>]"));
    }
}
