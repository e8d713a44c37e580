/*
 * Feeds user search suggestions to a text view through a cursor. addAll keeps the result list and
 * rebuilds a MatrixCursor holding one id and username row per user. bindView finds each row's id
 * in that list again to show the image, name and mood. convertToString supplies the username,
 * which is what the text view inserts when a suggestion is chosen.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import java.util.List;

public class InvitesSuggestionAdapter extends CursorAdapter implements Filterable {
    private final CircleStrokeTransformation userImageTransformation;
    private List<User> lastUsers;

    public InvitesSuggestionAdapter(final Context context) {
        // Starts with an empty cursor so the adapter has its columns before any results arrive;
        // true turns on auto-requery.
        super(context, newCursor(), true);

        userImageTransformation = new CircleStrokeTransformation(context);
    }

    public User getUser(int pos) {
        // Returns null before the first addAll. pos follows the same order as the cursor rows, and
        // an index outside the list throws.
        return lastUsers == null ? null : lastUsers.get(pos);
    }

    public void addAll(final PaginatedList<User> results) {
        // lastUsers is replaced before the new cursor is installed, because bindView reads it for
        // every row it binds.
        lastUsers = results.getResults();
        MatrixCursor newCursor = newCursor();
        for (User r : lastUsers) {
            newCursor.addRow(new Object[] { r.getId(), r.getUsername() });
        }
        changeCursor(newCursor);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.challenge_create_invites_item, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Column 0 is the _ID column defined in newCursor. The linear scan below takes the first
        // match, so if ids repeat, every row with that id shows the first such user.
        Long userId = cursor.getLong(0);
        User user = null;
        for (User u : lastUsers) {
            if (u.getId().equals(userId)) {
                user = u;
                break;
            }
        }
        // A row whose id is not found in lastUsers keeps whatever the view already showed.
        if (user != null) {
            ImageView userImageView = (ImageView) view.findViewById(R.id.challenge_create_invites_item_user_image);
            TextView userTextView = (TextView) view.findViewById(R.id.challenge_create_invites_item__user_name);
            userTextView.setText(user.getUsername());
            userTextView.setTextColor(context.getResources().getColor(R.color.white));
            TextView userMoodTextView = (TextView) view.findViewById(R.id.challenge_create_invites_item__user_mood);
            userMoodTextView.setText(user.getMoodMessage());
            userMoodTextView.setTextColor(context.getResources().getColor(R.color.white));

            ViewUtils.setGone(userMoodTextView, Strings.isEmpty(user.getMoodMessage()));

            Images.load(Images.facebookUrl(user))
                    .placeholder(R.drawable.image_placeholder)
                    .transform(userImageTransformation)
                    .into(userImageView);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Index 1 is the USERNAME column, so selecting a suggestion puts the plain username into
        // the field.
        return cursor.getString(1);
    }

    private static MatrixCursor newCursor() {
        // The column order is relied on elsewhere: bindView reads index 0 as the id and
        // convertToString reads index 1 as the username.
        return new MatrixCursor(new String[] { "_ID", "USERNAME" });
    }
}
