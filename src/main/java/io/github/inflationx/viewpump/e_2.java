/*
 * Holds one public, non-final static int field set to a fixed literal.
 */
package io.github.inflationx.viewpump;

public abstract class e_2 {
    public static int a = 2131296862;
}
