/*
 * Pairs an int resource id with a label string, both fixed at construction.
 */
package app.resources;

public class ResourceLabel {

    private final int resourceId;
    private final String label;

    public ResourceLabel(int resourceId, String label) {
        this.resourceId = resourceId;
        this.label = label;
    }

}
