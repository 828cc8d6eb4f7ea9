package net.norvoto.ws.aichat.logic;

/**
 * Switches of the assistant.
 */
public class AiChatConfig {

    /**
     * Whether the assistant gets the software's and environment's data as a system message.
     */
    public static boolean addsoftwareSystemData = true;

    private AiChatConfig() { }
}
