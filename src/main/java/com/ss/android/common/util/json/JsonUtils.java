/*
 * Fills plain Java objects from org.json data by reflection, and offers small helpers for
 * building, merging and parsing JSONObject and JSONArray values. parseObject creates an instance
 * through a static createInstanceForJson, the installed JsonObjectFactory or the no-arg
 * constructor, then hands it to fillObject. fillObject walks the @JsonField list, converts each
 * present key with getFieldValue, parseArrayValue or parseListValue, and writes it with
 * setFieldValue. Nested object types recurse back into parseObject. Field lists and factory
 * methods are cached in classInfoCache only for classes annotated JsonSerializable; other classes
 * are looked up again on each call.
 */
package com.ss.android.common.util.json;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Plain HashMap; reads and writes in getClassInfo happen only inside synchronized
     * (classInfoCache).
     */
    private static HashMap<Class<?>, ClassInfo> classInfoCache = new HashMap<>();
    /**
     * Optional creator that parseObject asks when the target class has no usable
     * createInstanceForJson; a null factory, or a null result from it, falls back to the no-arg
     * constructor.
     */
    private static JsonObjectFactory instanceFactory;

    private static class FieldInfo {
        public Field field;
        public String jsonKey;
        public Class<?> fieldType;
        public Class<?> elementType;
    }

    /**
     * Per-class cache entry: bit 1 of flags means fields has been filled, and bit 2 means
     * factoryMethod has been resolved. Once bit 2 is set, a null factoryMethod means the class has
     * no usable factory method.
     */
    private static class ClassInfo {
        /**
         * Shared entry for classes without JsonSerializable; its flags are never set, so their
         * fields and factory method are looked up again on every call.
         */
        public static final ClassInfo UNANNOTATED = new ClassInfo();
        List<FieldInfo> fields;
        Method factoryMethod;
        int flags;
    }

    /**
     * Fills obj and also calls its updateFromJson when it implements JsonCallback.
     */
    public static void fillObject(JSONObject json, Object obj) {
        fillObject(json, obj, true);
    }

    /**
     * Keys missing from json, and conversions that yield null, leave the field's current value
     * untouched; conversion failures surface as a RuntimeException.
     */
    public static void fillObject(JSONObject json, Object obj, boolean notifyCallback) {
        if (json == null || obj == null) {
            return;
        }

        JsonFilter filter = null;
        // The object itself acts as filter and callback when its class implements these
        // interfaces; see isSubclassOf for which interfaces are matched.
        if (JsonUtils.isSubclassOf(obj.getClass(), JsonFilter.class)) {
            filter = (JsonFilter) obj;
        }

        JsonCallback callback = null;
        if (JsonUtils.isSubclassOf(obj.getClass(), JsonCallback.class)) {
            callback = (JsonCallback) obj;
        }

        List<FieldInfo> fieldList = getFieldList(obj.getClass());
        // With no annotated fields the callback still runs, so a class can do all its parsing in
        // updateFromJson.
        if (fieldList == null || fieldList.size() == 0) {
            if (callback != null && notifyCallback) {
                callback.updateFromJson(json);
            }
            return;
        }

        for (int i = 0, count = fieldList.size(); i < count; i++) {
            FieldInfo info = fieldList.get(i);
            String key = info.jsonKey;
            if (!json.has(key)) {
                continue;
            }

            // An empty key from @JsonField(key = "") is skipped.
            if (key == null || key.length() == 0) {
                continue;
            }

            // check if the field was filtered.
            if (filter != null && filter.handleSpecialField(key, info.field, json)) {
                continue;
            }

            try {
                Object value = null;
                Class<?> fc = info.fieldType;

                // Arrays need a non-null JSONArray; a value of another JSON type leaves the field
                // unchanged.
                if (fc.isArray()) {
                    value = json.optJSONArray(key) == null ? null : parseArrayValue(json.optJSONArray(key), fc);
                } else if (isSubclassOf(fc, List.class)) {
                    // parseListValue accepts a null array and then returns null, so a non-array
                    // value also leaves the field unchanged.
                    value = parseListValue(json.optJSONArray(key), fc, info);
                } else {
                    // Covers scalars, strings, raw JSON values and nested objects; a nested object
                    // type recurses through parseObject.
                    value = getFieldValue(key, fc, json);
                }

                if (value != null) {
                    setFieldValue(info.field, fc, value, obj);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // The callback runs after every field has been set, so it sees the filled values.
        if (callback != null && notifyCallback) {
            callback.updateFromJson(json);
        }
    }

    /**
     * Creates a classT instance and fills it, returning null for null input. Creation tries a
     * public static createInstanceForJson(JSONObject) whose return type is classT or a subtype.
     * Failing that it tries instanceFactory, and then the public no-arg constructor.
     */
    public static <T> T parseObject(JSONObject json, Class<T> classT) {
        if (json == null || classT == null) {
            return null;
        }

        T obj = null;
        // Reflection and construction failures, including those thrown inside
        // createInstanceForJson, are rethrown wrapped in a RuntimeException.
        try {
            ClassInfo info = getClassInfo(classT);
            Method factoryMethod = null;
            int flags;
            // flags and factoryMethod are read together under the same entry lock that guards the
            // write below.
            synchronized (info) {
                flags = info.flags;
                factoryMethod = info.factoryMethod;
            }
            // While bit 2 is clear the factory method is resolved by reflection; getMethod throws
            // when no such method exists, which leaves factoryMethod null.
            if ((flags & 2) == 0) {
                try {
                    factoryMethod = classT.getMethod("createInstanceForJson", JSONObject.class);
                } catch (Exception e) {
                    // No matching method found. Keep going.
                }

                if (factoryMethod != null) {
                    int modifiers = factoryMethod.getModifiers();
                    // A method that is non-public, non-static or returns an unrelated type is
                    // ignored rather than invoked.
                    if (!isSubclassOf(factoryMethod.getReturnType(), classT) ||
                            !Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers)) {
                        factoryMethod = null;
                    }
                }

                // The shared UNANNOTATED entry is never written, so unannotated classes repeat
                // this lookup on each call.
                if (info != ClassInfo.UNANNOTATED) {
                    synchronized (info) {
                        info.factoryMethod = factoryMethod;
                        info.flags |= 2;
                    }
                }
            } else {
                factoryMethod = info.factoryMethod;
            }

            if (factoryMethod == null) {
                if (instanceFactory != null) {
                    Object result = instanceFactory.create(classT, json);
                    obj = (T) result;
                }
                if (obj == null) {
                    // Class.newInstance needs an accessible no-arg constructor; its failure is
                    // wrapped below.
                    obj = classT.newInstance();
                }
            } else {
                // The static method is invoked with a null receiver and gets the same json that is
                // then used to fill the result.
                obj = (T) factoryMethod.invoke(null, json);
            }
            // fillObject runs even after a factory method, so keys present in json overwrite
            // whatever the factory set.
            fillObject(json, obj);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    private static void setFieldValue(Field field, Class<?> fc, Object value, Object obj) throws IllegalAccessException {
        // Boxed field types are set through Field.set; primitive types use the typed setters.
        if (!fc.isPrimitive()) {
            field.set(obj, value);
        } else if (fc == int.class || fc ==Integer.class) {
            // The typed setters unbox value, so it must be the wrapper that getFieldValue produced
            // for fc, such as Integer for int.class.
            field.setInt(obj, (Integer) value);
        } else if (fc == long.class || fc == Long.class) {
            field.setLong(obj, (Long) value);
        } else if (fc == float.class || fc == Float.class) {
            field.setFloat(obj, (Float) value);
        } else if (fc == double.class || fc == Double.class) {
            field.setDouble(obj, (Double) value);
        } else if (fc == boolean.class || fc == Boolean.class) {
            field.setBoolean(obj, (Boolean) value);
        } else if (fc == char.class || fc == Character.class) {
            field.setChar(obj, (Character) value);
        } else if (fc == short.class || fc == Short.class) {
            field.setShort(obj, (Short) value);
        } else if (fc == byte.class || fc == Byte.class) {
            field.setByte(obj, (Byte) value);
        } else {
            field.set(obj, value);
        }
    }

    /**
     * Only reached for keys present in json. Numeric kinds fall back to 0 when the value cannot be
     * read as a number, so the field is set to 0 rather than left alone.
     */
    private static Object getFieldValue(String key, Class<?> fc, JSONObject json) {
        try {
            if (fc == int.class || fc == Integer.class) {
                return json.optInt(key, 0);
            } else if (fc == long.class || fc == Long.class) {
                return json.optLong(key, 0);
            } else if (fc == float.class || fc == Float.class) {
                // float is read through optDouble and then narrowed.
                return (float) json.optDouble(key, 0);
            } else if (fc == double.class || fc == Double.class) {
                return json.optDouble(key, 0);
            } else if (fc == boolean.class || fc == Boolean.class) {
                return optBoolean(key, json);
            } else if (fc == char.class || fc == Character.class) {
                return (char) json.optInt(key);
            } else if (fc == short.class || fc == Short.class) {
                // Narrowing casts keep only the low bits: 70000 read as an int becomes (short)
                // 4464, since 70000 − 65536 = 4464; byte and char narrow the same way.
                return (short) json.optInt(key);
            } else if (fc == byte.class || fc == Byte.class) {
                return (byte) json.optInt(key);
            } else if (fc == String.class) {
                return json.optString(key);
            } else if (fc == JSONObject.class) {
                return json.optJSONObject(key);
            } else if (fc == JSONArray.class) {
                return json.optJSONArray(key);
            } else {
                // Any other type is treated as a nested object; a missing or non-object value
                // gives a null json, which gives a null result.
                return parseObject(json.optJSONObject(key), fc);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a typed array of fc's component type. Elements that convert to null, such as
     * non-object entries for an object component, are dropped, so the result can be shorter than
     * the input. When nothing is left it returns null instead of a zero-length array.
     */
    private static Object parseArrayValue(JSONArray array, Class<?> fc) {
        Class<?> ec = fc.getComponentType();
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0, count = array.length(); i < count; i++) {
            if (array.opt(i) != null) {

                Object obj = getArrayElement(ec, array, i);
                if (obj != null) {
                    list.add(obj);
                }
            }
        }

        Object arr = null;
        if (list.size() == 0) {
            arr = null;
        } else {
            // Array.newInstance with a primitive component creates a primitive array, and
            // Array.set unboxes each wrapper; for example, JSON [1, 2] into int[] gives new
            // int[]{1, 2}.
            arr = Array.newInstance(ec, list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(arr, i, list.get(i));
            }
        }
        return arr;
    }

    /**
     * Returns a List of converted elements, or null when the array is null or empty, when every
     * element converts to null, or when no element type is known.
     */
    private static Object parseListValue(JSONArray array, Class<?> fc, FieldInfo info) {
        List<Object> list = null;
        // Interfaces such as List report the abstract modifier, so a field typed List or
        // AbstractList gets an ArrayList; a concrete type uses its public no-arg constructor.
        if (Modifier.isAbstract(fc.getModifiers())) {
            list = new ArrayList<Object>();
        } else {
            try {
                list = (List<Object>) fc.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("You must provide a public access Contructor without params", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("You must provide a public access Contructor without params", e);
            }
        }

        Class<?> ec = null;
        // @JsonElementType wins over the generic type argument; a raw List without it leaves
        // fieldType null, and the list stays empty.
        Type fieldType = info.elementType;
        if (fieldType == null) {
            Type genericType = info.field.getGenericType();
            if (genericType instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) genericType;
                Type[] typeArguments = pt.getActualTypeArguments();
                if (typeArguments.length > 0) {
                    fieldType = typeArguments[0];
                }
            }
        }

        // Rejects element types that are themselves lists, parameterized types, generic arrays,
        // type variables or wildcards, such as List<List<String>> or List<T>.
        if (fieldType instanceof Class && isSubclassOf((Class<?>) fieldType, List.class)
                || fieldType instanceof ParameterizedType
                || fieldType instanceof GenericArrayType
                || fieldType instanceof TypeVariable
                || fieldType instanceof WildcardType) {
            throw new RuntimeException("field :" + info.field.getName() + ", type:" + info.field.getGenericType()
                    + ", the type is too complex, "
                    + "Please parse it yourself with override method of JsonSerializable#parseSpecialField()");
        }

        if (fieldType != null) {
            if (!(fieldType instanceof Class)) {
                return null;
            }
            ec = (Class<?>) fieldType;

            // The null check on array sits in the loop condition, so a null array just skips the
            // loop.
            for (int i = 0; array != null && i < array.length(); i++) {
                if (array.opt(i) != null) {
                    Object obj = getArrayElement(ec, array, i);
                    if (obj != null) {
                        list.add(obj);
                    }
                }
            }
        }

        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    /**
     * Converts one element to ec by the same type rules as getFieldValue; an array or List element
     * type raises an error, because only one level of nesting is handled.
     */
    private static Object getArrayElement(Class<?> ec, JSONArray array, int index) {
        Object obj = null;
        if (ec == int.class || ec == Integer.class) {
            obj = array.optInt(index);
        } else if (ec == long.class || ec == Long.class) {
            obj = array.optLong(index);
        } else if (ec == float.class || ec == Float.class) {
            obj = (float) array.optDouble(index);
        } else if (ec == double.class || ec == Double.class) {
            obj = array.optDouble(index);
        } else if (ec == boolean.class || ec == Boolean.class) {
            obj = optBoolean(array, index);
        } else if (ec == char.class || ec == Character.class) {
            obj = (char) array.optInt(index);
        } else if (ec == short.class || ec == Short.class) {
            obj = (short) array.optInt(index);
        } else if (ec == byte.class || ec == Byte.class) {
            obj = (byte) array.optInt(index);
        } else if (ec == String.class) {
            obj = array.optString(index);
        } else if (ec == JSONObject.class) {
            obj = array.optJSONObject(index);
        } else if (ec == JSONArray.class) {
            obj = array.optJSONArray(index);
        } else if (ec.isArray() || isSubclassOf(ec, List.class)) {
            throw new RuntimeException("Not support array or List with level >1 ! (即不支持多维数组)");
        } else {
            obj = parseObject(array.optJSONObject(index), ec);
        }
        return obj;
    }

    /**
     * True when fieldClass equals superClass or extends it, or when superClass is an interface
     * listed directly on fieldClass or on one of its superclasses.
     */
    private static boolean isSubclassOf(Class<?> fieldClass, Class<?> superClass) {
        if (fieldClass == null || superClass == null) {
            return false;
        } else if (fieldClass == superClass) {
            return true;
        } else {
            return hasAncestor(fieldClass, superClass);
        }
    }

    private static boolean hasAncestor(Class<?> fieldClass, Class<?> ancestor) {
        if (fieldClass == null || ancestor == null) {
            return false;
        }
        // getInterfaces gives only the directly declared interfaces, and their own
        // super-interfaces are not searched.
        Class<?>[] interfaces = fieldClass.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            for (Class<?> itf : interfaces) {
                if (itf == ancestor) {
                    return true;
                }
            }
        }

        // Walks the superclass chain up to and including Object, checking each class and the
        // interfaces it declares directly.
        Class<?> clazz = fieldClass.getSuperclass();
        while (clazz != null) {
            if (clazz == ancestor) {
                return true;
            }
            interfaces = clazz.getInterfaces();
            if (interfaces != null && interfaces.length > 0) {
                for (Class<?> itf : interfaces) {
                    if (itf == ancestor) {
                        return true;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /**
     * The lookup and any put run under the cache lock, so each class gets a single entry.
     */
    private static ClassInfo getClassInfo(Class<?> classT) {
        ClassInfo info;
        synchronized (classInfoCache) {
            info = classInfoCache.get(classT);
            if (info == null) {
                // Classes without JsonSerializable all share UNANNOTATED, which tells getFieldList
                // and parseObject not to cache results for them.
                if (!classT.isAnnotationPresent(JsonSerializable.class)) {
                    info = ClassInfo.UNANNOTATED;
                } else {
                    info = new ClassInfo();
                }
                classInfoCache.put(classT, info);
            }
        }
        return info;
    }

    /**
     * Returns the fields that fillObject handles; for annotated classes the list is cached on the
     * class entry behind bit 1.
     */
    private static List<FieldInfo> getFieldList(Class<?> classT) {
        ClassInfo info = getClassInfo(classT);
        List<FieldInfo> fieldList = null;
        if (info == ClassInfo.UNANNOTATED) {
            fieldList = collectFields(classT, true);
        } else {
            synchronized (info) {
                fieldList = info.fields;
                if ((info.flags & 1) > 0) {
                    return fieldList;
                }
            }

            // Collection runs outside the entry lock, so concurrent first calls can each collect
            // and store a list, and the last store is kept.
            fieldList = collectFields(classT, true);
            synchronized (info) {
                info.fields = fieldList;
                info.flags |= 1;
            }
        }
        return fieldList;
    }

    private static List<FieldInfo> collectFields(Class<?> classT, boolean annotatedOnly) {
        ArrayList<FieldInfo> list = new ArrayList<FieldInfo>();
        while (classT != null && classT != Object.class) {
            Field[] fields = classT.getDeclaredFields();
            if (fields == null || fields.length <= 0) {
                classT = classT.getSuperclass();
                continue;
            }

            for (Field f : fields) {
                if (annotatedOnly) {
                    if (!f.isAnnotationPresent(JsonField.class)) {
                        continue;
                    }
                    // Static fields and enum constants are not serialized.
                    if (Modifier.isStatic(f.getModifiers()) || f.isEnumConstant()) {
                        continue;
                    }
                }

                // setAccessible lets fillObject write private fields.
                f.setAccessible(true);
                FieldInfo fieldInfo = new FieldInfo();
                fieldInfo.field = f;
                if (f.isAnnotationPresent(JsonField.class)) {
                    JsonField jf = f.getAnnotation(JsonField.class);
                    fieldInfo.jsonKey = jf.key();
                }
                if (f.isAnnotationPresent(JsonClass.class)) {
                    JsonClass jc = f.getAnnotation(JsonClass.class);
                    fieldInfo.fieldType = jc.type();
                } else {
                    fieldInfo.fieldType = f.getType();
                }
                if (f.isAnnotationPresent(JsonElementType.class)) {
                    JsonElementType jet = f.getAnnotation(JsonElementType.class);
                    fieldInfo.elementType = jet.type();
                }
                list.add(fieldInfo);
            }
            classT = classT.getSuperclass();
        }
        return list;
    }

    /**
     * Returns the value itself when it is a Boolean. Otherwise the value counts as true only when
     * optInt reads it as above zero, as with 1 or "2". Values 0 and -3 give false. A missing or
     * non-numeric value also gives false, because optInt then returns the -1 fallback.
     */
    private static boolean optBoolean(String key, JSONObject json) {
        boolean bool = false;
        try {
            Object obj = json.opt(key);
            if (obj instanceof Boolean) {
                return (Boolean) obj;
            } else {
                return json.optInt(key, -1) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * Applies the same rule as the keyed optBoolean to one element of a JSONArray.
     */
    private static boolean optBoolean(JSONArray json, int index) {
        boolean bool = false;
        try {
            Object obj = json.opt(index);
            if (obj instanceof Boolean) {
                return (Boolean) obj;
            } else {
                return json.optInt(index, -1) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }
    
    /**
     * Installs the factory that parseObject consults; passing null leaves only
     * createInstanceForJson and the no-arg constructor.
     */
    public static void setObjectFactory(JsonObjectFactory factory){
        instanceFactory = factory;
    }
    
    /**
     * Return a new JSONObject holding the given key and value.
     */
    public static JSONObject newJsonObject(String key, String value) {
        JSONObject obj = new JSONObject();
        try {
            // A null key makes put throw; the exception is caught and logged, and an empty object
            // is returned.
            obj.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * Takes alternating keys and values; an empty or odd-length input yields an empty object. For
     * example, ("a", "1", "b", "2") gives {"a":"1","b":"2"}. A put that throws ends the loop, and
     * the pairs already added are kept.
     */
    public static JSONObject newJsonObjectFromPairs(String ... pairs) {
        JSONObject obj = new JSONObject();
        try {
            if (pairs != null && pairs.length > 0 && pairs.length % 2 == 0) {
                for (int i = 0; i < pairs.length; i += 2) {
                    obj.put(pairs[i], pairs[i + 1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * @param pairs even is key, odd is value
     */
    public static JSONObject putPairs(JSONObject obj, String ... pairs) {
        // A null obj is replaced by a new one, so the result is never null; pairs follow the same
        // even-count rule as newJsonObjectFromPairs.
        if (obj == null) {
            obj = new JSONObject();
        }
        try {
            if (pairs != null && pairs.length > 0 && pairs.length % 2 == 0) {
                for (int i = 0; i < pairs.length; i += 2) {
                    obj.put(pairs[i], pairs[i+1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds value under key only when the key is non-empty and value is non-null; a null json is
     * replaced, so the caller always gets an object back.
     */
    public static JSONObject putObject(JSONObject json, String key, JSONObject value) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            if (!TextUtils.isEmpty(key) && value != null) {
                json.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Copies each top-level entry of value into json, replacing any entry with the same key; a
     * null or empty value adds nothing.
     */
    public static JSONObject putAll(JSONObject json, JSONObject value) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            if (!isEmpty(value)) {
                Iterator<String> iter = value.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    json.put(key, value.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * True for null or for an object with no entries.
     */
    public static boolean isEmpty(JSONObject json) {
        return !(json != null && json.length() > 0);
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        return !(jsonArray != null && jsonArray.length() > 0);
    }

    /**
     * Returns null for an empty string or for text that is not a valid JSON object; the parse
     * error is swallowed.
     */
    public static JSONObject parseJsonObject(String json) {
        JSONObject jsonObject = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    /**
     * Follows the same contract as parseJsonObject, for JSON array text.
     */
    public static JSONArray parseJsonArray(String json) {
        JSONArray jsonArray = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
            }
        }
        return jsonArray;
    }

    /**
     * Builds the same single-entry object as newJsonObject, with the same handling of a failed
     * put.
     */
    public static JSONObject newJsonObjectPair(String key, String value) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
