/*
 * Static helpers over the experimental coroutine intrinsics. Two overloads create a coroutine
 * continuation from a suspending block, with or without a receiver, and one returns the suspension
 * marker.
 */
package kotlin.coroutines.experimental.k;

import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class a_2 {
   /**
    * The private constructor prevents instances; all members are static.
    */
   private a_2() {
   }

   /**
    * Both overloads forward to IntrinsicsKt.createCoroutineUnchecked with the same arguments; the second also passes the receiver
    * for the block.
    */
   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <T> Continuation<Unit> a(@NotNull Function1<? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> completion) {
      return IntrinsicsKt.createCoroutineUnchecked(block, completion);
   }

   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <R, T> Continuation<Unit> a(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, @NotNull Continuation<? super T> completion) {
      return IntrinsicsKt.createCoroutineUnchecked(block, receiver, completion);
   }

   /**
    * Returns whatever IntrinsicsKt.getCOROUTINE_SUSPENDED returns, without change.
    */
   @NotNull
   public static Object b() {
      // Callers compare a suspending call's result with this marker by identity to learn whether
      // it suspended.
      return IntrinsicsKt.getCOROUTINE_SUSPENDED();
   }
}
