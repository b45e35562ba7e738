/*
 * Shows and edits the user's profile. Name, title and location arrive as intent extras, and
 * "user_profile_app_mode" decides whether the fields are editable (1) or read-only (2). In editing
 * mode the three editor listeners save a field on each IME action, and onStop saves all three
 * again before notifying the weakly held profileListener. Tapping the photo opens a take-or-choose
 * dialog, and onActivityResult turns results 1 and 2 into a circular crop that returns as request
 * 3, which is shown and passed to ProfilePhotoSaveTask. A two-row checklist toggles the business
 * card and profile photo settings.
 */
package com.rallavex.cmad.mobile.android.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.settings.SettingsManager;

import com.android.camera.CropIntentBuilder;
import com.rallavex.cmad.mobile.android.widget.CircularImageView;

import app.login.PhotoChoiceListener;
import app.login.NoOpClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import app.device.AppGlobals;
import app.util.BitmapUtils;

public class UserProfileActivity extends Activity {
    public EditText nameField;
    public EditText locationField;
    public EditText titleField;
    public CircularImageView photoView;
    /**
     * These are static copies of the extras read in onCreate, and each new instance overwrites
     * them.
     */
    public static String userName;
    public static String userLocation;
    public static String userTitle;
    /**
     * Mode 1 makes the fields editable and gives them save-on-action listeners, and mode 2
     * disables them. Any other value leaves the layout's defaults and makes onStop save nothing.
     */
    public int appMode;

    private static final Logger LOG = Logger.getLogger(UserProfileActivity.class.getName());
    /**
     * The three editor listeners and onStop read this reference. While it is null, onStop skips
     * saving and nobody is notified. The weak reference lets a listener be collected without being
     * unregistered.
     */
    public static WeakReference<UserProfileListener> profileListener;

    public interface UserProfileListener {
        public void onProfileChanged();
    }

    /**
     * Binds each row map to user_profile_setting_row. SimpleAdapter fills the columns named in
     * from, and getView then sets the check state from "enabled" and the description text from
     * "description".
     */
    public final class ProfileSettingAdapter extends SimpleAdapter {
        public ProfileSettingAdapter(Context context, ArrayList<? extends Map<String, ?>> data,
                String[] from, int[] to) {
            super(context, data, R.layout.user_profile_setting_row,
                    from,
                    to);

        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v;
            v = super.getView(position, convertView, parent);
            CheckedTextView ctv = ((CheckedTextView) v
                    .findViewById(R.id.user_profile_setting_row_ctv));
            final HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);
            // A null item shows unchecked with an empty description. Rows reused from convertView
            // are overwritten here, so the map, not the view, holds the state.
            boolean checked = data != null ? (Boolean) data.get("enabled") : false;
            ctv.setChecked(checked);

            TextView description = ((TextView) v.findViewById(R.id.user_profile_setting_row_des));
            String text = data != null ? (String) data.get("description") : "";
            description.setText(text);

            return v;
        }

    }

    /**
     * Resolves a content URI to a file path through MediaStore's DATA column. When the resolver
     * returns no cursor, the URI's own path is returned unchanged.
     */
    public final String getPathFromUri(Uri uri) {
        String path = uri.getPath();
        String[] projection = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return path;
        } else {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read, and the cursor is closed in finally even if the
                // column lookup throws.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
            return path;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every crop writes to this internal file, and request 3 reads it back.
        File f = new File(getFilesDir(), "rpm_profile.jpg");
        Intent i;
        Uri uri;

        // Cancelled or failed results are ignored, which leaves the current photo in place.
        if (Activity.RESULT_OK == resultCode) {
            // Request 2 crops the fixed capture file in the public rallavex folder, creating the
            // folder if it is missing.
            if(2 == requestCode) {
                uri = Uri.fromFile(f);
                CropIntentBuilder cropBuilder = new CropIntentBuilder(uri);
                cropBuilder.outlineColor = 0xFF03A9F4;

                File folder = Environment.getExternalStoragePublicDirectory("rallavex");
                if (!folder.exists())
                    folder.mkdirs();
                Uri rUri = Uri
                        .fromFile(new File(folder, "rpm_profile_capture.jpg"));

                cropBuilder.image = rUri;
                cropBuilder.circleCrop = true;
                i = cropBuilder.build(this);
                // The crop result comes back into this method as request 3.
                startActivityForResult(i, 3);
            } else if (1 == requestCode) {
                // No intent means no picked image, so nothing happens.
                if (null == intent) {
                    return;
                }
                boolean handled = false;
                Uri photoUri = intent.getData();
                final int photoSize = 240;
                try {
                    // Check the photo size
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Decodes only the header, which fills outWidth and outHeight without
                    // allocating pixels.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(getPathFromUri(photoUri), opt);
                    // Both sides must reach 240. A 300x200 image fails on height and gets the
                    // dialog, and an undecodable file also reports sizes below 240 and gets the
                    // same dialog.
                    if (opt.outWidth < photoSize || opt.outHeight < photoSize) {
                        // Display a message to tell photo size should be at least 240*240
                        new AlertDialog.Builder(this)
                        .setIcon(R.drawable.application_logo)
                        .setTitle(getString(R.string.RPM_USER_PROFILE))
                        .setMessage(getString(R.string.SELECT_PICTURE_MSG))
                        .setPositiveButton(getString(R.string.OK_PROMPT), new NoOpClickListener())
                        .create().show();
                    } else {
                        handled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An undersized image or an exception ends the flow here without cropping.
                if (!handled) {
                    return;
                }
                uri = Uri.fromFile(f);
                // The picked image is cropped from its resolved file path, while the output still
                // goes to the internal file f.
                Uri uri2 = Uri.fromFile(new File(getPathFromUri(photoUri)));
                CropIntentBuilder cropBuilder = new CropIntentBuilder(uri);
                cropBuilder.outlineColor = 0xFF03A9F4;
                cropBuilder.image = uri2;
                cropBuilder.circleCrop = true;
                i = cropBuilder.build(this);
                startActivityForResult(i, 3);
            } else if (3 == requestCode) {
                // The decoded crop is handed to ProfilePhotoSaveTask and shown at once, and both
                // use the same bitmap object.
                Bitmap test = BitmapFactory.decodeFile(f.getAbsolutePath());
                new ProfilePhotoSaveTask().execute(new Bitmap[] { test });
                photoView.setImageBitmap(test);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.profile_view);
        this.nameField = (EditText) findViewById(R.id.user_profile_display_name);
        this.locationField = (EditText) findViewById(R.id.user_profile_location);
        this.titleField = (EditText) findViewById(R.id.user_profile_title);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras, because getExtras() returns null otherwise.
        appMode = extras.getInt("user_profile_app_mode");
        userName = extras.getString("user_profile_name");
        userTitle = extras.getString("user_profile_title");
        userLocation = extras.getString("user_profile_location");
        // Empty strings leave the layout's text in place, while any other value, including null,
        // is set.
        if (!"".equals(userName)) {
            this.nameField.setText(userName);
        }
        if (!"".equals(userTitle)) {
            this.titleField.setText(userTitle);
        }
        if (!"".equals(userLocation)) {
            this.locationField.setText(userLocation);
        }

        // Mode 1 allows editing the profile, mode 2 shows it read-only
        if (appMode == 1) {
            this.nameField.setEnabled(true);
            this.nameField.setOnEditorActionListener(new NameEditorListener());

            this.titleField.setEnabled(true);
            this.titleField.setOnEditorActionListener(new TitleEditorListener());

            this.locationField.setEnabled(true);
            this.locationField.setOnEditorActionListener(new LocationEditorListener());
        } else if (appMode == 2) {
            this.nameField.setEnabled(false);
            this.titleField.setEnabled(false);
            this.locationField.setEnabled(false);
            this.nameField.setFocusable(false);
            this.titleField.setFocusable(false);
            this.locationField.setFocusable(false);
        }

        // Photo
        this.photoView = (CircularImageView) findViewById(R.id.user_profile_img);

        // The saved profile icon is used when that file exists, else the bundled default. If
        // decoding throws, bImage stays null and the view shows no image.
        Bitmap bImage = null;
        try {
            String filename = BitmapUtils.profileIconPath();
            File f = new File(filename);
            if (f.exists()) {
                bImage = BitmapFactory.decodeFile(filename);
            } else {
                bImage = BitmapFactory.decodeResource(AppGlobals.getAppContext().getResources(),
                        R.drawable.profile_icon_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.photoView.setImageBitmap(bImage);
        // PhotoChoiceListener handles the dialog's choices and receives this activity and the two
        // labels.
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                CharSequence[] photoType = {
                        getString(R.string.RPM_USER_PROFILE_TAKE_PHOTO),
                        getString(R.string.RPM_USER_PROFILE_CHOOSE_PHOTO)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(UserProfileActivity.this);
                builder.setTitle(getString(R.string.ENABLE_PROFILE_PHOTO_TITLE));
                builder.setItems(photoType, new PhotoChoiceListener(UserProfileActivity.this,
                        photoType));
                builder.show();
            }
        };
        this.photoView.setOnClickListener(oc);

        ListView settingsView = (ListView) findViewById(R.id.user_profile_setting);

        // Row 0 is the business card and row 1 the profile photo. They default to false and true
        // when the preferences are unset.
        ArrayList<HashMap<String, Object>> arData = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> businessCard = new HashMap<String, Object>();
        HashMap<String, Object> photoIcon = new HashMap<String, Object>();

        businessCard.put("title", getString(R.string.ENABLE_VIRTUAL_BUSINESS_CARD_TITLE));
        businessCard.put("enabled",
                SettingsManager.preferences.getBoolean("virtual_business_card", false));
        businessCard.put("description", getString(R.string.ENABLE_VIRTUAL_BUSINESS_CARD_DESC));
        photoIcon.put("title", getString(R.string.ENABLE_PROFILE_PHOTO_TITLE));
        photoIcon.put("enabled", SettingsManager.preferences.getBoolean("user_profile_icon", true));
        photoIcon.put("description", getString(R.string.ENABLE_PROFILE_PHOTO_DESC));
        arData.add(0, businessCard);
        arData.add(1, photoIcon);

        // SimpleAdapter binds only "title", into the CheckedTextView, and getView sets the rest.
        ProfileSettingAdapter adapter = new ProfileSettingAdapter(this, arData, new String[] {
                "title"
        },
                new int[] {
                    R.id.user_profile_setting_row_ctv
        });
        settingsView.setAdapter(adapter);
        settingsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();
                // The row view must be a LinearLayout, or this cast throws.
                View v = (LinearLayout) view;
                HashMap<String, Object> data = (HashMap<String, Object>) adapter.getItem(position);
                if (data == null) {
                    return;
                }
                if (v == null) {
                    return;
                }

                String title = (String) data.get("title");
                CheckedTextView ctv = (CheckedTextView) v
                        .findViewById(R.id.user_profile_setting_row_ctv);
                // Toggling the view and writing the new state back to the map keeps them in step,
                // because getView re-reads "enabled" whenever the row is redrawn.
                ctv.toggle();
                data.put("enabled", ctv.isChecked());
                // Rows are matched case-insensitively by their localized title to choose which
                // preference to write.
                if (getString(R.string.ENABLE_VIRTUAL_BUSINESS_CARD_TITLE).equalsIgnoreCase(title)) {
                    SettingsManager.setBooleanValue("virtual_business_card",
                            ctv.isChecked());
                } else if (getString(R.string.ENABLE_PROFILE_PHOTO_TITLE).equalsIgnoreCase(title)) {
                    SettingsManager.setBooleanValue("user_profile_icon",
                            ctv.isChecked());
                }
            }
        });

        // Sizes the ListView to show every row at full height. Each row is measured unconstrained
        // and the heights are summed with count minus one dividers, so rows of 96 and 96 px with a
        // 2 px divider give 194. Any exception leaves the layout height unchanged.
        try {
            Adapter listAdapter = settingsView.getAdapter();
            if (listAdapter != null) {
                int numberOfItems = listAdapter.getCount();

                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                    View item = listAdapter.getView(itemPos, null, settingsView);
                    // measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural
                    // height.
                    item.measure(0, 0);
                    int height = item.getMeasuredHeight();
                    totalItemsHeight += height;
                }

                ViewGroup.LayoutParams params = settingsView.getLayoutParams();

                // Get total height of all item dividers.
                int totalDividersHeight = settingsView.getDividerHeight() *
                        (listAdapter.getCount() - 1);

                // Set list height.
                params.height = totalItemsHeight + totalDividersHeight;
                settingsView.setLayoutParams(params);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button enabled in onCreate simply closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStop() {
        // All three fields are saved here as well, so edits never confirmed with an IME action are
        // kept. This happens only in editing mode, only while profileListener is set, and before
        // super.onStop().
        if (appMode == 1) {
            if (null != profileListener) {
                SettingsManager.putString2("user_profile_name",
                        this.nameField.getText().toString());
                SettingsManager.putString2("user_profile_title",
                        this.titleField.getText().toString());
                SettingsManager.putString2("user_profile_location",
                        this.locationField.getText().toString());

                UserProfileListener listener = profileListener.get();
                if (listener != null) {
                    listener.onProfileChanged();
                }
            }
        }

        super.onStop();
    }
}
