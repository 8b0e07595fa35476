/*
 * Records touch points as a list of Vertex entries and replays them as strokes, either straight
 * onto a given canvas or, in bitmap mode, into an offscreen bitmap that is cropped to the strokes'
 * bounds. TouchProcess adds one vertex for each down, move and up event, and only move vertices
 * are flagged to join the vertex before them. draw walks the same list, drawing a line for each
 * flagged vertex and a point for every other one. The vertex list and paint come from the
 * constructor and are shared with the caller by reference. getImage and getRect read what the
 * latest bitmap-mode draw left behind.
 */
package com.renrilia.ecard.ui.photo.unit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.renrilia.ecard.ui.photo.data.Vertex;

import java.util.List;

// 캔버스에 그리는 낙서판
//뷰에 낙서를 하는 기능을 가지고있음( 낙서를 할 뿐만 아니라 낙서한 그림을 이미지(Bitmap)으로 가지고 있을수 있음


public class DrawUnit {
    // 낙서 영역의 경계 좌표.
    float minX = 0;
    float minY = 0;
    float maxX = 0;
    float maxY = 0;
    // 두손의 각각의 X,Y축 좌표.
    int posX1 = 0, posX2 = 0;
    int posY1 = 0, posY2 = 0;
    float oldDist = 1f;
    float newDist = 1f;

    // 터치 되었는지를 판단.
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Chooses which branch draw takes, and keeps that choice until ChangeBitmapMode is called
     * again.
     */
    boolean bBitmapMode = false;
    Paint mPaint = null;
    /**
     * Held by reference and not copied, so vertices the caller adds or clears show up in the next
     * draw.
     */
    List<Vertex> marVertex = null;
    // 유닛의 높이,너비.
    private float Width;
    private float Height;
    // 유닛의 x,y축 좌표.
    private float X;
    private float Y;
    // 낙서한 그림을 Bitmap으로 보관
    private Bitmap Image;


    public DrawUnit(Paint paint, List<Vertex> arVertex){
        mPaint = paint;
        marVertex = arVertex;
    }
    public void ChangeBitmapMode(boolean bmode){
        bBitmapMode = bmode;
    }
    public boolean getBitmapMode(){
        return bBitmapMode;
    }

    /**
     * Masking with ACTION_MASK removes the pointer index, so the switch tests only the kind of
     * action. Secondary-pointer down and up events match no case and add nothing. Down and up
     * vertices carry draw=false, so draw renders them as single points that break the stroke. Each
     * move vertex is joined by a line to whichever vertex comes before it. Coordinates come from
     * the primary pointer.
     */
    public void TouchProcess(MotionEvent event)
    {
        int act = event.getAction();

        switch (act & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                marVertex.add(new Vertex(event.getX(), event.getY(),false));
                break;
            case MotionEvent.ACTION_UP:
                marVertex.add(new Vertex(event.getX(), event.getY(),false));
                break;
            case MotionEvent.ACTION_MOVE:
                marVertex.add(new Vertex(event.getX(), event.getY(),true));
                break;
        }


    }

    /**
     * Empties the shared list. The next draw then renders nothing, and in bitmap mode it leaves
     * Image as it was, because the bitmap branch needs a non-empty list.
     */
    public void setVertexClear(){
        marVertex.clear();
    }

    /**
     * In bitmap mode this replays every vertex onto a canvas-sized bitmap and crops it to the
     * stroke bounds padded by 15 px on each side, kept within the canvas; otherwise it draws the strokes straight onto the
     * given canvas.
     */
    public void draw(Canvas canvas){
        // The bounds loop below seeds from index 0, so bitmap mode needs at least one vertex. With
        // an empty list the code falls through to the direct loop, which draws nothing.
        if(bBitmapMode && !marVertex.isEmpty()){
            for (int i = 0; i < marVertex.size(); i++) {
                // The first vertex sets all four bounds, and later vertices can only widen them.
                if(i ==0){
                    minX=marVertex.get(i).x;
                    minY=marVertex.get(i).y;
                    maxX=marVertex.get(i).x;
                    maxY=marVertex.get(i).y;
                }
                else{
                    if(minX>marVertex.get(i).x){
                        minX= marVertex.get(i).x;
                    }
                    if(minY>marVertex.get(i).y){
                        minY= marVertex.get(i).y;
                    }
                    if(maxX<marVertex.get(i).x){
                        maxX= marVertex.get(i).x;
                    }
                    if(maxY<marVertex.get(i).y){
                        maxY= marVertex.get(i).y;
                    }
                }

                Log.d("image", "marVertex x : " + marVertex.get(i).x + " marVertex y : " + marVertex.get(i).y);
            }
            // Pads each bound by 15 px and clamps the result to the canvas. For example, strokes
            // spanning x 5..200 on a 300-wide canvas give minX = max(-10, 0) = 0 and maxX =
            // min(215, 300) = 215, so width is 215 and the crop stays inside temp.
            minX=Math.max(minX-15, 0);
            maxY=Math.min(maxY+15, canvas.getHeight());
            maxX=Math.min(maxX+15, canvas.getWidth());
            minY=Math.max(minY-15, 0);

            float width = maxX-minX;
            float height = maxY-minY;

            Log.d("image", "canvas width : "+ canvas.getWidth() + " canvas height : " +canvas.getHeight());

            // temp is the size of the canvas, so vertex coordinates map one-to-one into it before
            // the crop.
            Bitmap temp=Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),Bitmap.Config.ARGB_8888);

            Canvas Bitmapcanvas = new Canvas(temp);

            for (int i = 0; i < marVertex.size(); i++) {


                // A flagged (move) vertex is joined to the entry before it. An unflagged vertex is
                // drawn as a single dot.
                if (marVertex.get(i).draw) {
                    Bitmapcanvas.drawLine(marVertex.get(i - 1).x, marVertex.get(i - 1).y, marVertex
                            .get(i).x, marVertex.get(i).y, mPaint);
                } else {
                    Bitmapcanvas.drawPoint(marVertex.get(i).x, marVertex.get(i).y, mPaint);
                }

            }

            Log.d("image", "minX : "+ minX + " maxY : " +maxY + " maxX : " +maxX + " minY : " +minY);
            Log.d("image", "width : "+ width + " height : " +height);

            Bitmapcanvas.save();
            // Crops Image out of temp at the padded bounds. The int casts drop any fractional part
            // of the coordinates.
            Image= Bitmap.createBitmap(temp, (int)minX, (int)minY, (int)width, (int)height);
        }
        else{
            // Replays the same strokes straight onto the caller's canvas. No bounds are computed
            // here, so minX and the other bounds keep the values from the last bitmap-mode draw.
            for (int i = 0; i < marVertex.size(); i++) {
                if (marVertex.get(i).draw) {
                    canvas.drawLine(marVertex.get(i - 1).x, marVertex.get(i - 1).y, marVertex
                            .get(i).x, marVertex.get(i).y, mPaint);
                } else {
                    canvas.drawPoint(marVertex.get(i).x, marVertex.get(i).y, mPaint);
                }

            }
        }
    }

    /**
     * Uses the bounds left by the last bitmap-mode draw. The values passed in the right and bottom
     * slots are the crop width and height, which match the size of Image.
     */
    public Rect getRect(){
        Rect rect = new Rect();
        rect.set((int)minX,(int)minY,(int)(maxX-minX),(int)(maxY-minY));

        return  rect;
    }

    /**
     * Hit test against the values from setXY and setSize, widened by a 30 px margin on every side.
     * All comparisons are strict, so with X=100 and Width=50 only eventX strictly between 70 and
     * 180 counts.
     */
    public boolean InObject(float eventX, float eventY){
        float wide=30;
        if(eventX<X+Width+wide && eventX>X-wide && eventY<Y+Height+wide && eventY>Y-wide){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Takes height first, then width.
     */
    public void setSize(float Height, float Width){
        this.Height = Height;
        this.Width = Width;
    }

    public void setXY(float X, float Y){
        this.X = X;
        this.Y = Y;
    }

    /**
     * Stays null until a bitmap-mode draw has run with at least one vertex.
     */
    public Bitmap getImage(){
        return this.Image;
    }
}
