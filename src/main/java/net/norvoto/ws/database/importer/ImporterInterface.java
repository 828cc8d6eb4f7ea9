package net.norvoto.ws.database.importer;

import java.util.Set;

/**
 * Importálást végző osztályok kötelező elemei.
 *
 */
public interface ImporterInterface {

    /**
     * Az összes tábla importálása.
     */
    public void dataImport();

    /**
     * Az adott tábla importálása.
     *
     * @param cl Az adott tábla.
     */
    public void dataImport(Class<? extends AbstractImporterTable> cl);

    /**
     * Adott tábla regisztrálása.
     *
     * @param cl Az adott tábla.
     */
    public void registerImporterTable(Class<? extends AbstractImporterTable> cl);

    /**
     * Az összes tábla megkapása.
     *
     * @return Táblák halmaza.
     */
    public Set<AbstractImporterTable> getTables();

    /**
     * Adott tábláknhak a megkapása.
     *
     * @param cl Az adott táblák illsitája.
     * @return Táblák halmaza.
     */
    public Set<AbstractImporterTable> getTables(Class<? extends AbstractImporterTable>... cl);

}
