package app.function;

import kotlin.Function;

/**
 * A function that takes 0 arguments.
 */
public interface Function0 extends Function {
    /** Invokes the function. */
    Object invoke();
}
