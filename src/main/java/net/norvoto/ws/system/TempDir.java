/*
 * A File for a scratch directory, created by the constructor under the application path and its
 * temp folder, that works in try-with-resources. The name joins the key, the current millisecond
 * time and a random number below 10000, so directories with the same key differ. close hands
 * deletion to a background thread.
 */
package net.norvoto.ws.system;

import java.io.Closeable;
import java.io.File;

import net.norvoto.commons.file.FileUtils;

public class TempDir extends File implements Closeable {
	private static final long TEMP_DELETE_DELAY = 1000 * 5;
	
	public TempDir(String key) {
		super(Info.getInstance().getPath()
				+ "/" + Info.getInstance().getTempDir()
				+ "/" + key
				+ "_" + System.currentTimeMillis()
				+ "_" + (int) (Math.random() * 10000));
		mkdirs();
	}

	@Override
	public void close() {
		// Tries at most three deletions, each after a 5 s wait, and stops at the first success;
		// after a third failure it waits once more and gives up. Interrupts are ignored and the
		// thread is a daemon, so program exit does not wait for it and the directory may remain.
		Thread deleteThread = new Thread(() -> {
			int i = 3;
			do {
				try {
					Thread.sleep(TEMP_DELETE_DELAY);
				} catch (InterruptedException e) {
					/* NOP */
				}
			} while (i-- > 0 && !FileUtils.deleteDirectory(this));
		});
		deleteThread.setPriority(Thread.MIN_PRIORITY);
		deleteThread.setDaemon(true);
		deleteThread.start();
	}
}
