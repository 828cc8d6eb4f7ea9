/*
 * Plain holder for a task's label, prompt message and behaviour flags, which subclasses set in
 * their constructors.
 */
package net.norvoto.ws.aichat.structure;

public class AssistantTask {
  public String name;
  public Message message;
  public boolean systemRequest;
  public boolean initialAnswer;
  public boolean visibleByEmptySource;
  public boolean showDialog;
  public boolean replace;
}
