package net.norvoto.commons.functional;

/**
 * An operation on three arguments, like java.util.function.BiConsumer.
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {

    void accept(A a, B b, C c);
}
