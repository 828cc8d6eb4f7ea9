package net.norvoto.ws.print;

/**
 * HTML megjelenítő szolgáltatásainak interfésze.
 */
public interface HTMLDisplayInterface<E> {
    
    /**
     * Bit flags: TEXT_MODE is 1, HTML_MODE is 2; setMode masks input to these two bits.
     */
    public static final int TEXT_MODE   = 0b01;
    public static final int HTML_MODE   = 0b10;
    
    /**
     * Szöveges és HTML megjelenítést lehet vele választani, mely kihat a getSource() hívásra is.
     * @return A pillanatnyi megjelenítési mód.
     * TEXT_MODE: szöveges desc. visszaadása.
     * HTML_MODE: tördelt html desc visszaadása.
     */
    public int getMode();
    /**
     * Megjelenítési mód beállítása.
     * @param mode 01: szöveges setMode
     *             10: html. setMode
     */
    public void setMode(int mode);
    
    /**
     * Az adatkivonat betűméretének növelése/csökkentése.
     * @param size Mértékegység Em.
     */
    public void setFontSize(double size);
    /**
     * Az adatkivonat betűméretének lekérdezése.
     * @return Mértékegység Em.
     */
    public double getFontSize();
    
    /**
     * A paraméterben megadott objektumot beállítja.
     * @param t Megjelenítendő objektum.
     */
    public void setObject(E t);
    /**
     * Az objektum pillanatnyi állapotának lekérdezése. (Az aktuálisan betöltött objektum tovébbi hasznsálatához vagy szükséges refresh()-t hozzá használni, vagy újra beállítani az objektumot.)
     * @return A beállított objektum.
     */
    public E getObject();
    /**
     * Adatfrissítés a megjelenített objektumnak.
     */
    public void refresh();
    /**
     * Visszaadja a forrás kódot.
     * A setMode() hívással beállított mód szerint szöveges vagy HTML forrást ad.
     * @return A megjelenített tartalom forrása.
     */
    public String getSource();
    
}
