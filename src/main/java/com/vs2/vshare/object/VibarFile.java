package com.vs2.vshare.object;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Wraps a path string; size and existence are read from disk on every call, not cached.
 */
public class VibarFile {

	private String mLocation;
	private boolean isSelected = false;
	public static final int IMAGE = 1;
	public static final int AUDIO = 2;
	public static final int VIDEO = 3;
	public static final int DATABASE = 5;
	public static final int PROFILE_PICS = 4;
	public static final int VOICE_NOTE = 6;

//	Folders For Viber Images,Videos,ProfilePics
	public static final String VIBER_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/viber/";
	public static final String IMAGE_PATH = VIBER_DIRECTORY + "media/Viber Images";
	public static final String VIDEO_PATH = VIBER_DIRECTORY + "media/Viber Videos";
	public static final String PROFILE_PIC_PATH = VIBER_DIRECTORY + "media/User photos";

	public VibarFile(String location) {
		mLocation = location;
	}

	/**
	 * Text after the last '/', or the whole string when there is none.
	 */
	public String getName() {
		int lastIndex = mLocation.lastIndexOf("/");
		return mLocation.substring(lastIndex + 1,mLocation.length());
	}

	private int mHeaderId;

	public int getmHeaderId() {
		return mHeaderId;
	}

	public void setmHeaderId(int mHeaderId) {
		this.mHeaderId = mHeaderId;
	}
	public float getFileSize() {
		float size = 0;
		File file = new File(mLocation);
		if (file.exists()) {
			size = file.length();
		}
		
		return size;
	}
	/**
	 * Limits are strictly greater, so 1048576 bytes prints "1,024 Kb" and 1536 prints "1.5 Kb";
	 * grouping and separators follow the default locale.
	 */
	public static String getArrayListFilesSize(float size) {
		final DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		String text;

		if (size > 1048576) {
			text = df.format(size / 1048576) + " Mb";
		} else if (size > 1024) {
			text = df.format(size / 1024) + " Kb";
		} else {
			text = df.format(size) + " B";
		}
		return text;

	}
	public String getSize() {
		String text = "0 B";
		File file = new File(mLocation);
		if (file.exists()) {
			float size = file.length();
			final DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);

			if (size > 1048576) {
				text = df.format(size / 1048576) + " Mb";
			} else if (size > 1024) {
				text = df.format(size / 1024) + " Kb";
			} else {
				text = df.format(size) + " B";
			}
		}
		return text;
	}

	/**
	 * Gives an empty list when the folder is missing or empty, and null only when an exception is
	 * thrown.
	 */
	public static ArrayList<VibarFile> getViberImages() {
		ArrayList<VibarFile> arrayFile;
		try {
			arrayFile = new ArrayList<VibarFile>();
			Log.e("image", "started");
			File[] imageFiles = getFilesFromDir(IMAGE_PATH, IMAGE);

			if (imageFiles != null && imageFiles.length > 0) {
				for (File file : imageFiles) {
					arrayFile.add(new VibarFile(file.getAbsolutePath()));
				}
			}
			Log.e("image", "Ends");
		} catch (Exception e) {
			Log.e("image", "Error "+e.toString());
			arrayFile = null;
		}
		return arrayFile;
	}

	public static ArrayList<VibarFile> getViberVideos() {
		ArrayList<VibarFile> arrayFile;
		try {
			arrayFile = new ArrayList<VibarFile>();
			File[] videoFiles = getFilesFromDir(VIDEO_PATH, VIDEO);

			if (videoFiles != null && videoFiles.length > 0) {
				for (File file : videoFiles) {
					arrayFile.add(new VibarFile(file.getAbsolutePath()));
				}
			}
		} catch (Exception e) {
			arrayFile = null;
		}
		return arrayFile;
	}

	/**
	 * Unlike images and videos, this gives null rather than an empty list when nothing is found.
	 */
	public static ArrayList<VibarFile> getViberProfilePics() {
		ArrayList<VibarFile> arrayFile;
		try {
			// Profile pictures are filtered with the image extensions.
			File[] profilePicFiles = getFilesFromDir(PROFILE_PIC_PATH, IMAGE);
			if (profilePicFiles != null && profilePicFiles.length > 0) {
				arrayFile = new ArrayList<VibarFile>();
				for (File file : profilePicFiles) {
					arrayFile.add(new VibarFile(file.getAbsolutePath()));
				}
			} else {
				arrayFile = null;
			}
		} catch (Exception e) {
			arrayFile = null;
		}
		return arrayFile;
	}

	/**
	 * Lists only the top level of the directory, matching by file name alone; listFiles gives null
	 * when the path is not a readable directory.
	 */
	private static File[] getFilesFromDir(String path, final int fileType) {
		File searchDir = new File(path);
		return searchDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return (isDesiredFile(filename, fileType));
			}
		});
	}

	/**
	 * Only IMAGE, AUDIO and VIDEO have a filter, so every other type matches no file.
	 */
	private static boolean isDesiredFile(String fileName, int fileType) {
		boolean result;
		switch (fileType) {
		case IMAGE:
			result = isImageFile(fileName);
			break;
		case AUDIO:
			result = isAudioFile(fileName);
			break;
		case VIDEO:
			result = isVideoFile(fileName);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Locale.ENGLISH keeps lowercasing fixed across device locales, so "PHOTO.JPG" matches ".jpg".
	 */
	public static boolean isImageFile(String file) {
		file = file.toLowerCase(Locale.ENGLISH);
		if (file.endsWith(".jpg") || file.endsWith(".png")
				|| file.endsWith(".jpeg") || file.endsWith(".gif")
				|| file.endsWith(".bmp") || file.endsWith(".webp"))
			return true;
		return false;
	}

	/**
	 * ".3gp", ".ts" and ".mkv" are also in the video list, so such files count as both audio and
	 * video.
	 */
	public static boolean isAudioFile(String file) {
		file = file.toLowerCase(Locale.ENGLISH);
		if (file.endsWith(".aac") || file.endsWith(".m4a")
				|| file.endsWith(".mp3") || file.endsWith(".ogg")
				|| file.endsWith(".rtttl") || file.endsWith(".rtx")
				|| file.endsWith(".ota") || file.endsWith(".imy")
				|| file.endsWith(".mkv") || file.endsWith(".wav")
				|| file.endsWith(".mid") || file.endsWith(".xmf")
				|| file.endsWith(".mxmf") || file.endsWith(".flac")
				|| file.endsWith(".3gp") || file.endsWith(".ts"))
			return true;
		return false;
	}

	public static boolean isVideoFile(String file) {
		file = file.toLowerCase(Locale.ENGLISH);
		if (file.endsWith(".mp4") || file.endsWith(".avi")
				|| file.endsWith(".3gp") || file.endsWith(".ts")
				|| file.endsWith(".webm") || file.endsWith(".mkv")
				|| file.endsWith(".flv"))
			return true;
		return false;
	}

	/**
	 * Matches only the ".db.crypt" suffix.
	 */
	public static boolean isDatabaseFile(String file) {
		file = file.toLowerCase(Locale.ENGLISH);
		if (file.endsWith(".db.crypt")) {
			return true;
		}
		return false;
	}

	/**
	 * Videos are appended to the image list itself, and that list is returned.
	 */
	public static ArrayList<VibarFile> getAllViberMedias() {
		ArrayList<VibarFile> arrayFileImages = getViberImages();
		ArrayList<VibarFile> arrayFileVideos = getViberVideos();

		if (arrayFileVideos != null && arrayFileVideos.size() > 0) {
			for (int i = 0; i < arrayFileVideos.size(); i++) {
				arrayFileImages.add(arrayFileVideos.get(i));
			}
			return arrayFileImages;
		}
		return arrayFileImages;
	}

	public String getLocation() {
		return mLocation;
	}

	/**
	 * Text after the last '.', or the whole path when there is none; for "/a.b/c" it gives "b/c".
	 */
	public String getExtension() {
		int lastIndex = mLocation.lastIndexOf(".");
		return mLocation.substring(lastIndex + 1, mLocation.length());
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	// Deletes all Viber files of the given type and returns the freed bytes
	public static long deleteFiles(int type) {
		ArrayList<VibarFile> mFiles = new ArrayList<VibarFile>();
		// Types other than IMAGE, VIDEO and PROFILE_PICS leave the list empty, so nothing is
		// deleted and 0 is returned.
		if (type == IMAGE)
			mFiles = getViberImages();		
		else if (type == VIDEO)
			mFiles = getViberVideos();
		else if (type == PROFILE_PICS)
			mFiles = getViberProfilePics();
		
		// Each length is read before deleting, because length() of a deleted file is 0.
		long totalSize = 0;
		if (mFiles != null && mFiles.size() > 0) {
			for (VibarFile viberFile : mFiles) {
				File mFile = new File(viberFile.getLocation());
				if (mFile.exists()) {
					totalSize += mFile.length();
					mFile.delete();
				}

			}
		}
		return totalSize;
	}
	
	/**
	 * cleanDirectory removes the contents but keeps the directory; any exception gives false.
	 */
	public static boolean clearDir(String dirPath) {
		boolean result = false;
		try {
			File dir = new File(dirPath);
			FileUtils.cleanDirectory(dir);
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Empties the whole Viber root folder, not only the media folders.
	 */
	public static boolean clearViberDir() {
		boolean result = false;
		try {
			File dir = new File(VibarFile.VIBER_DIRECTORY);
			FileUtils.cleanDirectory(dir);
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * Rounds to two decimals; for example, 1572864 bytes gives 1.5. Any exception gives 0.0.
	 */
	public static double getFilesSizeInMB(ArrayList<VibarFile> mArrayFiles) {
		try {
			long totalSize = 0;
			if (mArrayFiles != null && mArrayFiles.size() > 0) {
				for (int i = 0; i < mArrayFiles.size(); i++) {
					File tmpfile = new File(mArrayFiles.get(i).getLocation());
					if (tmpfile.exists()) {
						totalSize += tmpfile.length();
					}
				}
				if (totalSize > 0) {
					// A point as decimal separator in every locale, so that parseDouble reads it.
					DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
					return Double.parseDouble(df.format(totalSize / 1048576F));
				}
			}
		} catch (Exception ex) {
		}
		return  0.0D;
		
	}
	
	public static String getTotalFileSize(ArrayList<VibarFile> mArrayFiles) {
		long totalSize = 0;
		String text = "0 B";
		if (mArrayFiles != null && mArrayFiles.size() > 0) {
				for (int i = 0; i < mArrayFiles.size(); i++) {
					File tmpfile = new File(mArrayFiles.get(i).getLocation());
					if (tmpfile.exists()) {
						totalSize += tmpfile.length();
					}
				}
				if (totalSize > 0) {
					final DecimalFormat df = new DecimalFormat();
					df.setMaximumFractionDigits(2);
					// Always in Mb, so 512 bytes gives "0 Mb".
					text = df.format(totalSize / 1048576F) + " Mb";
				}
			}
		return text;
	}
	
	/**
	 * Same sum as getTotalFileSize without a unit, and "0" when nothing exists.
	 */
	public static String getFileSize(ArrayList<VibarFile> mArrayFiles) {
		long totalSize = 0;
		String text = "0";
		if (mArrayFiles != null && mArrayFiles.size() > 0) {
				for (int i = 0; i < mArrayFiles.size(); i++) {
					File tmpfile = new File(mArrayFiles.get(i).getLocation());
					if (tmpfile.exists()) {
						totalSize += tmpfile.length();
					}
				}
				if (totalSize > 0) {
					final DecimalFormat df = new DecimalFormat();
					df.setMaximumFractionDigits(2);
					text = df.format(totalSize / 1048576F);
				}
			}
		return text;
	}
	
	/**
	 * Works only when path equals IMAGE_PATH or VIDEO_PATH exactly; any other path deletes nothing
	 * and returns 0.
	 */
	public static long deleteOldestFile(String path) {
		ArrayList<VibarFile> mFiles = null;
		if (path.equals(IMAGE_PATH))
		{
			mFiles = VibarFile.getViberImages();
			Collections.sort(mFiles, new VibarSort(SortType.DATE_ASC));
		}
		else if (path.equals(VIDEO_PATH))
		{
			mFiles = VibarFile.getViberVideos();
			Collections.sort(mFiles, new VibarSort(SortType.DATE_ASC));
		}
		
		long totalSize = 0;
		if (mFiles != null && mFiles.size() > 0) {
			// After the ascending date sort, index 0 is the least recently modified file.
			File mFile = new File(mFiles.get(0).getLocation());
				if (mFile.exists()) {
					totalSize += mFile.length();
					mFile.delete();
				}
			}
		return totalSize;
	}
	
	/**
	 * For example, 1572864 bytes gives 1.5; zero or a negative size gives 0.0.
	 */
	public static double setSizeToMb(long totalSize) {
		double value = 0.0;
		if (totalSize > 0) {
			final DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			// grouping separators, or a decimal comma, would make parseDouble fail
			df.setGroupingUsed(false);
			df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
			value = Double.parseDouble(df.format(totalSize / 1048576F));
		}
		return value;
	}
	
	public enum SortType {
		DATE_ASC, DATE_DESC
	}

}
