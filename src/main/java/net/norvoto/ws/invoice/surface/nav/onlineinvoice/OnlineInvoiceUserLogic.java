/*
 * Static helpers that link the user interface to the online invoice logic: a settings dialog,
 * checks on the technical user fields, a viewer for technical messages, a connection test and a
 * factory for OnlineInvoiceLogic. checkSettings runs a SettingChecker either directly or under a
 * WorkingDialog and returns its error text. A null result means the test passed or was skipped.
 * Both the checker and createLogic load the company record on every call to read its VAT number,
 * so they always use the record as it is stored at that moment.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.ConnectionErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.OnlineInvoiceException;
import net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceSettingsLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceUtils;
import net.norvoto.ws.nav.onlineinvoice.structure.DefaultSoftware;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.QueryTaxpayerResponse;
import net.norvoto.ws.nav.onlineinvoice.structure.official.TaxpayerDataType;
import net.norvoto.ws.swings.TextBox;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

/**
 * Invoice logic.
 *
 */
public class OnlineInvoiceUserLogic
{
    /**
     * Hidden constructor.
     */
    private OnlineInvoiceUserLogic()
    { }

    /**
     * Shows settings dialog.
     *
     * @return TRUE if saved.
     */
    public static boolean changeSettings()
    {
        // initialize() runs before the dialog is wrapped and shown.
        OnlineInvoiceSettingsDialog settingsDialog = new OnlineInvoiceSettingsDialog();
        settingsDialog.initialize();

        SuperDialog superDialog = new SuperDialog(settingsDialog);
        // showDialog() is true when the user confirms; deinitialize() runs only on that path,
        // before true is returned.
        if (superDialog.showDialog())
        {
            settingsDialog.deinitialize();
            return true;
        }

        // A cancelled dialog gives false, so callers such as the settings button skip processing
        // the invoices again.
        return false;
    }

    /**
     * Checks settings filled (technical user fields).
     *
     * @return Filled.
     */
    public static boolean checkSettingsFilled()
    {
        try
        {
            OnlineInvoiceSettings settings = OnlineInvoiceSettingsLogic.get();
            // All four technical user fields must be present. For example, a login and password
            // with an empty signing key give false.
            return !StringUtils.isNullOrEmpty(settings.login)
                    && settings.password != null
                    && settings.password.length > 0
                    && !StringUtils.isNullOrEmpty(settings.signingKey)
                    && !StringUtils.isNullOrEmpty(settings.exchangeKey);
        }
        catch (ClientErrorException ex)
        {
            // If the settings cannot be read, they count as not filled.
            Log.error("Check settings filled.", ex);
            return false;
        }
    }

    /**
     * Checks settings empty (technical user fields).
     *
     * @return Empty.
     */
    public static boolean checkSettingsEmpty()
    {
        try
        {
            OnlineInvoiceSettings settings = OnlineInvoiceSettingsLogic.get();
            // This is not the negation of checkSettingsFilled: with only the login filled, both
            // methods return false.
            return StringUtils.isNullOrEmpty(settings.login)
                    && (settings.password == null || settings.password.length == 0)
                    && StringUtils.isNullOrEmpty(settings.signingKey)
                    && StringUtils.isNullOrEmpty(settings.exchangeKey);
        }
        catch (ClientErrorException ex)
        {
            // A read failure also counts as not empty, so both checks report false in that case.
            Log.error("Check settings empty.", ex);
            return false;
        }
    }

    /**
     * Shows technical error message.
     *
     * @param technicalMessage Technical message.
     */
    public static void showTechnicalErrorMessage(String technicalMessage)
    {
        TextBox textBox = new TextBox();
        // The txt extension and default file name are used when the user saves the message from
        // the text box.
        textBox.setExtension("txt");
        textBox.setDefaultFileName("Online számla technikai üzenet");
        textBox.setSimpleText(technicalMessage);

        SuperDialog superDialog = new SuperDialog(textBox);
        // The viewer has no dialog buttons and opens at full size.
        superDialog.setButtonsVisible(false);
        superDialog.setTitle("Online számla technikai üzenet");
        superDialog.setLogo(OnlineInvoiceLogic.getIcon(32));
        superDialog.setFullSize(true);

        superDialog.showDialog();
    }

    /**
     * Check settings.
     *
     * @param settings Settings.
     * @param background In background?
     *
     * @return Error message if exists.
     */
    public static String checkSettings(OnlineInvoiceSettings settings, boolean background)
    {
        // A new checker is made for each call, so its error starts at null every time.
        SettingChecker checker = new SettingChecker(settings);
        // In background mode the check runs on the calling thread with no dialog; otherwise the
        // same checker runs under a WorkingDialog.
        if (background)
            checker.run();
        else
        {
            WorkingDialog checkerDialog = new WorkingDialog("NAV Online Számla kapcsolat ellenőrzése...");
            checkerDialog.showDialog(checker);
        }

        // Null when the test succeeded, or when it was skipped because the VAT number was missing
        // or too short.
        return checker.error;
    }

    /**
     * Settings checker.
     */
    private static class SettingChecker implements Runnable
    {
        /** Settings. */
        private final OnlineInvoiceSettings settings;

        /** Error. */
        private String error = null;

        /**
         * Creates the checker.
         *
         * @param settings Settings to check.
         */
        public SettingChecker(OnlineInvoiceSettings settings)
        {
            this.settings = settings;
        }

        @Override
        public void run()
        {
            Company company = new Company();
            company.load();
            String vatNumber = company.getVatNumber();
            // A VAT number shorter than eight characters ends the check with error still null, so
            // checkSettings reports no error.
            if (vatNumber == null || vatNumber.length() < 8)
                return;
            // Only the first eight characters are sent; for example "12345678-2-41" becomes
            // "12345678".
            vatNumber = vatNumber.substring(0, 8);

            try
            {
                // Create logic.
                OnlineInvoiceLogic logic = OnlineInvoiceUserLogic.createLogic(settings);

                // Query a taxpayer information.
                QueryTaxpayerResponse queryResponse = logic.queryTaxpayer(vatNumber);
                // A response without taxpayer data is reported as an error instead of passing as
                // success.
                TaxpayerDataType taxpayerData = queryResponse.getTaxpayerData();
                if (taxpayerData == null)
                    error = "A NAV Online Számla rendszere nem adott vissza adózói adatokat.";
                else
                    taxpayerData.getTaxpayerName();
            }
            // Connection error.
            catch (ConnectionErrorException ex)
            {
                // Connection failures get a fixed user message; the exception's own texts go to
                // standard output only in debug mode.
                error = "Nem lehetett kapcsolódni a NAV Online Számla rendszeréhez.";

                if (Info.getInstance().isDebug())
                {
                    System.out.println(ex.userDescription);
                    System.out.println(ex.technicalMessage);
                }
            }
            // Internal error.
            catch (ClientErrorException ex)
            {
                // Client-side failures are reported with a fixed message of their own and the same
                // debug-only output.
                error = "Programhiba miatt nem lehetett kapcsolódni a NAV Online Számla rendszeréhez.";

                if (Info.getInstance().isDebug())
                {
                    System.out.println(ex.userDescription);
                    System.out.println(ex.technicalMessage);
                }
            }
            // Other exception.
            catch (OnlineInvoiceException ex)
            {
                // Any other online invoice exception passes its own user description through as
                // the error.
                error = ex.userDescription;
            }
        }
    }

    /**
     * Creates invoice logic.
     *
     * @return Invoice logic.
     *
     * @throws net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException Client error.
     * @throws net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException Settings error:
     */
    public static OnlineInvoiceLogic createLogic() throws ClientErrorException, SettingsErrorException
    {
        // Reads the stored settings and delegates, so the logic is built for the saved technical
        // user.
        return createLogic(OnlineInvoiceSettingsLogic.get());
    }

    /**
     * Creates invoice logic.
     *
     * @param settings Settings.
     * @return Invoice logic.
     *
     * @throws net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException Client error.
     * @throws net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException Settings error:
     */
    public static OnlineInvoiceLogic createLogic(OnlineInvoiceSettings settings) throws ClientErrorException, SettingsErrorException
    {
        // Get tax number.
        Company company = new Company();
        // The company is reloaded on every call, so the technical user is built from the VAT
        // number as it is stored now.
        company.load();

        // Invoice logic creation.
        TechnicalUser user = OnlineInvoiceUtils.createTechnicalUser(settings, company.getVatNumber());
        // Each call builds a new OnlineInvoiceLogic with a new DefaultSoftware; nothing is cached
        // between calls.
        DefaultSoftware software = new DefaultSoftware();
        OnlineInvoiceLogic invoiceLogic = new OnlineInvoiceLogic(user, software);

        return invoiceLogic;
    }
}
