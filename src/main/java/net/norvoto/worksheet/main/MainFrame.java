/*
 * Sets up and starts the desktop application in two stages. The static initializer runs once, when
 * MainFrame is first initialized, and so before main's body executes. It configures the splash
 * screen, languages, reporting, update and activation endpoints, and fills shared static
 * registries with modules, printout settings, e-mail template objects and statistics components.
 * main then queues construction of the frame on the AWT event thread. There the constructor
 * publishes the frame as the main window, calls App.start, and adds the modules that depend on
 * activation state, then runs startup checks and starts problem reporting last.
 */
package net.norvoto.worksheet.main;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.norvoto.onlineactivation.OnlineActivationModule;
import net.norvoto.onlineactivation.OnlineActivator;
import net.norvoto.problemreport.problemreport.ProblemReportServerModule;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.integration.CustomerCashButton;
import net.norvoto.worksheet.integration.CustomerInvoiceButton;
import net.norvoto.worksheet.integration.CustomerInvoicesFootPanel;
import net.norvoto.worksheet.integration.GeneralThingFootPanel;
import net.norvoto.worksheet.integration.InvoiceCashCertificateManager;
import net.norvoto.worksheet.integration.OptSendingOperation;
import net.norvoto.worksheet.integration.ProblemCustomerFootPanel;
import net.norvoto.worksheet.integration.ThingCashButton;
import net.norvoto.worksheet.integration.ThingInvoiceButton;
import net.norvoto.worksheet.integration.ThingItemsFootPanel;
import net.norvoto.worksheet.integration.ThingProblemsFootPanel;
import net.norvoto.worksheet.integration.TireHotelInvoiceButton;
import net.norvoto.worksheet.settings.WorksheetInvoiceSettings;
import net.norvoto.worksheet.statistics.CancelledWorksheets;
import net.norvoto.worksheet.statistics.FullIncome;
import net.norvoto.worksheet.statistics.FullOutcome;
import net.norvoto.worksheet.statistics.FullProfit;
import net.norvoto.worksheet.statistics.NewWorksheets;
import net.norvoto.worksheet.statistics.ProblemsCount;
import net.norvoto.worksheet.statistics.ProblemsFrequency;
import net.norvoto.worksheet.statistics.ProductIncome;
import net.norvoto.worksheet.statistics.ProductProfit;
import net.norvoto.worksheet.statistics.ServiceIncome;
import net.norvoto.worksheet.statistics.ServiceProfit;
import net.norvoto.worksheet.statistics.StatisticsDataStructure;
import net.norvoto.worksheet.statistics.WorkingTime;
import net.norvoto.worksheet.statistics.WorksheetStates;
import net.norvoto.worksheet.statistics.WorksheetsClosingTime;
import net.norvoto.worksheet.statistics.WorksheetsCompletionTime;
import net.norvoto.worksheet.statistics.WorksheetsDeadlineTime;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.worksheet.worksheet.WorksheetFootPanel;
import net.norvoto.worksheet.worksheet.WorksheetModule;
import net.norvoto.worksheet.worksheet.WorksheetsFootPanel;
import net.norvoto.worksheet.worksheet.printout.PDFAckOfReceiptHandoverSettings;
import net.norvoto.worksheet.worksheet.printout.PDFAckOfReceiptTakeoverSettings;
import net.norvoto.worksheet.worksheet.printout.PDFAgencyContractSettings;
import net.norvoto.worksheet.worksheet.printout.PDFBidSettings;
import net.norvoto.worksheet.worksheet.printout.PDFBlankWorksheetSettings;
import net.norvoto.worksheet.worksheet.printout.PDFBuyingTicketSettings;
import net.norvoto.worksheet.worksheet.printout.PDFCertificateOfCompletionSettings;
import net.norvoto.worksheet.worksheet.printout.PDFExchangeCertificateSettings;
import net.norvoto.worksheet.worksheet.printout.PDFGuaranteeSettings;
import net.norvoto.worksheet.worksheet.printout.PDFInformationSettings;
import net.norvoto.worksheet.worksheet.printout.PDFInternalWorksheetSettings;
import net.norvoto.worksheet.worksheet.printout.PDFLadingSettings;
import net.norvoto.worksheet.worksheet.printout.PDFNoticeSettings;
import net.norvoto.worksheet.worksheet.printout.PDFOrderConfirmationSettings;
import net.norvoto.worksheet.worksheet.printout.PDFPrepaymentRequestSettings;
import net.norvoto.worksheet.worksheet.printout.PDFProFormaInvoiceSettings;
import net.norvoto.worksheet.worksheet.printout.PDFTemplateWorksheetSettings;
import net.norvoto.worksheet.worksheet.printout.PDFWarrantySettings;
import net.norvoto.worksheet.worksheet.printout.PDFWorkOrderSettings;
import net.norvoto.worksheet.worksheet.printout.PDFWorksheetSettings;
import net.norvoto.worksheet.worksheet.printout.WorksheetObjectionPDFSettings;
import net.norvoto.ws.advertisment.AdvertismentModule;
import net.norvoto.ws.aichat.logic.tasks.ExplainTask;
import net.norvoto.ws.aichat.logic.tasks.FreeTask;
import net.norvoto.ws.aichat.logic.tasks.SolveTask;
import net.norvoto.ws.aichat.logic.tasks.SummaryTask;
import net.norvoto.ws.aichat.user.AiChatModule;
import net.norvoto.ws.aichat.user.ChatButtonCreator;
import net.norvoto.ws.attachement.AttachementModule;
import net.norvoto.ws.cal.surface.user.CalModule;
import net.norvoto.ws.company.BankDataChecker;
import net.norvoto.ws.company.CompanyModule;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerFootPanel;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.customer.surface.user.CustomerModuleComponent;
import net.norvoto.ws.customer.surface.user.print.PDFDataProtectionStatementSettings;
import net.norvoto.ws.customer.surface.user.statistics.CustomersFrequencyInCities;
import net.norvoto.ws.customer.surface.user.statistics.NewCustomers;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.datatable.DataTableModule;
import net.norvoto.ws.email.logic.DeveloperMessageSendingOperation;
import net.norvoto.ws.email.logic.DeveloperReportSendingOperation;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.email.surface.user.EmailModule;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.nav.NavModule;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.invoice.surface.user.InvoiceModuleComponent;
import net.norvoto.ws.invoice.surface.user.InvoicesFootPanel;
import net.norvoto.ws.invoice.surface.user.ItemInvoiceButton;
import net.norvoto.ws.invoice.surface.user.ItemInvoicesFootPanel;
import net.norvoto.ws.invoice.surface.user.statistics.InvoiceIncome;
import net.norvoto.ws.invoice.surface.user.statistics.InvoiceOutcome;
import net.norvoto.ws.invoice.surface.user.statistics.InvoiceProfit;
import net.norvoto.ws.invoice.surface.user.statistics.InvoiceTax;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemModule;
import net.norvoto.ws.item.surface.user.ItemModuleComponent;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.numberrange.surface.user.NumberRangeModule;
import net.norvoto.ws.print.PrintoutSettingsPanel;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.surface.user.ProblemModule;
import net.norvoto.ws.problem.surface.user.ProblemModuleComponent;
import net.norvoto.ws.statistics.StatisticsConfiguration;
import net.norvoto.ws.statistics.StatisticsModule;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.SplashFrame;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.TableModule;
import net.norvoto.ws.table.deadline.DeadlineModule;
import net.norvoto.ws.table.deadline.DeadlineModuleComponent;
import net.norvoto.ws.table.saver.TableSaverDialog;
import net.norvoto.ws.thing.statistics.NewThings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingCategoryAndNameSettingsDialog;
import net.norvoto.ws.thing.user.surface.ThingFootPanel;
import net.norvoto.ws.thing.user.surface.ThingModule;
import net.norvoto.ws.thing.user.surface.ThingModuleComponent;
import net.norvoto.ws.thing.user.surface.ThingsFootPanel;
import net.norvoto.ws.units.UnitsModule;
import net.norvoto.ws3.cashregister.logic.CashTitleFactory;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegration;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationLogic;
import net.norvoto.ws3.cashregister.surface.user.CashCertificatesFootPanel;
import net.norvoto.ws3.cashregister.surface.user.CashRegisterModule;
import net.norvoto.ws2.general.ActivationExpirationCheck;
import net.norvoto.ws2.general.TimeCheck;
import net.norvoto.ws3.store.Movement;
import net.norvoto.ws3.store.MovementFootPanel;
import net.norvoto.ws3.store.MovementsFootPanel;
import net.norvoto.ws3.store.StoreInvoicesFootPanel;
import net.norvoto.ws3.store.StoreModule;
import net.norvoto.ws3.store.StoreModuleComponent;
import net.norvoto.ws3.store.printout.PDFMovementTakeInSettings;
import net.norvoto.ws3.store.printout.PDFMovementTakeOutSettings;
import net.norvoto.ws3.store.printout.PDFOrderInSettings;
import net.norvoto.ws3.store.printout.PDFOrderOutSettings;
import net.norvoto.ws3.store.printout.PDFReturnTakeInSettings;
import net.norvoto.ws3.store.printout.PDFReturnTakeOutSettings;
import net.norvoto.ws2.system.App;
import net.norvoto.ws2.system.DatabaseConverter;
import net.norvoto.ws2.system.FrameAdapter;
import net.norvoto.ws2.system.MainPopupMenu;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireFootPanel;
import net.norvoto.ws3.tireregister.TireRegisterModule;
import net.norvoto.ws3.tireregister.TireRegisterModuleComponent;
import net.norvoto.ws3.tireregister.TiresFootPanel;
import net.norvoto.ws2.updater.Updater;
import net.norvoto.ws2.updater.UpdaterModule;

/**
 * Declares no fields, so all configuration it performs lives in singletons and static registries
 * such as Modules, App, Database and Configuration. Creating a second MainFrame would rerun the
 * constructor's steps, but the static block would not run again.
 */
public class MainFrame extends FrameAdapter
{

    /**
     * Runs on the thread that initializes the class, which is the launching thread when main is
     * the entry point, and only once per class loader. Any exception thrown here surfaces as
     * ExceptionInInitializerError, and MainFrame becomes unusable for the rest of the run.
     */
    static
    {
        // The data window sits at x 110, y 115 and measures 340 by 100. The icon window below has
        // the same x and size but starts 50 lower (165 minus 115), so the two areas do not
        // overlap.
        SplashFrame.setDataWindow(new Rectangle(110,115,340,100));
        SplashFrame.setIconWindow(new Rectangle(110,165,340,100));
        // Text colour and file extension finish the splash settings; all four are static setters
        // called before App.staticStart below.
        SplashFrame.setTextColor(Color.lightGray);
        SplashFrame.setFileExtension("png");

        // Thirteen languages are registered in all: four in this group and nine in the next.
        Language.addLanguage(Language.HU);
        Language.addLanguage(Language.GB);
        Language.addLanguage(Language.US);
        Language.addLanguage(Language.SR);

        Language.addLanguage(Language.ZA);
        Language.addLanguage(Language.CA);
        Language.addLanguage(Language.AU);
        Language.addLanguage(Language.AE);
        Language.addLanguage(Language.AT);
        Language.addLanguage(Language.DE);
        Language.addLanguage(Language.IE);
        Language.addLanguage(Language.IN);
        Language.addLanguage(Language.CN);

        // Two global switches: the shared WsConfig is put into non-simple mode, and statistics
        // range grid lines are turned on.
        WsConfig.simple = false;
        StatisticsConfiguration.showRangeGridLines = true;

        // Hands App the application info class and the classpath folder of the icons. Every
        // App.report() and App.welcome() call in this block comes after this call.
        App.staticStart(WorksheetInfo.class, "/net/norvoto/worksheet/icons");

        // Automatic start of reporting is switched off here. The constructor calls startReport
        // itself as its very last statement, after the startup checks have run.
        App.report().setAutoStartReport(false);
        // The converter and the updater are attached to the Database singleton before any module
        // is registered.
        Database.getInstance().getSaver().setDatabaseConverter(new DatabaseConverter());
        Database.getInstance().setUpdater(new Updater());
        // The thing category and name settings dialog is added to the welcome sequence, with true
        // as its flag.
        App.welcome().addDialog(ThingCategoryAndNameSettingsDialog.class, true);

        // Two host names are registered as exceptions for problem reporting.
        App.report().addExceptedHost("TIGER");
        App.report().addExceptedHost("CAT");

        // Sets the address that problem reports are sent to.
        App.report().setUrl("https://tools.vendor.example/");

        // Configuration is given the dialog class to use for activation; only the class is passed,
        // not an instance.
        Configuration.getInstance().setActivationDialogClass(ActivationDialog.class);

        // Updater policy: no update while the database is off, and no automatic update in client
        // mode. The third call sets the address of the update list.
        UpdaterModule.setUpdateIfDatabaseOff(false);
        UpdaterModule.setAutoUpdateInClientMode(false);
        UpdaterModule.setUpdateListUrl("https://app.vendor.example/resource/worksheet-3/update");

        // Sets the address of the online activation service, as a static setting shared by every
        // OnlineActivator use.
        OnlineActivator.setUrl("https://activation.vendor.example");

        // The main popup menu's message and error actions both go through the developer sending
        // operations.
        MainPopupMenu.setMessageSendingOperation(new DeveloperMessageSendingOperation());
        MainPopupMenu.setErrorSendingOperation(new DeveloperReportSendingOperation());

        // Database configuration gets the worksheet integration's sending operation as its static
        // hook.
        DatabaseConfiguration.setOptSendingOperation(new OptSendingOperation());

        // Notes editors get a chat button limited to the four task classes listed. The array order
        // is the order in which they are handed to ChatButtonCreator.
        NotesEditor.setButtonCreator(new ChatButtonCreator(new Class[]{FreeTask.class, SummaryTask.class, ExplainTask.class, SolveTask.class}));

        // Adds sending the saved file by e-mail as an extra action in the table saver dialog.
        TableSaverDialog.addAction(new EmailSendFileAction());

        // Modules are appended one by one to the Modules singleton. Infrastructure modules come
        // first in this block, ahead of the domain modules configured below.
        Modules.getInstance().add(new UnitsModule());
        Modules.getInstance().add(new CompanyModule());
        Modules.getInstance().add(new OnlineActivationModule());

        // The number range module is the only one in this group built with a constructor argument,
        // true.
        Modules.getInstance().add(new NumberRangeModule(true));
        Modules.getInstance().add(new DataTableModule());
        Modules.getInstance().add(new MainModule());
        Modules.getInstance().add(new AttachementModule());
        Modules.getInstance().add(new TableModule());

        WorksheetModule worksheetModule = new WorksheetModule();
        // Every domain module's mnemonic comes from a bundle string. KeyStroke.getKeyStroke parses
        // that text, so a value of W yields VK_W, and getKeyCode takes the code. An unparsable
        // value makes getKeyStroke return null, and getKeyCode then throws during class
        // initialization.
        worksheetModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_WORKSHEET_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(worksheetModule);

        // Anonymous subclass whose getComponent ignores the superclass component. Every call
        // builds a new ThingModuleComponent and attaches fresh footer panels and buttons to it.
        ThingModule thingModule = new ThingModule()
        {
            @Override
            public JComponent getComponent()
            {
                ThingModuleComponent c = new ThingModuleComponent();
                // Every footer in this module is added with false as its second argument.
                c.addFooterComponent(new TiresFootPanel(false), false);

                // The worksheet list is scoped by Thing.class. The customer, problem and item
                // modules use the same panel with their own class.
                c.addFooterComponent(new WorksheetsFootPanel(Thing.class), false);
                c.addFooterComponent(new ThingProblemsFootPanel(), false);
                // Three item footers: the first with a null item type, then one each for SERVICE
                // and PRODUCT.
                c.addFooterComponent(new ThingItemsFootPanel(null), false);
                c.addFooterComponent(new ThingItemsFootPanel(ItemType.SERVICE), false);
                c.addFooterComponent(new ThingItemsFootPanel(ItemType.PRODUCT), false);
                // Cash certificates are scoped by Thing.class with false as the first argument;
                // the customer module passes true there instead.
                c.addFooterComponent(new CashCertificatesFootPanel(false, Thing.class), false);


                // Embedded buttons are added after all footers; here they create an invoice or a
                // cash entry for the thing.
                c.addEmbeddedButton(new ThingInvoiceButton());
                c.addEmbeddedButton(new ThingCashButton());
                return c;
            }
        };
        thingModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_THING_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(thingModule);

        // Same shape as the thing module: getComponent builds a new CustomerModuleComponent on
        // each call rather than calling super.
        CustomerModule customerModule = new CustomerModule()
        {
            @Override
            public JComponent getComponent()
            {
                CustomerModuleComponent c = new CustomerModuleComponent();
                c.addFooterComponent(new ThingsFootPanel(), false);
                c.addFooterComponent(new WorksheetsFootPanel(Customer.class), false);
                // Store movements are scoped by Customer.class, while the store module's own
                // component carries no movement list.
                c.addFooterComponent(new MovementsFootPanel(Customer.class), false);
                c.addFooterComponent(new TiresFootPanel(false), false);
                c.addFooterComponent(new CustomerInvoicesFootPanel(), false);
                c.addFooterComponent(new CashCertificatesFootPanel(true, Customer.class), false);
                c.addEmbeddedButton(new CustomerInvoiceButton());
                c.addEmbeddedButton(new CustomerCashButton());
                return c;
            }
        };
        customerModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_CUSTOMER_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(customerModule);

        // Unlike the thing and customer modules, this override starts from super.getComponent()
        // and casts the result. The cast throws ClassCastException if the superclass returns any
        // other component type.
        ProblemModule problemModule = new ProblemModule()
        {
            @Override
            public JComponent getComponent()
            {
                ProblemModuleComponent c = (ProblemModuleComponent) super.getComponent();
                // Across this file, true is passed for the panels with singular class names
                // (customer, worksheet, thing, movement, tire) and false for those with plural
                // names.
                c.addFooterComponent(new ProblemCustomerFootPanel(), true);
                c.addFooterComponent(new WorksheetFootPanel(Problem.class), true);
                c.addFooterComponent(new GeneralThingFootPanel(), true);
                // The worksheet list is scoped by Problem.class, while the single worksheet panel
                // above gets the same class.
                c.addFooterComponent(new WorksheetsFootPanel(Problem.class), false);
                return c;
            }
        };
        problemModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PROBLEM_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(problemModule);

        ItemModule itemModule = new ItemModule()
        {
            @Override
            public JComponent getComponent()
            {
                // Also extends the superclass component through a cast, so the same
                // ClassCastException rule applies.
                ItemModuleComponent c = (ItemModuleComponent) super.getComponent();
                // Item.class scopes the single worksheet panel, while MasterItem.class scopes the
                // worksheet list and the movement list below.
                c.addFooterComponent(new WorksheetFootPanel(Item.class), true);
                c.addFooterComponent(new GeneralThingFootPanel(), true);
                c.addFooterComponent(new WorksheetsFootPanel(MasterItem.class), false);
                c.addFooterComponent(new MovementFootPanel(), true);
                c.addFooterComponent(new MovementsFootPanel(MasterItem.class), false);
                c.addFooterComponent(new ItemInvoicesFootPanel(), false);

                // The item module's only embedded button is the invoice button; it gets no cash
                // button.
                c.addEmbeddedButton(new ItemInvoiceButton());
                return c;
            }
        };
        itemModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PRODUCT_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(itemModule);

        // Builds a new StoreModuleComponent on every call, with the store's invoices and its cash
        // certificates scoped by Movement.class.
        StoreModule storeModule = new StoreModule()
        {
            @Override
            public JComponent getComponent()
            {
                StoreModuleComponent c = new StoreModuleComponent();
                c.addFooterComponent(new StoreInvoicesFootPanel(), false);
                c.addFooterComponent(new CashCertificatesFootPanel(false, Movement.class), false);
                return c;
            }
        };
        storeModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_INVENTORY_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(storeModule);

        // Registered without a subclass or mnemonic, between the store and invoice modules.
        Modules.getInstance().add(new NavModule());

        // The manager is a static setting on the component class and is set before the invoice
        // module is even constructed. Every invoice component created later therefore uses
        // InvoiceCashCertificateManager.
        InvoiceModuleComponent.setManager(new InvoiceCashCertificateManager());
        InvoiceModule invoiceModule = new InvoiceModule();
        invoiceModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_INVOICE_MODULE_KEY")).getKeyCode());
        // Marked as needing activation, as is the cash register module below.
        invoiceModule.setActivationNeeded(true);
        Modules.getInstance().add(invoiceModule);

        // The cash register is only offered with the Hungarian locale
        if (Language.getDefaultLocale() == Language.HU)
        {

            // Created inside the locale branch, so in any other default locale neither this module
            // nor the two invoice integrations below exist.
            CashRegisterModule cashRegisterModule = new CashRegisterModule();
            cashRegisterModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_CASH_MODULE_KEY")).getKeyCode());
            cashRegisterModule.setActivationNeeded(true);
            Modules.getInstance().add(cashRegisterModule);

            // Outgoing invoices are tied to TAKE_IN cash certificates. Incoming invoices, in the
            // next call, are tied to TAKE_OUT. Both integrations share the INVOICE key and bundle
            // label, and they differ by direction and by the title description from
            // CashTitleFactory.
            CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration("INVOICE", InvoiceBundle.getString("INVOICE"),
                InvoiceBundle.getString("OUTGOING_INVOICE"), CashCertificateType.TAKE_IN, CashTitleFactory.createOutgoingInvoiceTitle().description));

            CashCertificateIntegrationLogic.integrate(new CashCertificateIntegration("INVOICE", InvoiceBundle.getString("INVOICE"),
                InvoiceBundle.getString("INVOICE_INCOMMING_INVOICE"), CashCertificateType.TAKE_OUT,
                CashTitleFactory.createIncomingInvoiceTitle().description));
        }

        // Extends the superclass component through a cast. All four footers are single-record
        // panels added with true, plus an e-mail button keyed deadline.
        DeadlineModule deadlineModule = new DeadlineModule()
        {
            @Override
            public JComponent getComponent()
            {
                DeadlineModuleComponent c = (DeadlineModuleComponent) super.getComponent();
                // Unlike the other modules, the worksheet panel here is built without a scoping
                // class.
                c.addFooterComponent(new WorksheetFootPanel(), true);
                c.addFooterComponent(new ThingFootPanel(), true);
                c.addFooterComponent(new TireFootPanel(), true);
                c.addFooterComponent(new CustomerFootPanel(), true);
                c.addEmbeddedButton(new EmailButton("deadline", 32, true, true));
                return c;
            }
        };
        deadlineModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_REMINDER_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(deadlineModule);

        // Each printout pairs a label read from WorksheetBundle with its settings class. The
        // labels are read once, during class initialization.
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_INFO"), PDFInformationSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_NOTICE"), PDFNoticeSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_BID"), PDFBidSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_LADING"), PDFLadingSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_ACK_OF_RECEIPT_TAKEOVER"), PDFAckOfReceiptTakeoverSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_ACK_OF_RECEIPT_HANDOVER"), PDFAckOfReceiptHandoverSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_WORKSHEET"), PDFWorksheetSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_CERTIFICATE_OF_COMPLETION"), PDFCertificateOfCompletionSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_AGENCY_CONTRACT"), PDFAgencyContractSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_INTERNAL_WORKSHEET"), PDFInternalWorksheetSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_WORK_ORDER"), PDFWorkOrderSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_ORDER_CONFIRMATION"), PDFOrderConfirmationSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_EXCHANGE_CERTIFICATE"), PDFExchangeCertificateSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_PREPAYEMENT_REQUEST"), PDFPrepaymentRequestSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_PRO_FORMA_INVOICE"), PDFProFormaInvoiceSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_BLANK_WORKSHEET"), PDFBlankWorksheetSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_TEMPLATE_WORKSHEET"), PDFTemplateWorksheetSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_BUYING_TICKET"), PDFBuyingTicketSettings.class);

        // Written fully qualified because the imported worksheet PDFPrepaymentRequestSettings
        // already owns the simple name. The thing printouts further down are fully qualified for
        // the same reason.
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_STORE_PREPAYMENT_REQUEST"), net.norvoto.ws3.store.printout.PDFPrepaymentRequestSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_MOVEMENT_TAKE_IN"), PDFMovementTakeInSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_MOVEMENT_TAKE_OUT"), PDFMovementTakeOutSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_STORE_RETURN_TAKE_IN"), PDFReturnTakeInSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_STORE_RETURN_TAKE_OUT"), PDFReturnTakeOutSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_PRINTOUT_STORE_ORDER"), PDFOrderInSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_PRINTOUT_STORE_ORDER_OUT"), PDFOrderOutSettings.class);

        // The invoice printout uses the worksheet package's own WorksheetInvoiceSettings class.
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_INVOICE_INVOICE"), WorksheetInvoiceSettings.class);
        // Thing-level notice and acknowledgement printouts share simple names with imported
        // worksheet classes, hence the package prefix.
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_THING_NOTICE"), net.norvoto.ws.thing.printout.PDFNoticeSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_THING_ACK_OF_RCEIPT_TAKEOVER"), net.norvoto.ws.thing.printout.PDFAckOfReceiptTakeoverSettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_THING_ACK_OF_RCEIPT_HANDOVER"), net.norvoto.ws.thing.printout.PDFAckOfReceiptHandoverSettings.class);

        // Warranty and guarantee printouts use the worksheet-level classes; a thing-level warranty
        // follows separately.
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_WARRANTY"), PDFWarrantySettings.class);
        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_WORKSHEET_GUARANTEE"), PDFGuaranteeSettings.class);

        PrintoutSettingsPanel.addPrintout(WorksheetBundle.getString("WORKSHEET_PRINTOUT_THING_WARRANTY"), net.norvoto.ws.thing.printout.PDFWarrantySettings.class);

        // Same Hungarian locale condition as the cash register, tested here with equals. The label
        // is fixed Hungarian text rather than a bundle key, since it is only added under that
        // locale.
        if (Language.HU.equals(Language.getDefaultLocale()))
        {
            PrintoutSettingsPanel.addPrintout("Jegyzőkönyv a fogyasztói kifogásról", WorksheetObjectionPDFSettings.class);
        }

        // The only printout whose label comes from CustomerBundle instead of WorksheetBundle.
        PrintoutSettingsPanel.addPrintout(CustomerBundle.getString("CUSTOMER_DATA_PROTECTION_STATEMENT"), PDFDataProtectionStatementSettings.class);

        // Tire register component taken from super and cast, then given an invoice list scoped by
        // Tire.class and the tire hotel invoice button.
        TireRegisterModule tireHotelModule = new TireRegisterModule()
        {
            @Override
            public JComponent getComponent()
            {
                TireRegisterModuleComponent c = (TireRegisterModuleComponent) super.getComponent();
                c.addFooterComponent(new InvoicesFootPanel(Tire.class), false);
                c.addEmbeddedButton(new TireHotelInvoiceButton());
                return c;
            }
        };
        tireHotelModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_TIRE_HOTEL_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(tireHotelModule);

        // Eight empty entity instances are registered as e-mail template objects. They are built
        // with no-argument constructors during class initialization, before App.start has run.
        EmailTemplateObjects.addTemplateObject(new Worksheet());
        EmailTemplateObjects.addTemplateObject(new Thing());
        EmailTemplateObjects.addTemplateObject(new Customer());
        EmailTemplateObjects.addTemplateObject(new Problem());
        EmailTemplateObjects.addTemplateObject(new Item());
        EmailTemplateObjects.addTemplateObject(new Movement());
        EmailTemplateObjects.addTemplateObject(new Tire());
        EmailTemplateObjects.addTemplateObject(new Invoice());

        // The e-mail module is registered after the template objects it draws on.
        EmailModule emailModule = new EmailModule();
        emailModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_EMAIL_MODULE_KEY")).getKeyCode());
        Modules.getInstance().add(emailModule);

        // The statistics data structure is registered with the database before the statistics
        // module and its 23 component classes are set up.
        Database.getInstance().registerDataStructure(StatisticsDataStructure.class);
        StatisticsModule statisticsModule = new StatisticsModule();
        statisticsModule.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_STATISTICS_MODULE_KEY")).getKeyCode());

        // Component classes are all added before the module itself goes into Modules at the end of
        // this group. The first five count new or cancelled entities.
        statisticsModule.addStatisticsComponentClass(NewThings.class);
        statisticsModule.addStatisticsComponentClass(CustomersFrequencyInCities.class);
        statisticsModule.addStatisticsComponentClass(NewCustomers.class);
        statisticsModule.addStatisticsComponentClass(NewWorksheets.class);
        statisticsModule.addStatisticsComponentClass(CancelledWorksheets.class);

        // Fourteen worksheet-side components: income and profit totals and splits, problem counts,
        // time measures and states.
        statisticsModule.addStatisticsComponentClass(FullIncome.class);
        statisticsModule.addStatisticsComponentClass(FullOutcome.class);
        statisticsModule.addStatisticsComponentClass(FullProfit.class);
        statisticsModule.addStatisticsComponentClass(ServiceIncome.class);
        statisticsModule.addStatisticsComponentClass(ServiceProfit.class);
        statisticsModule.addStatisticsComponentClass(ProductIncome.class);
        statisticsModule.addStatisticsComponentClass(ProductProfit.class);
        statisticsModule.addStatisticsComponentClass(ProblemsFrequency.class);
        statisticsModule.addStatisticsComponentClass(ProblemsCount.class);
        statisticsModule.addStatisticsComponentClass(WorksheetsCompletionTime.class);
        statisticsModule.addStatisticsComponentClass(WorksheetsClosingTime.class);
        statisticsModule.addStatisticsComponentClass(WorksheetsDeadlineTime.class);
        statisticsModule.addStatisticsComponentClass(WorksheetStates.class);
        statisticsModule.addStatisticsComponentClass(WorkingTime.class);

        // The four invoice statistics come from the invoice package rather than the worksheet
        // statistics package.
        statisticsModule.addStatisticsComponentClass(InvoiceIncome.class);
        statisticsModule.addStatisticsComponentClass(InvoiceOutcome.class);
        statisticsModule.addStatisticsComponentClass(InvoiceProfit.class);
        statisticsModule.addStatisticsComponentClass(InvoiceTax.class);

        Modules.getInstance().add(statisticsModule);

        // Calendar, AI chat and updater modules are the last ones the static block registers.
        Modules.getInstance().add(new CalModule());
        Modules.getInstance().add(new AiChatModule());
        Modules.getInstance().add(new UpdaterModule());
    }

    /**
     * Runs on the event dispatch thread when started through main, after the static block has
     * completed.
     */
    public MainFrame()
    {
        // The frame is published before App.start, so code run during start that reads
        // MainWindow's instance sees this frame.
        MainWindow.setInstance(this);

        App.start();
        // App.stop is called when the database did not come up. No return follows, so the
        // remaining statements run unless stop ends execution.
        if (!Database.getInstance().isRunning())
        {
            App.stop();
        }

        // Depends on runtime activation state, so the module is added here, after App.start,
        // instead of in the static block. Its mnemonic text J parses to VK_J.
        if (Configuration.getInstance().isActivated("problemReport"))
        {
            ProblemReportServerModule problemReportModule = new ProblemReportServerModule();
            problemReportModule.setMnemonic(KeyStroke.getKeyStroke("J").getKeyCode());
            problemReportModule.setPublic(true);
            Modules.getInstance().add(problemReportModule);
        }

        // The advertisement module is added only when the application as a whole is not activated.
        if (!Configuration.getInstance().isApplicationActivated())
        {
            Modules.getInstance().add(new AdvertismentModule());
        }

        // Checks run in a fixed order: time, then bank QR code data, then activation expiry.
        // Reporting starts only after all three, which pairs with setAutoStartReport(false) in the
        // static block.
        TimeCheck.check();
        BankDataChecker.checkQrCodeData();
        ActivationExpirationCheck.check();
        App.report().startReport();
    }

    /**
     * Calling main has already run the static block on the launching thread. invokeLater moves
     * construction onto the AWT event dispatch thread, as Swing requires for UI work, and main
     * returns at once.
     */
    public static void main(String[] args)
    {

        EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                // The reference is discarded here; the constructor passes this frame to
                // MainWindow.setInstance.
                new MainFrame();
            }
        });
    }

}
