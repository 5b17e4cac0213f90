/*
 * Adds up the count of every deal in the list; an empty list gives 0.
 */
package com.fenlezo.movie.ui.modou;

import com.fenlezo.movie.beans.Deal;

import java.util.List;

public class CinemaUtils {
	public static int getDealCount(List<Deal> dealList) {
		int count = 0;
		for (Deal deal : dealList) {
			count += deal.getCount();
		}
		return count;
	}
}
