/*
 * Fragment that shows an image file in a crop view and returns either the crop settings or a saved
 * JPEG. The image_rotation argument picks the layout: true hides the app bar and submit button and
 * shows the rotate layout; false fixes a square aspect ratio and shows submit. Done packs rect,
 * shape, bitmap and rotation into a CroppedImage for onCropped. Submit saves the crop
 * asynchronously into the profile directory and reports the path or the error. An earlier
 * CroppedImage passed in restores its rotation and crop rect, and both done and submit close the
 * screen through the activity's back press.
 */
package im.rivers.client.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.theartofdev.edmodo.cropper.CropImageView;

import im.rivers.backend.util.FileUtils;
import im.rivers.client.R;
import im.rivers.client.binding.ImageCropBindingBase;
import im.rivers.client.file.CroppedImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropFragment extends BaseConnectionFragment implements View.OnClickListener {

    /**
     * Matches the .jpeg extension given to every saved file.
     */
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private ImageCropBindingBase binding;
    private CropResultListener callback;
    private String imagePath;
    private Uri imageUri;
    private boolean rotated;
    /**
     * Kept at 0, 90, 180 or 270 by the rotate click.
     */
    private int rotation = 0;
    private CroppedImage croppedImage;

    /**
     * The system recreates fragments through this no-argument constructor, so it must stay public
     * and empty.
     */
    public ImageCropFragment() {
    }

    /**
     * The callback is held only in a field, not in the arguments Bundle, so a screen that the
     * system recreates has none: done and save then leave it and report nothing.
     */
    public static ImageCropFragment newInstance(String imagePath, CropResultListener callback) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        args.putString("image_path", imagePath);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Also puts the layout flag and the earlier crop into the arguments, so both survive
     * recreation; the callback is still only a field.
     */
    public static ImageCropFragment newInstance(String imagePath, CroppedImage croppedImage, boolean rotated, CropResultListener callback) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        args.putString("image_path", imagePath);
        args.putBoolean("image_rotation",rotated);
        args.putParcelable("cropped_image",croppedImage);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
            rotated = getArguments().getBoolean("image_rotation",false);
            croppedImage = getArguments().getParcelable("cropped_image");
            // The crop's rotation is cast to int before becoming the starting count.
            rotation = (croppedImage != null) ? (int) croppedImage.getRotation() : 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_crop_image, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.cancelCrop.setOnClickListener(this);
        binding.doneCrop.setOnClickListener(this);
        binding.rotateImg.setOnClickListener(this);

        // imagePath must arrive through the arguments; a null path makes the File constructor
        // throw here.
        imageUri = Uri.fromFile(new File(imagePath));

        binding.cropImageView.setGuidelines(CropImageView.Guidelines.OFF);

        if(rotated){
            binding.appBar.setVisibility(View.GONE);
            binding.submitButton.setVisibility(View.GONE);
            binding.rotateLayout.setVisibility(View.VISIBLE);
        }else {
            binding.appBar.setVisibility(View.VISIBLE);
            binding.submitButton.setVisibility(View.VISIBLE);
            binding.rotateLayout.setVisibility(View.GONE);
            binding.cropImageView.setAspectRatio(1, 1);
        }

        // The crop frame cannot be made smaller than 300 by 300.
        binding.cropImageView.setMinCropResultSize(300,300);
        binding.cropImageView.setImageUriAsync(imageUri);

        // When an earlier crop had a non-zero rotation, the image is turned once loaded, then its rect set.
        if(croppedImage!=null){
            if(croppedImage.getRotation()!=0){
                binding.cropImageView.setOnSetImageUriCompleteListener((cropView, uri, error) -> {
                    if (error == null) {
                        cropView.rotateImage((int) croppedImage.getRotation());
                        cropView.setCropRect(croppedImage.getRect());
                    }
                });
            }else {
                // With no rotation, the earlier rect is set right away rather than in a load
                // listener.
                binding.cropImageView.setCropRect(croppedImage.getRect());
            }

        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the binding's references to its views when the fragment detaches.
        binding.unbind();
    }


    @Override
    public void onClick(View v) {

        // Back and cancel leave without calling the callback.
        if (v == binding.backButton || v == binding.cancelCrop) {
            getActivity().onBackPressed();
        } else if (v == binding.submitButton) {
            saveCroppedImage();
        } else if (v == binding.rotateImg) {
            // Example: 270 + 90 = 360, which is above 270 and wraps to 0, while the view itself
            // still turns another 90 degrees.
            rotation=rotation+90;
            if(rotation>270){
                rotation=0;
            }
            binding.cropImageView.rotateImage(90);

        } else if (v == binding.doneCrop) {
            Rect rect = binding.cropImageView.getCropRect();
            // When an earlier crop was passed in, that same object is updated and handed back.
            CroppedImage image = (croppedImage==null) ? new CroppedImage() : croppedImage;
            image.setRect(rect);
            image.setCropShape(binding.cropImageView.getCropShape());
            image.setBitmap(binding.cropImageView.getCroppedImage());
            // Counts the rotate clicks on this screen, starting from the earlier crop's rotation.
            image.setRotation(rotation);

            if (callback != null) {
                callback.onCropped(image);
            }
            // Leaves after the callback has run, so the callback sees the result before the screen
            // closes.
            getActivity().onBackPressed();
        }

    }

    private void saveCroppedImage() {

        // Disabled before the asynchronous save, so another tap cannot start a second save.
        binding.submitButton.setEnabled(false);

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final File outputFile = new File(FileUtils.getProfileDir().getAbsoluteFile() + File.separator + "avatar_" + timestamp + ".jpeg");

        binding.cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
                                                                 @Override
                                                                 public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                                                                     // The listener can run after the fragment has
                                                                     // detached. Then getActivity is null, so going back
                                                                     // and the error dialog are skipped, but the callback
                                                                     // still runs.
                                                                     boolean attached = getActivity() != null;
                                                                     if (attached) {
                                                                         // Goes back before checking the outcome, so the
                                                                         // screen closes on both success and error.
                                                                         getActivity().onBackPressed();
                                                                     }
                                                                     Exception error = result.getError();
                                                                     if (error != null) {
                                                                         if (attached) {
                                                                             showError(getString(R.string.fail_to_crop) + error);
                                                                         }
                                                                         if (callback != null) {
                                                                             callback.onError(error);
                                                                         }
                                                                     } else if (callback != null) {
                                                                         callback.onImageSaved(outputFile.getAbsolutePath());
                                                                     }
                                                                 }
                                                             }
        );
        // JPEG quality is 95 and the requested output size is 600 by 600.
        binding.cropImageView.saveCroppedImageAsync(Uri.fromFile(outputFile), compressFormat, 95, 600, 600);
    }

    /**
     * Shows nothing when the fragment has no activity.
     */
    private void showError(String message) {
        if (getActivity() != null) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
            dialog.setTitleText(getString(R.string.error));
            dialog.setMessageText(message);
            dialog.setPositiveButton(getString(R.string.ok), v -> {
                // do nothing
            });
            dialog.show();
        }
    }


    /**
     * onCropped has an empty default, so a listener that only needs the saved file implements just
     * onImageSaved and onError.
     */
    public interface CropResultListener {
        default void onCropped(CroppedImage image) {
        }

        void onImageSaved(String path);

        void onError(Throwable t);
    }
}
