/*
 * Copies two view ids from the generated resource class into static fields that can be reassigned.
 */
package app.collections;

import valritro.blocker.R;

public abstract class ViewIds {
    public static int primaryId = R.id.primaryId;
    public static int secondaryId = R.id.secondaryId;
}
