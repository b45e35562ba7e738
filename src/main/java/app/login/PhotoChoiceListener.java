/*
 * Handles a pick from a two-option dialog list for a profile photo. The first option starts the
 * camera app, telling it to write the shot to a fixed file in a public external storage directory.
 * The second opens the gallery picker. The activity receives the result with request code 2 or 1.
 */
package app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.rallavex.cmad.mobile.android.phone.UserProfileActivity;

import java.io.File;

public final class PhotoChoiceListener implements DialogInterface.OnClickListener {

  public final CharSequence[] choices;

  public final UserProfileActivity activity;

  public PhotoChoiceListener(UserProfileActivity theActivity, CharSequence[] options) {
    this.activity = theActivity;
    this.choices = options;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent;
    // Options are matched by their text, not by index, so an option whose text equals neither of
    // the first two does nothing.
    if (choices[which].equals(choices[0])) {
      intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The directory is created when missing so the camera app has somewhere to write; the result
      // of mkdirs is not checked.
      File profileDir = Environment.getExternalStoragePublicDirectory("rallavex");
      if (!profileDir.exists()) {
        profileDir.mkdirs();
      }
      // The same file name is used each time, so each capture replaces the previous one.
      intent.putExtra(MediaStore.EXTRA_OUTPUT,
          Uri.fromFile(new File(profileDir, "rpm_profile_capture.jpg")));
      // request code 2: photo taken with the camera
      this.activity.startActivityForResult(intent, 2);
    }
    else if (choices[which].equals(choices[1])) {
      intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      // request code 1: photo picked from the gallery
      this.activity.startActivityForResult(intent, 1);
    }
  }
}
