package kotlin.coroutines.experimental.k;

import kotlin.SinceKotlin;
import kotlin.jvm.b.l;
import kotlin.jvm.b.p;
import kotlin.v0;

import org.jetbrains.annotations.NotNull;

public final class a_2 extends c_2 {
   private a_2() {
   }

   /**
    * Both overloads forward to b_2.a with the same arguments; the second also passes the receiver
    * for the block.
    */
   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <T> kotlin.coroutines.experimental.b_2<v0> a(@NotNull l<? super kotlin.coroutines.experimental.b_2<? super T>, ? extends Object> block, @NotNull kotlin.coroutines.experimental.b_2<? super T> completion) {
      return b_2.a(block, completion);
   }

   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <R, T> kotlin.coroutines.experimental.b_2<v0> a(@NotNull p<? super R, ? super kotlin.coroutines.experimental.b_2<? super T>, ? extends Object> block, R receiver, @NotNull kotlin.coroutines.experimental.b_2<? super T> completion) {
      return b_2.a(block, receiver, completion);
   }

   /**
    * Returns whatever b_2.b returns, without change.
    */
   @NotNull
   public static Object b() {
      return b_2.b();
   }
}
