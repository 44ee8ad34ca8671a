/*
 * Replaces "<%filepath>" with File.getPath of the file given to setFile, which is relative when
 * the File was built from a relative path; attributes are ignored.
 */
package other.Strings;

import java.io.File;
import java.util.Map;

/**
 * "<%filepath>" gives the path of the file.
 */
public class FilepathQuoteProcessor extends QuoteProcessor {
    private File file;

    public FilepathQuoteProcessor() {
        super("filepath");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected String replacement(Map<String, String> attributes) {
        return file.getPath();
    }
}
