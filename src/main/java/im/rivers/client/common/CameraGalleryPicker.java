/*
 * Lets a fragment obtain one image from the camera or the gallery and hands its local path to
 * onImageReady. requestCameraPermissions asks for camera and storage access, and only when all are
 * granted does a chooser dialog open. The camera path writes to a pending photoFile, which
 * survives recreation through the saved state, then goes through ImageCropFragment before
 * onImageReady. The gallery path passes the first selected file straight to onImageReady, without
 * cropping.
 */
package im.rivers.client.common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import im.rivers.backend.util.FileUtils;
import im.rivers.client.R;
import im.rivers.client.file.GalleryFragment;
import im.rivers.client.file.MediaResultListener;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.util.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CameraGalleryPicker extends BaseConnectionFragment {
    /**
     * This holds the capture target between launching the camera and onActivityResult. It is null
     * when no capture is pending.
     */
    private File photoFile;
    /**
     * Built on the first gallery pick and reused afterwards, so later picks show the same fragment
     * with the same listener.
     */
    private GalleryFragment galleryChooser;
    /**
     * Matched in onActivityResult to tell the camera result apart from other activity results.
     */
    private static final int REQUEST_CAMERA_CAPTURE = 101;

    /**
     * Chooser items are matched by index, so the dialog's `which` indexes this array: its order
     * (camera first, gallery second) must match the localized items built in
     * unregisterConnectionReceiver.
     */
    private static final String[] sourceOptions = new String[]{
            "From Camera",
            "From Gallery"
         };
    protected void requestCameraPermissions() {
        // The same reason text, formatted with the app name, is attached to all three permissions.
        String reason = String.format(this.getString(R.string.msg_permission_camera_and_storage), this.getString(R.string.app_name));

        List<Permission> permissions = Arrays.asList(
                new Permission("", reason, Manifest.permission.CAMERA),
                new Permission("", reason, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission("", reason, Manifest.permission.READ_EXTERNAL_STORAGE)
        );
        this.requestPermissions(permissions);
    }

    private void requestPermissions(List<Permission> permissions) {
        // When every permission is granted, the source chooser opens; the per-result listener is
        // empty, so a denial produces no feedback here.
        this.requestPermissions(100, permissions, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                CameraGalleryPicker.this.unregisterConnectionReceiver();
            }
        }, new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> granted, List<Permission> denied, OnAllGrantedListener callback) {

            }
        }, false);
    }

    /**
     * Shows the two-item chooser for the image source; nothing happens until the user taps an
     * item.
     */
    private void unregisterConnectionReceiver() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setItems(new String[]{this.getString(R.string.from_camera), this.getString(R.string.from_gallery)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the tapped index to a label, e.g. which = 1 gives "From Gallery" and calls
                // pickFromGallery; an index with no matching label does nothing.
                switch (CameraGalleryPicker.sourceOptions[which]) {
                    case "From Camera":
                        CameraGalleryPicker.this.captureFromCamera();
                        break;
                    case "From Gallery":
                        CameraGalleryPicker.this.pickFromGallery();
                        break;
                }
            }
        });
        builder.show();

    }

    protected void pickFromGallery() {
        if (this.galleryChooser == null) {
            this.galleryChooser = GalleryFragment.newInstanceWithoutVideo(new MediaResultListener() {
                @Override
                public void onFilesChosen(ArrayList<String> selected, ArrayList<String> all) {
                    // Only the first selected path is used, and a null or empty selection does
                    // nothing.
                    if (selected != null && selected.size() > 0) {
                        CameraGalleryPicker.this.onImageReady(selected.get(0));
                    }
                }

                @Override
                public void onFilesRemoved(ArrayList<String> selected, ArrayList<String> all) {

                }
            });
        }
        NavigationManager.getInstance().addFragment(this.galleryChooser, true);
    }

    protected void captureFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // The target path is the pictures directory plus a generated JPEG name; it is stored
            // before launch so onActivityResult knows where the camera wrote.
            this.photoFile = new File(FileUtils.getPicturesDir().getAbsolutePath() + File.separator + FileUtils.generateJpegName());
            // The FileProvider authority is the package name plus ".provider" and has to match the
            // provider declared for the app, or getUriForFile throws.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.getActivity(), this.getActivity().getApplication().getPackageName() + ".provider", this.photoFile));
            // Both grants let the camera app write the photo into the content URI it receives.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.startActivityForResult(cameraIntent, REQUEST_CAMERA_CAPTURE);
        }
        catch (Exception e) {
            // Any exception while building the file or URI, or while starting the activity, clears
            // the pending capture and shows a toast.
            this.photoFile = null;
            NavigationManager.showToast(this.getString(R.string.camera_launch_failure_message));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending capture path when the fragment is recreated while the camera app was
        // in front.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            this.photoFile = new File(savedInstanceState.getString("photoFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending capture is saved; with none, no key is written and onCreate leaves
        // photoFile null.
        if (this.photoFile != null) {
            outState.putString("photoFile", this.photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super runs first for every request code; only the camera code is handled here.
        if (requestCode == REQUEST_CAMERA_CAPTURE) {
            // The photo is added to the media index, then passed on for cropping, which calls
            // onImageReady.
            if (resultCode == Activity.RESULT_OK && this.photoFile != null) {
                FileUtils.scanMediaFile(this.photoFile);
                this.uploadImage(this.photoFile.toString());
            }
            else {
                // A cancelled or failed capture drops the pending path.
                this.photoFile = null;
            }
        }
    }

    private void uploadImage(String file) {
        // The cropped file's path goes to onImageReady; crop errors are ignored, so a failed crop
        // produces no result.
        ImageCropFragment cropImageFragment = ImageCropFragment.newInstance(file, new ImageCropFragment.CropResultListener() {
            @Override
            public void onImageSaved(String file) {
                CameraGalleryPicker.this.onImageReady(file);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        NavigationManager.getInstance().addFragment(cropImageFragment, true);
    }

    /**
     * Receives a local file path: either a cropped camera photo or an uncropped gallery pick.
     */
    protected abstract void onImageReady(String imagePath);
}
