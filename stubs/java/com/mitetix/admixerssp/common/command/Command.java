/*
 * Stand-in for the Admixer SDK's command base: a piece of work that, once done, holds its result
 * (getData) and tells its listener.
 */
package com.mitetix.admixerssp.common.command;

public abstract class Command {
    /** Told when a command has finished; getData() then holds its result. */
    public interface OnCommandCompletedListener {
        void onComplete(Command command);
    }

    private final OnCommandCompletedListener mListener;
    private Object mData;

    protected Command(OnCommandCompletedListener listener) {
        mListener = listener;
    }

    public Object getData() {
        return mData;
    }

    /** Keeps the result and tells the listener. */
    protected void complete(Object data) {
        mData = data;
        if (mListener != null) {
            mListener.onComplete(this);
        }
    }
}
