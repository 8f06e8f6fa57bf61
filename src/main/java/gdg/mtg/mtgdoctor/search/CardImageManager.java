/*
 * Holds placeholder images for card views in a single instance that is created on first use. Each
 * getter that reads an asset loads it the first time it is asked for and keeps the result in a
 * field for later calls. If loading fails, the stack trace is printed and null is returned, and
 * because the field stays null, the next call tries again.
 */
package gdg.mtg.mtgdoctor.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class CardImageManager{

    private static CardImageManager m_Instance;
    private Drawable m_drwImageNotFound;
    private Drawable m_drwImageNotFoundThumbnail;
    private Drawable m_drwImageDownloading;
    private Bitmap m_bmpImageNotFound;
    private Bitmap m_bmpImageNotFoundThumbnail;
    private Bitmap m_bmpImageDownloading;

    private CardImageManager(){
    }

    /**
     * The instance is created on the first call, and that same object is returned from then on.
     */
    public static CardImageManager getInstance(){
        if(m_Instance == null){
            m_Instance = new CardImageManager();
        }
        return m_Instance;
    }


    public Bitmap getImagePlaceHolder(Context context){
        return m_bmpImageNotFound;

    }

    public Bitmap getImagePlaceHolderThumbnail(Context context){
        return m_bmpImageNotFoundThumbnail;

    }

    public Drawable getImageNotFoundDrawable(Context context){

        if(m_drwImageNotFound == null){
            try {
                m_drwImageNotFound = Drawable.createFromStream(context.getAssets().open("image/image_not_found_place_holder.png"),null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return m_drwImageNotFound;

    }

    public Drawable getImageNotFoundThumbnailDrawble(Context context){

        if(m_drwImageNotFoundThumbnail == null){
            try {

                InputStream istr = context.getAssets().open("image/image_not_found_place_holder.png");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 decodes the image at half its width and height, so a 200x280
                // image becomes 100x140.
                opts.inSampleSize = 2;
                Bitmap b = BitmapFactory.decodeStream(istr,null,opts);
                // This cuts an 82x70 region starting at x=15, y=20, so the decoded bitmap must be
                // at least 97 pixels wide and 90 high, or createBitmap throws
                // IllegalArgumentException.
                b = Bitmap.createBitmap(b, 15,20,82,70, null, false);
                m_drwImageNotFoundThumbnail = new BitmapDrawable(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return m_drwImageNotFoundThumbnail;

    }

    public Drawable getImageDownloadingDrawable(Context context){

        if(m_drwImageDownloading == null){
            try {
                m_drwImageDownloading = Drawable.createFromStream(context.getAssets().open("image/image_downloading_place_holder.png"),null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return m_drwImageDownloading;

    }

}
