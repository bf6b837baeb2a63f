package com.vs2.vshare.object;

import com.vs2.vshare.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * One date header of the sticky lists: the files of one day, last modified in local time.
 */
public class HeaderItems {

	private String mHeader;
	private int mNumOfItems;
	private boolean isSelected = false;

	/**
	 * List position of the first file of each header, indexed by header id. Filled by getHeaders.
	 */
	private static ArrayList<Integer> mStartPositions = new ArrayList<Integer>();

	public HeaderItems(String header) {
		mHeader = header;
	}

	public String getHeader() {
		return mHeader;
	}

	public int getNumOfItems() {
		return mNumOfItems;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * The day the file was last modified, as "dd/MM/yyyy".
	 */
	private static String getDay(VibarFile file) {
		return Utility.getFormatedDate(new Date(new File(file.getLocation()).lastModified()));
	}

	/**
	 * Consecutive files of one day get the same id; ids run 0, 1, 2 ... in list order, so the
	 * list should be sorted by date first.
	 */
	public static void setHeaderIds(ArrayList<VibarFile> files) {
		int headerId = -1;
		String lastDay = null;
		for (VibarFile file : files) {
			String day = getDay(file);
			if (!day.equals(lastDay)) {
				headerId++;
				lastDay = day;
			}
			file.setmHeaderId(headerId);
		}
	}

	/**
	 * One header per id, in id order, and the start position of each for
	 * getHeaderItemStartPosition. The ids must be set by setHeaderIds.
	 */
	public static ArrayList<HeaderItems> getHeaders(ArrayList<VibarFile> files) {
		ArrayList<HeaderItems> headers = new ArrayList<HeaderItems>();
		mStartPositions = new ArrayList<Integer>();
		for (int i = 0; i < files.size(); i++) {
			if (i == 0 || files.get(i).getmHeaderId() != files.get(i - 1).getmHeaderId()) {
				headers.add(new HeaderItems(getDay(files.get(i))));
				mStartPositions.add(i);
			}
			headers.get(headers.size() - 1).mNumOfItems++;
		}
		return headers;
	}

	public static int getHeaderItemStartPosition(int headerId) {
		return mStartPositions.get(headerId);
	}

	public static ArrayList<VibarFile> filterTodayfiles(ArrayList<VibarFile> files) {
		ArrayList<VibarFile> todayFiles = new ArrayList<VibarFile>();
		String today = Utility.getFormatedDate(new Date());
		for (VibarFile file : files) {
			if (getDay(file).equals(today))
				todayFiles.add(file);
		}
		return todayFiles;
	}

}
