/*
 * Produces an object's HTML fragment and holds its font size in em.
 */
package net.norvoto.ws.print;

public interface HTMLPageInterface<E> {
    public String getSource(E object);
    public void setFontSize(double fontSize);
    public double getFontSize();    
}
