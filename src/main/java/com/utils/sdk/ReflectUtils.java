package com.utils.sdk;

import com.util.StringDecoder;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Object getFieldValue(final Object obj, final String fieldName) throws IllegalAccessException, NoSuchFieldException {
        final Field field = findField(obj.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
    
    public static Field findField(Class<?> clazz, final String fieldName) throws NoSuchFieldException {
        if (clazz == null) {
            throw new NoSuchFieldException(StringDecoder.decode(""));
        }
        try {
            return clazz.getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException e) {
            clazz = clazz.getSuperclass();
            return findField(clazz, fieldName);
        }
    }
}
