package net.norvoto.ws.email.structure;

import java.util.Map;

/**
 * One insertable field of a template object.
 */
public interface EmailTemplateFieldInterface {

    public EmailTemplateObjectInterface getObject();

    public String getId();

    public String getName();

    /**
     * The link address of the field: field://category/id.
     */
    public String getUrl();

    /**
     * The text the field shows inside its link in the editor.
     */
    public String getHTMLContent();

    /**
     * The attributes of the field's link; a foreign field (one of another exclusive object than
     * the edited one) is marked.
     */
    public Map<Object, Object> getAttributes(boolean foreign);

    /**
     * The whole link of the field as HTML.
     */
    public String getLink(boolean foreign);

    /**
     * The value of the field for the record with the given id, as HTML text; null when it has
     * none.
     */
    public String getEvaluatedContent(Integer id) throws Exception;
}
