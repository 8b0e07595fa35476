/*
 * Describes one main menu entry, with every attribute, including image sizes and the showing flag,
 * kept as a string.
 */
package com.renrilia.data;

public class MainMenuData {

    public String menu;
    public String menuTitleString;
    public String link;
    public String mainTitleImageUrl;
    public String subTitleImageUrl;
    public String promotionImageUrl;
    public String mainWebTitleImageOnUrl;
    public String mainWebTitleImageOffUrl;
    public String mainWebTitleImageHeight;
    public String mainWebTitleImageWidth;
    public String isShowing;
    public String backgroundColor;
    public String version;

    public MainMenuData(){

    }

    /**
     * Sets only menu, title and link; every image, color and version field stays null.
     */
    public MainMenuData(String menu, String menuTitleString, String link){
        this.menu = menu;
        this.menuTitleString = menuTitleString;
        this.link = link;
    }
}
