/*
 * Imports decks into the deck database from one file, from every file in a chosen directory, or
 * from clipboard text. A caller sets the static load type and starts the activity through
 * OpenLoadDeckActivity. For clipboard loads, onCreate starts loading at once; otherwise it shows
 * an OK/Cancel prompt. OK opens a file or directory dialog, and onActivityResult turns the chosen
 * path into a list of paths. loadDeckHelper then parses each path on a background thread, looks up
 * every parsed card in local storage and inserts the finished deck, posting toasts back through
 * uiHandler and finishing the activity when done.
 */
package gdg.mtg.mtgdoctor.mtgo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;

import gdg.mtg.mtgdoctor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGDualCard;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.clipboard.ClipboardFactory;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.filedialog.FileDialogActivity;

public class MTGOLoadDeckActivity extends Activity implements View.OnClickListener
{
	/**
	 * Static so OpenLoadDeckActivity can set it before any instance exists; every instance reads
	 * whatever value the most recent call stored, since the Intent carries no extras.
	 */
	private static LOAD_TYPE	m_type;
	/**
	 * Created on the UI thread in onCreate, so runnables posted from the loader thread, such as
	 * toasts, run on the UI thread.
	 */
	private Handler				uiHandler;
	View						m_btnOK;
	View						m_btnCancel;
	View						m_ProgressLayout;
	View						m_btnLayout;

	public static enum LOAD_TYPE
	{
		LOAD_FILE, LOAD_DIRECTORY, LOAD_CLIPBOARD
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		uiHandler = new Handler();
		setContentView(R.layout.mtgo_load_deck);

		m_ProgressLayout = findViewById(R.id.mtgo_load_spinner_layout);
		// The spinner starts hidden and the buttons visible; each load path swaps them so OK
		// cannot be pressed again while a load runs.
		m_ProgressLayout.setVisibility(View.GONE);
		m_btnOK = findViewById(R.id.mtgo_load_ok);
		m_btnOK.setOnClickListener(this);
		m_btnCancel = findViewById(R.id.mtgo_load_cancel);
		m_btnCancel.setOnClickListener(this);
		m_btnLayout = findViewById(R.id.mtgo_load_btns_layout);
		m_btnLayout.setVisibility(View.VISIBLE);

		TextView view = (TextView) this.findViewById(R.id.mtgo_load_decks_message_text);
		if (m_type == LOAD_TYPE.LOAD_CLIPBOARD)
		{
			// The clipboard is handed to the file manager before loading; "clipboard.txt" is
			// passed as the path and also becomes the proposed deck name.
			MTGODeckFileManager.getInstance().setClipboard(ClipboardFactory.getInstance().getClipboard(this));
			m_btnLayout.setVisibility(View.GONE);
			m_ProgressLayout.setVisibility(View.VISIBLE);
			setTitle("Loading Deck from Clipboard ...");
			view.setText(R.string.loading_deck_clipboard);
			loadDeckHelper(new String[] { "clipboard.txt" });
		}
		else if (m_type == LOAD_TYPE.LOAD_DIRECTORY)
		{
			view.setText("You are about to load all the decks on a give directory from the SD card. The .dec files will appear as + in the following window. You will be able to select the entire directory containing the decks. MTG Doctor will then try to load all the decks in that directory for you.");
		}
	}

	/**
	 * Stores the type in the static field and then starts the activity, so the type must be set
	 * before onCreate runs.
	 */
	public static void OpenLoadDeckActivity(Activity loadMTGActivity, LOAD_TYPE inpType)
	{
		Intent loadDeckIntent = new Intent(loadMTGActivity, MTGOLoadDeckActivity.class);
		MTGOLoadDeckActivity.m_type = inpType;
		loadMTGActivity.startActivity(loadDeckIntent);
	}

	@Override
	public void onClick(View clickedView)
	{
		// For clipboard loads the buttons are hidden, so only file and directory loads get here;
		// the dialog type's ordinal is used as the request code that onActivityResult checks.
		if (clickedView.getId() == R.id.mtgo_load_ok)
		{
			if (m_type == LOAD_TYPE.LOAD_FILE)
			{
				FileDialogActivity.openFileDialog(FileDialogActivity.FILE_DIALOG_TYPE.FILE_OPEN, this);
			}
			else if (m_type == LOAD_TYPE.LOAD_DIRECTORY)
			{
				FileDialogActivity.openFileDialog(FileDialogActivity.FILE_DIALOG_TYPE.DIRECTORY_OPEN, this);
			}
			return;
		}
		if (clickedView.getId() == R.id.mtgo_load_cancel)
		{
			finish();
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored.
		if (requestCode == FileDialogActivity.FILE_DIALOG_TYPE.FILE_OPEN.ordinal() || requestCode == FileDialogActivity.FILE_DIALOG_TYPE.DIRECTORY_OPEN.ordinal())
		{
			if (resultCode == RESULT_OK)
			{
				m_btnLayout.setVisibility(View.GONE);
				m_ProgressLayout.setVisibility(View.VISIBLE);
				String filename = data.getStringExtra("FILE_NAME");
				setTitle("Loading " + filename + " ...");
				if (m_type == LOAD_TYPE.LOAD_DIRECTORY)
				{
					File dir = new File(filename);
					// listFiles returns null when the path is not a readable directory; the empty
					// array makes the loader finish without loading anything.
					File[] files = dir.listFiles();
					if (files == null)
					{
						files = new File[0];
					}
					// One slot per entry; subdirectory slots stay null and loadDeckHelper skips
					// null paths, e.g. a.dec, sub/, b.dec gives {".../a.dec", null, ".../b.dec"}.
					String[] paths = new String[files.length];
					for (int i = 0; i < files.length; i++)
					{
						if (!files[i].isDirectory())
						{
							paths[i] = files[i].getPath();
							System.out.println("File Path: " + paths[i]);
						}
					}
					loadDeckHelper(paths);
				}
				else if (m_type == LOAD_TYPE.LOAD_FILE)
				{
					loadDeckHelper(new String[] { filename });
				}
			}
			else if (resultCode == RESULT_CANCELED)
			{
				finish();
			}
		}
	}

	/**
	 * Runs on the loader thread and returns the file's base name, or that name plus the current
	 * date-time when the deck database already holds it. A null path or one ending in a slash
	 * yields an empty name.
	 */
	private String getProposedDeckName(String inpPath)
	{
		String showDeckName = extractNameFromPath(inpPath);
		if (showDeckName.length() <= 0)
		{
			return "";
		}

		// check if a deck w/ the same name already is in the deck list
		if (isDeckAlreadyInList(showDeckName))
		{
			// For example, an existing "Burn.dec" becomes "Burn.dec " followed by the date and
			// time in the default locale's format.
			showDeckName += (" " + SimpleDateFormat.getDateTimeInstance().format(new Date()));
			final String showDeckNameFinal = showDeckName;
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					MTGToastManager.getInstance().displayTextToast(
							"A deck with the same name already exists. The deck will be saved as \"" + showDeckNameFinal + "\" instead. Long click the deck name on the Decks list to update your deck's info.",
							MTGOLoadDeckActivity.this);
				}
			});
		}
		return showDeckName;
	}

	/**
	 * Looks up by multiverse ID when present, else by name and set, else by name alone, and
	 * returns the first match. An empty result makes get(0) throw, which is logged and returned as
	 * null, so callers treat null as not found.
	 */
	private IMTGCard fetchCardFromStorage(MTGLocalDatabaseHelper dbHelper, MTGOCardInfo cardInfo)
	{
		ArrayList<IMTGCard> output = new ArrayList<IMTGCard>();

		System.out.println(cardInfo);
		String cardName = cardInfo.getCardName();
		String cardSet = cardInfo.getCardShortSet();
		String cardID = cardInfo.getCardID();

		if (cardID != null && cardID.length() > 0)
			dbHelper.getCardsByMultiverseID(new String[] { cardID }, output);
		else if (cardSet != null && cardSet.length() > 0)
			dbHelper.getCardsByNameAndSet(new String[] { cardName, cardSet }, output);
		else
			dbHelper.getCardsByName(new String[] { cardName }, output);

		try
		{
			return output.get(0);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
			return null;
		}
	}

	private void loadDeckHelper(final String[] deckPaths)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Both helpers are opened once for the whole batch and closed after the loop; the
				// local helper serves card lookups and dbHelper writes decks.
				MTGLocalDatabaseHelper localDBHelper = new MTGLocalDatabaseHelper(getApplicationContext());
				localDBHelper.tryDBOpen();

				MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(MTGOLoadDeckActivity.this);
				for (int i = 0; i < deckPaths.length; i++)
				{
					String path = deckPaths[i];
					if (null == path || path.length() <= 0)
					{
						continue;
					}

					String showDeckName = getProposedDeckName(path);
					// An empty name stops the rest of the batch, not just this path, though finish
					// still runs afterwards.
					if (null == showDeckName || showDeckName.length() <= 0)
					{
						break;
					}

					System.out.println("Loading: " + path);
					MTGDeck dec = new MTGDeck(showDeckName, "Long Click HERE to Rename and Add Description");

					// The parsers fill these maps from card identity to copy count, kept
					// separately for the main deck and the sideboard.
					HashMap<MTGOCardInfo, Integer> main = new HashMap<MTGOCardInfo, Integer>();
					HashMap<MTGOCardInfo, Integer> sb = new HashMap<MTGOCardInfo, Integer>();
					if (m_type == LOAD_TYPE.LOAD_CLIPBOARD)
						MTGODeckFileManager.getInstance().loadDeckFromClipboard(MTGOLoadDeckActivity.this, path, dec, main, sb);
					else
						MTGODeckFileManager.getInstance().loadDeckFromSD(path, dec, main, sb);

					// Only the main deck decides whether the deck is saved: a parse with only
					// sideboard entries gets the error toast, while a non-empty main deck is saved
					// even if none of its cards were found.
					boolean addedCards = false;
					if (main.keySet().size() > 0)
					{
						addedCards = true;
					}

					// Each card is looked up on its own, and exceptions are logged per card so one
					// bad entry does not stop the rest of the deck.
					for (MTGOCardInfo key : main.keySet())
					{
						// fetch card by multiverse ID, else by name and set, else by name
						try
						{
							// Attempt to fetch the card
							IMTGCard card = fetchCardFromStorage(localDBHelper, key);
							// Add found cards
							if (card != null)
							{
								dec.addCopiesToDeck(card, main.get(key));
							}
							else
							{
								// If the card was not matched, try with empty card set
								MTGOCardInfo cInfo = new MTGOCardInfo(key.getCardName(), "");
								card = fetchCardFromStorage(localDBHelper, cInfo);
								if (card != null)
								{
									dec.addCopiesToDeck(card, main.get(key));
								}
							}
						}
						catch (Exception e)
						{
							Crashlytics.logException(e);
						}
					}

					// Same lookup and name-only retry as the main deck, but copies go to the
					// sideboard.
					for (MTGOCardInfo key : sb.keySet())
					{
						// fetch card by multiverse ID, else by name and set, else by name
						try
						{
							IMTGCard card = fetchCardFromStorage(localDBHelper, key);
							if (card != null)
							{
								dec.addCopiesToSideboard(card, sb.get(key));
							}
							else
							{
								// If the card was not matched, try with empty card set
								MTGOCardInfo cInfo = new MTGOCardInfo(key.getCardName(), "");
								card = fetchCardFromStorage(localDBHelper, cInfo);
								if (card != null)
								{
									dec.addCopiesToSideboard(card, sb.get(key));
								}
							}
						}
						catch (Exception e)
						{
							Crashlytics.logException(e);
						}
					}

					if (addedCards)
					{
						// check if user already has a deck with the same name loaded
						if (path.endsWith(".wgc") && dbHelper.isDeckByThisNameInDBAlready(dec.getName()))
						{
							// add a date to the deck name to differentiate it
							String date = SimpleDateFormat.getDateTimeInstance().format(new Date());
							dec.setName(dec.getName() + " " + date);
						}
						dbHelper.insertDeck(dec);
						dbHelper.upsertDeckCards(dec);

						// Increments the manager's deck count by reading it and writing it back
						// once for each saved deck.
						long prevValue = MTGDeckManager.getInstance().getDeckCount();
						prevValue++;
						MTGDeckManager.getInstance().setDeckCount(prevValue);
					}
					else
					{
						uiHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								MTGToastManager.getInstance().displayTextToast(
										"Deck could not be loaded. Please check the format is correct.\nUse Extras->Report a Problem to contact us if you believe this to be an issue with MTG Doctor.",
										MTGOLoadDeckActivity.this);
							}
						});
					}
				}

				localDBHelper.close();
				dbHelper.close();
				// Called from the background thread once all paths are processed, closing the
				// activity whether or not any deck loaded.
				finish();
			}
		}).start();
	}

	/**
	 * Wraps each space-separated word in brackets: "Lightning Bolt" gives
	 * "&name=+[Lightning]+[Bolt]", and an empty string gives "".
	 */
	public String getNameSearchString(String cardNameToSearch)
	{
		ToggleButton nameSearch = (ToggleButton) findViewById(R.id.search_by_name);
		String cardString = "";
		String[] words = cardNameToSearch.trim().split(" ");
		for (int i = 0; i < words.length; i++)
		{
			cardString += ("+[" + words[i] + "]");
		}
		if (cardNameToSearch.length() > 0)
			return "&name=" + cardString;
		return "";
	}

	/**
	 * A single entry is returned as is; otherwise the first entry whose trimmed name matches
	 * ignoring case wins, falling back to the first entry. An empty list makes get(0) throw.
	 */
	private MTGCardSearchInfo findInfoForCard(String cardName, ArrayList<MTGCardSearchInfo> info)
	{
		if (info.size() == 1)
		{
			return info.get(0);
		}

		for (MTGCardSearchInfo crdInf : info)
		{
			if (crdInf.getCardName() != null && cardName.equalsIgnoreCase(crdInf.getCardName().trim()))
			{
				return crdInf;
			}
		}
		return info.get(0);
	}

	/**
	 * Attaches a temporary helper; for dual cards it loads the image of both faces, flipping back
	 * to the front, and then stores the card and closes the helper.
	 */
	private void prepareCard(IMTGCard cardIn)
	{
		MTGDatabaseHelper dbHelperTemp = new MTGDatabaseHelper(this);
		cardIn.SetDBReference(dbHelperTemp);
		if (cardIn instanceof MTGDualCard)
		{
			MTGDualCard dualCard = (MTGDualCard) cardIn;
			dualCard.getCardImage();
			dualCard.setFlipped(true);
			dualCard.SetDBReference(dbHelperTemp);
			dualCard.getCardImage();
			dualCard.setFlipped(false);
		}

		dbHelperTemp.storeCard(cardIn);
		dbHelperTemp.close();
	}

	/**
	 * Keeps the text after the last slash, except when that slash is at index 0:
	 * "/sdcard/deck.dec" gives "deck.dec", but "/deck.dec" is returned unchanged.
	 */
	private String extractNameFromPath(String path)
	{
		if (null == path)
			return "";

		int partIndex = path.lastIndexOf("/");
		if (partIndex > 0)
		{
			path = path.substring(partIndex + 1, path.length());
		}

		return path;
	}

	/**
	 * Opens a short-lived helper for each check and closes it before returning.
	 */
	private boolean isDeckAlreadyInList(String showDeckName)
	{
		MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(this);
		boolean ret = dbHelper.isDeckByThisNameInDBAlready(showDeckName);
		dbHelper.close();
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// ACTION_OUTSIDE arrives for touches outside the window; the hit-rect check below also
		// finishes the activity when the touch falls outside the decor view's bounds.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			finish();
		}

		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);

		if (!dialogBounds.contains((int) event.getX(), (int) event.getY()))
		{
			// Tap outside dialog's bounds
			finish();
		}
		return super.onTouchEvent(event);
	}
}
