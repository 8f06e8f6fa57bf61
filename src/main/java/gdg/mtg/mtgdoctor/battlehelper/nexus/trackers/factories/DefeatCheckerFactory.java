/*
 * Lazily created singleton that holds a replaceable default defeat checker, starting with the
 * basic-format checker. The nested holder builds the instance on the first getInstance call.
 * Because every caller shares one field, a setDefault call changes what all later getDefault calls
 * return.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers.BasicPlayerDefeatChecker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.checkers.IDefeatChecker;

public class DefeatCheckerFactory implements IDefeatCheckerFactory{

    private IDefeatChecker mDefeatChecker;

    public static DefeatCheckerFactory getInstance(){
        return DefeatCheckerFactory.Holder.INSTANCE;
    }

    private DefeatCheckerFactory(){
        setDefault(new BasicPlayerDefeatChecker());
    }

    @Override
    public IDefeatChecker getDefault() {
        return mDefeatChecker;
    }

    @Override
    public void setDefault(IDefeatChecker defeatChecker) {
        mDefeatChecker = defeatChecker;
    }


    private static class Holder {
        private static final DefeatCheckerFactory INSTANCE = new DefeatCheckerFactory();
    }

}
