/*
 * Keeps an EditText's text in groups of four separated by single spaces. bind installs a length
 * filter and the watcher. beforeTextChanged notes when a backspace removes a space, and
 * afterTextChanged rebuilds the grouping and puts the cursor back.
 */
package android.support.mycode;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the characters of a card or tax number in fours ("6222 0200 ...") as they are typed, and
 * caps the field's length (spaces included). Readers strip the spaces.
 */
public class BankCardTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;
    /**
     * Index of a space just removed by a one-character delete, else -1; every beforeTextChanged
     * call rewrites it.
     */
    private int deletedSpaceAt = -1;

    private BankCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static void bind(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new BankCardTextWatcher(editText));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        deletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text below fires this watcher again; the flag makes that nested call
        // return at once.
        if (formatting) {
            return;
        }
        String text = s.toString();
        // A backspace on a space also removes the character before it. Example: "1234 5678" losing
        // the space at index 4 becomes "12345678", then "1235678", which regroups to "1235 678".
        if (deletedSpaceAt > 0 && deletedSpaceAt <= text.length()) {
            text = text.substring(0, deletedSpaceAt - 1) + text.substring(deletedSpaceAt);
        }
        String raw = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(raw.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            formatting = true;
            // Computed before replace, because replace fires beforeTextChanged again. In the
            // example the cursor lands at 8 - 5 = 3, after "123"; otherwise it keeps its distance
            // from the end, so typing "5" after "1234" leaves it at 6.
            int cursorFromEnd = deletedSpaceAt > 0 ? formatted.length() - deletedSpaceAt + 1 : s.length() - editText.getSelectionEnd();
            s.replace(0, s.length(), formatted);
            editText.setSelection(Math.max(0, Math.min(s.length(), s.length() - cursorFromEnd)));
            formatting = false;
        }
    }
}
