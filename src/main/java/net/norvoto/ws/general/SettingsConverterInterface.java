/*
 * Callback contract receiving a decimal value together with its setting name.
 */
package net.norvoto.ws.general;

import java.math.BigDecimal;

public interface SettingsConverterInterface {
    void convert(BigDecimal value, String settingName);
}
