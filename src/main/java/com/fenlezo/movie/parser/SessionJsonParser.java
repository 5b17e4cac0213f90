/*
 * Declares a parser class in this package with no members.
 */
package com.fenlezo.movie.parser;

public class SessionJsonParser {

}
