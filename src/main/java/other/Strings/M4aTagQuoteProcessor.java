package other.Strings;

import java.io.File;
import java.util.Map;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * "<%tag<id='title'>>" gives that tag of the .m4a: title, album, artist, album_artist, track or
 * composer. A missing tag or an unreadable file gives "".
 */
public class M4aTagQuoteProcessor extends QuoteProcessor {
    private File file;

    public M4aTagQuoteProcessor() {
        super("tag");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected String replacement(Map<String, String> attributes) {
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            return tag == null ? "" : tag.getFirst(FieldKey.valueOf(attributes.get("id").toUpperCase()));
        } catch (Exception ex) {
            return "";
        }
    }
}
