/*
 * Keeps the map view's overlay list ordered and coordinates which POI data overlay holds focus,
 * the callout shown for its focused item, and when a group of overlapping items is shown instead
 * of a single callout. POI data overlays are registered with a shared focus-change listener and a
 * drag listener. A focus change removes any existing callout, then asks updateFocus whether to
 * show the item; updateFocus either builds a callout (a listener-supplied view, a
 * listener-supplied overlay, or a default custom overlay) or hands an overlap group to the
 * overlapped-items callback. The fields calloutOverlay, calloutView, focusedOverlay and
 * overlappedHandler are the state these paths share and reset, and new callouts are created only
 * while neither callout field is set. When useOverlayZPosition is true, overlays are placed by
 * ascending z position; otherwise they go to fixed indexes or ahead of the callout overlay.
 */
package com.nhn.android.mapviewer.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nhn.android.maps.NMapCompassManager;
import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.maps.overlay.NMapPathData;
import com.nhn.android.util.Assertion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NMapOverlayManager
{

   /**
    * Attached to each callout overlay created here, and to callout views that implement
    * CalloutOverlayViewInterface, so a tap on a callout is forwarded to the POI overlay that owns
    * the item.
    */
   private final NMapCalloutOverlay.OnClickListener calloutClickListener;


   /**
    * Shared by every POI data overlay passed to registerPOIdataOverlay; this is where a selection
    * change becomes a callout or overlap-view update.
    */
   private final NMapItemizedOverlay.OnFocusChangeListener focusChangeListener;


   /**
    * Registered with each POI data overlay alongside the focus listener; it removes the callout
    * when a drag starts and may rebuild one where the drag ends.
    */
   private final NMapPOIdataOverlay.OnDragItemChangeListener dragItemChangeListener;


   /**
    * Default overlap callback: it builds an overlap handler for the group, pans the map so the
    * group view fits above the item, and shows the handler when the animation completes.
    */
   private final OverlappedItemsCallback overlappedShower;

   /**
    * Receives the group of overlapping items chosen by updateFocus, or the deferred group replayed
    * by showOverlappedView.
    */
   private interface OverlappedItemsCallback
   {

      void showOverlappedItems( OverlapGroup group, NMapPOIdataOverlay overlay, NMapPOIitem item );
   }


   /**
    * Static, so it applies to every manager: when true, addOverlay keeps the list sorted by z
    * position; when false, overlays go to fixed indexes or just before the callout overlay.
    */
   public static boolean useOverlayZPosition = true;


   private final Context context;

   private final NMapView mapView;

   /**
    * List obtained from mapView.getOverlays() at construction; insertion, removal and ordering in
    * this class act on it.
    */
   private final List<NMapOverlay> overlays;

   /**
    * Callout drawn as a map overlay for the focused item; null when no callout is shown or when a
    * callout view is used instead.
    */
   private NMapCalloutOverlay calloutOverlay;

   /**
    * Callout shown as a child view of the map view; createCalloutView adds it only when it has no
    * parent yet.
    */
   private View calloutView;

   /**
    * POI overlay whose item currently owns the callout or overlap view; cleared on deselection and
    * when that overlay is removed.
    */
   private NMapPOIdataOverlay focusedOverlay;

   private final NMapResourceProvider resourceProvider;


   /**
    * When true, a new overlay callout is adjusted toward the center and a callout view is adjusted
    * with adjustToCenter; with callouts hidden, the map animates to the item instead.
    */
   private boolean moveToCenter;


   /**
    * When true, focusing an item grants focus but builds no callout.
    */
   private boolean hideCallout;


   /**
    * Whether only the focused item of the focused POI overlay is shown; toggled by
    * setFocusedPOIitemVisibleExclusively.
    */
   private boolean visibleExclusively;


   /**
    * Whether one overlay is shown alone; combined with visibleExclusively when hiding non-POI
    * overlays.
    */
   private boolean overlayVisibleExclusively;


   /**
    * Fixed at construction; without it no overlap helper or callback is created, and an empty tap
    * deselects by default.
    */
   private final boolean overlapSupported;


   /**
    * Non-null while an overlap group view exists or is being animated into place; while set,
    * refreshing overlay data is refused and isOverlappedItem returns true.
    */
   private NMapOverlappedPOIdataHandler overlappedHandler;


   /**
    * True from the start of the pan animation for an overlap view until its completion runnable
    * runs or hideOverlappedView clears it; cleared early, the runnable does not show the view.
    */
   private boolean overlappedAnimating;


   /**
    * Counts overlapping items and keeps the last target overlay, item and group; null when overlap
    * is unsupported.
    */
   private OverlapHelper overlapHelper;


   /**
    * Set when the overlapped-items listener declined to show a group; showOverlappedView later
    * replays it.
    */
   private boolean overlappedItemsPending;


   /**
    * Optional gate asked before an overlap group is shown.
    */
   private OnOverlappedItemsListener overlappedItemsListener;


   /**
    * When true, a focus change to no item with no callout showing still counts as a deselection,
    * so the overlay clears its focused item and the map redraws.
    */
   private boolean deselectByTap;


   /**
    * Optional callout factories; calloutListener takes precedence, and with neither set a default
    * custom callout overlay is built.
    */
   private OnCalloutOverlayListener calloutListener;
   private OnCalloutOverlayViewListener calloutViewListener;


   /**
    * Receives overlap groups; assigned only when overlap is supported, so it stays null otherwise.
    */
   private OverlappedItemsCallback activeOverlappedCallback;


   /**
    * Builds an overlay-style callout from calloutListener if set, else a default one only when no
    * view listener is registered; a view listener that returned null with no calloutListener
    * therefore yields no callout at all.
    */
   private NMapCalloutOverlay createCalloutOverlay( NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds )
   {
      NMapCalloutOverlay calloutOverlay = null;

      if ( calloutListener != null )
      {
         calloutOverlay = calloutListener.onCreateCalloutOverlay( overlay, item, itemBounds );
      }
      else if ( calloutViewListener == null )
      {
         calloutOverlay = new NMapCalloutCustomOverlay( overlay, item, itemBounds, resourceProvider );
      }

      if ( calloutOverlay != null )
      {
         // With z ordering, the maximum z position places the callout after every other overlay in
         // the list.
         calloutOverlay.setZPosition( Integer.MAX_VALUE );
         addOverlay( calloutOverlay );

         calloutOverlay.setOnClickListener( calloutClickListener );
      }

      return calloutOverlay;
   }

   /**
    * Only a registered view listener can produce a callout view; otherwise this returns null and
    * callers fall back to an overlay callout.
    */
   private View createCalloutView( NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds )
   {

      View calloutView = null;

      if ( calloutViewListener != null )
      {
         calloutView = calloutViewListener.onCreateCalloutOverlayView( overlay, item, itemBounds );
      }

      if ( calloutView != null )
      {
         // A returned view may already be attached, and Android's addView throws for a child that
         // already has a parent.
         if ( calloutView.getParent() == null )
         {
            mapView.addView( calloutView );
         }

         if ( calloutView instanceof CalloutOverlayViewInterface )
         {
            ( (CalloutOverlayViewInterface) calloutView ).setOnClickListener( calloutClickListener );
         }
      }

      return calloutView;
   }

   /**
    * Detaches and forgets the callout view only; the overlay callout is handled separately by its
    * callers.
    */
   private void removeCalloutView()
   {

      if ( calloutView != null )
      {
         if ( calloutView.getParent() != null )
         {
            mapView.removeView( calloutView );
         }

         calloutView = null;
      }
   }


   /**
    * Removes whichever callout exists and returns true only if something was actually taken off
    * the map; the focus listener passes this result to updateFocus as isRemoved.
    */
   private boolean removeCalloutOverlays()
   {
      boolean isRemoved = false;

      if ( calloutOverlay != null )
      {

         isRemoved = removeOverlay( calloutOverlay );
         calloutOverlay = null;
      }

      if ( calloutView != null )
      {
         if ( calloutView.getParent() != null )
         {
            mapView.removeView( calloutView );
            isRemoved = true;
         }

         calloutView = null;
      }

      return isRemoved;
   }

   /**
    * Hides a POI overlay's info layers before it leaves the list; other overlay types are ignored.
    */
   private void deactivateInfoLayers( NMapOverlay overlay )
   {

      if ( overlay instanceof NMapPOIdataOverlay )
      {
         NMapPOIdataOverlay poiOverlay = (NMapPOIdataOverlay) overlay;
         if ( poiOverlay.isInfoLayersVisible() )
         {
            poiOverlay.hideInfoLayers();
         }
      }
   }

   /**
    * Returns the index of the first overlay with a strictly greater z position, or -1 when none,
    * so equal z values keep insertion order. Example: existing z positions 1000, 5000, 7000 and a
    * new overlay at 5000 give index 2, placing it after the existing 5000.
    */
   private int findInsertIndex( NMapOverlay overlay )
   {
      int insertIndex = -1;

      final int size = overlays.size();
      for ( int i = 0; i < size; i++ )
      {
         final NMapOverlay o = overlays.get( i );
         if ( overlay.getZPosition() < o.getZPosition() )
         {
            insertIndex = i;
            break;
         }
      }

      return insertIndex;
   }

   /**
    * The anonymous listeners only read fields when invoked later, so they can be created before
    * the fields below are assigned.
    */
   public NMapOverlayManager( Context context, NMapView mapView, NMapResourceProvider resourceProvider )
   {

      calloutClickListener = new NMapCalloutOverlay.OnClickListener() {
         @Override
         public void onClick( NMapCalloutOverlay calloutOverlay, NMapOverlay overlay, NMapOverlayItem calloutItem )
         {
            // A callout must carry its item; a null item fails fast with an exception.
            if ( calloutItem == null )
            {
               throw new IllegalArgumentException( "NMapCalloutOverlay.OnClickListener should have a valid overlayItem." );
            }

            // Callout clicks are passed on only for POI data overlays; other overlay kinds ignore
            // them.
            if ( overlay instanceof NMapPOIdataOverlay )
            {
               ( (NMapPOIdataOverlay) overlay ).onCalloutClicked( (NMapPOIitem) calloutItem );
            }
         }
      };


      focusChangeListener = new NMapItemizedOverlay.OnFocusChangeListener() {
         @Override
         public void onFocusChanged( NMapItemizedOverlay overlay, NMapOverlayItem selectPoiItem )
         {
            boolean deselected = true;
            // Full handling runs when the change involves the focused overlay or selects an item;
            // otherwise selectPoiItem is null and the else branch only clears that overlay's own
            // focus.
            if ( focusedOverlay == overlay || selectPoiItem != null )
            {

               // The previous callout is removed first so updateFocus starts with no callout;
               // whether one was removed decides, for an empty selection, if the tap counts as a
               // deselection.
               boolean isRemoved = NMapOverlayManager.this.removeCalloutOverlays();


               if ( NMapOverlayManager.this.overlappedHandler != null )
               {
                  // Clearing focus before hiding the overlap view leaves oldFocus null below, so
                  // this overlay's selection is not deselected as a former focus.
                  if ( focusedOverlay == overlay && selectPoiItem != null )
                  {

                     focusedOverlay = null;
                  }

                  NMapOverlayManager.this.hideOverlappedView();
               }

               // Items that are not NMapPOIitem are kept selected; a POI item that is not kept
               // skips updateFocus, so no callout is built, and is deselected right after its
               // overlay updates.
               boolean keepSelected = true;
               if ( selectPoiItem != null )
               {
                  if ( selectPoiItem instanceof NMapPOIitem )
                     keepSelected = ( (NMapPOIitem) selectPoiItem ).isKeepSelected();
                  else
                     keepSelected = true;

                  if ( keepSelected )
                     deselected = NMapOverlayManager.this.updateFocus( overlay, selectPoiItem, isRemoved );
               }

               final NMapPOIdataOverlay oldFocus = focusedOverlay;


               // Focus is cleared only for an empty selection with no overlap handler left after
               // the hide above; otherwise the reporting overlay becomes focused.
               if ( selectPoiItem == null && overlappedHandler == null )
               {
                  focusedOverlay = null;
               }
               else
               {

                  focusedOverlay = (NMapPOIdataOverlay) overlay;
               }

               // The previously focused overlay loses its selection only when focus moved to a
               // different overlay.
               if ( oldFocus != null && oldFocus != overlay )
               {
                  oldFocus.deselectFocusedPOIitem();
               }
               // deselected stays true unless updateFocus returned false; only then is the overlay
               // told its focused item and the map redrawn.
               if ( deselected )
               {
                  if ( overlay instanceof NMapPOIdataOverlay )
                  {
                     NMapPOIdataOverlay poiOverlay = (NMapPOIdataOverlay) overlay;
                     poiOverlay.updateFocusedItem( (NMapPOIitem) selectPoiItem );
                     if ( !keepSelected )
                     {
                        poiOverlay.deselectFocusedPOIitem();
                     }
                  }

                  NMapOverlayManager.this.mapView.invalidate();
               }
            }
            else
            {
               // Reached only with a null selection from an overlay that is not focused, so this
               // just clears that overlay's focused item and leaves the current callout alone.
               if ( overlay instanceof NMapPOIdataOverlay )
               {
                  ( (NMapPOIdataOverlay) overlay ).updateFocusedItem( (NMapPOIitem) selectPoiItem );
               }
            }
         }
      };


      dragItemChangeListener = new NMapPOIdataOverlay.OnDragItemChangeListener() {

         @Override
         public void onDragStarted( NMapPOIdataOverlay overlay, NMapPOIitem item )
         {

            // The callout overlay is dropped while an item is dragged; a redraw is posted only if
            // it was actually in the list.
            if ( calloutOverlay != null )
            {
               if ( removeOverlay( calloutOverlay ) )
               {
                  mapView.postInvalidate();
               }

               calloutOverlay = null;
            }

            removeCalloutView();
         }

         @Override
         public void onDragEnded( NMapPOIdataOverlay overlay, NMapPOIitem item )
         {

            // No callout is created while one still exists, for a null item, or for an untitled
            // item.
            if ( calloutOverlay != null || calloutView != null )
            {
               return;
            }

            if ( item == null )
            {
               return;
            }

            Rect itemBounds = overlay.getItemBounds( item );

            if ( item.isTitleEmpty() )
            {
               return;
            }

            // Same order as updateFocus: a callout view first, an overlay callout as fallback.
            calloutView = createCalloutView( overlay, item, itemBounds );
            if ( calloutView == null )
            {

               calloutOverlay = createCalloutOverlay( overlay, item, itemBounds );
            }

            mapView.postInvalidate();
         }
      };


      overlappedShower = new OverlappedItemsCallback() {
         @Override
         public void showOverlappedItems( OverlapGroup group, NMapPOIdataOverlay overlay, NMapPOIitem targetItem )
         {

            // The item's bounds are read before the pan target is computed, so the marker height
            // can lift the target point.
            final Rect overlappedItemBounds = overlay.getItemBounds( targetItem );


            // The handler receives this manager so it can call back into it.
            overlappedHandler = new NMapOverlappedPOIdataHandler( mapView.getContext(), mapView, group,
                    resourceProvider, NMapOverlayManager.this );


            // With auto-rotation the point is mapped into rotated screen space before the offset
            // is applied and mapped back afterwards, so the offset is applied in screen space.
            final Point screenPoint = mapView.getMapProjection().toPixels( targetItem.getPointInUtmk(), null );


            if ( mapView.isAutoRotateEnabled() )
            {
               mapView.mapPointToScreen( screenPoint );
            }

            // move the map so that the overlapped items view fits above the item
            final float anchorYRatio = targetItem.getAnchorYRatio();
            // Example: item at y=500 with bounds height 60, anchor ratio 0.5 and handler offset
            // 100 gives y = 500 - 30 - 100 = 370, and the map animates to the geo point under that
            // pixel.
            screenPoint.y = (int) ( screenPoint.y - overlappedItemBounds.height() * anchorYRatio );
            screenPoint.y -= overlappedHandler.getOffsetY();

            if ( mapView.isAutoRotateEnabled() )
            {
               mapView.mapPointFromScreen( screenPoint );
            }

            final NGeoPoint targetLocation = mapView.getMapProjection().fromPixels( screenPoint.x, screenPoint.y );


            // Set before animating; the completion runnable shows the handler only if
            // hideOverlappedView or onSizeChanged did not clear this flag in the meantime.
            overlappedAnimating = true;

            mapView.getMapController().animateTo( targetLocation, new Runnable() {
               @Override
               public void run()
               {
                  if ( overlappedAnimating )
                  {
                     overlappedAnimating = false;

                     if ( overlappedHandler != null )
                     {
                        overlappedHandler.show();
                     }
                  }
               }
            } );
         }
      };


      this.context = context;
      this.mapView = mapView;
      this.overlays = this.mapView.getOverlays();
      this.calloutOverlay = null;
      this.focusedOverlay = null;
      this.resourceProvider = resourceProvider;
      this.moveToCenter = false;
      this.hideCallout = false;
      this.visibleExclusively = this.visibleExclusively = false;

      // Decided once; without support, overlapHelper and activeOverlappedCallback stay null, and
      // updateFocus checks overlapSupported before using them.
      this.overlapSupported = OverlapHelper.isSupported( context );

      if ( this.overlapSupported )
      {
         this.overlapHelper = new OverlapHelper();

         this.setOverlappedListener( this.overlappedShower );
      }

      // Without overlap support, an empty tap deselects by default.
      this.deselectByTap = !this.overlapSupported;
   }

   private void setOverlappedListener( OverlappedItemsCallback l )
   {
      activeOverlappedCallback = l;
   }


   /**
    * A POI overlay takes part in focus, callout and drag handling only after passing through here;
    * createPOIdataOverlay and addOverlayAndSetListener do so.
    */
   private void registerPOIdataOverlay( NMapPOIdataOverlay poiDataOverlay )
   {
      poiDataOverlay.setOnFocusChangeListener( focusChangeListener );

      poiDataOverlay.setOnDragItemChangeListener( dragItemChangeListener );
   }

   /**
    * Returns whether the overlay should apply the focus change, and creates the callout or overlap
    * view as a side effect. With an existing callout or a null item it returns isRemoved, forced
    * to true for an empty tap with no callout when deselectByTap is set; past that early return
    * the result is always true. Example: an empty tap right after a callout was removed returns
    * true, so the overlay clears its focus and redraws.
    */
   private boolean updateFocus( NMapItemizedOverlay overlay, NMapOverlayItem item, boolean isRemoved )
   {
      boolean bShowItem = true;

      if ( calloutOverlay != null || calloutView != null || item == null )
      {
         bShowItem = isRemoved;

         if ( calloutOverlay == null && calloutView == null && item == null )
         {

            if ( deselectByTap )
            {
               bShowItem = true;
            }
         }

         return bShowItem;
      }

      final Rect itemBounds = overlay.getItemBounds( item );

      // Untitled items, and a map not laid out yet (width 0), get focus but no callout.
      if ( item.isTitleEmpty() == false && mapView.getWidth() > 0 )
      {

         boolean showCallout = true;


         // Overlap grouping is skipped when the map auto-rotates and when the overlay reports
         // isFocusedBySelectItem.
         if ( overlapSupported && !mapView.isAutoRotateEnabled() && overlay instanceof NMapPOIdataOverlay )
         {

            final NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) overlay;


            final NMapPOIitem poiItem = (NMapPOIitem) item;

            if ( poiDataOverlay.isFocusedBySelectItem() == false )
            {

               // several items overlap here: show them as a group instead of a callout
               final int overlappedCount = overlapHelper.countOverlappedItems( overlays, poiDataOverlay, poiItem );
               // Example: three markers stacked under the tap give a count of 3, so the group is
               // shown or deferred and no single callout is built; a count of 1 falls through to
               // the normal callout.
               if ( overlappedCount > 1 )
               {

                  if ( overlappedItemsListener == null || overlappedItemsListener.willShowOverlappedView( poiDataOverlay, poiItem ) )
                  {

                     activeOverlappedCallback.showOverlappedItems( overlapHelper.getOverlapGroup(), poiDataOverlay, poiItem );
                  }
                  else
                  {
                     // The listener declined; showOverlappedView can replay the group later from
                     // the target stored in overlapHelper.
                     overlappedItemsPending = true;
                  }

                  item = null;
                  showCallout = false;
               }
            }
         }


         if ( showCallout )
         {
            if ( hideCallout == false )
            {

               calloutView = createCalloutView( overlay, item, itemBounds );
               if ( calloutView == null )
               {

                  calloutOverlay = createCalloutOverlay( overlay, item, itemBounds );
               }

               if ( overlay instanceof NMapPOIdataOverlay )
               {

                  NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) overlay;

                  // Bounds are adjusted, optionally toward the center, only when the overlay does
                  // not report isFocusedBySelectItem.
                  if ( !poiDataOverlay.isFocusedBySelectItem() )
                  {
                     if ( calloutOverlay != null )
                     {
                        calloutOverlay.setCalloutAdjustToCenter( moveToCenter );
                        calloutOverlay.adjustBounds( mapView, true );
                     }

                     if ( calloutView != null )
                     {

                        if ( calloutView instanceof CalloutOverlayViewInterface )
                        {
                           if ( mapView.isAutoRotateEnabled() == false )
                           {
                              // Without auto-rotation the view stays invisible until the posted
                              // runnable runs adjustBounds on it.
                              calloutView.setVisibility( View.INVISIBLE );
                           }

                           calloutView.post( new Runnable() {
                              @Override
                              public void run()
                              {
                                 // The callout may have been removed before the posted runnable
                                 // runs, hence the check on the field.
                                 if ( calloutView != null )
                                 {
                                    calloutView.setVisibility( View.VISIBLE );
                                    // Passed as useBottomPadding, so bottom padding applies only
                                    // without auto-rotation.
                                    final boolean update = ( mapView.isAutoRotateEnabled() == false );
                                    ( (CalloutOverlayViewInterface) calloutView ).adjustBounds( mapView, update, moveToCenter );
                                 }
                              }
                           } );
                        }
                     }
                  }

                  bShowItem = true;
               }
            }
            else
            {
               // With callouts hidden, focus is still granted and, if moveToCenter is set, the map
               // animates to the item instead.
               bShowItem = true;

               if ( overlay instanceof NMapPOIdataOverlay )
               {
                  NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) overlay;

                  if ( moveToCenter && !poiDataOverlay.isFocusedBySelectItem() )
                  {

                     mapView.getMapController().animateTo( item, true );
                  }
               }
            }
         }
      }
      return bShowItem;
   }

   public int sizeofOverlays()
   {
      return overlays.size();
   }

   /**
    * The answer depends only on manager state, not on the arguments: an existing overlap handler
    * or a deferred group counts every item as overlapped.
    */
   public boolean isOverlappedItem( NMapPOIdataOverlay poiDataOverlay, NMapPOIitem targetItem )
   {
      return ( overlappedHandler != null ) || overlappedItemsPending;
   }

   /**
    * Closes the overlap view, then drops the focused item together with its callout.
    */
   public void clearCalloutOverlay()
   {
      hideOverlappedView();
      deselectFocusedItem();
   }

   /**
    * The overlap view closes whichever overlay is passed; the focused item is dropped only when it
    * belongs to that overlay.
    */
   public void clearCalloutOverlayWith( NMapPOIdataOverlay poiDataOverlay )
   {
      hideOverlappedView();
      if ( poiDataOverlay == focusedOverlay )
      {
         deselectFocusedItem();
      }
   }

   /**
    * On resize an open overlap view is closed and its target item is selected again on its
    * overlay.
    */
   public void onSizeChanged( int w, int h )
   {

      if ( overlappedHandler != null )
      {

         NMapPOIdataOverlay poiDataOverlay = overlapHelper.getTargetOverlay();
         NMapPOIitem targetItem = overlapHelper.getTargetItem();

         // Clearing the flag first lets hideOverlappedView drop the handler even mid-animation and
         // keeps the pending completion runnable from showing it.
         overlappedAnimating = false;
         hideOverlappedView();

         if ( poiDataOverlay != null && targetItem != null )
         {
            poiDataOverlay.selectPOIitem( targetItem, false, false );
         }
      }
   }


   public boolean hasOverlay( NMapOverlay overlay )
   {
      return ( this.overlays.indexOf( overlay ) >= 0 );
   }


   /**
    * True only for the focused overlay, and false if its overlay callout or interface-implementing
    * callout view is outside the map's visible bounds; a focused overlay with no callout at all
    * still returns true.
    */
   public boolean hasCalloutOverlay( NMapPOIdataOverlay poiDataOverlay )
   {

      if ( poiDataOverlay == null )
      {
         return false;
      }

      boolean hasCallout = ( poiDataOverlay == focusedOverlay );

      if ( hasCallout && calloutOverlay != null && calloutOverlay.isCalloutInVisibleBounds( mapView ) == false )
      {
         return false;
      }
      if ( hasCallout && calloutView != null && calloutView instanceof CalloutOverlayViewInterface
              && ( (CalloutOverlayViewInterface) calloutView ).isCalloutViewInVisibleBounds( mapView ) == false )
      {
         return false;
      }

      return hasCallout;
   }


   public boolean hasFocusedPOIdataOverlay( NMapPOIdataOverlay poiDataOverlay )
   {
      boolean result = false;

      if ( ( focusedOverlay != null ) && ( focusedOverlay == poiDataOverlay ) )
      {
         result = true;
      }

      return result;
   }

   /**
    * Refresh is allowed only when the map controller reports no animation and no overlap handler
    * exists.
    */
   public boolean canRefreshOverlayData()
   {
      return mapView.getMapController().isAnimationSatate() == false && overlappedHandler == null;
   }

   /**
    * With bAnimation set, an open callout also blocks the refresh.
    */
   public boolean canRefreshOverlayData( boolean bAnimation )
   {
      if ( bAnimation && ( calloutOverlay != null || calloutView != null ) )
      {

         return false;
      }

      return canRefreshOverlayData();
   }


   public void setFocusedPOIitemHideCallout( boolean hideCallout )
   {
      setFocusedPOIitemHideCallout( hideCallout, false );
   }

   /**
    * Acts only when the setting changes. Turning hiding on closes the overlap view, passing false
    * for removeCalloutOverlay, then either deselects the focused item (remove) or only removes the
    * callout, leaving the item focused. Turning it off brings no callout back until the next focus
    * change.
    */
   public void setFocusedPOIitemHideCallout( boolean hideCallout, boolean remove )
   {
      if ( this.hideCallout == hideCallout )
      {
         return;
      }

      this.hideCallout = hideCallout;

      if ( hideCallout )
      {
         hideOverlappedView( false );
         if ( remove )
         {
            deselectFocusedItem();
         }
         else
         {
            removeCalloutOverlays();
         }
      }
   }

   public boolean isFocusedPOIitemHideCallout()
   {
      return hideCallout;
   }


   public void setFocusedPOIitemMoveToCenter( boolean moveToCenter )
   {
      this.moveToCenter = moveToCenter;
   }

   public boolean isFocusedPOIitemMoveToCenter()
   {
      return moveToCenter;
   }

   /**
    * Non-persistent overlays other than POI overlays are hidden while either exclusivity flag is
    * on. Turning this on hides the other POI overlays and makes the focused one show only its
    * focused item; turning it off calls showAllItems on every POI overlay without changing their
    * hidden state.
    */
   public void setFocusedPOIitemVisibleExclusively( boolean incleusive )
   {
      if ( this.visibleExclusively == incleusive )
      {
         return;
      }

      this.visibleExclusively = incleusive;

      final List<NMapOverlay> list = mapView.getOverlays();
      for ( NMapOverlay overlay : list )
      {
         if ( overlay.isPersistent() )
         {
            continue;
         }

         if ( overlay instanceof NMapPOIdataOverlay == false )
         {
            overlay.setHidden( incleusive || overlayVisibleExclusively );
            continue;
         }

         if ( incleusive )
         {
            if ( overlay != focusedOverlay )
            {
               overlay.setHidden( incleusive || overlayVisibleExclusively );
            }
            else
            {
               if ( focusedOverlay != null )
               {
                  focusedOverlay.showFocusedItemOnly();
               }
            }
         }
         else
         {
            NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) overlay;
            poiDataOverlay.showAllItems();
         }
      }
   }


   /**
    * Hides or shows every non-persistent overlay except showOverlay, which keeps whatever hidden
    * state it already had.
    */
   public void setOverlayVisibleExclusively( NMapOverlay showOverlay, boolean exclusive )
   {
      if ( overlayVisibleExclusively == exclusive )
      {
         return;
      }

      overlayVisibleExclusively = exclusive;

      final List<NMapOverlay> list = mapView.getOverlays();
      for ( NMapOverlay overlay : list )
      {
         if ( overlay.isPersistent() == false && overlay != showOverlay )
         {
            overlay.setHidden( exclusive );
         }
      }
   }

   /**
    * Focus and callout are dropped whenever the focused overlay is passed, whether it is being
    * hidden or shown.
    */
   public void setOverlayHidden( NMapOverlay overlay, boolean hidden )
   {
      if ( overlay != null )
      {
         if ( overlay == focusedOverlay )
         {
            this.deselectFocusedItem();
         }
         overlay.setHidden( hidden );
      }
   }

   /**
    * focusedOverlay is cleared before deselectFocusedPOIitem runs, so if that call reports a focus
    * change, the listener finds no focused overlay and takes its else branch.
    */
   public void deselectFocusedItem()
   {
      if ( focusedOverlay != null )
      {
         removeCalloutOverlays();

         NMapPOIdataOverlay poiDataOverlay = focusedOverlay;
         focusedOverlay = null;

         poiDataOverlay.deselectFocusedPOIitem();
      }
   }

   public void deselectFocusedItemByTap( boolean deselect )
   {
      deselectByTap = deselect;
   }


   public void setOnOverlappedItemsListener( OnOverlappedItemsListener overlappedItemsListener )
   {
      this.overlappedItemsListener = overlappedItemsListener;
   }

   /**
    * False while the pan animation is still running, even though the handler already exists.
    */
   public boolean hasOverlappedView()
   {
      return overlappedHandler != null && overlappedAnimating == false;
   }

   /**
    * Replays a group the listener deferred, posting it with zero delay so it runs on a later pass
    * of the view's message queue with the target stored in overlapHelper; returns true only when a
    * deferred group existed.
    */
   public boolean showOverlappedView()
   {
      boolean shown = false;

      if ( overlappedItemsPending )
      {
         overlappedItemsPending = false;

         mapView.postDelayed( new Runnable() {
            @Override
            public void run()
            {
               NMapPOIdataOverlay poiDataOverlay = overlapHelper.getTargetOverlay();
               NMapPOIitem targetItem = overlapHelper.getTargetItem();

               if ( poiDataOverlay != null && targetItem != null )
               {
                  activeOverlappedCallback.showOverlappedItems( overlapHelper.getOverlapGroup(), poiDataOverlay, targetItem );
               }
            }
         }, 0L );

         shown = true;
      }

      return shown;
   }


   public void hideOverlappedView()
   {
      hideOverlappedView( true );
   }


   /**
    * A handler still animating is left in place, but clearing overlappedAnimating keeps its
    * completion runnable from showing it. overlappedHandler is nulled before hide is called, so
    * code reached from hide sees no overlap view.
    */
   public void hideOverlappedView( boolean removeCalloutOverlay )
   {

      if ( overlappedHandler != null && !overlappedAnimating )
      {
         final NMapOverlappedPOIdataHandler handler = overlappedHandler;
         overlappedHandler = null;
         handler.hide( removeCalloutOverlay );
      }

      overlappedAnimating = false;
   }

   public NMapPOIdataOverlay createPOIdataOverlay( NMapPOIdata poiData, int zPosition )
   {
      return createPOIdataOverlay( poiData, null, zPosition );
   }

   public NMapPOIdataOverlay createPOIdataOverlay( NMapPOIdata poiData, Drawable defaultMarker )
   {
      // The default z position 7000 places POI overlays above the my-location (5000), radius
      // (3000) and path (1000) defaults used in this class.
      return createPOIdataOverlay( poiData, defaultMarker, 7000 );
   }

   public NMapPOIdataOverlay createPOIdataOverlay( NMapPOIdata poiData, Drawable defaultMarker, int zPosition )
   {
      NMapPOIdataOverlay poiDataOverlay = new NMapPOIdataOverlay( poiData, defaultMarker, mapView.getMapController(), this );
      poiDataOverlay.setZPosition( zPosition );

      // Registers the shared listeners, which addOverlay alone does not do.
      addOverlayAndSetListener( poiDataOverlay );

      return poiDataOverlay;
   }

   public NMapMyLocationOverlay createMyLocationOverlay( NMapLocationManager locManager, NMapCompassManager compassManager )
   {
      NMapMyLocationOverlay myLocationOverlay = new NMapMyLocationOverlay( context, mapView, locManager, compassManager, resourceProvider );
      myLocationOverlay.setZPosition( 5000 );

      // Without z ordering, the location overlay goes right after the last overlay drawn on
      // snapshots, or first if none. Example: a list of two snapshot overlays followed by one
      // other gives insertIndex 2.
      if ( useOverlayZPosition )
      {
         addOverlay( myLocationOverlay );
      }
      else
      {
         int insertIndex = 0;
         int index = 0;

         List<NMapOverlay> overlays = mapView.getOverlays();
         for ( NMapOverlay overlay : overlays )
         {
            if ( overlay.isDrawnOnSnapshot() )
            {
               insertIndex = index + 1;
            }
            index++;
         }

         insertOverlay( myLocationOverlay, insertIndex );
      }

      return myLocationOverlay;
   }

   public NMapPathDataOverlay createPathDataOverlay()
   {
      return createPathDataOverlay( 1000 );
   }

   public NMapPathDataOverlay createPathDataOverlay( int zPosition )
   {
      NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay( mapView.getMapController(), this );
      pathDataOverlay.setZPosition( zPosition );

      // Without z ordering, path overlays go to the front of the list at index 0.
      if ( useOverlayZPosition )
      {
         addOverlay( pathDataOverlay );
      }
      else
      {
         insertOverlay( pathDataOverlay, 0 );
      }

      return pathDataOverlay;
   }


   public NMapPathDataOverlay createPathDataOverlay( NMapPathData pathData )
   {
      return createPathDataOverlay( pathData, 1000 );
   }


   public NMapPathDataOverlay createPathDataOverlay( NMapPathData pathData, int zPosition )
   {
      NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay( pathData, mapView.getMapController(), this );
      pathDataOverlay.setZPosition( zPosition );

      if ( useOverlayZPosition )
      {
         addOverlay( pathDataOverlay );
      }
      else
      {
         insertOverlay( pathDataOverlay, 0 );
      }

      return pathDataOverlay;
   }


   public NMapPathDataOverlay createPathDataOverlay( List<NMapPathData> pathData )
   {
      return createPathDataOverlay( pathData, 1000 );
   }


   public NMapPathDataOverlay createPathDataOverlay( List<NMapPathData> pathData, int zPosition )
   {
      NMapPathDataOverlay pathDataOverlay = new NMapPathDataOverlay( pathData, mapView.getMapController(), this );
      pathDataOverlay.setZPosition( zPosition );

      if ( useOverlayZPosition )
      {
         addOverlay( pathDataOverlay );
      }
      else
      {
         insertOverlay( pathDataOverlay, 0 );
      }

      return pathDataOverlay;
   }

   public NMapRadiusSettingOverlay createRadiusSettingOverlay( NGeoPoint centerGeoPoint )
   {
      NMapRadiusSettingOverlay radiusOverlay = new NMapRadiusSettingOverlay( mapView, centerGeoPoint );
      radiusOverlay.setZPosition( 3000 );
      // Placed via addOverlay, so without z ordering it lands just before the callout overlay or
      // at the end.
      addOverlay( radiusOverlay );

      return radiusOverlay;
   }


   /**
    * With z ordering, an overlay already in the list is ignored and a new one goes before the
    * first overlay with a higher z, or at the end. Without it, the overlay goes just before the
    * callout overlay, keeping the callout after it, or at the end, and duplicates are not checked.
    * Nothing is added when Assertion.checkNotNull returns false.
    */
   public void addOverlay( NMapOverlay overlay )
   {
      if ( Assertion.checkNotNull( overlay ) )
      {
         if ( useOverlayZPosition )
         {
            if ( hasOverlay( overlay ) )
            {
               return;
            }

            final int size = overlays.size();
            final int insertIndex = findInsertIndex( overlay );
            if ( insertIndex >= 0 && insertIndex < size )
            {
               insertOverlay( overlay, insertIndex );
               return;
            }
         }
         else if ( calloutOverlay != null )
         {
            final int index = overlays.indexOf( calloutOverlay );
            if ( index > -1 )
            {
               insertOverlay( overlay, index );
               return;
            }
         }

         overlays.add( overlay );
         mapView.invalidate();
      }
   }

   /**
    * Use this for POI overlays created outside createPOIdataOverlay so they join focus, callout
    * and drag handling.
    */
   public void addOverlayAndSetListener( NMapPOIdataOverlay poiDataOverlay )
   {

      addOverlay( poiDataOverlay );

      registerPOIdataOverlay( poiDataOverlay );
   }


   @Deprecated
   public void insertOverlay( NMapOverlay overlay )
   {
      if ( useOverlayZPosition )
      {
         addOverlay( overlay );
      }
      else
      {
         insertOverlay( overlay, 0 );
      }
   }


   /**
    * An out-of-range index, including one equal to the size, appends instead of throwing; no z
    * ordering or duplicate check applies here.
    */
   @Deprecated
   public void insertOverlay( NMapOverlay overlay, int index )
   {
      if ( index >= 0 && index < overlays.size() )
      {
         overlays.add( index, overlay );
      }
      else
      {
         overlays.add( overlay );
      }

      mapView.invalidate();
   }

   /**
    * When the focused overlay goes, its callout and overlap view are cleared first; a POI
    * overlay's info layers are hidden, and the result says whether the list contained the overlay.
    */
   public boolean removeOverlay( NMapOverlay overlay )
   {
      boolean isRemoved = false;

      if ( overlay != null )
      {
         if ( focusedOverlay == overlay )
         {
            clearCalloutOverlay();
            focusedOverlay = null;
         }

         deactivateInfoLayers( overlay );

         isRemoved = overlays.remove( overlay );
      }

      return isRemoved;
   }

   /**
    * Removes only the first overlay that is both persistent and a my-location overlay.
    */
   public void removeMyLocationOverlay()
   {
      List<NMapOverlay> overlays = mapView.getOverlays();

      for ( Iterator<NMapOverlay> it = overlays.iterator(); it.hasNext(); )
      {
         NMapOverlay overlay = it.next();
         if ( overlay.isPersistent() && overlay instanceof NMapMyLocationOverlay )
         {
            it.remove();
            break;
         }
      }
   }

   /**
    * Removes only the first persistent overlay in list order.
    */
   @Deprecated
   public void removePersistentOverlay()
   {
      List<NMapOverlay> overlays = mapView.getOverlays();

      for ( Iterator<NMapOverlay> it = overlays.iterator(); it.hasNext(); )
      {
         NMapOverlay overlay = it.next();
         if ( overlay.isPersistent() )
         {
            it.remove();
            break;
         }
      }
   }

   /**
    * Keeps only persistent overlays, re-adding them through addOverlay so they take their ordered
    * places again. Focus and the callout overlay reference are dropped without deselecting
    * anything, while non-persistent POI overlays have their info layers hidden before the list is
    * cleared; the overlap view is hidden last.
    */
   public void clearOverlays()
   {
      removeCalloutView();
      calloutOverlay = null;
      focusedOverlay = null;

      List<NMapOverlay> persistentOverlays = new ArrayList<NMapOverlay>();
      {
         List<NMapOverlay> overlays = mapView.getOverlays();
         for ( NMapOverlay overlay : overlays )
         {
            if ( overlay.isPersistent() )
            {
               persistentOverlays.add( overlay );
            }
            else
            {
               deactivateInfoLayers( overlay );
            }
         }
      }
      overlays.clear();

      if ( persistentOverlays.size() > 0 )
      {
         for ( NMapOverlay overlay : persistentOverlays )
         {
            addOverlay( overlay );
         }
      }

      populate();
      hideOverlappedView();
   }

   /**
    * Only requests a redraw of the map view.
    */
   public void populate()
   {
      mapView.invalidate();
   }

   /**
    * Returns the callout view only while it is attached to a parent.
    */
   public View getCalloutOverlayView()
   {
      if ( calloutView != null )
      {
         if ( calloutView.getParent() != null )
         {
            return calloutView;
         }
      }
      return null;
   }


   public void setOnCalloutOverlayListener( OnCalloutOverlayListener listener )
   {
      calloutListener = listener;
   }


   public void setOnCalloutOverlayViewListener( OnCalloutOverlayViewListener listener )
   {
      calloutViewListener = listener;
   }


   /**
    * Returning null shows no callout for the item.
    */
   public static interface OnCalloutOverlayListener
   {

      public NMapCalloutOverlay onCreateCalloutOverlay( NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds );
   }


   /**
    * Returning null falls back to calloutListener if set; otherwise no callout is shown.
    */
   public static interface OnCalloutOverlayViewListener
   {
      public View onCreateCalloutOverlayView( NMapOverlay itemOverlay, NMapOverlayItem overlayItem, Rect itemBounds );
   }


   /**
    * Callout views implementing this get click forwarding, the visibility check in
    * hasCalloutOverlay, and a posted adjustBounds call after creation.
    */
   public static interface CalloutOverlayViewInterface
   {

      public void setOnClickListener( NMapCalloutOverlay.OnClickListener listener );

      public boolean isCalloutViewInVisibleBounds( final NMapView mapView );

      public void adjustBounds( final NMapView mapView, final boolean useBottomPadding, final boolean adjustToCenter );
   }


   /**
    * Returning false defers the overlap view; showOverlappedView can show it later.
    */
   public static interface OnOverlappedItemsListener
   {
      public boolean willShowOverlappedView( NMapPOIdataOverlay poiDataOverlay, NMapPOIitem targetItem );
   }
}
