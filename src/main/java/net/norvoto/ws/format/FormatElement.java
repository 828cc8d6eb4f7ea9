package net.norvoto.ws.format;

/**
 * One named, registered format: its settings key, its default pattern, the pattern currently
 * shown or edited, and the formatter built from it (cached until {@link Format#reset()}).
 * Elements sort by name, so the settings dialog lists them alphabetically.
 */
public class FormatElement implements Comparable<FormatElement> {

    private final String name;
    private final String key;
    private final String defaultPattern;
    private final boolean forEditing;
    private String pattern;
    private Object formatter;

    public FormatElement(String name, String key, String defaultPattern, boolean forEditing) {
        this.name = name;
        this.key = key;
        this.defaultPattern = defaultPattern;
        this.forEditing = forEditing;
        this.pattern = defaultPattern;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultPattern() {
        return defaultPattern;
    }

    public boolean isForEditing() {
        return forEditing;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Object getFormatter() {
        return formatter;
    }

    public void setFormatter(Object formatter) {
        this.formatter = formatter;
    }

    @Override
    public int compareTo(FormatElement o) {
        int c = String.valueOf(name).compareTo(String.valueOf(o.name));
        return c != 0 ? c : String.valueOf(key).compareTo(String.valueOf(o.key));
    }
}
