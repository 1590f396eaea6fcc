/*
 * One-method contract: handle() computes and returns a single T without arguments.
 */
package com.quaralia.core.util.task;

/**
 * 后台执行的任务，由FrmAsynTask在工作线程中调用
 */
public interface AsynTask<T> {
    T handle();
}
