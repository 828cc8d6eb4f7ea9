/*
 * Shows a robot-icon button that offers assistant tasks for the text in a source editor. On click
 * it keeps only the tasks that fit the current source text: a single fitting task runs at once,
 * and several are listed in a popup below the button. A task either opens an AiChatDialog
 * preloaded with the question, or sends the prompt in one request under a working dialog and
 * writes the answer into the target editor, or into the source editor when no target is set.
 * Visibility follows whether the chat module is active, which initialize checks.
 */
package net.norvoto.ws.aichat.user;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.logic.ChatIconUtils;
import net.norvoto.ws.aichat.logic.GPTLogic;
import net.norvoto.ws.aichat.logic.TaskLogic;
import net.norvoto.ws.aichat.structure.AssistantTask;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.swings.TextComponentOperator;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Updater;

public class AiChatButton extends JButton implements ActionListener, TextComponentOperator, Initializer, Updater {

  /**
   * The text used for the prompt; while it is null, only tasks visible for an empty source are
   * offered.
   */
  private JTextComponent sourceEditor;
  /**
   * Where answers are written; while it is null they go back into the source editor.
   */
  private JTextComponent targetEditor;
  private final List<AssistantTask> tasks;
  /**
   * Starts true so the button can show before initialize has checked the module.
   */
  private boolean moduleEnabled = true;
  /**
   * When set, every task opens the dialog instead of editing text directly.
   */
  private boolean forceDialog = false;

  /**
   * Each task class is created by reflection and needs a public no-argument constructor; a class
   * that fails is logged and skipped, so the button can end up with fewer tasks than it was given.
   */
  public AiChatButton(int iconSize, Class<? extends AssistantTask>... tasks) {
    this.tasks = new ArrayList<>();
    setHorizontalAlignment(SwingConstants.CENTER);
    setHorizontalTextPosition(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
    setVerticalTextPosition(SwingConstants.CENTER);
    setIcon(ChatIconUtils.getRobotIcon(iconSize));
    setToolTipText(AiChatBundle.getString("ASSISTANT"));

    for (Class<? extends AssistantTask> task : tasks) {
      try {
        this.tasks.add(task.newInstance());
      } catch (Exception e) {
        Log.error("Create assistant instance: " + task.getSimpleName(), e);
      }
    }

    addActionListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Point p = getLocation();
    JPopupMenu popup = new JPopupMenu();
    // Empty means there is no source editor, or its text is null or empty.
    boolean emptySource = sourceEditor == null || StringUtils.isNullOrEmpty(sourceEditor.getText());
    List<JMenuItem> items = new ArrayList<>();
    for (AssistantTask task : tasks) {
      // Tasks not marked visibleByEmptySource are left out when there is nothing to process.
      if (!task.visibleByEmptySource && emptySource) {
        continue;
      }
      JMenuItem menu = new JMenuItem(task.name);
      menu.setIcon(ChatIconUtils.getChatIcon(22));
      menu.addActionListener(e1 -> {
        try {
          // The dialog opens in three cases: the task asks for it, forceDialog is set, or the
          // source editor is not editable.
          if (task.showDialog
              || forceDialog
              || (sourceEditor != null && !sourceEditor.isEditable())) {
            AiChatDialog dialog = new AiChatDialog();
            if (sourceEditor != null) {
              // The dialog answers into the same editor the direct path would write to.
              dialog.setEditor(targetEditor == null ? sourceEditor : targetEditor);
              // The selection takes priority and the whole text is the fallback; if both are
              // empty, no question is sent and the dialog opens empty.
              String selected = sourceEditor.getSelectedText();
              if (StringUtils.isNullOrEmpty(selected)) {
                selected = sourceEditor.getText();
              }
              if (!StringUtils.isNullOrEmpty(selected)) {
                dialog.sendQuestion(TaskLogic.createMessage(task, selected), task.initialAnswer);
              }
            }
            SuperDialog sd = new SuperDialog(dialog);
            sd.setButtonsVisible(false);
            sd.showDialog();
          } else {
            WorkingDialog wd = new WorkingDialog(AiChatBundle.getString("TEXT_PROCESSING"));
            // The request runs inside the working dialog's callback, and any exception in it is
            // logged, not rethrown.
            wd.showDialog(() -> {
              try {
                StringBuilder text = new StringBuilder();
                String selected = sourceEditor.getSelectedText();
                if (sourceEditor != null) {
                  if (!StringUtils.isNullOrEmpty(selected)) {
                    text.append(selected);
                  } else {
                    text.append(sourceEditor.getText());
                  }
                }
                // Nothing is sent when both the selection and the text are empty.
                if (text.length() > 0) {
                  JTextComponent target = targetEditor == null ? sourceEditor : targetEditor;
                  Message message = TaskLogic.createMessage(task, text.toString());
                  String answer = GPTLogic.getInstance().singleQuestion(message.text);
                  String targetSelection = target.getSelectedText();
                  // Replace mode overwrites the target's selection, or its whole text if nothing
                  // is selected.
                  if (task.replace) {
                    if (!StringUtils.isNullOrEmpty(targetSelection)) {
                      target.replaceSelection(answer);
                    } else {
                      target.setText(answer);
                    }
                  } else {
                    // Append mode keeps existing text; for example, with a selection ending at
                    // offset 10, "\n" + answer + "\n" is inserted at offset 10. Without a
                    // selection the answer goes after a blank line at the end.
                    if (!StringUtils.isNullOrEmpty(targetSelection)) {
                      int pos = target.getSelectionEnd();
                      target.getDocument().insertString(pos, "\n" + answer + "\n", null);
                    } else {
                      target.setText(target.getText() + "\n\n" + answer);
                    }
                  }
                }
                // Collapses the source selection to offset 0 after processing.
                sourceEditor.setSelectionStart(0);
                sourceEditor.setSelectionEnd(0);

              } catch (Exception ex) {
                Log.error("Chat request action.", ex);
              }
            });
          }
        } catch (Exception ex) {
          Log.error("Chat button action.", ex);
        }
      });
      items.add(menu);
    }

    // With no fitting task the click does nothing.
    if (items.isEmpty()) {
      return;
    }
    // A single fitting task skips the popup: its listener, the only one added to that item above,
    // is called with the button's own event.
    if (items.size() == 1) {
      items.get(0).getActionListeners()[0].actionPerformed(e);
      return;
    }
    for (JMenuItem m : items) {
      popup.add(m);
    }
    // Places the popup at the button's position in its parent, just below the button's bottom
    // edge.
    popup.show(getParent(), p.x, p.y + getHeight());
  }

  public void setSourceTextComponent(JTextComponent c) {
    sourceEditor = c;
  }

  public void setTargetTextComponent(JTextComponent c) {
    targetEditor = c;
  }

  /**
   * Reads the module state first, then applies it through update.
   */
  public void initialize() {
    moduleEnabled = Modules.getInstance().isModuleActive(AiChatModule.class);
    update();
  }

  @Override
  public void setVisible(boolean v) {
    // Callers can only hide the button; while the module is inactive it stays hidden.
    super.setVisible(moduleEnabled && v);
  }

  public void deinitialize() {
  }

  public void update() {
    // Calls the superclass directly, so the button shows exactly when the module is active, even
    // after an earlier setVisible(false).
    super.setVisible(moduleEnabled);
  }

  public void setForceDialog(boolean forceDialog) {
    this.forceDialog = forceDialog;
  }

}
