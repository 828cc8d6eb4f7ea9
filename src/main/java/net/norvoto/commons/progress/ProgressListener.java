/*
 * Callback that receives each ProgressEvent fired by Progress.
 */
package net.norvoto.commons.progress;

public interface ProgressListener {
    void progress(ProgressEvent progressEvent);
}
