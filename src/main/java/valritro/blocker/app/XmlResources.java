package valritro.blocker.app;

import valritro.blocker.R;

public abstract class XmlResources {

    /**
     * Public and non-final, so any code can reassign it.
     */
    public static int xmlRes1 = 2131689472;


    // Named ids that the code reads.
    public static int dialogIcon = R.drawable.dialog_icon;
}
