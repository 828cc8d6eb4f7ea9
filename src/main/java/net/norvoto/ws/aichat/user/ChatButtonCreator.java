/*
 * Supplies a button factory that, on each request, produces a one-element list holding a chat
 * button sized to the given icon size and bound to the configured assistant task classes.
 */
package net.norvoto.ws.aichat.user;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.swings.ButtonCreator;

public class ChatButtonCreator implements ButtonCreator {
    //--------------------------------------------------------------------------
    private final Class<? extends AssistantTask>[] classes;

    //--------------------------------------------------------------------------
    public ChatButtonCreator(Class<? extends AssistantTask>... classes) {
        // The varargs array is kept as passed, so an explicit array later changed by its caller is
        // seen by buttons made afterwards.
        this.classes = classes;
    }

    
    
    //--------------------------------------------------------------------------
    @Override
    public List<JButton> createButtons(int iconSize) {
        final List<JButton> buttons = new ArrayList<>();
        // Every call builds a new button, so repeated calls never share button instances.
        buttons.add(new AiChatButton(iconSize, classes));
        return buttons;
    }
    
    
}
