package other.Strings;

import java.util.Map;

/**
 * "<%number<formatted='false'>>" gives the chapter number, formatted='true' pads it to three
 * digits.
 */
public class NumberQuoteProcessor extends QuoteProcessor {
    private int number;

    public NumberQuoteProcessor() {
        super("number");
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    protected String replacement(Map<String, String> attributes) {
        return "true".equals(attributes.get("formatted")) ? String.format("%03d", number) : String.valueOf(number);
    }
}
