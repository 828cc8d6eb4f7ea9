/*
 * Shows a PDF in its own window by hosting one PDFViewerPanel and passing file, save-name and
 * toolbar calls straight to it. The window is sized and centred relative to the application's main
 * frame. main starts a bare viewer on the event thread, using Nimbus when it is installed.
 */
package net.norvoto.ws.pdfviewer;

import com.sun.pdfview.PDFFile;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;

import net.norvoto.commons.Tools;
import net.norvoto.ws.system.MainWindow;

public class PDFViewer extends JFrame
{
	private PDFViewerPanel viewer;

	public PDFViewer()
	{
		initComponents();
		// This must run after initComponents, because pack there settles the minimum and maximum
		// sizes. Tools.restrictBounds gets those sizes together with the screen area around the
		// main frame.
		this.setBounds(Tools.restrictBounds(
			Tools.getEffectiveScreenBounds(MainWindow.getInstance().getFrame()), this.getMinimumSize(), this.getMaximumSize(), true));
		// Centres the window over the main frame. Any position chosen by setBounds is overridden.
		this.setLocationRelativeTo(MainWindow.getInstance().getFrame());
	}

	public void openFile(PDFFile f)
	{
		viewer.openFile(f);
	}

	public void setFileNameForSave(String fileNameForSave)
	{
		viewer.setFileNameForSave(fileNameForSave);
	}

	public void addTool(JComponent c)
	{
		viewer.addTool(c);
	}

	private void initComponents()
	{
		viewer = new PDFViewerPanel();

		// Closing disposes only this window and does not end the application.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setIconImage(TangoIcon.get("actions/system-search", 32).getImage());
		this.getContentPane().add(viewer, BorderLayout.CENTER);
		this.pack();
	}

	/**
	 * Standalone launcher: no file is opened, so the panel starts empty with save and print
	 * disabled.
	 */
	public static void main(String args[])
	{
		try
		{
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels())
			{
				// Only Nimbus is chosen. If it is missing, the default look and feel stays; each
				// failure is logged and startup continues.
				if ("Nimbus".equals(info.getName()))
				{
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}
		catch (ClassNotFoundException ex)
		{
			java.util.logging.Logger.getLogger(PDFViewer.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		catch (InstantiationException ex)
		{
			java.util.logging.Logger.getLogger(PDFViewer.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		catch (IllegalAccessException ex)
		{
			java.util.logging.Logger.getLogger(PDFViewer.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		catch (javax.swing.UnsupportedLookAndFeelException ex)
		{
			java.util.logging.Logger.getLogger(PDFViewer.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}

		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The frame is built on the event dispatch thread, as Swing requires.
				new PDFViewer().setVisible(true);
			}
		});
	}

}
