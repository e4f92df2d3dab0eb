// Stand-in (replacement) for Firebase Realtime Database: how values are stored and read back, and the service's order.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored values: null (absent), Boolean, Long (whole numbers), Double, String, and
 * TreeMap (children, in key order, never empty). Stored maps are never changed after storing.
 */
class Mapper {

    /** Keys that are 32-bit integers first (numerically), then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    /** Children ordered by a value: missing first, then false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String[] segments(String path) {
        // Only getters are read here, and a List counts as a bean too; Firebase also reads public
        // fields and stores a list's items under the keys 0, 1, 2 and so on.
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    static Object get(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** The tree with the value at segments[i..] replaced (null removes; empty parents go too). */
    @SuppressWarnings("unchecked")
    static Object set(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = set(copy.get(segments[i]), segments, i + 1, value);
        if (child == null) copy.remove(segments[i]);
        else copy.put(segments[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /** What the service keeps for a value written with setValue. */
    static Object toStore(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Every key becomes a string through String.valueOf, whereas Firebase rejects a
                // map with keys that are not strings.
                put(map, String.valueOf(e.getKey()), toStore(e.getValue()));
            }
        } else {
            // a bean: every public getter getX()/isX() gives key x
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class) continue;
                String key;
                if (name.startsWith("get") && name.length() > 3) key = name.substring(3);
                else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) key = name.substring(2);
                else continue;
                try {
                    put(map, decapitalize(key), toStore(m.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Could not read " + name + " of " + value.getClass().getName());
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** getValue(): leaves as stored, children as a HashMap. */
    static Object plain(Object value) {
        // Children always come back as a HashMap, whereas Firebase can give a List when the keys
        // are integers like array indexes.
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            map.put((String) e.getKey(), plain(e.getValue()));
        }
        return map;
    }

    /** getValue(Class): numbers to int (the beans' only number type), beans through the no-arg constructor and setters. */
    static Object fromStore(Object value, Class<?> type) {
        if (value == null) return null;
        if (type == Object.class) return plain(value);
        // Any leaf becomes its string here, whereas Firebase fails when the stored value is not a
        // string.
        if (type == String.class && !(value instanceof Map)) return value.toString();
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) return value;
        // Only int and Integer take numbers here; Long, Double and other number types reach the
        // throw below, whereas Firebase converts to them.
        if (value instanceof Number && (type == Integer.class || type == int.class)) return ((Number) value).intValue();
        if (Map.class.isAssignableFrom(type) && value instanceof Map) return plain(value);
        if (!(value instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new DatabaseException("Failed to convert a value of type "
                    + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<?, ?> map = (Map<?, ?>) value;
            // Only setters are filled; Firebase also fills public fields.
            for (Method m : type.getMethods()) {
                String name = m.getName();
                if (!name.startsWith("set") || name.length() <= 3 || m.getParameterCount() != 1
                        || Modifier.isStatic(m.getModifiers())) continue;
                Object child = map.get(decapitalize(name.substring(3)));
                if (child != null) m.invoke(bean, fromStore(child, m.getParameterTypes()[0]));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be made from the data: " + e);
        }
    }
}
