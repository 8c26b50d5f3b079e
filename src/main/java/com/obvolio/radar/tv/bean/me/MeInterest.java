/*
 * Groups six interest categories as private string lists, with no methods to read or set them.
 */
package com.obvolio.radar.tv.bean.me;

import java.util.List;

public class MeInterest
{
    private List<String> sports;
    
    private List<String> musics;
    
    private List<String> foods;
    
    private List<String> movies;
    
    private List<String> books;
    
    private List<String> travels;
    
}
