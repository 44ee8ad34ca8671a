/*
 * Describes one chapter of an audiobook: a title, an .m4a source file and a playing time that can
 * be read from the file's audio header with jaudiotagger. Chapters sort by title.
 */
package audiobook;

import Dating.Time;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

public class Chapter implements Comparable<Chapter> {
    private String title;
    private File file;
    private Time time;

    /**
     * Leaves title, file and time null until the setters fill them.
     */
    public Chapter() {
    }

    /**
     * Stores the values as given, with no .m4a check on the file and no time calculation.
     */
    public Chapter(Time time, String title, File file) {
        this.time = time;
        this.title = title;
        this.file = file;
    }

    @Override
    public String toString() {
        return this.title;
    }

    public File getFile() {
        return file;
    }

    public Time getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The check ignores case, so "Book.M4A" is accepted. The file is assigned before
     * calculateTime runs. If reading fails, the new file stays set with the old time.
     */
    public void setFile(File f, boolean calc) throws IllegalArgumentException, CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        if (!f.getName().toLowerCase().endsWith(".m4a")) {
            throw new IllegalArgumentException("Not a m4a File");
        }
        this.file = f;
        if (calc) {
            calculateTime();
        }
    }

    /**
     * Passes calc=false, so no audio is read. The catch only satisfies the checked exceptions that
     * the two-argument overload declares.
     */
    public void setFile(File f) throws IllegalArgumentException {
        try {
            setFile(f, false);
        } catch (CannotReadException | IOException | TagException | ReadOnlyFileException | InvalidAudioFrameException e) {
            //NichtMöglich
        }
    }

    public void setTime(Time t) {
        this.time = t;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void calculateTime() throws CannotReadException, IOException, TagException, ReadOnlyFileException, InvalidAudioFrameException {
        // Reads the header of the current file, so a file must be set first. Read failures
        // propagate and leave the time unchanged.
        AudioFile aFile = AudioFileIO.read(file);
        // getTrackLength gives whole seconds, passed as the third argument with zeros before it.
        setTime(new Time(0, 0, aFile.getAudioHeader().getTrackLength()));
    }

    @Override
    public int compareTo(Chapter o) {
        // String order is case-sensitive, so a title "Zoo" sorts before "apple".
        return this.getTitle().compareTo(o.getTitle());
    }
}
