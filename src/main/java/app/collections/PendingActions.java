/*
 * Holds a private list created empty in the constructor. dispatchLast looks up an index for that
 * list and acts only when the index is zero or more.
 */
package app.collections;

import java.util.ArrayList;

import kotlin.collections.s_2;

final class PendingActions {
   private final ArrayList items;

   public PendingActions() {
      this.items = new ArrayList();
   }

   public final void dispatchLast() {
      int lastIndex = s_2.k(this.items);
      if (0 <= lastIndex) {
         android.support.v4.media.session.b_2.a(this.items.get(lastIndex));
         throw null;
      }
   }
}
