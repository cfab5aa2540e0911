/*
 * Wraps one shared Gson instance for converting objects to and from JSON. Any exception is logged
 * and turned into a null result, so callers must check for null.
 */
package com.fenrarix.wfatke.fpzqzg.biqwzd;

import com.fenrarix.wfatke.utils.FLogger;
import com.google.gson.Gson;

public class GsonUtil {
	private GsonUtil() {}
	
	/**
	 * Created once in the static block below and used by both converters.
	 */
	private static Gson gson = null;

	static {
		if (gson == null) {
			gson = new Gson();
		}
	}
	
	/**
	 * 将object对象转成json字符串
	 */
	public static String GsonToString(Object object) {
		// Stays null if conversion throws, so null means failure.
		String gsonString = null;
		try {
			if (gson != null) {
				gsonString = gson.toJson(object);
			}
		} catch (Exception e) {
			FLogger.Ex("fusion_utils", e);
		}
		return gsonString;
	}

	/**
	 * 将json字符串转成Object对象
	 */
	public static <T> T GsonToBean(String gsonString, Class<T> cls) {
		// Null on malformed JSON or a type mismatch; the exception is only logged.
		T obj = null;
		try {
			if (gson != null) {
				obj = gson.fromJson(gsonString, cls);
			}
		} catch (Exception e) {
			FLogger.Ex("fusion_utils", e);
		}
		return obj;
	}
	
	public static void doNothing(){
		FLogger.e("无异议");
	}
	
}
