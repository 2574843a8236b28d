/*
 * Holds either a plain list of strings or a key and value with three flags. The shorter
 * constructors set every flag to false.
 */
package unnamed;

public class TextConfig {

    public TextConfig(String... values) {
        this.values = values;
    }

    public TextConfig(String propertyName, String expressionVal) {
        this(propertyName, expressionVal, false, false, false);
    }

    public TextConfig(String propertyName, String expressionVal, boolean wholeWord, boolean ignoreCase) {
        this(propertyName, expressionVal, wholeWord, ignoreCase, false);
    }

    /**
     * The third argument is stored in caseSensitive, the fourth in wholeWord and the fifth in
     * negated. Callers set the fields in that order, whatever the parameter names say.
     */
    public TextConfig(String key, String value, boolean wholeWord, boolean ignoreCase, boolean equals) {
        this.key = key;
        this.value = value;
        this.caseSensitive = wholeWord;
        this.wholeWord = ignoreCase;
        this.negated = equals;
    }

    public String[] values;
    public String key;
    public String value;
    public boolean negated;
    public boolean caseSensitive;
    public boolean wholeWord;
}
