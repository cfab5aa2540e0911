/*
 * Fills update-check fields from JSON. fromJson reads "state" and, only when it is true, the five
 * detail keys, then returns this same object.
 */
package cn.fenrarix.app.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements JsonEntity<UpdateInfo>{
	public boolean needUpdate;
	public int version;
	public String updateUrl;
	public String content;
	public String versionName;
	public String fileName;
	@Override
	public UpdateInfo fromJson(JSONObject json) {
		try {
			needUpdate = json.getBoolean("state");
			if(needUpdate){
				version = json.getInt("version");
				updateUrl =  json.getString("update_url");
				content = json.getString("content");
				versionName = json.getString("version_name");
				fileName = json.getString("file_name");
			}
		} catch (JSONException e) {
			// A missing or mistyped key lands here and clears needUpdate; fields read before the
			// failure keep their values.
			e.printStackTrace();
			needUpdate = false;
		}
		
		return this;
	}
	@Override
	public String toJson() {
		return "{}";
	}
}
