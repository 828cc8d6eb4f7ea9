package net.norvoto.ws.print;

import java.awt.image.BufferedImage;

/**
 * A place for a signature on a printout: its name (shown on the sign button) and the signature
 * drawn in the {@link SignDialog}, null while nobody has signed.
 */
public class SignComponent {

    public final String signatureName;
    public BufferedImage signature;

    /**
     * A customer's signature.
     */
    public SignComponent() {
        this(PrintBundle.getString("CUSTOMER_SIGN"));
    }

    public SignComponent(String signatureName) {
        this.signatureName = signatureName;
    }
}
