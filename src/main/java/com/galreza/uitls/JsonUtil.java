/*
 * Maps JSON text onto model objects by reflection. fill creates an instance through the
 * no-argument constructor, then walks the class and each superclass up to Object, setting every
 * non-static field whose name is a key in the JSON object. convert chooses how to handle each
 * value, recursing through fill for nested objects and through toList for lists. Exceptions from
 * parsing, casting or reflection propagate to the caller.
 */
package com.galreza.uitls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON转model：JSON字段按同名赋给model（含父类）的字段，嵌套对象和List<Model>一并转换，JSON中没有的字段保持原值
 */
public class JsonUtil {

	public static <T> T json2Obean(Class<T> cls, String json) throws Exception {
		return fill(cls, new JSONObject(json));
	}

	public static <T> List<T> json2List(Class<T> cls, String json) throws Exception {
		return toList(cls, new JSONArray(json));
	}

	private static <T> T fill(Class<T> cls, JSONObject json) throws Exception {
		T obj = cls.getDeclaredConstructor().newInstance();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Fields with no matching key are skipped, so they keep whatever value the
				// constructor gave them.
				if (Modifier.isStatic(f.getModifiers()) || !json.has(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				f.set(obj, convert(f.getType(), f.getGenericType(), json.get(f.getName())));
			}
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> toList(Class<T> cls, JSONArray arr) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < arr.length(); i++) {
			// Each array item is converted the same way as a field value, so a JSON null entry
			// becomes a null list item.
			list.add((T) convert(cls, cls, arr.get(i)));
		}
		return list;
	}

	private static Object convert(Class<?> type, Type generic, Object value) throws Exception {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (type.isInstance(value)) {
			// Values that already match the field type are stored as they are, for example a JSON
			// string into a String field.
			return value;
		}
		if (type == String.class) {
			// Other values are turned into text. Example: a JSON number 12.5 arrives as a Double,
			// which is not a String, so the field gets "12.5".
			return value.toString();
		} else if (List.class.isAssignableFrom(type)) {
			// The field must be declared with a type argument such as List<Aera>, and that
			// argument's class becomes the element type.
			Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
			return toList((Class<?>) item, (JSONArray) value);
		}
		// Any remaining value is treated as a nested JSON object and filled into the field's
		// declared type.
		return fill(type, (JSONObject) value);
	}
}
