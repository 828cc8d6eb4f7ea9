package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Enumeration of the TakeoverType simple type.
 */
@XmlType(name = "TakeoverType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data")
@XmlEnum
public enum TakeoverType {

    @XmlEnumValue("01")
    _01("01"),
    @XmlEnumValue("02_aa")
    _02_AA("02_aa"),
    @XmlEnumValue("02_ab")
    _02_AB("02_ab"),
    @XmlEnumValue("02_b")
    _02_B("02_b"),
    @XmlEnumValue("02_c")
    _02_C("02_c"),
    @XmlEnumValue("02_d")
    _02_D("02_d"),
    @XmlEnumValue("02_ea")
    _02_EA("02_ea"),
    @XmlEnumValue("02_eb")
    _02_EB("02_eb"),
    @XmlEnumValue("02_fa")
    _02_FA("02_fa"),
    @XmlEnumValue("02_fb")
    _02_FB("02_fb"),
    @XmlEnumValue("02_ga")
    _02_GA("02_ga"),
    @XmlEnumValue("02_gb")
    _02_GB("02_gb");

    private final String value;

    TakeoverType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TakeoverType fromValue(String v) {
        for (TakeoverType c: TakeoverType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
