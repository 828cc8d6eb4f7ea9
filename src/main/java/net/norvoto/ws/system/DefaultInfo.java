/*
 * Supplies the application's general information for a demo build. The constructor fills the
 * fields inherited from InfoAdapter. The three icon methods return the onebit_33 image: the first
 * two at the requested size, the logo at 48. The contact and page getters pass each inherited
 * value through getData, which can substitute a demo-specific value.
 */
package net.norvoto.ws.system;

import icon.onebit.OnebitIcon;

import java.math.BigDecimal;

import javax.swing.ImageIcon;

import net.norvoto.ws.configuration.Configuration;

/**
 * Default General Information.
 *
 */
public class DefaultInfo extends InfoAdapter {
    /**
     * Demo-specific alternatives to the matching getters. getData uses one only while the
     * application is not activated and the value is non-blank.
     */
    private final String demoContactEmail = "";
    private final String demoContactPhone = "";
    private final String demoHomePage = "";
    private final String demoShopPage = "";
    private final String demoOrderPage = "";
    private final String demoDocumentationPage = "";

    /**
     * Populates the inherited fields once. The getters overridden below read these values back
     * through super before getData picks between them and the demo fields.
     */
    public DefaultInfo() {
        setDebug(false);

        setDescription("Demo Application");

        setContactEmail("test@mail.example");
        setContactName("John Smith");
        setContactPhone("+3600000000");

        setName("Demo");
        setStandardName("Demo");
        setExecutableName("Demo.jar");

        setVersion(new BigDecimal("1.0"));
        setPublicVersion("1.0");

        setSerialNumber("TST-EN-100-2017-01-01-01-00");

        setHomePage("http://www.app.example");
        setOrderPage("http://www.app.example");
        setLicenseExtensionPage("http://www.app.example");

        setOnlineDocumentationPage("http://www.app.example");
        setOfflineDocumentationFolder("manual");
    }

    @Override
    public ImageIcon getIcon(int size) {
        return OnebitIcon.get("onebit_33", size);
    }

    @Override
    public ImageIcon getMainMenuIcon(int size, boolean mouseOver) {
        // mouseOver is not consulted, so the same image comes back in both states.
        return OnebitIcon.get("onebit_33", size);
    }

    @Override
    public ImageIcon getLogo() {
        return OnebitIcon.get("onebit_33", 48);
    }

    //--------------------------------------------------------------------------

    private String getData(String normal, String demo) {
        // Activation is checked on every call, so the result can change once the application is
        // activated. A null or whitespace-only demo value always falls back to the normal value.
        return Configuration.getInstance().isApplicationActivated() || demo == null || demo.trim().isEmpty()
                ? normal
                : demo;
    }

    //--------------------------------------------------------------------------

    @Override
    public String getContactEmail() {
        return getData(super.getContactEmail(), demoContactEmail);
    }

    @Override
    public String getContactPhone() {
        return getData(super.getContactPhone(), demoContactPhone);
    }

    @Override
    public String getHomePage() {
        return getData(super.getHomePage(), demoHomePage);
    }

    @Override
    public String getOnlineDocumentationPage() {
        return getData(super.getOnlineDocumentationPage(), demoDocumentationPage);
    }

    @Override
    public String getOrderPage() {
        return getData(super.getOrderPage(), demoOrderPage);
    }
}
