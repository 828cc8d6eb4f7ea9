package net.norvoto.ws.email.database;

import jakarta.mail.internet.AddressException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.system.Log;

/**
 * Persists EmailTemplate entities; parameter order in store must follow the column order of both
 * statements.
 */
public class EmailTemplateEntityHandler extends EntityLogic<EmailTemplate> {

    private static final String INSERT_STATEMENT = "INSERT INTO EMAIL_TEMPLATE ( DATABASE_TABLE, SENDER,REPLY_TO,SUBJECT,CONTENT) VALUES (?,?,?,?,?)";
    private static final String UPDATE_STATEMENT = "UPDATE EMAIL_TEMPLATE SET DATABASE_TABLE =?,SENDER=?,REPLY_TO=?,SUBJECT=?,CONTENT=? WHERE EMAIL_TEMPLATE_ID = ?";

    ////////////////////////////////////////////////////////////////////////////
    // Load
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Loads all values into x.
     *
     * @param r Database result list with all values.
     * @param x Entity which shall be filled with values.
     */
    @Override
    public void load(ResultSet r, EmailTemplate x) throws Exception {
        try {
            x.id = (Integer) r.getObject("EMAIL_TEMPLATE_ID");
            x.object = EmailTemplateObjects.getTemplateObjects().getForCategory(r.getString("DATABASE_TABLE"));
            x.sender = new EmailAddressSet(r.getString("SENDER"));
            x.replyTo = new EmailAddressSet(r.getString("REPLY_TO"));
            x.subject = r.getString("SUBJECT");
            x.content = r.getString("CONTENT");
            super.load(r, x);
        } catch (AddressException ex) {
            // Address parse errors are only logged; the template stays partly loaded and
            // super.load is skipped.
            Log.error("Load address.", ex);
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // Store
    ////////////////////////////////////////////////////////////////////////////
    /**
     * @see net.norvoto.ws.database.entity.EntityLogic#store(BasicEntity).
     */
    @Override
    public boolean store(EmailTemplate x) {
        // Same insert-or-update flow as for e-mails, without type, date or recipient fields.
        return Database.getInstance().updateWithRetry(
                "Insert / Update email template.",
                () -> {
                    // x.id == null ? INSERT
                    try (PreparedStatement p = Database.getInstance().prepareStatement(((x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT)), (x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(p);

                        // A template without an object is stored with a null category and counts
                        // as usable for every object.
                        pse.setString(x.object == null ? null : x.object.getCategory(), false);
                        pse.setString(StringUtils.maximizeString((x.sender == null ? null : x.sender.toString()), 1024, true), false);
                        pse.setString(StringUtils.maximizeString((x.replyTo == null ? null : x.replyTo.toString()), 1024, true), false);
                        pse.setString(StringUtils.maximizeString(x.subject, 256, true), false);
                        pse.setString(StringUtils.maximizeString(x.content, 32672, true), false);

                        // WHERE
                        if (x.id != null) {
                            pse.setInt(x.id);
                        }

                        // Execute.
                        p.executeUpdate();

                        // If the identifier was not defined, load it.
                        if (x.id == null) {
                            try (ResultSet keys = p.getGeneratedKeys()) {
                                if (keys != null && keys.next()) {
                                    x.id = keys.getInt(1);
                                }
                            }
                        }
                        p.close();

                        if (x.id != null) {
                            loadSystemData(x);
                        }
                    }
                    return Boolean.TRUE;
                }
        );
    }

    /**
     * Returns a list of templates which have no category.
     *
     * @return List of templates with no template category.
     */
    public List<EmailTemplate> loadTemplatesOnlyWithNoObject() {
        // Both NULL and empty category mean "no object", so both are matched.
        return loadList(EmailTemplate.class, "(DATABASE_TABLE IS NULL OR DATABASE_TABLE = '')");
    }

    /**
     * Returns a list of templates which are useful for the objects in current iterator.
     *
     * @param provider Current iterator.
     * @return List of templates for the current iterator.
     */
    public List<EmailTemplate> loadTemplatesForIterator(AutoCloseableIteratorProvider provider) {
        // Without a provider, only general templates are returned.
        if (provider == null) {
            return loadTemplatesOnlyWithNoObject();
        }
        Class objectClass = provider.getObjectClass();
        return loadTemplatesForObjectClass(objectClass);
    }

    /**
     * Returns a list of templates which are useful for the objects in current iterator.
     *
     * @param objectClass Current iterator object class.
     * @return List of templates for the current iterator.
     */
    public List<EmailTemplate> loadTemplatesForObjectClass(Class objectClass) {
        if (objectClass == null) {
            return loadTemplatesOnlyWithNoObject();
        }
        // An unknown class presumably yields null here, which then returns only general templates.
        EmailTemplateObjectInterface templateObject = EmailTemplateObjects.getTemplateObjects().getForObjectClass(objectClass);
        return loadTemplatesForObject(templateObject);
    }

    /**
     * Returns a list of templates for its template object, including templates with no category.
     *
     * @param object Current template object.
     * @return List of templates for the template object.
     */
    public List<EmailTemplate> loadTemplatesForObject(EmailTemplateObjectInterface object) {
        // The category is concatenated into the SQL, so it must not contain a single quote.
        return loadList(EmailTemplate.class, object == null ? "(DATABASE_TABLE IS NULL OR DATABASE_TABLE = '')" : "(DATABASE_TABLE='" + object.getCategory() + "' OR DATABASE_TABLE IS NULL OR DATABASE_TABLE = '')");
    }

    /**
     * Returns a list of templates which are only useful for its template object.
     *
     * @param object Current template object.
     * @return List of templates for the template object.
     */
    public List<EmailTemplate> loadTemplatesOnlyForObject(EmailTemplateObjectInterface object) {
        // Unlike loadTemplatesForObject, general templates are excluded when an object is given.
        return loadList(EmailTemplate.class, object == null ? "(DATABASE_TABLE IS NULL OR DATABASE_TABLE = '')" : "DATABASE_TABLE='" + object.getCategory() + "'");
    }
}
