package com.vs2.vshare.object;

import java.io.File;
import java.util.Comparator;

/**
 * Orders by last-modified time, read from disk on each comparison.
 */
public class VibarSort implements Comparator<VibarFile> {
	VibarFile.SortType mSortType;

	public VibarSort(VibarFile.SortType sortType) {
		mSortType = sortType;
	}

	@Override
	public int compare(VibarFile file1, VibarFile file2) {

		int result = 0;
		long date1, date2;
		switch (mSortType) {
		case DATE_ASC:
			File f1 = new File(file1.getLocation());
			File f2 = new File(file2.getLocation());
			date1 = f1.lastModified();
			date2 = f2.lastModified();
			if (date1 == date2) {
				result = 0;
			} else {
				// Comparing instead of subtracting keeps a long difference from overflowing int.
				result = (date1 > date2 ? 1 : -1);
			}
			break;
		case DATE_DESC:
			f1 = new File(file1.getLocation());
			f2 = new File(file2.getLocation());
			date1 = f1.lastModified();
			date2 = f2.lastModified();
			if (date1 == date2) {
				result = 0;
			} else {
				result = (date2 > date1 ? 1 : -1);
			}
			break;
		// Sorts like DATE_DESC, newest first.
		default:
			f1 = new File(file1.getLocation());
			f2 = new File(file2.getLocation());
			date1 = f1.lastModified();
			date2 = f2.lastModified();
			if (date1 == date2) {
				result = 0;
			} else {
				result = (date2 > date1 ? 1 : -1);
			}
		}
		return result;

	}

}
