package com.fenlezo.movie.parser;

/**
 * Has no fields or methods and performs no parsing.
 */
public class TicketParser {

}
