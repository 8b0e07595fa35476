/*
 * Canvas view holding a stack of movable image units (stickers, photos and finished freehand
 * strokes), each drawn with its own matrix. In "IMAGE" mode, ACTION_DOWN picks the topmost unit
 * under the finger, and later events feed that unit's transform. ACTION_UP then either performs a
 * click or reports the new transform. In "DRAW" mode events build a stroke, which draw() turns
 * into a unit. Changes go out through ReturnCallback with numeric codes, so setActionInterface
 * must be called before the unpositioned setImageBitmap overloads or touch input reach it.
 */
package com.renrilia.ecard.ui.view.sticker;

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

public class StickerImageView extends ImageView{
	
	public static final int IMAGE_FILTER_Org        =0;
	public static final int IMAGE_FILTER_Brightness	=1;
	public static final int IMAGE_FILTER_Grey       =4;
	public static final int IMAGE_FILTER_Gamma		=5;
	public static final int IMAGE_FILTER_boostRed	=2;
	public static final int IMAGE_FILTER_boostBLUE	=3;
	
	/**
	 * Pixel distance on either axis from the down point that turns a touch into a drag instead of
	 * a click.
	 */
	private static final float CLICK_LIMITED = 10f;
	
	/**
	 * Unit grabbed on the last ACTION_DOWN; later move and up events are forwarded to it.
	 */
	private MovingUnit mMUTouch = null;
	private List<MovingUnit> mImageList = new ArrayList<>();

	private DrawUnit mDrawUnit;
	/**
	 * Touch handling recognises only "IMAGE" and "DRAW"; any other value ignores touches.
	 */
	private String MODE = "IMAGE";
	private ReturnCallback returnInterface;
	private Bitmap bClose = null;
	private Bitmap bAdd = null;
	/**
	 * When false, selected units show a frame and a tappable close button. When true and the list
	 * is empty, the add button is drawn instead.
	 */
	private boolean mExistPhoto = false;
	/**
	 * Stays true from ACTION_DOWN until the pointer moves CLICK_LIMITED or a second finger lands.
	 * On ACTION_UP it decides between a click and a transform report.
	 */
	private boolean KeyClick = false;
	private float Xdiff = 0, Ydiff = 0;
	private int MUTouchIndex = 0;

	/**
	 * Last selection state sent with code 12002, so draw() reports only changes.
	 */
	private boolean isSelectedPre = false;

	public StickerImageView(Context context) {
		super(context);
		bClose	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
		bAdd	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
	}
	
	public StickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);  
		
		bClose	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
		bAdd	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
	}
	
	public StickerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bClose	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_sticker_delete);
		bAdd	=BitmapFactory.decodeResource(getResources(), R.drawable.ecard_btn_photo_add);
	}

	public void setImageBitmap(String ImagePath, int imgType) {
		// Any type other than 2016, the type draw() gives finished strokes, sets mExistPhoto and
		// so hides selection frames.
		mExistPhoto = (imgType != 2016);
		Bitmap Image = BitmapFactory.decodeFile(ImagePath);
		MovingUnit mu = new MovingUnit(Image, this, imgType);

		mImageList.add(mu);
		if (mu != null) {
			// Reports code 12001 with the new unit's index and its initial position, scale and
			// rotation.
			returnInterface.ReturnCommon(12001, mImageList.size() - 1, mu.getX(), mu.getY(), mu.getScale(), mu.getRotate());
		}

		invalidate();
	}

	/**
	 * Restores a unit at a given position, rotation and scale without notifying the callback.
	 */
	public void setImageBitmap(String ImagePath, int x, int y, float rotate, float scale, int imgType) {
		mExistPhoto = (imgType != 2016);
		Bitmap Image = BitmapFactory.decodeFile(ImagePath);
		mImageList.add(new MovingUnit(Image, x, y, rotate, scale, this, imgType));
		invalidate();
	}
	
	public void setImageBitmap(Bitmap Image, int imgType) {
		mExistPhoto = (imgType != 2016);
		MovingUnit mu = new MovingUnit(Image, this, imgType);
		mImageList.add(mu);
		if (mu != null) {
			returnInterface.ReturnCommon(12001, mImageList.size() - 1, mu.getX(), mu.getY(), mu.getScale(), mu.getRotate());
		}
		invalidate();
	}

	public void setImageBitmap(Bitmap Image, int x, int y, float rotate, float scale, int imgType) {
		mExistPhoto = (imgType != 2016);
		mImageList.add(new MovingUnit(Image, x, y, rotate, scale, this, imgType));
		invalidate();
	}
	
	public void setGuideArea(boolean bGuideArea) {
		mExistPhoto = !bGuideArea;
		invalidate();
	}

	public void setActionInterface(ReturnCallback retInterface) {
		this.returnInterface = retInterface;
	}
	
	public void ReflashViewSize(){
		for (MovingUnit MU: mImageList) {
			// Height is passed before width.
			MU.setViewSize(this.getHeight(), this.getWidth());
		}
	}
	
	/**
	 * Returns the pixel count of the last selected unit's original bitmap, e.g. 400 x 300 gives
	 * 120000, or 0 when none is selected.
	 */
	public int setImageBitmapFilterSize(){
		Bitmap Select_bitmap = null;
		for (MovingUnit MU: mImageList) {
			if(MU.getTouchMode()){
				Select_bitmap = MU.getOrgImage();
			}
		}
		if(Select_bitmap == null){
			return 0;
		}else{
			return Select_bitmap.getWidth()*Select_bitmap.getHeight();
		}
	}
	
	/**
	 * True when the point lies inside any unit, selected or not.
	 */
	public boolean isTouchMode(MotionEvent event){
		boolean Ret = false;
		for (MovingUnit MU: mImageList) {
			if(MU.InObject(event.getX(), event.getY())){
				Ret = true;
			}
		}
		 return Ret;
	}
	
	public void cleanTouchMode(){
		for (MovingUnit MU: mImageList) {
			if(MU.getTouchMode()){
				MU.ChangeTouchMode(false);
			}
		}
		this.invalidate();
	}
	
	public void selectImageDel(){
		MovingUnit SMU = null;
		for (MovingUnit MU: mImageList) {
			if(MU.getTouchMode()){
				SMU = MU;
				break;
			}
		}
		
		// Removes the first selected unit; with none selected the list is left as is.
		mImageList.remove(SMU);
		invalidate();
	}
	
	public void AllImageDel(){
		mImageList.clear();
		mMUTouch = null;
		invalidate();
	}
	
	public void selectImageDel( MotionEvent event ){
		MovingUnit SMU = null;
		for (MovingUnit MU: mImageList) {
			if(MU.getTouchMode()){
				RectF rfOrg = new RectF(MU.getOrgRect());
				RectF rfTrans = new RectF();
				MU.getMatrix().mapRect(rfTrans, rfOrg);
				
				// The hit box spans horizontally from 30 px right of the frame's right edge to
				// close-bitmap width plus 30 px left of it. Vertically it spans from 30 px above
				// the top edge to close-bitmap height plus 30 px below it.
				if ((event.getX() < rfTrans.right + 30) 
						&& (event.getX() > rfTrans.right - bClose.getWidth() - 30) 
						&& (event.getY() < rfTrans.top + bClose .getHeight() + 30 )
						&& (event.getY() > rfTrans.top - 30)) {
					SMU = MU;
					break;
				}
			}
		}
		
		mImageList.remove(SMU);
		invalidate();
	}
	
	public int getViewImageSize(){
		return mImageList.size();
	}
	
	public void setViewUnitMode(String UnitMode){
		MODE = UnitMode;
		// The stroke unit is created once, red and 12 px wide with round joins and caps, and is
		// kept across later mode switches.
		if(MODE.equals("DRAW")){
			if(mDrawUnit==null){
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setColor(0xFFFF0000);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeWidth(12);
				List<Vertex> arVertex = new ArrayList<Vertex>();
				mDrawUnit = new DrawUnit(mPaint,arVertex );
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bTouchOn = false;
		if(MODE.equals("IMAGE")){
			if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
				KeyClick = true;
				Xdiff = event.getX();
				Ydiff = event.getY();

				// Walks from the last-added unit, which draws on top, so the topmost unit under
				// the finger wins; units not hit are deselected.
				for(int i = mImageList.size()-1 ; i>=0 ;i--){
					MovingUnit MU = mImageList.get(i);
					if(!bTouchOn && MU.InObject(event.getX(), event.getY())){
						// Only an already selected unit reacts to its close button, so a first tap
						// selects and a second tap on the corner deletes.
						if(MU.getTouchMode()){
							RectF rfOrg = new RectF(MU.getOrgRect());
							RectF rfTrans = new RectF();
							MU.getMatrix().mapRect(rfTrans, rfOrg);

							// The close zone is the close bitmap centred on the frame's top-right
							// corner, widened by 30 px on each side, and is live only while frames
							// are shown.
							if (!mExistPhoto 
									&& event.getX() < rfTrans.right + (bClose.getWidth() / 2) + 30
									&& event.getX() > rfTrans.right - (bClose.getWidth() / 2) - 30
									&& event.getY() < rfTrans.top + (bClose.getHeight() / 2) + 30
									&& event.getY() > rfTrans.top - (bClose.getHeight() / 2) - 30	) {
								// Reports code 12000 with the unit's index and ends the scan.
								returnInterface.ReturnCommon(12000, i);
								mImageList.remove(mMUTouch);
								bTouchOn = true;
								break;
							}

						}

						// Gives the unit the current view size before it starts tracking the
						// gesture.
						MU.setViewSize(this.getHeight(),this.getWidth());
						MU.ChangeTouchMode(true);
						MU.TouchProcess(event);
						MUTouchIndex = i;
						mMUTouch = MU;
						bTouchOn = true;
					}else{
						MU.ChangeTouchMode(false);
					}
				}
			}else if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
				Xdiff -= event.getX();
				Ydiff -= event.getY();
				// An unmoved single-finger touch counts as a click; otherwise the moved unit's new
				// position, scale and rotation go out as code 12001.
				if(KeyClick){
					performClick();
				}else {
					if (null != mMUTouch) {
						returnInterface.ReturnCommon(12001, MUTouchIndex, mMUTouch.getX(), mMUTouch.getY(), mMUTouch.getScale(), mMUTouch.getRotate());
					}
				}

				if(mMUTouch != null){
					mMUTouch.TouchProcess(event);
				}
			}else{
				// A second finger means the gesture can no longer be a click.
				if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN){
					KeyClick = false;
				}

				if(KeyClick){
					if(( Math.abs(Xdiff - event.getX()) >= CLICK_LIMITED)|| (Math.abs(Ydiff - event.getY()) >= CLICK_LIMITED)){
						KeyClick = false;
					}
				}

				if(mMUTouch != null){
					mMUTouch.TouchProcess(event);
				}
			}
		}else if(MODE.equals("DRAW")){
			if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
				mDrawUnit.TouchProcess(event);
			}else if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
				mDrawUnit.TouchProcess(event);
				// Flags the stroke as finished; draw() turns it into an image unit on the next
				// pass.
				mDrawUnit.ChangeBitmapMode(true);
			}else{
				mDrawUnit.TouchProcess(event);
			}
		}

		invalidate();
		// Claims the event only if a unit was grabbed or the point lies on some unit, so touches
		// on empty space are not consumed.
		return (bTouchOn || isTouchMode(event));
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if(mDrawUnit!=null){
			mDrawUnit.draw(canvas);
			// A finished stroke becomes a type 2016 unit at the stroke's bounds, the stroke buffer
			// is emptied and every unit is deselected.
			if(mDrawUnit.getBitmapMode()){
				mImageList.add(new MovingUnit(mDrawUnit.getImage(), mDrawUnit.getRect(), this, 2016));
				mDrawUnit.setVertexClear();
				mDrawUnit.ChangeBitmapMode(false);
				for(MovingUnit MU:mImageList){
					MU.ChangeTouchMode(false);
				}
			}
		}

		boolean isSelected = false;
		if(this.getViewImageSize() > 0){
			for (MovingUnit MU: mImageList) {
				// Units are drawn in list order, so later ones appear on top, matching the hit
				// order in onTouchEvent.
				canvas.drawBitmap(MU.getOrgImage(), MU.getMatrix(), null);
				if (!mExistPhoto) {
					if (MU.getTouchMode()) {
						// Draw Rect
						Paint paint = new Paint();
						paint.setColor(Color.WHITE);
						paint.setStrokeWidth(2);
						paint.setStyle(Paint.Style.STROKE);
						paint.setPathEffect(new CornerPathEffect(10));
						paint.setAntiAlias(true);
						RectF    rfOrg = new RectF(MU.getOrgRect());
						RectF    rfTrans = new RectF();
						MU.getMatrix().mapRect(rfTrans, rfOrg);

						canvas.drawRect(rfTrans.left, rfTrans.top, rfTrans.right, rfTrans.bottom, paint);

						// The close button is centred on the top-right corner of the transformed
						// frame, the same spot onTouchEvent tests.
						canvas.drawBitmap(bClose, rfTrans.right - (bClose.getWidth() / 2), rfTrans.top - (bClose.getHeight() / 2), null);
						isSelected = true;
					}
				}
			}

			// Sends code 12002 only when the selected state differs from the last one sent.
			if (null != returnInterface && isSelectedPre != isSelected) {
				returnInterface.ReturnCommon(12002, isSelected);
				isSelectedPre = isSelected;
			}
		}else{
			if ((mExistPhoto)) {
				// The add button is centred in the view.
				canvas.drawBitmap(bAdd, (int) (getWidth() / 2 - (bAdd.getWidth() / 2)), (int) (getHeight() / 2 - (bAdd.getHeight() / 2)), null);
			}
			if (null != returnInterface && isSelectedPre != isSelected) {
				returnInterface.ReturnCommon(12002, isSelected);
				isSelectedPre = isSelected;
			}
		}

		// The ImageView's own drawable is drawn after the units, so it sits above them.
		super.draw(canvas);
	}
}
