package net.norvoto.ws.email.structure;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.html.HTML;

import net.norvoto.commons.StringUtils;

/**
 * Shared link building of template fields: a field is written into the template as
 * &lt;a href="field://category/id"&gt;[object: field]&lt;/a&gt;.
 */
abstract class AbstractEmailTemplateField implements EmailTemplateFieldInterface {

    private static final String STYLE = "color:#0050a0;background-color:#e8f0ff;text-decoration:none";
    private static final String FOREIGN_STYLE = "color:red;text-decoration:line-through";

    private final EmailTemplateObjectInterface object;
    private final String id;
    private final String name;

    AbstractEmailTemplateField(EmailTemplateObjectInterface object, String id, String name) {
        this.object = object;
        this.id = id;
        this.name = name;
    }

    @Override
    public EmailTemplateObjectInterface getObject() {
        return object;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return "field://" + object.getCategory() + "/" + id;
    }

    @Override
    public String getHTMLContent() {
        return "[" + object.getName() + ": " + name + "]";
    }

    @Override
    public Map<Object, Object> getAttributes(boolean foreign) {
        Map<Object, Object> attributes = new HashMap<>();
        attributes.put(HTML.Attribute.STYLE, foreign ? FOREIGN_STYLE : STYLE);
        return attributes;
    }

    @Override
    public String getLink(boolean foreign) {
        return "<a href=\"" + getUrl() + "\" style=\"" + (foreign ? FOREIGN_STYLE : STYLE) + "\">"
                + StringUtils.escapeHtml(getHTMLContent()) + "</a>";
    }

    @Override
    public String toString() {
        return name;
    }
}
