/*
 * Declares an abstract subtype of AdLoadListener with no members of its own, so the app's ad
 * loaders share one base type.
 */
package app.ads2;

import ads.AdLoadListener;

public abstract class BaseAdLoader extends AdLoadListener {}
