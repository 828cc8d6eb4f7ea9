/*
 * Fills the database with bulk test data. It reads three fixed files into memory once, then stores
 * one worksheet row and three attachment rows per pass, with each attachment carrying one of the
 * file contents. A single Worksheet object is reused across passes. Its id is reset to null before
 * each store, and the id read back afterwards links that pass's attachments. Progress is printed
 * every 100 passes.
 */
package net.norvoto.worksheet.extra;

import java.io.File;
import java.io.FileInputStream;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

public class AttachementGenerator
{
    public static void generate(int count)
    {
        Worksheet w = new Worksheet();

        // The arrays start out empty, so a file that fails to open or read gives an empty
        // attachment content instead of null.
        byte[] content1 = new byte[0];
        byte[] content2 = new byte[0];
        byte[] content3 = new byte[0];
        File f = new File("/home/developer/Asztal/konyv.doc");

        try (FileInputStream fin = new FileInputStream(f)) {
            content1 = new byte[(int) f.length()];
            fin.read(content1);
        } catch (Exception e) {
            Log.error("Read file content.", e);
        }

        f = new File("/home/developer/Asztal/lib.zip");

        try (FileInputStream fin = new FileInputStream(f)) {
            content2 = new byte[(int) f.length()];
            fin.read(content2);
        } catch (Exception e) {
            Log.error("Read file content.", e);
        }

        f = new File("/home/developer/Asztal/kep.png");

        try (FileInputStream fin = new FileInputStream(f)) {
            content3 = new byte[(int) f.length()];
            fin.read(content3);
        } catch (Exception e) {
            Log.error("Read file content.", e);
        }

        for (int i = 0; i < count; i++) {
            w.setId(null);
            Database.getInstance().getEntityHandler().store(w);
            Attachement a = new Attachement("WORKSHEET_ATTACHEMENT");
            // The worksheet was stored just above, so getId here returns the id of this pass's
            // row.
            a.setConnectionId(w.getId());
            a.setContent(content1);
            a.setExtension("doc");
            a.setFileName("konyv");
            Database.getInstance().getEntityHandler().store(a);
            a = new Attachement("WORKSHEET_ATTACHEMENT");
            a.setConnectionId(w.getId());
            a.setContent(content2);
            a.setExtension("zip");
            a.setFileName("lib");
            Database.getInstance().getEntityHandler().store(a);
            a = new Attachement("WORKSHEET_ATTACHEMENT");
            a.setConnectionId(w.getId());
            a.setContent(content3);
            a.setExtension("png");
            a.setFileName("kep");
            Database.getInstance().getEntityHandler().store(a);

            // With count 250 this prints at i = 0, 100 and 200.
            if (i % 100 == 0) {
                System.out.println(i + " worksheets generated.");
            }
        }
    }
}
