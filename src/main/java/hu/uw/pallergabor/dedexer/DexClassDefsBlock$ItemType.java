/*
 * Enumerates three item kinds: class, field and method, in that order.
 */
package hu.uw.pallergabor.dedexer;

enum DexClassDefsBlock$ItemType {
    CLASS,
    FIELD,
    METHOD
}
