package com.renrilia.ecard.data;

/**
 * One photo or video of the device's gallery: its folder (ending in "/") and file name, its
 * MediaStore id, date taken and length.
 */
public class AlbumData {
	private int id;
	private String path;
	private String filename;
	private String date;
	private long duration;
	private boolean isVideo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
}
