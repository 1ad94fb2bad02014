/*
 * Exposes the view id R.id.grid through a public static field.
 */
package app.res;

import valritro.blocker.R;

/**
	Identyfikator widoku.
*/
public abstract class ViewIds
{
	public static int resourceId = R.id.grid;
}
