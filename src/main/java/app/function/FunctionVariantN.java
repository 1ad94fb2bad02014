/*
 * Marker interface extending kotlin Function; it declares no methods of its own.
 */
package app.function;

import kotlin.Function;

public interface FunctionVariantN extends Function {
}
