package app.function;

import kotlin.Function;

/**
 * A function that takes 6 arguments.
 */
public interface Function6 extends Function {
    /**
     * Invokes the function with the specified arguments.
     */
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
