/*
 * Builds the send screen from the intent extras: an image editor on the cropped photo and one send
 * fragment chosen by the SEND_OPTION extra, each in its own container. On a fresh start both are
 * created and added in one transaction; after a recreation the restored instances are looked up by
 * container. Either way the send fragment is then linked to the editor.
 */
package me.elrenor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import me.elrenor.R;
import me.elrenor.activity.fragments.EditFragment;
import me.elrenor.activity.fragments.send.BaseSendFragment;
import me.elrenor.activity.fragments.send.CreateDirectDialogFragment;
import me.elrenor.activity.fragments.send.CreateRandomDialogFragment;
import me.elrenor.activity.fragments.send.SendAnswerFragment;

/**
 * Reached from the crop step (the DELEGATE extras). It shows the send fragment of the SEND_OPTION
 * extra with the image editor over it, on the cropped photo; the send fragment sends the edited
 * image, sets the result and finishes.
 */
public class SendActivity extends BaseScrollActivity {

	/**
	 * Extra holding a SendOption, read only on a fresh start.
	 */
	public static final String SEND_OPTION = "me.elrenor.activity.SendActivity.SEND_OPTION";

	/**
	 * What the photo does: answer the dialog of the dialog_key extra, start a dialog with a user
	 * id, or start a dialog with a random user.
	 */
	public enum SendOption {
		ANSWER, DIRECT, RANDOM
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);

		FragmentManager fragmentManager = getSupportFragmentManager();
		EditFragment editor;
		BaseSendFragment sendFragment;

		if (savedInstanceState == null) {
			// Both fragments get all the extras: the editor its cropped_image, the send fragment
			// is_camera and, for an answer, dialog_key, latitude and longitude.
			Bundle extras = getIntent().getExtras();
			editor = new EditFragment();
			editor.setArguments(extras);
			// withArguments hands back the fragment, so creation, arguments and assignment fit in
			// one expression.
			sendFragment = createSendFragment((SendOption) extras.getSerializable(SEND_OPTION)).withArguments(extras);

			// One transaction, so both fragments are attached together.
			fragmentManager.beginTransaction()
					.add(R.id.send_editor_container, editor)
					.add(R.id.send_fragment_container, sendFragment)
					.commit();
		} else {
			// The fragment manager restored both; the editor reference is not kept across.
			editor = (EditFragment) fragmentManager.findFragmentById(R.id.send_editor_container);
			sendFragment = (BaseSendFragment) fragmentManager.findFragmentById(R.id.send_fragment_container);
		}

		// Needed on both paths, because a restored send fragment has no editor until this call.
		sendFragment.setImageEditor(editor);
	}

	private static BaseSendFragment createSendFragment(SendOption option) {
		switch (option) {
			case ANSWER:
				return new SendAnswerFragment();
			case DIRECT:
				return new CreateDirectDialogFragment();
			case RANDOM:
				return new CreateRandomDialogFragment();
			default:
				// Fails at once rather than leaving the send container empty.
				throw new IllegalArgumentException("unknown send option: " + option);
		}
	}

}
