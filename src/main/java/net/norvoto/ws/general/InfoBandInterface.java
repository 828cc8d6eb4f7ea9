/*
 * Contract for handing an object to an implementer and clearing it again.
 */
package net.norvoto.ws.general;

public interface InfoBandInterface {

   public void setObject(Object object);

   public void clear();
}
