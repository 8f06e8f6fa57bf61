/*
 * Holds the state every tracker shares: the current count, the value a reset returns to, a defeat
 * target, the owning player and the step used by user controls. Subclasses decide what
 * isDefeatReached means, and some override setCount to clamp negative values to zero.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

public abstract class AMtgTracker implements IMtgTracker {
    protected float mCount;
    /**
     * Set from the constructor's starting count. resetTracker copies it back into mCount, and
     * setOriginalCount changes it without altering the current count.
     */
    private float mStartingValue;
    protected int mDefeatCount;
    protected IMtgBattleHelperPlayer mPlayerOwner;
    //Amount the tracker will change when modified via user controls
    protected float mTrackerStep;

    public AMtgTracker(int iStartingCount, int iDefeatCount) {
        // The int start is widened to float so trackers with fractional steps can hold values such
        // as 2.5.
        this.mCount = iStartingCount;
        this.mStartingValue = this.mCount;
        this.mDefeatCount = iDefeatCount;
        this.mTrackerStep = 1f;
    }

    @Override
    public float getCount() {
        return this.mCount;
    }

    @Override
    public float getTrackerStep() { return this.mTrackerStep; }

    @Override
    public void setCount(float newCount) {
        this.mCount = newCount;
    }

    @Override
    public void setOriginalCount(float startingValue) {
        this.mStartingValue = startingValue;
    }

    @Override
    public void setOnwer(IMtgBattleHelperPlayer iOwner) {
        this.mPlayerOwner = iOwner;
    }

    @Override
    public void setDefeatTarget(int iTarget) {
        this.mDefeatCount = iTarget;
    }

    @Override
    public IMtgBattleHelperPlayer getOwner() {
        return this.mPlayerOwner;
    }

    @Override
    public void resetTracker() {
        // The defeat target and the owner are left unchanged, so only the count goes back.
        this.mCount = this.mStartingValue;
    }
}
