/*
 * Puts the same pixel offset on all four sides of every item; the value is used as given, with no
 * conversion from dp.
 */
package smarter.com.kyokushin.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// The same offset, in pixels, on every side of each item.
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items add their offsets together, so an offset of 8 gives a 16-pixel gap
        // between items but only 8 pixels at the list's edges.
        outRect.set(offset, offset, offset, offset);
    }
}
