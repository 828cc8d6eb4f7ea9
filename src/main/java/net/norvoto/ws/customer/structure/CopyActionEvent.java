package net.norvoto.ws.customer.structure;

import java.awt.event.ActionEvent;

/**
 * Másolási esemény.
 */
public class CopyActionEvent extends ActionEvent {
	
    /**
     * The action command is always "copy"; the type says which address to copy.
     */
    private final AddressType type;
    
	public CopyActionEvent(Object source, AddressType type) {
		super(source, ActionEvent.ACTION_PERFORMED, "copy");
        this.type = type;
	}

    /**
     * Másolni kívánt címadat típusa.
     * @return Cím típus.
     */
    public AddressType getType() {
        return type;
    }
}
