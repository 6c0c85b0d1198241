package ksee.com.kguard;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Byte sizes of the values the code lays out on the wire. Primitives count at their Java size, an
 * array as its length times its element size, and an object as the sum of its non-static fields:
 * primitives at their size and every reference (array or object) as 4, without following it.
 */
class Sizeof {
	static int sizeof(boolean b) { return 1; }
	static int sizeof(byte b) { return 1; }
	static int sizeof(char c) { return 2; }
	static int sizeof(short s) { return 2; }
	static int sizeof(int i) { return 4; }
	static int sizeof(long l) { return 8; }

	static int sizeof(Object o) {
		Class<?> c = o.getClass();
		if (c.isArray())
			return Array.getLength(o) * primitiveSize(c.getComponentType());
		int size = 0;
		for (; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
					size += primitiveSize(f.getType());
		return size;
	}

	private static int primitiveSize(Class<?> t) {
		if (t == boolean.class || t == byte.class) return 1;
		if (t == char.class || t == short.class) return 2;
		if (t == long.class || t == double.class) return 8;
		return 4;
	}
}
