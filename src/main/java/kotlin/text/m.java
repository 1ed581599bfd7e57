package kotlin.text;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method forwards to the StringsKt function it stands for and returns its result; the
 * mask marks the arguments left out, which then take that function's defaults.
 */
public final class m {
	private m() {
	}

	@NotNull
	public static String b(@NotNull String text, char ch, @NotNull String other) {
		return StringsKt.substringAfter(text, ch, other);
	}

	@NotNull
	public static String b(@NotNull String text, int count, char ch) {
		return StringsKt.padStart(text, count, ch);
	}

	/**
	 * The mask marks the arguments left out (bit 2: the start index, bit 4: ignoreCase); the
	 * marker is not read.
	 */
	public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object marker) {
		return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
	}

	public static String a(String text, char ch, char other, boolean flag, int mask, Object marker) {
		return StringsKt.replace(text, ch, other, (mask & 4) == 0 && flag);
	}

	public static String e(String text, String first, String second, int mask, Object marker) {
		return StringsKt.substringAfter(text, first, (mask & 2) != 0 ? text : second);
	}

	public static boolean c(CharSequence text, CharSequence other, boolean flag, int mask, Object marker) {
		return StringsKt.contains(text, other, (mask & 2) == 0 && flag);
	}

	public static boolean b(CharSequence text, char ch, boolean flag, int mask, Object marker) {
		return StringsKt.contains(text, ch, (mask & 2) == 0 && flag);
	}

	@NotNull
	public static CharSequence l(@NotNull CharSequence text) {
		return StringsKt.trim(text);
	}

	public static int a(CharSequence text, String str, int index, boolean flag, int mask, Object marker) {
		return StringsKt.indexOf(text, str, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
	}

	/**
	 * The two split overloads differ only in taking char[] or String[] delimiters.
	 */
	public static List a(CharSequence text, char[] chars, boolean flag, int count, int mask, Object marker) {
		return StringsKt.split(text, chars, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : count);
	}

	public static List a(CharSequence text, String[] strings, boolean flag, int count, int mask, Object marker) {
		return StringsKt.split(text, strings, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : count);
	}

	public static boolean a(@NotNull CharSequence text) {
		return StringsKt.isBlank(text);
	}

	/**
	 * Both strings may be null; how null is treated is left to StringsKt.equals.
	 */
	public static boolean c(@Nullable String text, @Nullable String other, boolean flag) {
		return StringsKt.equals(text, other, flag);
	}

	/**
	 * An IOException from the Appendable propagates to the caller.
	 */
	public static <T> void a(@NotNull Appendable appendable, T element, @Nullable kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform) throws IOException {
		StringsKt.appendElement(appendable, element, transform);
	}

	public static boolean d(String text, String other, boolean flag, int mask, Object marker) {
		return StringsKt.startsWith(text, other, (mask & 2) == 0 && flag);
	}
}
