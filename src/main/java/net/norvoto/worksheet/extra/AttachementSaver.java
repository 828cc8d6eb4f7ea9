/*
 * Writes the content of every row in a table's attachment table to files in a directory. The table
 * name gets the suffix _ATTACHEMENT, so "WORKSHEET" reads WORKSHEET_ATTACHEMENT. The query and the
 * writes run as one Database.updateWithRetry job. Existing files are never overwritten, because a
 * numbered name is chosen instead.
 */
package net.norvoto.worksheet.extra;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEntityHandler;
import net.norvoto.ws.database.Database;

public class AttachementSaver
{
    public static void saveAttechementsOf(String table, String dir)
    {
        File f = new File(dir);
        // mkdir creates only the last path level, so the parent directories must already exist.
        f.mkdir();

        Database.getInstance().updateWithRetry("Save attachement.", () -> {
            try (
                    Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT * FROM " + getAttachementTableName(table))
            ) {
                // One Attachement is reused, and h.load refills it from each row in turn.
                Attachement a = new Attachement(getAttachementTableName(table));
                AttachementEntityHandler h = new AttachementEntityHandler();

                while (r.next()) {
                    h.load(r, a);
                    String path = dir + "/" + a.getFileName();
                    File f2 = new File(path + "." + a.getExtension());
                    int i = 0;

                    // If kep.png exists, this tries kep-1.png, kep-2.png and so on until it finds
                    // a free name.
                    while (f2.exists()) {
                        i++;
                        f2 = new File(path + "-" + i + "." + a.getExtension());
                    }

                    // Rebuilds the same path that f2 holds when the loop ends.
                    try (FileOutputStream fos = new FileOutputStream(i > 0 ? path + "-" + i + "." + a.getExtension() : path + "." + a.getExtension())) {
                        fos.write(a.getContent());
                    }
                }
            }

            return true;
        });
    }

    private static String getAttachementTableName(String tableName)
    {
        return tableName + "_ATTACHEMENT";
    }
}
