// Stand-in for RootTools' Command: there is no device here. finish notifies whoever waits on it.
package com.stericson.RootTools.execution;

public class Command {

    final String[] _command;
    boolean _finished = false;
    int _exitCode = -1;

    /**
     * The id is ignored here.
     */
    public Command(int id, String... command) {
        _command = command;
    }
    public synchronized boolean isFinished() {
        return _finished;
    }
    public synchronized int getExitCode() {
        return _exitCode;
    }
    synchronized void finish(int exitCode) {
        _exitCode = exitCode;
        _finished = true;
        notifyAll();
    }
}
