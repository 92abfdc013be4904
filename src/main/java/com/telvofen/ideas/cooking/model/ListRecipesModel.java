package com.telvofen.ideas.cooking.model;

import java.util.List;

/**
 * One page of get_eat_category results and the server's total count.
 */
public class ListRecipesModel {
    public List<RecipesModel> list;
    public int toTal;
}
