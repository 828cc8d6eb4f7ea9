package net.norvoto.ws3.tireregister;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.type.ColoredType;

/**
 * States of a stored tire set. The codes are stored in TIRE.STATE and STATES is indexed by them,
 * so the list order must follow the codes.
 */
public class TireState extends ColoredType {

    public static final TireState IN_HOTEL = new TireState(0, TireRegisterBundle.getString("TIRE_REGISTER_IN_HOTEL"), new Color(255, 140, 0));
    public static final TireState OUT_HOTEL = new TireState(1, TireRegisterBundle.getString("TIRE_REGISTER_OUT_HOTEL"), new Color(82, 71, 159));
    public static final TireState SORTED_OUT = new TireState(2, TireRegisterBundle.getString("TIRE_REGISTER_SORTED_OUT"), new Color(128, 128, 0));
    public static final TireState INVALID = new TireState(3, TireRegisterBundle.getString("TIRE_REGISTER_INVALID"), new Color(255, 30, 30));

    public static final List<TireState> STATES = Arrays.asList(IN_HOTEL, OUT_HOTEL, SORTED_OUT, INVALID);

    private TireState(int code, String name, Color color) {
        super(code, name, color);
    }

    @Override
    public String toString() {
        return getName();
    }
}
