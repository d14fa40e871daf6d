/*
 * Shows an abstract colour picker made of three concentric rings (hue outside, a white-hue-black
 * band in the middle, a grey shading band inside) around a filled centre disc. onTouch records the
 * touch point, sets a flag naming the ring that was hit and requests a redraw. onDraw then runs
 * the matching select method, which turns the touch angle into a colour, updates the shared colour
 * fields and paints, and calls notifyColorChanged before the rings and indicators are painted.
 * onSizeChanged must run before hit tests or drawing give useful results, because it sets the
 * centre, the radii, the arc rectangles and the centre-dependent gradients. Subclasses supply
 * notifyColorChanged and handleCenterTouch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crashlytics.android.Crashlytics;

/**
 * {@link View} that displays a colour palette. The user can pick a colour by touching palette
 * circles.
 */
public abstract class ColorPickerView extends View
        implements View.OnTouchListener {

    /**
     * Colours for the outer hue ring's sweep gradient, spaced evenly around the circle; the first
     * and last entries are equal so the ring has no seam at 0 degrees.
     */
    private final int[] mSweepColors = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000};

    // These are used to draw the UI
    private final Paint mMiddleRingPaint = new Paint(); // Indicates saturation
    private final Paint mOuterRingPaint = new Paint(); // Indicates hue
    private final Paint mIndicatorPaint = new Paint();
    private final Paint mCenterPaint = new Paint();

    private RectF mInnerRect;
    private RectF mMiddleRect;
    private RectF mOuterRect;

    /**
     * Colour chosen on the hue or middle ring; selectShade greys it and the shade arcs in onDraw
     * are built from it.
     */
    private int mBaseColor;
    /**
     * Colour placed at 120 degrees in the middle ring's gradient and blended by selectSaturation;
     * both selectHue and selectShade overwrite it.
     */
    private int mLastHueColor;


    // Colour currently selected
    public int mSelectedColor;
    // Where the user last touched
    private int mTouchX, mTouchY;

    /**
     * Set by onTouch and cleared by every select method, so each touch yields at most one
     * selection in the next onDraw.
     */
    private boolean mHueTouched = false;
    private boolean mSaturationTouched = false;
    private boolean mShadeTouched = false;

    // Angles of the ring indicators in degrees, -1000 when not shown
    private int mHueAngle = -1000;
    private int mSaturationAngle = -1000;
    private int mShaderAngle = -1000;

    /** Current alpha of the colour in the range 0 to 255 */
    private int mAlpha = 0xFF;
    /**
     * Turned off by setAlpha for any alpha below 255; nothing in this class turns it back on.
     */
    private boolean mShowIndicators = true;

    // Ring radii, set in onSizeChanged
    private int mInnerRadius;
    private int mMiddleRadius;
    private int mOuterRadius;
    private int mStrokeWidth;

    private int mCenterX;
    private int mCenterY;

    /**
     * Radius of the filled centre disc, also used as the hit area of isInsideCenterCircle.
     */
    private int mCircleRadius;


    /**
     * {@link android.util.AttributeSet} based constructor
     * @param context   Std param
     * @param attrs     Std param
     */
    public ColorPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Center Circle
        mCenterPaint.setStyle(Paint.Style.FILL);
        // mSelectedColor is still 0 here, so the disc starts out fully transparent.
        mCenterPaint.setColor(mSelectedColor);

        setOnTouchListener(this);
    }

    // True if the point lies between the two radii around the center
    private boolean circleContains(float touchX, float touchY, float innerRadius, float outerRadius) {
        // Squared distance is compared with squared radii to avoid a square root; it is truncated
        // to an int first.
        float distSquared = (int) (Math.pow(touchX - mCenterX, 2) + Math.pow(touchY - mCenterY, 2));
        return innerRadius * innerRadius <= distSquared && distSquared <= outerRadius * outerRadius;
    }

    private boolean touchedMiddle(float touchX, float touchY) {
        // Hit band is the ring's centre line plus or minus half the stroke width, matching how the
        // stroked circle is drawn.
        return circleContains(touchX, touchY, mMiddleRadius - mStrokeWidth / 2,
                              mMiddleRadius + mStrokeWidth / 2);
    }

    private boolean touchedOuterCircle(float touchX, float touchY) {
        return circleContains(touchX, touchY, mOuterRadius - mStrokeWidth / 2,
                              mOuterRadius + mStrokeWidth / 2);
    }

    private boolean touchedInnerCircle(float touchX, float touchY) {
        return circleContains(touchX, touchY, mInnerRadius - mStrokeWidth / 2,
                              mInnerRadius + mStrokeWidth / 2);
    }

    private void selectHue() {
        mHueTouched = false;
        mSaturationTouched = false;
        mShadeTouched = false;

        // Angles are measured clockwise from 3 o'clock because screen y grows downward, the same
        // convention Canvas.drawArc uses, so the angle lines up with the drawn rings.
        float angle = (float) Math.atan2(mTouchY - mCenterY, mTouchX - mCenterX);

        mHueAngle = (int) ((180 * angle) / (float) Math.PI);

        // Shifts atan2's (-pi, pi] range to (0, 2pi]; the loop then splits it into six 60-degree
        // parts, leaving unit in (0, pi/3] and part from 1 to 6. Example: a touch straight below
        // the centre gives pi/2, so unit is 3pi/2; four subtractions leave pi/6, part 5,
        // hueRelation 0.5, giving rgb(127, 0, 255) and mHueAngle 90.
        float unit = (float) (angle + Math.PI);
        int part = 1;

        while (unit > Math.PI / 3) {
            unit = (float) (unit
                    - Math.PI / 3);
            part++;
        }

        // Calculate the color selected
        float hueRelation = (float) (unit * 3 / Math.PI);
        int color;

        switch (part) {
            case 1:
                color = Color.rgb(0, 255, (int) (255 * (1 - hueRelation)));
                break;
            case 2:
                color = Color.rgb((int) (hueRelation * 255), 255, 0);
                break;
            case 3:
                color = Color.rgb(255, (int) (255 * (1 - hueRelation)), 0);
                break;
            case 4:
                color = Color.rgb(255, 0, (int) (hueRelation * 255));
                break;
            case 5:
                color = Color.rgb((int) (255 * (1 - hueRelation)), 0, 255);
                break;
            case 6:
                color = Color.rgb(0, (int) (hueRelation * 255), 255);
                break;
            default:
                color = mLastHueColor;
                break;
        }

        // A new hue resets the base and selected colour too, so earlier saturation or shade
        // choices are dropped.
        mLastHueColor = color;
        mBaseColor = mLastHueColor;
        mSelectedColor = mLastHueColor;

        // Rebuilds the middle ring so its gradient passes through the new hue.
        updateHueGradient();
        mCenterPaint.setColor(mSelectedColor);
        mCenterPaint.setAlpha(mAlpha);
        notifyColorChanged();
    }

    private int combine(int color, float relativeGrey) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Determine the weighted brightness of the colour
        int intensity = (int) (0.299d * r + 0.587d * g + 0.114d * b);

        return blendWithGrey(r, g, b, intensity, relativeGrey);
    }

    // Mixes the colour with a grey of the given intensity: 0 keeps the colour, 1 gives the grey
    private int blendWithGrey(int r, int g, int b, int intensity, float relativeGrey) {
        // Linear mix: with red and relativeGrey 0.5, r = 127.5 + 38 = 165 and g = b = 38.
        float grey = intensity * relativeGrey;
        float colorPart = 1.0f - relativeGrey;
        return Color.rgb((int) (r * colorPart + grey),
                         (int) (g * colorPart + grey),
                         (int) (grey + b * colorPart));
    }

    private void selectShade() {
        mHueTouched = false;
        mSaturationTouched = false;
        mShadeTouched = false;

        float angle = (float) Math.atan2(mTouchY - mCenterY, mTouchX - mCenterX);
        mShaderAngle = (int) ((180 * angle) / (float) Math.PI);

        // Maps the angle into [0, 2pi) so unity runs from 0 to just under 1 once around clockwise,
        // matching the 30 shade arcs that onDraw paints with grey share i / 30 starting at i * 12
        // degrees.
        if (angle < 0) {
            angle = (float) (2 * Math.PI + angle);
        }

        float unity = angle / (2 * (float) Math.PI);

        int color = combine(mBaseColor, unity);
        // The shaded colour also becomes mLastHueColor, so the middle ring's gradient and later
        // saturation choices build on it.
        mLastHueColor = color;
        mSelectedColor = mLastHueColor;

        updateHueGradient();

        mCenterPaint.setColor(mSelectedColor);
        mCenterPaint.setAlpha(mAlpha);
        notifyColorChanged();
    }

    private void updateHueGradient() {
        // Four colours spread evenly give white at 0, the hue at 120, black at 240 and white again
        // at 360 degrees; selectSaturation's three branches mirror these thirds.
        int[] tmpC = {Color.WHITE, mLastHueColor, Color.BLACK, Color.WHITE};
        // Depends on mCenterX and mCenterY, so it has to be rebuilt whenever the centre moves.
        SweepGradient sMiddle = new SweepGradient(mCenterX, mCenterY, tmpC, null);
        mMiddleRingPaint.setShader(sMiddle);

        mMiddleRingPaint.setAntiAlias(true);
        mMiddleRingPaint.setStrokeWidth(mStrokeWidth);
        mMiddleRingPaint.setStyle(Paint.Style.STROKE);
        mMiddleRingPaint.setAlpha(mAlpha);
    }

    private void updateRingGradient() {
        SweepGradient sOuter = new SweepGradient(mCenterX, mCenterY, mSweepColors, null);
        mOuterRingPaint.setShader(sOuter);

        mOuterRingPaint.setAntiAlias(true);
        mOuterRingPaint.setStrokeWidth(mStrokeWidth);
        mOuterRingPaint.setStyle(Paint.Style.STROKE);
        mOuterRingPaint.setAlpha(mAlpha);
    }

    private void updateIndicatorPaint() {
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);
        mIndicatorPaint.setStrokeWidth(mStrokeWidth);
        mIndicatorPaint.setAlpha(mAlpha);
    }

    private void selectSaturation() {
        mHueTouched = false;
        mSaturationTouched = false;
        mShadeTouched = false;

        float angle = (float) Math.atan2(mTouchY - mCenterY, mTouchX - mCenterX);
        mSaturationAngle = (int) ((180 * angle) / (float) Math.PI);

        // First third (0 to 120 degrees): blends white into the hue. Example: angle pi/3 gives
        // unity 0.5, and with a red hue the result is (255, 127, 127).
        if (angle >= 0 && angle < 2 * Math.PI / 3) {
            float unity = (float) ((angle * 3) / (2 * Math.PI));
            mBaseColor = Color.rgb(
                    (int) (255 * (1.0f - unity) + Color.red(mLastHueColor) * unity),
                    (int) (255 * (1.0f - unity) + Color.green(mLastHueColor) * unity),
                    (int) (255 * (1.0f - unity) + Color.blue(mLastHueColor) * unity));
        }
        else if (angle >= 2 * Math.PI / 3 || angle <= -2 * Math.PI / 3) {
            float unity;

            if (angle > 0) {
                unity = (float) (angle - 2 * Math.PI / 3);
            }
            else {
                unity = (float) (angle + 4 * Math.PI / 3);
            }

            unity = (float) (unity * 3 / (2 * Math.PI));
            mBaseColor = Color.rgb((int) (Color.red(mLastHueColor) * (1.0f - unity)),
                                   (int) (Color.green(mLastHueColor) * (1.0f - unity)),
                                   (int) (Color.blue(mLastHueColor) * (1.0f - unity)));
        }
        else {
            // Last third (-2pi/3 to 0, drawn as 240 to 360 degrees): a pure grey running from
            // black to white.
            float unity = (float) (angle + 2 * Math.PI / 3);
            unity = (float) (unity * 3 / (2 * Math.PI));
            int color = (int) (255 * unity);
            mBaseColor = Color.rgb(color, color, color);
        }

        // Saturation leaves mLastHueColor alone, so the middle ring's gradient stays the same
        // while the base colour used by the shade arcs changes.
        mSelectedColor = mBaseColor;
        mCenterPaint.setColor(mSelectedColor);
        mCenterPaint.setAlpha(mAlpha);
        notifyColorChanged();
    }

    /**
     * @param touchX    The X value of the point to test
     * @param touchY    The Y value of the point to test
     * @return {@code true} If the point lies inside the center circle
     */
    public boolean isInsideCenterCircle(float touchX, float touchY) {
        return circleContains(touchX, touchY, 0.0f, mCircleRadius);
    }

    /**
     * @return The colour last selected by the user
     */
    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Enable touch listener
     */
    public void enableTouchListener() {
        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Selection and drawing both run while holding the monitor of this view.
        synchronized (this) {
            try {
                // The colour is computed here, not in onTouch, from the point onTouch stored.
                // After a hue pick the other indicators move to 120 degrees, where the middle ring
                // shows the pure hue, and to 1 degree on the shade ring, where the grey share is
                // near zero.
                if (mHueTouched) {
                    selectHue();
                    mSaturationAngle = 120;
                    mShaderAngle = 1;
                }
                else if (mSaturationTouched) {
                    selectSaturation();
                    mHueAngle = -1000;
                    mShaderAngle = 1;
                }
                else if (mShadeTouched) {
                    selectShade();
                    mSaturationAngle = 120;
                    mHueAngle = -1000;
                }

                // Each indicator is a 4-degree grey arc with a 3-degree arc of the selected colour
                // on top, which leaves a grey edge. It is drawn before the rings, so the ring
                // stroke paints over its centre and only the slightly wider indicator stroke shows
                // past the ring's edges.
                if (mHueAngle != -1000 && mShowIndicators) {
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.15f);
                    mIndicatorPaint.setColor(Color.GRAY);
                    mIndicatorPaint.setAlpha(mAlpha);
                    canvas.drawArc(mOuterRect, mHueAngle - 0.5f,
                                   4f, false, mIndicatorPaint);
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.1f);
                    canvas.drawArc(mOuterRect, mHueAngle, 3f, false,
                                   mIndicatorPaint);
                }

                if (mSaturationAngle != -1000 && mShowIndicators) {
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.15f);
                    mIndicatorPaint.setColor(Color.GRAY);
                    mIndicatorPaint.setAlpha(mAlpha);
                    canvas.drawArc(mMiddleRect, mSaturationAngle - 0.5f,
                                   4f, false, mIndicatorPaint);
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.1f);
                    canvas.drawArc(mMiddleRect, mSaturationAngle, 3f,
                                   false, mIndicatorPaint);
                }

                if (mShaderAngle != -1000 && mShowIndicators) {
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.15f);
                    mIndicatorPaint.setColor(Color.GRAY);
                    mIndicatorPaint.setAlpha(mAlpha);
                    canvas.drawArc(mInnerRect, mShaderAngle - 0.5f,
                                   4f, false, mIndicatorPaint);
                    mIndicatorPaint.setColor(mSelectedColor);
                    mIndicatorPaint.setAlpha(mAlpha);
                    mIndicatorPaint.setStrokeWidth(mStrokeWidth * 1.1f);
                    canvas.drawArc(mInnerRect, mShaderAngle, 3f, false,
                                   mIndicatorPaint);
                }

                // Restores the plain stroke width for the shade arcs after the indicator blocks
                // widened it.
                mIndicatorPaint.setStrokeWidth(mStrokeWidth);

                canvas.drawCircle(mCenterX, mCenterY, mOuterRadius, mOuterRingPaint);
                canvas.drawCircle(mCenterX, mCenterY, mMiddleRadius, mMiddleRingPaint);
                canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, mCenterPaint);

                int baseColor = mBaseColor;
                int red = Color.red(baseColor);
                int green = Color.green(baseColor);
                int blue = Color.blue(baseColor);
                int intensity = (int) (0.299d * red + 0.587d * green + 0.114d * blue);

                // Thirty 12-degree steps cover 360 degrees. Each arc is 13 degrees wide so
                // neighbouring arcs overlap by one degree and leave no gaps.
                for (int i = 0; i < 30; i++) {
                    mIndicatorPaint.setColor(
                            blendWithGrey(red, green, blue, intensity, (float) i / 30));
                    mIndicatorPaint.setAlpha(mAlpha);
                    canvas.drawArc(mInnerRect, i * 12, 13, false, mIndicatorPaint);
                }
            }
            catch (Exception ex) {
                // Any exception thrown while selecting or drawing is logged, and the rest of this
                // frame is skipped.
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (width > 0 && height > 0) {
            final int w = getWidth();
            final int h = getHeight();
            // Example for a 400 x 600 view: size 400, stroke 40, radii 175, 127 and 79, disc 36,
            // centre (200, 300). The rings are 48 px apart, so there is an 8 px gap between the 40
            // px bands.
            int size = w;

            if (h < w) {
                size = h;
            }

            mStrokeWidth = size / 10;
            mOuterRadius = size * 7 / 16;
            mMiddleRadius = mOuterRadius - mStrokeWidth * 6 / 5;
            mInnerRadius = mMiddleRadius - mStrokeWidth * 6 / 5;
            mCircleRadius = size / 11;
            mCenterX = w / 2;
            mCenterY = h / 2;
            mInnerRect = new RectF(mCenterX - mInnerRadius, mCenterY - mInnerRadius,
                                   mCenterX + mInnerRadius, mCenterY + mInnerRadius);
            mOuterRect = new RectF(mCenterX - mOuterRadius, mCenterY - mOuterRadius,
                                   mCenterX + mOuterRadius, mCenterY + mOuterRadius);
            mMiddleRect = new RectF(mCenterX - mMiddleRadius, mCenterY - mMiddleRadius,
                                    mCenterX + mMiddleRadius, mCenterY + mMiddleRadius);

            // Gradients and paints are rebuilt only after the new centre and stroke width are set,
            // because they read both.
            updateRingGradient();
            updateHueGradient();
            updateIndicatorPaint();

            mCenterPaint.setColor(mSelectedColor);
            mCenterPaint.setAlpha(mAlpha);
        }
    }

    public abstract void notifyColorChanged();

    public abstract boolean handleCenterTouch(final float x, final float y);

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        final int action = e.getAction();

        // Down, move and up are all handled, so dragging keeps updating the colour; any other
        // action returns false.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_MOVE) {
            final float touchX = e.getX();
            final float touchY = e.getY();

            mTouchX = (int) touchX;
            mTouchY = (int) touchY;

            // Rings are tested outer, middle, inner, then the subclass gets the touch; the first
            // match wins.
            if (touchedOuterCircle(touchX, touchY)) {
                mHueTouched = true;
                invalidate();
                return true;
            }

            if (touchedMiddle(touchX, touchY)) {
                mSaturationTouched = true;
                invalidate();
                return true;
            }

            if (touchedInnerCircle(touchX, touchY)) {
                mShadeTouched = true;
                invalidate();
                return true;
            }

            if (handleCenterTouch(touchX, touchY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Disable touch listener
     */
    public void disableTouchListener() {
        this.setOnTouchListener(null);
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
        // The ring paints pick up the new alpha only when they are rebuilt in onSizeChanged or by
        // a selection; the indicator and shade arcs apply it on every draw.
        if (mAlpha < 255) {
            mShowIndicators = false;
        }
    }

    public void setSelectedColor(int color) {
        // Makes the colour the hue, base and selected colour at once. Unlike the touch path, it
        // neither calls notifyColorChanged nor requests a redraw.
        mSelectedColor = color;
        mLastHueColor = mSelectedColor;
        mBaseColor = mSelectedColor;

        updateHueGradient();

        mCenterPaint.setColor(mSelectedColor);
        mCenterPaint.setAlpha(mAlpha);
        // Same indicator positions as after a hue pick: the pure-hue point of the middle ring and
        // almost no grey on the shade ring.
        mSaturationAngle = 120;
        mShaderAngle = 1;
    }
}
