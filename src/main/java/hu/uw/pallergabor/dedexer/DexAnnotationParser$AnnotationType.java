package hu.uw.pallergabor.dedexer;

/**
 * There are 4 kind of annotations:
 * * Field
 * * Method
 * * Method Parameter
 * * Class
 * **/
public enum DexAnnotationParser$AnnotationType {
    /**
     * The constant order sets ordinal() and compareTo, so add new kinds at the end.
     */
    FIELD,
    METHOD,
    PARAMETER,
    CLASS
}
