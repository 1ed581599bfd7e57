package kotlin.text;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method forwards its arguments unchanged to StringsKt__StringsKt, t or q and returns their
 * result.
 */
public final class m extends StringsKt___StringsKt {
	private m() {
	}

	@NotNull
	public static String b(@NotNull String text, char ch, @NotNull String other) {
		return StringsKt__StringsKt.b(text, ch, other);
	}

	@NotNull
	public static String b(@NotNull String text, int count, char ch) {
		return StringsKt__StringsKt.b(text, count, ch);
	}

	/**
	 * The trailing mask and marker parameters are passed through as given; this class never reads
	 * them.
	 */
	public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
		return StringsKt__StringsKt.a(text, ch, index, flag, mask, marker);
	}

	public static String a(String text, char ch, char other, boolean flag, int mask, Object marker) {
		return t.a(text, ch, other, flag, mask, marker);
	}

	public static String e(String text, String first, String second, int mask, Object marker) {
		return StringsKt__StringsKt.e(text, first, second, mask, marker);
	}

	public static boolean c(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
		return StringsKt__StringsKt.c(text, other, flag, mask, marker);
	}

	public static boolean b(CharSequence text, char ch, boolean flag, int mask, Object marker) {
		return StringsKt__StringsKt.b(text, ch, flag, mask, marker);
	}

	@NotNull
	public static CharSequence l(@NotNull CharSequence text) {
		return StringsKt__StringsKt.l(text);
	}

	public static int a(CharSequence text, String str, int index, boolean flag, int mask, Object marker) {
		return StringsKt__StringsKt.a(text, str, index, flag, mask, marker);
	}

	/**
	 * The two split overloads differ only in taking char[] or String[] delimiters.
	 */
	public static List a(CharSequence text, char[] chars, boolean flag, int count, int mask, Object marker) {
		return StringsKt__StringsKt.a(text, chars, flag, count, mask, marker);
	}

	public static List a(CharSequence text, String[] strings, boolean flag, int count, int mask, Object marker) {
		return StringsKt__StringsKt.a(text, strings, flag, count, mask, marker);
	}

	public static boolean a(@NotNull CharSequence text) {
		return t.a(text);
	}

	/**
	 * Both strings may be null; how null is treated is left to t.c.
	 */
	public static boolean c(@Nullable String text, @Nullable String other, boolean flag) {
		return t.c(text, other, flag);
	}

	/**
	 * An IOException from the Appendable propagates to the caller.
	 */
	public static <T> void a(@NotNull Appendable appendable, T element, @Nullable kotlin.jvm.b.l<? super T, ? extends CharSequence> transform) throws IOException {
		q.a(appendable, element, transform);
	}

	public static boolean d(String text, String other, boolean flag, int mask, Object marker) {
		return t.d(text, other, flag, mask, marker);
	}
}
