package com.ss.android.http.legacy.util;

public final class LangUtils {

    /**
     * 将散列码乘以37后加上新的散列码得到新的散列
     *
     * @param seed     散列码种子
     * @param hashcode 需要添加的散列码
     * @return 新的散列值
     */
    public static int combineHash(int seed, int hashcode) {
        // Plain int arithmetic; overflow wraps silently, which is acceptable for a hash. For
        // example seed 17 and hashcode 5 give 634.
        return seed * 37 + hashcode;
    }

    /**
     * 将一个对象的散列码添加到一个指定的散列上
     *
     * @param seed 散列码种子
     * @param obj  需要添加的对象
     * @return 包括添加来的对象的散列码的新的散列值
     */
    public static int combineHash(int seed, Object obj) {
        // A null object contributes 0, so null fields still change the hash through the multiply.
        return combineHash(seed, obj != null ? obj.hashCode() : 0);
    }

    /**
     * 测试两个对象是否相等，两个都为null时认为相等
     *
     * @param obj1  第一个对象
     * @param obj2  第二个对象
     * @return 相等为true，否则为false
     */
    public static boolean objectsEqual(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * 测试两个对象数组是否相等
     *
     * @param array1  第一个对象数组
     * @param array2  第二个对象数组
     * @return 如果它们包括相同的元素则返回为true，否则为false
     */
    public static boolean arraysEqual(Object[] array1, Object[] array2) {
        // Arrays are equal only if both are null, or they have the same length and every pair of
        // elements matches under objectsEqual, with null elements equal to each other.
        boolean result = false;
        if (array1 == null) {
            if (array2 == null) {
                result = true;
            }
        } else if (array2 != null && array1.length == array2.length) {
            result = true;
            for (int i = 0; i < array1.length; i++) {
                if (!objectsEqual(array1[i], array2[i])) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

}
