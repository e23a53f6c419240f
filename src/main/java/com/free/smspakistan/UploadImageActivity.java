/*
 * Lets the user pick a picture, uploads it, and hands its link to FreePakistanSMS.
 * onActivityResult reads the chosen content into memory, previews it, and saves it as a ParseFile
 * inside a new ImageUpload object behind a progress dialog. On success it opens the send screen
 * with the object id and file URL and closes; on failure it shows a toast and stays.
 */
package com.free.smspakistan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * New MMS: the picked picture is uploaded as a file in an "ImageUpload" object, and the send
 * screen opens with a link to it.
 */
public class UploadImageActivity extends Activity {

	/**
	 * Matched in onActivityResult so results of other requests are ignored.
	 */
	private static final int SELECT_PICTURE = 1;
	private ImageView imageView;
	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image);
		imageView = (ImageView) findViewById(R.id.imageView);
		Button upload = (Button) findViewById(R.id.uploadBtn);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != SELECT_PICTURE || resultCode != RESULT_OK) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads until read returns -1 at end of stream; the whole picture is held in memory.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// decodeByteArray returns null for bytes it cannot decode, which leaves the preview
			// empty while the upload still goes ahead.
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size()));

			final ParseFile file = new ParseFile("image.jpg", bytes.toByteArray());
			final ParseObject upload = new ParseObject("ImageUpload");
			upload.put("ImageFile", file);
			progress = new ProgressDialog(this);
			progress.setTitle("Loading");
			progress.setMessage("Wait while uploading...");
			progress.show();
			// The file is saved with the object that holds it.
			upload.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					progress.dismiss();
					if (e != null) {
						Toast.makeText(getBaseContext(), "Error Occurred While uploading image", Toast.LENGTH_LONG).show();
						return;
					}
					Intent i = new Intent(getApplicationContext(), FreePakistanSMS.class);
					i.putExtra("image_upload", "image_upload");
					i.putExtra("objectId", upload.getObjectId());
					// getUrl is read only after the save, since the file's URL is known once it
					// has been uploaded.
					i.putExtra("ImageFile", file.getUrl());
					startActivity(i);
					finish();
				}
			});
		} catch (Exception e) {
			// Any failure reading the content, including a null data intent, lands here; the save
			// reports its own errors in the callback instead.
			Toast.makeText(getBaseContext(), "Cant read the picture", Toast.LENGTH_LONG).show();
		}
	}
}
