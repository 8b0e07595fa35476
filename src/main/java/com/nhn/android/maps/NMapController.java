/*
 * Turns touch, key and API requests into changes of the map model's center, zoom level and display
 * modes, then asks the renderer or view to redraw and tells the location controller what happened.
 * Three shared rectangles describe the screen: the whole view frame, a visible part that may be
 * narrower, and a clip area; center and zoom queries use the visible part's center whenever it
 * differs in size from the frame. A drag runs onTouchDown, onTouchMove repeatedly, then onTouchUp,
 * with touchStartPoint set to -1 between drags. Animated pans go through the MapAnimator, while
 * zoomIn and zoomOut need setZoomController to have been called first.
 */
package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nhn.android.maps.maplib.MapLibConfig;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;
import com.nhn.android.maps.mapcore.MapModel;
import com.nhn.android.maps.mapcore.PanoramaState;
import com.nhn.android.util.Assertion;

public class NMapController
{
  private final MapModel mapModel;
  private final NMapProjection projection;
  private final MapRenderer renderer;
  private final LocationController locationController;
  private final MapAnimator animator;
  private final ZoomAnimator zoomAnimator;
  private final NMapView mapView;
  private boolean zoomEnabled = true;
  private boolean panEnabled = true;
  private MotionEvent lastMotionEvent;
  /**
   * Position of the last touch-down in view pixels; resetTouchState sets both fields to -1.
   */
  private final NGPoint touchDownPoint = new NGPoint();

  /**
   * Previous touch position, used so each move event yields only the change since the last one; a
   * negative x means no drag is in progress.
   */
  private final NGPoint touchStartPoint = new NGPoint(-1, -1);

  /**
   * Scratch array reused by panByScreenDelta when rotating a delta, so no array is allocated per
   * pan.
   */
  private final int[] deltaBuffer = { 0, 0 };

  /**
   * Set to the whole view on every size change and narrowed only by setClipBounds or
   * updateVisibleBounds.
   */
  private final Rect clipBounds = new Rect();

  /**
   * Part of the view treated as visible; when its size differs from viewFrameBounds, center
   * queries, zoom-to-bounds padding and the projection center offset are based on it.
   */
  private final Rect visibleBounds = new Rect();

  /**
   * Whole view frame; with auto-rotate, updateVisibleBounds may move its origin, and the bounds
   * setters add that origin to their inputs.
   */
  private final Rect viewFrameBounds = new Rect();

  private ZoomController zoomController;

  /**
   * Scratch point shared by the overlay-item animateTo, which overwrites it several times in one
   * call.
   */
  private final Point tempPoint = new Point();

  /**
   * When true, a zoom with both a geo point and a screen point pans afterwards so the geo point
   * ends up at that screen point.
   */
  private boolean zoomToFixingPoint = true;

  /**
   * Invalidates the view on a traffic version change, but only while an outer listener is set and
   * traffic mode is on.
   */
  private NMapTrafficVersion.OnTrafficVersionListener trafficListener = new NMapTrafficVersion.OnTrafficVersionListener()
  {

    @Override
    public void onTrafficVersionChanged()
    {
      if ((trafficVersionListener != null) && (getMapViewTrafficMode()))
      {
        mapView.invalidate();
      }

    }

  };

  /**
   * Gates every traffic version path: while null, the traffic listener is neither added nor
   * removed and checkTrafficVersion returns at once.
   */
  private OnTrafficVersionListener trafficVersionListener;

  /**
   * Both animators receive this controller and live as long as it does; the zoom controller is
   * attached later through setZoomController.
   */
  protected NMapController(NMapView nMapView, MapModel mapModel, MapRenderer renderer, NMapProjection projection, LocationController locationController)
  {
    this.mapView = nMapView;
    this.mapModel = mapModel;
    this.renderer = renderer;
    this.projection = projection;
    this.locationController = locationController;
    this.animator = new MapAnimator(nMapView, mapModel, this, projection);
    this.zoomAnimator = new ZoomAnimator(nMapView, mapModel, this, projection);
  }

  /**
   * Centers on the integer midpoint in Utmk units, e.g. left 100 and right 301 give (100 + 301) /
   * 2 = 200 after truncation.
   */
  private void centerOnRect(Rect bounds, int zoomLevel)
  {
    setMapCenter((bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2, zoomLevel);
  }

  /**
   * Always returns exactly four strings: "a,b" gives [a, b, a, a], "a,b,c,d,e" keeps only the
   * first four tokens, and if the splitter yields no token, every slot holds the whole input.
   */
  private String[] splitUrlList(String pString)
  {
    String[] resultArray = new String[4];
    TextUtils.SimpleStringSplitter tokenizer = new TextUtils.SimpleStringSplitter(',');
    tokenizer.setString(pString);
    int count = 0;
    while ((tokenizer.hasNext()) && (count < resultArray.length))
    {
      resultArray[(count++)] = tokenizer.next();
    }
    if (count < 1)
    {
      count = 0;
      while (count < resultArray.length)
      {
        resultArray[(count++)] = pString;
      }
    }
    else if (count < resultArray.length)
    {
      while (count < resultArray.length)
      {
        resultArray[(count++)] = resultArray[0];
      }
    }
    return resultArray;
  }

  private void setTouchStartPoint(int x, int y)
  {
    this.touchStartPoint.px = x;
    this.touchStartPoint.py = y;
  }

  /**
   * Returns false at once when zooming is disabled; whether one more level exists is decided
   * inside zoomIn2.
   */
  private boolean tryZoomIn()
  {
    if (!this.zoomEnabled)
      return false;
    if (this.mapModel.canZoomIn()) {}
    return zoomIn2();
  }

  private boolean tryZoomOut()
  {
    if (!this.zoomEnabled)
      return false;
    if (this.mapModel.canZoomOut()) {}
    return zoomOut2();
  }

  protected MapAnimator getAnimator()
  {
    return this.animator;
  }

  /**
   * Posts an invalidation only when the level actually changed; postInvalidate may be called from
   * a non-UI thread.
   */
  protected void applyZoomLevel(int zoomLevel)
  {
    boolean changed = setZoomLevel(zoomLevel);
    if (changed)
      postInvalidateMap();
  }

  /**
   * A size change discards any earlier narrowing: all three rectangles become the full view before
   * the projection learns the new size.
   */
  protected void onViewSizeChanged(int w, int h)
  {
    this.clipBounds.set(0, 0, w, h);
    this.viewFrameBounds.set(0, 0, w, h);

    this.visibleBounds.set(0, 0, w, h);
    this.projection.setViewSize(w, h);
    onViewChanged();
  }

  /**
   * Negative left or top clamp to 0; a rectangle wider or taller than the frame is only logged and
   * the old clip stays. With a 480x800 frame, left 0 and right 500 give width 500 and are
   * rejected; with auto-rotate and frame left 40, left 10 is stored as 50.
   */
  protected void setClipBounds(int left, int top, int right, int bottom)
  {
    if (left < 0)
      left = 0;
    if (top < 0)
      top = 0;
    if (right - left > this.viewFrameBounds.width() || bottom - top > this.viewFrameBounds.height())
    {
      Log.w("NMapController", "setClipBounds: left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
    }
    else
    {
      int l = left;
      int r = right;
      int t = top;
      int b = bottom;
      if (this.mapView.isAutoRotateEnabled())
      {
        l += this.viewFrameBounds.left;
        r += this.viewFrameBounds.left;
        t += this.viewFrameBounds.top;
        b += this.viewFrameBounds.top;
      }
      this.clipBounds.set(l, t, r, b);
    }
  }

  /**
   * Cancels a running animation first so it cannot keep moving the center after this move; byDelta
   * false makes moveMapCenter report a move start.
   */
  protected void panToScreenPoint(int px, int py, boolean isTouch)
  {
    if (this.animator != null) {
      this.animator.cancel(false);
    }
    moveMapCenter(px, py, false, isTouch);
  }

  /**
   * Touch moves are dropped while panning is disabled, but other callers still move. The screen
   * delta is turned into a Utmk delta and applied to the model; byDelta is passed on to the
   * renderer and, when false, also triggers onMapMoveStarted.
   */
  protected void moveMapCenter(int px, int py, boolean byDelta, boolean isTouch)
  {
    if ((!this.panEnabled) && (isTouch))
      return;
    // Only x is negated, since the double negation leaves y unchanged: px 10 and py 5 reach the
    // projection as (-10, 5).
    NGPoint point = new NGPoint(-px, -(-py));
    NGPoint utmkPoint = this.projection.toUtmkDelta(point);
    NGPoint originUtmkPoint = this.mapModel.moveByDelta(utmkPoint);
    px = originUtmkPoint.px;
    py = -originUtmkPoint.py;

    this.renderer.requestRedraw(byDelta);
    if (!byDelta)
      this.locationController.onMapMoveStarted();
  }

  /**
   * Remembers where the drag began and the event itself, which onTouchMove hands to onMapDragged,
   * then starts a model move.
   */
  protected void onTouchDown(MotionEvent event)
  {
    this.touchDownPoint.px = (int)event.getX();
    this.touchDownPoint.py = (int)event.getY();
    this.lastMotionEvent = event;
    setTouchStartPoint(this.touchDownPoint.px, this.touchDownPoint.py);
    onMapChanged();
  }

  protected void setZoomController(ZoomController zoomController)
  {
    this.zoomController = zoomController;
  }

  /**
   * Returns false and does nothing when the level is unchanged. Otherwise it reapplies the model's
   * own center at the new level, then either pins the given geo point under the given screen point
   * or, with distinct visible bounds, restores the earlier visible-area center. Example: the point
   * lands at (300, 400) after zooming and the screen point is (200, 350), so the map pans by (100,
   * 50).
   */
  protected boolean changeZoomLevel(int zoomLevel, NGeoPoint geoPoint, Point screenPoint)
  {
    if (zoomLevel != this.mapModel.getZoomLevel())
    {
      // Read before the model changes level, because with visible bounds it goes through the
      // projection at the current zoom.
      NGPoint centerPointBeforeZoomChanged = getMapCenterInUtmk();
      NGPoint pointPosition = this.mapModel.getMapCenterInUtmk();
      this.mapModel.setMapCenterInUtmk(pointPosition.px, pointPosition.py, zoomLevel);

      if ((geoPoint != null) && (screenPoint != null) && (isZoomToFixingPoint()))
      {
        Point pointPositionAfter = new Point();
        Point newMapCenter = this.projection.toScreenPoint(geoPoint, pointPositionAfter, false);
        panByScreenDelta(newMapCenter.x - screenPoint.x, newMapCenter.y - screenPoint.y, false);
      }
      else if (hasVisibleBounds())
      {
        setMapCenter(centerPointBeforeZoomChanged.px, centerPointBeforeZoomChanged.py, zoomLevel);
      }

      this.locationController.onZoomLevelChanged(zoomLevel);

      return true;
    }
    return false;
  }

  /**
   * Consumes the key only if the animator accepts its code; then a redraw is posted and a move
   * start reported.
   */
  protected boolean onZoomKeyDown(View v, int keyCode, KeyEvent event)
  {
    if ((this.animator != null) && (this.animator.onKeyDown(keyCode)))
    {
      postInvalidateMap();
      this.locationController.onMapMoveStarted();
      return true;
    }
    return false;
  }

  protected boolean zoomInOrOut(boolean zoomIn)
  {
    if (zoomIn)
    {
      return tryZoomIn();
    }
    return tryZoomOut();
  }

  /**
   * Targets the center of the marker's on-screen rectangle rather than the item's own point,
   * falling back to the point when there is no marker, its bounds are empty, or no screen
   * rectangle results.
   */
  public void animateTo(NMapOverlayItem overlayItem, boolean preservedZoom)
  {
    if (!Assertion.checkNotNull(overlayItem))
      return;

    Drawable drawable = overlayItem.getMarker(0);
    if ((drawable == null) || (drawable.getBounds().isEmpty()))
    {
      animateTo(overlayItem.getPoint(), preservedZoom);
      return;
    }

    // Writes the item's screen position into tempPoint, which setBoundsInScreen then uses to place
    // the marker bounds.
    this.mapView.getMapProjection().toPixels(overlayItem.getPointInUtmk(), this.tempPoint);
    Rect boundsInScreen = overlayItem.setBoundsInScreen(drawable.getBounds(), this.tempPoint);
    if ((boundsInScreen == null) || (boundsInScreen.isEmpty()))
    {
      animateTo(overlayItem.getPoint(), preservedZoom);
      return;
    }

    // With auto-rotate the rectangle is rebuilt around its rotated bottom-center: width 40, height
    // 60 and an anchor mapped to (200, 300) give left 180, top 240, right 220, bottom 300, so its
    // center is (200, 270).
    if (this.mapView.isAutoRotateEnabled())
    {
      this.tempPoint.x = boundsInScreen.centerX();
      this.tempPoint.y = boundsInScreen.bottom;
      this.mapView.mapPointToScreen(this.tempPoint);

      int width = boundsInScreen.width();
      int height = boundsInScreen.height();

      boundsInScreen.left = (this.tempPoint.x - width / 2);
      boundsInScreen.top = (this.tempPoint.y - height);
      boundsInScreen.right = (boundsInScreen.left + width);
      boundsInScreen.bottom = (boundsInScreen.top + height);
    }

    int targetX = boundsInScreen.centerX();
    int targetY = boundsInScreen.centerY();

    // Maps the target back out of rotated screen space before converting it to a geographic point.
    if (this.mapView.isAutoRotateEnabled())
    {
      this.tempPoint.x = targetX;
      this.tempPoint.y = targetY;
      this.mapView.mapPointFromScreen(this.tempPoint);
      targetX = this.tempPoint.x;
      targetY = this.tempPoint.y;
    }

    NGeoPoint destPoint = this.mapView.getMapProjection().fromPixels(targetX, targetY);
    animateTo(destPoint, preservedZoom);
  }

  /**
   * Without an animator the map jumps to the point at once at the current zoom.
   */
  public void animateTo(NGeoPoint geoPoint)
  {
    if (this.animator != null)
      this.animator.animateTo(geoPoint, null, null, false);
    else
      setMapCenter(geoPoint);
  }

  /**
   * Does nothing when there is no animator; the message is only handed to it.
   */
  public void animateTo(NGeoPoint geoPoint, Message message)
  {
    if (this.animator != null)
      this.animator.animateTo(geoPoint, null, message, false);
  }

  public void animateTo(NGeoPoint geoPoint, Runnable action)
  {
    if (this.animator != null)
      this.animator.animateTo(geoPoint, action, null, false);
  }

  public void animateTo(NGeoPoint geoPoint, boolean preservedZoom)
  {
    if (this.animator != null)
      this.animator.animateTo(geoPoint, null, null, preservedZoom);
    else
      setMapCenter(geoPoint);
  }

  protected ZoomAnimator getZoomAnimator()
  {
    return this.zoomAnimator;
  }

  /**
   * Only acts with auto-rotate. If the old visible rectangle starts at or past the new frame
   * origin, it is made relative to that origin and stored again through the setters, which add the
   * origin back: frame (40, 60) and visible (50, 70, 150, 270) become (10, 10, 110, 210), then
   * (50, 70, 150, 270). Otherwise visible and clip bounds both become the whole new frame.
   */
  protected void updateVisibleBounds(int left, int top, int width, int height)
  {
    if (!this.mapView.isAutoRotateEnabled())
      return;

    this.viewFrameBounds.set(left, top, left + width, top + height);

    if ((this.visibleBounds.left >= this.viewFrameBounds.left) && (this.visibleBounds.top >= this.viewFrameBounds.top))
    {
      int left1 = this.visibleBounds.left - this.viewFrameBounds.left;
      int top1 = this.visibleBounds.top - this.viewFrameBounds.top;

      int right1 = left1 + this.visibleBounds.width();
      int bottom1 = top1 + this.visibleBounds.height();

      setBoundsVisible(left1, top1, right1, bottom1);
      setClipBounds(left1, top1, right1, bottom1);
    }
    else
    {
      this.visibleBounds.set(left, top, left + width, top + height);
      this.clipBounds.set(left, top, left + width, top + height);
    }
  }

  /**
   * With auto-rotate the screen delta is rotated into map axes through deltaBuffer; byDelta true
   * means no move-start notice, and the last argument is passed as moveMapCenter's touch flag.
   */
  protected void panByScreenDelta(int dx, int dy, boolean animate)
  {
    if (this.animator != null) {
      this.animator.cancel(false);
    }
    int dx1 = dx;
    int dy1 = dy;
    if (this.mapView.isAutoRotateEnabled())
    {
      this.deltaBuffer[0] = dx;
      this.deltaBuffer[1] = dy;
      this.mapView.mapDeltaFromScreen(this.deltaBuffer, false);
      dx1 = this.deltaBuffer[0];
      dy1 = this.deltaBuffer[1];
    }
    moveMapCenter(dx1, dy1, true, animate);
  }

  /**
   * Moves that arrive without a prior touch-down are ignored after a reset.
   */
  protected void onTouchMove(MotionEvent event)
  {
    if (!isTouchStarted())
    {
      resetTouchState();
      return;
    }

    int x = (int)event.getX();
    int y = (int)event.getY();
    // Moving the finger from x 100 to 130 gives deltaX -30; updating the start point right after
    // makes the next event count only its own change.
    int deltaX = -(x - this.touchStartPoint.px);
    int deltaY = -(y - this.touchStartPoint.py);

    setTouchStartPoint(x, y);
    moveMapCenter(deltaX, deltaY, false, true);
    // The previous event must reach onMapDragged before it is replaced with the current one.
    this.locationController.onMapDragged(this.lastMotionEvent, event);
    this.lastMotionEvent = event;
  }

  /**
   * While a pan, fling or zoom animation is running, the model move is not stopped so the
   * animation can continue; an immediate invalidate happens only when finishMove asks for one.
   */
  protected void onGestureEnd(boolean postInvalidate)
  {
    if (!isAnimationSatate()) {
      this.mapModel.stopMove();
    }
    if (this.mapModel.finishMove(postInvalidate))
      invalidateMap();
    this.locationController.onMapMoveEnded();
  }

  protected boolean onZoomKeyUp(View v, int keyCode, KeyEvent event)
  {
    if ((this.animator != null) && (this.animator.onKeyUp(keyCode)))
    {
      postInvalidateMap();
      this.locationController.onMapMoveEnded();
      return true;
    }
    return false;
  }

  protected void onTouchUp(MotionEvent event)
  {
    // The post-invalidate flag is true only when nothing is animating.
    onGestureEnd(!isAnimationSatate());
    this.mapView.getMapGestureDetector().onTouchUp();
    resetTouchState();
  }

  protected boolean isUserInteracting()
  {
    // A fling or animated pan counts as interaction even after the finger lifts.
    return (isTouchStarted()) || (isPanningAnimation());
  }

  public boolean canZoomIn()
  {
    if (!this.zoomEnabled) {
      return false;
    }
    return this.mapModel.canZoomIn();
  }

  public boolean canZoomOut()
  {
    if (!this.zoomEnabled) {
      return false;
    }
    return this.mapModel.canZoomOut();
  }

  protected void postInvalidateMap()
  {
    this.mapView.postInvalidate();
  }

  protected void invalidateMap()
  {
    this.mapView.invalidate();
  }

  protected void stopPanAnimation()
  {
    if (this.animator != null)
      this.animator.stop();
  }

  /**
   * Returns the live rectangle, so changes made by a caller change this controller's clip area.
   */
  protected Rect getClipBounds()
  {
    return this.clipBounds;
  }

  public Rect getBoundsVisible()
  {
    return this.visibleBounds;
  }

  public NGeoPoint getMapCenter()
  {
    return getMapCenter(true);
  }

  /**
   * Returns the model center while tracking, when asked to ignore bounds, or without distinct
   * visible bounds; otherwise the visible area's center is used. With a 480x800 frame and visible
   * (0, 0, 480, 400) that is pixel (240, 200), unrotated if auto-rotate is on.
   */
  public NGeoPoint getMapCenter(boolean changeWithBounds)
  {
    if (this.locationController.isTracking())
    {
      return this.mapModel.getMapCenter();
    }

    if ((!changeWithBounds) || (!hasVisibleBounds())) {
      return this.mapModel.getMapCenter();
    }

    Point centerPoint = new Point(this.visibleBounds.centerX(), this.visibleBounds.centerY());
    if (this.mapView.isAutoRotateEnabled())
    {
      this.mapView.mapPointFromScreen(centerPoint);
    }
    return this.projection.fromPixels(centerPoint.x, centerPoint.y);
  }

  public NGPoint getMapCenterInUtmk()
  {
    return getMapCenterInUtmk(true);
  }

  /**
   * Same choice as getMapCenter(boolean), but the result stays in Utmk units.
   */
  public NGPoint getMapCenterInUtmk(boolean changeWithBounds)
  {
    if (this.locationController.isTracking())
    {
      return this.mapModel.getMapCenterInUtmk();
    }

    if ((!changeWithBounds) || (!hasVisibleBounds())) {
      return this.mapModel.getMapCenterInUtmk();
    }

    Point centerPoint = new Point(this.visibleBounds.centerX(), this.visibleBounds.centerY());
    if (this.mapView.isAutoRotateEnabled())
    {
      this.mapView.mapPointFromScreen(centerPoint);
    }
    return this.projection.fromPixelsInUtmk(centerPoint.x, centerPoint.y);
  }

  public NMapView getMapView()
  {
    return this.mapView;
  }

  public boolean getMapViewBicycleMode()
  {
    return this.mapModel.getBicycleMode();
  }

  public boolean getMapViewCadastralMode()
  {
    return this.mapModel.getCadastralMode();
  }

  public boolean getMapViewIndoorMode()
  {
    return this.mapModel.getIndoorMode();
  }

  /**
   * When useNtimMode is set, internal codes 6, 10 and 14 are reported as 0, 1 and 2, reversing
   * setMapViewMode; any other code is returned unchanged.
   */
  public int getMapViewMode()
  {
    int nNtimMode = this.mapModel.getMapViewMode();
    if (MapLibConfig.useNtimMode)
    {
      switch (nNtimMode)
      {
      case 6:
        return 0;

      case 10:
        return 1;

      case 14:
        return 2;
      }
    }
    return nNtimMode;
  }

  public boolean getMapViewPanoramaMode()
  {
    return this.mapModel.getPanoramaMode();
  }

  public boolean getMapViewTrafficMode()
  {
    return this.mapModel.getTrafficMode();
  }

  public int getMaxZoomLevel()
  {
    return this.mapModel.getMaxZoomLevel();
  }

  public int getMinZoomLevel()
  {
    return this.mapModel.getMinZoomLevel();
  }

  public Rect getViewFrameVisible()
  {
    return this.viewFrameBounds;
  }

  public int getViewFrameVisibleCenterY()
  {
    return this.viewFrameBounds.centerY();
  }

  public int getViewFrameVisibleHeight()
  {
    return this.viewFrameBounds.height();
  }

  public int getViewFrameVisibleWidth()
  {
    return this.viewFrameBounds.width();
  }

  public int getVisibleCenterX()
  {
    return this.visibleBounds.centerX();
  }

  public int getVisibleCenterY()
  {
    return this.visibleBounds.centerY();
  }

  public int getZoomLevel()
  {
    return this.mapModel.getZoomLevel();
  }

  /**
   * Padding starts at 20 pixels per axis and grows by half the frame area outside the visible
   * bounds: frame 480x800 with visible 480x400 gives (20, 220). It is rotated if needed and turned
   * into a Utmk delta before the model picks a level for the Utmk bounds.
   */
  public int getZoomLevelToBounds(Rect bounds)
  {
    NGPoint padding = new NGPoint(20, 20);

    if (hasVisibleBounds())
    {
      padding.px += (this.viewFrameBounds.width() - this.visibleBounds.width()) / 2;
      padding.py += (this.viewFrameBounds.height() - this.visibleBounds.height()) / 2;
    }

    if (this.mapView.isAutoRotateEnabled())
    {
      this.mapView.mapDeltaFromScreen(padding, false);
    }

    NGPoint paddingUtmk = this.projection.toUtmkDelta(padding);
    return this.mapModel.getZoomLevelToBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, paddingUtmk);
  }

  public int getZoomLevelToBoundsE6(Rect boundsE6)
  {
    return getZoomLevelToBounds(this.projection.toBoundsUTMK(boundsE6, null));
  }

  /**
   * Leaves a usable level alone and returns false; otherwise moves to the maximum level.
   */
  protected boolean fixZoomLevel()
  {
    if (this.mapModel.isZoomLevelAvailable(this.mapModel.getZoomLevel()))
      return false;
    return setZoomLevel(this.mapModel.getMaxZoomLevel());
  }

  /**
   * Does nothing in this class; subclasses may override it to react to size or zoom-constraint
   * changes.
   */
  protected void onViewChanged()
  {
  }

  public boolean isAnimationSatate()
  {
    return (isPanningAnimation()) || (isZoomingAnimation());
  }

  public boolean isLocationTracking()
  {
    return this.locationController.isTracking();
  }

  public boolean isPanningAnimation()
  {
    // A fling from the gesture detector counts as panning, as does a running animator.
    return (this.mapView.getMapGestureDetector().isFlinging()) || ((this.animator != null) && (this.animator.isAnimating()));
  }

  public boolean isZoomToFixingPoint()
  {
    return this.zoomToFixingPoint;
  }

  public boolean isZoomingAnimation()
  {
    return this.zoomAnimator != null ? this.zoomAnimator.isAnimating() : false;
  }

  protected boolean hasVisibleBounds()
  {
    // False when the visible area has no width or height, or when it matches the frame's size even
    // if its origin is shifted.
    return (this.visibleBounds.width() > 0) && (this.visibleBounds.height() > 0) && ((this.visibleBounds.height() != this.viewFrameBounds.height()) || (this.visibleBounds.width() != this.viewFrameBounds.width()));
  }

  /**
   * The offset is visible center minus frame center on x and frame minus visible on y: frame
   * 480x800 center (240, 400) with visible (0, 0, 480, 400) center y 200 gives (0, 200). While
   * tracking or without distinct bounds the projection offset is left untouched.
   */
  protected void correctCenterOffset()
  {
    if (this.locationController.isTracking()) {
      return;
    }

    if (!hasVisibleBounds()) {
      return;
    }

    NGPoint offset = new NGPoint();
    if (this.visibleBounds.width() != this.viewFrameBounds.width())
    {
      offset.px = (this.visibleBounds.centerX() - this.viewFrameBounds.centerX());
    }
    if (this.visibleBounds.height() != this.viewFrameBounds.height())
    {
      offset.py = (this.viewFrameBounds.centerY() - this.visibleBounds.centerY());
    }

    if (this.mapView.isAutoRotateEnabled())
    {
      this.mapView.mapDeltaFromScreen(offset, true);
    }
    this.projection.setCenterOffset(offset);
  }

  protected boolean isPanEnabledWithoutRotation()
  {
    // Used where panning must be refused while tracking a location or while the view rotates.
    return (this.panEnabled) && (!this.locationController.isTracking()) && (!this.mapView.isAutoRotateEnabled());
  }

  protected void requestCenterUpdate()
  {
    this.renderer.requestRedraw(true);
    this.locationController.onMapCenterChanged();
  }

  /**
   * Steps one level in around the visible-area center without checking zoomEnabled or starting any
   * animation; returns false at the top level.
   */
  protected boolean zoomIn2()
  {
    if (this.mapModel.canZoomIn())
    {
      NGPoint centerPoint = getMapCenterInUtmk();
      setMapCenter(centerPoint.px, centerPoint.py, this.mapModel.getZoomLevel() + 1);
      return true;
    }
    return false;
  }

  public void notifyMapCenterLocation()
  {
    this.locationController.onMapCenterNotified();
    this.locationController.onMapCenterChanged();
  }

  /**
   * Mirror of zoomIn2, one level out; returns false at the minimum level.
   */
  protected boolean zoomOut2()
  {
    if (this.mapModel.canZoomOut())
    {
      NGPoint centerPoint = getMapCenterInUtmk();
      setMapCenter(centerPoint.px, centerPoint.py, this.mapModel.getZoomLevel() - 1);
      return true;
    }
    return false;
  }

  protected void onMapChanged()
  {
    this.mapModel.startMove();
    this.locationController.onMapMoveStarted();
  }

  /**
   * Flushes a pending redraw only when no pan, fling or zoom animation is running.
   */
  protected void redrawIfIdle()
  {
    if (!isAnimationSatate())
    {
      if (this.renderer.isRedrawPending())
      {
        this.renderer.requestRedraw(true);
      }
    }
  }

  /**
   * Uses the same guard as unregisterTrafficListener, so one always undoes the other when the mode
   * is unchanged.
   */
  protected void registerTrafficListener()
  {
    if ((this.trafficVersionListener != null) && (getMapViewTrafficMode()))
    {
      NMapTrafficVersion.getInstance().addListener(this.trafficListener);
    }
  }

  public void reload()
  {
    this.mapModel.reload();
    this.renderer.requestRedraw(true);
  }

  protected void unregisterTrafficListener()
  {
    if ((this.trafficVersionListener != null) && (getMapViewTrafficMode()))
    {
      NMapTrafficVersion.getInstance().removeListener(this.trafficListener);
    }
  }

  /**
   * Passes true as moveMapCenter's touch flag, so this call has no effect while panning is
   * disabled.
   */
  public void scrollByDelta(int dx, int dy)
  {
    panByScreenDelta(dx, dy, true);
  }

  /**
   * A null min or max clears the constraint with level 0; otherwise the current zoom level is
   * stored with it.
   */
  public void setBoundsConstraint(NGPoint min, NGPoint max)
  {
    if ((min == null) || (max == null))
      this.mapModel.setBoundsConstraint(null, null, 0);
    else
      this.mapModel.setBoundsConstraint(min, max, getZoomLevel());
  }

  /**
   * Same clamping and size check as setClipBounds. The new visible area takes effect on the
   * projection only at the next setMapCenter, which calls correctCenterOffset.
   */
  public void setBoundsVisible(int left, int top, int right, int bottom)
  {
    if (left < 0)
      left = 0;
    if (top < 0)
      top = 0;
    if (right - left > this.viewFrameBounds.width() || bottom - top > this.viewFrameBounds.height())
    {
      Log.w("NMapController", "setBoundsVisible: left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
    }
    else
    {
      int l = left;
      int r = right;
      int t = top;
      int b = bottom;
      if (this.mapView.isAutoRotateEnabled())
      {
        l += this.viewFrameBounds.left;
        r += this.viewFrameBounds.left;
        t += this.viewFrameBounds.top;
        b += this.viewFrameBounds.top;
      }
      this.visibleBounds.set(l, t, r, b);
    }
  }

  public void setMapCenter(double longitude, double latitude)
  {
    setMapCenter(longitude, latitude, this.mapModel.getZoomLevel());
  }

  /**
   * Notifies the location controller with the requested level when it differs from the level
   * before the call.
   */
  public void setMapCenter(double longitude, double latitude, int zoomLevel)
  {
    int originalZoomLevel = this.mapModel.getZoomLevel();

    this.mapModel.setMapCenter(longitude, latitude, zoomLevel);
    correctCenterOffset();

    if (originalZoomLevel != zoomLevel)
    {
      this.locationController.onZoomLevelChanged(zoomLevel);
    }

    requestCenterUpdate();
  }

  public void setMapCenter(int x, int y)
  {
    setMapCenter(x, y, this.mapModel.getZoomLevel());
  }

  /**
   * On a level change the level is read back from the model, so listeners get the level the model
   * actually stored.
   */
  public void setMapCenter(int x, int y, int zoomLevel)
  {
    int originalZoomLevel = this.mapModel.getZoomLevel();

    this.mapModel.setMapCenterInUtmk(x, y, zoomLevel);
    correctCenterOffset();

    if (originalZoomLevel != zoomLevel)
    {
      zoomLevel = this.mapModel.getZoomLevel();
      this.locationController.onZoomLevelChanged(zoomLevel);
    }

    requestCenterUpdate();
  }

  public void setMapCenter(NGeoPoint geoPoint)
  {
    setMapCenter(geoPoint.longitude, geoPoint.latitude, this.mapModel.getZoomLevel());
  }

  public void setMapCenter(NGeoPoint geoPoint, int zoomLevel)
  {
    setMapCenter(geoPoint.longitude, geoPoint.latitude, zoomLevel);
  }

  /**
   * Null or empty input returns false; otherwise the string becomes four URLs for slot 6.
   */
  public boolean setMapVersionMerged(String v)
  {
    boolean changed = false;

    if ((v != null) && (v.length() > 0))
    {
      changed |= setMapVersionMerged(splitUrlList(v));
    }

    return changed;
  }

  public boolean setMapVersionMerged(String[] urlArray)
  {
    boolean changed = false;

    if (urlArray != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(6, urlArray);
    }

    return changed;
  }

  public boolean setMapVersionMergedHD(String v)
  {
    boolean changed = false;

    if ((v != null) && (v.length() > 0))
    {
      changed |= setMapVersionMergedHD(splitUrlList(v));
    }

    return changed;
  }

  public boolean setMapVersionMergedHD(String[] urlArray)
  {
    boolean changed = false;

    if (urlArray != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(7, urlArray);
    }

    return changed;
  }

  /**
   * Each non-null argument is split into four URLs and stored in slots 0 to 5 in argument order;
   * true if any slot reports a change.
   */
  public boolean setMapVersionUrl(String vThVn, String vThVn_HD, String vPbVn, String vTcVn, String vMlVn, String vOmVn)
  {
    boolean changed = false;

    if (vThVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(0, splitUrlList(vThVn));
    }

    if (vThVn_HD != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(1, splitUrlList(vThVn_HD));
    }

    if (vPbVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(2, splitUrlList(vPbVn));
    }

    if (vTcVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(3, splitUrlList(vTcVn));
    }

    if (vMlVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(4, splitUrlList(vMlVn));
    }

    if (vOmVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(5, splitUrlList(vOmVn));
    }

    return changed;
  }

  /**
   * Same slots as the string variant, but the arrays are passed on without splitting.
   */
  public boolean setMapVersionUrl(String[] vThVn, String[] vThVn_HD, String[] vPbVn, String[] vTcVn, String[] vMlVn, String[] vOmVn)
  {
    boolean changed = false;

    if (vThVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(0, vThVn);
    }

    if (vThVn_HD != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(1, vThVn_HD);
    }

    if (vPbVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(2, vPbVn);
    }

    if (vTcVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(3, vTcVn);
    }

    if (vMlVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(4, vMlVn);
    }

    if (vOmVn != null)
    {
      changed |= this.mapModel.getMapVersions().setVersionUrls(5, vOmVn);
    }

    return changed;
  }

  /**
   * Without useNtimMode, enabling this mode first switches traffic and panorama off; those calls
   * pass false and so do not call back here. Reloads only if the model reports a change.
   */
  public void setMapViewBicycleMode(boolean enabled)
  {
    if ((!MapLibConfig.useNtimMode) && (enabled))
    {
      setMapViewTrafficMode(false);
      setMapViewPanoramaMode(false);
    }

    if (this.mapModel.setBicycleMode(enabled))
      reload();
  }

  public void setMapViewCadastralMode(boolean enabled)
  {
  }

  public void setMapViewIndoorMode(boolean enabled)
  {
  }

  /**
   * With useNtimMode and online, 0, 1 and 2 become 6, 10 and 14; other values pass unchanged. The
   * map library refreshes its mode even when the model reports no change.
   */
  public void setMapViewMode(int nMapMode)
  {
    int nNtimMode = nMapMode;
    if ((MapLibConfig.useNtimMode) && (!this.mapModel.isOfflineMode()))
    {
      switch (nMapMode)
      {
      case 0:
        nNtimMode = 6;

        break;
      case 1:
        nNtimMode = 10;
        break;
      case 2:
        nNtimMode = 14;
      }

    }

    if (this.mapModel.setMapViewMode(nNtimMode))
      reload();
    this.mapView.getMapLibrary().refreshMapMode();
  }

  /**
   * Enabling also sets the global PanoramaState; while that state is enabled only a redraw is
   * requested, otherwise the map reloads.
   */
  public void setMapViewPanoramaMode(boolean enabled)
  {
    if ((!MapLibConfig.useNtimMode) && (enabled))
    {
      setMapViewTrafficMode(false);
      setMapViewBicycleMode(false);
    }

    if (this.mapModel.setPanoramaMode(enabled))
    {
      if (enabled) {
        PanoramaState.setEnabled(true);
      }
      if (PanoramaState.isEnabled())
        this.renderer.requestRedraw(true);
      else
        reload();
    }
  }

  /**
   * The traffic listener is added or removed only on an actual mode change and only while an outer
   * listener exists.
   */
  public void setMapViewTrafficMode(boolean enabled)
  {
    if ((!MapLibConfig.useNtimMode) && (enabled))
    {
      setMapViewPanoramaMode(false);
      setMapViewBicycleMode(false);
    }

    if (this.mapModel.setTrafficMode(enabled))
    {
      if (this.trafficVersionListener != null)
      {
        if (enabled)
          NMapTrafficVersion.getInstance().addListener(this.trafficListener);
        else
          NMapTrafficVersion.getInstance().removeListener(this.trafficListener);
      }
      reload();
    }
    this.mapView.getMapLibrary().refreshMapMode();
  }

  /**
   * The mode is applied only when the model accepts the new versions; setOnlineViewMode passes -1
   * for both.
   */
  public void setOfflineViewMode(int mapMode, int mapVersion, int tileVersion)
  {
    if (this.mapModel.setOfflineVersion(mapVersion, tileVersion))
      setMapViewMode(mapMode);
  }

  public void setOnTrafficVersionListener(OnTrafficVersionListener listener)
  {
  }

  public void setOnlineViewMode(int mapMode)
  {
    setOfflineViewMode(mapMode, -1, -1);
  }

  public void setPanEnabled(boolean enabled)
  {
    this.panEnabled = enabled;
  }

  public void setZoomEnabled(boolean enabled)
  {
    this.zoomEnabled = enabled;
  }

  public boolean setZoomLevel(int zoomLevel)
  {
    boolean changed = changeZoomLevel(zoomLevel, null, null);

    return changed;
  }

  /**
   * When the model accepts the range, min equal to max disables zooming, and the full range from
   * the converter minimum to at least its maximum minus one enables it again; any other range
   * leaves the flag as it was.
   */
  public void setZoomLevelConstraint(int min, int max)
  {
    if (this.mapModel.setZoomLevelConstraint(min, max))
    {
      if (min == max)
        this.zoomEnabled = false;
      else if ((min == NMapConverter.getMinZoomLevel()) && (max >= NMapConverter.getMaxZoomLevel() - 1))
      {
        this.zoomEnabled = true;
      }
      this.locationController.onZoomLevelConstraintChanged();
    }
    onViewChanged();
  }

  public void setZoomToFixingPoint(boolean fix)
  {
    this.zoomToFixingPoint = fix;
  }

  /**
   * Reloads only when the shared version is flagged updated and differs from the model's; on a
   * match the updated flag stays set.
   */
  protected void checkTrafficVersion()
  {
    if ((this.trafficVersionListener == null) || (!getMapViewTrafficMode()))
      return;
    NMapTrafficVersion trafficVersion = NMapTrafficVersion.getInstance();
    if (trafficVersion.isUpdated())
    {
      int version = trafficVersion.getVersion();
      if (this.mapModel.getTrafficVersion() != version)
      {
        if (this.trafficVersionListener != null)
          this.trafficVersionListener.onTrafficVersionChanged();
        this.mapModel.setTrafficVersion(version);
        trafficVersion.setUpdated(false);
        reload();
      }
    }
  }

  /**
   * Clears the drag state so isTouchStarted returns false and the stored event is dropped.
   */
  protected void resetTouchState()
  {
    this.touchDownPoint.px = -1;
    this.touchDownPoint.py = -1;
    this.touchStartPoint.px = -1;
    this.touchStartPoint.py = -1;
    this.lastMotionEvent = null;
  }

  protected boolean isTouchStarted()
  {
    // resetTouchState stores -1, so a touch counts as started only while touchStartPoint.px is
    // not negative.
    return this.touchStartPoint.px >= 0;
  }

  /**
   * Requires setZoomController to have run first; returns false when zooming is disabled.
   */
  public boolean zoomIn()
  {
    if (!this.zoomEnabled)
      return false;
    return this.zoomController.zoom(true);
  }

  /**
   * Unlike zoomIn, does not consult zoomEnabled before delegating.
   */
  public boolean zoomInFixing(int screenX, int screenY)
  {
    return this.zoomController.zoomFixing(true, screenX, screenY);
  }

  public boolean zoomOut()
  {
    if (!this.zoomEnabled)
      return false;
    return this.zoomController.zoom(false);
  }

  public boolean zoomOutFixing(int screenX, int screenY)
  {
    return this.zoomController.zoomFixing(false, screenX, screenY);
  }

  public void zoomToBounds(Rect bounds)
  {
    centerOnRect(bounds, getZoomLevelToBounds(bounds));
  }

  /**
   * A positive value is used directly as the target level; zero or less falls back to the computed
   * fit.
   */
  public void zoomToBounds(Rect bounds, int maxZoomLevel)
  {
    if (maxZoomLevel > 0)
      centerOnRect(bounds, maxZoomLevel);
    else
      zoomToBounds(bounds);
  }

  public void zoomToBoundsE6(Rect boundsE6)
  {
    zoomToBounds(this.projection.toBoundsUTMK(boundsE6, null));
  }

  public void zoomToBoundsE6(Rect boundsE6, int maxZoomLevel)
  {
    if (maxZoomLevel > 0)
      centerOnRect(this.projection.toBoundsUTMK(boundsE6, null), maxZoomLevel);
    else
      zoomToBoundsE6(boundsE6);
  }

  /**
   * Clamps to the model range and converts the level difference into a power-of-two ratio: from 10
   * to 12 gives 4, from 10 to 8 gives 0.25, and an equal level returns without zooming.
   */
  public void zoomToLevel(int zoomLevel, Point pt)
  {
    if (!this.zoomEnabled)
      return;

    int minZoomLevel = getMinZoomLevel();
    int maxZoomLevel = getMaxZoomLevel();

    zoomLevel = zoomLevel < minZoomLevel ? minZoomLevel : zoomLevel;
    zoomLevel = zoomLevel > maxZoomLevel ? maxZoomLevel : zoomLevel;

    float ratio = 0.0F;
    int curZoom = getZoomLevel();
    if (curZoom > zoomLevel)
    {
      ratio = 1.0F;
      ratio = ratio / (1 << curZoom - zoomLevel);
    }
    else
    {
      if (curZoom >= zoomLevel) {
        return;
      }
      ratio = 1.0F;
      ratio *= (1 << zoomLevel - curZoom);
    }

    this.zoomController.zoomByRatio(ratio, pt);
  }

  /**
   * Implemented by the caller to hear about traffic version changes found by checkTrafficVersion.
   */
  public static abstract interface OnTrafficVersionListener
  {
    public abstract void onTrafficVersionChanged();
  }
}
