/*
 * Carrier pairing a background task's result with any exception it threw.
 */
package com.elsavik.photochoose.utils;

class TaskResult<Result> 
{
    public Result result;
    public Exception exception;
}
