/*
 * Shows one text field filled from the launching intent and hands the edited text back as the
 * activity result. A fragment builds the launch through IntentBuilder, whose title, content and
 * value type become the three extras that onCreate reads. onCreate maps the numeric value type to
 * an Android input type. The save menu action and the back key are the two exits: save returns
 * RESULT_OK with the text, and back returns RESULT_CANCELED with no data.
 */
package com.dornevik.kdt.medium.module.itemeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Edits one text value. Started with the extras "title", "value" and "value_type" (0 text,
 * 3 number, 4 phone, 5 several lines); on save it returns RESULT_OK with the text under "value".
 */
public class ItemEditorActivity extends BackableActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_VALUE_TYPE = "value_type";

    protected EditText editText;
    /**
     * Never null after onCreate, because a missing value extra becomes the empty string;
     * isContentChanged relies on this to compare without a null check.
     */
    private String originalValue;

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_editor);
        editText = (EditText) findViewById(R.id.item_editor_edit);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        originalValue = intent.getStringExtra(EXTRA_VALUE);
        if (originalValue == null) {
            originalValue = "";
        }
        // A missing extra reads as 0, which means plain text; any code other than 3, 4 or 5 also
        // falls back to plain text.
        editText.setInputType(toInputType(intent.getIntExtra(EXTRA_VALUE_TYPE, 0)));
        editText.setText(originalValue);
        // Places the cursor after the last character instead of at the start.
        editText.setSelection(editText.getText().length());
    }

    private static int toInputType(int valueType) {
        switch (valueType) {
            case 3:
                return InputType.TYPE_CLASS_NUMBER;
            case 4:
                return InputType.TYPE_CLASS_PHONE;
            case 5:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    protected boolean isContentChanged() {
        // Compares the whole current text with the opening value, so typing a letter and deleting
        // it again counts as unchanged.
        return !originalValue.equals(editText.getText().toString());
    }

    /**
     * Returns the edited text to the caller and closes.
     */
    public void onSave() {
        Intent data = new Intent();
        data.putExtra(EXTRA_VALUE, editText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Closes without a result.
     */
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves through onCancel, so the caller receives RESULT_CANCELED with no data.
        onCancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            onSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class IntentBuilder {
        private final Fragment fragment;
        private String title;
        private String content;
        /**
         * Holds the value-type code that onCreate reads back (3, 4, 5, or anything else for text),
         * not an InputType flag; left at 0 it means plain text.
         */
        private int inputType;

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IntentBuilder title(String title) {
            this.title = title;
            return this;
        }

        public IntentBuilder content(String content) {
            this.content = content;
            return this;
        }

        public IntentBuilder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public void startForResult(int requestCode) {
            Intent intent = new Intent(fragment.getContext(), ItemEditorActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_VALUE, content);
            intent.putExtra(EXTRA_VALUE_TYPE, inputType);
            // A null title or content is sent as a null extra; onCreate then keeps the default
            // title and starts with an empty field. The result comes back to this fragment's
            // onActivityResult under requestCode.
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
