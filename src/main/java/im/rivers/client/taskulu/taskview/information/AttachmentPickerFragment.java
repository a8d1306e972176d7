/*
 * Base for fragments that let the user attach files from the camera, the gallery or a document
 * picker, and hand results to three abstract hooks. It must be nested in a BaseConnectionFragment,
 * which runs its permission requests. requestCameraPermissions asks for camera and storage access
 * and then offers the three sources in a dialog. Camera and document results return through
 * onActivityResult under request codes 101 and 43, while gallery results come from the picker's
 * callback. photoFile carries the camera target from launch to result.
 */
package im.rivers.client.taskulu.taskview.information;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import im.rivers.backend.util.FileUtils;
import im.rivers.client.R;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.file.GalleryFragment;
import im.rivers.client.file.MediaResultListener;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.util.NavigationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AttachmentPickerFragment extends Fragment {

    /**
     * Keys matched by position against the dialog labels: entry i must name the same source as
     * label i, because the click handler looks up SOURCE_OPTIONS[which].
     */
    private static String[] SOURCE_OPTIONS = {"From Camera", "From Gallery", "From Documents"};
    /**
     * Target file for the camera photo, set when the camera is launched and cleared when the
     * launch fails or the result is not OK.
     */
    private File photoFile;
    /**
     * Created on the first gallery pick and reused for later ones.
     */
    private GalleryFragment filePicker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The casts of getParentFragment() in both permission requests rely on this check made at attach time.
        if(!(getParentFragment() instanceof BaseConnectionFragment)) {
            throw new ClassCastException("Hosting activity must implement FragmentBackHandler interface");
        }
    }

    protected void requestCameraPermissions() {
        // All three permissions share one message, with the app name substituted into the resource
        // string.
        String message = String.format(getString(R.string.msg_permission_camera_and_storage), getString(R.string.app_name));
        List<Permission> permissions = Arrays.asList(new Permission("", message, Manifest.permission.CAMERA),
                new Permission("", message, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission("", message, Manifest.permission.READ_EXTERNAL_STORAGE));

        onTagsSelected(permissions);
    }


    /**
     * Requests the permissions through the parent with code 100 and opens the source dialog once
     * all are granted; the result listener ignores the outcome.
     */
    private void onTagsSelected(List<Permission> permissions) {
        OnAllGrantedListener onAllGrantedListener = new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                showSourceDialog();
            }
        };

        ((BaseConnectionFragment)getParentFragment()).requestPermissions(100, permissions,
                onAllGrantedListener, new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> grantedPermissions,
                                            List<Permission> deniedPermissions, OnAllGrantedListener onAllGrantedListener) {
            }
        }, false);
    }

    private void showSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new String[]{getString(R.string.from_camera), getString(R.string.from_gallery), getString(R.string.from_documents)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped label's index (0 camera, 1 gallery, 2 documents), turned
                // into its key before dispatch.
                switch (SOURCE_OPTIONS[which]) {
                    case "From Camera":
                        openCamera();
                        break;

                    case "From Gallery":
                        pickFiles();
                        break;

                    case "From Documents":
                        openDocumentPicker();
                        break;
                }
            }
        });
        builder.show();
    }


    private void pickFiles() {
        if (filePicker == null) {
            filePicker = GalleryFragment.newInstanceWithCaption(new MediaResultListener() {
                @Override
                public void onFilesChosen(ArrayList<String> paths, ArrayList<String> captions) {
                    // Only non-empty path lists are forwarded, converted to arrays for the
                    // subclass hooks.
                    String[] files = new String[paths.size()];
                    if (paths != null && paths.size() > 0) {
                        AttachmentPickerFragment.this.onFilesSelected(paths.toArray(files));
                    }
                }

                @Override
                public void onFilesRemoved(ArrayList<String> paths, ArrayList<String> captions) {
                    String[] files = new String[paths.size()];
                    if (paths != null && paths.size() > 0) {
                        AttachmentPickerFragment.this.onFilesRemoved(paths.toArray(files));
                    }
                }
            }, true);
        }
        NavigationManager.getInstance().addFragment(filePicker, true);
    }

    protected void openDocumentPicker() {
            // Requests storage read and write access under code 43, the same code later used for
            // the document activity result.
            List<Permission> permissions = Arrays.asList(new Permission(getString(R.string.storage_access_required),
                            getString(R.string.storage_permission_request_message), Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    new Permission(getString(R.string.storage_access_required),
                            getString(R.string.storage_permission_request_message), Manifest.permission.READ_EXTERNAL_STORAGE));

            OnAllGrantedListener allGrantedListener = new OnAllGrantedListener() {
                @Override
                public void onAllGranted() {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.CATEGORY_OPENABLE : Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");

                    try {
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), 43);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), getString(R.string.install_file_manager), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            ((BaseConnectionFragment)getParentFragment()).requestPermissions(43, permissions,
                    allGrantedListener, new PermissionResultListener() {
                @Override
                public void onPermissionResults(int requestCode, List<Permission> grantedPermissions,
                                                List<Permission> deniedPermissions, OnAllGrantedListener onAllGrantedListener) {
                    // Any denied permission shows a long toast.
                    if (!deniedPermissions.isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.document_permission_denial_message), Toast.LENGTH_LONG).show();
                    }
                }
            });
    }


    /**
     * Starts the camera app, letting it write the photo into a new file shared through the FileProvider.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The file gets a generated JPEG name in the pictures directory, and its URI uses the
            // provider authority made of the package name plus ".provider".
            photoFile = new File(FileUtils.getPicturesDir().getAbsolutePath() + File.separator + FileUtils.generateJpegName());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplication().getPackageName() + ".provider", photoFile));

            // Read and write grants let the camera app write the photo to the provider URI.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivityForResult(takePictureIntent, 101);
        } catch (Exception ex) {
            // Any failure, such as a file outside the provider's configured paths, clears
            // photoFile, so a later result cannot deliver a file that was never written.
            photoFile = null;
            NavigationManager.showToast(getString(R.string.camera_launch_failure_message));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String fileName;
        if (requestCode == 101)
        {
            // A photo is delivered only when the camera reports OK and a target file was set; it
            // goes to the media scan first.
            if (resultCode == Activity.RESULT_OK && photoFile != null) {
                FileUtils.scanMediaFile(photoFile);
                onFilesSelected(new String[] { photoFile.toString() });

            } else {
                photoFile = null;
            }

        } else if (requestCode == 43) {
            // A resolved filesystem path is used when available, otherwise the URI string. If no
            // name results, the display name is used and the path is reset to the URI string. For
            // example, when getPathFromUri returns null, fileName stays null, TextUtils.isEmpty is
            // true, and the display name is passed on with the URI string.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                fileName = FileUtils.getPathFromUri(getContext(), uri);
                String path;

                if (fileName != null) {
                    path = fileName;
                    fileName = FileUtils.getFileNameFromPath(fileName);
                } else {
                    path = uri.toString();
                }

                if (TextUtils.isEmpty(fileName)) {
                    // Fall back to the display name of the uri
                    fileName = FileUtils.getDisplayName(uri, getContext());
                    path = uri.toString();
                }
                onFileChosen(fileName, path);
            }
        }
    }

    /**
     * Receives a document's resolved name and its path, which may be a URI string.
     */
    protected abstract void onFileChosen(String fileName, String path);

    /**
     * Receives the camera photo or gallery paths; it is only called with at least one path.
     */
    protected abstract void onFilesSelected(String[] paths);

    /**
     * Receives the paths that the gallery picker reports as removed.
     */
    protected abstract void onFilesRemoved(String[] paths);
}
