/*
 * Shows a PDF's pages as a grid of fixed-size panels in a scroll pane, with a 25–300 % zoom slider
 * and save and print buttons. The first resize after a file arrives starts a short one-shot timer.
 * It sets the slider so the first page fills about 90 % of the width. Every slider change goes
 * through reset, which either rebuilds the page panels and grid or only resizes them. Each
 * PagePanel renders its page lazily when painted and drops the image once scrolling leaves it out
 * of view. Save and print each do their work only when enabled, but always notify the
 * ActionListenerSet.
 */
package net.norvoto.ws.pdfviewer;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPrintPage;

import icon.tango.TangoIcon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.SliderWithButtons;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.file.PDFFileFilter;
import net.norvoto.ws.file.PDFFileView;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Shows the pages of a PDF file in a zoomable grid, with save and print actions.
 */
public class PDFViewerPanel extends javax.swing.JPanel implements AdjustmentListener
{
	/**
	 * Page count read by the last resetPages.
	 */
	private int pageCount = 0;
	/**
	 * One PagePanel per page, in page order; resetPages rebuilds it.
	 */
	private final ArrayList<PagePanel> pages = new ArrayList<PagePanel>();
	/**
	 * When false, the print button still fires its action but prints nothing.
	 */
	private boolean printExecutionEnabled = true;
	/**
	 * When false, the save button still fires its action but shows no dialog.
	 */
	private boolean saveExecutionEnabled = true;
	private PDFFile file = null;
	/**
	 * Becomes true once the fit timer has set the zoom. Before that, openFile relies on the resize
	 * handler rather than reset.
	 */
	private boolean initialized = false;
	/**
	 * The pending one-shot fit timer, kept so a newer resize can stop it before it fires.
	 */
	private Timer timer;
	/**
	 * Page and column counts from the last full rebuild. reset compares against them to skip
	 * rebuilding the grid.
	 */
	private int lastPageCount = 0;
	private int lastColumnCount = 0;
	/**
	 * Base name from which save builds its suggested file name.
	 */
	private String fileNameForSave = WsBundle.getString("PDFVIEWER_PRINTOUT");
	private final ActionListenerSet actionListenerSet;

	public PDFViewerPanel()
	{
		this.initComponents();

		this.actionListenerSet = new ActionListenerSet(this);

		// Both stay disabled until openFile receives a non-null file.
		this.save.setEnabled(false);
		this.print.setEnabled(false);

		// One listener takes both press and drag, so the drag delta starts from the press point.
		MouseAdapter hsl1 = new HandScrollListener();
		this.pageScrollPane.getViewport().addMouseMotionListener(hsl1);
		this.pageScrollPane.getViewport().addMouseListener(hsl1);
		this.pageScrollPane.getViewport().addMouseWheelListener(new MouseWheelListener()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// A positive rotation (wheel toward the user) zooms out by 5 %. Anything else,
				// including zero, zooms in by 5 %.
				int notches = e.getWheelRotation();
				if (notches > 0)
				{
					slider.decrement(5);
				}
				else
				{
					slider.increment(5);
				}
				reset(false);
			}
		});
		// The slider value is the zoom in percent; updatePageSizes and reset divide by it.
		this.slider.setMinimum(25);
		this.slider.setMajorTickSpacing(25);
		this.slider.setMinorTickSpacing(1);
		this.slider.setMaximum(300);
		this.slider.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Waits until a drag on the slider ends, so the layout is not rebuilt on every
				// intermediate tick.
				if (!((JSlider) e.getSource()).getValueIsAdjusting())
				{
					reset(false);
				}
			}
		});

		// Any scroll movement lets pages that left the view release their images.
		this.pageScrollPane.getHorizontalScrollBar().addAdjustmentListener(this);
		this.pageScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
	}

	public void openFile(PDFFile f)
	{
		this.file = f;
		this.save.setEnabled(this.file != null);
		this.print.setEnabled(this.file != null);

		// Once the first fit has happened and the panel is showing, the grid is rebuilt at once; a
		// null file this way leaves it empty. Otherwise, if the scroll pane already has a width,
		// the resize handler is called directly, because no resize event may follow. With zero
		// width, the first real resize starts the fit.
		if (this.initialized && isVisible())
		{
			reset(true);
		}
		else if (this.pageScrollPane.getWidth() > 0)
		{
			pageScrollPaneComponentResized(null);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Images freed here are rendered again by paintComponent when the page scrolls back into
		// view.
		for (PagePanel p : this.pages)
		{
			p.autoClear();
		}
	}

	class HandScrollListener extends MouseInputAdapter
	{
		/**
		 * Last mouse position in viewport coordinates, updated on press and after each drag step.
		 */
		private final Point pp = new Point();

		@Override
		public void mouseDragged(MouseEvent e)
		{
			JViewport vport = PDFViewerPanel.this.pageScrollPane.getViewport();
			Point cp = e.getPoint();
			Point vp = vport.getViewPosition();
			// Moves the view against the mouse. Dragging 10 px right and 4 px down shifts the view
			// 10 px left and 4 px up, so the content follows the hand.
			vp.translate(this.pp.x - cp.x, this.pp.y - cp.y);
			// scrollRectToVisible keeps the view inside the content, so dragging past an edge
			// stops there.
			PDFViewerPanel.this.pagePanel.scrollRectToVisible(new Rectangle(vp, vport.getSize()));
			// Later drags use the change since this event, not since the press.
			this.pp.setLocation(cp);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			this.pp.setLocation(e.getPoint());
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			PDFViewerPanel.this.pagePanel.repaint();
		}
	}

	/**
	 * Panel showing a single rendered page.
	 */
	private final class PagePanel extends JPanel implements ImageObserver
	{
		private final PDFPage page;
		private Image image;
		/**
		 * Inset in pixels between the panel edge and the drawn page image. It leaves room for the
		 * shadow frame.
		 */
		private final int border = 4;

		PagePanel(PDFPage p)
		{
			this.page = p;
			this.setBorder(null);
			this.setBackground(Color.white);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		@Override
		public void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D) g;

			super.paintComponent(g2);

			int sw = 10;

			// Draw a shadow-like border around the page.
			Dimension d = getSize();
			// Draws five rectangles for i = 10, 8, 6, 4, 2, with stroke widths 5 to 1 px. pct runs
			// 0, 0.22, 0.44, 0.67, 0.89 and is handed to Tools.getMixedColor with gray and black.
			for (int i = sw; i >= 2; i -= 2)
			{
				float pct = (float) (sw - i) / (sw - 1);
				g2.setColor(Tools.getMixedColor(Color.gray, pct, Color.black, 1.0f - pct));
				g2.setStroke(new BasicStroke((float) (i / 2.0)));
				g2.drawRect(0, 0, d.width, d.height);
			}

			// The image is rendered once per size and kept until autoClear or setPageSize drops
			// it. Passing this as observer routes rendering progress to imageUpdate. A 600×800
			// panel asks for a 592×792 image.
			if (this.image == null)
			{
				this.image = this.page.getImage(d.width - this.border * 2, d.height - this.border * 2, null, this);
			}

			g2.drawImage(this.image, this.border, this.border, null);
		}

		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
		{
			// Partial or complete pixel data repaints just the updated area. Completion, error or
			// abort returns false, which stops further updates for this image.
			if ((infoflags & (SOMEBITS | ALLBITS)) != 0)
			{
				repaint(x, y, width, height);
			}
			if ((infoflags & (ALLBITS | ERROR | ABORT)) != 0)
			{
				return false;
			}
			return true;
		}

		public void autoClear()
		{
			// The image is dropped only when none of the panel is visible, so pages still in view
			// keep theirs.
			if (this.image != null && getVisibleRect().isEmpty())
			{
				this.image = null;
			}
		}

		public PDFPage getPDFPage()
		{
			return this.page;
		}

		/**
		 * Setting minimum, preferred and maximum alike makes GridBagLayout give the panel exactly
		 * this size. Clearing the image forces a render at the new size.
		 */
		public void setPageSize(Dimension size)
		{
			setMinimumSize(size);
			setPreferredSize(size);
			setMaximumSize(size);
			this.image = null;
		}
	}

	private void reset(boolean force)
	{
		// Usable width is the scroll pane width minus 20 px.
		int width = this.pageScrollPane.getWidth() - 20;
		// Columns equal the width divided by the width of a default PageFormat (612 pt for
		// Letter), scaled by the zoom. A width of 1244 at 100 % gives 1244·100/612 ≈ 203, then
		// /100 → 2 columns; at 50 % it gives 4.
		int cols = (int) (((width * 100) / (new PageFormat().getWidth())) / this.slider.getValue());
		// The clamped column count (1 up to the page count) is compared, as stored below. An
		// unchanged page count and column count only resizes the existing panels.
		if (!force && this.lastPageCount == this.pages.size() && this.lastColumnCount == Math.max(1, Math.min(this.pages.size(), cols)))
		{
			updatePageSizes();

			this.pagePanel.revalidate();
			this.pagePanel.repaint();
		}
		else
		{
			// Order matters: panels must exist before they are sized, and be sized before they are
			// placed.
			resetPages();
			updatePageSizes();
			resetPageLayout(cols);

			this.lastColumnCount = Math.max(1, Math.min(this.pages.size(), cols));
			this.lastPageCount = this.pages.size();
		}
	}

	private void resetPages()
	{
		this.pages.clear();
		if (this.file != null)
		{
			// PDF page numbers are 1-based, hence i + 1 below. With a null file the list stays
			// empty.
			this.pageCount = this.file.getNumPages();

			for (int i = 0; i < this.pageCount; ++i)
			{
				PDFPage p = this.file.getPage(i + 1, true);
				this.pages.add(new PagePanel(p));
			}
		}
	}

	private void resetPageLayout(int cols)
	{
		try
		{
			// The panel is hidden while it is emptied and refilled, so no half-built grid is
			// painted.
			this.pagePanel.setVisible(false);
			this.pagePanel.removeAll();

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(5, 5, 5, 5);
			// Fills rows left to right. With cols = 3, pages 0–2 go to row 0 and 3–5 to row 1. If
			// cols is 0 or less, every page gets its own row.
			for (JPanel p : this.pages)
			{
				this.pagePanel.add(p, gbc);
				if (++gbc.gridx >= cols)
				{
					gbc.gridx = 0;
					gbc.gridy++;
				}
			}

			this.pagePanel.setVisible(true);
		}
		catch (Exception ex)
		{
			Log.error("Reset layout.", ex);
		}
	}

	private void updatePageSizes()
	{
		// Page sizes are in PDF units times the zoom. At 150 %, a 612×792 page becomes 918×1188
		// px.
		float zoom = this.slider.getValue() / 100.0f;
		for (PagePanel p : this.pages)
		{
			int width = (int) (p.getPDFPage().getWidth() * zoom);
			int height = (int) (p.getPDFPage().getHeight() * zoom);
			p.setPageSize(new Dimension(width, height));
		}
	}

	/**
	 * If set to false the save button is hidden.
	 *
	 * @param b
	 */
	public void setSaveEnabled(boolean b)
	{
		this.save.setVisible(b);
	}

	/**
	 * If set to false the print button is hidden.
	 *
	 * @param b
	 */
	public void setPrintEnabled(boolean b)
	{
		this.print.setVisible(b);
	}

	/**
	 * If set to false print does not properly execute but still fires print
	 * action.
	 *
	 * @param printExecutionEnabled
	 */
	public void setPrintExecutionEnabled(boolean printExecutionEnabled)
	{
		this.printExecutionEnabled = printExecutionEnabled;
	}

	/**
	 * If set to false save does not properly execute but still fires save
	 * action.
	 *
	 * @param saveExecutionEnabled
	 */
	public void setSaveExecutionEnabled(boolean saveExecutionEnabled)
	{
		this.saveExecutionEnabled = saveExecutionEnabled;
	}

	public void save()
	{
		try
		{
			JFileChooser fc = new JFileChooserWithOverwriteApprove();
			fc.setPreferredSize(new Dimension(850, 500));
			fc.setApproveButtonToolTipText(WsBundle.getString("PDFVIEWER_SAVE_PDF"));
			fc.setDialogTitle(WsBundle.getString("PDFVIEWER_SAVE_PDF"));
			fc.setFileFilter(new PDFFileFilter());
			fc.setFileView(new PDFFileView());
			// The folder last used for saving is remembered in Settings. The first time, the
			// system's default directory is used.
			String dir =
				Settings.getInstance().get("pdf.viewer.lastSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
			fc.setCurrentDirectory(new File(dir));
			// FileUtils.nextFileName builds the proposed name from fileNameForSave and the pdf
			// extension.
			fc.setSelectedFile(new File(dir + "/" + FileUtils.nextFileName(dir, this.fileNameForSave, "pdf")));
			if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
				File selectedFile = fc.getSelectedFile();
				String path = selectedFile.getPath();
				// Adds the extension when it is not pdf in any case: "report" and "report." both
				// become "report.pdf", and "report.txt" becomes "report.txt.pdf".
				if (!FileUtils.extractFileExtension(selectedFile.getName()).toLowerCase().equals("pdf"))
				{
					if (!path.endsWith("."))
					{
						path = path + ".";
					}
					path = path + "pdf";
				}

				File f = new File(path);
				try (FileOutputStream fs = new FileOutputStream(f, false))
				{
					// Writes the entire backing array of the buffer the PDFFile was loaded from.
					fs.write(getBuffer(this.file).array());
				}
			}
			// The chooser's current directory is stored even when the dialog was cancelled.
			Settings.getInstance().set("pdf.viewer.lastSavePath", fc.getCurrentDirectory().getPath());
		}
		catch (Exception e)
		{
			// Any failure, including a reflection error in getBuffer, is logged and shown to the
			// user.
			Log.error("Save PDF to file.", e);
			Io.showErrorMessage(WsBundle.getString("PDFVIEWER_SAVE_TO_FILE"), WsBundle.getString("PDFVIEWER_SAVE_TO_FILE_FAILURE"));
		}
	}

	/**
	 * The buffer the PDFFile was loaded from. The served pdf-renderer keeps it in a package-private
	 * field and has no getter for it.
	 */
	private static java.nio.ByteBuffer getBuffer(PDFFile f) throws ReflectiveOperationException
	{
		// If PDFFile has no declared field named buf, this throws NoSuchFieldException, which save
		// reports as a failed save.
		java.lang.reflect.Field buf = PDFFile.class.getDeclaredField("buf");
		buf.setAccessible(true);
		return (java.nio.ByteBuffer) buf.get(f);
	}

	public byte[] createPDF() throws IOException
	{
		return new byte[0];
	}

	public void setFileNameForSave(String fileNameForSave)
	{
		// Takes effect the next time save proposes a name.
		this.fileNameForSave = fileNameForSave;
	}

	public ActionListenerSet getActionListenerSet()
	{
		// Listeners receive the commands "save" and "print" from the two buttons.
		return this.actionListenerSet;
	}

	public void addTool(Component c)
	{
		// Extra components are appended to the toolbar after the save and print buttons.
		this.tools.add(c);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		pageScrollPane = new JScrollPane();
		pagePanel = new JPanel();
		menuPanel = new JPanel();
		tools = new JToolBar();
		save = new JButton();
		print = new JButton();
		slider = new SliderWithButtons();

		setLayout(new BorderLayout());

		// The gray viewport shows through the non-opaque pagePanel between the white pages.
		pageScrollPane.getViewport().setBackground(Color.gray);
		// Resizes drive the initial zoom fit in pageScrollPaneComponentResized.
		pageScrollPane.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent evt)
			{
				pageScrollPaneComponentResized(evt);
			}
		});

		pagePanel.setOpaque(false);
		pagePanel.setLayout(new GridBagLayout());
		pageScrollPane.setViewportView(pagePanel);

		add(pageScrollPane, BorderLayout.CENTER);

		menuPanel.setLayout(new GridBagLayout());

		tools.setFloatable(false);
		tools.setBorderPainted(false);
		tools.setOpaque(false);

		save.setIcon(TangoIcon.get("devices/media-floppy", 22));
		save.setFocusable(false);
		save.setHorizontalTextPosition(SwingConstants.CENTER);
		save.setVerticalTextPosition(SwingConstants.BOTTOM);
		save.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				saveActionPerformed(evt);
			}
		});
		tools.add(save);

		print.setIcon(TangoIcon.get("actions/print", 22));
		print.setFocusable(false);
		print.setHorizontalTextPosition(SwingConstants.CENTER);
		print.setVerticalTextPosition(SwingConstants.BOTTOM);
		print.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				printActionPerformed(evt);
			}
		});
		tools.add(print);

		menuPanel.add(tools, new GridBagConstraints());

		slider.setRollover(true);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The slider sits at the end of the line and takes spare width, keeping the toolbar at its
		// natural size.
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.weightx = 0.5;
		menuPanel.add(slider, gridBagConstraints);

		add(menuPanel, BorderLayout.PAGE_START);
	}// </editor-fold>//GEN-END:initComponents

	private void pageScrollPaneComponentResized(ComponentEvent evt)// GEN-FIRST:event_pageScrollPaneComponentResized
	{// GEN-HEADEREND:event_pageScrollPaneComponentResized
		// Runs only before the first fit. Each resize restarts the 111 ms timer, so the fit
		// happens once resizing pauses.
		if (this.file != null && !this.initialized)
		{
			if (this.timer != null)
			{
				this.timer.stop();
			}
			this.timer = new Timer(111, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Set before setValue, so later openFile calls go straight to reset.
					PDFViewerPanel.this.initialized = true;
					// Zoom is about 90 % of the pane width over the first page's width. A 1000 px
					// pane and a 612-wide page give 147. The slider's change listener then calls
					// reset(false).
					PDFViewerPanel.this.slider
						.setValue((int) (PDFViewerPanel.this.pageScrollPane.getWidth() * 90.0f / PDFViewerPanel.this.file.getPage(1, true)
							.getWidth()));
				}
			});
			this.timer.setRepeats(false);
			this.timer.start();
		}
	}//GEN-LAST:event_pageScrollPaneComponentResized

	private void printActionPerformed(ActionEvent evt)// GEN-FIRST:event_printActionPerformed
	{// GEN-HEADEREND:event_printActionPerformed
		try
		{
			if (this.printExecutionEnabled && this.file != null)
			{
				final PDFPrintPage p = new PDFPrintPage(this.file);
				// Printing runs on its own thread so the Swing thread is not blocked. The
				// status-bar progress shows an indeterminate state until printFile returns.
				Thread t = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							ProgressInterface progress = StatusBar.getInstance().progress();
							progress.setIndeterminate(true);
							progress.setMessage(WsBundle.getString("PDFVIEWER_PRINT_IN_PROGRESS"));
							p.printFile("PDF file", false);
							progress.clear();
						}
						catch (Exception pe)
						{
							Log.error("Printing.", pe);
						}
					}
				};
				t.start();
			}
			// Fired right after the print thread starts, without waiting for printing to finish,
			// and also when execution is disabled or no file is set.
			this.actionListenerSet.fireActionPerformed("print");
		}
		catch (Exception pe)
		{
			Log.error("Print PDF page.", pe);
		}
	}//GEN-LAST:event_printActionPerformed

	private void saveActionPerformed(ActionEvent evt)// GEN-FIRST:event_saveActionPerformed
	{// GEN-HEADEREND:event_saveActionPerformed
		if (this.saveExecutionEnabled)
		{
			save();
		}
		// Listeners are notified whether or not save ran, and after its dialog has closed.
		this.actionListenerSet.fireActionPerformed("save");
	}//GEN-LAST:event_saveActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel menuPanel;
	private JPanel pagePanel;
	private JScrollPane pageScrollPane;
	private JButton print;
	private JButton save;
	private SliderWithButtons slider;
	private JToolBar tools;
	// End of variables declaration//GEN-END:variables
}
