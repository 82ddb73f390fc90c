/*
 * Section indexer over a sorted cursor column that compares titles by their MediaStore audio keys.
 */
package com.lorritor.paulinemusic.utils;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AlphabetIndexer;

public class MusicAlphabetIndexer extends AlphabetIndexer {

	public MusicAlphabetIndexer(Cursor cursor, int sortedColumnIndex,
			CharSequence alphabet) {
		super(cursor, sortedColumnIndex, alphabet);

	}

	@Override
	protected int compare(String word, String letter) {
		final String wordKey = MediaStore.Audio.keyFor(word);
		final String letterKey = MediaStore.Audio.keyFor(letter);
		// The prefix test uses the raw letter, not letterKey; a match counts as equal, which puts
		// the word in that letter's section.
		if (wordKey.startsWith(letter))
			return 0;
		return wordKey.compareTo(letterKey);
	}

}
