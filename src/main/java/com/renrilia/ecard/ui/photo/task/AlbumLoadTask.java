/*
 * Loads the device's external-storage images from MediaStore in the background behind a
 * non-cancelable progress dialog, then hands the sorted list to a registered callback.
 * onPreExecute shows the dialog on the UI thread. doInBackground queries the images and sorts them
 * by date taken. onPostExecute passes the result and the video thumbnail map to the callback
 * before dismissing the dialog, so setCallback has to be called before the task finishes.
 * queryVideoGallery builds entries for videos and fills that thumbnail map, keyed by media id.
 */
package com.renrilia.ecard.ui.photo.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.renrilia.R;
import com.renrilia.ecard.data.AlbumData;
import com.renrilia.ecard.ui.dialog.CusProgressDialog;
import com.renrilia.ecard.util.FileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AlbumLoadTask extends AsyncTask<String, Integer, ArrayList<AlbumData>>
{
	
	private Context                 mContext;
	private CusProgressDialog       mProgressDialog;
	private IAlbumTaskCallback albumCallback;
	private int                     mViewMode = 0;
	/**
	 * Created lazily by queryVideoGallery, which maps each video's media id, as a string, to its
	 * micro thumbnail; it stays null until that method runs.
	 */
	private HashMap<String, Bitmap> movieCacheList;
	

	public interface IAlbumTaskCallback
	{
		public void postExecute(ArrayList<AlbumData> result, HashMap<String, Bitmap> movieCache);
	}

	public void setCallback(IAlbumTaskCallback albumCallback)
	{
		this.albumCallback = albumCallback;
	}

	public AlbumLoadTask(Context context, int mode)
	{
		mContext = context;
		mViewMode = mode;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		mProgressDialog = new CusProgressDialog(mContext);
		mProgressDialog.setLoadingText(R.string.dialog_image_cache_message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected ArrayList<AlbumData> doInBackground(String... params)
	{
		ArrayList<AlbumData> fileList = new ArrayList<AlbumData>();

		// The query returns rows newest-added first; the sort that follows reorders them by date
		// taken instead.
		fileList.addAll(queryImageGallery());
		
		/* 정렬 */
		fileList = (ArrayList<AlbumData>) sortingListData(fileList);
		
		return fileList;
	}

	@Override
	protected void onPostExecute(ArrayList<AlbumData> result)
	{ 
		Log.d("ung","result : " + result);
		Log.d("ung","movieCacheList : " + movieCacheList);
		// Runs on the UI thread; the callback gets the list before the dialog goes away.
		albumCallback.postExecute(result, movieCacheList);
		mProgressDialog.dismiss();

	}

	private ArrayList<AlbumData> queryImageGallery()
	{
		ArrayList<AlbumData> fileList = new ArrayList<AlbumData>();
		
		//Id,fullpath,size,bucket name,date taken
		String[] projection = { MediaColumns._ID, MediaColumns.DATA,
				MediaColumns.SIZE, Images.ImageColumns.BUCKET_DISPLAY_NAME, Images.ImageColumns.DATE_TAKEN };
		Cursor cur;
		// content type to search for (images)
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = mContext.getContentResolver();
		
		// Null selection and selection arguments match every image on external storage.
		cur = Images.Media.query(cr, imageUri, projection, null, null, MediaColumns.DATE_ADDED + " DESC");
		Log.i("ListingImages", " query count=" + cur.getCount());

		// An empty cursor skips the loop and yields an empty list; the cursor is closed either
		// way.
		if (cur.moveToFirst())
		{
			String fullpath;
			int dataColumn = cur.getColumnIndex(MediaColumns.DATA);
			int sizeColumn = cur.getColumnIndex(MediaColumns.SIZE);
			int dateColumn = cur.getColumnIndex(Images.ImageColumns.DATE_TAKEN);
			int dataId = cur.getColumnIndex(MediaColumns._ID);
			
			do
			{
				fullpath = cur.getString(dataColumn);
				// Rows with a size of zero are left out.
				if (cur.getInt(sizeColumn) > 0){
					AlbumData alimageData = new AlbumData();
					alimageData.setVideo(false);
					alimageData.setFilename(FileManager.getFilenameFromFullpath(fullpath));
					alimageData.setPath(FileManager.getFilepathFromFullpath(fullpath));
					// Images get a fixed duration of 3000 ms, the same minimum that
					// queryVideoGallery requires of videos.
					alimageData.setDuration(3000L);
					alimageData.setId(cur.getInt(dataId));
					// DATE_TAKEN is kept as a string and may be null; sortingListData puts such
					// entries last.
					alimageData.setDate(cur.getString(dateColumn));
					fileList.add(alimageData);
				}
			} while (cur.moveToNext());
		}

		cur.close();
		return fileList;
	}

	private ArrayList<AlbumData> queryVideoGallery()
	{
		ArrayList<AlbumData> fileList = new ArrayList<AlbumData>();
		if (movieCacheList == null){
			movieCacheList = new HashMap<String, Bitmap>();
		}
		
		String[] projection = { Video.Media._ID, Video.Media.DATA, Video.Media.DURATION, Video.Media.DATE_TAKEN};
		Cursor cur;
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = mContext.getContentResolver();
		
		cur = Video.query(resolver, videoUri, projection);
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 asks for the thumbnail without downscaling.
		opts.inSampleSize = 1;

		if (cur.moveToFirst())
		{
			String fullpath;
			int dataColumn = cur.getColumnIndex(Video.Media.DATA);
			int durationColumn = cur.getColumnIndex(Video.Media.DURATION);
			int dataId = cur.getColumnIndex(Video.Media._ID);
			int dataDate = cur.getColumnIndex(Video.Media.DATE_TAKEN);

			do
			{
				fullpath = cur.getString(dataColumn);
				AlbumData albumData = new AlbumData();
				albumData.setFilename(FileManager.getFilenameFromFullpath(fullpath));
				albumData.setPath(FileManager.getFilepathFromFullpath(fullpath));
				albumData.setVideo(true);
				albumData.setDuration(cur.getLong(durationColumn));
				albumData.setId(cur.getInt(dataId));
				albumData.setDate(cur.getString(dataDate));
				// Videos shorter than 3000 ms are dropped: a 2999 ms clip is skipped and a 3000 ms
				// one is kept.
				if (albumData.getDuration() >= 3000L){
					fileList.add(albumData);
					//Thumnail Cache
					if(movieCacheList.get(String.valueOf(albumData.getId())) == null)
					{
						// Only ids missing from the map are fetched, so repeated calls on this
						// task reuse earlier thumbnails.
						bm = Video.Thumbnails.getThumbnail(resolver,
								albumData.getId(), Video.Thumbnails.MICRO_KIND,
								opts);
						// A null thumbnail is stored too, but get returns null for it, so that id
						// is fetched again on a later call.
						movieCacheList.put(String.valueOf(albumData.getId()),
								bm);
					}
				}

			} while (cur.moveToNext());
		}

		cur.close();
		return fileList;
	}

	private List<AlbumData> sortingListData(List<AlbumData> sortingList){
			
		// An empty list is returned untouched.
		if(sortingList.size()>0){
			Comparator<AlbumData> comperatorSort = new Comparator<AlbumData>()
            {
                @Override
                public int compare(AlbumData lhs, AlbumData rhs)
                {
                    int result = 0;
                    // Entries with a null date sort after dated ones; two null dates count as
                    // equal, so their order is decided by the stable sort.
                    if(rhs.getDate() != null && lhs.getDate() != null){
                        // Compares the date strings character by character with rhs first, so the
                        // larger string comes first; for equal-length millisecond timestamps this
                        // puts the newest first.
                        result = rhs.getDate().compareToIgnoreCase(lhs.getDate());
                    } else if (lhs.getDate() != null) {
                        result = -1;
                    } else if (rhs.getDate() != null) {
                        result = 1;
                    }
                    return result;
                }

            };
			
			// Collections.sort is stable and sorts the given list in place, so the returned list
			// is the caller's own ArrayList and the cast in doInBackground holds.
			Collections.sort(sortingList, comperatorSort);
		}
		return sortingList;
	}
}
