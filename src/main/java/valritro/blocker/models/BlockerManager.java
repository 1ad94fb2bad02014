/*
 * Declares an empty abstract base type with no fields or methods.
 */
package valritro.blocker.models;

public abstract class BlockerManager {
}
