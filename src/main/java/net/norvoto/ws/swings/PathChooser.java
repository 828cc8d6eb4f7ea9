/*
 * Pairs a text field with a folder button for entering or picking a path. Every edit to the field
 * rebuilds file from its text and recolors it: a half red, half white mix when the text is not
 * blank and the file does not exist, unless highlighting is off. The button opens a JFileChooser
 * in the directory stored under key and, after approval, stores the directory that was browsed.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Tools;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

public class PathChooser extends JPanel implements DocumentListener {
	
	/**
	 * Rebuilt from the field text on each document change, so it follows what was typed; it stays
	 * null until the text is first set or edited.
	 */
	private File file;
	/**
	 * Settings key for the last browsed directory; instances that keep the default share one
	 * stored value.
	 */
	private String key = "lastPath";
	private int fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
	private boolean nonexistantHighlighted = true;
	
    public PathChooser() {
        initComponents();
        
        path.getDocument().addDocumentListener(this);
    }
    
    public File getFile() {
		return file;
	}
    
    public void setKey(String key) {
		this.key = key;
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}
	
	private void updatePathTextField() {
		// The trim check keeps a blank field white, even though a file with an empty path does not
		// exist.
		if (nonexistantHighlighted && !path.getText().trim().isEmpty() && !file.exists())
			path.setBackground(Tools.getMixedColor(Color.red, 0.5F, Color.white, 0.5F));
		else
			path.setBackground(Color.white);
	}
    
	/**
	 * f must not be null; setText fires document events, so documentUpdate rebuilds file from the
	 * same path.
	 */
	public void setFile(File f) {
		file = f;
		path.setText(file.getPath());
		updatePathTextField();
	}
	
	@SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents

        path = new JTextField();
        choose = new JButton();

        setLayout(new BorderLayout());

        add(path, BorderLayout.CENTER);

        choose.setIcon(TangoIcon.get("places/folder", 16));
        choose.setMaximumSize(new Dimension(32, 32));
        choose.setMinimumSize(new Dimension(32, 32));
        choose.setPreferredSize(new Dimension(32, 32));
        choose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chooseActionPerformed(evt);
            }
        });
        add(choose, BorderLayout.EAST);
    }//GEN-END:initComponents

    private void chooseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chooseActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(fileSelectionMode);
        fc.setPreferredSize(new Dimension(850, 500));
        fc.setApproveButtonText(WsBundle.getString("CHOOSE"));
        fc.setApproveButtonToolTipText(WsBundle.getString("CHOOSE_FILE_OR_DIRECTORY"));
        fc.setDialogTitle(WsBundle.getString("CHOOSE_FILE_OR_DIRECTORY"));
        // Falls back to the file system view's default directory when nothing is stored under key.
        fc.setCurrentDirectory(new File(Settings.getInstance().get(key, fc.getFileSystemView().getDefaultDirectory().getPath())));
        
        if (fc.showOpenDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
            setFile(fc.getSelectedFile());
            // Stores the chooser's current directory, which is where the dialog was browsing, not
            // the selected file itself.
            Settings.getInstance().set(key, fc.getCurrentDirectory().getPath());
        }
    }//GEN-LAST:event_chooseActionPerformed

	private void documentUpdate() {
		file = new File(path.getText());
		updatePathTextField();
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) { documentUpdate(); }

	@Override
	public void removeUpdate(DocumentEvent e) { documentUpdate(); }

	@Override
	public void changedUpdate(DocumentEvent e) { documentUpdate(); }
	
	/**
	 * Switches only the field and the button.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		path.setEnabled(enabled);
		choose.setEnabled(enabled);
	}
	
	@Override
	public boolean requestFocusInWindow() {
		// Focus goes straight to the text field.
		return path.requestFocusInWindow();
	}

	public void setNonexistantHighlighted(boolean nonexistantHighlighted) {
		this.nonexistantHighlighted = nonexistantHighlighted;
	}

    private JButton choose;
    private JTextField path;
    
}
