/*
 * Enumerates two opt version values, 35 and 36, as enum constants.
 */
package hu.uw.pallergabor.dedexer;

public enum DexSignatureBlock$OptVersion {
    OPTVERSION_35,
    OPTVERSION_36
}
