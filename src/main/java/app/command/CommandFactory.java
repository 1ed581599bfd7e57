/*
 * Turns a line such as "#Name arg1 arg2" into a Command. parse splits the line on single spaces
 * into a class name and an optional argument array. create then loads the class formed from a
 * fixed package prefix plus that name, calls its first declared one-parameter constructor with the
 * array, and vibrates for 100 ms when the result is a Command. Parse or reflection failures yield
 * null.
 */
package app.command;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public class CommandFactory {

    private static final String SEPARATOR = " ";
    private static final String COMMAND_PREFIX = "#";
    private static final String COMMANDS_PACKAGE = "tv.fennevel.cmd.commands.";

    /**
     * 格式：#类名 参数1 参数2 ...
     */
    @Nullable
    private static ParsedCommand parse(String command) {
        if (TextUtils.isEmpty(command) || !command.startsWith(COMMAND_PREFIX)) {
            return null;
        }
        // Consecutive spaces give empty arguments, e.g. "#Beep  a" yields args ["", "a"].
        String[] array = command.split(SEPARATOR);
        String header = array[0];
        // Rejects a bare "#", including "# x", since no class name follows it.
        if (header == null || header.length() <= 1) {
            return null;
        }
        ParsedCommand parsed = new ParsedCommand();
        parsed.name = header.substring(1); //去掉#
        // Without arguments, args stays null, and create then calls no constructor and returns
        // null.
        if (array.length > 1) {
            parsed.args = Arrays.copyOfRange(array, 1, array.length);
        }
        return parsed;
    }

    /**
     * 通过反射用单参数构造方法创建命令，成功时震动一下
     */
    @Nullable
    public static <T extends Command> T create(String command) {
        ParsedCommand parsed = parse(command);
        if (parsed == null) {
            return null;
        }
        try {
            Class clazz = Class.forName(COMMANDS_PACKAGE + parsed.name);
            if (clazz == null) {
                return null;
            }
            Constructor[] constructors = clazz.getDeclaredConstructors();
            Object instance = null;
            for (Constructor constructor : constructors) {
                if (parsed.args != null && constructor.getParameterTypes().length == 1) {
                    // args is typed Object, so it is passed as one String[] argument rather than
                    // spread over the varargs.
                    instance = constructor.newInstance(parsed.args);
                    break;
                }
            }
            if (instance instanceof Command) {
                VibratorHelper.getInstance().vibrate(100);
                return (T) instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
