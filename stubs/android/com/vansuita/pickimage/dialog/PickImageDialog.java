// Stand-in for the image picker library's PickImageDialog (com.vansuita.pickimage.dialog): a dialog offering
// camera or gallery. The camera's returned thumbnail is saved as a JPEG in the app's cache dir and handed on
// as a file Uri; the gallery's content Uri is handed on as it is; a failure is handed on as the error.
// A cancelled camera or gallery leaves the dialog open; its cancel button closes it without a result.
package com.vansuita.pickimage.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";

    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;

    // ACTION_IMAGE_CAPTURE without an output Uri: the camera returns a thumbnail Bitmap.
    private final ActivityResultLauncher<Void> takePicture =
        registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::onPhotoTaken);
    // ACTION_GET_CONTENT for "image/*".
    private final ActivityResultLauncher<String> getContent =
        registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImageChosen);

    public PickImageDialog() {
    }

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        Button camera = new Button(context);
        camera.setText(setup.getCameraButtonText());
        camera.setOnClickListener(view -> {
            try {
                takePicture.launch(null);
            } catch (ActivityNotFoundException e) {
                deliver(new PickResult(null, e));
            }
        });

        Button gallery = new Button(context);
        gallery.setText(setup.getGalleryButtonText());
        gallery.setOnClickListener(view -> {
            try {
                getContent.launch("image/*");
            } catch (ActivityNotFoundException e) {
                deliver(new PickResult(null, e));
            }
        });

        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.VERTICAL);
        choices.addView(camera);
        choices.addView(gallery);

        return new AlertDialog.Builder(context)
            .setTitle(setup.getTitle())
            .setView(choices)
            .setNegativeButton(setup.getCancelText(), null)
            .create();
    }

    private void onPhotoTaken(@Nullable Bitmap thumbnail) {
        if (thumbnail == null) {
            return;
        }
        File file = new File(requireContext().getCacheDir(), "pick-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            deliver(new PickResult(null, e));
            return;
        }
        deliver(new PickResult(Uri.fromFile(file), null));
    }

    private void onImageChosen(@Nullable Uri uri) {
        if (uri != null) {
            deliver(new PickResult(uri, null));
        }
    }

    private void deliver(PickResult result) {
        dismiss();
        if (onPickResult != null) {
            onPickResult.onPickResult(result);
        }
    }
}
