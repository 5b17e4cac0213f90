/*
 * Supplies the title shown for the page at a given position.
 */
package com.fenlezo.movie.widget.pageindicator;

public interface TitleProvider {
    String getTitle(int position);
}
