/*
 * Lazily created singleton holding a replaceable default player manager, which starts as a
 * PlayerManagerBasic. Every getInstance caller shares one field, so setDefault changes what all
 * later getDefault calls return.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IPlayerManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerBasic;

public class PlayerManagerFactory implements IPlayerManagerFactory{

    private IPlayerManager mPlayerManger;

    public static PlayerManagerFactory getInstance(){
        return PlayerManagerFactory.Holder.INSTANCE;
    }

    /**
     * The private constructor leaves the holder as the only creator, and it runs on the first
     * getInstance call.
     */
    private PlayerManagerFactory(){
        setDefault(new PlayerManagerBasic());
    }

    @Override
    public IPlayerManager getDefault() {
        return mPlayerManger;
    }

    @Override
    public void setDefault(IPlayerManager playerManager) {
        mPlayerManger = playerManager;
    }


    private static class Holder {
        private static final PlayerManagerFactory INSTANCE = new PlayerManagerFactory();
    }

}
