/*
 * Bundles a Context, a raw List, a Bundle and an ArgumentLoader into one holder whose fields are
 * all final, each stored as given by the constructor with no null checks.
 */
package app.arguments;

import loaders.ArgumentLoader;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class ScreenArguments {

    private final Context context;
    private final List items;
    private final Bundle arguments;
    private final ArgumentLoader loader;

    public ScreenArguments(Context context, List items, Bundle arguments, ArgumentLoader loader) {
        this.context = context;
        this.items = items;
        this.arguments = arguments;
        this.loader = loader;
    }

}
