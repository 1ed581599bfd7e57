/*
 * Static facade for Kotlin reflection objects. The class initializer picks one m0 factory: it
 * prefers the full reflection implementation when that class loads and becomes an instance, and
 * otherwise falls back to the plain m0. Every method then delegates to that shared factory,
 * directly or through b(Class). The type-building methods first turn the Java class into a KClass
 * via b(Class), then ask the factory for a KType. They pass the flag true from c and the a
 * overloads, and false from d and the b overloads.
 */
package kotlin.jvm.internal;

import java.util.Arrays;
import java.util.Collections;

import kotlin.SinceKotlin;

public class l0 {

   /**
    * Set once in the static block, never reassigned, and shared by every method.
    */
   private static final m0 a;

   /**
    * Shared zero-length result that a(Class[]) returns for empty input, avoiding a new allocation.
    */
   private static final kotlin.reflect.KClass[] c = new kotlin.reflect.KClass[0];

   static final String b = " (Kotlin reflection is not available)";

   static {
      m0 factory = null;
      // 加载不到ReflectionFactoryImpl时使用默认的m0
      try {
         // Needs an accessible no-argument constructor; a loaded class that is not an m0 fails the
         // cast.
         factory = (m0) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      }
      // A null factory, left by any of the caught failures, selects the plain m0.
      a = factory != null ? factory : new m0();
   }

   public static kotlin.reflect.KClass a(Class jClass) {
      return a.a(jClass);
   }

   public static kotlin.reflect.KClass b(Class jClass) {
      return a.b(jClass);
   }

   public static kotlin.reflect.KDeclarationContainer c(Class jClass, String name) {
      return a.c(jClass, name);
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static kotlin.reflect.KType d(Class jClass) {
      // Passes no type arguments and the flag false; c below differs only by passing true.
      return a.a(b(jClass), Collections.emptyList(), false);
   }

   public static kotlin.reflect.KClass a(Class jClass, String name) {
      return a.a(jClass, name);
   }

   public static kotlin.reflect.KClass b(Class jClass, String name) {
      return a.b(jClass, name);
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static kotlin.reflect.KType c(Class jClass) {
      return a.a(b(jClass), Collections.emptyList(), true);
   }

   public static kotlin.reflect.KClass[] a(Class[] classes) {
      // A null array throws NullPointerException here. Empty input returns the shared array;
      // otherwise each element goes through b(Class) in order, so {String.class, int.class} gives
      // two KClass entries.
      int length = classes.length;
      if(length == 0) {
         return c;
      } else {
         kotlin.reflect.KClass[] result = new kotlin.reflect.KClass[length];

         for(int i = 0; i < length; ++i) {
            result[i] = b(classes[i]);
         }

         return result;
      }
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static kotlin.reflect.KType b(Class jClass, kotlin.reflect.KTypeProjection argument) {
      return a.a(b(jClass), Collections.singletonList(argument), false);
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static kotlin.reflect.KType b(Class jClass, kotlin.reflect.KTypeProjection first, kotlin.reflect.KTypeProjection second) {
      // Builds a fixed-size list holding exactly first, then second.
      return a.a(b(jClass), Arrays.asList(new kotlin.reflect.KTypeProjection[]{first, second}), false);
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static kotlin.reflect.KType b(Class jClass, kotlin.reflect.KTypeProjection... arguments) {
      // ArraysKt.toList turns the varargs into a list; an empty call passes the same empty
      // argument list as d.
      return a.a(b(jClass), kotlin.collections.ArraysKt.toList(arguments), false);
   }

   @SinceKotlin(
      version = "1.1"
   )
   public static String a(Lambda lambda) {
      return a.a(lambda);
   }

   @SinceKotlin(
      version = "1.3"
   )
   public static String a(FunctionBase function) {
      return a.a(function);
   }

   /**
    * The reference overloads return whatever the factory gives; the plain m0 returns the reference
    * itself.
    */
   public static kotlin.reflect.KFunction a(FunctionReference reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KProperty0 a(PropertyReference0 reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KMutableProperty0 a(MutablePropertyReference0 reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KProperty1 a(PropertyReference1 reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KMutableProperty1 a(MutablePropertyReference1 reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KProperty2 a(PropertyReference2 reference) {
      return a.a(reference);
   }

   public static kotlin.reflect.KMutableProperty2 a(MutablePropertyReference2 reference) {
      return a.a(reference);
   }

   @SinceKotlin(
           version = "1.4"
   )
   public static kotlin.reflect.KType a(Class jClass, kotlin.reflect.KTypeProjection argument) {
      return a.a(b(jClass), Collections.singletonList(argument), true);
   }

   @SinceKotlin(
           version = "1.4"
   )
   public static kotlin.reflect.KType a(Class jClass, kotlin.reflect.KTypeProjection first, kotlin.reflect.KTypeProjection second) {
      return a.a(b(jClass), Arrays.asList(new kotlin.reflect.KTypeProjection[]{first, second}), true);
   }

   @SinceKotlin(
           version = "1.4"
   )
   public static kotlin.reflect.KType a(Class jClass, kotlin.reflect.KTypeProjection... arguments) {
      return a.a(b(jClass), kotlin.collections.ArraysKt.toList(arguments), true);
   }
}
