// Stand-in for Google Play services' Task: an already finished task holding a result or an exception.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (mException != null) {
            if (exceptionType.isInstance(mException)) throw exceptionType.cast(mException);
            // Other exception types are wrapped in a plain RuntimeException here, while Play
            // services wraps them in RuntimeExecutionException.
            throw new RuntimeException(mException);
        }
        return mResult;
    }
}
