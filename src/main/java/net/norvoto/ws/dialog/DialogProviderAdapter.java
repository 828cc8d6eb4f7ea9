/*
 * No-op DialogProvider that DialogPanel uses as its default until setDialog supplies a real
 * provider.
 */
package net.norvoto.ws.dialog;

public class DialogProviderAdapter implements DialogProvider {

    @Override
    public void setOkPressed( boolean ok ) { }

    @Override
    public void setVisible( boolean visible ) {}

    @Override
    public void dispose() {}

    @Override
    public void setDefaultFocusOnOk( boolean onOk ) {}

    @Override
    public void updateDialog() {}

}
