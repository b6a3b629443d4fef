package com.landarel.szgm.modellibrary.models.core;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.HUtil;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for resource lookup by name and for turning a JSON array into typed model lists.
 */
public class ModelHelper {

	 /**
	  * The key is looked up as a string resource of the app's package; an unknown key gives the
	  * key itself.
	  */
	 public static String getString(Context context, String key){
		 return HUtil.getString(context, key);
	}
	 
	/**
	 * Null array gives null, an empty array gives an empty list, and any element that is not a
	 * JSON object makes the whole result null.
	 */
	public static <T> ArrayList<T> InitArray(JSONArray array, Class<T> classType) {
		ArrayList<T> itemsList = null;
		if (array != null) {
			try {
				itemsList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject dataItem = array.getJSONObject(i);
					T itemData = FTProjectHelper.Instance().Gson.fromJson(dataItem.toString(), classType);
					itemsList.add(itemData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				itemsList = null;
			}
		}
		return itemsList;
	}

}
