/*
 * Adapts AsyncTask so subclasses compute a value in onExecute on the background thread. They then
 * receive that value or the thrown exception together in the two-argument onPostExecute, carried
 * by a TaskResult.
 */
package com.elsavik.photochoose.utils;

import android.os.AsyncTask;

public abstract class MyAsyncTask<Result> extends AsyncTask<Void, Void, TaskResult<Result>> 
{
    protected abstract Result onExecute() throws Exception;
    protected abstract void onPostExecute(Result result, Exception error);

    @Override
    protected TaskResult<Result> doInBackground(Void... args)
    {
        TaskResult<Result> result = new TaskResult<Result>();
        try 
        {
            result.result = onExecute();
        } 
        catch (Exception e) 
        {
            // The exception is captured instead of thrown, so result stays null and the failure
            // reaches onPostExecute.
            result.exception = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult<Result> result)
    {
        onPostExecute(result.result, result.exception);
    }
}
