/*
 * Loads a card's image on whatever thread runs it and passes the drawable to a listener.
 */
package gdg.mtg.mtgdoctor.drawsim.runnables;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.IMTGCard;

public class CardImageFetcher implements Runnable {
    private IMTGCard mCard;
    /**
     * Held weakly so a pending fetch does not keep the listener alive; if the listener is
     * collected before the image loads, the result is dropped.
     */
    private WeakReference<ImageFetcherListener> mListener;
    
    public CardImageFetcher(IMTGCard card, ImageFetcherListener listener) {
        mCard = card;
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        if (mCard == null) return;
        Drawable image = mCard.getCardImage();
        ImageFetcherListener listener = mListener.get();
        if (listener == null) return;
        listener.onImageFetched(image);
    }
    
    public interface ImageFetcherListener {
        public void onImageFetched(Drawable image);
    }
}
