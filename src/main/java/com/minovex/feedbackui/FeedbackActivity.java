/*
 * Shows a screen where the user writes feedback, may pick a topic, attaches up to four images and
 * an email, then sends everything through a FeedbackClient. Settings come from the shared
 * FeedbackUIManager instance, which must hold a config before start is called; otherwise onCreate
 * finishes the activity. Text watchers and the topic radio buttons call updateBtnState, so submit
 * is enabled only when there is text and, if topics are shown, a chosen topic. ImageAdapter holds
 * the picked image URIs, and submit turns them into attachments next to one string map of device
 * data, config values and the caller's JSON extras.
 */
package com.minovex.feedbackui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.feedback.AttachmentType;
import com.minovex.feedback.FeedbackAttachment;
import com.minovex.feedback.FeedbackCallback;
import com.minovex.feedback.FeedbackClient;
import com.minovex.feedback.FeedbackError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = "FeedbackActivity";

    /**
     * Both limits are enforced by a LengthFilter on their field and shown in that field's
     * "typed/limit" counter.
     */
    private static final int MAX_FEEDBACK_CONTENT_LENGTH = 300;
    private static final int MAX_FEEDBACK_EMAIL_LENGTH = 30;

    /**
     * Intent extra keys written by start and read back in onCreate and submit.
     */
    private static final String IS_SHOW_TOPIC_VIEW = "is_show_topic_view";
    private static final String EXTENSION_MSG = "extension_msg";

    /**
     * Passed to ImageAdapter as its slot limit and shown as the denominator of the image counter,
     * e.g. "2/4".
     */
    private static final int MAX_IMAGE_COUNT = 4;

    /**
     * Indexed by selectFeedbackType, and onCreate numbers the topic radio buttons 0, 1, 2 in child
     * order, so this order must match the layout's button order.
     */
    private final String[] feedbackTypes = new String[] {"error", "suggestion", "other"};
    private FeedbackBinding binding;
    private ImageAdapter imageAdapter;
    /**
     * -1 means no topic chosen yet; onCreate sets it to 0 when the topic view is hidden.
     */
    private int selectFeedbackType = -1;
    private boolean isShowTopicView = true;

    /**
     * Copies every top-level key of the JSON text into the map as a string, e.g. {"level":5} adds
     * "level" -> "5". Because submit calls this last, caller keys replace built-in keys of the
     * same name. Empty input adds nothing, and malformed JSON throws while parsing, before any
     * put, so the map is left unchanged.
     */
    private void addExtension(HashMap<String, String> extension, String extensionMsg) {
        if (TextUtils.isEmpty(extensionMsg)) {
            return;
        }
        try {
            JSONObject parserParams = new JSONObject(extensionMsg);
            Iterator<String> keys = parserParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extension.put(key, parserParams.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the default display's metrics in pixels and returns them as {width, height}.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        return new int[] {screenWidth, screenHeight};
    }

    /**
     * The keyboard is closed through the focused view's window token, so with no focused view
     * there is nothing to hide and it returns quietly.
     */
    public static void hideSoftKeyboard(Activity context) {
        View view = context.getCurrentFocus();
        if (view == null) {
            return;
        }
        IBinder token = view.getWindowToken();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Raised before each picker launch, so onActivityResult only accepts the result for the most
     * recent request code.
     */
    int photoRequestCode = 1;

    /**
     * Opens a picker for any image type; if the launch throws, for example when no app handles
     * ACTION_PICK, the error is only printed and no image is added.
     */
    private void selectPhoto() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, ++photoRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point used by FeedbackUIManager.show; both values travel as intent extras.
     */
    public static void start(Context context, boolean isShowTopicView, String extensionMsg) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(IS_SHOW_TOPIC_VIEW, isShowTopicView);
        intent.putExtra(EXTENSION_MSG, extensionMsg);
        context.startActivity(intent);
    }

    /**
     * A new client is built from the shared config on every call. The map sent to the server mixes
     * device facts, config values, form input and caller extras. A non-cancelable progress dialog
     * blocks the screen until one of the callbacks dismisses it.
     */
    private void submit() {
        FeedbackUIConfig config = FeedbackUIManager.instance.getConfig();
        FeedbackClient.Builder builder = new FeedbackClient.Builder(getApplicationContext());
        builder.setApiKey(config.apiKey);
        builder.setSecret(config.secret);
        builder.setPackageName(config.packageName);
        builder.setDebug(config.isDebug);
        builder.setServerFilePath(config.serverFilePath);
        FeedbackClient client = builder.build();

        int[] screenSize = getScreenSize(this);
        String content = binding.contentEdit.getText().toString();

        HashMap<String, String> extension = new HashMap<>();
        extension.put("app", config.packageName);
        extension.put("device_version", String.valueOf(Build.VERSION.SDK_INT));
        extension.put("device_display", Build.DISPLAY);
        // Written height first, e.g. a 1080 x 2340 pixel display gives "2340x1080".
        extension.put("device_resolution", screenSize[1] + "x" + screenSize[0]);
        extension.put("device_brand", Build.BRAND);
        extension.put("device_name", Build.MODEL); // device model name
        extension.put("version", config.versionName);
        extension.put("version_code", config.versionCode);
        extension.put("device_density", String.valueOf(getResources().getDisplayMetrics().densityDpi));

        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        String email = binding.emailEdit.getText().toString();
        extension.put("feedback", content);
        extension.put("today", df.format(today));
        // Always sent as "1"; nothing on this screen sets a rating.
        extension.put("star", String.valueOf(1));
        extension.put("uuid", config.uuid);
        extension.put("uid", config.uid);

        extension.put("channel", config.isDebug ? "debug" : "release");
        extension.put("contact", email);
        // Relies on updateBtnState having kept submit disabled while selectFeedbackType is -1 and
        // topics are shown.
        extension.put("type", feedbackTypes[selectFeedbackType]);
        extension.put("language", Locale.getDefault().getLanguage());
        extension.put("country", Locale.getDefault().getCountry());

        // Runs after all built-in keys so the caller's extras win on a name clash.
        addExtension(extension, getIntent().getStringExtra(EXTENSION_MSG));

        if (config.isDebug) {
            Log.i(TAG, extension.toString());
        }

        ArrayList<FeedbackAttachment> attachments = new ArrayList<>();

        // Placeholder slots have a null URI and are skipped, so only picked images become
        // attachments.
        for (ImageItem imageItem : imageAdapter.items) {
            if (imageItem.imageUri != null) {
                attachments.add(new FeedbackAttachment(imageItem.imageUri, null, true, AttachmentType.IMAGES));
            }
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.feedback_submitting));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The email is saved before the send and whatever its outcome; onCreate reads it back to
        // prefill the field next time.
        sharedPreferences.edit().putString("fbemail", email).apply();

        // Success closes the screen; failure keeps it open with the typed feedback, so the user can
        // send again.
        client.sendFeedback(extension, attachments, new FeedbackCallback() {
            @Override
            public void success() {
                progressDialog.dismiss();
                finish();
                Toast.makeText(FeedbackActivity.this, R.string.feedback_success_message,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(FeedbackError feedbackError, String message) {
                progressDialog.dismiss();
                Toast.makeText(FeedbackActivity.this, R.string.feedback_failure_message,
                        Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Submit needs non-empty content, plus a chosen topic only when the topic view is shown; the
     * email field plays no part.
     */
    private void updateBtnState() {
        int contentLength = binding.contentEdit.getText().toString().length();
        boolean hasTopic = true;
        if (isShowTopicView && selectFeedbackType < 0) {
            hasTopic = false;
        }
        boolean isEnable = contentLength > 0 && hasTopic;
        binding.submitButton.setEnabled(isEnable);
        // The disabled overlay is shown exactly when the button is disabled.
        binding.submitDisabledView.setVisibility(isEnable ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press that lands outside both input fields hides the keyboard, so tapping from
        // one field to the other keeps it open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下时，若触摸点同时位于两个输入框之外，则隐藏键盘
            if (isShouldHideKeyBord(binding.emailEdit, event) && isShouldHideKeyBord(binding.contentEdit, event)) {
                //隐藏键盘
                hideSoftKeyboard(FeedbackActivity.this);
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent( event );
    }

    /**
     * 判断触摸点是否位于EditText区域之外
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // Anything that is not an EditText returns false, which stops dispatchTouchEvent from
        // hiding the keyboard.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            //left+x=event.getX 来判断是否让键盘隐藏
            v.getLocationInWindow(location);
            // Builds the field's rectangle in window coordinates, e.g. a field at (40, 300) sized
            // 600 x 100 spans x 40..640 and y 300..400.
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside; a touch at
            // (50, 350) in the example above is inside and returns false.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when the picker is closed without a choice, adds nothing.
        if (data == null) {
            return;
        }
        if (requestCode == photoRequestCode) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            imageAdapter.addImage(uri);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        // Bound before the checks below; each failed check finishes the activity before any
        // listener is attached.
        binding = FeedbackBinding.bind(this);
        if (getIntent() == null) {
            finish();
            return;
        }

        if (FeedbackUIManager.instance == null) {
            finish();
            return;
        }

        if (FeedbackUIManager.instance.getConfig() == null) {
            finish();
            return;
        }

        // Defaults to showing topics when the extra is missing.
        isShowTopicView = getIntent().getBooleanExtra(IS_SHOW_TOPIC_VIEW, true);

        if (!isShowTopicView) {
            // With topics hidden the feedback is sent as the first type, "error", and the topic
            // check in updateBtnState is skipped.
            selectFeedbackType = 0;
            binding.topicTitle.setVisibility(View.GONE);
            binding.topicGroup.setVisibility(View.GONE);
        }

        binding.backView.setOnClickListener(view -> finish());


        binding.imageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter reports clicks on the add slot and changes in the selected count back to
        // this screen through the listener.
        imageAdapter = new ImageAdapter(this,
                new ImageListener() {
                    @Override
                    public void onAddClick(View view) {
                        selectPhoto();
                    }

                    @Override
                    public void onCountChanged(int count) {
                        binding.imageCountText.setText(String.format("%s/%s", count, MAX_IMAGE_COUNT));
                    }
                }, MAX_IMAGE_COUNT);

        binding.imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets( outRect, view, parent, state );
                // Adds a 30-pixel gap to the right of every image slot.
                outRect.right = 30;
            }
        });

        binding.imageList.setAdapter(imageAdapter);
        // Initial counters; the text watchers update them on each change.
        binding.imageCountText.setText("0/" + MAX_IMAGE_COUNT);
        binding.contentCountText.setText("0/" + MAX_FEEDBACK_CONTENT_LENGTH);

        InputFilter.LengthFilter contentLenFilter = new InputFilter.LengthFilter(MAX_FEEDBACK_CONTENT_LENGTH);
        binding.contentEdit.setFilters(new InputFilter[] {contentLenFilter});
        binding.contentEdit.addTextChangedListener(contentTextWatcher);

        binding.emailCountText.setText("0/" + MAX_FEEDBACK_EMAIL_LENGTH);
        InputFilter.LengthFilter emailLenFilter = new InputFilter.LengthFilter(MAX_FEEDBACK_EMAIL_LENGTH);
        binding.emailEdit.setFilters(new InputFilter[] {emailLenFilter});
        binding.emailEdit.addTextChangedListener(emailTextWatcher);

        // Only AppCompatRadioButton children are counted, so other views in the group do not shift
        // the topic indexes.
        int order = 0;
        for (int i = 0, size = binding.topicGroup.getChildCount(); i < size; i++) {
            View childView = binding.topicGroup.getChildAt(i);
            if (childView instanceof AppCompatRadioButton) {
                // A per-button copy of order, because the lambda needs a value that does not
                // change after the loop.
                int finalOrder = order;
                ((AppCompatRadioButton) childView).setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectFeedbackType = finalOrder;
                        updateBtnState();
                    }
                });
                order++;
            }
        }

        binding.submitButton.setOnClickListener(view -> {
            submit();
        });

        // Sets the initial disabled state before any input.
        updateBtnState();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String email = sharedPreferences.getString("fbemail", null);
        // Set after the email watcher is attached, so the email counter also shows the restored
        // length.
        if (!TextUtils.isEmpty(email)) {
            binding.emailEdit.setText(email);
        }
    }

    private final TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the content counter, e.g. "42/300", and rechecks whether submit may be
            // enabled.
            binding.contentCountText.setText(s.length() + "/" + MAX_FEEDBACK_CONTENT_LENGTH);
            updateBtnState();
        }
    };

    private final TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the email counter changes; the email does not affect the submit button.
            binding.emailCountText.setText(s.length() + "/" + MAX_FEEDBACK_EMAIL_LENGTH);
        }
    };

    /**
     * Holds the image slots. While fewer than maxCount images are picked, the list ends with
     * exactly one placeholder whose URI is null; when full, every one of the maxCount slots holds
     * an image.
     */
    private static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        List<ImageItem> items;
        private final Context context;
        private final ImageListener listener;
        private final int maxCount;

        /**
         * Starts with a single placeholder so the add slot is visible at once.
         */
        ImageAdapter(Context context, ImageListener listener, int maxCount) {
            this.context = context;
            this.listener = listener;
            this.maxCount = maxCount;
            this.items = new ArrayList<>();
            items.add(new ImageItem(null));
        }

        /**
         * True only when the list has reached maxCount and none of its slots is a placeholder.
         */
        private boolean isFull() {
            if (items.size() != maxCount) {
                return false;
            }

            for (ImageItem item : items) {
                if (item.imageUri == null) {
                    return false;
                }
            }
            return true;
        }

        private int countSelected() {
            int count = 0;
            for (ImageItem item : items) {
                if (item.imageUri != null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Fills the trailing placeholder, then appends a new one while there is room. With
         * maxCount 4: [add] becomes [a, add], then [a, b, c, add], and a fourth pick gives [a, b,
         * c, d] with no add slot left.
         */
        void addImage(Uri uri) {
            items.get(items.size() - 1).imageUri = uri;
            if (items.size() < maxCount) {
                items.add(new ImageItem(null));
            }
            notifyDataSetChanged();
            listener.onCountChanged(countSelected());
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            ImageItem item = items.get(position);
            if (item.imageUri == null) {
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_feedback_add_img);
                // The placeholder's image acts as the add button and opens the photo picker
                // through the listener.
                holder.imageView.setOnClickListener(listener::onAddClick);
            } else {
                // Holders are reused, so the filter, delete visibility and click listener are
                // reset here on each bind rather than kept from an earlier item.
                holder.imageView.setColorFilter(null);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.imageView.setImageURI(item.imageUri);
                holder.imageView.setOnClickListener(null);
            }

            // The handler keeps the position from bind time; every removal calls
            // notifyDataSetChanged, which rebinds all holders with fresh positions.
            holder.deleteView.setOnClickListener(view -> {
                if (position == maxCount) {
                    items.get(position).imageUri = null;
                    holder.deleteView.setVisibility(View.INVISIBLE);
                    holder.imageView.setImageResource(R.drawable.ic_feedback_add_img);
                } else if (isFull()) {
                    items.remove(position);
                    items.add(new ImageItem(null));
                    notifyDataSetChanged();
                } else {
                    items.remove(position);
                    notifyDataSetChanged();
                }
                listener.onCountChanged(countSelected());
            });
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Counts placeholder slots too, so the list shows the add slot alongside the images.
            return items == null ? 0 : items.size();
        }


        private static class ImageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final View deleteView;

            ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.uploadIv);
                this.deleteView = itemView.findViewById(R.id.deleteFl);
            }
        }
    }

    /**
     * A null URI marks the add-image placeholder slot.
     */
    private static class ImageItem {
        private Uri imageUri;

        ImageItem(Uri uri) {
            this.imageUri = uri;
        }
    }

    private interface ImageListener {
        void onCountChanged(int count);

        void onAddClick(View view);
    }

}
