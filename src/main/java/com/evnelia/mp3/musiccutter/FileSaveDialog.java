/*
 * Builds the save dialog: a filename field, a spinner of four sound types, and Save and Cancel
 * buttons, with the window and title styled by hand. The type names are loaded in spinner order
 * and the spinner starts at index 3. The field is filled with the base name, a space and the
 * chosen type name. updateFilename keeps that suggestion in step with the spinner but leaves alone
 * a name the user has typed. The Message passed in is kept for use after the dialog is built.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Dialog that comes up when the user selects "Save" from the menu.
 */
public final class FileSaveDialog extends Dialog {

    /**
     * Package-private, like typeSpinner and message, so other classes in this package can reach
     * them.
     */
    EditText filenameField;
    Spinner typeSpinner;
    Message message;
    /**
     * Positions match the spinner: 0 type_music, 1 type_alarm, 2 type_notification, 3
     * type_ringtone.
     */
    private ArrayList<String> typeNames;
    /**
     * The title argument, used as the prefix of every suggested filename.
     */
    private String baseName;
    /**
     * The spinner index used to build the suggestion now in the field.
     */
    private int selectedType;
    /**
     * Created during field initialization, before the constructor body runs; attached to the
     * buttons near its end.
     */
    private View.OnClickListener saveListener = new SaveClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);


    public FileSaveDialog(
            Context context, Resources resources, String title,
            Message message) {
        super(context);

        // Replaces the default window background before the content is set.
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);

        setContentView(R.layout.file_save);

        // titleDivider is not a public id, so it is looked up by name; the divider and the title
        // text view may be absent.
        View v = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (v != null) {
            v.setBackgroundColor(Color.parseColor("#2f2f36"));
        }
        TextView tv = (TextView) findViewById(android.R.id.title);
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
        }

        // The visible title comes from resources; the title argument becomes the base name
        // instead.
        setTitle(resources.getString(R.string.file_save_title));

        this.typeNames = new ArrayList<>();
        this.typeNames.add(resources.getString(R.string.type_music));
        this.typeNames.add(resources.getString(R.string.type_alarm));
        this.typeNames.add(resources.getString(R.string.type_notification));
        this.typeNames.add(resources.getString(R.string.type_ringtone));
        this.filenameField = (EditText) findViewById(R.id.filename);
        this.baseName = title;

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(
                context, android.R.layout.simple_spinner_item, this.typeNames);
        typeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        this.typeSpinner = (Spinner) findViewById(R.id.ringtone_type);
        this.typeSpinner.setAdapter(typeAdapter);
        this.typeSpinner.setSelection(3); // Ringtone
        // Must equal the selection just set, because updateFilename(true) rebuilds the previous
        // suggestion from this index.
        this.selectedType = 3;

        // Passing false writes the suggestion without comparing against the still-empty field.
        updateFilename(false);

        // Attached only after the first suggestion is written.
        this.typeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

        Button button = (Button) findViewById(R.id.save);
        button.setOnClickListener(this.saveListener);

        button = (Button) findViewById(R.id.cancel);
        button.setOnClickListener(this.cancelListener);

        this.message = message;
    }

    /**
     * With onitemselect true, the field is rewritten only if it still holds the previous
     * suggestion.
     */
    final void updateFilename(boolean onitemselect) {
        if (onitemselect) {
            final Editable currentEditText = this.filenameField.getText();
            final String oldValue = this.baseName + " " + this.typeNames.get(this.selectedType);
            // Example: base "Song", previous type ringtone gives "Song Ringtone"; if the field was
            // edited to "My tone", the method returns and selectedType stays 3.
            if (!oldValue.contentEquals(currentEditText)) {
                return;
            }
        }
        int index = this.typeSpinner.getSelectedItemPosition();
        String typeName = this.typeNames.get(index);
        this.filenameField.setText(this.baseName + " " + typeName);
        // Recorded so that the next spinner change compares against this suggestion.
        this.selectedType = this.typeSpinner.getSelectedItemPosition();
    }
}
