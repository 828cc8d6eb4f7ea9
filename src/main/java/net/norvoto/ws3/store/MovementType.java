/*
 * Defines the two movement directions, taking in and taking out, each with a code, localized name
 * and icon.
 */
package net.norvoto.ws3.store;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.ws.type.IconType;

public class MovementType extends IconType {
    private static final ResourceBundle bundle = StoreBundle.getResource();
    public static final MovementType
            TAKE_IN = new MovementType(0, bundle.getString("STORE_TAKE_IN"),TangoIcon.get("actions/go-next", 22)),
            TAKE_OUT = new MovementType(1, bundle.getString("STORE_TAKE_OUT"),TangoIcon.get("actions/go-previous-orange", 22));
    
    public static List<MovementType> TYPES = Arrays.asList(new MovementType[]{TAKE_IN,TAKE_OUT});

    private MovementType(final int code, final String nev,final Icon icon) {
        super(code, nev, icon);
    }

    @Override
    public Icon getIcon(int size) {
        // Rebuilds the icon at the requested size from the same icon names the constructor uses at
        // size 22.
        if(this==TAKE_IN)return TangoIcon.get("actions/go-next", size);
        else if(this==TAKE_OUT)return TangoIcon.get("actions/go-previous-orange", size);
        return null;
    }
    
    /**
     * TAKE_IN and TAKE_OUT map onto each other.
     */
    public MovementType getOpposite(){
        if(this==TAKE_IN)return TAKE_OUT;
        else if(this==TAKE_OUT)return TAKE_IN;
        return null;
    }
    
}//class MovementType
