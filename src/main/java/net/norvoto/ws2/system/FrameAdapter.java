/*
 * Main application window. It places the shared status bar at the bottom and, when enabled, the
 * main toolbar at the top, and routes window closing to App.stop through close. start moves the
 * toolbar to its saved position, shows the frame and initializes the toolbar; stop deinitializes
 * it and disposes the frame. update refreshes the title, toolbar, status bar and every module, and
 * setFullScreen rebuilds the frame undecorated or restores the bounds saved in FrameProperties.
 */
package net.norvoto.ws2.system;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.PersistentFrame;
import net.norvoto.ws2.WS2Bundle;

/**
 * Klasa FrameAdapter.
 */
public class FrameAdapter extends PersistentFrame {

	/**
	 * Null when the toolbar is disabled; every use except getMainToolBar is guarded by
	 * mainToolBarEnabled.
	 */
	protected MainToolBar toolBar;
	
	/**
	 * Alternates on each window-closing event: odd events call close, even events only reset the
	 * flag, so after a close that did not exit, the next closing event is ignored.
	 */
	private boolean cancelClosing = false;
	
	private boolean mainToolBarEnabled = true;
	
	/**
	 * Shown in the title only when the application is activated and no custom title is set.
	 */
	private String activatedSuffix;
	
	public FrameAdapter(boolean mainToolBarEnabled) {
		
		this.mainToolBarEnabled = mainToolBarEnabled;
		
        initComponents();
        
        // pasek statusu
        getContentPane().add(StatusBar.getInstance(), BorderLayout.SOUTH);
        
        if (mainToolBarEnabled) {
            toolBar = new MainToolBar();
            toolBar.setRollover(true);
            
            // główny pasek narzędzi
            getContentPane().add(toolBar, BorderLayout.NORTH);
            
            // przypisanie panelu do menu i paska narzędzi
            toolBar.setModulePanel(getContentPane());
        }
        
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(Info.getInstance().getIcon(32).getImage());
        setMinimumSize(new Dimension(1024, 600));
        
        addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent evt) {
				
				formWindowClosing(evt);
			}
		});
        
        pack();
	}
	
	public FrameAdapter() {
		
		this(true);
	}
	
	/**
	 * Protected so subclasses can replace what closing the window does; here it runs the full
	 * application stop.
	 */
	protected void close() {
		
		App.stop();
	}
    
    private void initComponents() {

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(Info.getInstance().getIcon(32).getImage());
        setMinimumSize(new Dimension(1024, 600));
        
        addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent evt) {
				
				formWindowClosing(evt);
			}
		});
        
        pack();
    }
    	
	private void formWindowClosing(WindowEvent evt) {
		
		if (cancelClosing == false) {
			
			cancelClosing = true;
			
			close();
		}
		else {
			
			cancelClosing = false;
		}
	}
	
    /**
     * Standalone entry that only shows the frame on the event dispatch thread; it does not run
     * App's start sequence.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {
        	
            public void run() {
            	
                new FrameAdapter().setVisible(true);
            }
        });
    }

	@Override
	public void setFullScreen(boolean enabled) {
		
		super.setFullScreen(enabled);
		
		// Swing refuses to change decoration on a displayable frame, so it is disposed first and
		// rebuilt later on the event queue.
		if (fullScreen) {

			dispose();

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					setUndecorated(true);
					
					if (mainToolBarEnabled) toolBar.setVisible(false);

					// Only on Linux is the frame also made the device's full-screen window;
					// elsewhere it is just sized to the screen.
					if (OperatingSystem.getType() == OperatingSystem.LINUX) {

						getGraphicsConfiguration().getDevice().setFullScreenWindow(FrameAdapter.this);
					}

					setVisible(true);

					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

					setBounds(0, 0, screenSize.width, screenSize.height);
				}
			});
		}
		else {

			dispose();

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					try {
						
						setUndecorated(false);
						if (mainToolBarEnabled) toolBar.setVisible(true);
						
						// Leaving full screen restores the bounds and maximized state stored in
						// Frame.properties, not the size the frame had before.
						FrameProperties frameProperties = new FrameProperties();
						frameProperties.load();
						
						setBounds(frameProperties.getBounds());
						setVisible(true);
						
						if (frameProperties.isMaximized()) {
							// Adds the maximized bits to the current state instead of replacing
							// it.
							setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
						}
					}
					catch (Exception e) {

						Log.error("", e);
					}
				}
			});
		}
	}
	
	@Override
	public void update(boolean reinitializeComponent) {
		
		updateTitle();
		// With reinitializeComponent true the toolbar's panel is rebuilt as well.
		if (mainToolBarEnabled) {
			
			toolBar.update();
			if (reinitializeComponent) toolBar.updatePanel();
		}
		
		StatusBar.getInstance().update();
		
		// uaktualnienie wszystkich modułów
	    for (ModuleInterface module : Modules.getInstance().getModules()) {
	    	
	    	module.updateModule();
	    }
	}
	
	public void setActivatedTitleSuffix(String suffix) {
		
		activatedSuffix = suffix;
		updateTitle();
	}
	
	/**
	 * Builds name and public version, then a trimmed custom title if not blank, then activation
	 * info. With no custom title, activated, a suffix set and 10 days left, the title ends in " -
	 * suffix - 10 " plus the days-left text.
	 */
	public void updateTitle() {
		
		StringBuilder appTitle = new StringBuilder();
		appTitle.append(Info.getInstance().getName());
		appTitle.append(" ").append(Info.getInstance().getPublicVersion());
		
		String customTitle = GeneralSettings.getCustomTitle();
		// The trimmed value is assigned back, so a whitespace-only custom title counts as empty in
		// the check below.
		if (customTitle != null && !(customTitle = customTitle.trim()).isEmpty()) appTitle.append(" - ").append(customTitle);
		
		// aktywacja
		if (Configuration.getInstance().isApplicationActivated()) {
			
			if ((customTitle == null || customTitle.isEmpty()) && activatedSuffix != null) appTitle.append(" - ").append(activatedSuffix);
			// The countdown appears when fewer than 15 days remain: 14 shows it, 15 does not.
			if (Configuration.getInstance().getActiveDaysLeft() < 15) appTitle.append(" - ").append(Configuration.getInstance().getActiveDaysLeft()).append(" ").append(WS2Bundle.getString("FRAME_HEADER_DAYS_LEFT"));
		}
		else {
			
			if (Configuration.getInstance().isFree()) {
				
				appTitle.append(" - ").append(WS2Bundle.getString("FREE_VERSION"));
			}
			else {
				
				appTitle.append(" - ").append(WS2Bundle.getString("NOT_ACTIVATED"));
			}
		}
		
		setTitle(appTitle.toString());
	}

	@Override
	public void start() {
		
		super.start();
		
		if (mainToolBarEnabled) {
			
			// Adding the toolbar again moves it from the top, where the constructor put it, to its
			// saved position.
			getContentPane().add(toolBar, toolBar.getSavedPosition());
		}
		
		setVisible(true);
		
		if (mainToolBarEnabled) toolBar.initialize();
	}

	@Override
	public void stop() {
		
		if (mainToolBarEnabled) toolBar.deinitialize();
		
		super.stop();
		
		dispose();
	}

	/**
	 * Does nothing in this frame.
	 */
	public void showModule(ModuleInterface m) {
		
	}

	@Override
	public JFrame getFrame() {
		
		return this;
	}

	@Override
	public MainToolBarInterface getMainToolBar() {
		
		return toolBar;
	}
}
