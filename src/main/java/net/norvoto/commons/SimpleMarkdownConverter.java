package net.norvoto.commons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the common Markdown forms (headings, bold, italic, inline code, code blocks, bullet and
 * numbered lists, links, paragraphs) into HTML for a Swing text pane. Other text is escaped.
 */
public class SimpleMarkdownConverter {

    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s+(.*)$");
    private static final Pattern BULLET = Pattern.compile("^\\s*[-*+]\\s+(.*)$");
    private static final Pattern NUMBERED = Pattern.compile("^\\s*\\d+[.)]\\s+(.*)$");

    private SimpleMarkdownConverter() {
    }

    public static String convertMarkdownToHtml(String markdown) {
        if (markdown == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        String list = null;
        boolean code = false;
        boolean paragraph = false;
        for (String line : markdown.replace("\r", "").split("\n", -1)) {
            if (line.trim().startsWith("```")) {
                if (!code) {
                    paragraph = closeParagraph(html, paragraph);
                    list = closeList(html, list);
                    html.append("<pre><code>");
                } else {
                    html.append("</code></pre>");
                }
                code = !code;
                continue;
            }
            if (code) {
                html.append(StringUtils.escapeHtml(line)).append('\n');
                continue;
            }
            Matcher m;
            if ((m = HEADING.matcher(line)).matches()) {
                paragraph = closeParagraph(html, paragraph);
                list = closeList(html, list);
                int level = m.group(1).length();
                html.append("<h").append(level).append('>').append(inline(m.group(2))).append("</h").append(level).append('>');
            } else if ((m = BULLET.matcher(line)).matches() || (m = NUMBERED.matcher(line)).matches()) {
                paragraph = closeParagraph(html, paragraph);
                String type = m.pattern() == BULLET ? "ul" : "ol";
                if (!type.equals(list)) {
                    closeList(html, list);
                    html.append('<').append(type).append('>');
                    list = type;
                }
                html.append("<li>").append(inline(m.group(1))).append("</li>");
            } else if (line.trim().isEmpty()) {
                paragraph = closeParagraph(html, paragraph);
                list = closeList(html, list);
            } else {
                list = closeList(html, list);
                if (paragraph) {
                    html.append("<br>");
                } else {
                    html.append("<p>");
                    paragraph = true;
                }
                html.append(inline(line));
            }
        }
        if (code) {
            html.append("</code></pre>");
        }
        closeParagraph(html, paragraph);
        closeList(html, list);
        return html.toString();
    }

    private static boolean closeParagraph(StringBuilder html, boolean paragraph) {
        if (paragraph) {
            html.append("</p>");
        }
        return false;
    }

    private static String closeList(StringBuilder html, String list) {
        if (list != null) {
            html.append("</").append(list).append('>');
        }
        return null;
    }

    private static String inline(String text) {
        String s = StringUtils.escapeHtml(text);
        s = s.replaceAll("`([^`]+)`", "<code>$1</code>");
        s = s.replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>");
        s = s.replaceAll("__(.+?)__", "<b>$1</b>");
        s = s.replaceAll("(?<![*\\w])\\*(?!\\s)(.+?)(?<!\\s)\\*(?![*\\w])", "<i>$1</i>");
        s = s.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>");
        return s;
    }
}
