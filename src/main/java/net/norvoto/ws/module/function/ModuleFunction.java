/*
 * Bundles a display name, an optional mnemonic key code, an icon factory that takes a pixel size,
 * and the action to run. Buttons and menu items register it directly as their ActionListener.
 * SEPARATOR has every field null and carries no action or icon.
 */
package net.norvoto.ws.module.function;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ModuleFunction implements ActionListener {
    
    public final static ModuleFunction SEPARATOR = new ModuleFunction();
    
    private final String name;
    private final Integer key;
    private final Function<Integer,Icon> icon;
    private final Consumer<ActionEvent> action;
    
    private ModuleFunction() {
        this.name = null;
        this.key = null;
        this.icon = null;
        this.action = null;
    }

    public ModuleFunction(String name, String key, Function<Integer, Icon> icon, Consumer<ActionEvent> function) {
        this.name = name;
        // The key text is parsed by KeyStroke.getKeyStroke, and its key code is kept; for example
        // "F5" gives the code of F5. A null or empty text leaves the key null.
        this.key = key != null && !key.isEmpty() ? KeyStroke.getKeyStroke(key).getKeyCode() : null;
        this.icon = icon;
        this.action = function;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action.accept(e);
    }

    public String getName() {
        return name;
    }

    public Icon getIcon(int size) {
        return icon.apply(size);
    }

    public Integer getKey() {
        return key;
    }
    
}
