package Extensions;

import Runtime.MMFRuntime;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Zero-width, full-height popup that resizes with the soft keyboard. The layout changes it
 * receives are used to measure the keyboard height.
 */
public class KeyboardHeight extends PopupWindow {

    private View rootView;
    private View parentView;
    private Activity mActivity;
    private int heightMax;

    private HeightListener listener;

    public KeyboardHeight(Activity activity) {
        super(activity);

        this.mActivity = activity;

        rootView = new View(activity);
        rootView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        setContentView(rootView);

        // ADJUST_RESIZE makes the popup shrink when the keyboard appears, which is what the layout
        // listener measures.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // A background drawable is set and is fully transparent, so the popup stays invisible.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /** width: 0, height: full **/
        this.setWidth(0);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);


        /** keyboard height listener **/
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handleGlobalLayout();
                    }
                });

    }

    public KeyboardHeight init() {
        if (!isShowing()){
            // The popup can only be shown once the content view has a window token, so calling
            // this too early is a no-op. The caller must call it again later.
            if (parentView != null && parentView.getWindowToken() != null){
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
        }

        return this;
    }

    public KeyboardHeight setHeightListener( HeightListener listener) {
        this.listener = listener;
        return this;
    }

    public void handleGlobalLayout() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();

        // The keyboard height is the screen height minus the bottom of the visible frame. For
        // example, 1920 - 1200 = 720 px. Both are measured from the top of the screen, so the
        // status bar is not part of it, and a frame that reaches past the screen size (the
        // keyboard is closed) reports 0.
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);

        Log.d("MMFRuntime", "Size: " + keyboardHeight);
        if (listener != null) {
            // The height is divided by the runtime's vertical scale to express it in app units.
            // For example, 720 / 1.5 = 480.
            int scaledKeyboardHeight = (int)(keyboardHeight / MMFRuntime.inst.scaleY);
            listener.onHeightChanged(keyboardHeight, scaledKeyboardHeight, orientation);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int keyboardHeight, int scaledKeyboardHeight, int orientation);
    }

    private int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }
}
