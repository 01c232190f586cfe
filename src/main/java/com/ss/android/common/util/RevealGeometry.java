/*
 * Measures the distance from a point to the farthest corner of a rectangle, and finds the maximum
 * or minimum of an int array.
 */
package com.ss.android.common.util;

import android.graphics.RectF;

public class RevealGeometry {
    /**
     * 计算点到可视区域最远边缘的距离
     */
    public static double distanceToRect(float x, float y, RectF visibleRect){
        if(visibleRect == null){
            return 0;
        }

        // The farther edge is chosen on each axis, with ties going to left and top. For rect
        // (0,0,100,50) and point (30,10) that is corner (100,50), giving sqrt(70²+40²) ≈ 80.6. A
        // null rect gives 0.
        float cornerX, cornerY;
        if(Math.abs(x - visibleRect.right) > Math.abs(x - visibleRect.left)){
            cornerX = visibleRect.right;
        }else{
            cornerX = visibleRect.left;
        }

        if(Math.abs(y - visibleRect.bottom) > Math.abs(y - visibleRect.top)){
            cornerY = visibleRect.bottom;
        }else{
            cornerY = visibleRect.top;
        }
        return Math.sqrt(Math.pow(Math.abs(x - cornerX), 2)
                + Math.pow(Math.abs(y - cornerY), 2));
    }

    public static int getMax(int[] array) {
        // A null or empty array returns Integer.MIN_VALUE, the same result as an array whose
        // largest element is that value.
        int max = Integer.MIN_VALUE;

        if (array == null || array.length <= 0) {
            return max;
        }

        // 如果数组大小为1，直接返回元素
        if (array.length == 1) {
            max = array[0];
        } else {
            max = array[0];
            for (int i = 1; i < array.length; i++) {
                if (array[i] > max) {
                    max = array[i];
                }
            }
        }

        return max;
    }

    public static int getMin(int[] array) {
        // A null or empty array returns Integer.MAX_VALUE, the same result as an array whose
        // smallest element is that value.
        int min = Integer.MAX_VALUE;

        if (array == null || array.length <= 0) {
            return min;
        }

        // 如果数组大小为1，直接返回元素
        if (array.length == 1) {
            min = array[0];
        } else {
            min = array[0];
            for (int i = 1; i < array.length; i++) {
                if (array[i] < min) {
                    min = array[i];
                }
            }
        }

        return min;
    }
}
