/*
 * Collects a challenge's theme, title and optional description, then hands them to
 * ChallengeCreateImageActivity together with the adjective and image URI that arrived in the
 * launching intent. onCreate reads those extras and styles the theme field from the adjective. The
 * field is editable only for a type-your-own adjective. onCreate also chains keyboard actions so
 * that Next moves theme to title to description. Done on the description, or the Next menu item,
 * runs valid() and, only if it passes, doSelectPhoto(). The adjective and URI fields are set once
 * in onCreate and read again at submit time.
 */
package com.galralor.bestest.feature.challenge.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public class ChallengeCreateActivity extends BootstrapActivity {
	@Bind(R.id.challenge_create_theme)
	EditText themeView;
	@Bind(R.id.challenge_create_title)
	EditText titleText;
	@Bind(R.id.challenge_create_add_description)
	TextView addDescriptionView;
	@Bind(R.id.challenge_create_description)
	EditText descriptionText;
	/**
	 * Not used on this screen; it is only forwarded under the same "image.uri.crop" key.
	 */
	private Uri imageUriToCrop;
	/**
	 * Dereferenced without a null check, so launching this screen without a "challenge.adjective"
	 * extra throws a NullPointerException in onCreate.
	 */
	private ChallengeAdjective adjective;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_create);

		imageUriToCrop = getIntent().getParcelableExtra("image.uri.crop");
		adjective = (ChallengeAdjective) getIntent().getSerializableExtra("challenge.adjective");

		themeView.setText(adjective.getText());
		themeView.setTextColor(adjective.getTextColor());
		themeView.setBackgroundColor(adjective.getBackgroundColor());
		themeView.setEnabled(adjective.isTypeYourOwn());

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A type-your-own adjective's preset text is replaced by a hint, so the user types the
		// theme. Next from the theme field then jumps to the title.
		if (adjective.isTypeYourOwn()) {
			themeView.setText(null);
			themeView.setHint(R.string.challenge_create_title_hint);
			themeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (EditorInfo.IME_ACTION_NEXT == actionId) {
						ViewUtils.showKeyboard(self(), titleText);
						return true;
					}
					return false;
				}
			});
			ViewUtils.showKeyboard(self(), themeView);
		} else {
			ViewUtils.showKeyboard(self(), titleText);
		}

		// Next on the title does the same as tapping the add-description link: it hides the link,
		// shows the description field and focuses it.
		titleText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_NEXT == actionId) {
					ViewUtils.setGone(addDescriptionView, true);
					ViewUtils.setGone(descriptionText, false);
					descriptionText.requestFocus();
					ViewUtils.showKeyboard(self(), descriptionText);
					return true;
				}
				return false;
			}
		});

		// Done on the description submits exactly like the Next menu item.
		descriptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					doOnNextMenu();
					return true;
				}
				return false;
			}
		});

		Mixpanel.event(self(), "new challenge screen 2").track();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.flow_next, menu);
		return true;
	}

	/**
	 * `v` is the add-description link itself, so the link hides itself once the description field
	 * is shown.
	 */
	@OnClick(R.id.challenge_create_add_description)
	@AnalyticsEvent(category = "Challenge/Create", action = "Show Description")
	public void onAddDescriptionClick(View v) {
		ViewUtils.setGone(v, true);
		ViewUtils.setGone(descriptionText, false);
		descriptionText.requestFocus();
		ViewUtils.showKeyboard(self(), descriptionText);
	}

	@Override
	@Analytics("Challenge/Create")
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Up/home closes this screen rather than navigating to a parent.
			case android.R.id.home: {
				ViewUtils.finishAfterTransition(self());
				return true;
			}
			case R.id.next_menu: {
				doOnNextMenu();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void doOnNextMenu() {
		if (valid()) {
			doSelectPhoto();
		}
	}

	/**
	 * The checks run in order, and only the first failure is flagged and focused. For example,
	 * with a type-your-own adjective and both fields blank, only the theme field gets an error.
	 * The title is checked on the next attempt.
	 */
	private boolean valid() {
		if (adjective.isTypeYourOwn() && Strings.isEmpty(themeView.getText().toString())) {
			themeView.setError(getString(R.string.challenge_create_adjective_missing));
			themeView.requestFocus();
		} else if (Strings.isEmpty(titleText.getText().toString())) {
			titleText.setError(getString(R.string.challenge_title_missing));
			titleText.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	private void doSelectPhoto() {
		// The title was already checked by valid(). The description is never validated and may be
		// blank.
		String title = Strings.toNullIfEmpty(titleText.getText().toString());
		String description = Strings.toNullIfEmpty(descriptionText.getText().toString());

		Intent intent = new Intent(self(), ChallengeCreateImageActivity.class)
				.putExtra("challenge.title", title)
				.putExtra("challenge.adjective", adjective)
				.putExtra("challenge.description", description)
				.putExtra("image.uri.crop", imageUriToCrop);

		// The typed theme travels under its own key, and only for type-your-own. The adjective
		// itself is still sent for every kind.
		if (adjective.isTypeYourOwn()) {
			intent.putExtra("challenge.adjective.custom", Strings.toNullIfEmpty(themeView.getText().toString()));
		}
		startActivity(intent);
	}
}
