package net.norvoto.ws.table.deadline;

/**
 * Builds the deadline type of a module when the deadlines module collects the types.
 */
@FunctionalInterface
public interface DeadlineIntegrationOperation {

    DeadlineType integrate();
}
