/*
 * Builds the text pieces of a multipart/form-data body and estimates the body's total size. Each
 * file gets a boundary header from getPreFileFormData(i), and getLineEndData() supplies the line
 * end that follows the file. The text fields and the closing boundary come last from
 * getFormData(). getContentLength() adds up those same pieces: each file's header, its byte size
 * and a line end, then the text part.
 */
package com.evladex.mobile.datamanager.http.manager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BPHttpContent {
	private final static String twoHyphens = "--";
	private final static String lineEnd = "\r\n";
	private final static String boundary = "*****-------------------*****";
	protected HashMap<String, ?> data;
	protected ArrayList<String> formDataName;
	protected ArrayList<String> filePaths;

	public void setFilePaths(ArrayList<String> files) {
		filePaths = files;
	}

	public void setFormDataNames(ArrayList<String> datas) {
		formDataName = datas;
	}

	public void setData(HashMap<String, ?> _data) {
		data = _data;
	}

	public String getBoundary() {
		return boundary;
	}

	/**
	 * Index i pairs filePaths.get(i) with formDataName.get(i), so both lists need at least i+1
	 * entries; only the file's last path segment goes into filename.
	 */
	public String getPreFileFormData(int index) {

		File attachFile = new File(filePaths.get(index));
		String data = twoHyphens + boundary + lineEnd;
		data += "Content-Disposition: form-data; name=" + "\"" + formDataName.get(index) + "\";filename=\""
				+ attachFile.getName() + "\"" + lineEnd;
		data += lineEnd;

		return data;
	}

	public String getLineEndData() {
		return lineEnd;
	}

	public String getFormData() throws Exception {
		// text formdata
		String formData = "";
		if (data != null) {

			// The clone is iterated, so later changes to the caller's map don't affect this loop;
			// null values are skipped and each value is URL-encoded as UTF-8, e.g. "a b" becomes
			// "a+b".
			HashMap<String, String> mapCopy = (HashMap<String, String>) data.clone();
			for (Map.Entry<String, String> entity : mapCopy.entrySet()) {
				if (entity.getValue() != null) {
					formData += twoHyphens + boundary + lineEnd;
					formData += "Content-Disposition: form-data; name=\"" + entity.getKey() + "\"" + lineEnd;
					formData += lineEnd;
					String strValue = URLEncoder.encode(entity.getValue(), "UTF-8");
					formData += strValue;
					formData += lineEnd;
				}
			}
		}

		// end of body
		formData += twoHyphens + boundary + twoHyphens + lineEnd;
		return formData;
	}

	public int getContentLength() throws Exception {
		int size = 0;
		// attachFile
		for (int i = 0; i < filePaths.size(); i++) {
			if (filePaths.get(i) != null) {
				// set PreFile FormData
				size += getPreFileFormData(i).length();
				File attachFile = new File(filePaths.get(i));
				// Adds the file size in bytes, cast to int; a file that doesn't exist reports
				// length 0.
				size += (int) attachFile.length();
				size += lineEnd.length();
			}
		}

		size += getFormData().length();
		return size;
	}

}
