/*
 * Places a bitmap in a view and lets the user drag it with one finger and scale and rotate it with
 * two. It keeps a position, a scale offset and an angle, which getMatrix combines into one
 * transform. TouchProcess runs only after ChangeTouchMode(true). A down inside the transformed
 * bounds arms a drag, which starts moving only after the finger travels CLICK_LIMITED pixels. A
 * second pointer switches to zoom, and any pointer going up ends the gesture. For units of type
 * TYPE_GUIDE_CLOSE, any move, scale step or rotation that would push the transformed bounds
 * outside the view size captured at construction is undone.
 */
package com.renrilia.ecard.ui.photo.unit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MovingUnit {
    /**
     * Type tags given to the constructors and reported by getBitmapType. Within this class only
     * TYPE_GUIDE_CLOSE changes behaviour, by turning on the keep-inside-view checks.
     */
    public static final int TYPE_CLOSE = 2017;
    public static final int TYPE_NONE = 2015;
    public static final int TYPE_GUIDE_CLOSE = 2016;
    /**
     * Distance in pixels, on either axis, that a finger must move from its down point before a
     * drag starts moving the image.
     */
    private final static float CLICK_LIMITED = 10.0f;
    // Gesture Mode
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    /**
     * Every constructor overwrites this default with its type argument.
     */
    private int mBmpType = TYPE_GUIDE_CLOSE;
    private float mHeight;
    private float mWidth;
    private float mX;
    private float mY;
    private float mViewWidth;
    private float mViewHeight;
    private float mOffsetX;
    private float mOffsetY;
    private float mImageRotate = 0f;
    /**
     * Offset added to 1 in getMatrix, so 0 keeps the bitmap's own size.
     */
    private float mImageScale = 0f;
    private float mImageScaleMin = 0.5f;
    private Bitmap mBmpImage;
    private Rect mBmpRect;
    /**
     * The down point. It is reset when the drag actually starts, then moved to the finger each
     * time it has travelled more than 20 px.
     */
    private Point mPosFirst = new Point();
    private Point mPosSecond = new Point();
    /**
     * Finger spacing at the last applied scale step. It changes only when a step is kept, so small
     * movements add up until they pass 20 px.
     */
    private float mOldDist = 1f;
    private float mNewDist = 1f;
    private int mGestureMode = NONE;
    boolean bTouchMode = false;
    /**
     * Created when a second pointer goes down and cleared when any pointer goes up. Rotation is
     * applied only while it is non-null.
     */
    float[] lastEvent = null;
    // 두 손가락을 댔을 때의 시작 각도
    float d = 0;
    float newRot = 0;
    float rotate = 0;
    /**
     * rotate is the twist since the second finger touched, measured against d. rotate_before is
     * the part already applied, so each move adds only the difference.
     */
    float rotate_before = 0;
    float scale = 0;
    /**
     * True from a down inside the image until the finger passes CLICK_LIMITED. While it is true,
     * moves leave the image where it is.
     */
    private boolean KeyClick = false;

    /**
     * Uses the given x and y as the top-left corner. The view size is read from v now, so a view
     * that has not been laid out gives zeros.
     */
    public MovingUnit(Bitmap Image, float x, float y, float rotate, float scale, View v, int type) {
        mBmpImage = Image;
        mImageRotate = rotate;
        mImageScale = scale;
        mBmpType = type;
        setSize(Image.getHeight(), Image.getWidth());
        setXY(x, y);
        mBmpRect = new Rect(0, 0, (int) mWidth, (int) mHeight);


        setViewSize(v.getHeight(), v.getWidth());
    }

    /**
     * Same as the constructor above, but the position is the rect's top-left corner.
     */
    public MovingUnit(Bitmap Image, Rect rect, float rotate, float scale, View v, int type) {
        mBmpImage = Image;
        mImageRotate = rotate;
        mImageScale = scale;
        mBmpType = type;
        setSize(Image.getHeight(), Image.getWidth());
        setXY(rect.left, rect.top);
        mBmpRect = new Rect(0, 0, (int) mWidth, (int) mHeight);


        setViewSize(v.getHeight(), v.getWidth());
    }

    /**
     * Rotation and scale keep their defaults of 0.
     */
    public MovingUnit(Bitmap Image, Rect rect, View v, int type) {
        mBmpImage = Image;
        mBmpType = type;

        setSize(Image.getHeight(), Image.getWidth());
        setXY(rect.left, rect.top);
        mBmpRect = new Rect(0, 0, (int) mWidth, (int) mHeight);


        setViewSize(v.getHeight(), v.getWidth());

    }

    /**
     * Centres the image horizontally and sets its top to a quarter of the view height minus a
     * third of the image height, using integer division. For example, a 1080x1920 view and a
     * 400x300 image give x = 540 - 200 = 340 and y = 480 - 100 = 380.
     */
    public MovingUnit(Bitmap Image, View v, int type) {
        mBmpImage = Image;
        mBmpType = type;
        int PosX = (v.getWidth() / 2) - (Image.getWidth() / 2);
        int PosY = (v.getHeight() / 4) - (Image.getHeight() / 3);

        setSize(Image.getHeight(), Image.getWidth());
        setXY(PosX, PosY);
        mBmpRect = new Rect(0, 0, (int) mWidth, (int) mHeight);

        setViewSize(v.getHeight(), v.getWidth());
    }

    public void ChangeTouchMode(boolean bmode) {
        bTouchMode = bmode;
    }

    public boolean getTouchMode() {
        return bTouchMode;
    }

    public int getBitmapType() {
        return mBmpType;
    }

    public void TouchProcess(MotionEvent event) {
        int act;
        // While touch mode is off, every event returns here untouched.
        if (this.bTouchMode) {
            act = event.getAction();
        } else {
            return;
        }
        switch (act & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch inside the transformed bounds plus 30 px arms a drag. The offset
                // stores the grab point relative to the top-left corner.
                if (InObject(event.getX(), event.getY())) {
                    mPosFirst.x = (int) event.getX();
                    mPosFirst.y = (int) event.getY();
                    mOffsetX = mPosFirst.x - mX;
                    mOffsetY = mPosFirst.y - mY;
                    mGestureMode = DRAG;
                    KeyClick = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. A finger left on screen after a pinch does not
            // drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mGestureMode = NONE;
                lastEvent = null;
                rotate = 0;
                rotate_before = 0;
                scale = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mGestureMode == DRAG) {
                    // The first move that reaches 10 px on either axis clears KeyClick and moves
                    // the grab point to the finger's current position, so the image does not jump
                    // by the distance already travelled. For example, after a down at (100,100), a
                    // move to (105,108) is ignored, while a move to (111,100) starts the drag with
                    // no change in position.
                    if (KeyClick && (Math.abs(mPosFirst.x - (int) event.getX()) >= CLICK_LIMITED || Math.abs(mPosFirst.y - (int) event.getY()) >= CLICK_LIMITED)) {
                        KeyClick = false;
                        mPosFirst.x = (int) event.getX();
                        mPosFirst.y = (int) event.getY();
                        mOffsetX = mPosFirst.x - mX;
                        mOffsetY = mPosFirst.y - mY;
                    } else if (KeyClick) {
                        break;
                    }
                    // Keeps the old position so a move that leaves the view can be undone.
                    float before_X = mX;
                    float before_Y = mY;
                    mPosSecond.x = (int) event.getX();
                    mPosSecond.y = (int) event.getY();

                    mX = mPosSecond.x - mOffsetX;
                    mY = mPosSecond.y - mOffsetY;

                    if (mBmpType == TYPE_GUIDE_CLOSE) {
                        RectF rfOrg = new RectF(getOrgRect());
                        RectF rfTrans = new RectF();

                        getMatrix().mapRect(rfTrans, rfOrg);

                        // If the horizontal bounds still fit, only the vertical move is undone, so
                        // the image can slide along a top or bottom edge. If the vertical bounds
                        // fit, only the horizontal move is undone. Otherwise both are undone. The
                        // break also skips the mPosFirst update below.
                        if (rfTrans.left < 0 || rfTrans.top < 0 || rfTrans.right > getViewWidth() || rfTrans.bottom > getViewHeight()) {
                            if (rfTrans.left >= 0 && rfTrans.right <= getViewWidth()) {
                                mY = before_Y;
                            } else if (rfTrans.top >= 0 && rfTrans.bottom <= getViewHeight()) {
                                mX = before_X;
                            } else {
                                mX = before_X;
                                mY = before_Y;
                            }
                            break;
                        }
                    }
                    // mPosFirst follows the finger only after it has moved more than 20 px on one
                    // axis.
                    if (Math.abs(mPosSecond.x - mPosFirst.x) > 20 || Math.abs(mPosSecond.y - mPosFirst.y) > 20) {
                        mPosFirst.x = mPosSecond.x;
                        mPosFirst.y = mPosSecond.y;
                    }
                } else if (mGestureMode == ZOOM) {
                    scale = 0f;
                    mNewDist = (float) spacing(event);

                    // Each scale step is the change in finger spacing divided by the image's
                    // diagonal. For a 300x400 image the diagonal is 500, so spacing that grows by
                    // 100 adds 0.2. Changes of 20 px or less are ignored, and shrinking spacing
                    // gives a negative step.
                    if (mNewDist - mOldDist > 20f) {
                        scale = (float) Math.sqrt(((mNewDist - mOldDist) * (mNewDist - mOldDist)) / (mHeight * mHeight + mWidth * mWidth));

                    } else if (mOldDist - mNewDist > 20f) {
                        scale = (float) Math.sqrt(((mNewDist - mOldDist) * (mNewDist - mOldDist)) / (mHeight * mHeight + mWidth * mWidth));

                        scale = 0f - scale;
                    }
                    if (scale != 0) {
                        mImageScale += scale;
                        if (mBmpType == TYPE_GUIDE_CLOSE) {
                            RectF rfOrg = new RectF(getOrgRect());
                            RectF rfTrans = new RectF();
                            getMatrix().mapRect(rfTrans, rfOrg);

                            // A step whose scaled bounds leave the view is taken back, and the
                            // break also skips rotation for this event. A step that would take the
                            // total factor below mImageScaleMin is also taken back, not clamped.
                            // Both checks apply only to TYPE_GUIDE_CLOSE.
                            if (rfTrans.left < 0 || rfTrans.top < 0 || rfTrans.right > getViewWidth() || rfTrans.bottom > getViewHeight()) {
                                mImageScale -= scale;
                                break;
                            } else if ((1 + mImageScale) < mImageScaleMin) {
                                mImageScale -= scale;
                            }
                        }
                        // The baseline moves only after a step is kept, so the next step is
                        // measured from this spacing.
                        mOldDist = mNewDist;
                    }
                    if (lastEvent != null) {
                        newRot = rotation(event);
                        // Adds only the twist not yet applied. For example, with d = 10, a move at
                        // 25 degrees adds 15, and a later move at 30 degrees adds 5.
                        rotate = newRot - d;
                        if (rotate != rotate_before || scale != 0) {
                            mImageRotate = (float) (mImageRotate + (rotate - rotate_before));
                            if (mBmpType == TYPE_GUIDE_CLOSE) {
                                RectF rfOrg = new RectF(getOrgRect());
                                RectF rfTrans = new RectF();
                                getMatrix().mapRect(rfTrans, rfOrg);

                                if (rfTrans.left < 0 || rfTrans.top < 0 || rfTrans.right > getViewWidth() || rfTrans.bottom > getViewHeight()) {
                                    // Undoes the twist and breaks before rotate_before is updated.
                                    // The next move's difference therefore still includes the
                                    // blocked part.
                                    mImageRotate -= (rotate - rotate_before);
                                    break;
                                }
                            }
                            rotate_before = rotate;

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets both distances to the current spacing, so the first move compares against
                // the starting spread. It also resets the per-gesture values and records the
                // starting angle d from pointers 0 and 1.
                mGestureMode = ZOOM;
                mNewDist = (float) spacing(event);
                mOldDist = (float) spacing(event);

                Log.d("zoom", "newDist=" + mNewDist);
                Log.d("zoom", "oldDist=" + mOldDist);
                Log.d("zoom", "mode=ZOOM");
                rotate = 0;
                rotate_before = 0;
                scale = 0;

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);

                d = rotation(event);
                break;
        }
    }

    /**
     * An axis-aligned rect built from the position and the unscaled bitmap size, ignoring both
     * scale and rotation.
     */
    public Rect getRect() {
        Rect rect = new Rect();
        rect.set((int) mX, (int) mY, (int) (mX + mWidth), (int) (mY + mHeight));

        return rect;
    }

    public Rect getOrgRect() {
        return mBmpRect;
    }

    /**
     * The bitmap is scaled and rotated about its own centre first and moved by mX, mY last, so its
     * centre stays at mX + w/2, mY + h/2. The keep-inside-view checks compare the view size
     * against this transform.
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();

        matrix.postScale(getScale() + 1, getScale() + 1, getOrgImage().getWidth() / 2,
                getOrgImage().getHeight() / 2);
        matrix.postRotate(getRotate(), getOrgImage().getWidth() / 2, getOrgImage().getHeight() / 2);
        matrix.postTranslate(getX(), getY());

        return matrix;
    }

    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * mapRect returns the axis-aligned bounds of the transformed rectangle. For a rotated image,
     * the corners of that box also count as hits, plus the 30 px margin.
     */
    public boolean InObject(float eventX, float eventY) {
        RectF rfOrg = new RectF(getOrgRect());
        RectF rfTrans = new RectF();
        getMatrix().mapRect(rfTrans, rfOrg);
        float wide = 30;
        if (eventX < rfTrans.right + wide && eventX > rfTrans.left - wide && eventY < rfTrans.bottom + wide && eventY > rfTrans.top - wide)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes height first, then width.
     */
    public void setSize(float Height, float Width) {
        this.mHeight = Height;
        this.mWidth = Width;
    }

    public void setXY(float X, float Y) {
        this.mX = X;
        this.mY = Y;
    }

    public Bitmap getOrgImage() {
        return mBmpImage;
    }

    public float getRotate() {
        return mImageRotate;
    }

    public float getScale() {
        return mImageScale;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setViewSize(float Height, float Width) {
        this.mViewHeight = Height;
        this.mViewWidth = Width;
    }

    public float getViewWidth() {
        return mViewWidth;
    }

    public float getViewHeight() {
        return mViewHeight;
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to 180 given by
     * atan2.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
