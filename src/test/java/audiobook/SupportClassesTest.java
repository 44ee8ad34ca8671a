/*
 * Checks with JUnit how Time carries seconds into minutes and hours, both when built and when
 * added, and how FileActions matches and reads extensions, tests whether a file sits directly in a
 * folder, and reports a failed copy.
 */
package audiobook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Dating.Time;
import Files.FileActions;

/**
 * The rules of the time and file classes that the .POD file rests on.
 */
class SupportClassesTest {

    @Test
    void timeCarriesOverIntoMinutesAndHours() {
        // 183 seconds are 3 minutes and 3 seconds, each part padded to two digits.
        assertEquals("00:03:03", new Time(0, 0, 183).toString());
        Time start = new Time(false);
        start.add(new Time(1, 59, 59));
        // 59 + 2 seconds gives 1 second and carries a minute, 59 + 1 minutes carries an hour, and
        // 1 + 1 hours gives 02:00:01, which only fits a start of zero.
        start.add(new Time(0, 0, 2));
        assertEquals("02:00:01", start.toString());
    }

    @Test
    void fileRules(@TempDir File dir) {
        File sub = new File(dir, "sub");
        // The match ignores case, so COVER.JPG fits ".jpg".
        assertTrue(FileActions.hasExtention(new File("COVER.JPG"), new String[]{".png", ".jpg"}));
        assertFalse(FileActions.hasExtention(new File("cover.gif"), new String[]{".png", ".jpg"}));
        assertEquals(".png", FileActions.getExtention(new File("a.b.png")));
        // A name without a dot gives an empty string.
        assertEquals("", FileActions.getExtention(new File("Cover")));
        assertTrue(FileActions.isInside(dir, new File(dir, "a.m4a")));
        // A file inside a subfolder of dir does not count as inside.
        assertFalse(FileActions.isInside(dir, new File(sub, "a.m4a")));
        // Copying a missing source returns false rather than throwing.
        assertFalse(FileActions.fastCopy(new File(dir, "fehlt.m4a"), new File(dir, "b.m4a")));
    }
}
