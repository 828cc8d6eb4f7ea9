package net.norvoto.commons.file;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.Tools;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Simple utilities for files
 *
 */
public class FileUtils {

    /**
     * Append text to debugger log file "DebuggerLog.txt"
     *
     * @param text Text to log
     */
    public static void debuggerLog(String text) {
        try {
            // Each entry is written as millis, thread name and text, ending in CRLF. The file is
            // opened and closed per call, relative to the working directory.
            appendStringToFile(String.valueOf(System.currentTimeMillis()) + " # " + Thread.currentThread().getName() + " # " + text + "\r\n", new File("DebuggerLog.txt"), "UTF-8");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FileUtils.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(FileUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Parse a file name for command line escaping for Windows OS only and append
     * potential parameters
     *
     * @param name File name including path and parameters
     * @return Parsed file name for correct escaping for Windows OS command line
     */
    public static String parseFileNameForDosStart(String name) {
        String s[];
        String out = "";
        // Only paths with backslashes are processed. Each path segment that contains a space is
        // quoted on its own, so "C:\My Dir\a.exe" becomes C:\"My Dir"\a.exe.
        if (name.contains("\\")) {
            s = name.split("\\\\");
            for (int i = 0; i < s.length; i++) {
                if (s[i].contains(" ")) {
                    s[i] = "\"" + s[i] + "\"";
                }
                // Empty segments are still joined, but no separator is placed before the first
                // one.
                out += (out.isEmpty() ? "" : "\\") + s[i];
            }
        } else {
            out = name;
        }
        return out;
    }

    /**
     * Get clean path to the running directory
     *
     * @return Path to the running directory
     */
    public static String getCleanPath() {
        ClassLoader classLoader = Tools.class.getClassLoader();
        // Resolves the class path root via the resource named by the empty string. The URL path is
        // percent-decoded before use.
        File classpathRoot = new File(URI.create(classLoader.getResource("").getPath()).getPath());
        return classpathRoot.getPath();
    }

    /**
     * Input in bytes.<br>
     * Converts to KB, MB or GB appropriately.<br>
     *
     * @param size Size in bytes
     * @return A human-readable display value (includes units).
     */
    public static String sizeToString(long size) {
        // Values use integer division with fixed thresholds, so they are truncated. For example,
        // 1536 gives "1 KB" and 1048575 gives "1023 KB".
        if (size < 1024) {
            return String.valueOf(size) + " B";
        }
        long c = size;
        if (c < 1048576) {
            return ((c / 1024)) + " KB";
        }
        if (c < 1073741824) {
            return ((c / 1048576)) + " MB";
        }
        return ((c / ((long) 1024 * 1024 * 1024))) + " GB";
    }

    /**
     * Get the size of a folder in bytes
     *
     * @param folder Folder to measure
     * @return Size of the folder in bytes
     */
    public static long getFolderSize(File folder) {
        long foldersize = 0;
        if (!folder.exists()) {
            return foldersize;
        }
        // Recurses into subdirectories and sums regular file lengths.
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                foldersize += getFolderSize(f);
            } else {
                foldersize += f.length();
            }
        }
        return foldersize;
    }

    /**
     * Make file executable
     *
     * @param path File path
     * @return True if the job was successful
     */
    public static boolean makeExecutable(String path) {
        try {
            // The "--" stops chmod from reading a path that starts with '-' as an option. The exit
            // code is not checked, so true only means the process ran to completion.
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", "+x", "--", path});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            return false;
        }
        return true;
    }

    /**
     * Build a command as separate arguments followed by the whitespace
     * separated parameters
     *
     * @param parameters Parameters to append, may be null
     * @param leading Leading arguments of the command
     * @return Command arguments
     */
    private static String[] buildCommand(String parameters, String... leading) {
        // Leading arguments stay intact even if they contain spaces. Parameters are split on
        // whitespace, so quoted arguments are not kept together.
        List<String> command = new ArrayList<>(Arrays.asList(leading));
        if (parameters != null) {
            StringTokenizer st = new StringTokenizer(parameters);
            while (st.hasMoreTokens()) {
                command.add(st.nextToken());
            }
        }
        return command.toArray(new String[0]);
    }

    /**
     * Run JAR file from command line
     *
     * @param baseJreDir Directory of the base JRE
     * @param targetJreDir Directory of the JRE used to run the JAR file
     * @param dir Working directory
     * @param jar JAR file name
     * @param parameters Parameters to pass to JAR file
     * @return True if the process was started
     */
    public static boolean runJARFile(String baseJreDir, String targetJreDir, String dir, String jar, String parameters) {
        try {
            // On non-Windows systems the launcher helper and the java binary are marked executable
            // first, because a copied JRE can lose its execute bits.
            if (OperatingSystem.getType() != OperatingSystem.WINDOWS) {
                new File(baseJreDir, "lib" + File.separator + "jspawnhelper").setExecutable(true);
                new File(targetJreDir, "bin" + File.separator + "java").setExecutable(true);
            }
            // Windows uses javaw.exe so no console window is opened.
            String javaExec = OperatingSystem.getType() == OperatingSystem.WINDOWS
                    ? targetJreDir + File.separator + "bin" + File.separator + "javaw.exe"
                    : targetJreDir + File.separator + "bin" + File.separator + "java";

            List<String> command = new ArrayList<>();
            command.add(javaExec);
            command.add("-jar");
            command.add(jar);
            if (parameters != null && !parameters.isEmpty()) {
                // Parameters are split on single spaces only. Repeated spaces produce empty
                // arguments.
                command.addAll(Arrays.asList(parameters.split(" ")));
            }
            ProcessBuilder pb = new ProcessBuilder(command);
            pb.directory(new File(dir));
            // The process is started but not waited for. True means it was launched, not that it
            // succeeded.
            pb.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Run JAR file (its OS independent) from command line without using local
     * temporary JRE
     *
     * @param dir Path to directory
     * @param jar JAR file name
     * @param parameters Parameters to pass to JAR file
     * @return True if the job was successful
     */
    public static boolean runJARFile(String dir, String jar, String parameters) {
        Runtime rt = Runtime.getRuntime();
        try {
            switch (OperatingSystem.getType()) {
                case WINDOWS:
                    // The command is the same on both supported systems. Any other OS returns
                    // false without trying.
                    rt.exec(buildCommand(parameters, "java", "-jar", jar), null, new File(dir));
                    break;
                case LINUX:
                    rt.exec(buildCommand(parameters, "java", "-jar", jar), null, new File(dir));
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Copy directory with all subdirectories, or a single file, to another
     * location.
     *
     * @param srcPath The source directory file
     * @param dstPath The destination directory file
     * @return True if the job was successful
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static boolean copyDirectoryRecursive(File srcPath, File dstPath) throws FileNotFoundException, IOException {
        // Subdirectories are created on demand. Results of the recursive calls are ignored, so a
        // failure in one entry does not change the overall result.
        if (srcPath.isDirectory()) {
            if (!dstPath.exists()) {
                dstPath.mkdirs();
            }
            String files[] = srcPath.list();
            for (int i = 0; i < files.length; i++) {
                copyDirectoryRecursive(new File(srcPath, files[i]), new File(dstPath, files[i]));
            }
        } else {
            if (!srcPath.exists()) {
                return false;
            }
            // The streams are closed only on success. If read or write throws, both stay open.
            InputStream in = new FileInputStream(srcPath);
            OutputStream out = new FileOutputStream(dstPath);
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * Delete directory from drive with all subfractions.
     *
     * @param path File
     * @return True if the job was successful
     */
    private static boolean deleteDirectoryRecursive(File path) {
        // Nested directory results are ignored. A failure inside them shows up only when this
        // directory's own delete fails because it is not empty.
        if (path.exists()) {
            File[] files = path.listFiles();
            boolean result = true;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectoryRecursive(files[i]);
                } else {
                    if (!files[i].delete()) {
                        result = false;
                    }
                }
            }
            if (!path.delete()) {
                result = false;
            }
            return (result);

        } else {
            return true;
        }
    }

    /**
     * Extract file extension from the input path and file name
     *
     * @param fileName Path and file name
     * @return File extension
     */
    public static String extractFileExtension(String fileName) {
        int whereDot = fileName.lastIndexOf('.');
        // A dot at position 0, as in ".bashrc", or as the last character yields no extension. For
        // example, "a.tar.gz" gives "gz".
        if (0 < whereDot && whereDot <= fileName.length() - 2) {
            return fileName.substring(whereDot + 1, fileName.length());
        }
        return "";
    }

    /**
     * Generate safe file name by replacing all characters that are not
     * supported in file names
     *
     * @param name File name to normalize
     * @return Normalized file name
     */
    public static String createSafeFileName(String name) {
        if (name == null) {
            return null;
        }
        // Replaces \ / : * ? " ' < > | with '_'.
        return name.replaceAll("[\\\\\\/:\\*\\?\"\"'<>|]", "_");
    }

    /**
     * Generate next file name with appended consecutive number
     *
     * @param dirStr Directory path
     * @param nameStr File name without path and extension
     * @param extensionStr Extension without dot
     * @return Generated file name
     */
    public static String nextFileName(String dirStr, String nameStr, String extensionStr) {
        try {
            // A null name or extension gives an empty part. A missing directory returns just the
            // name, without the directory.
            String name = nameStr == null ? "" : createSafeFileName(nameStr);
            String ext = extensionStr == null ? "" : "." + extensionStr;
            File dir = new File(dirStr);
            if (!dir.exists()) {
                return name + ext;
            }
            File f = new File(dirStr + "/" + name + ext);
            if (!f.exists()) {
                return name + ext;
            }
            int i = 0;
            // Numbering starts at 1: "name 1.ext", "name 2.ext" and so on. Unlike the earlier
            // returns, this result includes the directory.
            do {
                i++;
                f = new File(dirStr + "/" + name + " " + i + ext);
            } while (f.exists());
            return dirStr + "/" + name + " " + i + ext;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Generate next file name, if possible, with appended consecutive number
     *
     * @param nameWithoutExtension File name without extension
     * @return Next file name
     */
    public static String nextFileName(String nameWithoutExtension) {
        Scanner s = new Scanner(nameWithoutExtension);
        s.useDelimiter(" ");
        Integer i = null;
        // Only the last space-separated token counts. If it is an integer, that number is
        // incremented.
        while (s.hasNext()) {
            if (s.hasNextInt()) {
                i = s.nextInt();
            } else {
                i = null;
                s.next();
            }
        }
        // A name that is only a number, or that does not end in one, gets " 1" appended. For
        // example, "7" becomes "7 1" and "doc 3" becomes "doc 4".
        if (i == null || String.valueOf(i).equals(nameWithoutExtension)) {
            return nameWithoutExtension + " 1";
        }
        return nameWithoutExtension.substring(0, nameWithoutExtension.lastIndexOf(String.valueOf(i))) + ++i;
    }

    /**
     * Delete directory from drive with all subfractions
     *
     * @param path Path to directory as String
     * @return True if the job was successful
     */
    public static boolean deleteDirectory(String path) {
        return deleteDirectory(new File(path));
    }

    /**
     * Delete directory from drive with all subfractions
     *
     * @param path Path to directory as File
     * @return True if the job was successful
     */
    public static boolean deleteDirectory(File path) {
        boolean r;
        try {
            // Any runtime exception, for example an unlistable directory, is turned into false.
            r = FileUtils.deleteDirectoryRecursive(path);
        } catch (Exception e) {
            r = false;
        }
        return r;
    }

    /**
     * Run file from command line
     *
     * @param dir Path to directory
     * @param file File name
     * @return True if the job was successful
     */
    public static boolean runFile(String dir, String file) {
        return runFile(dir, file, null);
    }

    /**
     * Run file (its OS independent) from command line
     *
     * @param dir Path to directory
     * @param file File name
     * @param parameters Parameters to pass to file
     * @return True if the job was successful
     */
    public static boolean runFile(String dir, String file, String parameters) {
        Runtime rt = Runtime.getRuntime();
        try {
            switch (OperatingSystem.getType()) {
                case WINDOWS:
                    // On Windows the program is started by its full path, with no working
                    // directory. On Linux it is run as "./file" inside dir.
                    ProcessBuilder pb = new ProcessBuilder(buildCommand(parameters, dir + "/" + file));
                    pb.start();
                    break;
                case LINUX:
                    rt.exec(buildCommand(parameters, "./" + file), null, new File(dir));
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Convert stream to string
     *
     * @param is Input stream
     * @return String representation of the input stream
     */
    static String convertStreamToString(InputStream is) {
        // Line breaks are normalised to "\n" and there is no trailing newline. The stream is read
        // with the platform charset and is not closed.
        return new BufferedReader(new InputStreamReader(is)).lines().collect(Collectors.joining("\n"));
    }

    /**
     * Run JAR file (its OS independent) from command line with using local JRE
     * if exists
     *
     * @param dir Path to directory
     * @param jar JAR file name
     * @param parameters Parameters to pass to JAR file
     * @return True if the job was successful
     */
    public static boolean runJARFileWithLocalJRE(String dir, String jar, String parameters) {
        Runtime rt = Runtime.getRuntime();
        try {
            // "sun.arch.data.model" gives "32" or "64", which selects the bundled JRE folder.
            String architecture = System.getProperty("sun.arch.data.model");
            switch (OperatingSystem.getType()) {
                case WINDOWS:
                    String javaPath = dir + "\\jre\\win-" + architecture + "\\bin\\javaw.exe";
                    if (new File(javaPath).exists()) {
                        rt.exec(buildCommand(parameters, javaPath, "-jar", jar), null, new File(dir));
                        return true;
                    }
                    return runJARFile(dir, jar, parameters);
                case LINUX:
                    // The Linux path looks for bin/java. If that file is absent, it falls
                    // back to the system java.
                    javaPath = dir + "/jre/linux-" + architecture + "/bin/java";
                    if (new File(javaPath).exists()) {
                        rt.exec(buildCommand(parameters, javaPath, "-jar", jar), null, new File(dir));
                        return true;
                    }
                    return runJARFile(dir, jar, parameters);
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Download file from Internet
     *
     * @param fAddress Address to find file to download and name including file
     * type extension
     * @param localFileName Desired output file name including file type
     * extension
     * @param destinationDir Destination directory
     * @return True if the download was successful
     */
    public static boolean fileDownload(String fAddress, String localFileName, String destinationDir) {
        try {
            // The output file is created before the URL is opened, so a failed download can leave
            // an empty or partial file behind.
            try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(destinationDir + "/" + localFileName))) {
                URL url = new URL(fAddress);
                try (InputStream is = url.openStream()) {
                    byte[] buf = new byte[2048];
                    int bytesRead;
                    while ((bytesRead = is.read(buf)) != -1) {
                        outStream.write(buf, 0, bytesRead);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Download file from Internet
     *
     * @param fAddress Address to find file to download and name including file
     * type extension
     * @param destinationDir Destination directory
     * @return Path to the downloaded file or null when the file was not
     * downloaded
     */
    public static String fileDownload(String fAddress, String destinationDir) {
        int slashIndex = fAddress.lastIndexOf('/');
        int periodIndex = fAddress.lastIndexOf('.');
        String fileName = fAddress.substring(slashIndex + 1);
        // Requires a dot somewhere after index 0 and a non-empty part after the last slash. The
        // dot check is not limited to the last segment.
        if (periodIndex >= 1 && slashIndex >= 0 && slashIndex < fAddress.length() - 1) {
            if (fileDownload(fAddress, fileName, destinationDir)) {
                return destinationDir + "/" + fileName;
            }
            return null;
        }
        return null;
    }

    /**
     * Copy one file to another
     *
     * @param f1 Source file
     * @param f2 Destination file
     * @return True if the job was successful
     */
    public static boolean copyFile(File f1, File f2) {
        try {
            try (InputStream in = new FileInputStream(f1); OutputStream out = new BufferedOutputStream(new FileOutputStream(f2))) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Copy a file, a class path resource or an HTTP(S) resource to the
     * destination file.
     *
     * @param srFile The source file, resource or URL
     * @param dtFile The destination file
     * @return True if the job was successful
     */
    public static boolean copyFile(String srFile, String dtFile) {
        try {
            File f1 = new File(srFile);
            File f2 = new File(dtFile);
            InputStream in = null;
            // Lookup order is local file, then class path resource, then URL. The test for a URL
            // is a substring match on the scheme.
            if (f1.exists()) {
                in = new FileInputStream(f1);
            } else if (!srFile.contains("http://") && !srFile.contains("https://")) {
                in = Tools.class.getResourceAsStream(srFile);
            } else {
                in = new URL(srFile).openStream();
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(f2));
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // A missing resource leaves in null. The resulting exception is caught and reported as
            // false.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Extract file name from the input path
     *
     * @param path Path and file name
     * @return File name without path
     */
    public static String extractFileNameFromPath(String path) {
        int slashIndex = path.lastIndexOf('/');
        int backslashIndex = path.lastIndexOf('\\');
        int separatorIndex = Math.max(slashIndex, backslashIndex);
        // A separator at index 0, as in "/file", also returns an empty string, unlike
        // extractDirectoryFromPath.
        if (separatorIndex <= 0 || path.length() <= 0) {
            return "";
        }
        return path.substring(separatorIndex + 1, path.length());
    }

    /**
     * Move directory to a different location
     *
     * @param srcPath The source directory file
     * @param dstPath The destination directory file
     * @return True if the job was successful
     */
    public static boolean moveDirectory(File srcPath, File dstPath) {
        boolean success = false;
        // The source is deleted only after a fully successful copy. A failed delete still leaves
        // the copy in place.
        success = copyDirectory(srcPath, dstPath);
        if (success) {
            success = FileUtils.deleteDirectory(srcPath);
        }
        return success;
    }

    /**
     * Copy directory with all subdirectories to another drive directory.
     *
     * @param srcPath String path
     * @param dstPath String path
     * @return True if the job was successful
     */
    public static boolean copyDirectory(String srcPath, String dstPath) {
        return copyDirectory(new File(srcPath), new File(dstPath));
    }

    /**
     * Copy directory with all subdirectories to another drive directory.
     *
     * @param srcPath The source directory file
     * @param dstPath The destination directory file
     * @return True if the job was successful
     */
    public static boolean copyDirectory(File srcPath, File dstPath) {
        boolean r = false;
        try {
            r = FileUtils.copyDirectoryRecursive(srcPath, dstPath);
        } catch (IOException e) {
            r = false;
        }
        return r;
    }

    /**
     * Run JAR file (its OS independent) from command line with using local
     * temporary JRE if exists
     *
     * @param dir Path to directory for JRE
     * @param jar JAR file name
     * @param parameters Parameters to pass to JAR file
     * @return True if the job was successful
     */
    public static boolean runJARFileWithLocalTempJRE(String dir, String jar, String parameters) {
        Runtime rt = Runtime.getRuntime();
        try {
            String architecture = System.getProperty("sun.arch.data.model");
            // The copy result is ignored. If it fails, the executable check below falls back to
            // the system java.
            copyDirectory(dir + "/jre", dir + "/temp/jre");
            switch (OperatingSystem.getType()) {
                case WINDOWS:
                    String javaPath = dir + "\\temp\\jre\\win-" + architecture + "\\bin\\javaw.exe";
                    if (new File(javaPath).exists()) {
                        rt.exec(buildCommand(parameters, javaPath, "-jar", jar), null, new File(dir));
                        return true;
                    }
                    return runJARFile(dir, jar, parameters);
                case LINUX:
                    javaPath = dir + "/temp/jre/linux-" + architecture + "/bin/java";
                    if (new File(javaPath).exists()) {
                        new File(javaPath).setExecutable(true);
                        rt.exec(buildCommand(parameters, javaPath, "-jar", jar), null, new File(dir));
                        return true;
                    }
                    return runJARFile(dir, jar, parameters);
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read file and return lines in list
     *
     * @param path File path and file name
     * @return List of lines
     * @throws IOException If there was a problem with IO
     */
    public static List<String> readLines(String path) throws IOException {
        return readLines(new File(path));
    }

    /**
     * Read file and return lines in list
     *
     * @param file File path and file name
     * @return List of lines
     * @throws IOException If there was a problem with IO
     */
    public static List<String> readLines(File file) throws IOException {
        // The charset comes from detection. If detection returns null, UTF-8 is used.
        String encoding = FileUtils.getFileEncoding(file.getPath());
        return Files.readAllLines(file.toPath(), encoding == null ? StandardCharsets.UTF_8 : Charset.forName(encoding));
    }

    /**
     * Extract filename without file extension
     *
     * @param fileName Path and file name
     * @return File name without extension
     */
    public static String extractFileNameWithoutExtension(String fileName) {
        int whereDot = fileName.lastIndexOf('.');
        // A name without a dot is returned unchanged. A leading dot or a trailing dot yields an
        // empty string.
        if (whereDot == -1) {
            return fileName;
        }
        if (0 < whereDot && whereDot <= fileName.length() - 2) {
            return fileName.substring(0, whereDot);
        }
        return "";
    }

    /**
     * Return the contents of the file as string.
     *
     * @param filePath The path to the file.
     * @return The data from file.
     * @throws IOException
     */
    public static String readFileAsString(String filePath) throws IOException {
        return readFileAsString(new File(filePath));
    }

    /**
     * Return the contents of the file as string.
     *
     * @param file The path to the file.
     * @return The data from file.
     * @throws IOException
     */
    public static String readFileAsString(File file) throws IOException {
        StringBuilder fileData = new StringBuilder(1000);
        // Uses the platform default charset, not a detected one.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            char[] buf = new char[8192];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
                buf = new char[8192];
            }
        }
        return fileData.toString();
    }

    /**
     * Save a string to a file using a different file encoding.
     *
     * @param string The string to save.
     * @param file The file to save the string to.
     * @param encoding The encoding to save the file using.
     * @throws UnsupportedEncodingException The given encoding is not supported.
     * @throws FileNotFoundException The given output file could not be opened
     * for writing.
     * @throws IOException Problem writing to the file.
     */
    public static void saveStringToFile(String string, File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException, IOException {
        // Any existing file content is replaced.
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding))) {
            out.write(string);
        }
    }

    /**
     * Appends in the given encoding and creates the file if needed.
     */
    public static void appendStringToFile(String string, File file, String encoding) throws UnsupportedEncodingException, FileNotFoundException, IOException {
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), encoding))) {
            out.write(string);
        }
    }

    /**
     * Feeds bytes to the detector until it is confident or the input ends. The result may be null
     * if no charset is recognised.
     */
    public static String getFileEncoding(String path) throws FileNotFoundException, IOException {
        UniversalDetector detector = new UniversalDetector(null);
        try (FileInputStream input = new FileInputStream(path)) {
            byte[] buf = new byte[4096];
            int nread;
            while ((nread = input.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            detector.dataEnd();
        }
        return detector.getDetectedCharset();
    }

    public static String getFileEncoding(File path) throws FileNotFoundException, IOException {
        UniversalDetector detector = new UniversalDetector(null);
        try (FileInputStream input = new FileInputStream(path)) {
            byte[] buf = new byte[4096];
            int nread;
            while ((nread = input.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            detector.dataEnd();
        }
        return detector.getDetectedCharset();
    }

    /**
     * Samples at most the first 100 lines.
     */
    public static char getFileFieldSeparator(String path, List<Character> separators,
            char defaultSeparator) throws FileNotFoundException, IOException {
        try (FileInputStream input = new FileInputStream(path)) {
            return CsvUtils.detectSeparator(input, 100, separators, defaultSeparator);
        }
    }

    public static boolean hasCsvHeader(String path, char separator) throws FileNotFoundException, IOException {
        try (FileInputStream input = new FileInputStream(path);
                InputStreamReader reader = new InputStreamReader(input);) {
            return CsvUtils.hasHeader(reader, separator);
        }
    }

    public static String extractDirectoryFromPath(String path) {
        int slashIndex = path.lastIndexOf('/');
        int backslashIndex = path.lastIndexOf('\\');
        int separatorIndex = Math.max(slashIndex, backslashIndex);
        // Unlike extractFileNameFromPath, a separator at index 0 returns an empty directory.
        if (separatorIndex < 0 || path.length() <= 0) {
            return "";
        }
        return path.substring(0, separatorIndex);
    }

    /**
     * Grants rwx to owner, group and others (0777). This is applied only on POSIX file systems.
     */
    public static boolean createDirectoryWithFullPermission(File f) {
        Set<PosixFilePermission> perms = new HashSet<>();

        /*
			Add permissions
         */
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_WRITE);
        perms.add(PosixFilePermission.OWNER_EXECUTE);
        perms.add(PosixFilePermission.GROUP_READ);
        perms.add(PosixFilePermission.GROUP_WRITE);
        perms.add(PosixFilePermission.GROUP_EXECUTE);
        perms.add(PosixFilePermission.OTHERS_READ);
        perms.add(PosixFilePermission.OTHERS_WRITE);
        perms.add(PosixFilePermission.OTHERS_EXECUTE);
        return createDirectory(f, perms);
    }

    public static boolean createDirectory(File f, Set<PosixFilePermission> perms) {
        if (!f.exists()) {
            // mkdirs also creates missing parents. Permissions are set only on the target
            // directory.
            if (!f.mkdirs()) {
                return false;
            }
        }
        if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
            try {
                Set<PosixFilePermission> s = Files.getPosixFilePermissions(f.toPath());
                // Permissions are rewritten only when some requested bit is missing, and then set
                // to exactly the given set.
                if (!s.containsAll(perms)) {
                    Files.setPosixFilePermissions(f.toPath(), perms);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean isPathValid(String path) {
        try {
            // Checks only the syntax of the path for the default file system. It does not check
            // whether the path exists.
            Paths.get(path);
        } catch (InvalidPathException ex) {
            return false;
        }
        return true;
    }

}
