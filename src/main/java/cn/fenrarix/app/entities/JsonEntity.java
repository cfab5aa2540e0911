/*
 * Contract for entities that render to JSON text and fill themselves from a JSONObject.
 */
package cn.fenrarix.app.entities;

import org.json.JSONObject;

public interface JsonEntity<T> {
	public  String toJson();
	public  T fromJson(JSONObject jsonObject);
}
