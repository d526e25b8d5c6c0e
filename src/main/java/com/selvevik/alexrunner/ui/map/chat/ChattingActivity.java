/*
 * Shows the chat for the current order and turns user actions into presenter calls: each edit of
 * the text goes to the presenter, the send button asks it to send, and the camera button checks
 * the camera permission before taking a picture whose bitmap and Base64 text are passed on. The
 * presenter answers through updateView, which redraws from ChatViewModel and clears the one-shot
 * flags it has handled. checkNetwork, NotifyNotification and NotifyCancelOrder post their work to
 * the UI thread first. realPath links dispatchTakePictureIntent to onActivityResult, so the
 * picture can only be read by the instance that started the camera.
 */
package com.selvevik.alexrunner.ui.map.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.chat.presenter.ChattingPresenter;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.util.ImageUtils;
import com.selvevik.alexrunner.util.Log;

import java.io.ByteArrayOutputStream;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Chat with the customer of the current order. The list shows the presenter's live message list;
 * text and camera pictures are handed to the presenter, which adds the "Sending" placeholder and
 * replaces it when the server answers.
 */
@RequiresPresenter(ChattingPresenter.class)
public class ChattingActivity extends NucleusAppCompatActivity<ChattingPresenter> {

    /**
     * Serves both as the permission request code and as the camera activity request code, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int REQUEST_CAMERA = 30;

    ListView chatList;
    EditText chatEditText;
    ImageView chatSend;
    ImageView chatCamera;
    TextView noNetwork;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;

    private ChattingAdapter adapter;
    /** Path of the file the camera writes the picture to. */
    String realPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_activity);

        // Views are looked up before any listener or the adapter is set, because all of them use
        // these fields.
        chatList = findViewById(R.id.chat_list);
        chatEditText = findViewById(R.id.chat_edit_text);
        chatSend = findViewById(R.id.chat_send);
        chatCamera = findViewById(R.id.chat_camera);
        noNetwork = findViewById(R.id.no_network_text);
        errorMessage = findViewById(R.id.error_message);
        notification = findViewById(R.id.notification);
        notificationTitle = findViewById(R.id.notificationTitle);
        notificationMessage = findViewById(R.id.notificationMessage);

        // The adapter holds the view model's list itself, so presenter changes show after
        // notifyDataSetChanged.
        adapter = new ChattingAdapter(this, getPresenter().chatViewModel.getChats());
        chatList.setAdapter(adapter);

        // The typed text is kept in the view model, so an update never drops what is being typed.
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // updateView's setText fires this watcher again with the same text. The equality
                // check in updateView stops that from repeating.
                getPresenter().setEditText(s.toString());
            }
        });
        chatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the last message, so it stays visible when the field is tapped.
                getPresenter().setEditTextClicked(true);
                scrollToLast();
            }
        });
        chatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied once more right before sending, so the presenter sends
                // exactly what the field shows at the click.
                getPresenter().setEditText(chatEditText.getText().toString());
                getPresenter().OnSendMessage();
            }
        });
        chatCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForCamera();
            }
        });
    }

    /**
     * Renders the view model; the refresh flag and the error are cleared once handled.
     */
    public void updateView(ChatViewModel model) {
        // The flag is reset through the presenter, so a later updateView does not notify the
        // adapter and scroll to the end again.
        if (model.isNotifyDataChanged()) {
            adapter.notifyDataSetChanged();
            getPresenter().setNotifyDataChanged(false);
            scrollToLast();
        }
        if (model.getError() != null && !model.getError().equals("")) {
            showErrorMessage(model.getError());
            getPresenter().setError("");
        }
        if (model.isEditTextError()) {
            chatEditText.requestFocus();
            chatEditText.setError(getString(R.string.empty_message));
            // This flag is reset on the model itself, not through the presenter like the other
            // one-shot values.
            model.setEditTextError(false);
        }
        // Both buttons are set on every update, so they follow the presenter's disable flags as
        // soon as those change.
        chatSend.setEnabled(!model.isDisableSendTxt());
        chatCamera.setEnabled(!model.isDisableSendImage());
        // Text is only replaced when it differs, which keeps the cursor where it is while the user
        // types.
        if (!chatEditText.getText().toString().equals(model.getEditText())) {
            chatEditText.setText(model.getEditText());
        }
    }

    /** Marks the last message (the one being sent) as failed. */
    public void updateChatMessage() {
        adapter.updateLastMessage();
    }

    private void scrollToLast() {
        // With an empty list there is no last index (it would be -1), so nothing is selected.
        if (adapter.getCount() > 0) {
            chatList.setSelection(adapter.getCount() - 1);
        }
    }

    public void checkNetwork(final boolean hasNetwork) {
        // Only GONE and VISIBLE are switched. If the label were INVISIBLE, neither branch would
        // change it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasNetwork) {
                    if (noNetwork.getVisibility() == View.VISIBLE) {
                        noNetwork.setVisibility(View.GONE);
                    }
                } else {
                    if (noNetwork.getVisibility() == View.GONE) {
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void NotifyNotification(final ChatViewModel viewModel) {
        // Each call posts its own hide after 3000 ms. With calls at 0 s and 2 s, the banner goes
        // at 3 s, one second after the second message appeared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    /**
     * The order was cancelled: after Ok the runner goes back to a fresh map.
     */
    public void NotifyCancelOrder(final ChatViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so Ok is the only way out of it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChattingActivity.this);
                builder.setMessage(viewModel.getNotificationData());
                builder.setTitle(viewModel.getNotificationTitle());
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChattingActivity.this, MapActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above a MapActivity
                        // already in the task. With no single-top flag, that MapActivity is
                        // recreated as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    public void showErrorMessage(String msg) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
        // Uses the same 3000 ms timer as the notification banner. A second error within that time
        // is hidden when the first error's timer ends.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array (an interrupted request) is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(ChattingActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void askForCamera() {
        // Without the permission, the picture is taken later from onRequestPermissionsResult once
        // the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            dispatchTakePictureIntent();
        }
    }

    private void dispatchTakePictureIntent() {
        // The returned path is kept so that onActivityResult can decode the file the camera wrote.
        realPath = ImageUtils.takePicture(this, "CHAT_", REQUEST_CAMERA);
    }

    /**
     * The picture goes to the presenter twice: as the bitmap for the "Sending" placeholder (added
     * when the view is taken again) and as Base64 JPEG text for the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction. For example, a
            // 4000×3000 photo decodes to 1000×750, which is one sixteenth of the pixels.
            bmOptions.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(realPath, bmOptions);
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayStream);
                // Base64.DEFAULT wraps its output with line breaks, and the text is about 4/3 the
                // size of the JPEG bytes.
                String encodedImage = Base64.encodeToString(byteArrayStream.toByteArray(), Base64.DEFAULT);
                getPresenter().setBitMap(bitmap);
                getPresenter().OnSendImage(encodedImage, bitmap);
            } else {
                // decodeFile gives null when the file is missing or cannot be read as an image,
                // and then only an error is reported.
                getPresenter().setError("Error while uploading image, Try again later!");
            }
        }
    }
}
