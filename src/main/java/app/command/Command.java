/*
 * Single-method contract that a reflectively built command must implement to be returned.
 */
package app.command;

public interface Command {

    void exec();
}
