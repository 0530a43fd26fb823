// Stand-in for RootTools' CommandCapture: there is no device here.
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {

    /**
     * Captures no output here.
     */
    public CommandCapture(int id, String... command) {
        super(id, command);
    }
}
