package com.telvofen.ideas.cooking.model;

/**
 * One recipe or news page as eat_detail/page_detail return it; also the row stored as a bookmark,
 * where type tells which detail screen reopens it.
 */
public class Detail {
    public int id;
    public String name;
    public String image;
    public String content;
    public String description;
    public String ingredients;
    public String preparation;
    public String nutrition;
    public int type;
}
