/*
 * Defines a closed set of file categories as public static constants, each made by the private
 * constructor from a numeric code, a localized name read through WsBundle and a Tango icon path.
 * The constructor hands IconType a 22 pixel icon and keeps the path so getIcon(int) can load the
 * same image at other sizes. TYPES collects the constants for callers that need to iterate over
 * them. typeForExtension turns a file extension into one of these constants with a string switch
 * and falls back to GENERAL. All constants are built during class initialization, so the bundle
 * and icon lookups run when the class is first used.
 */
package net.norvoto.ws.file;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.type.IconType;

/**
 * Fixed set of file categories, each with a numeric code, a localized name and a Tango icon path.
 */
public class FileType extends IconType {

    /**
     * GENERAL is the fallback of typeForExtension and uses the same icon path as TEXT_TEMPLATE, so
     * both categories look alike in a list.
     */
    public static final FileType GENERAL = new FileType(0, WsBundle.getString("FILE_GENERAL"), "mimetypes/text-x-generic-template");
    public static final FileType APPLICATION_CERTIFICATE = new FileType(1, WsBundle.getString("FILE_APPLICATION_CERTIFICATE"), "mimetypes/application-certificate");
    public static final FileType EXECUTABLE = new FileType(2, WsBundle.getString("FILE_EXECUTABLE"), "mimetypes/application-x-executable");
    public static final FileType AUDIO = new FileType(3, WsBundle.getString("FILE_AUDIO"), "mimetypes/audio-x-generic");
    public static final FileType IMAGE = new FileType(4, WsBundle.getString("FILE_IMAGE"), "mimetypes/image-x-generic");
    public static final FileType FONT = new FileType(5, WsBundle.getString("FILE_FONT"), "mimetypes/font-x-generic");
    public static final FileType PACKAGE = new FileType(6, WsBundle.getString("FILE_PACKAGE"), "mimetypes/package-x-generic");
    public static final FileType WEB = new FileType(7, WsBundle.getString("FILE_WEB"), "mimetypes/text-html");
    public static final FileType TEXT = new FileType(8, WsBundle.getString("FILE_TEXT"), "mimetypes/text-x-generic");
    public static final FileType TEXT_TEMPLATE = new FileType(9, WsBundle.getString("FILE_TEXT_TEMPLATE"), "mimetypes/text-x-generic-template");
    public static final FileType SCRIPT = new FileType(10, WsBundle.getString("FILE_SCRIPT"), "mimetypes/text-x-script");
    public static final FileType VIDEO = new FileType(11, WsBundle.getString("FILE_VIDEO"), "mimetypes/video-x-generic");
    public static final FileType ADDRESS_BOOK = new FileType(12, WsBundle.getString("FILE_ADDRESS_BOOK"), "mimetypes/x-office-address-book");
    public static final FileType CALENDAR = new FileType(13, WsBundle.getString("FILE_CALENDAR"), "mimetypes/x-office-calendar");
    public static final FileType DOCUMENT = new FileType(14, WsBundle.getString("FILE_DOCUMENT"), "mimetypes/x-office-document");
    public static final FileType DOCUMENT_TEMPLATE = new FileType(15, WsBundle.getString("FILE_DOCUMENT_TEMPLATE"), "mimetypes/x-office-document-template");
    public static final FileType DRAWING = new FileType(16, WsBundle.getString("FILE_DRAWING"), "mimetypes/x-office-drawing");
    public static final FileType DRAWING_TEMPLATE = new FileType(17, WsBundle.getString("FILE_DRAWING_TEMPLATE"), "mimetypes/x-office-drawing-template");
    public static final FileType PRESENTATION = new FileType(18, WsBundle.getString("FILE_PRESENTATION"), "mimetypes/x-office-presentation");
    public static final FileType PRESENTATION_TEMPLATE = new FileType(19, WsBundle.getString("FILE_PRESENTATION_TEMPLATE"), "mimetypes/x-office-presentation-template");
    public static final FileType SPREADSHEET = new FileType(20, WsBundle.getString("FILE_SPREADSHEET"), "mimetypes/x-office-spreadsheet");
    /**
     * Every constant must be declared above TYPES: static fields initialize in text order, so a
     * constant declared below the list would still be null when Arrays.asList captures it.
     */
    public static final FileType SPREADSHEET_TEMPLATE = new FileType(21, WsBundle.getString("FILE_SPREADSHEET_TEMPLATE"), "mimetypes/x-office-spreadsheet-template");
    /**
     * Lists every constant in code order 0 to 21; add new types here as well.
     */
    public static final List<FileType> TYPES = Arrays.asList(
            FileType.GENERAL,
            FileType.APPLICATION_CERTIFICATE,
            FileType.EXECUTABLE,
            FileType.AUDIO,
            FileType.IMAGE,
            FileType.FONT,
            FileType.PACKAGE,
            FileType.WEB,
            FileType.TEXT,
            FileType.TEXT_TEMPLATE,
            FileType.SCRIPT,
            FileType.VIDEO,
            FileType.ADDRESS_BOOK,
            FileType.CALENDAR,
            FileType.DOCUMENT,
            FileType.DOCUMENT_TEMPLATE,
            FileType.DRAWING,
            FileType.DRAWING_TEMPLATE,
            FileType.PRESENTATION,
            FileType.PRESENTATION_TEMPLATE,
            FileType.SPREADSHEET,
            FileType.SPREADSHEET_TEMPLATE
    );
    /**
     * Kept because the superclass only receives an already loaded Icon; without the path there
     * would be nothing to reload at a different size.
     */
    private final String iconName;

    /**
     * The constructor is private, so the constants above are the only instances and callers obtain
     * them by reference or through TYPES and typeForExtension.
     */
    private FileType(Integer code, String nev, String iconName) {
        // Each constant loads its icon eagerly here, once per constant during class
        // initialization.
        super(code, nev, TangoIcon.get(iconName, 22));
        this.iconName = iconName;
    }

    /**
     * Maps an extension without the dot, trimmed and lowercased, to a category; null and unknown
     * extensions give GENERAL.
     */
    public static FileType typeForExtension(String extension) {
        // The null test has to come first, because trim on a null extension would throw
        // NullPointerException instead of giving the fallback.
        if (null == extension) {
            return FileType.GENERAL;
        } else {
            // The input is normalized before matching, so " JPG " becomes "jpg" and returns IMAGE,
            // while ".jpg" keeps its dot, matches no label and returns GENERAL.
            switch (extension.trim().toLowerCase()) {
                // Java rejects duplicate case labels in one switch, so an extension belongs to
                // exactly one category; moving one elsewhere means deleting its label here first.
                case "der":
                case "pkcs12":
                case "pem":
                    return FileType.APPLICATION_CERTIFICATE;
                case "app":
                case "bat":
                case "cgi":
                case "com":
                case "exe":
                case "gadget":
                case "jar":
                case "pif":
                case "vb":
                case "wsf":
                    return FileType.EXECUTABLE;
                case "aif":
                case "iff":
                case "m3u":
                case "m4a":
                case "mid":
                case "mp3":
                case "mpa":
                case "ra":
                case "wav":
                case "wma":
                    return FileType.AUDIO;
                case "bmp":
                case "dds":
                case "gif":
                case "jpg":
                case "png":
                case "psd":
                case "pspimage":
                case "tga":
                case "thm":
                case "tif":
                case "yuv":
                    return FileType.IMAGE;
                case "fnt":
                case "fon":
                case "otf":
                case "ttf":
                    return FileType.FONT;
                case "7z":
                case "deb":
                case "gz":
                case "pkg":
                case "rar":
                case "rpm":
                case "sit":
                case "sitx":
                // Matches only if the caller passes the compound "tar.gz"; a plain "gz" falls in
                // the same category anyway.
                case "tar.gz":
                case "zip":
                case "zipx":
                    return FileType.PACKAGE;
                case "asp":
                case "aspx":
                // These two certificate-related extensions resolve to WEB because that is the
                // group they are listed under, not APPLICATION_CERTIFICATE.
                case "cer":
                case "cfm":
                case "csr":
                case "css":
                case "htm":
                case "html":
                case "mht":
                case "js":
                case "jsp":
                case "php":
                case "rss":
                case "xhtml":
                    return FileType.WEB;
                case "log":
                case "msg":
                case "txt":
                    return FileType.TEXT;
                // "template" and "script" are matched as literal extensions, so only a name ending
                // in ".template" or ".script" reaches these two categories.
                case "template":
                    return FileType.TEXT_TEMPLATE;
                case "script":
                    return FileType.SCRIPT;
                case "3g2":
                case "3gp":
                case "asf":
                case "asx":
                case "avi":
                case "flv":
                case "mov":
                case "mp4":
                case "mpg":
                case "rm":
                case "srt":
                case "swf":
                case "vob":
                case "wmv":
                    return FileType.VIDEO;
                case "wab":
                    return FileType.ADDRESS_BOOK;
                case "ics":
                    return FileType.CALENDAR;
                // Matching is by extension only; a "docx" file and an "odt" file both give
                // DOCUMENT whatever their contents.
                case "doc":
                case "docx":
                case "odt":
                case "pages":
                case "rtf":
                case "tex":
                case "wpd":
                case "wps":
                    return FileType.DOCUMENT;
                case "awt":
                case "cws":
                case "dotm":
                case "dotx":
                case "fdt":
                case "fdxt":
                case "ott":
                case "stw":
                case "wpt":
                case "xbplate":
                    return FileType.DOCUMENT_TEMPLATE;
                case "ai":
                case "eps":
                case "ps":
                case "svg":
                case "std":
                    return FileType.DRAWING;
                case "drt":
                case "sxd":
                    return FileType.DRAWING_TEMPLATE;
                // Only the extension decides: "pptx" gives PRESENTATION and "potx" gives
                // PRESENTATION_TEMPLATE, even though both belong to the same office format family.
                case "pps":
                case "ppt":
                case "pptx":
                    return FileType.PRESENTATION;
                case "potx":
                case "otp":
                case "sti":
                    return FileType.PRESENTATION_TEMPLATE;
                case "xlr":
                case "xls":
                case "xlsx":
                    return FileType.SPREADSHEET;
                case "xltx":
                case "stc":
                    return FileType.SPREADSHEET_TEMPLATE;
                // Any normalized extension without a label, such as "pdf" or a whitespace-only
                // input trimmed to nothing, ends here.
                default:
                    return FileType.GENERAL;
            }
        }
    }

    /**
     * Loads the icon at the requested size from the stored name, unlike the fixed 22 pixel icon
     * given to the superclass.
     */
    public Icon getIcon(int size) {
        // The lookup runs on every call instead of reusing the superclass icon, so getIcon(48)
        // loads the stored path at 48 pixels and getIcon(22) loads it again at the size the
        // superclass already holds.
        return TangoIcon.get(iconName, size);
    }
}
