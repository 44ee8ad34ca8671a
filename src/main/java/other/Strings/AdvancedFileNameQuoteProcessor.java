package other.Strings;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * "<%advancedFileName<sepText='-' index='1'>>" gives a part of the file name, extension included,
 * split on sepText and counted from 0. An index ending in '#' gives that part and all after it,
 * joined again with sepText. An index that is no number or lies past the parts gives "".
 */
public class AdvancedFileNameQuoteProcessor extends QuoteProcessor {
    private File file;

    public AdvancedFileNameQuoteProcessor() {
        super("advancedFileName");
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected String replacement(Map<String, String> attributes) {
        String sepText = attributes.getOrDefault("sepText", "");
        String index = attributes.getOrDefault("index", "");
        boolean rest = index.endsWith("#");
        String[] parts = file.getName().split(Pattern.quote(sepText), -1);
        int from;
        try {
            from = Integer.parseInt(rest ? index.substring(0, index.length() - 1) : index);
        } catch (NumberFormatException ex) {
            return "";
        }
        if (from < 0 || from >= parts.length) {
            return "";
        }
        return rest ? String.join(sepText, Arrays.copyOfRange(parts, from, parts.length)) : parts[from];
    }
}
