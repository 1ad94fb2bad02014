/*
 * Holds one public, non-final static int field set to a fixed literal.
 */
package valritro.blocker.app;

public abstract class AttributeResources {

    public static int attrRes1 = 2130969066;

}
