/*
 * Real Paper serializes values to a binary form with Kryo. This stub builds a Gson JSON tree
 * instead, so the stored form is not Paper's own.
 */
package io.paperdb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.UnsafeAllocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Part of the Paper stand-in: turns a value into Gson's JSON tree with the runtime class of each
 * object recorded ("@"), and back. Strings and booleans stand as they are; boxed numbers and
 * characters, enums, arrays, collections, maps and the fields of other objects are written
 * under their class, so a HashMap&lt;Long, List&lt;Model&gt;&gt; reads back with Long keys and
 * Model items. Other JDK classes go through Java serialization.
 */
final class TypedJson {

	private TypedJson() {
	}

	static JsonElement encode(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof String) {
			return new JsonPrimitive((String) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		Class<?> type = value.getClass();
		JsonObject json = new JsonObject();
		if (value instanceof Enum) {
			json.addProperty("@", ((Enum<?>) value).getDeclaringClass().getName());
			json.addProperty("v", ((Enum<?>) value).name());
			return json;
		}
		json.addProperty("@", type.getName());
		if (value instanceof Number && type.getName().startsWith("java.lang.") || value instanceof Character
				|| type.getName().startsWith("java.math.")) {
			json.addProperty("v", value.toString());
		} else if (type.isArray()) {
			JsonArray items = new JsonArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				items.add(encode(Array.get(value, i)));
			}
			json.add("items", items);
		} else if (value instanceof Collection) {
			JsonArray items = new JsonArray();
			for (Object item : (Collection<?>) value) {
				items.add(encode(item));
			}
			json.add("items", items);
		} else if (value instanceof Map) {
			JsonArray entries = new JsonArray();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				JsonArray pair = new JsonArray();
				pair.add(encode(entry.getKey()));
				pair.add(encode(entry.getValue()));
				entries.add(pair);
			}
			json.add("entries", entries);
		} else if (isJdk(type)) {
			json.addProperty("ser", serialize(value));
		} else {
			JsonObject fields = new JsonObject();
			try {
				for (Field field : fields(type)) {
					fields.add(key(field, fields), encode(field.get(value)));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			json.add("fields", fields);
		}
		return json;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object decode(JsonElement json) {
		if (json.isJsonNull()) {
			return null;
		}
		if (json.isJsonPrimitive()) {
			JsonPrimitive primitive = json.getAsJsonPrimitive();
			return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
		}
		JsonObject object = json.getAsJsonObject();
		try {
			Class<?> type = Class.forName(object.get("@").getAsString(), true, TypedJson.class.getClassLoader());
			if (type.isEnum()) {
				return Enum.valueOf((Class<Enum>) type, object.get("v").getAsString());
			}
			if (object.has("v")) {
				String text = object.get("v").getAsString();
				if (type == Character.class) {
					return text.charAt(0);
				}
				try {
					return type.getMethod("valueOf", String.class).invoke(null, text);
				} catch (NoSuchMethodException e) {
					return type.getConstructor(String.class).newInstance(text);
				}
			}
			if (type.isArray()) {
				JsonArray items = object.getAsJsonArray("items");
				Object array = Array.newInstance(type.getComponentType(), items.size());
				for (int i = 0; i < items.size(); i++) {
					Array.set(array, i, decode(items.get(i)));
				}
				return array;
			}
			if (Collection.class.isAssignableFrom(type)) {
				Collection collection = (Collection) newCollection(type);
				for (JsonElement item : object.getAsJsonArray("items")) {
					collection.add(decode(item));
				}
				return collection;
			}
			if (Map.class.isAssignableFrom(type)) {
				Map map = (Map) newCollection(type);
				for (JsonElement entry : object.getAsJsonArray("entries")) {
					map.put(decode(entry.getAsJsonArray().get(0)), decode(entry.getAsJsonArray().get(1)));
				}
				return map;
			}
			if (object.has("ser")) {
				return deserialize(object.get("ser").getAsString());
			}
			Object value = newInstance(type);
			JsonObject fields = object.getAsJsonObject("fields");
			JsonObject seen = new JsonObject();
			for (Field field : fields(type)) {
				String key = key(field, seen);
				seen.add(key, JsonNull.INSTANCE);
				if (fields.has(key)) {
					field.set(value, decode(fields.get(key)));
				}
			}
			return value;
		} catch (Exception e) {
			throw new IllegalStateException("Couldn't read a stored " + object.get("@"), e);
		}
	}

	private static boolean isJdk(Class<?> type) {
		String name = type.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("sun.")
				|| name.startsWith("jdk.");
	}

	/** The instance fields of the class and its superclasses up to the JDK's. */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != null && !isJdk(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** The field's name, or with its class where a subclass's field has the name already. */
	private static String key(Field field, JsonObject taken) {
		return taken.has(field.getName()) ? field.getDeclaringClass().getName() + "." + field.getName() : field.getName();
	}

	/** A new empty collection or map of the class, or of the plain kind when it can't be made. */
	private static Object newCollection(Class<?> type) {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception | LinkageError e) {
			if (SortedMap.class.isAssignableFrom(type)) {
				return new TreeMap<>();
			}
			if (Map.class.isAssignableFrom(type)) {
				return new LinkedHashMap<>();
			}
			if (SortedSet.class.isAssignableFrom(type)) {
				return new TreeSet<>();
			}
			return Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
		}
	}

	/** An instance made by the no-argument constructor, or without running any constructor. */
	private static Object newInstance(Class<?> type) throws Exception {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (NoSuchMethodException e) {
			return UnsafeAllocator.INSTANCE.newInstance(type);
		}
	}

	private static String serialize(Object value) {
		if (!(value instanceof Serializable)) {
			throw new IllegalArgumentException("Paper can't store a " + value.getClass().getName());
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(value);
			}
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object deserialize(String text) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		}
	}
}
