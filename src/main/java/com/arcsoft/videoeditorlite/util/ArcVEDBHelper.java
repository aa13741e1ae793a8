/*
 * Registers media files that have been written to disk with the Android media store.
 * addMediaFileToSpecDBByFullPath checks the path and classifies the file as image, audio or video.
 * For images and videos it hands the path to a SavedMediaScannerNotifier along with a callback.
 * That callback later overwrites the scanned row's title, name, path, size, modification time and
 * MIME type, and for videos also the duration and resolution taken from the extra Bundle. delete
 * removes a video row by its path, and destroy drops the Context and ContentResolver, after which
 * delete throws NullPointerException.
 */
package com.arcsoft.videoeditorlite.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import com.arcsoft.videoeditorlite.systemevent.SDCardManager;

import java.io.File;

public class ArcVEDBHelper {
	/**
	 * Set once by the constructor and nulled by destroy; the video callback casts this to
	 * Activity, so callers that add videos must pass an Activity.
	 */
	private Context mContext = null;
	private ContentResolver mMediaResolver = null;

	public ArcVEDBHelper(Context context) {
		mContext = context;
		mMediaResolver = mContext.getContentResolver();
	}


	/**
	 * Returns true once the file passes the checks below; the database update happens later in the
	 * scan callback, and its outcome is not reflected in this return value.
	 */
	public boolean addMediaFileToSpecDBByFullPath(String fullpath,
			Bundle extraInfo) {
		// Maps the media kind to a local code: 1 image, 2 audio, 3 video, 0 for anything MediaFile
		// does not recognise.
		int mediaSpecType = MediaFile.getFileMediaType(fullpath);
		int mediaType = 0;
		if (MediaFile.isImageFileType(mediaSpecType)) {
			mediaType = 1;
		} else if (MediaFile.isAudioFileType(mediaSpecType)) {
			mediaType = 2;
		} else if (MediaFile.isVideoFileType(mediaSpecType)) {
			mediaType = 3;
		}

		if (fullpath == null) {
			return false;
		}
		// A path without any dot has no extension to derive a MIME type from, so it is rejected
		// before touching the file system.
		if (fullpath.lastIndexOf(".") < 0) {
			return false;
		}

		String sdcardName = SDCardManager.getSDCardVolumeName();
		String internalCardName = SDCardManager.getDataVolumeName();
		if (fullpath.toLowerCase().startsWith(sdcardName.toLowerCase())
				|| (!fullpath.toLowerCase().startsWith(
						internalCardName.toLowerCase()))) {
			// the storage location is checked but not used
		}

		final File sourceFile = new File(fullpath);
		if (sourceFile == null) {
			return false;
		}

		// Only an existing regular file continues; a directory or a missing path returns false.
		if (sourceFile.isFile()) {
			// Do Nothing
		} else {
			return false;
		}

		final String FileName = sourceFile.getName();
		final int pointIndex = FileName.lastIndexOf(".");
		if (pointIndex < 0) {
			return false;
		}

		final String FileNameCutSuffix = FileName.substring(0, pointIndex);
		// Only image (1) and video (3) start a scan; audio (2) and unrecognised (0) files fall
		// through and still return true without any database change.
		if (mediaType == 1) {
			new SavedMediaScannerNotifier(mContext, fullpath, extraInfo,
					getMimeTypeByMediaFileName(fullpath),
					new SavedMediaScannerNotifier.ScanCompletedAction() {
						@Override
						public void Action(String path, Uri uri,
								Bundle extraInfo) {
							// The callback repeats the path and file checks because it receives
							// the path back from the scanner, and a null uri means there is no row
							// to update.
							if (path == null) {
								return;
							}

							if (uri == null) {
								return;
							}

							if (path.lastIndexOf(".") < 0) {
								return;
							}
							final File sourceFile = new File(path);
							if (sourceFile == null) {
								return;
							}

							if (sourceFile.isFile()) {
								// Do Nothing
							} else {
								return;
							}

							final String FileName = sourceFile.getName();
							final int pointIndex = FileName.lastIndexOf(".");
							if (pointIndex < 0) {
								return;
							}

							final String FileNameCutSuffix = FileName.substring(
									0, pointIndex);
							// Rebuilds the row from the file itself: for "clip.jpg" the title is
							// "clip", the display name "clip.jpg", and the size is the file's
							// current length.
							ContentValues newValues = new ContentValues(7);
							newValues.put(MediaColumns.TITLE, FileNameCutSuffix);
							newValues.put(MediaColumns.DISPLAY_NAME,
									sourceFile.getName());
							newValues.put(MediaColumns.DATA,
									sourceFile.getPath()); // Insert Path
							// Media store modification times are in seconds, so milliseconds are
							// divided by 1000, e.g. 5,500 ms becomes 5.
							newValues
									.put(MediaColumns.DATE_MODIFIED, System
											.currentTimeMillis() / 1000); // Insert
																			// date
																			// modified
							newValues.put(MediaStore.Images.Media.SIZE,
									sourceFile.length());
							newValues
									.put(MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
											0);
							// If MimeTypeMap knows no type for the extension, the image row is
							// still labelled "image/jpeg".
							String mimeType = getMimeTypeByMediaFileName(path);
							if (mimeType == null) {
								mimeType = "image/jpeg";
							}

							newValues.put(MediaColumns.MIME_TYPE, mimeType);

							// Updates only the row at the scanned uri; no selection is given, so
							// the uri alone identifies the target.
							mContext.getContentResolver().update(uri,
									newValues, null, null);
						}
					});
		} else if (mediaType == 3) {
			// Same flow as the image branch, with video columns and the extra metadata below.
			new SavedMediaScannerNotifier(mContext, fullpath, extraInfo,
					getMimeTypeByMediaFileName(fullpath),
					new SavedMediaScannerNotifier.ScanCompletedAction() {
						@Override
						public void Action(String path, Uri uri,
								Bundle extraInfo) {
							if (path == null) {
								return;
							}

							if (uri == null) {
								return;
							}

							if (path.lastIndexOf(".") < 0) {
								return;
							}
							final File sourceFile = new File(path);
							if (sourceFile == null) {
								return;
							}

							if (sourceFile.isFile()) {
								// Do Nothing
							} else {
								return;
							}

							final String FileName = sourceFile.getName();
							final int pointIndex = FileName.lastIndexOf(".");
							if (pointIndex < 0) {
								return;
							}

							String FileNameCutSuffix = FileName.substring(0,
									pointIndex);
							ContentValues newValues = new ContentValues(9);
							newValues.put(MediaColumns.TITLE, FileNameCutSuffix);
							newValues.put(MediaColumns.DISPLAY_NAME,
									sourceFile.getName());
							newValues.put(MediaColumns.DATA,
									sourceFile.getPath()); // Insert Path
							newValues
									.put(MediaColumns.DATE_MODIFIED, System
											.currentTimeMillis() / 1000); // Insert
																			// date
																			// modified
							newValues.put(MediaColumns.SIZE,
									sourceFile.length()); // Insert size
							newValues
									.put(MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
											0);
							// When extraInfo is null the duration and resolution columns are left
							// as the scanner wrote them; missing keys read as 0 from
							// Bundle.getInt.
							if (extraInfo != null) {

								int duration = extraInfo
										.getInt("videoinfo_video_duration");
								int frameWidth = extraInfo
										.getInt("videoinfo_frame_width");
								int frameHeight = extraInfo
										.getInt("videoinfo_frame_height");
								// Builds the resolution as width "x" height, e.g. 640 and 480 give
								// "640x480".
								String resolution = new StringBuilder()
										.append(frameWidth).append("x")
										.append(frameHeight).toString();

								newValues
										.put(MediaStore.Video.VideoColumns.DURATION,
												duration);
								newValues
										.put(MediaStore.Video.VideoColumns.RESOLUTION,
												resolution);
							}

							Integer dlna = newValues
									.getAsInteger("dlna_profile");
							if (dlna != null) {
								newValues
										.put("dlna_profile",
												45);
							}

							// Unknown extensions fall back to "video/3gpp" for the video row.
							String mimeType = getMimeTypeByMediaFileName(path);
							if (mimeType == null) {
								mimeType = "video/3gpp";
							}

							newValues
									.put(MediaStore.Video.VideoColumns.MIME_TYPE,
											mimeType);
							// The row is written before the host is finished; if mContext is not
							// an Activity the cast below throws ClassCastException after the
							// update.
							mContext.getContentResolver().update(uri,
									newValues, null, null);

							((Activity) mContext).finish();
						}
					});
		}

		return true;
	}

	/**
	 * Returns null for a null name or when MimeTypeMap has no mapping for the extension.
	 */
	public String getMimeTypeByMediaFileName(String filename) {
		if (filename == null)
			return null;
		// Takes the text after the last dot, e.g. "clip.MP4" gives "MP4", then "mp4" after
		// lowercasing; with no dot, lastIndexOf returns -1 and the whole name is used.
		String extension = filename
				.substring(filename.lastIndexOf(".") + 1);
		if (extension == null)
			return null;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		return mime == null ? null : mime.getMimeTypeFromExtension(extension
				.toLowerCase());
	}

	/**
	 * Returns null instead of inserting once destroy has cleared the resolver.
	 */
	private Uri insert(Uri url, ContentValues values) {
		if (mMediaResolver != null) {
			return mMediaResolver.insert(url, values);
		} else {
			return null;
		}
	}

	/**
	 * Deletes rows from the external video table whose DATA column equals the given path, passed
	 * as a bound selection argument rather than spliced into the query.
	 */
	public void delete(String strFilePath) {
		String where = MediaStore.Video.Media.DATA + " = ?";
		String[] selectionArgs = new String[] { strFilePath };
		mMediaResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				where, selectionArgs);
	}

	/**
	 * Releases both references and always returns 0; the helper must not be used for delete
	 * afterwards.
	 */
	public int destroy() {
		mMediaResolver = null;
		mContext = null;
		return 0;
	}
}
