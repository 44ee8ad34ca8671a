package other.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the placeholders of one kind in a text: "<%name>" or "<%name<key='value' ...>>".
 * All other text, other placeholders included, stays as it is.
 */
public abstract class QuoteProcessor {
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)='([^']*)'");
    private final Pattern quote;

    protected QuoteProcessor(String name) {
        quote = Pattern.compile("<%" + Pattern.quote(name) + "(?:<((?:\\s*\\w+='[^']*')*)\\s*>)?>");
    }

    /**
     * The text that stands in place of a placeholder with these attributes.
     */
    protected abstract String replacement(Map<String, String> attributes);

    public String replaceAll(String text) {
        Matcher matcher = quote.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            Map<String, String> attributes = new HashMap<String, String>();
            if (matcher.group(1) != null) {
                Matcher attribute = ATTRIBUTE.matcher(matcher.group(1));
                while (attribute.find()) {
                    attributes.put(attribute.group(1), attribute.group(2));
                }
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement(attributes)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
