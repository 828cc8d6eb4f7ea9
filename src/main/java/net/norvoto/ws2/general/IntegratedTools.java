/*
 * Static helpers copy, zip, unzip, move and delete files and directory trees, and load icons. The
 * file operations report progress and outcome through the shared StatusBar and log errors through
 * Log. Each public file method delegates to a private recursive helper (resolveEntry, for
 * unzipDirectory) that throws on I/O errors, then turns the outcome into a boolean plus a status
 * message. moveDirectory chains copyDirectory and deleteDirectory. The zip overloads narrow from a
 * destination file down to a caller-supplied ZipOutputStream.
 */
package net.norvoto.ws2.general;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.WS2Bundle;

public class IntegratedTools {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private IntegratedTools() {
    }

    /**
     * Copies srFile to dtFile in 1024-byte chunks and truncates any existing dtFile. On a
     * FileNotFoundException or IOException it logs the error, shows an error message and returns
     * false.
     */
    public static boolean copyFile(String srFile, String dtFile) {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(WS2Bundle.getString("GENERAL_FILE_COPY"));
        p.setIndeterminate(true);
        try {
            File f1 = new File(srFile);
            File f2 = new File(dtFile);
            InputStream in = null;
            // Paths that are not an existing file are read as a classpath resource instead.
            if (f1.exists()) {
                in = new FileInputStream(f1);
            } else {
                in = Tools.class.getResourceAsStream(srFile);
            }
            OutputStream out = new FileOutputStream(f2);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            // Streams are closed only on success; on an exception they stay open and the progress
            // indicator is not closed.
            out.close();
        } catch (FileNotFoundException ex) {
            Log.error("Copy file.", ex);
            StatusBar.getInstance().setErrorMessage(WS2Bundle.getString("GENERAL_FILE_COPY_FAILURE"));
            return false;
        } catch (IOException e) {
            Log.error("Copy file.", e);
            StatusBar.getInstance().setErrorMessage(WS2Bundle.getString("GENERAL_FILE_COPY_FAILURE"));
            return false;
        }
        p.close();
        StatusBar.getInstance().setInfoMessage(WS2Bundle.getString("GENERAL_FILE_COPY_SUCCESS"));
        return true;
    }

    /**
     * With base and directory equal, a tree under /data/proj yields entries such as /sub/x.txt.
     */
    public static boolean zipDirectory(File dir2zip, File dstFile) {
        // Uses the directory itself as the base, so entry names are relative to it.
        return zipDirectory(dir2zip, dir2zip, dstFile);
    }

    /**
     * Creates dstFile and closes the zip stream in finally, which writes the archive's closing
     * directory. If dstFile cannot be opened, the exception is swallowed and false is returned
     * without any status message.
     */
    public static boolean zipDirectory(File baseDir, File dir2zip, File dstFile) {
        boolean r = false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(dstFile));
            r = zipDirectory(baseDir, dir2zip, zos);
        } catch (FileNotFoundException e) {
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e1) {
            }
        }
        return r;
    }

    /**
     * The stream belongs to the caller and is not closed here, so the caller must close it to
     * complete the archive. Any exception from the walk, including runtime ones, becomes false
     * plus an error message.
     */
    public static boolean zipDirectory(File baseDir, File zipDir, ZipOutputStream zos) {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(WS2Bundle.getString("GENERAL_FILE_COMPRESS") + " ");
        p.setIndeterminate(true);
        boolean r;
        try {
            r = zipDirectoryRecursive(baseDir, zipDir, zos);
        } catch (Exception e) {
            Log.error("Zip directory.", e);
            r = false;
        }
        if (r) {
            StatusBar.getInstance().setInfoMessage(WS2Bundle.getString("GENERAL_FILE_PACK_SUCCESS"));
        } else {
            StatusBar.getInstance().setErrorMessage(WS2Bundle.getString("GENERAL_FILE_PACK_FAILURE"));
        }
        return r;
    }

    /**
     * Depth-first walk in which subdirectories recurse with the same baseDir and stream, so every
     * entry name stays relative to the top-level base. Only non-directories get entries, so empty
     * directories are not stored in the archive.
     */
    private static boolean zipDirectoryRecursive(File baseDir, File zipDir, ZipOutputStream zos) throws FileNotFoundException, IOException {
        // listFiles returns null when zipDir is not a readable directory. The loop then throws,
        // and the public caller reports failure.
        File[] dirList = zipDir.listFiles();
        byte[] readBuffer = new byte[4000];
        int bytesIn = 0;
        ProgressInterface p = StatusBar.getInstance().progress();
        for (int i = 0; i < dirList.length; i++) {
            File f = dirList[i];

            if (f.isDirectory()) {
                // The result of the recursive call is not checked; only exceptions signal failure.
                zipDirectoryRecursive(baseDir, f, zos);
            } else {
                p.setMessage(f.getName());
                FileInputStream fis = new FileInputStream(f);
                // Entry name is the file path with the base path prefix stripped, e.g. base "/a"
                // and file "/a/b/c.txt" give "/b/c.txt".
                ZipEntry anEntry = new ZipEntry(f.getPath().substring(baseDir.getPath().length()));
                // putNextEntry also closes the previous entry, so no closeEntry call is needed
                // between files.
                zos.putNextEntry(anEntry);
                while ((bytesIn = fis.read(readBuffer)) != -1) {
                    zos.write(readBuffer, 0, bytesIn);
                }
                fis.close();
            }
        }
        // Each recursion level fetches and closes a progress indicator of its own.
        p.close();
        return true;
    }

    /**
     * Extracts every entry of inFile below outFolder and overwrites existing files. Any exception,
     * including an entry rejected by resolveEntry, stops extraction, leaves files already written
     * in place, and returns false with an error message.
     */
    public static boolean unzipDirectory(File inFile, File outFolder) {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(WS2Bundle.getString("GENERAL_FILE_UNPACK") + " ");
        p.setIndeterminate(true);
        // BUFFER sets both the read chunk size and the output stream's buffer size.
        int BUFFER = 2048;
        try {
            BufferedOutputStream out = null;
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFile)));
            ZipEntry entry;
            // getNextEntry positions the stream at this entry's data, so the inner read loop hits
            // -1 at the end of the entry, not at the end of the archive.
            while ((entry = in.getNextEntry()) != null) {
                p.setMessage(entry.getName());

                byte[] data = new byte[BUFFER];
                String subFolderName = FileUtils.extractDirectoryFromPath(entry.getName());
                // Creates all missing folder levels of the entry's path.
                if (subFolderName.length() > 0) {
                    // Directory creation goes through the same path check as file output.
                    File subFolder = resolveEntry(outFolder, subFolderName);
                    if (!subFolder.exists()) {
                        subFolder.mkdirs();
                    }
                }
                // Names ending in a slash or backslash are directory entries and produce no file.
                if (!(entry.getName().endsWith("/") || entry.getName().endsWith("\\"))) {
                    // Each file entry gets its own output stream, which is closed before the next
                    // entry is read.
                    out = new BufferedOutputStream(new FileOutputStream(
                            resolveEntry(outFolder, entry.getName())), BUFFER);
                    int count;
                    while ((count = in.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.flush();
                    out.close();
                }
            }
            in.close();
        } catch (Exception e) {
            Log.error(e);
            StatusBar.getInstance().setErrorMessage(WS2Bundle.getString("GENERAL_FILE_UNPACK_FAILURE"));
            return false;
        }
        p.close();
        StatusBar.getInstance().setInfoMessage(WS2Bundle.getString("GENERAL_FILE_UNPACK_SUCCESS"));
        return true;
    }

    /**
     * Canonical paths are compared so entries with ".." or links cannot land outside the output
     * folder; such an entry aborts the whole unpack.
     */
    private static File resolveEntry(File outFolder, String name) throws IOException {
        // Example: outFolder /out and name ../x.txt give /out/../x.txt, which canonicalises to
        // /x.txt and is rejected. Path.startsWith compares whole name elements, so a sibling such
        // as /outside is rejected too.
        File base = outFolder.getCanonicalFile();
        File target = new File(outFolder.getPath() + "/" + name).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Entry is outside of the target folder: " + name);
        }
        return target;
    }

    /**
     * Copies a single file or a whole tree to dstPath. Failure shows a warning message rather than
     * an error, and only IOExceptions are caught here.
     */
    public static boolean copyDirectory(File srcPath, File dstPath) {
        boolean r = false;
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(WS2Bundle.getString("GENERAL_FILE_COPY") + " ");
        try {
            r = copyDirectoryRecursive(srcPath, dstPath);
        } catch (IOException e) {
            Log.error("File copy.", e);
            r = false;
        }
        if (r) {
            StatusBar.getInstance().setInfoMessage(WS2Bundle.getString("GENERAL_FILE_COPY_SUCCESS"));
        } else {
            StatusBar.getInstance().setWarningMessage(WS2Bundle.getString("GENERAL_FILE_COPY_FAILURE"));
        }
        return r;
    }

    /**
     * A directory is mirrored entry by entry into dstPath, and anything else is copied as one
     * file. A source that does not exist returns false.
     */
    private static boolean copyDirectoryRecursive(File srcPath, File dstPath) throws FileNotFoundException, IOException {

        if (srcPath.isDirectory()) {

            if (!dstPath.exists()) {
                // Only one level is created; a missing parent of dstPath makes the later file
                // writes fail.
                dstPath.mkdir();
            }

            // Children are rebuilt by name under both roots, so the relative layout is kept, e.g.
            // src/a/b.txt goes to dst/a/b.txt.
            String[] files = srcPath.list();

            for (int i = 0; i < files.length; i++) {
                copyDirectoryRecursive(new File(srcPath, files[i]),
                        new File(dstPath, files[i]));
            }
        } else {
            if (!srcPath.exists()) {
                return false;
            }
            // The current file name goes to the status bar message rather than to a progress
            // indicator.
            StatusBar.getInstance().setMessage(dstPath.getName());
            InputStream in = new FileInputStream(srcPath);
            OutputStream out = new FileOutputStream(dstPath);
            byte[] buf = new byte[4000];
            int len;
            // Reading stops on a zero-length read as well as at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * If deletion fails after a successful copy, the data exists in both places and false is
     * returned.
     */
    public static boolean moveDirectory(File srcPath, File dstPath) {
        boolean b = false;
        // The source is deleted only after the whole copy reports success.
        b = copyDirectory(srcPath, dstPath);
        if (b) {
            b = deleteDirectory(srcPath);
        }
        return b;
    }

    /**
     * Removes path and everything below it, logging any exception and answering false with a
     * warning message.
     */
    public static boolean deleteDirectory(File path) {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(WS2Bundle.getString("GENERAL_FILE_DELETE") + " ");
        p.setIndeterminate(true);
        boolean r;
        try {
            r = deleteDirectoryRecursive(path);
        } catch (Exception e) {
            Log.error("Delete directory.", e);
            r = false;
        }
        if (r) {
            StatusBar.getInstance().setInfoMessage(WS2Bundle.getString("GENERAL_FILE_DELETE_SUCCESS"));
        } else {
            StatusBar.getInstance().setWarningMessage(WS2Bundle.getString("GENERAL_FILE_DELETE_FAILURE"));
        }
        return r;
    }

    /**
     * Children are deleted before the directory itself, because File.delete removes only empty
     * directories.
     */
    private static boolean deleteDirectoryRecursive(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            boolean r = true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Failures inside subdirectories do not affect the result; only direct files
                    // and this path itself count.
                    deleteDirectoryRecursive(files[i]);
                } else {
                    StatusBar.getInstance().setMessage(files[i].getName());
                    if (!files[i].delete()) {
                        r = false;
                    }
                }
            }
            // This delete fails while any child remains, for example when a subdirectory could not
            // be fully emptied, which is how such failures still reach the result.
            if (!path.delete()) {
                r = false;
            }
            return r;
        }
        // A path that does not exist counts as already deleted.
        return true;
    }

    public static ImageIcon loadIcon(String name) {
        // Looks the name up relative to Tools; an unresolved name yields an empty icon instead of
        // null.
        URL url = Tools.class.getResource(name);
        if (url == null) {
            Log.error("Icon can not found: " + name + ".");
            return new ImageIcon();
        } else {
            return new ImageIcon(url);
        }
    }

    /**
     * Works like loadIcon(String) but resolves the name against class c. A relative name is looked
     * up in c's package, and a leading slash starts at the classpath root.
     */
    public static ImageIcon loadIcon(Class c, String name) {
        URL url = c.getResource(name);
        if (url == null) {
            Log.error("Icon can not found: " + name + ".");
            return new ImageIcon();
        } else {
            return new ImageIcon(url);
        }
    }
}
