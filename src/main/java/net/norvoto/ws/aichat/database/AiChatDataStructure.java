/*
 * Declares the aichat schema module. build registers the chat, message, member and message-view
 * tables, and afterRepair adds their indexes. convert upgrades data from an older stored version
 * toward VERSION, running its steps in order; each step is guarded by the stored version and has
 * its own catch, so a failure there is only logged and the next step still runs.
 * createMissingChatMembers is the member backfill that convert uses, and it manages its own
 * transaction on the shared connection.
 */
package net.norvoto.ws.aichat.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.structure.AbstractDataStructure;

public final class AiChatDataStructure extends AbstractDataStructure {

    public static final BigDecimal VERSION = new BigDecimal("1.17");


    @Override
    public void build() {
        addTable(new ChatTable());
        addTable(new MessageTable());
        addTable(new MemberTable());
        addTable(new MessageViewTable());
    }

    @Override
    public void afterRepair() throws Exception {
        ChatIndices.create();
    }

    @Override
    public String getKey() {
        return "aichat";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

    @Override
    public boolean convert(Connection connection, BigDecimal version) {
        boolean r = true;

        // A stored version of zero triggers only this privilege grant, because both later steps
        // require a nonzero version.
        if(version.compareTo(BigDecimal.ZERO) == 0 && DatabaseConfiguration.isAuthenticationEnabled()) {
            try {
                Privilege.addDefaultPrivileges(new String[]{"aichat"});
            } catch (Exception e) {
                logError(e, version, VERSION, "Set new assistant privileges for all.");
                r = true;
            }
        }

        // Example: a stored 1.14 with authentication on runs this backfill and then the column
        // step; 1.15 runs only the column step; 1.16 runs neither.
        if(version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.15")) < 0
                && DatabaseConfiguration.isAuthenticationEnabled()) {
            try {
                createMissingChatMembers();
            } catch (Exception ex) {
                logError(ex, version, VERSION, "Add members for all chats.");
            }
        }

        // This runs after the backfill, which inserts only CHAT_ID and USER_ID and so works before
        // READ_POSITION exists; the DEFAULT 0 fills the rows that already exist.
        if(version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.16")) < 0) {
            try {
                connection.createStatement().execute(
                        "ALTER TABLE CHAT_MEMBER ADD COLUMN READ_POSITION INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ex) {
                logError(ex, version, VERSION, "Add READ_POSITION column to CHAT_MEMBER.");
            }
        }

        return r;
    }

    /**
     * Adds one CHAT_MEMBER row for each chat whose creator is not yet a member of it, with all
     * inserts in one transaction.
     */
    public static void createMissingChatMembers() throws SQLException, Exception {
        Connection conn = Database.getInstance().getConnection();

        conn.setAutoCommit(false); // Alle Einfügungen in einer Transaktion

        String selectSql = "SELECT C.AI_CHAT_ID, C.SYSTEM_CREATOR FROM AI_CHAT C "
                + "WHERE C.SYSTEM_CREATOR IS NOT NULL "
                + "AND NOT EXISTS (   SELECT 1 FROM CHAT_MEMBER M    WHERE M.CHAT_ID = C.AI_CHAT_ID      AND M.USER_ID = C.SYSTEM_CREATOR)";
        String insertSql = "INSERT INTO CHAT_MEMBER (CHAT_ID, USER_ID) VALUES (?, ?)";

        try (PreparedStatement selectStmt = conn.prepareStatement(selectSql);
             PreparedStatement insertStmt = conn.prepareStatement(insertSql);
             ResultSet rs = selectStmt.executeQuery()) {

            while (rs.next()) {
                int chatId = rs.getInt("AI_CHAT_ID");
                int userId = rs.getInt("SYSTEM_CREATOR");

                insertStmt.setInt(1, chatId);
                insertStmt.setInt(2, userId);

                insertStmt.executeUpdate();
            }

            conn.commit();

        } catch (SQLException e) {
            // On SQLException the inserts are rolled back and the error is rethrown, and the
            // finally block restores autocommit in every case.
            conn.rollback();
            throw e;
        } finally {
            conn.setAutoCommit(true);
        }

    }
}
