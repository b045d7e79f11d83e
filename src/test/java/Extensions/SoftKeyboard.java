package Extensions;

import android.graphics.Rect;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The soft keyboard for the tests: Robolectric reports the whole display as the visible frame,
 * and an open keyboard takes its height off that frame's bottom.
 */
@Implements(View.class)
public class SoftKeyboard extends ShadowView {
    /** The open keyboard's height in pixels; 0 when it is closed, less where the frame reaches past the screen. */
    public static int height;

    @Implementation
    protected void getWindowVisibleDisplayFrame(Rect outRect) {
        super.getWindowVisibleDisplayFrame(outRect);
        // super fills in the whole display, so this shortens it from the bottom; a negative height
        // stretches it past the screen.
        outRect.bottom -= height;
    }
}
