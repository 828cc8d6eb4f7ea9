/*
 * Disk space monitor tied to a file chooser that shows the space on the chooser's current
 * directory and the size a zipped data group will need. initialize starts one background thread
 * for the group size and one for the directory. Each chooser property change starts a new
 * directory thread after interrupting the previous one. Results reach the monitor's setters on the
 * Swing event thread, and deinitialize interrupts both threads.
 */
package net.norvoto.ws.database.save.group;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.DiskSpaceMonitor;
import net.norvoto.ws.system.Initializer;

public class DataGroupDiskSpaceMonitor extends DiskSpaceMonitor implements PropertyChangeListener, Initializer {

  private final JFileChooser chooser;
  private final DataGroupSaver saver;
  /**
   * The last directory measured. A repeat of the same directory is skipped, so the many property
   * events for one folder measure it only once.
   */
  private File lastDir;
  private Thread sizeThread;
  private Thread updaterThread;

  public DataGroupDiskSpaceMonitor(JFileChooser chooser, DataGroupSaver saver) {
    this.chooser = chooser;
    this.saver = saver;
    chooser.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    this.update(chooser.getCurrentDirectory());
  }

  /**
   * Null directories are ignored. The interrupted thread is only signalled, and it may still
   * finish and publish its result.
   */
  private void update(File file) {
    if (file != null) {
      if (updaterThread != null) {
        updaterThread.interrupt();
        updaterThread = null;
      }
      updaterThread = new Thread(new InfoUpdaterTask(file));
      updaterThread.start();
    }
  }

  @Override
  public void initialize() {
    sizeThread = new Thread(new SizeUpdaterTask());
    sizeThread.start();
    this.update(chooser.getCurrentDirectory());
  }

  @Override
  public void deinitialize() {
    if (sizeThread != null) {
      sizeThread.interrupt();
      sizeThread = null;
    }
    if (updaterThread != null) {
      updaterThread.interrupt();
      updaterThread = null;
    }
  }

  private class SizeUpdaterTask implements Runnable {

    @Override
    public void run() {
      // Computed off the event thread and then published with invokeLater.
      final long size = saver.getZippedGroupSize();
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setToAllocate(size);
        }
      });
    }
  }

  private class InfoUpdaterTask implements Runnable {

    private final File file;

    public InfoUpdaterTask(File file) {
      this.file = file;
    }

    @Override
    public void run() {
      // A path that is not a directory is cut down to its parent directory as text.
      final File dir = file.isDirectory() ? file : new File(FileUtils.extractDirectoryFromPath(file.getPath()));
      if (!dir.exists()) {
        return;
      }
      if (Objects.equals(dir, lastDir)) {
        return;
      }
      lastDir = dir;
      final long total = dir.getTotalSpace();
      // Used space is total minus free, so 500 GB total with 120 GB free gives 380 GB used.
      final long used = total - dir.getFreeSpace();
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          setTotal(total);
          setUsed(used);
        }
      });
    }
  }

}
