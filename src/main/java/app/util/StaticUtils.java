/*
 * Non-instantiable holder with no members besides its private constructor.
 */
package app.util;

public final class StaticUtils {
    private StaticUtils() {

    }
}
