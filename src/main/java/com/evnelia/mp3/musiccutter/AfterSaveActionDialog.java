/*
 * Shows a success-titled dialog with three choices: make default, choose contact and do nothing.
 * Each button gets its own listener, built with this dialog and the caller's context. When tapped,
 * a listener writes its button id into message.arg1, sends the message and dismisses the dialog.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.widget.Button;

/**
 * Dialog that comes up after the user selects "Save" from the menu.
 */
public final class AfterSaveActionDialog extends Dialog {

    /**
     * The listeners read this only when a button is tapped, so it can be assigned after they are
     * attached.
     */
    Message message;

    public AfterSaveActionDialog(Context context, Message message) {
        super(context);

        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);

        // The listener classes cast the context to Activity, so this dialog must be built with an
        // Activity.
        final Button makeDefaultButton = (Button) findViewById(
                R.id.button_make_default);
        makeDefaultButton.setOnClickListener(new MakeDefaultClickListener(
                this, context));

        final Button chooseContactButton = (Button) findViewById(
                R.id.button_choose_contact);
        chooseContactButton.setOnClickListener(new ChooseContactClickListener(
                this, context));

        final Button doNothingButton = (Button) findViewById(
                R.id.button_do_nothing);
        doNothingButton.setOnClickListener(new DoNothingClickListener(
                this, context));

        this.message = message;
    }
}
