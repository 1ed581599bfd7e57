package kotlin.y0;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class a_2 extends d_2 {
    /**
     * Private constructor, so no instances exist. Both static methods forward their arguments
     * unchanged to b_2.
     */
    private a_2() {
    }

    public static <T extends Comparable<?>> int a(@Nullable T a, @Nullable T b) {
        return b_2.a(a, b);
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> d() {
        return b_2.d();
    }
}
