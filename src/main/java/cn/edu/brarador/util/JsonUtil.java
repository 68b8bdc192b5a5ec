package cn.edu.brarador.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON text: one key as text, or beans of T whose String fields are filled by name.
 */
public class JsonUtil<T> {
	private Class<T> clazz;

	public JsonUtil(Class<T> clazz) {
		this.clazz = clazz;
	}

	/**
	 * The value of key as text, "" when json is not an object or has no such key.
	 */
	public String getKey(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			return object.has(key) ? object.get(key).toString() : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * One bean per object of the array; an empty list when jsonArray is not an array.
	 */
	public List<T> getJsonListBean(String jsonArray, List<String> skip) {
		List<T> list = new ArrayList<T>();
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					list.add(toBean(object, skip));
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * The bean of one object; null when jsonObject is not an object.
	 */
	public T jsonNoList(String jsonObject, List<String> skip) {
		try {
			return toBean(new JSONObject(jsonObject), skip);
		} catch (Exception e) {
			return null;
		}
	}

	private T toBean(JSONObject object, List<String> skip) throws Exception {
		T bean = clazz.newInstance();
		for (Field field : clazz.getDeclaredFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
					|| (skip != null && skip.contains(name)) || !object.has(name)) {
				continue;
			}
			field.setAccessible(true);
			field.set(bean, object.get(name).toString());
		}
		return bean;
	}
}
