/*
 * execute delegates to the assigned asynTask's handle() and returns its result, or returns null
 * when no task is set.
 */
package com.quaralia.core.util.task;

public class  FrmAsynTask<T> extends AsynHandler{
    public AsynTask asynTask;

    @Override
    public Object execute() {
        if (asynTask != null) {
            return asynTask.handle();
        }
        return null;
    }
}
