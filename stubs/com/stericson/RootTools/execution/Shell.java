// Stand-in for RootTools' shell on an Android device: it runs nothing on this machine. It records
// each command it is given and finishes it with exit code 0.
package com.stericson.RootTools.execution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Shell {

    public static final List<String> commandsRun = new ArrayList<String>();

    public Command add(Command command) {
        commandsRun.addAll(Arrays.asList(command._command));
        command.finish(0);
        return command;
    }
}
