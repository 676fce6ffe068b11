/*
 * Orders SchoolInfo entries by their sort letters. Equal letters compare as 0, "@" sorts before
 * every other value and "#" after every other value, and all remaining values compare as plain
 * strings.
 */
package com.wellano.carfriend_enterprise.view.sortlistview;

import com.wellano.carfriend_enterprise.entity.SchoolInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SchoolInfo> {

	public int compare(SchoolInfo o1, SchoolInfo o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
