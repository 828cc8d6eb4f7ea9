/*
 * Maps Email entities to and from the EMAIL table. load fills an entity from the current row of a
 * result set, turning the DATABASE_TABLE category into a template object and each address column
 * into an EmailAddressSet. store inserts when the entity has no id and updates otherwise, inside
 * Database.updateWithRetry. It cuts text to the Email length limits, derives the contact count and
 * merged contact string from the recipient sets, and writes the generated id back to the entity
 * before loading its system data.
 */
package net.norvoto.ws.email.database;

import jakarta.mail.internet.AddressException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.email.logic.EmailTools;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.system.Log;

public class EmailEntityHandler extends EntityLogic<Email> {

    /**
     * The parameter order here and in the update statement must match the order of the setter
     * calls in store; the update adds EMAIL_ID as its thirteenth parameter.
     */
    private static final String INSERT_STATEMENT = "INSERT INTO EMAIL ( TYPE, DATABASE_TABLE, TRANSFER_DATE, SENDER,REPLY_TO,CONTACT_COUNT,CONTACTS,RECIPIENTS,COPY,BLIND_COPY,SUBJECT,CONTENT) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String UPDATE_STATEMENT = "UPDATE EMAIL SET TYPE =?,DATABASE_TABLE =?,TRANSFER_DATE=?,SENDER=?,REPLY_TO=?,CONTACT_COUNT=?,CONTACTS=?,RECIPIENTS=?,COPY=?,BLIND_COPY=?,SUBJECT=?,CONTENT=? WHERE EMAIL_ID = ?";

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
    public void load(ResultSet r, Email x) throws Exception {
        try {
            // getObject is used so that a NULL id stays null instead of becoming 0.
            x.id = (Integer) r.getObject("EMAIL_ID");
            Integer type = (Integer) r.getObject("TYPE");
            x.type = EmailType.get(type);
            // The stored category string is looked up among the registered template objects; store
            // writes the same value back through getCategory.
            x.object = EmailTemplateObjects.getTemplateObjects().getForCategory(r.getString("DATABASE_TABLE"));
            x.transferDate = (Date) r.getObject("TRANSFER_DATE");
            x.sender = new EmailAddressSet(r.getString("SENDER"));
            x.replyTo = new EmailAddressSet(r.getString("REPLY_TO"));
            // getInt is enough here because CONTACT_COUNT is NOT NULL DEFAULT 0.
            x.contactCount = r.getInt("CONTACT_COUNT");
            x.contacts = r.getString("CONTACTS");
            x.to = new EmailAddressSet(r.getString("RECIPIENTS"));
            x.copy = new EmailAddressSet(r.getString("COPY"));
            x.blindCopy = new EmailAddressSet(r.getString("BLIND_COPY"));
            x.subject = r.getString("SUBJECT");
            x.content = r.getString("CONTENT");
            super.load(r, x);
        } catch (AddressException ex) {
            // An unparsable address is logged and passed on to the caller, so a partly filled
            // entity is not handed back as loaded.
            Log.error("Load email entity.", ex);
            throw ex;
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    // Store
    ////////////////////////////////////////////////////////////////////////////
    /**
     * @see net.norvoto.ws.database.entity.EntityLogic#store(BasicEntity).
     */
    @Override
    public boolean store(Email x) {
        return Database.getInstance().updateWithRetry(
                "Insert / Update email.",
                () -> {
                    // x.id == null ? INSERT
                    try (PreparedStatement p = Database.getInstance().prepareStatement(((x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT)), (x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(p);

                        // A null type is stored as the draft type.
                        pse.setInt(x.type == null ? EmailType.DRAFT_TYPE.getId() : x.type.getId());
                        pse.setString(x.object == null ? null : x.object.getCategory(), false);

                        // A sent e-mail always gets a transfer date, the current time if none was
                        // set; other types store their date as is, which may be null.
                        pse.setDate(EmailType.SENT_TYPE.equals(x.type) ? (x.transferDate == null ? new Date() : x.transferDate) : x.transferDate);
                        pse.setString(StringUtils.maximizeString((x.sender == null ? null : x.sender.toString()), Email.ADDRESSES_LENGTH, true), false);
                        pse.setString(StringUtils.maximizeString((x.replyTo == null ? null : x.replyTo.toString()), Email.ADDRESSES_LENGTH, true), false);
                        // CONTACT_COUNT sums the set sizes and treats a missing set as empty: 2 To
                        // addresses, 1 copy address and no blind copy set give 3.
                        pse.setInt((x.to == null ? 0 : x.to.size()) + (x.copy == null ? 0 : x.copy.size()) + (x.blindCopy == null ? 0 : x.blindCopy.size()));
                        // CONTACTS is built by EmailTools.mergeAddresses from all three sets, with
                        // Email.ADDRESSES_LENGTH as the limit.
                        pse.setString(EmailTools.mergeAddresses(x.to, x.copy, x.blindCopy, Email.ADDRESSES_LENGTH), true);
                        // Each address set is cut to Email.ADDRESSES_LENGTH; a null set is written
                        // as null rather than being passed through maximizeString.
                        pse.setString((x.to == null ? null : StringUtils.maximizeString(x.to.toString(), Email.ADDRESSES_LENGTH, true)), false);
                        pse.setString((x.copy == null ? null : StringUtils.maximizeString(x.copy.toString(), Email.ADDRESSES_LENGTH, true)), false);
                        pse.setString((x.blindCopy == null ? null : StringUtils.maximizeString(x.blindCopy.toString(), Email.ADDRESSES_LENGTH, true)), false);
                        pse.setString(StringUtils.maximizeString(x.subject, Email.SUBJECT_LENGTH, true), false);
                        pse.setString(StringUtils.maximizeString(x.content, Email.CONTENT_LENGTH, true), false);

                        // WHERE
                        if (x.id != null) {
                            // Binds EMAIL_ID for the WHERE clause, which happens only in update
                            // mode.
                            pse.setInt(x.id);
                        }

                        // Execute.
                        p.executeUpdate();

                        // If the identifier was not defined, load it.
                        if (x.id == null) {
                            // The generated identity becomes the entity id, so a later store of
                            // the same object updates instead of inserting.
                            try (ResultSet keys = p.getGeneratedKeys()) {
                                if (keys != null && keys.next()) {
                                    x.id = keys.getInt(1);
                                }
                            }
                        }
                        p.close();

                        if (x.id != null) {
                            // System data is loaded only once the entity has an id; an insert that
                            // returned no key skips it.
                            loadSystemData(x);
                        }
                    }
                    // The block returns true whenever it completes, so the result of store is
                    // whatever updateWithRetry returns.
                    return Boolean.TRUE;
                }
        );
    }

}
