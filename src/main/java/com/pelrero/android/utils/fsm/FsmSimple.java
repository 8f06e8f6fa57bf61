/*
 * Holds one owner and at most one current state, and forwards each event and frame update to that
 * state. changeState runs the old state's onExit, records the old state as the previous one, then
 * runs the new state's onEnter.
 */
package com.pelrero.android.utils.fsm;

import com.pelrero.android.utils.fsm.interfaces.IFsm;
import com.pelrero.android.utils.fsm.interfaces.IFsmEvent;
import com.pelrero.android.utils.fsm.interfaces.IFsmOwner;
import com.pelrero.android.utils.fsm.interfaces.IFsmState;

public class FsmSimple<T extends IFsmOwner> implements IFsm<T>{

    private T mFsmOwner;
    private IFsmState<T> mCurrentState;
    private IFsmState<T> mPrevState;

    public FsmSimple(T fsmOwner){
        mFsmOwner = fsmOwner;
    }

    /**
     * Passing null exits the current state and leaves the machine idle. Events then return false
     * and updates do nothing.
     */
    public void changeState(IFsmState<T> state) {
        if (mCurrentState != null){
            mCurrentState.onExit(mFsmOwner);
        }

        mPrevState = mCurrentState;

        mCurrentState = state;

        if (mCurrentState != null){
            mCurrentState.onEnter(mFsmOwner);
        }
    }

    public boolean onEvent(IFsmEvent event) {
        if (mCurrentState == null){
            return false;
        }

        return mCurrentState.onEvent(mFsmOwner, event);
    }

    public void onUpdate(long lastFrameTimeMs) {
        if (mCurrentState == null){
            return;
        }

        mCurrentState.onUpdate(mFsmOwner, lastFrameTimeMs);
    }

    public IFsmState<T> getCurrentState() {
        return mCurrentState;
    }

    public T getOwner(){
        return mFsmOwner;
    }
}
