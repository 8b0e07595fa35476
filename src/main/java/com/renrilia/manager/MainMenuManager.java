/*
 * Holds one shared, ordered list of main menu entries that callers fill with putMainMenu, read,
 * replace or clear. getInstance creates the instance on first use, and later calls ignore their
 * context.
 */
package com.renrilia.manager;

import android.content.Context;

import com.renrilia.data.MainMenuData;

import java.util.ArrayList;

/**
 * Menu Manager Singleton Class
 *
 */

public class MainMenuManager {
	private static MainMenuManager instance = null;
	private ArrayList<MainMenuData> menuDataList= null;
	
	private Context mContext = null;

	public MainMenuManager(final Context context) {
		mContext = context;
		menuDataList = new ArrayList<MainMenuData>(); 
	}
	
	public static MainMenuManager getInstance(final Context context) {
		if(instance == null) {
			instance = new MainMenuManager(context);
		}
		return instance;
	}
	
	public ArrayList<MainMenuData> getMainMenu() {
		return menuDataList;
	}
	
	/**
	 * Replaces the list reference, so later putMainMenu and clearMainMenuList calls act on the
	 * caller's list; after a null argument they throw.
	 */
	public void setMainMenu(ArrayList<MainMenuData> menuDatas){
		this.menuDataList = menuDatas;
	}

	public void putMainMenu(MainMenuData data){
		menuDataList.add(data);
	}
	
	public void clearMainMenuList() {
		menuDataList.clear();
	}
	
	/**
	 * Scans in order and stops at the first entry whose menu matches data.menu, ignoring case. For
	 * example, an existing "Home" matches a new "HOME". A null data.menu never matches, but a null
	 * menu on a stored entry throws.
	 */
	public boolean isAlreadyPutMainMenu(MainMenuData data){
		boolean isAlready = false;
		for(int i =0; i<menuDataList.size(); i++){
			MainMenuData temp = menuDataList.get(i);
			if(temp.menu.equalsIgnoreCase(data.menu)){
				isAlready = true;
				break;
			}
		}
		return isAlready;
	}
}
