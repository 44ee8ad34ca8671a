/*
 * Fills the "fileName" placeholder from the file given to setFile, which must be set before
 * replaceAll runs, since replacement reads its name directly.
 */
package other.Strings;

import java.io.File;
import java.util.Map;

/**
 * "<%fileName<showExtention='true'>>" gives the file name, showExtention='false' the name
 * without its extension.
 */
public class FileNameQuoteProcessor extends QuoteProcessor {
    private File file;

    public FileNameQuoteProcessor() {
        super("fileName");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected String replacement(Map<String, String> attributes) {
        String name = file.getName();
        // Any value but "false", or none at all, keeps the extension. The dot must stand past
        // index 0, so ".hidden" stays whole, while "a.b.m4a" becomes "a.b".
        if ("false".equals(attributes.get("showExtention")) && name.lastIndexOf('.') > 0) {
            return name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }
}
