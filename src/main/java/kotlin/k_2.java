package kotlin;

import org.jetbrains.annotations.NotNull;

public final class k_2 {
   private k_2() {
   }

   /**
    * Passes the initializer straight to LazyKt.lazy and returns its result unchanged.
    */
   @NotNull
   public static <T> Lazy<T> a(@NotNull kotlin.jvm.functions.Function0<? extends T> initializer) {
      return LazyKt.lazy(initializer);
   }
}
