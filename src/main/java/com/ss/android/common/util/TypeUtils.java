/*
 * Provides two reflection helpers: the zero value for a class, and the full set of interfaces a
 * class implements. getAllInterfaces gathers interfaces into a set through collectInterfaces,
 * which climbs the superclass chain and recurses into each interface's own superinterfaces.
 */
package com.ss.android.common.util;

import java.util.HashSet;
import java.util.Set;

public class TypeUtils {
   /**
    * A primitive class and its wrapper map to the same zero value, so int.class and Integer.class
    * both give 0, and char gives the zero character. Null, and every other class including void,
    * gives null.
    */
   public static <T> T defaultValueOf(Class<T> clazz) {
      Object value = null;
      if(clazz != null) {
         if(clazz != Boolean.TYPE && clazz != Boolean.class) {
            if(clazz != Byte.TYPE && clazz != Byte.class) {
               if(clazz != Character.TYPE && clazz != Character.class) {
                  if(clazz != Short.TYPE && clazz != Short.class) {
                     if(clazz != Integer.TYPE && clazz != Integer.class) {
                        if(clazz != Long.TYPE && clazz != Long.class) {
                           if(clazz != Float.TYPE && clazz != Float.class) {
                              if(clazz == Double.TYPE || clazz == Double.class) {
                                 value = Double.valueOf(0.0D);
                              }
                           } else {
                              value = Float.valueOf(0.0F);
                           }
                        } else {
                           value = Long.valueOf(0L);
                        }
                     } else {
                        value = Integer.valueOf(0);
                     }
                  } else {
                     value = Short.valueOf((short)0);
                  }
               } else {
                  value =Character.valueOf((char)0);
               }
            } else {
                 value = Byte.valueOf((byte)0);
            }
         } else {
            value =Boolean.FALSE;
         }
      }

      return (T)value;
   }

   public static Class<?>[] getAllInterfaces(Class<?> clazz) {
      Class[] classes = null;
      if(clazz == null) {
         classes = new Class[0];
      } else {
         // A HashSet drops duplicates, so the order of the returned array is unspecified.
         Set<Class<?>> set = new HashSet<Class<?>>();
         collectInterfaces(clazz, set);
         classes = new Class[set.size()];
         set.toArray(classes);
      }
      return classes;
   }

   public static void collectInterfaces(Class<?> clazz, Set<Class<?>> set) {

      Class current;
      for(current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
         Class[] classes = current.getInterfaces();
         if(classes != null && classes.length > 0) {
            Class[] interfaceArray = classes;
            int length = classes.length;

            for(int i = 0; i < length; ++i) {
               Class iface = interfaceArray[i];
               // The method recurses only when add reports a new interface, so an interface
               // reached along several paths (for example, one extended by two implemented
               // interfaces) is expanded once. For an interface, getSuperclass is null, so the
               // recursive call covers only its superinterfaces.
               if(set.add(iface)) {
                  collectInterfaces(iface, set);
               }
            }
         }
      }

   }
}
