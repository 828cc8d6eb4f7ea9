/*
 * Declares the schema of the problem-report module, a single PROBLEM_REPORT_USER table that links
 * a user to a customer, registered under the key problemReport at version 3.1.
 */
package net.norvoto.problemreport.problemreport;

import java.math.BigDecimal;

import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public final class ProblemReportDataStructure extends AbstractDataStructure {
    public static final BigDecimal VERSION = new BigDecimal("3.1");

    @Override
    public void build() {
        addTable(new Table("PROBLEM_REPORT_USER", null, "Felhasználó") {

            @Override
            public void initialize() {
                addField(new Field("PROBLEM_REPORT_USER_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                // UNIQUE allows at most one row per user, so each user maps to exactly one
                // customer id.
                addField(new Field("USER_ID", "INTEGER", "NOT NULL UNIQUE"));
                addField(new Field("CUSTOMER_ID", "INTEGER", "NOT NULL"));
            }
        });
    }

    @Override
    public String getKey() {
        return "problemReport";
    }

    @Override
    public BigDecimal getVersion() {
        return ProblemReportDataStructure.VERSION;
    }
}
