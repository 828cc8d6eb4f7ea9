/*
 * One page of a transaction listing: the number of the page returned, the number of pages
 * available, and the transactions on this page.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionListResultType", propOrder = {
        "currentPage",
        "availablePage",
        "transaction"
})
public class TransactionListResultType {

    // Primitive ints default to 0 and are always written when marshalling, because they cannot be
    // null.
    protected int currentPage;
    protected int availablePage;
    protected List<TransactionType> transaction;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int value) {
        this.currentPage = value;
    }

    public int getAvailablePage() {
        return availablePage;
    }

    public void setAvailablePage(int value) {
        this.availablePage = value;
    }

    // The list is created on first access and is never null afterwards. There is no setter, so
    // callers add to the returned live list, and JAXB fills it the same way.
    public List<TransactionType> getTransaction() {
        if (transaction == null) {
            transaction = new ArrayList<TransactionType>();
        }
        return this.transaction;
    }

}
