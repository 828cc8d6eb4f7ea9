/*
 * Declares the "table" data structure at version 3.0, whose build() creates nothing. Its convert
 * step acts only when upgrading from version zero: if authentication is enabled it grants the
 * settings-modify privilege to everyone.
 */
package net.norvoto.ws.table;

import java.math.BigDecimal;
import java.sql.Connection;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.AbstractDataStructure;

public class TableDataStructure extends AbstractDataStructure {
    
    public static final BigDecimal VERSION = new BigDecimal("3.0");
    
    
    @Override
    public void build() {}

    @Override
    public String getKey() {
        return "table";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }
    
    @Override
    public boolean convert(Connection connection, BigDecimal version) {
        // Stays true for any version other than zero, so later upgrades succeed without work.
        boolean r = true;
        
        if(version.compareTo(BigDecimal.ZERO) == 0) {
            try {
                if(DatabaseConfiguration.isAuthenticationEnabled()) {
                    Database.getInstance().getMultiEngine().setPrivilegeForAll(TablePrivilege.MODIFY_SETTINGS);
                }
            } catch(Exception e) {
                // The failure is logged with the source and target versions and reported by
                // returning false.
                logError(e, version, VERSION, "Grant settings privilege for all.");
                r = false;
            }
        }
        
        return r;
    }
}
