/*
 * Composes an editable stack of image layers on top of an ImageView, each layer a MovingUnit with
 * its own bitmap and transform matrix. Layers are drawn in list order, so the last one added sits
 * on top, and touch hit tests walk from the end of the list to find the topmost. In IMAGE mode a
 * press selects one layer and feeds it the rest of the gesture. In DRAW mode touches go to a
 * DrawUnit, and draw() turns each finished stroke into a new layer of type 2016. Results leave
 * through the ReturnCallback as code 12000 (close icon hit), 12001 (final transform after a drag)
 * and 12002 (selection changed).
 */
package com.renrilia.ecard.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renrilia.R;
import com.renrilia.ecard.common.ReturnCallback;
import com.renrilia.ecard.ui.photo.data.Vertex;
import com.renrilia.ecard.ui.photo.unit.DrawUnit;
import com.renrilia.ecard.ui.photo.unit.MovingUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Current Selected Image Editing View
 * 
 */
public class CurrentImageView extends ImageView {

    public static final int IMAGE_FILTER_Org = 0;
    public static final int IMAGE_FILTER_Brightness = 1;
    public static final int IMAGE_FILTER_boostRed = 2;
    public static final int IMAGE_FILTER_boostBLUE = 3;
    public static final int IMAGE_FILTER_Grey = 4;
    public static final int IMAGE_FILTER_Gamma = 5;

    private static final float CLICK_LIMITED = 10.0f; // 클릭 판정 경계값.

    /**
     * The layer receiving the touch stream; ACTION_DOWN sets it to the topmost hit layer, or to
     * null when the press lands on none.
     */
    private MovingUnit mMUTouch = null;

    private DrawUnit mDrawUnit;

    private List<MovingUnit> mImageList = new ArrayList<>();

    /**
     * Either "IMAGE" or "DRAW"; onTouchEvent ignores any other value.
     */
    private String MODE = "IMAGE";

    /**
     * Returned from onTouchEvent while enabled; nothing here changes it, so an enabled view
     * consumes every event.
     */
    private boolean bTouch = true;

    private Bitmap bClose = null;
    private Bitmap bAdd = null;

    /**
     * Set to true by loading any layer whose type is not 2016, and also set through setGuideArea.
     * While true it hides the selection frame and close icon, and shows the add icon on an empty
     * view.
     */
    private boolean mExistPhoto = false;

    private boolean isEnabled = true;

    /**
     * KeyClick stays true while a press still counts as a click; Xdiff and Ydiff hold the
     * ACTION_DOWN position that movement is measured from.
     */
    private boolean KeyClick = false;
    private float Xdiff = 0;
    private float Ydiff = 0;

    private ReturnCallback returnInterface;

    public CurrentImageView(Context context) {
        super(context);
        this.bClose = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
        this.bAdd = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
    }

    /**
     * Index reported with code 12001, together with the moved layer's position, scale and
     * rotation.
     */
    private int mPotoListIdx = 0;

    public void setPhotoListIdx(int idx) {
        mPotoListIdx = idx;
    }

    public CurrentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The close and add icons are decoded in every constructor, since drawing and hit tests
        // need them.
        this.bClose = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
        this.bAdd = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
    }

    public CurrentImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bClose = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
        this.bAdd = BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
    }

    /**
     * Each setImageBitmap overload appends a new top layer rather than replacing one. The x, y,
     * rotate and scale overloads hand MovingUnit a starting transform.
     */
    public void setImageBitmap(String ImagePath, int type) {
        this.mExistPhoto = type != 2016 ? true : false;
        Bitmap Image = BitmapFactory.decodeFile(ImagePath);
        mImageList.add(new MovingUnit(Image, this, type));
        invalidate();
    }

    public void setImageBitmap(String ImagePath, int x, int y, float rotate, float scale, int type) {
        this.mExistPhoto = type != 2016 ? true : false;
        Bitmap Image = BitmapFactory.decodeFile(ImagePath);
        mImageList.add(new MovingUnit(Image, x, y, rotate, scale, this, type));
        invalidate();
    }

    public void setImageBitmap(Bitmap Image, int type) {
        this.mExistPhoto = type != 2016 ? true : false;
        mImageList.add(new MovingUnit(Image, this, type));
        invalidate();
    }

    public void setImageBitmap(Bitmap Image, int x, int y, float rotate, float scale, int type) {
        this.mExistPhoto = type != 2016 ? true : false;
        mImageList.add(new MovingUnit(Image, x, y, rotate, scale, this, type));
        invalidate();
    }

    /**
     * Passing true clears mExistPhoto, which shows the selection frame and close icon; passing
     * false hides them.
     */
    public void setGuideArea(boolean bGuideArea) {
        this.mExistPhoto = !bGuideArea;
        invalidate();
    }

    public void setActionInterface(ReturnCallback rt) {
        returnInterface = rt;
    }

    /**
     * Pushes the current view size to each layer, passing height before width.
     */
    public void ReflashViewSize() {
        for (MovingUnit MU : mImageList) {
            MU.setViewSize(getHeight(), getWidth());
        }
    }

    /**
     * Set only by an ACTION_UP and cleared by the next event, so draw() can report deselection
     * after a finger lifts.
     */
    private boolean isActionUP = false;

    /**
     * Returns the pixel count of the selected layer's original bitmap, so 800 x 600 gives 480000,
     * or 0 when no layer is selected; if several are selected, the last in the list wins.
     */
    public int setImageBitmapFilterSize() {
        Bitmap Select_bitmap = null;
        for (MovingUnit MU : mImageList) {
            if (MU.getTouchMode()) {
                Select_bitmap = MU.getOrgImage();
            }
        }
        return Select_bitmap == null ? 0 : Select_bitmap.getWidth() * Select_bitmap.getHeight();
    }

    /**
     * True when any layer contains the event point, whether or not it is selected.
     */
    public boolean isTouchMode(MotionEvent event) {
        boolean Ret = false;
        for (MovingUnit MU : mImageList) {
            if (MU.InObject(event.getX(), event.getY())) {
                Ret = true;
            }
        }
        return Ret;
    }

    public void cleanTouchMode() {
        for (MovingUnit MU : mImageList) {
            if (MU.getTouchMode()) {
                MU.ChangeTouchMode(false);
            }
        }
        this.invalidate();
    }

    /**
     * Removes the first selected layer; with none selected, remove(null) leaves the list
     * unchanged.
     */
    public void selectImageDel() {
        MovingUnit SMU = null;
        for (MovingUnit MU : mImageList) {
            if (MU.getTouchMode()) {
                SMU = MU;
                break;
            }
        }
        mImageList.remove(SMU);
        this.invalidate();
    }

    /**
     * Also drops mMUTouch, so later UP or MOVE events are not forwarded to a removed layer.
     */
    public void AllImageDel() {
        mImageList.clear();
        mMUTouch = null;
        this.invalidate();
    }


    /**
     * Removes the selected layer only when the event falls on its close icon area: the icon's box
     * extending left and down from the top-right corner, widened by 30px on each side. With a
     * 40x40 icon and the corner at (300, 100), x must lie in (230, 330) and y in (70, 170).
     */
    public void selectImageDel(MotionEvent event) {
        MovingUnit SMU = null;
        for (MovingUnit MU : mImageList) {
            if (MU.getTouchMode()) {
                RectF rfOrg = new RectF(MU.getOrgRect());
                RectF rfTrans = new RectF();
                MU.getMatrix().mapRect(rfTrans, rfOrg);

                // 여백 보정값 30.0f 설정
                if (event.getX() < (rfTrans.right + 30.0f) && event.getX() > (rfTrans.right - bClose.getWidth() - 30.0f)
                        && event.getY() < (rfTrans.top + bClose.getHeight() + 30.0f) && event.getY() > (rfTrans.top - 30.0f)) {
                    SMU = MU;
                    break;
                }
            }
        }
        mImageList.remove(SMU);
        this.invalidate();
    }

    public int getViewImageSize() {
        return mImageList.size();
    }

    /**
     * Only DRAW needs setup. The first switch to it builds a DrawUnit with a red, anti-aliased,
     * round-capped 12px stroke and an empty vertex list, and later switches reuse it. Any other
     * mode string is stored without a redraw.
     */
    public void setViewUnitMode(String mode) {
        this.MODE = mode;

        if (MODE.equals("DRAW")) {
            if (mDrawUnit == null) {
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setColor(Color.RED);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(12);

                List<Vertex> arVertex = new ArrayList<>();
                mDrawUnit = new DrawUnit(mPaint, arVertex);
            }
            this.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and leaves all touch state untouched.
        if (isEnabled) {
            isActionUP = false;

            if (MODE.equals("IMAGE")) {
                // ACTION_MASK strips the pointer index, so multi-touch variants match their base
                // action.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    this.KeyClick = true;
                    this.Xdiff = event.getX();
                    this.Ydiff = event.getY();

                    boolean bTouchOn = false;
                    // Walks from the top layer down. The first layer containing the point is
                    // selected and gets the gesture, and every other layer checked is deselected.
                    for (int i = mImageList.size() - 1; i >= 0; i--) {
                        MovingUnit MU = mImageList.get(i);
                        if (!bTouchOn && MU.InObject(event.getX(), event.getY())) {

                            // A press on a layer that is already selected first checks the close
                            // icon, which is drawn centred on the layer's top-right corner; its
                            // hit box is that icon box widened by 30px on each side. With a 40x40
                            // icon and the corner at (300, 100), a press with x in (250, 350) and
                            // y in (50, 150) counts, but only while decorations are shown.
                            if (MU.getTouchMode()) {
                                RectF rfOrg = new RectF(MU.getOrgRect());
                                RectF rfTrans = new RectF();
                                MU.getMatrix().mapRect(rfTrans, rfOrg);

                                // 여백 보정값 30.0f 설정
                                if (!mExistPhoto && event.getX() < rfTrans.right + (bClose.getWidth() / 2) + 30.0f
                                        && event.getX() > rfTrans.right - (bClose.getWidth() / 2) - 30.0f
                                        && event.getY() < rfTrans.top + (bClose.getHeight() / 2) + 30.0f
                                        && event.getY() > rfTrans.top - (bClose.getHeight() / 2) - 30.0f) {
                                    // Reports the layer's list index with code 12000. The break
                                    // ends the walk, so layers beneath keep their current
                                    // selection state.
                                    returnInterface.ReturnCommon(12000, i);
                                    mImageList.remove(mMUTouch);
                                    break;
                                }
                            }

                            // The layer gets the current view size before handling the press, then
                            // becomes the target for the rest of the gesture.
                            MU.setViewSize(getHeight(), getWidth());
                            MU.ChangeTouchMode(true);
                            MU.TouchProcess(event);
                            mMUTouch = MU;

                            bTouchOn = true;
                        } else {
                            MU.ChangeTouchMode(false);
                        }
                    }
                    // A press on empty space leaves every layer deselected and no target for later
                    // events.
                    if (!bTouchOn) {
                        mMUTouch = null;
                    }
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    Xdiff -= event.getX();
                    Ydiff -= event.getY();
                    // A gesture that stayed a click triggers performClick. Otherwise the moved
                    // layer's final position, scale and rotation are reported with code 12001 and
                    // mPotoListIdx.
                    if (KeyClick) {
                        performClick();
                    } else if (mMUTouch != null) {
                        returnInterface.ReturnCommon(12001, mPotoListIdx, mMUTouch.getX(), mMUTouch.getY(),
                                mMUTouch.getScale(), mMUTouch.getRotate());
                    }
                    // The target still receives the UP so it can finish its gesture.
                    if (mMUTouch != null) {
                        mMUTouch.TouchProcess(event);
                    }

                    isActionUP = true;
                } else {
                    // A second finger going down means a multi-touch gesture, which never counts
                    // as a click.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        this.KeyClick = false;
                    }

                    // Moving 10px or more on either axis from the down point ends the click; for
                    // example, a press at (100, 100) that moves to (105, 112) has moved 12px
                    // vertically.
                    if (this.KeyClick && ((Math.abs(this.Xdiff - event.getX()) >= CLICK_LIMITED) || (Math.abs(this.Ydiff - event.getY()) >= CLICK_LIMITED))) {
                        this.KeyClick = false;
                    }

                    if (mMUTouch != null) {
                        mMUTouch.TouchProcess(event);
                    }
                }
            } else if (MODE.equals("DRAW")) {
                // mDrawUnit is always set here, because MODE can only become "DRAW" through
                // setViewUnitMode, which builds it first.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    mDrawUnit.TouchProcess(event);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    mDrawUnit.TouchProcess(event);
                    // Flags the finished stroke so the next draw() turns it into a layer.
                    mDrawUnit.ChangeBitmapMode(true);
                    isActionUP = true;
                } else {
                    mDrawUnit.TouchProcess(event);
                }
            }
            this.invalidate();
            return bTouch;

        }
        return false;
    }

    /**
     * Last selection state sent with code 12002, so the callback fires only when the state
     * changes.
     */
    private boolean isSelectedPre = false;

    @Override
    public void draw(Canvas canvas) {
        // A stroke finished on ACTION_UP becomes a new top layer of type 2016, sized by the
        // DrawUnit's rect. The stroke is then cleared and every layer, including the new one, is
        // deselected.
        if (mDrawUnit != null) {
            mDrawUnit.draw(canvas);
            if (mDrawUnit.getBitmapMode()) {
                mImageList.add(new MovingUnit(mDrawUnit.getImage(), mDrawUnit.getRect(), this, 2016));
                mDrawUnit.setVertexClear();
                mDrawUnit.ChangeBitmapMode(false);

                // 마지막으로 추가해준 이미지 항목의 경우, UnSelected 상태
                for (MovingUnit unit : mImageList) {
                    unit.ChangeTouchMode(false);
                }
            }
        }

        // A layer counts as selected here only while no finger has just lifted.
        boolean isSelected = false;
        if (getViewImageSize() > 0) {
            for (MovingUnit MU : mImageList) {
                canvas.drawBitmap(MU.getOrgImage(), MU.getMatrix(), null);

                // The frame and close icon come from mapping the layer's original rect through its
                // matrix, giving the axis-aligned bounds of the transformed layer in view
                // coordinates.
                if (!mExistPhoto && MU.getTouchMode()) {

                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(new CornerPathEffect(10));
                    paint.setAntiAlias(true);

                    RectF rfOrg = new RectF(MU.getOrgRect());
                    RectF rfTrans = new RectF();
                    MU.getMatrix().mapRect(rfTrans, rfOrg);

                    canvas.drawRect(rfTrans.left, rfTrans.top, rfTrans.right, rfTrans.bottom, paint);
                    canvas.drawBitmap(bClose, rfTrans.right - bClose.getWidth() / 2, rfTrans.top - bClose.getHeight() / 2, null);

                }


                if (MU.getTouchMode() && !isActionUP) {
                    isSelected = true;
                }
            }

            // After an ACTION_UP, any change is reported as false; otherwise a changed state is
            // reported as it is. The first branch calls the callback without a null check, so
            // setActionInterface must be called before touches reach the view.
            if (isActionUP && (isSelectedPre != isSelected)) {
                returnInterface.ReturnCommon(12002, false);
                isSelectedPre = false;

            } else if ((returnInterface != null) && (isSelectedPre != isSelected)) {
                returnInterface.ReturnCommon(12002, isSelected);
                isSelectedPre = isSelected;

            }

        } else {
            // With no layers, the add icon is centred only when mExistPhoto is set; a 600x400 view
            // with an 80x80 icon puts it at (260, 160).
            if (mExistPhoto) {
                canvas.drawBitmap(bAdd, (int) ((float) (getWidth() / 2) - bAdd.getWidth() / 2), (int) ((float) (getHeight() / 2) - bAdd.getHeight() / 2), null);
            }
        }
        // The ImageView itself is drawn after the layers, so its background and its own image
        // paint over them.
        super.draw(canvas);
    }

    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Controls onTouchEvent and the overridden isEnabled(), separately from View's own enabled
     * state.
     */
    public void setTouchEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

}
