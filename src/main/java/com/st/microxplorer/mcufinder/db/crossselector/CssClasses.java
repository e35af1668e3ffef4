package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inline style fragments inserted into <span> tags; each value starts with a space so it follows
 * the tag name directly.
 */
public enum CssClasses {
    CROSSMCU_CSS_MATCHED(String.format(" style=\"color:%s;font-weight: normal;\"", "#58585a")),
    CROSSMCU_CSS_BETTER(String.format(" style=\"color:%s;font-weight: bold;\"", "#49b170")),
    CROSSMCU_CSS_WORSE(String.format(" style=\"color:%s;font-weight: bold;\"", "#e6007e")),
    CROSSMCU_CSS_DIFFERENT(String.format(" style=\"color:%s;font-weight: bold;\"", "#5c0915")),
    CROSSMCU_CSS_UNCOMPARED(String.format(" style=\"color:%s;\"", "#90989e"));
    private String classStatement;
    /**
     * Matches one leading-space style attribute, e.g. ` style="color:#58585a;"`.
     */
    private static final String STYLE_DEFINITION_RE = "( style=\\\"[^\\\"]+\\\")";
    private static final Pattern STYLE_DEFINITION_PATTERN = Pattern.compile(STYLE_DEFINITION_RE, Pattern.MULTILINE);
    /**
     * Matches only when the whole string starts with <html> and ends with </html>; without DOTALL,
     * content spanning lines does not match.
     */
    private static final String HTML_TAGS_RE = "^(<html>)(.+)(</html>)$";
    private static final Pattern HTML_TAGS_PATTERN = Pattern.compile(HTML_TAGS_RE, Pattern.CASE_INSENSITIVE);
    
    CssClasses(String classStatement) {
        this.classStatement = classStatement;
    }

    public String getClassStatement() {
        return classStatement;
    }

    /**
     * Changes the style for every user of this constant, since enum constants are shared.
     */
    public void setClassStatement(String classStatement) {
        this.classStatement = classStatement;
    }

    /**
     * Wraps the given string between <span></span> tags carrying this style.
     *
     * @param s The string to be styled
     * @return span-tagged string
     */
    public String stylify(final String s) {
        return String.format("<span%s>%s</span>", getClassStatement(), s);
    }

    /**
     * Add <html></html> tags around the stylified string.
     *
     * @param s The string to be styled
     * @return the stylified string between html tags
     */
    public String stylifyWithHtmlTags(final String s) {
        return String.format("<html>%s</html>", stylify(s));
    }

    /**
     * Stylifies the given string with the matched style.
     *
     * @param s The string to be styled
     * @return span-tagged string
     */
    public static String toHtmlBasic(final String s) {
        return CROSSMCU_CSS_MATCHED.stylify(s);
    }

    /**
     * This method overrides any existing style with the uncompared CSS style.
     * The src string should be HTML.
     *
     * @param src HTML-formatted input string
     * @return matched HTML formatting
     */
    public static String forceUncomparedStyle(final String src) {
        // e.g. `<html><span style="x">a</span></html>` becomes `<html><span
        // style="color:#90989e;"><span>a</span></span></html>`.
        String out = src;
        final Matcher matchHtmlTags = HTML_TAGS_PATTERN.matcher(out);
        String styleFormat = "<span%s>%s</span>";
        if (matchHtmlTags.find()) {
            // Keeps only the inner content so the outer tags are written back once by styleFormat.
            out = matchHtmlTags.replaceFirst("$2");
            styleFormat = "<html><span%s>%s</span></html>";
        }
        final Matcher matcherStyleDef = STYLE_DEFINITION_PATTERN.matcher(out);
        // Removes every style attribute, leaving bare tags nested inside the new uncompared span.
        return String.format(styleFormat, CROSSMCU_CSS_UNCOMPARED.getClassStatement(), matcherStyleDef.replaceAll(""));
    }

}
