package com.selvevik.alexrunner.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText formatted as the user types: the separator is put after each of the given
 * counts of typed characters, once a character follows it. For example " " at {4, 8, 12} shows
 * "4242424242424242" as "4242 4242 4242 4242". Any character of the separator typed or left in
 * the text is dropped, and deleting a separator deletes the character before it.
 */
public class AutoAddTextWatcher implements TextWatcher {

    private final EditText editText;
    private final String separator;
    private final int[] positions;
    // Set while this watcher rewrites the text, so its own edit is not formatted again.
    private boolean selfChange = false;
    // The text removed by the current edit; empty when the edit only inserted.
    private String removed = "";

    public AutoAddTextWatcher(EditText editText, String separator, int[] positions) {
        this.editText = editText;
        this.separator = separator;
        this.positions = positions;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only pure deletions are recorded; a replacement (after > 0) counts as an insert, so the
        // separator-delete rule below does not fire for it.
        if (!selfChange)
            removed = count > 0 && after == 0 ? s.subSequence(start, start + count).toString() : "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange)
            return;
        String text = s.toString();
        int cursor = Selection.getSelectionEnd(s);
        // getSelectionEnd gives -1 when there is no cursor; the end of the text is used then.
        if (cursor < 0 || cursor > text.length())
            cursor = text.length();

        // The typed characters, and how many of them are before the cursor.
        StringBuilder raw = new StringBuilder();
        int rawCursor = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (separator.indexOf(c) < 0) {
                raw.append(c);
                if (i < cursor)
                    rawCursor++;
            }
        }
        // Only separator characters were deleted: delete the typed character before them too,
        // or the separator would just come back.
        if (removed.length() > 0 && isAllSeparator(removed) && rawCursor > 0) {
            // Example with " " at {4, 8, 12}: deleting the space in "4242 4242" gives raw
            // "42424242" with rawCursor 4; this drops index 3, giving "4244 242" with the cursor
            // after "424".
            raw.deleteCharAt(rawCursor - 1);
            rawCursor--;
        }
        removed = "";

        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < raw.length(); i++) {
            // i > 0 keeps a separator off the front even if 0 is listed; a separator is only added
            // before a following character, so none trails.
            if (i > 0 && isPosition(i))
                formatted.append(separator);
            formatted.append(raw.charAt(i));
            // The cursor goes right after the rawCursor-th typed character, before any separator
            // that follows it.
            if (i < rawCursor)
                newCursor = formatted.length();
        }

        // Replacing only when the text differs avoids another round of watcher callbacks.
        if (!formatted.toString().equals(text)) {
            selfChange = true;
            s.replace(0, s.length(), formatted);
            selfChange = false;
        }
        // Clamped so setSelection never gets a position past the end of the text.
        editText.setSelection(Math.min(newCursor, editText.getText().length()));
    }

    /**
     * count is the 0-based index of a typed character; position p puts the separator before the
     * (p+1)-th one.
     */
    private boolean isPosition(int count) {
        for (int position : positions) {
            if (position == count)
                return true;
        }
        return false;
    }

    private boolean isAllSeparator(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (separator.indexOf(text.charAt(i)) < 0)
                return false;
        }
        return true;
    }
}
