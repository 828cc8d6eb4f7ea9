package net.norvoto.ws.database;

/**
 * One database task run by the retry helpers (queryWithRetry, updateWithRetry); it may run more
 * than once, so it opens and closes what it uses on each call.
 */
@FunctionalInterface
public interface DatabaseQueryOperation<T> {

    T execute() throws Exception;
}
