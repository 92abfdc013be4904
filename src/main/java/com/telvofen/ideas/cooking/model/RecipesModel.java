package com.telvofen.ideas.cooking.model;

/**
 * A recipe or a recipe category row. An instance without recipesId and recipesName is a native ad
 * slot.
 */
public class RecipesModel {
    public int recipesId;
    public String recipesName;
    public String imageThumb;
}
