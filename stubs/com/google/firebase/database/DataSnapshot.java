// Small working replacement of Firebase Realtime Database (not served here): a copy of one location's data.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Immutable view of a node: null, a leaf (String, Long, Double, Boolean) or a map of children. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Null when empty, a Map for a node with children, otherwise the leaf value. */
    public Object getValue() {
        // Keys 0, 1, 2... still give a Map here; Firebase answers such a node with a List.
        return value;
    }

    /** The node converted to type: a leaf converted as needed, or a map filled into a new bean. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    /** Children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    private static Object convert(Object v, Class<?> t) {
        if (v == null) {
            return null;
        }
        if (v instanceof Map) {
            return t.isInstance(v) ? v : toBean((Map<?, ?>) v, t);
        }
        if (t.isInstance(v)) {
            return v;
        }
        if (t == String.class) {
            return String.valueOf(v);
        }
        if (t == Boolean.class || t == boolean.class) {
            return Boolean.parseBoolean(String.valueOf(v));
        }
        Number n;
        if (v instanceof Number) {
            n = (Number) v;
        } else if (String.valueOf(v).matches("-?[0-9]+")) {
            // Strings are parsed as numbers here; Firebase refuses to convert a String to a number
            // type.
            n = Long.parseLong(String.valueOf(v));
        } else {
            n = Double.parseDouble(String.valueOf(v));
        }
        if (t == Long.class || t == long.class) {
            return n.longValue();
        } else if (t == Integer.class || t == int.class) {
            return n.intValue();
        } else if (t == Double.class || t == double.class) {
            return n.doubleValue();
        } else if (t == Float.class || t == float.class) {
            return n.floatValue();
        } else if (t == Short.class || t == short.class) {
            return n.shortValue();
        } else if (t == Byte.class || t == byte.class) {
            return n.byteValue();
        }
        throw new RuntimeException("Cannot convert " + v.getClass().getName() + " to " + t.getName());
    }

    /** No-arg constructor, then each child through setKey(...) or a public field named key. */
    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String name = (String) e.getKey();
                Method setter = findSetter(type, name);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                for (Field f : type.getFields()) {
                    if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                        f.set(bean, convert(e.getValue(), f.getType()));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("Cannot convert to " + type.getName(), ex);
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        String wanted = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(wanted) && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }
}
