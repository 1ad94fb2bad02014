/*
 * Builds the store page link from the package name on first access, so the application context
 * must already exist then.
 */
package valritro.blocker.app;

import valritro.blocker.PSApplication;

public interface StoreLinks {

    String storeUrl = "https://play.google.com/store/apps/details?id=" +
            PSApplication.getAppContext().getPackageName() + "&hl=en";

}
