/*
 * Checks a remote product list and reports whether it holds any entries. `checkDownloadList` shows
 * indeterminate progress in the status bar and reads the list line by line from `productListUrl`.
 * It runs that read inside a working dialog when notification is on, or directly on the caller's
 * thread when it is off. Afterwards it closes the progress and turns the two result flags into a
 * return value, a status-bar warning and, with notification on, a message box. The page and URL
 * settings are static, so all instances share them. `productListUrl` starts empty, so it must be
 * set before a check, or the URL constructor fails and the error path runs.
 */
package net.norvoto.ws2.updater;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class ProductManager {

    private URL url;
    private URLConnection connection;
    /**
     * When true, the check shows dialogs for progress, errors and the no-products case; when
     * false, it only uses the status bar.
     */
    private boolean notification = false;
    private boolean hasUpdates = false;
    private boolean downloadError = false;
    /**
     * Taken from the application's home page once, when the class loads.
     */
    private static String defaultProductPage = Info.getInstance().getHomePage();
    private static String productListUrl = "";

    public void setNotification(boolean n) {
        notification = n;
    }

    private void clearConnection() {
        url = null;
        connection = null;
    }

    private boolean checkDownloadList() {
        // Resets both flags on every call, so a result from an earlier check never carries over.
        hasUpdates = false;
        downloadError = false;
        final ProgressInterface p = StatusBar.getInstance().progress();
        p.setIndeterminate(true);
        p.setMessage(UpdaterBundle.getString("UPDATER_SEARCHING_PRODUCTS_IN_PROGRESS"));
        Runnable r = new Runnable() {

            public void run() {
                FileInputStream fis = null;
                try {
                    url = new URL(productListUrl);
                    connection = url.openConnection();
                    InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF8");
                    BufferedReader br = new BufferedReader(in);
                    String line;
                    while ((line = br.readLine()) != null) {
                        // A line counts as an entry when it splits into at least six fields.
                        // "a,b,c,d,e,f" qualifies, but "a,b,c,d,e," does not, because `split`
                        // drops the trailing empty field and leaves five.
                        String[] parts = line.split(",");
                        if (parts.length >= 6) {
                            hasUpdates = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one partway through reading, sets the error flag,
                    // even if entries were already found.
                    downloadError = true;
                    clearConnection();
                    Log.warning("Download product list.", e);
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (Exception x) {
                    }
                }
            }
        };
        if (notification) {
            WorkingDialog dialog = new WorkingDialog(UpdaterBundle.getString("UPDATER_CONNECTING_SERVER_IN_PROGRESS"));
            dialog.showDialog(r);
        } else {
            r.run();
        }
        // The progress indicator is closed before any message is shown.
        p.close();
        // An error outranks found entries, so the method returns true only for a clean read with
        // at least one qualifying line.
        if (hasUpdates && !downloadError) {
            return true;
        } else if (downloadError) {
            StatusBar.getInstance().setWarningMessage(UpdaterBundle.getString("UPDATER_DOWNLOAD_PRODUCT_LIST_ERROR"));
            if (notification) {
                Io.showWarningMessage(UpdaterBundle.getString("UPDATER_PRODUCTS_TITLE"), UpdaterBundle.getString("UPDATER_DOWNLOAD_PRODUCT_LIST_ERROR_DETAILED"));
            }
        } else {
            // A clean read with no qualifying lines is silent unless notification is on.
            if (notification) {
                Io.showInfoMessage(UpdaterBundle.getString("UPDATER_PRODUCTS_TITLE"), UpdaterBundle.getString("UPDATER_PRODUCTS_NO_NEW_PRODUCTS"));
            }
        }
        return false;
    }

    public static String getDefaultProductPage() {
        return defaultProductPage;
    }

    public static void setDefaultProductPage(String defaultProductPage) {
        ProductManager.defaultProductPage = defaultProductPage;
    }

    public static String getProductListUrl() {
        return productListUrl;
    }

    public static void setProductListUrl(String productListUrl) {
        ProductManager.productListUrl = productListUrl;
    }
}
