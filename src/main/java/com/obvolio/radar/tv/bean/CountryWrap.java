package com.obvolio.radar.tv.bean;

/**
 * A row of the country list: a letter header (type 1, no country) or a country (type 2);
 * isSearch marks a row found by a search.
 */
public class CountryWrap {

    public final int type;
    public final String letter;
    public final Country country;
    public final boolean isSearch;

    public CountryWrap(int type, String letter, Country country) {
        this(type, letter, country, false);
    }

    public CountryWrap(int type, String letter, Country country, boolean isSearch) {
        this.type = type;
        this.letter = letter;
        this.country = country;
        this.isSearch = isSearch;
    }
}
