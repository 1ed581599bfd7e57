package kotlin.y0;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class a_2 {
    /**
     * Private constructor, so no instances exist. Both static methods forward their arguments
     * unchanged to ComparisonsKt.
     */
    private a_2() {
    }

    public static <T extends Comparable<?>> int a(@Nullable T a, @Nullable T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> d() {
        return kotlin.comparisons.ComparisonsKt.naturalOrder();
    }
}
