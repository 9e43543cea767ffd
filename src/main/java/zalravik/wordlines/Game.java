/*
 * Runs one game screen. A grid of letter cells is built once the layout is measured, and taps on
 * it go into a state machine held by the Puzzle object. A tap selects a letter and a second tap on
 * an empty cell moves it along a path found by Puzzle. After the move animation, found words are
 * highlighted cell by cell through two Handler runnables, then cleared, and new random letters are
 * dealt with an animation whose end advances the state again. The board is serialized to a private
 * file on pause and read back on create, and preferences are reloaded on each resume.
 */
package zalravik.wordlines;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class Game extends Activity implements View.OnClickListener {

	/**
	 * Holds the board and the input/checking state; every view update reads letters, selection,
	 * found groups and changed cells from it.
	 */
	private Puzzle game;
	private DictionaryLoader loader;
	Button backButton;
	Button dictButton;
	TextView lastWordView;
	/**
	 * Not read anywhere in this class.
	 */
	private boolean ready = true;
	private Handler handler;
	private Runnable tickRunnable;
	private Handler uiHandler;
	private Runnable stepRunnable;
	/**
	 * Cells of the found word being highlighted, taken from game.groups during playback.
	 */
	private ArrayList<Cell> currentWord;
	/**
	 * Index of the next cell of currentWord to highlight; reset to 0 when a word is finished.
	 */
	private int wordPos;
	/**
	 * Index of the next entry of game.groups to play; reset by resetPlayback.
	 */
	private int wordIndex;
	boolean soundOn;
	boolean musicOn;
	boolean tapMode;
	int language;
	int level;
	int boardSize;
    SoundPool soundPool;
    int moveSoundId;
    int clearSoundId;
    int denySoundId;
    int removeSoundId;
    int selectSoundId;
    /**
     * Set to false in onCreate but not otherwise read here.
     */
    boolean resized;
    /**
     * Side of one square cell in pixels, computed by measureBoard before buildBoard uses it.
     */
    int cellSize;
    Typeface font;
    SharedPreferences prefs;
    boolean voted;
    /**
     * Board side used when a continue is requested but no saved board exists; also the default for
     * boardSize.
     */
    final int defaultSize = 10;


    // Encodes a board position as a view id
    private int cellId(int row, int col) {
        // Row goes in the bits above the low eight and column in the low eight, offset by 9; for
        // example row 2, column 3 gives 9 + 512 + 3 = 524. cellCoords inverts this, which only
        // round-trips while col is below 256.
        return  9 + ((row << 8) | col);
    }

    private TextView textOf(FrameLayout cell) {
        return (TextView) cell.getChildAt(0);
    }

    /**
     * Repaints a cell with the default background and the letter Puzzle currently holds there; the
     * letter argument is not read. When animating, the end of the appear animation of the cell
     * flagged lastInSequence calls advance, so a batch of changes advances the game state once.
     */
    private void showCell(int row, int col, String letter, boolean lastInSequence, boolean animate) {
        FrameLayout cell = (FrameLayout) findViewById(cellId(row,col));
        cell.setBackgroundResource(R.drawable.shape);
        TextView symbolView = textOf(cell);
        symbolView.setText(game.getLetter(row, col));
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_appear);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(lastInSequence) {
                        advance();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {}
            });
            symbolView.startAnimation(anim);
        }
    }

    // Decodes a view id back into a board position
    private int[] cellCoords(int id) {
        // Example: id 524 becomes 515, and 515 >> 8 is row 2 while 515 & 0xFF is column 3.
        int row;
        int col;
        id -= 9;
        row = id >> 8;
        col = 0xFF & id;
        return new int[] {row, col};
    }

    private void markFound(FrameLayout cell) {
        cell.setBackgroundResource(R.drawable.shape3);
    }

    /**
     * Repaints every cell, not just changed ones, because a restored snapshot can differ anywhere;
     * the pending change list is then discarded.
     */
    private void resetBoard() {
        for (int row = 0 ; row < game.board.rows ; ++row) {
            for (int col = 0 ; col < game.board.cols; ++col) {
                showCell(row, col , game.getLetter(row, col), false, false);
            }
        }
        game.resetChanges();
    }

    /**
     * Moves the game state forward after an animated refresh. Nothing happens once the board is
     * full.
     */
    private void advance() {
        // State transitions: after letters appear while checking, found groups start playback and
        // otherwise the user gets control; after letters appear while a move was pending, words
        // are checked again.
        if (!game.isBoardFull()) {
            if (game.isCheckingWords()) {
                game.checkWords();
                if (game.hasGroups()) {
                    game.setIdle();
                    startPlayback();
                } else {
                    game.waitForUser();
                }
            } else if (game.isWaitingForMove()) {
                game.startCheckingWords();
            } else {
                game.waitForUser();
            }
        }
    }

    /**
     * Two runnables alternate: stepRunnable picks the next group from game.groups and starts
     * tickRunnable, which highlights one cell every 200 ms and hands back to stepRunnable when the
     * word is done. game.groups is treated as ending at its first null entry.
     */
    private void startPlayback() {
        resetPlayback();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // wordPos is incremented after the repost, which is fine because the reposted tick
                // only runs 200 ms later.
                if (stepHighlight()) {
                    handler.postAtTime(tickRunnable, SystemClock.uptimeMillis() + 200);
                    wordPos++;
                } else {
                    uiHandler.post(stepRunnable);
                    wordPos = 0;
                }
            }
        };
        stepRunnable = new Runnable() {
            public void run() {
                // The clear sound plays once, at the start of the first word of a batch.
                if (wordIndex == 0) {
                    playSound(clearSoundId);
                }
                currentWord = game.groups[wordIndex];
                if (currentWord == null) {
                    // In quiet (tap) mode the highlighted groups stay on the board so the player
                    // can tap them away through removeLetter; otherwise they are cleared and
                    // scored here.
                    if (!game.board.quiet) {
                        refreshBoard(false);
                        game.clearGroups();
                        updateScore();
                    }
                    // An empty board gets new letters through checkGameEnd, which may end the game.
                    if (game.isBoardEmpty()) {
                        game.waitForChar();
                        checkGameEnd();
                    } else {
                        game.waitForUser();
                    }
                } else {
                    handler.post(tickRunnable);
                    showCurrentWord();
                    wordIndex++;
                }
            }
        };
        // Playback starts on the next message loop turn rather than synchronously.
        uiHandler.post(stepRunnable);
    }

    private void showCurrentWord() {
        // Shows the text Puzzle keeps for the word at the current group index, in step with the
        // highlighted cells.
        lastWordView.setText(game.lines[wordIndex]);
    }

    private boolean stepHighlight() {
        // Returns false when no word is set or every cell of it is highlighted, which tells
        // tickRunnable to move on.
        if (currentWord != null && wordPos < currentWord.size()) {
            Cell cell = currentWord.get(wordPos);
            markFound((FrameLayout) findViewById(cellId(cell.row, cell.col)));
            return true;
        }
        return false;
    }

    public void resetPlayback() {
        wordPos = 0;
        wordIndex = 0;
    }

    public void clearLastWord() {
        lastWordView.setText("");
    }

    public void highlightCurrentCell() {
        // getSelection returns {row, col} of the selected cell.
        int selectedCell[] = game.getSelection();
        FrameLayout cell = (FrameLayout) findViewById(cellId(selectedCell[0], selectedCell[1]));
        highlightCell(cell);
    }

    /**
     * Collects words from Dict.loadWords for the board language (language 1 if there is no board
     * yet) into a set for Puzzle. The break comes after the add, so at most 201 words are kept
     * (indices 0 through 200); a null list gives an empty set.
     */
    public void loadWordList() {
        ArrayList<String> wordList;
        HashSet<String> words = new HashSet<>();
        int i = 0;
        if (game.board != null) {
            wordList = Dict.loadWords(this, game.board.language);
        } else {
            wordList = Dict.loadWords(this, 1);
        }
        if (wordList != null) {
            for (String word : wordList) {
                words.add(word);
                if (i == 200) {
                    break;
                }
                i++;
            }
        }
        storeWords(words);
    }

    /**
     * Derives cellSize from screen size, 20 dp of padding on each side, and the space taken by the
     * status bar and ad banners. In portrait it divides the width: at 1080 px wide and density 3,
     * padding is 60 px, so a 10-row board gets (1080 - 120) / 10 = 96 px cells.
     */
    private void measureBoard() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        Rect rectangle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarDrawnHeight = rectangle.top;
        // Height above the frame with id flid, less the status bar; this depends on layout having
        // run, which is why onCreate calls this from a posted runnable.
        int topAdsHeight = window.findViewById(R.id.flid).getTop() - statusBarDrawnHeight;
        if (topAdsHeight < 0) {
            topAdsHeight = 0;
        }

        // With nothing measured at all, a 60 dp top banner height is assumed.
        if (topAdsHeight == 0 && statusBarDrawnHeight == 0) {
            topAdsHeight = (int)Math.ceil(60 * getResources().getDisplayMetrics().density);
        }

        int bottomAdsHeight = (int)Math.ceil(50 * getResources().getDisplayMetrics().density);

        int usefulHeight = height - (topAdsHeight + statusBarDrawnHeight + bottomAdsHeight);

        if (height > width) {
            // The cast to int applies before the division, so the division is integer and rounds
            // down.
            cellSize = (int) (width - 2f * padding)/ game.board.rows;
        } else {
            cellSize = (int) (usefulHeight - 2f * padding)/ game.board.cols;
        }

    }

    /**
     * Creates one FrameLayout with a centered TextView per board position and chains them in the
     * RelativeLayout with BELOW and RIGHT_OF rules. Ids come from cellId, so onClick and every
     * repaint find cells by position.
     */
    private void buildBoard() {
        RelativeLayout tableLayout = (RelativeLayout) findViewById(R.id.tablex);
        FrameLayout buttonCell;
        tableLayout.setClipChildren(false);

        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(cellSize, cellSize, 48f);
        TableRow.LayoutParams textParams = new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams textCellParams;

        textParams.setMargins(0, 0, 0, 0);
        int lastId = -1;

        for (int row_id = 0; row_id < game.board.rows; row_id++) {
            for (int col_id = 0; col_id < game.board.cols; col_id++) {
                int currentId = cellId(row_id, col_id);
                buttonCell = new FrameLayout(this);

                buttonCell.setId(currentId);
                buttonCell.setBackgroundResource(R.drawable.shape);
                buttonCell.setOnClickListener(this);
                buttonCell.setLayoutParams(cellParams);
                buttonCell.setClipChildren(false);
                buttonCell.setClickable(true);

                TextView symbolView = new TextView(this);
                symbolView.setText(game.getLetter(row_id, col_id));
                symbolView.setLayoutParams(textParams);
                symbolView.setTextColor(Color.BLACK);
                // Letter height is two thirds of the cell, for example 64 px in a 96 px cell.
                symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (cellSize / 1.5));
                symbolView.setGravity(Gravity.CENTER);
                buttonCell.addView(symbolView);

                // The first cell keeps cellParams and no rules, so it anchors the top-left corner;
                // every later cell is placed relative to the cell above and the one to its left.
                if (lastId != -1) {
                    textCellParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    if (col_id == 0) {
                        // The first cell of a row goes under the first cell of the row above; with
                        // no RIGHT_OF rule it stays at the left edge.
                        textCellParams.addRule(RelativeLayout.BELOW, cellId(row_id - 1, col_id));
                    } else {
                        if (row_id != 0) {
                            textCellParams.addRule(RelativeLayout.BELOW, cellId(row_id - 1, col_id));
                        }
                        textCellParams.addRule(RelativeLayout.RIGHT_OF, lastId);
                    }
                    buttonCell.setLayoutParams(textCellParams);
                }
                tableLayout.addView(buttonCell);
                lastId = currentId;
            }
        }
        // The whole grid was just drawn from the board, so recorded changes are dropped.
        game.resetChanges();
    }

    private void updateScore() {
        TextView scoreView = (TextView) findViewById(R.id.droid_score);
        int score = game.board.score;
        scoreView.setTypeface(font);
        scoreView.setText(Integer.toString(score));
    }

    private void refreshBoard(boolean animate) {
        // Repaints only positions that Puzzle recorded as changed since the last resetChanges;
        // only the last one carries the flag that triggers advance after its animation.
        for (int i = 0; i < game.changes.removedCount; i++) {
            int row = game.changes.removedRows[i];
            int col = game.changes.removedCols[i];
            showCell(row, col, game.getLetter(row, col), i == game.changes.removedCount - 1, animate);
        }
        game.resetChanges();
    }

    /**
     * Moves the selected letter to the empty cell at row, col if Puzzle finds a path; a null path
     * plays the deny sound and leaves the selection unchanged.
     */
    private void moveLetter(FrameLayout cell, int row, int col) {
        int[] selectedCell = game.getSelection();
        int row1 = selectedCell[0], col1 = selectedCell[1];
        FrameLayout startCell = (FrameLayout) findViewById(cellId(row1, col1));
        TextView symbolView = textOf(startCell);
        List<WordAnimation.Step> steps = game.findPath(row1, col1, row, col);

        if (steps != null) {
            // A completed move makes one undo step available through the back button.
            backButton.setEnabled(true);
            RelativeLayout parent = (RelativeLayout) startCell.getParent();
            // The moving cell is raised above its siblings so the letter is drawn over other cells
            // while it travels.
            startCell.setVisibility(FrameLayout.INVISIBLE);
            startCell.bringToFront();
            startCell.setVisibility(FrameLayout.VISIBLE);
            parent.bringChildToFront(startCell);
            ListIterator<WordAnimation.Step> it = steps.listIterator();
            WordAnimation anim  = new WordAnimation();
            while (it.hasNext()) {
                anim.addStep(it.next());
            }
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the letter lands the board is redrawn without animation, then words
                    // are checked; with no words new random letters are dealt.
                    refreshBoard(false);
                    game.checkWords();
                    if (game.hasGroups()) {
                        startPlayback();
                    } else {
                        checkGameEnd();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {
                    playSound(moveSoundId);
                }
            });
            // The state switches to checking before the animation runs, so isWaitingForInput
            // guards block taps during the move.
            game.startCheckingWords();
            // The selection is cleared and its highlight removed before playback; symbolView was
            // fetched beforehand, so the animation still targets the start cell.
            resetCurrentCell();
            anim.play(symbolView);
        } else {
            playSound(denySoundId);
        }
    }

    private void selectLetter(FrameLayout view, int row, int col) {
        highlightCell(view);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        textOf(view).startAnimation(anim );
        playSound(selectSoundId);
        game.beginSelection(row, col);
    }

    private void removeLetter(int row, int col) {
        // Used in quiet mode: Puzzle removes the found group containing this cell, and the board
        // and score are refreshed from the recorded changes.
        game.clearGroupAt(row, col);
        playSound(removeSoundId);
        refreshBoard(false);
        updateScore();
    }

    private void resetCurrentCell() {
        int[] selectedCell = game.getSelection();
        FrameLayout selCell = (FrameLayout) findViewById(cellId(selectedCell[0], selectedCell[1]));
        selCell.setBackgroundResource(R.drawable.shape);
        game.clearSelection();
    }

    private void clearHighlights() {
        // Stops at the first null entry, the same end marker playback uses, then lets Puzzle drop
        // the groups.
        if (game.groups != null) {
            for (ArrayList<Cell> group : game.groups) {
                if (group == null) {
                    break;
                }
                for (Cell cell : group) {
                    FrameLayout c = (FrameLayout) findViewById(cellId(cell.row, cell.col));
                    c.setBackgroundResource(R.drawable.shape);
                }
            }
            game.clearGroups();
        }
    }

    /**
     * Reads the Puzzle.Board that onPause wrote to gstate.txt; returns null if the file is absent,
     * unreadable or of an unknown class.
     */
    public Puzzle.Board loadState(Context context) {
        ObjectInputStream objInputStream;
        Puzzle.Board savedBoard = null;
        try (FileInputStream file = context.openFileInput("gstate.txt")) {
            objInputStream = new ObjectInputStream(file);
            savedBoard = (Puzzle.Board) objInputStream.readObject();
            objInputStream.close();
        } catch (IOException e) {
            savedBoard = null;
        } catch (ClassNotFoundException e) {
        }
        return savedBoard;
    }

    public void showGameOver() {
        int nbutton;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title);

        // A score equal to the best counts as a record. A record by a player who has not voted
        // adds a vote button that stores pref_vote, closes the game and opens the store page; its
        // negative button is then labelled novote instead of ok.
        if (game.board.score >= game.board.bestScore) {
            String message = getResources().getString(R.string.alert_record) + " " + Integer.toString(game.board.score) + "\n";
            nbutton = R.string.ok;
            if (voted) {
                builder.setMessage(message);
            } else {
                message += getResources().getString(R.string.alert_ty);
                builder.setMessage(message);

                builder.setPositiveButton(R.string.vote, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (prefs != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("pref_vote", true);
                            editor.commit();
                        }
                        dialog.cancel();
                        finish();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=zalravik.wordlines"));
                        startActivity(intent);
                    }
                });
                nbutton = R.string.novote;
            }
        } else {
            builder.setMessage(getResources().getString(R.string.alert_message) + " " + Integer.toString(game.board.score) + "\n");
            nbutton = R.string.ok;
        }
        // Every dialog path ends the activity through one of these buttons.
        builder.setNegativeButton(nbutton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

    public void playSound(int soundId) {
        float volume;
        // Volume follows the music stream level divided by 1.5; for example a stream at 10 of 15
        // gives 0.667 / 1.5 = 0.444 on both channels.
        if (soundOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = actualVolume / maxVolume;
            soundPool.play(soundId, volume / 1.5f, volume / 1.5f, 1, 0, 1f);
        }
    }

    public void applyWords(HashSet<String> wordSet) {
        game.setDictionary(wordSet);
    }

    /**
     * Resets every setting to its default before reading preferences, so a key removed from
     * preferences falls back to the default. The default language is 0 when the device language
     * code is "rus" and 1 otherwise; pref_size true selects an 8 by 8 board and pref_level true
     * selects level 1.
     */
    public void loadPreferences() {
        boolean def_lang;
        soundOn = true;
        musicOn = true;
        boardSize = defaultSize;
        if (Locale.getDefault().getISO3Language().equals("rus")) {
            language = 0;
            def_lang = false;
        } else {
            language = 1;
            def_lang = true;
        }
        level = 0;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        voted = false;
        if (prefs.contains("pref_vote")) {
            voted = prefs.getBoolean("pref_vote", false);

        }
        if (prefs.contains("pref_size")) {
            if (prefs.getBoolean("pref_size", false)) {
                boardSize = 8;
            }
        }
        tapMode = false;
        if (prefs.contains("pref_tap")) {
            tapMode = prefs.getBoolean("pref_tap", false);
        }
        if (prefs.contains("pref_music")) {
            musicOn = prefs.getBoolean("pref_music", true);
        }
        if (prefs.contains("pref_sound")) {
            soundOn = prefs.getBoolean("pref_sound", true);
        }
        if (prefs.contains("pref_level")) {
            if (prefs.getBoolean("pref_level", false)) {
                level = 1;
            }
        }
        if (prefs.contains("pref_lang")) {
            // def_lang is the locale default, so the stored boolean maps true to 1 and false to 0.
            if (prefs.getBoolean("pref_lang", def_lang)) {
                language = 1;
            } else {
                language = 0;
            }
        }
    }

    public void storeWords(HashSet<String> wordSet) {
        game.setWordSet(wordSet);
    }

    public void checkGameEnd() {
        // addRandomLetters returning false ends the game. Any letters it did place are still
        // animated, and the end of that animation calls advance.
        boolean ok = game.addRandomLetters();
        if (!ok) {
            game.setIdle();
            showGameOver();
        }
        if (game.hasValidChange()) {
            refreshBoard(true);
        }
    }

    private void highlightCell(FrameLayout view) {
        view.setBackgroundResource(R.drawable.shape2);
    }

    public void onBackClick(View view) {
        // Buttons are ignored while moves or playback are running.
        if (game.isWaitingForInput()) {

            switch (view.getId()) {
                case R.id.btdict: {
                    Intent intent = new Intent(this, Dict.class);
                    intent.putExtra("zalravik.wordlines.lang", game.board.language);
                    startActivity(intent);
                    break;
                }
                case R.id.btback: {
                    backButton.setEnabled(false);
                    // Restores the board Puzzle saved before the last move and repaints
                    // everything; the back button stays disabled until the next successful move.
                    game.restoreSnapshot();
                    resetBoard();
                    updateScore();
                    clearLastWord();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (musicOn) {
            stopService(new Intent(this, BackgroundSound.class));
        }
    }

	@Override
    public void onClick(View view) {
        // Taps count only while Puzzle waits for input. With no selection, a non-empty cell is
        // selected, or in quiet mode a cell of a found group is removed. With a selection, an
        // empty cell is a move target, kept until the dictionary is loaded, and another letter
        // replaces the selection.
        if (game.isWaitingForInput()){
            int clickCoords[] = cellCoords(view.getId());
            int row = clickCoords[0], col = clickCoords[1];
            if (game.isWaitingForUser()) {
                if (!game.isSelecting()) {
                    if (game.board.quiet && game.isInFoundGroup(row, col)) {
                        removeLetter(row,col);
                    } else if (!game.isCellEmpty(row,col)) {
                        selectLetter((FrameLayout) view, row, col);
                        if (game.board.quiet) {
                            // Selecting a new letter in quiet mode drops the remaining highlighted
                            // groups.
                            clearHighlights();
                        }
                    }
                }
            } else if (game.isWaitingForMove() && game.isSelecting()) {
                if (game.isCellEmpty(row, col)) {
                    if (game.dictionary != null) {
                        moveLetter((FrameLayout) view, row, col);
                    }
                } else {
                    resetCurrentCell();
                    selectLetter((FrameLayout) view, row, col);
                }
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.table);
        backButton = (Button) findViewById(R.id.btback);
        dictButton = (Button) findViewById(R.id.btdict);
        backButton.setEnabled(false);
	    // The listener overrides are empty; banner failures are not handled.
	    AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override public void a() {}
            @Override public void onAdFailedToLoad(int errorCode) {}
            @Override public void b() {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

        // The game continues from the saved board when the launch intent asks for it with the
        // value 1 or when the activity is being recreated.
        boolean cont = false;
        Intent launch = getIntent();
		if (launch.getIntExtra("zalravik.wordlines.continue", 0) == 1) {
			cont = true;
		}
        if (savedInstanceState != null) {
            cont = true;
        }
        loadPreferences();
		Puzzle.Board savedBoard = loadState(this);
		if (cont) {
			if (savedBoard != null) {
				game = new Puzzle(savedBoard.rows, savedBoard.cols);
				game.board = savedBoard;
			} else {
				game = new Puzzle(defaultSize, defaultSize);
			}
		} else {
			// A new game keeps only the best score from the saved board.
			if (savedBoard != null) {
				game = new Puzzle(boardSize, boardSize);
				game.board.bestScore = savedBoard.bestScore;
			} else {
				game = new Puzzle(boardSize, boardSize);
			}
		}
        // Only a new game takes the preferred language; a continued board keeps the language it
        // was saved with.
        if (!cont) {
            game.setLanguage(language);
        }
        loader = new DictionaryLoader(this);
        // The raw word resource is chosen by board language: wordsen for 1, words otherwise.
        if (game.board.language == 1) {
            loader.execute(R.raw.wordsen);
        } else {
            loader.execute(R.raw.words);
        }
        game.setLetterSet(level);
        game.setQuiet(tapMode);
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        moveSoundId = soundPool.load(this, R.raw.move, 1);
        clearSoundId = soundPool.load(this, R.raw.clear, 1);
        denySoundId = soundPool.load(this, R.raw.deny, 1);
        removeSoundId = soundPool.load(this, R.raw.remove, 1);
        // Selecting and moving share one sound.
        selectSoundId = moveSoundId;
        lastWordView = (TextView) findViewById(R.id.last_word);
        font = Typeface.createFromAsset(getAssets(), "fonts/teslic.ttf");
        backButton.setTypeface(font);
        dictButton.setTypeface(font);
        lastWordView.setTypeface(font);
        TextView scoreTag = (TextView) findViewById(R.id.sctext);
        scoreTag.setTypeface(font);
        handler = new Handler();
        uiHandler = new Handler();
        resized = false;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.flid);
        // Board construction waits until the frame has been laid out, because measureBoard reads
        // view positions. A board that is not waiting for input, such as a fresh one, gets its
        // first letters through checkGameEnd.
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                measureBoard();
                buildBoard();
                if (!game.isWaitingForInput()) {
                    checkGameEnd();
                }
            }
        });
	}

	@Override
    public void onPause() {
        super.onPause();
        if (musicOn) {
            stopService(new Intent(this, BackgroundSound.class));
        }
        ObjectOutputStream objOutStream;
        // The board is written to gstate.txt, the file loadState reads on the next create, so
        // progress and best score persist.
        try (FileOutputStream file = openFileOutput("gstate.txt", MODE_PRIVATE)) {
            objOutStream = new ObjectOutputStream(file);
            objOutStream.writeObject(game.board);
            objOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
	public void onRestoreInstanceState(Bundle saved) {
		super.onRestoreInstanceState(saved);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again because the settings screen can change them while this
        // activity is paused.
        loadPreferences();
        game.setLetterSet(level);
        game.setQuiet(tapMode);
        updateScore();
        loadWordList();
        if (musicOn) {
            startService(new Intent(this, BackgroundSound.class));
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.flid);
        // Posted so that it runs after the posted board construction from onCreate, when the
        // selected cell's view exists.
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                if (game.isSelecting()) {
                    highlightCurrentCell();
                }
            }
        });
    }

    @Override
	public void onSaveInstanceState(Bundle saved) {
		super.onSaveInstanceState(saved);
	}

	@Override
	public void onStop () {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds; the pool is created in onCreate.
		soundPool.release();
	}

}
