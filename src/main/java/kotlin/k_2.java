package kotlin;

import org.jetbrains.annotations.NotNull;

public final class k_2 extends m {
   private k_2() {
   }

   /**
    * Passes the initializer straight to l.a and returns its result unchanged.
    */
   @NotNull
   public static <T> i_2<T> a(@NotNull kotlin.jvm.b.a_2<? extends T> initializer) {
      return l.a(initializer);
   }
}
