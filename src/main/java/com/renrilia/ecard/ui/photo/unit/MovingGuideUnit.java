/*
 * Holds one bitmap with a position, a scale offset and a rotation angle, and updates them from
 * touch events so the image can be dragged with one finger and pinched or twisted with two.
 * TouchProcess does nothing until ChangeTouchMode(true) is called. A down inside the transformed
 * bounds starts a drag. A second pointer switches to zoom mode, which changes both scale and
 * rotation, and any pointer going up ends the gesture and resets the per-gesture values. getMatrix
 * combines the stored scale, rotation and position into one transform, which InObject uses for hit
 * testing. Scale is stored as an offset from 1, so 0 means the original size.
 */
package com.renrilia.ecard.ui.photo.unit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MovingGuideUnit {
    private float Width;
    private float Height;
    private float X;
    private float Y;
    /**
     * Size of the host view, read from the View at construction and exposed only through the
     * getters.
     */
    private float ViewWidth;
    private float ViewHeight;
    private float offsetX;
    private float offsetY;
    /**
     * Total rotation in degrees, which getMatrix applies about the bitmap's centre.
     */
    float image_rotate = 0f;
    /**
     * Scale offset that getMatrix adds to 1. The zoom step keeps 1 + image_scale from dropping
     * below image_scale_min.
     */
    float image_scale =0f;
    float image_scale_min= 0.5f;
    private Bitmap Image_copy;
    // 두손의 각각의 X,Y축 좌표.
    int posX1 = 0, posX2 = 0;
    int posY1 = 0, posY2 = 0;
    /**
     * Finger spacing at the last applied scale step. It changes only when a step is applied, so
     * small finger movements add up until they pass the 20 px threshold.
     */
    double oldDist = 1f;
    double newDist = 1f;

    // 터치 되었는지를 판단.
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    boolean bTouchMode = false;

    /**
     * Created when a second pointer goes down and cleared when any pointer goes up. Rotation is
     * applied only while it is non-null.
     */
    double[] lastEvent = null;
    // 두 손가락을 댔을 때의 시작 각도
    double d = 0;
    /**
     * rotate is the twist since the second finger touched, measured against d. rotate_before is
     * the part of that twist already added to image_rotate, so each move adds only the difference.
     */
    double newRot=0;
    double rotate=0;
    double rotate_before = 0;
    double scale=0;


    private Bitmap Image;
    /**
     * Untransformed bounds of the bitmap at the origin. InObject maps them through getMatrix.
     */
    private Rect Image_Rect;

    /**
     * Width and Height come from the bitmap and the position from the rect's top-left corner. The
     * view size is read from v at this moment, so a view that has not yet been laid out gives
     * zeros.
     */
    public MovingGuideUnit(Bitmap Image, Rect rect, float rotate, float scale, View v){
        this.Image = Image;
        this.image_rotate = rotate;
        this.image_scale = scale;
        setSize(Image.getHeight(), Image.getWidth());
        setXY(rect.left, rect.top);
        Image_Rect = new Rect(0,0,(int)Width,(int)Height);
        setViewSize(v.getHeight(), v.getWidth());
    }
    /**
     * Same as the constructor above, but rotation and scale keep their defaults of 0.
     */
    public MovingGuideUnit(Bitmap Image, Rect rect, View v){
        this.Image = Image;
        setSize(Image.getHeight(), Image.getWidth());
        setXY(rect.left, rect.top);
        Image_Rect = new Rect(0,0,(int)Width,(int)Height);
        setViewSize(v.getHeight(), v.getWidth());
    }
    /**
     * Places the image at the origin. Because X and Y are 0 at this point, Image_Rect equals the
     * bitmap's own bounds, as in the other constructors.
     */
    public MovingGuideUnit(Bitmap Image, View v){
        this.Image = Image;
        setSize(Image.getHeight(), Image.getWidth());
        setXY(0,0);
        Image_Rect = new Rect((int)X,(int)Y,(int)(X+Width),(int)(Y+Height));
        setViewSize(v.getHeight(), v.getWidth());
    }

    public void ChangeTouchMode(boolean bmode){
        bTouchMode = bmode;
    }
    public boolean getTouchMode(){
        return bTouchMode;
    }

    public void TouchProcess(MotionEvent event)
    {
        int act;
        // While touch mode is off, every event returns here untouched.
        if(this.bTouchMode){
            act = event.getAction();
        }
        else{
            return;
        }
        switch (act & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch inside the transformed bounds plus 30 px starts a drag. The offset
                // stores where the finger grabbed the image relative to its top-left corner.
                if(InObject(event.getX(), event.getY())){
                    posX1 = (int) event.getX();
                    posY1 = (int) event.getY();

                    offsetX = posX1 - X;
                    offsetY = posY1 - Y;
                    mode = DRAG;

                }

                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the whole gesture. A finger left on screen after a pinch
            // does not drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                rotate=0;
                rotate_before=0;
                scale=0;

                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {

                    posX2 = (int) event.getX();
                    posY2 = (int) event.getY();

                    // New position is the finger position minus the grab offset. For example,
                    // grabbing at (150,120) with X,Y at (100,100) gives an offset of (50,20), and
                    // moving the finger to (180,140) puts the image at (130,120).
                    X = posX2 - offsetX;
                    Y = posY2 - offsetY;
                    RectF rfOrg = new RectF(getOrgRect());
                    RectF rfTrans = new RectF();
                    getMatrix().mapRect(rfTrans, rfOrg);
                    // posX1 and posY1 follow the finger only after it has moved more than 20 px on
                    // one axis.
                    if(Math.abs(posX2 - posX1) > 20 || Math.abs(posY2 - posY1) > 20) {
                        posX1 = posX2;
                        posY1 = posY2;
                    }
                } else if (mode == ZOOM) {
                    // Each scale step is the change in finger spacing divided by the image's
                    // diagonal. For a 300x400 image the diagonal is 500, so spacing that grows by
                    // 100 adds 0.2. Changes of 20 px or less are ignored, and a shrinking spacing
                    // gives a negative step.
                    scale = 0f;
                    newDist = (double) spacing(event);
                    if (newDist - oldDist > 20f) {
                        scale = Math.sqrt(((newDist - oldDist)*(newDist - oldDist)) / (Height*Height + Width*Width));

                    } else if (oldDist - newDist > 20f) {
                        scale = Math.sqrt(((newDist - oldDist)*(newDist - oldDist)) / (Height*Height + Width*Width));

                        scale=0f-scale;
                    }
                    if(scale!=0){
                        image_scale += scale;
                        // Clamps the scale so the total factor never falls below image_scale_min.
                        // With a minimum of 0.5, image_scale stays at -0.5 or above.
                        if (image_scale + 1 < image_scale_min) {
                            image_scale = image_scale_min - 1;
                        }
                        RectF rfOrg = new RectF(getOrgRect());
                        RectF rfTrans = new RectF();
                        getMatrix().mapRect(rfTrans, rfOrg);
                        // The baseline moves only after a step is applied, so the next step is
                        // measured from this spacing.
                        oldDist = newDist;
                    }
                    if (lastEvent != null) {

                        newRot = rotation(event);
                        // Adds only the twist not yet applied. For example, with d = 10, a move at
                        // 25 degrees adds 15 and sets rotate_before to 15. A later move at 30
                        // degrees gives rotate = 20 and adds 5 more.
                        rotate= newRot - d ;
                        if(rotate != rotate_before || scale != 0) {
                            image_rotate = (float) (image_rotate + (rotate - rotate_before));
                            RectF rfOrg = new RectF(getOrgRect());
                            RectF rfTrans = new RectF();
                            getMatrix().mapRect(rfTrans, rfOrg);
                            rotate_before = rotate;
                        }
                    }

                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets both distances to the current spacing, so the first move compares against
                // the starting spread. It also resets the per-gesture values and records the
                // starting angle d from pointers 0 and 1.
                mode = ZOOM;
                newDist = (double) spacing(event);
                oldDist = (double) spacing(event);
                Log.d("zoom", "newDist=" + newDist);
                Log.d("zoom", "oldDist=" + oldDist);
                Log.d("zoom", "mode=ZOOM");
                rotate=0;
                rotate_before=0;
                scale=0;

                lastEvent = new double[4];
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
    public Rect getRect(){
        Rect rect = new Rect();
        rect.set((int)X,(int)Y,(int)(X+Width),(int)(Y+Height));

        return  rect;
    }
    public Rect getOrgRect(){
        return  Image_Rect;
    }

    /**
     * The order matters. The bitmap is scaled and rotated about its own centre in local
     * coordinates and only then moved by X and Y, so its centre stays at X + w/2, Y + h/2. The
     * centre uses integer division.
     */
    public Matrix getMatrix(){
        Matrix matrix = new Matrix();

        matrix.postScale(getScale() + 1, getScale() + 1,
                getOrgImage().getWidth() / 2,
                getOrgImage().getHeight() / 2);
        matrix.postRotate(getRotate(), getOrgImage().getWidth()/2, getOrgImage().getHeight()/2);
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
    public boolean InObject(float eventX, float eventY){
        RectF rfOrg = new RectF(getOrgRect());
        RectF rfTrans = new RectF();
        getMatrix().mapRect(rfTrans, rfOrg);
        float wide=30;
        if(eventX<rfTrans.right+wide && eventX>rfTrans.left-wide && eventY<rfTrans.bottom+wide && eventY>rfTrans.top-wide)
        {
            return true;
        }else{
            return false;
        }
    }

    public void setSize(float Height, float Width){
        this.Height = Height;
        this.Width = Width;
    }

    public void setXY(float X, float Y){
        this.X = X;
        this.Y = Y;
    }

    /**
     * Once rotated, this returns Image_copy, a copy of the image rotated by the current angle.
     */
    public Bitmap getImage(){
        // Returns the original bitmap only when the angle is exactly 0. Otherwise each call builds
        // a new filtered bitmap, sized to fit the rotated bounds, that leaves scale out.
        if(image_rotate==0){
            return Image;
        }
        else{
            Matrix matrix = new Matrix();
            matrix.postRotate(image_rotate);
            Image_copy = Bitmap.createBitmap(Image, 0, 0, Image.getWidth(), Image.getHeight(), matrix, true);
            return Image_copy;
        }
    }

    /**
     * The untransformed bitmap that getMatrix uses for its centre point.
     */
    public Bitmap getOrgImage(){
        return Image;
    }

    public float getRotate(){
        return image_rotate;
    }

    public float getScale(){
        return image_scale;
    }

    public float getX(){
        return X;
    }

    public float getY(){
        return Y;
    }

    public void setViewSize(float Height, float Width){
        this.ViewHeight = Height;
        this.ViewWidth = Width;
    }

    public float getViewWidth(){
        return ViewWidth;
    }

    public float getViewHeight(){
        return ViewHeight;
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
