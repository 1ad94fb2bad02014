/*
 * Draws a divider drawable between RecyclerView rows. getItemOffsets reserves the drawable's
 * intrinsic height above every row except adapter position 0. onDraw paints the drawable just
 * below each child's bottom margin, across the padded width. A drawable with no intrinsic size
 * reports -1, which would give a negative offset and an inverted bound.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so position 0 ends with all-zero offsets.
        super.getItemOffsets(outRect, view, parent, state);
        // The view at adapter position zero gets no top offset. Every other view is pushed down by
        // the divider's intrinsic height.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.top = this.divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The dividers span from the left padding to the right padding, not the full view width.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // No divider is drawn below the last child
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 200, a bottom margin of 8 and an intrinsic height of
            // 2 give bounds from top 208 to bottom 210.
            int childTop = child.getBottom() + params.bottomMargin;
            int childBottom = this.divider.getIntrinsicHeight() + childTop;
            this.divider.setBounds(left, childTop, right, childBottom);
            this.divider.draw(canvas);
        }
    }
}
