/*
 * Passes all three standard View constructors straight to ImageButton, so it can be inflated from
 * layouts with or without a default style.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The ImageButton that the app's image buttons extend.
 */
public class BaseImageButton extends ImageButton {
    public BaseImageButton(Context context) {
        super(context);
    }

    public BaseImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
