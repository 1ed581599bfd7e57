/*
 * Holds a parsed class name and its String[] arguments, or null.
 */
package app.command;

public class ParsedCommand {
    public String name;
    public Object args;
}
