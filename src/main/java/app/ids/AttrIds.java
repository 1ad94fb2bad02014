/*
 * Exposes the attribute resource id R.attr.incBorder through a public static field.
 */
package app.ids;

import valritro.blocker.R;

/**
	Identyfikator zasobu atrybutu.
*/
public abstract class AttrIds
{
	public static int resourceId = R.attr.incBorder;
}
