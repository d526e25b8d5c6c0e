/*
 * Runs the settings screen: it shows the profile and vehicle state that SettingPresenter pushes in
 * through setData, setVehicles and updateView, and sends the user's choices back to the presenter.
 * Vehicle ids run 1 to 5 (runner, bike, scooter, car, van); only 3 to 5 have view and remove
 * buttons. A new profile photo goes from the chooser dialog to askForPermission, then to a camera
 * or gallery intent. onActivityResult decodes the picture into mBitmap and hands a Base64 JPEG to
 * the presenter. mBitmap is shown only when a later updateView carries a non-empty path. realPath,
 * selectedImageUri and mBitmap carry state between the launch of an intent and its result, so they
 * must not be cleared in between.
 */
package com.selvevik.alexrunner.ui.setting.SettingPage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.ui.setting.SettingPage.presenter.SettingPresenter;
import com.selvevik.alexrunner.ui.setting.addVehicle.AddVehicleActivity;
import com.selvevik.alexrunner.ui.setting.editSetting.EditSettingActivity;
import com.selvevik.alexrunner.ui.setting.showVehicle.ShowVehicleActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.ImageUtils;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.RealPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * The annotation names the presenter class to attach, so every getPresenter() call in this class
 * returns a SettingPresenter.
 */
@RequiresPresenter(SettingPresenter.class)
public class SettingActivity extends NucleusAppCompatActivity<SettingPresenter> {

    String mCurrentPhotoPath;

    /**
     * Set by initCameraIntent before the camera starts, and by a gallery result; onActivityResult
     * decodes the picture from this Uri.
     */
    private Uri selectedImageUri;

    /**
     * Holds the path of the captured or picked image. createImageFile sets it before the camera
     * starts, and galleryAddPic and setPic read it when the result arrives.
     */
    private String realPath;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_setting)
    ImageView edit_setting;
    @BindView(R.id.user_name_setting)
    TextView user_name_setting;
    @BindView(R.id.phone_setting)
    TextView phone_setting;
    @BindView(R.id.email_setting)
    TextView email_setting;
    @BindView(R.id.settingprofile_image)
    ImageView settingprofile_image;
    /**
     * dialog follows the presenter's progress flag in updateView; changeProfile is closed in
     * updateView once a non-empty path arrives.
     */
    private ProgressDialog dialog;
    private ProgressDialog changeProfile;

    @BindView(R.id.runnerRadioButton)
    RadioButton runnerRadioButton;
    @BindView(R.id.bikeRadioButton)
    RadioButton bikeRadioButton;
    @BindView(R.id.scooterRadioButton)
    RadioButton scooterRadioButton;
    @BindView(R.id.carRadioButton)
    RadioButton carRadioButton;
    @BindView(R.id.vanRadioButton)
    RadioButton vanRadioButton;


    @BindView(R.id.runnerRelativeLayout)
    RelativeLayout runnerRelativeLayout;
    @BindView(R.id.bikeRelativeLayout)
    RelativeLayout bikeRelativeLayout;
    @BindView(R.id.scooterRelativeLayout)
    RelativeLayout scooterRelativeLayout;
    @BindView(R.id.carRelativeLayout)
    RelativeLayout carRelativeLayout;
    @BindView(R.id.vanRelativeLayout)
    RelativeLayout vanRelativeLayout;
    @BindView(R.id.viewScooter)
    ImageView viewScooter;
    @BindView(R.id.viewCar)
    ImageView viewCar;
    @BindView(R.id.viewVan)
    ImageView viewVan;
    @BindView(R.id.removeScooter)
    ImageView removeScooter;
    @BindView(R.id.removeCar)
    ImageView removeCar;
    @BindView(R.id.removeVan)
    ImageView removeVan;
    @BindView(R.id.error)
    TextView errorMessage;

    @BindView(R.id.no_network)
    TextView noNetwork;

    @BindView(R.id.add_vehicle)
    LinearLayout add_vehicle;

    @BindView(R.id.notification)
    LinearLayout notification;

    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;

    /**
     * Each code serves both as the permission request code and as the activity request code, so
     * one value routes both callbacks.
     */
    private static final int REQUEST_CAMERA = 30;
    private static final int REQUEST_GALLERY = 40;
    /**
     * Keeps the last decoded profile picture until updateView sees a non-empty path and puts it on
     * the ImageView.
     */
    private Bitmap mBitmap;
    /**
     * Read once in onCreate and never refreshed here; a non-null order on it blocks vehicle
     * changes in ChooseVehicle.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Binding has to come before setUpToolbar and the listener setup, because they use the
        // bound fields.
        ButterKnife.bind(this);
        setUpToolbar();


        user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), this);
        // ChooseVehicle tells the buttons apart by view identity, so one class serves all five
        // buttons even though each gets its own instance.
        runnerRadioButton.setOnClickListener(new ChooseVehicle());
        bikeRadioButton.setOnClickListener(new ChooseVehicle());
        scooterRadioButton.setOnClickListener(new ChooseVehicle());
        carRadioButton.setOnClickListener(new ChooseVehicle());
        vanRadioButton.setOnClickListener(new ChooseVehicle());


        // Only scooter, car and van have view and remove controls; their listeners map them to ids
        // 3, 4 and 5.
        viewScooter.setOnClickListener(new ViewVehicle());
        viewCar.setOnClickListener(new ViewVehicle());
        viewVan.setOnClickListener(new ViewVehicle());
        removeScooter.setOnClickListener(new RemoveVehicle());
        removeCar.setOnClickListener(new RemoveVehicle());
        removeVan.setOnClickListener(new RemoveVehicle());






        // Opens the add-vehicle screen; setVehicles hides this row when five vehicles exist.
        add_vehicle.setOnClickListener(new AddVehicle());



        // Both dialogs are non-cancelable, so they stay up until hideDialog or hideUpdatingDialog
        // dismisses them, or the screen is destroyed.
        dialog = new ProgressDialog(SettingActivity.this);
        dialog.setMessage(this.getString(R.string.loading_string));
        dialog.setCancelable(false);


        changeProfile = new ProgressDialog(SettingActivity.this);
        changeProfile.setMessage("Updating...");
        changeProfile.setCancelable(false);


    }

    /**
     * Styles the toolbar in code: white background, title, back icon and a grey title color.
     */
    private void setUpToolbar() {

        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(R.mipmap.backbtn);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon behaves like the system back button.
                onBackPressed();
            }
        });
    }

    /**
     * Fills the profile fields from the presenter's data. An empty image string skips Glide, so
     * the ImageView keeps what it already shows.
     */
    public void setData(UserInfo userInfo) {
        com.selvevik.alexrunner.util.Log.i("user name",userInfo.getName());
        user_name_setting.setText(userInfo.getName());
        if(!userInfo.getImage().equals(""))
            Glide.with(this).load(userInfo.getImage()).into(settingprofile_image);
        phone_setting.setText(userInfo.getPhone());
        email_setting.setText(userInfo.getEmail());
    }

    /**
     * Maps the buttons to ids 1 to 5. With no network, the tapped button is quietly unchecked.
     * During an order, a toast is shown and the button is unchecked. Otherwise ChooseVehicle(id)
     * goes to the presenter and the tap is left checked until setVehicles next rewrites all five
     * buttons.
     */
    private class ChooseVehicle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Example: tapping the car button online with no order calls ChooseVehicle(4).
            if (v == runnerRadioButton) {
                if (GlobalVariables.isNetworkAvailable()) {
                    if(user != null && user.getOrder()!=null){
                        Toast.makeText(SettingActivity.this,"Sorry you can't change your vehicle during order",Toast.LENGTH_SHORT).show();
                        runnerRadioButton.setChecked(false);
                    }else{
                        getPresenter().ChooseVehicle(1);
                    }

                } else {
                    runnerRadioButton.setChecked(false);
                }
            } else if (v == bikeRadioButton) {
                if (GlobalVariables.isNetworkAvailable()) {
                    if(user != null && user.getOrder()!=null){
                        Toast.makeText(SettingActivity.this,"Sorry you can't change your vehicle during order",Toast.LENGTH_SHORT).show();
                        bikeRadioButton.setChecked(false);
                    }else{
                        getPresenter().ChooseVehicle(2);
                    }

                } else {
                    bikeRadioButton.setChecked(false);
                }
            } else if (v == scooterRadioButton) {
                if (GlobalVariables.isNetworkAvailable()) {
                    if(user != null && user.getOrder()!=null){
                        Toast.makeText(SettingActivity.this,"Sorry you can't change your vehicle during order",Toast.LENGTH_SHORT).show();
                        scooterRadioButton.setChecked(false);
                    }else{
                        getPresenter().ChooseVehicle(3);
                    }

                } else {
                    scooterRadioButton.setChecked(false);
                }
            } else if (v == carRadioButton) {
                if (GlobalVariables.isNetworkAvailable()) {
                    if(user != null && user.getOrder()!=null){
                        Toast.makeText(SettingActivity.this,"Sorry you can't change your vehicle during order",Toast.LENGTH_SHORT).show();
                        carRadioButton.setChecked(false);
                    }else{
                        getPresenter().ChooseVehicle(4);
                    }

                } else {
                    carRadioButton.setChecked(false);
                }
            } else if (v == vanRadioButton) {
                if (GlobalVariables.isNetworkAvailable()) {
                    if(user != null && user.getOrder()!=null){
                        Toast.makeText(SettingActivity.this,"Sorry you can't change your vehicle during order",Toast.LENGTH_SHORT).show();
                        vanRadioButton.setChecked(false);
                    }else{
                        getPresenter().ChooseVehicle(5);
                    }

                } else {
                    vanRadioButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Any view other than removeScooter or removeCar maps to 5. Only the three remove icons have
     * this listener, so the van icon gives 5.
     */
    private class RemoveVehicle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id;
            if (v == removeScooter) {
                id = 3;
            } else if (v == removeCar) {
                id = 4;
            } else {
                id = 5;
            }
            getPresenter().removeVehicle(id);
        }

    }

    /**
     * Looks up the vehicle whose server id matches the tapped icon (3, 4 or 5) in the presenter's
     * list, then opens ShowVehicleActivity with that vehicle's details as extras.
     */
    private class ViewVehicle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id;
            if (v == viewScooter) {
                id = 3;
            } else if (v == viewCar) {
                id = 4;
            } else {
                id = 5;
            }
            // If no entry matches, position stays 0 and the first vehicle in the list is shown.
            int position = 0;
            // The loop does not break, so if two entries share an id, the later one wins.
            for (int i = 0; i < getPresenter().vehicleArrayList.size(); i++) {
                if (getPresenter().vehicleArrayList.get(i).getServerId() == id) {
                    position = i;
                }
            }
            android.content.Intent intent = new android.content.Intent(SettingActivity.this, ShowVehicleActivity.class);
            intent.putExtra("drivingLicense", getPresenter().vehicleArrayList.get(position).getDrivingLicense());
            intent.putExtra("insuranceNumber", getPresenter().vehicleArrayList.get(position).getInsuranceNumber());
            intent.putExtra("model", getPresenter().vehicleArrayList.get(position).getModel());
            intent.putExtra("number", getPresenter().vehicleArrayList.get(position).getNumber());
            intent.putExtra("color", getPresenter().vehicleArrayList.get(position).getColor());
            intent.putExtra("vid", getPresenter().vehicleArrayList.get(position).getServerId());
            startActivity(intent);
        }

    }

    /**
     * Applies the presenter's view model. Entries 0 to 4 of existence show or hide the runner to
     * van rows, so the array needs at least five entries. The chosen id checks one button and
     * clears the other four.
     */
    public void setVehicles(SettingViewModel viewModel) {
        boolean[] existence = viewModel.getExistence();
        if (existence[0]) {
            runnerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            runnerRelativeLayout.setVisibility(View.GONE);
        }
        if (existence[1]) {
            bikeRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            bikeRelativeLayout.setVisibility(View.GONE);
        }
        if (existence[2]) {
            scooterRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            scooterRelativeLayout.setVisibility(View.GONE);
        }
        if (existence[3]) {
            carRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            carRelativeLayout.setVisibility(View.GONE);
        }
        if (existence[4]) {
            vanRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            vanRelativeLayout.setVisibility(View.GONE);
        }

        // Ids 1 to 4 are matched explicitly; any other value, such as 5 or 0, falls to the last
        // branch and checks van.
        if (viewModel.getChosenVehicleId() == 1) {
            runnerRadioButton.setChecked(true);
            bikeRadioButton.setChecked(false);
            scooterRadioButton.setChecked(false);
            carRadioButton.setChecked(false);
            vanRadioButton.setChecked(false);
        } else if (viewModel.getChosenVehicleId() == 2) {
            bikeRadioButton.setChecked(true);
            runnerRadioButton.setChecked(false);
            scooterRadioButton.setChecked(false);
            carRadioButton.setChecked(false);
            vanRadioButton.setChecked(false);
        } else if (viewModel.getChosenVehicleId() == 3) {
            scooterRadioButton.setChecked(true);
            runnerRadioButton.setChecked(false);
            bikeRadioButton.setChecked(false);
            carRadioButton.setChecked(false);
            vanRadioButton.setChecked(false);
        } else if (viewModel.getChosenVehicleId() == 4) {
            carRadioButton.setChecked(true);
            runnerRadioButton.setChecked(false);
            bikeRadioButton.setChecked(false);
            scooterRadioButton.setChecked(false);
            vanRadioButton.setChecked(false);
        } else {
            vanRadioButton.setChecked(true);
            runnerRadioButton.setChecked(false);
            bikeRadioButton.setChecked(false);
            scooterRadioButton.setChecked(false);
            carRadioButton.setChecked(false);
        }
        // Adding is hidden only when exactly five vehicles are listed; with four, the row is
        // visible.
        if(viewModel.getData().size()==5){
            add_vehicle.setVisibility(View.GONE);
        }else{
            add_vehicle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * While the progress flag is set, only the loading dialog is shown. When it clears, the
     * message, error and path are each handled at most once: each is reset to "" on the presenter
     * so a later update does not show it again.
     */
    public void updateView(SettingViewModel viewModel) {
        if (viewModel.isProgressBarVisibility()) {
            showDialog();
        } else {
            hideDialog();
            if (!viewModel.getMessage().equals("")) {
                showSnackBarMessage(viewModel.getMessage());
                getPresenter().setMessage("");
            }
            if (!viewModel.getError().equals("")) {
                showErrorSnackBar(viewModel.getError());
                getPresenter().setError("");
            }
            // A non-empty path means the upload finished. The updating dialog closes and the
            // bitmap kept in mBitmap is shown, without reloading it from the path.
            if (!viewModel.getPath().equals("")) {
                hideUpdatingDialog();
                setImageBitmap(mBitmap);
                getPresenter().setPath("");
            }

        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        // Called on every update without progress; dismissing a dialog that is not showing does
        // nothing.
        dialog.dismiss();
    }

    public void showUpdatingDialog() {
        changeProfile.show();
    }

    public void hideUpdatingDialog() {
        changeProfile.dismiss();
    }

    /**
     * Both dialogs are dismissed before super.onDestroy so that neither dialog window outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        changeProfile.dismiss();
        super.onDestroy();
    }

    /**
     * Despite the name, this shows the error TextView and hides it after 3000 ms. A second error
     * within those 3 seconds is hidden when the first timer fires.
     */
    public void showErrorSnackBar(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);

    }

    /**
     * The profile image is only the anchor the Snackbar uses to find a parent view; the green
     * background marks it as a success message.
     */
    public void showSnackBarMessage(String message) {
        Snackbar snackbar = Snackbar
                .make(settingprofile_image, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.color.green);
        snackbar.show();
    }

    /**
     * Tapping the profile picture starts the photo-change flow.
     */
    @OnClick({R.id.settingprofile_image})
    public void changeProfileImage() {
        openFileChooserDialogs();
    }

    /**
     * Opens the edit screen; setData shows any changed values only when the presenter pushes them
     * again.
     */
    @OnClick({R.id.edit_setting})
    public void editSetting() {
        Intent intent = new Intent(SettingActivity.this, EditSettingActivity.class);
        startActivity(intent);
    }


    /**
     * Index 0 of R.array.items starts the camera path and index 1 the gallery path; any other
     * index does nothing. The array order must match these cases.
     */
    private void openFileChooserDialogs() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Add Picture");
        alert.setCancelable(true);
        alert.setItems(R.array.items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0:
                        askForPermission(Manifest.permission.CAMERA, REQUEST_CAMERA);
                        break;
                    case 1:
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_GALLERY);
                        break;
                    default:
                        break;
                }

            }
        });
        alert.show();
    }

    /**
     * Checks the current permission status of the first requested permission instead of reading
     * grantResults, then routes by request code the same way askForPermission does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        com.selvevik.alexrunner.util.Log.e("Permission", "here ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // SDK_INT greater than LOLLIPOP means API 22 and up use the FileProvider
                    // route; API 21 and below use a plain file Uri.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        dispatchTakePictureIntent();
                    } else {
                        initCameraIntent();
                    }
                    break;

                case REQUEST_GALLERY:
                    initGalleryIntent();
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(SettingActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When the permission is already held, this launches the intent at once with the same switch
     * as onRequestPermissionsResult, so the two switches must be kept in step.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Permission not granted yet, so request it
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

        } else {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        dispatchTakePictureIntent();
                    } else {
                        initCameraIntent();
                    }
                    break;

                case REQUEST_GALLERY:
                    initGalleryIntent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates an empty JPEG file in the app's own external pictures folder. createTempFile adds
     * random characters between prefix and suffix, so two shots in the same second still get
     * distinct names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Remember the path so the captured photo can be decoded later
        realPath = image.getAbsolutePath();
        return image;
    }

    /**
     * For API 22 and up. If no camera app resolves the intent, or the file cannot be created,
     * nothing starts and the user gets no message.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {


                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the external pictures folder; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.perfectneeds.messenger_app.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to the file and the
                // result Intent may carry no data, which is why the result is read back through
                // realPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        }

    }

    /**
     * Broadcasts a media-scan request for the file at realPath so the media scanner can index the
     * captured photo.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(realPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Decodes the captured file at a reduced size. The first decode reads only the bounds, and the
     * second builds the bitmap. It also marks the upload flag on the presenter, and returns null
     * if the file cannot be decoded.
     */
    private Bitmap setPic() {
        // Read the image dimensions
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, bmOptions);
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        bmOptions.inJustDecodeBounds = false;
        // A sample size of 4 keeps every fourth pixel on each axis; for example, a 4000x3000 photo
        // decodes to about 1000x750, one sixteenth of the memory.
        bmOptions.inSampleSize = 4;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(realPath, bmOptions);

        com.selvevik.alexrunner.util.Log.i("bitmap1", String.valueOf(bitmap));
        getPresenter().setUploadImage(true);
        return bitmap;
    }

    /**
     * Camera path for API 21 and below: the output target is a plain file Uri in the public
     * pictures folder. getOutputMediaFile returns null if the folder cannot be created. In that
     * case Uri.fromFile receives null.
     */
    private void initCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The Uri is saved in the field before launch because onActivityResult decodes the photo
        // from it.
        selectedImageUri = Uri.fromFile(getOutputMediaFile(1));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }


    }

    private void initGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Builds a path only: a PNG named from the current time inside a folder named after the app,
     * under the public pictures directory. The file itself is not created. Only type 1 is handled,
     * so every other type returns null.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), this.getResources().getString(R.string.app_name));

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 1) {
            return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        }
        return null;
    }

    private Bitmap onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();
        Bitmap bitmap = ImageUtils.getScaledImage(selectedImageUri, SettingActivity.this);
        com.selvevik.alexrunner.util.Log.i("bitmap1", String.valueOf(bitmap));
        getPresenter().setUploadImage(true);
        return bitmap;


    }

    /**
     * Only RESULT_OK is handled; a cancelled pick or shot does nothing. Camera results are decoded
     * from realPath on API 22 and up, or from selectedImageUri below that. Gallery results are
     * decoded from the returned Uri. A decoded bitmap is sent as Base64 JPEG, and a null one shows
     * an error alert.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String encodedImage = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    galleryAddPic();
                    mBitmap = setPic();
                } else {
                    // Below API 22 the camera wrote to the file Uri from initCameraIntent, so its
                    // path becomes realPath.
                    realPath = selectedImageUri.getPath();
                    getPresenter().setUploadImage(true);
                    mBitmap = ImageUtils.getScaledImage(selectedImageUri, SettingActivity.this);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // realPath is resolved through the helper that matches the API level, but the
                // bitmap below is decoded from this Uri.
                selectedImageUri = data.getData();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                    // SDK >= 11 && SDK < 19
                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());

                    // SDK >= 19 (Android 4.4)
                else
                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                mBitmap = ImageUtils.getScaledImage(selectedImageUri, SettingActivity.this);
                getPresenter().setUploadImage(true);
                android.util.Log.d("activity", "real path: " + realPath);
            }
            if (mBitmap != null)
                com.selvevik.alexrunner.util.Log.i("selectedImageUri", String.valueOf(mBitmap.getByteCount()) + "   " + mBitmap.getHeight() + "    " + mBitmap.getWidth());
            if (mBitmap != null) {
                ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
                // JPEG at quality 100 re-encodes the scaled bitmap. Base64.DEFAULT wraps the
                // output with line breaks.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayStream);
                byte[] byteArray = byteArrayStream.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                com.selvevik.alexrunner.util.Log.i("selectedImageUri", "mBitmap.getByteCount " + String.valueOf(mBitmap.getByteCount()) + "   " + mBitmap.getHeight() + "    " + mBitmap.getWidth());

                // The picture is not shown yet; updateView shows mBitmap once the presenter
                // reports a non-empty path.
                getPresenter().changeProfile(encodedImage);

            } else {
                // Reached when decoding returned null, such as an unreadable file or Uri; the OK
                // button only closes the alert.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Error while uploading image, Try again later!");

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
            }
        }

    }

    /**
     * Puts the in-memory bitmap on the profile view; no file or URL is reloaded.
     */
    private void setImageBitmap(Bitmap image) {
        settingprofile_image.setImageBitmap(image);
    }

    /**
     * Posts to the UI thread so the presenter may call this from any thread. The banner's
     * visibility changes only when it differs from the connection state.
     */
    public void checkNetwork(boolean is_connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (is_connected) {
                    if (noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                } else {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts to the UI thread, fills the banner from the view model and hides it after 3000 ms. A
     * second notification within that time is hidden when the first timer fires.
     */
    public void NotifyNotification(SettingViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Set the LinearLayout as visible
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());

                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set the LinearLayout as GONE
                        notification.setVisibility(View.GONE);
                    }
                }, 3000); // delay duration in milliseconds

            }
        });
    }

    /**
     * Starts AddVehicleActivity; the list shown here changes only when the presenter calls
     * setVehicles again.
     */
    private class AddVehicle implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(SettingActivity.this, AddVehicleActivity.class);
            startActivity(i);
        }
    }
}
