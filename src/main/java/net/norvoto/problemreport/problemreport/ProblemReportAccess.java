/*
 * Keeps one process-wide cached pair, the problem-report user record of the logged-in user and
 * that user's customer, and reloads it whenever the database session id changes. Both getters call
 * lazyInitialization first. It loads the user record, copies its customer id onto the customer and
 * then loads that customer. When the database is not running, the cache is emptied and session is
 * set to 0. Every method is synchronized on the class, so a reload and a read never interleave.
 */
package net.norvoto.problemreport.problemreport;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;

public class ProblemReportAccess {
    private static final ProblemReportUser problemReportUser = new ProblemReportUser();
    private static final Customer customer = new Customer();
    private static long session;
    
    public static synchronized void reset() {
        session = 0;
        problemReportUser.clear();
        customer.clear();
    }
    
    private static synchronized void lazyInitialization(boolean force) {
        if(Database.getInstance().isRunning()) {
            if(force || session!=Database.getInstance().getMultiEngine().getSessionId()) {
                try {
                    problemReportUser.clear();
                    customer.clear();
                    problemReportUser.load(Database.getInstance().getUserHandler().getUser());
                    customer.setId(problemReportUser.getCustomerId());
                    Database.getInstance().getEntityHandler().load(customer);
                } finally {
                    // Set in finally, so a load that throws still marks this session as seen, and
                    // later getters do not retry until the session id changes or force is true.
                    session = Database.getInstance().getMultiEngine().getSessionId();
                }
            }
        } else {
            session = 0;
            problemReportUser.clear();
            customer.clear();
        }
    }
    
    public static synchronized ProblemReportUser getProblemReportUser() {
        lazyInitialization(false);
        return problemReportUser;
    }
    
    public static synchronized Customer getCustomer() {
        lazyInitialization(false);
        return customer;
    }
    
    public static synchronized SimpleSettingsInterface settings() {
        return Database.getInstance().getSettings();
    }
}
