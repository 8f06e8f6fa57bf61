/*
 * Renders a deck as a fixed-width black bitmap with white text: a deck-name row, an optional icon
 * from the app's assets, then one section per non-empty card group listing copy counts and names.
 * printDeck first sizes the bitmap from the measured text height and getDeckGroupsHeight. It then
 * draws by translating the canvas downward after every header and line, so the canvas matrix acts
 * as a write cursor shared by writeDeckGroups and writeCardsPerCategory. A null deck yields null.
 */
package mtg.pwc.utils.printers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

public class BitmapDeckPrinter implements IDeckPrettyPrinter<Bitmap> {

    public static final int DECK_IMAGE_WIDTH = 448; // pixels

    public static final int TEXT_LEFT_MARGIN = 10;

    private TextPaint mHeaderPaint;
    private TextPaint mContentPaint;
    private Paint mCanvasPaint;

    public static final float TEXT_SPACE_FACTOR = 0.5f;

    public static final int MARGIN = 20;

    public static final int TEXT_SIZE_HEADERS = 15;
    public static final int TEXT_SIZE_NORMAL = 12;

    public BitmapDeckPrinter() {
        mHeaderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mHeaderPaint.setStyle(Paint.Style.FILL);
        mHeaderPaint.setColor(Color.WHITE);
        mHeaderPaint.setTextSize(TEXT_SIZE_HEADERS);

        mContentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mContentPaint.setStyle(Paint.Style.FILL);
        mContentPaint.setColor(Color.WHITE);
        mContentPaint.setTextSize(TEXT_SIZE_NORMAL);

        mCanvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        mCanvasPaint.setStyle(Paint.Style.FILL);
        mCanvasPaint.setColor(Color.BLACK);
    }

    /**
     * The height is computed before drawing because the bitmap is created once at a fixed size.
     */
    @Override
    public Bitmap printDeck(MTGDeck deck) {

        Bitmap deckBitmap = null;
        Bitmap backgroundImage = null;

        if (deck == null) {
            return null;
        }

        // If the "A" glyph measures 11 px, headerMargin is (int)(0.5 * 11) = 5,
        // headerSectionHeight is 16 and groupHeight is 21.
        int headerHeight = getTextHeight(mHeaderPaint);
        int headerMargin = (int) (TEXT_SPACE_FACTOR * headerHeight);
        int headerSectionHeight = headerHeight + headerMargin;

        int groupHeight = headerMargin * 2 + headerHeight;

        // Get deck background image
        try {
            InputStream is = MTGDoctorApplication.getInstance().getApplicationContext()
                    .getAssets()
                    .open("image/deck_export_icon.png");
            backgroundImage = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int deckLastGroupsHeight = getDeckGroupsHeight(deck, headerHeight, headerMargin);

        // Total height is the name header section, one group step for the name row, all group
        // sections, and MARGIN at top and bottom.
        int deckImageHeight = headerSectionHeight + groupHeight  +
                deckLastGroupsHeight + MARGIN * 2;
        // RGB_565 has no alpha channel, so the bitmap is opaque; drawPaint then fills it black for
        // the white text.
        deckBitmap = Bitmap.createBitmap(DECK_IMAGE_WIDTH, deckImageHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(deckBitmap);
        canvas.drawPaint(mCanvasPaint);

        // save/restore brackets every translate made here and in writeCardsPerCategory.
        canvas.save();

        canvas.translate(0, TEXT_LEFT_MARGIN);

        if(backgroundImage != null) {
            int xBg = 332;
            float yBg = MARGIN;
            canvas.drawBitmap(backgroundImage, xBg, yBg, mCanvasPaint);
        }

        // DECK NAME
        String deckName = "Deck Name: " + deck.getName();
        // y is the text baseline, so headerHeight puts the top of capitals near the current
        // origin; the translate then moves the cursor below the name row.
        canvas.drawText(deckName, TEXT_LEFT_MARGIN, headerHeight, mHeaderPaint);
        canvas.translate(0, groupHeight * 1);

        writeDeckGroups(deck, canvas, headerHeight, headerMargin);

        canvas.restore();

        return deckBitmap;
    }

    /**
     * Uses the bounds of a single "A" as the line height, which covers cap height without
     * descenders.
     */
    private int getTextHeight(TextPaint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds("A", 0, 1, bounds);
        return bounds.height();
    }

    /**
     * Each non-empty group adds headerHeight + TEXT_LEFT_MARGIN + headerMargin for its title plus
     * one lineHeight per card in its list. With lineHeight 13, a group of 3 cards adds 39 px of
     * lines. Empty groups add nothing.
     */
    private int getDeckGroupsHeight(MTGDeck deck, int headerHeight, int headerMargin) {
        String[] groupsNames = MTGCardGroupsInfoManager.getInstance().getGroupTypes();
        int totalHeight = 0;

        int contentHeight = getTextHeight(mContentPaint);
        int contentMargin = (int) (TEXT_SPACE_FACTOR * contentHeight);
        int lineHeight = contentHeight + contentMargin;

        for (int i = 0; i < groupsNames.length; i++) {
            List<IMTGCard> cardsInGroup = deck.getCardsInGroup(groupsNames[i]);

            if((cardsInGroup.size() > 0)) {
                totalHeight += headerHeight + TEXT_LEFT_MARGIN + headerMargin;
                totalHeight += cardsInGroup.size() * (lineHeight * 1);
            }
        }

        return totalHeight;
    }

    /**
     * Groups appear in the manager's order. A TreeMap with no comparator orders cards by natural
     * ordering, so IMTGCard instances must be mutually Comparable, and cards comparing equal share
     * one entry.
     */
    private void writeDeckGroups(MTGDeck deck, Canvas canvas, int headerHeight, int headerMargin) {
        String[] groupsNames = MTGCardGroupsInfoManager.getInstance().getGroupTypes();
        for (int i = 0; i < groupsNames.length; i++) {
            String categoryName = groupsNames[i];
            List<IMTGCard> cardsInGroup = deck.getCardsInGroup(categoryName);
            TreeMap<IMTGCard, Integer> map = new TreeMap<>();

            // Only the group named exactly "Sideboard" takes sideboard counts; every other group
            // takes main-deck counts.
            boolean isSideboard = categoryName.equals("Sideboard");
            for (IMTGCard card : cardsInGroup) {
                if (isSideboard) {
                    map.put(card, deck.getCopiesForCardInSideboard(card));
                } else {
                    map.put(card, deck.getCopiesForCardInDeck(card));
                }
            }
            writeCardsPerCategory(deck, map, categoryName, canvas, headerHeight, headerMargin);
        }
    }

    private void writeCardsPerCategory(MTGDeck deck,
                                       Map<IMTGCard, Integer> map,
                                       String categoryName,
                                       Canvas canvas,
                                       int headerHeight,
                                       int headerMargin) {

        int contentHeight = getTextHeight(mContentPaint);
        int contentMargin = (int) (TEXT_SPACE_FACTOR * contentHeight);
        int lineHeight = contentHeight + contentMargin;

        // Lines are drawn from this name-to-count map, so its key order sets the line order.
        Map<String, Integer> __map = MtgDeckHelper.getInstance().getCardNameMapHelper(map);

        int numberOfCards = map.size();
        if (numberOfCards > 0) {

            canvas.translate(0, TEXT_LEFT_MARGIN);
            canvas.drawText(categoryName, TEXT_LEFT_MARGIN, headerHeight, mHeaderPaint);
            canvas.translate(0, (headerHeight + headerMargin * 2) * 1);

        }

        for (String name : __map.keySet()) {
            int count = __map.get(name);

            // Counts below 10 get two leading spaces so "  4 x Name" roughly lines up with "12 x
            // Name".
            if (count < 10) {
                String text = "  " + count + " x " + name;
                // The baseline is headerHeight below the cursor, while the cursor advances only
                // lineHeight per line.
                canvas.drawText(text, TEXT_LEFT_MARGIN, headerHeight, mContentPaint);
            } else {
                String text = count + " x " + name;
                canvas.drawText(text, TEXT_LEFT_MARGIN, headerHeight, mContentPaint);
            }
            canvas.translate(0, (lineHeight) * 1);
        }

    }

}
