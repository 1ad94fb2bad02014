/*
 * Holds a class name with a label and a priority, and orders entries by the class's simple name.
 */
package valritro.blocker.models;

public class ClassEntry implements Comparable {
    private String className;
    private String label;
    private int priority;

    /**
     * Compares only the text after the last dot and ignores case, so "a.b.Main" and "x.main"
     * compare equal at 0. If either name is null it also returns 0.
     */
    public int compareSimpleName(ClassEntry classEntry) {
        if (null == this.className || null == classEntry.className) {
            return 0;
        }
        String[] names1 = this.className.split("\\.");
        String[] names2 = classEntry.className.split("\\.");
        return names1[names1.length - 1].compareToIgnoreCase(names2[names2.length - 1]);
    }

    public String getClassName() {
        return this.className;
    }

    public int compareTo(Object obj) {
        return compareSimpleName((ClassEntry) obj);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
