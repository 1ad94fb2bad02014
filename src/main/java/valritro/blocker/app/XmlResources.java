package valritro.blocker.app;

public abstract class XmlResources {

    /**
     * Public and non-final, so any code can reassign it.
     */
    public static int xmlRes1 = 2131689472;

}
