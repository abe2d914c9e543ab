/*
 * Static helpers used by the app's screens: they build subscription purchase prompts from billing
 * price data, swap fragments in the host activity's containers, start activities, pick or capture
 * images, load images through Glide and show a range of alert dialogs. Two static dialog fields
 * are the only state shared between calls. aDialog holds the open subscription prompt, and every
 * option's click handler cancels and clears it. SEND_MESSAGE_ALL_USER_DIALOG stops the
 * broadcast-message dialog from being opened twice. The fragment helpers cast the Context to
 * FcsActivity and tag fragments with their class name, and clearPopUpContainer looks fragments up
 * by that tag. Most dialog builders catch every exception and print or ignore it, so a failure
 * leaves the screen without a dialog instead of crashing.
 */
package com.cylerex.ai_aiDating.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.cylerex.ai_aiDating.FcsApplication;
import com.cylerex.ai_aiDating.LauncherActivity;
import com.cylerex.ai_aiDating.MainPageActivity;
import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.chat.conversation.ConversationFragment;
import com.cylerex.ai_aiDating.common.FcsActivity;
import com.cylerex.ai_aiDating.common.LastSyncUpdateAsyncTask;
import com.cylerex.ai_aiDating.dialogbox.FcsDialogHandler;
import com.cylerex.ai_aiDating.inappbillingv3.InAppBillingConfig;
import com.cylerex.ai_aiDating.interfaces.DialogCallback;
import com.cylerex.ai_aiDating.interfaces.ReportDialogCallback;
import com.cylerex.ai_aiDating.profile.ProfileEditPopUpFragment;
import com.cylerex.ai_aiDating.profile.friends.FriendsProfileFragment;
import com.cylerex.ai_aiDating.profile.me.MeProfileFragment;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsImageLoader;
import com.cylerex.ai_aiDating.signup.LoginActivity;
import com.cylerex.ai_aiDating.signup.SignupSecondActivity;
import com.cylerex.model.PurchaseAttemptDetail;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless apart from the two static dialog references below, so every method is called
 * statically and expects to run on the UI thread with a live Activity-backed Context.
 */
public class ViewUtils {

    /**
     * The open subscription prompt from either prompt method. It is set when the prompt is shown
     * and set back to null by each option handler, so a later prompt always builds a fresh dialog.
     */
    private static AlertDialog aDialog;
    /**
     * Non-null while the broadcast-message dialog exists. show_alert_for_send_message_all_new_user
     * checks it together with isShowing() so a second call does not stack a second dialog.
     */
    private static AlertDialog SEND_MESSAGE_ALL_USER_DIALOG;

    /**
     * Fetches the inflater through the system service lookup, so any Context works, including a
     * non-Activity one.
     */
    public static LayoutInflater getLayoutInflater(Context context){
        return (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Asks FcsApplication for the billing processor on each check rather than keeping a reference.
     * It calls initialize() only when the processor is not ready, then checks again right away and
     * shows a toast if it still reports that it is not initialized. An already ready processor is
     * left untouched and no toast is shown.
     */
    public static void initializeBillingIfNotInitialized(Activity activity) {
        if (!FcsApplication.getBillingProcessor(activity).isInitialized()) {
            FcsApplication.getBillingProcessor(activity).initialize();

            if (!FcsApplication.getBillingProcessor(activity).isInitialized()) {
                Toast.makeText(activity, "Billing not initialized. Please, try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the subscription prompt.
     *
     * @param context
     */
    public static void showSubscriptionToChatAlertDialog(Context context, Activity activity) {
        // The context argument is not used here. Only the activity reaches newSubscriptionPrompt,
        // and that method builds the layout and drives the purchase.
        newSubscriptionPrompt(activity);
    }

    /**
     * old subscriptions prompt
     *
     * @param context
     */
    public static void oldSubscriptionPrompt(Context context) {
        // Every failure in here, including a missing price or a Context that is not an Activity,
        // falls through to the catch, which shows a generic error through alertUser.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(true);
            // The cast makes this prompt Activity-only. The activity provides the inflater, the
            // string resources and the host for the purchase flow.
            final Activity mainPageActivity = (Activity) context;
            final View view = mainPageActivity.getLayoutInflater().inflate(R.layout.custom_subscription_prompt_alert_dialog, null);

            // Indices 0, 1, 5 and 6 of InAppBillingConfig.subcribedItems select the four products
            // on this prompt. The same index is used again in the matching click handler below.
            SkuDetails skuDetails = TaskUtils.getSubscriptionAmount(mainPageActivity, InAppBillingConfig.subcribedItems[0]);
            String launch_promo_str = mainPageActivity.getString(R.string.launch_promo_rp_3_500_week);
            String temp_price_str = skuDetails.currency+" "+String.format(Locale.US,"%.2f", skuDetails.priceValue);
            // String.replace swaps every literal "?" in the resource text for the price. Locale.US
            // keeps the decimal point a dot in all locales, so a priceValue of 3.5 with currency
            // IDR gives "IDR 3.50".
            launch_promo_str = launch_promo_str.replace("?",temp_price_str);
            ((TextView) view.findViewById(R.id.tv_launch_promo)).setText(launch_promo_str);

            String rm_str = mainPageActivity.getString(R.string.tv_price_1);
            // The second label shows the weekly price divided by 0.65. For a priceValue of 3.5
            // that is 5.3846..., formatted as "5.38".
            String price_rm_65_per_week = skuDetails.currency+" "+String.format(Locale.US,"%.2f", (skuDetails.priceValue/0.65));
            rm_str = rm_str.replace("?", price_rm_65_per_week);
            ((TextView) view.findViewById(R.id.tv_rm)).setText(rm_str);

            SkuDetails item_06 = TaskUtils.getSubscriptionAmount(mainPageActivity, InAppBillingConfig.subcribedItems[1]);
            String offer_2_str = mainPageActivity.getString(R.string.tv_offer_price_2);
            String temp_price_06_USD = item_06.currency+" "+String.format(Locale.US,"%.2f", item_06.priceValue);
            offer_2_str = offer_2_str.replace("?", temp_price_06_USD);
            ((TextView) view.findViewById(R.id.tv_launch_promo_2)).setText(offer_2_str);

            String offer_2_dummy_str = mainPageActivity.getString(R.string.tv_offer_dummy_price_2);
            // The comparison label for the second item doubles its price. A priceValue of 1.99
            // becomes "3.98".
            String temp_price_USD = item_06.currency+" "+String.format(Locale.US,"%.2f", (item_06.priceValue*2.0));
            offer_2_dummy_str = offer_2_dummy_str.replace("?", temp_price_USD);
            ((TextView) view.findViewById(R.id.tv_rm066)).setText(offer_2_dummy_str);

            SkuDetails skuDetails_6_months = TaskUtils.getSubscriptionAmount(mainPageActivity, InAppBillingConfig.subcribedItems[5]);
            String monthly_charge_6 = mainPageActivity.getString(R.string.monthly_charge);
            // The per-month figure is the six-month price over 6.0. For 59.99 that is 9.998...,
            // shown as "10.00" with two decimals.
            String temp_price_6_months = skuDetails_6_months.currency+" "+String.format(Locale.US,"%.2f", (skuDetails_6_months.priceValue/6.0));
            monthly_charge_6 = monthly_charge_6.replace("?", temp_price_6_months);
            ((TextView) view.findViewById(R.id.tv_6_months_charge)).setText(monthly_charge_6);

            SkuDetails skuDetails_12_months = TaskUtils.getSubscriptionAmount(mainPageActivity, InAppBillingConfig.subcribedItems[6]);
            String monthly_charge_12 = mainPageActivity.getString(R.string.monthly_charge);
            String temp_price_12_months = skuDetails_12_months.currency+" "+String.format(Locale.US,"%.2f", (skuDetails_12_months.priceValue/12.0));
            monthly_charge_12 = monthly_charge_12.replace("?", temp_price_12_months);
            ((TextView) view.findViewById(R.id.tv_12_months_charge)).setText(monthly_charge_12);

            ((RelativeLayout) view.findViewById(R.id.rl_week)).setOnClickListener(v -> {

                // Each handler closes and clears the prompt before it starts the purchase, so the
                // billing screen does not open on top of the prompt and the next call creates a
                // new dialog.
                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                // Only the weekly and second options log a purchase attempt, with the package id
                // and a timestamp, through LastSyncUpdateAsyncTask. The 6- and 12-month handlers
                // go straight to the purchase.
                PurchaseAttemptDetail purchaseAttemptDetail = new PurchaseAttemptDetail();
                purchaseAttemptDetail.setPackageId(InAppBillingConfig.subcribedItems[0]);
                purchaseAttemptDetail.setPurchaseDate(TaskUtils.getDateInFormatforLastSync(new Date()));
                new LastSyncUpdateAsyncTask(context, purchaseAttemptDetail).execute();
                // The chosen product id is stored in FcsApplication before TaskUtils.subscribeItem
                // starts the purchase for that same id.
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[0];
                TaskUtils.subscribeItem(mainPageActivity, InAppBillingConfig.subcribedItems[0]);
            });

            ((RelativeLayout) view.findViewById(R.id.rl_blue)).setOnClickListener(v -> {

                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                PurchaseAttemptDetail purchaseAttemptDetail = new PurchaseAttemptDetail();
                purchaseAttemptDetail.setPackageId(InAppBillingConfig.subcribedItems[1]);
                purchaseAttemptDetail.setPurchaseDate(TaskUtils.getDateInFormatforLastSync(new Date()));
                new LastSyncUpdateAsyncTask(context, purchaseAttemptDetail).execute();
                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[1];
                TaskUtils.subscribeItem(mainPageActivity, InAppBillingConfig.subcribedItems[1]);
            });


            view.findViewById(R.id.ll_6_months).setOnClickListener(v -> {

                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[5];

                TaskUtils.subscribeItem(mainPageActivity, InAppBillingConfig.subcribedItems[5]);
            });

            view.findViewById(R.id.ll_12_months).setOnClickListener(v -> {
                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[6];

                TaskUtils.subscribeItem(mainPageActivity, InAppBillingConfig.subcribedItems[6]);
            });

            builder.setView(view);
            aDialog = builder.create();
            // The transparent window background lets the custom layout's own shape and margins
            // show instead of the default dialog frame.
            aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            aDialog.show();
        } catch (Exception e) {
            alertUser(context, context.getString(R.string.something_went_wrong));
        }
    }

    /**
     * The prompt in current use. It offers the 1-, 6- and 12-month products at indices 7, 5 and 6.
     * Unlike oldSubscriptionPrompt it tolerates a missing price by leaving that label empty, and
     * it records no purchase attempt.
     */
    private static void newSubscriptionPrompt(Activity activity) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(true);
            final View view = activity.getLayoutInflater().inflate(R.layout.custom_subscription_prompt_alert_dialog_2, null);

            // The explicit close control cancels the shared dialog and clears the field, so the
            // next prompt builds a new one.
            view.findViewById(R.id.subscription_cancel).setOnClickListener(v -> {
                aDialog.cancel();
                aDialog = null;
            });

            SkuDetails skuDetails_1_month = TaskUtils.getSubscriptionAmount(activity, InAppBillingConfig.subcribedItems[7]);
            String monthly_charge_1 = "";
            // A null SkuDetails, for example when the price lookup fails, leaves the label as an
            // empty string rather than ending the whole prompt in the catch.
            if(skuDetails_1_month != null){
                monthly_charge_1 = activity.getString(R.string.monthly_charge);
                // This prompt uses one decimal place. A 1-month price of 9.99 in USD shows as "USD
                // 10.0".
                String temp_price_1_months = skuDetails_1_month.currency + " " + String.format(Locale.US, "%.1f", skuDetails_1_month.priceValue);
                monthly_charge_1 = monthly_charge_1.replace("?", temp_price_1_months);
            }

            ((TextView) view.findViewById(R.id.tv_1_month_charge)).setText(monthly_charge_1);
            view.findViewById(R.id.ll_1_month).setOnClickListener(v -> {
                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[7];

                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[7]);
            });

            SkuDetails skuDetails_6_months = TaskUtils.getSubscriptionAmount(activity, InAppBillingConfig.subcribedItems[5]);
            String monthly_charge_6 = "";
            String monthly_charge_6_total = "";
            if(skuDetails_6_months != null){
                monthly_charge_6 = activity.getString(R.string.monthly_charge);
                monthly_charge_6_total = activity.getString(R.string.total_charge);
                // Two labels come from the same six-month price. The monthly one divides by 6.0
                // and the total one does not, so 59.99 gives "10.0" per month and "60.0" in total.
                String temp_price_6_months = skuDetails_6_months.currency + " " + String.format(Locale.US, "%.1f", (skuDetails_6_months.priceValue / 6.0));
                String temp_6_months_total = skuDetails_6_months.currency + " " + String.format(Locale.US, "%.1f", skuDetails_6_months.priceValue);
                // The total template is filled by replacing the literal token "?total", while the
                // monthly template replaces every bare "?".
                monthly_charge_6_total = monthly_charge_6_total.replace("?total", temp_6_months_total);
                monthly_charge_6 = monthly_charge_6.replace("?", temp_price_6_months);
            }
            ((TextView) view.findViewById(R.id.tv_6_months_charge)).setText(monthly_charge_6);
            ((TextView) view.findViewById(R.id.tv_6_months_charge_total)).setText(monthly_charge_6_total);
            view.findViewById(R.id.ll_6_months).setOnClickListener(v -> {
                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[5];

                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[5]);
            });

            SkuDetails skuDetails_12_months = TaskUtils.getSubscriptionAmount(activity, InAppBillingConfig.subcribedItems[6]);
            String monthly_charge_12 = "";
            String monthly_charge_12_total = "";
            if(skuDetails_12_months != null){
                monthly_charge_12 = activity.getString(R.string.monthly_charge);
                monthly_charge_12_total = activity.getString(R.string.total_charge);
                // Same scheme over twelve months: 119.99 gives "10.0" per month and "120.0" in
                // total.
                String temp_price_12_months = skuDetails_12_months.currency + " " + String.format(Locale.US, "%.1f", (skuDetails_12_months.priceValue / 12.0));
                String temp_12_months_total = skuDetails_12_months.currency + " " + String.format(Locale.US, "%.1f", skuDetails_12_months.priceValue);
                monthly_charge_12_total = monthly_charge_12_total.replace("?total", temp_12_months_total);
                monthly_charge_12 = monthly_charge_12.replace("?", temp_price_12_months);
            }
            ((TextView) view.findViewById(R.id.tv_12_months_charge)).setText(monthly_charge_12);
            ((TextView) view.findViewById(R.id.tv_12_months_charge_total)).setText(monthly_charge_12_total);
            view.findViewById(R.id.ll_12_months).setOnClickListener(v -> {
                if (aDialog != null) {
                    aDialog.cancel();
                    aDialog = null;
                }

                FcsApplication.billing_package_type = InAppBillingConfig.subcribedItems[6];

                TaskUtils.subscribeItem(activity, InAppBillingConfig.subcribedItems[6]);
            });

            builder.setView(view);
            aDialog = builder.create();
            // Unlike the older prompt, the window is null-checked before the transparent
            // background is applied, and the dialog is shown either way.
            if(aDialog.getWindow() != null) {
                aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            aDialog.show();
        } catch (Exception e) {
            // Failures are only printed here, so the user sees no prompt and no error dialog.
            e.printStackTrace();
        }
    }

    /**
     * Shows a single OK dialog through FcsDialogHandler, but only when the context is an Activity.
     * Any other Context silently shows nothing.
     */
    public static void alertUser(Context context, String message) {
        if (context instanceof Activity) {
            FcsDialogHandler.showDialog(context, null, message, context.getString(R.string.ok), null, null, null);
        }
    }

    /**
     * Top-level navigation: pops the whole back stack, since a null name with
     * POP_BACK_STACK_INCLUSIVE removes every entry, then replaces content_frame without adding a
     * back-stack entry. Back from the new screen therefore leaves the activity instead of
     * returning to earlier screens.
     */
    public static void openNavigationDrawerItems(final Context context, Fragment fragment) {
        try {
            FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // commitAllowingStateLoss lets the switch run even after the activity has saved its
            // state. Any exception, such as a Context that is not an FcsActivity, is swallowed.
            fm.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commitAllowingStateLoss();

        } catch (Exception ignored) {

        }
    }

    /**
     * Places the fragment in the overlay container under its class name as the tag and adds a
     * back-stack entry, so Back removes the overlay. clearPopUpContainer relies on that tag.
     */
    public static void launchPopUpFragment(Context context, Fragment fragment) {
        FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.containerForOverlay, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * popBackStackImmediate removes the current top entry synchronously before the new transaction
     * is queued, so pressing Back from the new fragment skips the screen that launched it.
     */
    public static void launchFragmentKeepingInBackStackAndPopLauncherFragment(Context context, Fragment fragment) {
        FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
        fm.popBackStackImmediate();
        launchFragmentKeepingInBackStack(context, fragment);
    }

    /**
     * Replaces content_frame and records the change on the back stack. Failures are printed, not
     * thrown.
     */
    private static void launchFragmentKeepingInBackStack(Context context, Fragment fragment, String tag) {
        try {
            FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.content_frame, fragment, tag)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchFragmentKeepingInBackStack(Context context, Fragment fragment) {
        // Using the class name as the tag lets callers find the fragment later with
        // findFragmentByTag(X.class.getName()).
        launchFragmentKeepingInBackStack(context, fragment, fragment.getClass().getName());
    }

    public static void popBackStack(Context context) {
        FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
        // Asynchronous pop: the top entry is removed when the fragment manager next runs its
        // pending transactions, not before this call returns.
        fm.popBackStack();
    }

    public static void launchFragmentWithoutKeepingInBackStack(Context context, Fragment fragment) {
        launchFragmentWithoutKeepingInBackStack(context, fragment, fragment.getClass().getName());
    }

    /**
     * Replaces content_frame with no back-stack entry, so Back does not return to the replaced
     * fragment. Unlike the back-stack variant, exceptions here propagate to the caller.
     */
    private static void launchFragmentWithoutKeepingInBackStack(Context context, Fragment fragment, String tag) {
        FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .commit();
    }

    /**
     * Pops synchronously only when a ProfileEditPopUpFragment is present under its class-name tag,
     * as launchPopUpFragment adds it. It removes whichever entry is on top of the stack at that
     * moment.
     */
    public static void clearPopUpContainer(Context context) {
        FragmentManager fm = ((FcsActivity) context).getSupportFragmentManager();
        if (fm.findFragmentByTag(ProfileEditPopUpFragment.class.getName()) != null) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Used to launch a GET_CONTENT Intent to select image from gallery.
     */
    public static void takeImageFromGallery(Fragment fragment, String title, int whichType) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(Intent.createChooser(intent, title), whichType);
    }

    /**
     * Used to launch Camera to take a picture.
     *
     * @param fragment fragment from which this function is being called.
     * @param whichType request code used for the result.
     * @return : file in which image will be saved.
     */
    public static File takeImageFromCamera(Fragment fragment, int whichType) {

        /* Create image file, where image will be saved on successful return. */
        File imageFile = TaskUtils.getNewImageFileForCamera();

        /* Create image URI from imageFile. */
        Uri uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getApplicationContext().getPackageName() + ".com.cylerex.ai_aiDating.provider", imageFile);

        /* Sets the image uri into Intent with MediaStore.EXTRA_OUTPUT as the key. */
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image into imageFile rather than return a
        // thumbnail in the result. The authority string must match a FileProvider declared for
        // this package, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the receiving app access to the content URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        /* Start resolving the activity so that the camera can be fired up and image can be captured. */
        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            // The camera starts only when some app handles ACTION_IMAGE_CAPTURE. Otherwise nothing
            // is launched, yet the file is still returned.
            fragment.startActivityForResult(intent, whichType);
        }

        // The caller keeps this file and reads the photo from it once the result for whichType
        // comes back.
        return imageFile;
    }

    /**
     * Used to set image to given ImageView
     *
     * @param imageView
     * @param imgPath
     */
    public static void setRoundedImageToImageView(Context context, ImageView imageView, String imgPath) {
        // imgPath must be a local file path, which is wrapped in a file URI. circleCrop crops the
        // image to a circle. Loading through the application context ties the request to the app
        // rather than to an activity's lifecycle.
        Glide.with(context.getApplicationContext()).load(Uri.fromFile(new File(imgPath)))
                .circleCrop()
                .into(imageView);
    }

    public static void setImageToImageView(Context context, final ImageView view, String url) {
        FcsImageLoader fcsImageLoader = new FcsImageLoader();
        // An empty or null URL leaves the ImageView unchanged. The cast requires the context to be
        // an AppCompatActivity.
        if (TaskUtils.isNotEmpty(url)) {
            fcsImageLoader.displayImage((AppCompatActivity) context, url, view);
        }


    }

    public static void setImageToImageView(Context context, final ImageView view, Uri uri) {
        Glide.with(context.getApplicationContext()).load(uri).into(view);
    }

    public static void setRoundedImageToImageView(Context context, final ImageView view, Uri uri) {
        Glide.with(context.getApplicationContext()).load(uri)
                .circleCrop()
                .into(view);
    }

    /**
     * Starts login Activity in a new task, clearing the existing one.
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before
        // login opens, so Back from login cannot reach a signed-in screen.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * starts launcher activity
     * @param context
     */
    public static void startLauncherActivity(Context context) {
        // Uses the same task-clearing flags as startLoginActivity, so the launcher starts with an
        // empty back stack.
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the given view, or inflates a loading view if it is null.
     *
     * @param child
     * @param context
     * @return
     */
    public static View getHeaderLoadingView(View child, Context context) {
        // A passed-in view is returned as is, so repeated calls can reuse one loading view. It is
        // inflated with no parent, so the layout's root layout params are not applied.
        if (child == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            child = inflater.inflate(R.layout.loading_view_layout, null);
        }
        return child;
    }

    /**
     * Used to open Friends Profile Page
     *
     * @param username
     */
    public static void openFriendProfilePage(String username, Context context, boolean showChatIcon) {

        // An empty username stops navigation and shows an error dialog. When the name is present,
        // it and the chat-icon flag are passed to FriendsProfileFragment as arguments.
        if (TaskUtils.isEmpty(username)) {
            FcsDialogHandler.showDialog(context, null, context.getResources().getString(R.string.email_not_found), "Ok", null, null, null);
            return;
        }

        // The fragment gets the username under "email" and the flag under "showChatIcon", and the
        // screen is pushed onto the back stack.
        Bundle bundle = new Bundle();
        bundle.putString("email", username);
        bundle.putBoolean("showChatIcon", showChatIcon);
        FriendsProfileFragment friendsProfileFragment = new FriendsProfileFragment();
        friendsProfileFragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, friendsProfileFragment);
    }

    /**
     * Used to open Friends Profile Page
     *
     * @param username
     * @param JSON_INFO
     */
    public static void openFriendProfilePage(String username, String JSON_INFO, Context context, boolean showChatIcon) {

        // Same check and navigation as the overload above, with the extra JSON passed through
        // unchanged.
        if (TaskUtils.isEmpty(username)) {
            FcsDialogHandler.showDialog(context, null, context.getResources().getString(R.string.email_not_found), "Ok", null, null, null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("email", username);
        // The JSON string is stored under "USER_INFO_JSON" as is. A null value is simply stored as
        // null.
        bundle.putString("USER_INFO_JSON", JSON_INFO);
        bundle.putBoolean("showChatIcon", showChatIcon);
        FriendsProfileFragment friendsProfileFragment = new FriendsProfileFragment();
        friendsProfileFragment.setArguments(bundle);
        launchFragmentKeepingInBackStack(context, friendsProfileFragment);
    }

    /**
     * Open Profile Page
     */
    public static void openProfilePage(Context context) {
        // Opens the user's own profile as a top-level screen, which clears the back stack through
        // openNavigationDrawerItems.
        MeProfileFragment meProfileFragment = new MeProfileFragment();
        openNavigationDrawerItems(context, meProfileFragment);
    }

    /**
     * String keys that name screens. None of the methods shown here read them.
     */
    public static class FcsFragments {
        public static final String PROFILE_FRAGMENT = "profile";
        public static final String ME_PROFILE_FRAGMENT = "me_profile";
        public static final String FRIEND_PROFILE_FRAGMENT = "friends_profile";
        public static final String ME_PROFILE_EDIT = "me_profile_edit";
        public static final String ME_SHOUT_FRAGMENT = "me_shout";
        public static final String ME_SHOUT_EDIT_FRAGMENT = "me_shout_edit";
        public static final String SHOUT_FRAGMENT = "shout";
        public static final String SHOUT_ADD_FRAGMENT = "shout_add";
        public static final String SHOUT_EDIT_FRAGMENT = "shout_edit";
        public static final String CHAT_LIST_FRAGMENT = "chat_list_fragment";
        public static final String CHATTING_FRAGMENT = "chatting_fragment";
        public static final String PASSCODE_CHECK_FRAGMENT = "passcode_check_fragment";
        public static final String SETTING_PASSCODE_FRAGMENT = "passcode_fragmnet";
        public static final String SEARCH_CRITERIA = "search_criteria";
        public static final String SETTING_BLOCK_LIST_FRAGMENT = "settings_block_list_fragment";
        public static final String IN_APP_PURCHASE_ITEMLIST_FRAGMENT = "InAppPurchaseItemListFragment";
        public static final String PURCHASE_COIN_FRAGMENT = "purchase_coin_fragment";
        public static final String ADD_FREN_FRAGMENT = "ADD_FREN_FRAGMENT";
        public static final String NEARBY_FRAGMENT = "NEARBY_FRAGMENT";
        public static final String NEARBY_ADD_FRAGMENT = "NEARBY_ADD_FRAGMENT";
        public static final String MY_QR_CODE_FRAGMENT = "MY_QR_CODE_FRAGMENT";
        public static final String SETTING_FRAGMENT = "SETTING_FRAGMENT";
        public static final String SETTING_FEEDBACK_FRAGMENT = "SETTING_FEEDBACK_FRAGMENT";
        public static final String SHARE_FRAGMENT = "Share";

        public static final String VISTITED_PROFILE_FRAGMENT = "visited_profile_fragment";

    }

    /**
     * The conversation screen receives the peer under "SELECTED_FREN" and a fixed "search" value
     * under "from_page", and is pushed onto the back stack. Only a NullPointerException is caught.
     */
    public static void openConversationPage(String username, Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_FREN", username);
            bundle.putString("from_page", "search");
            Fragment fragment;
            fragment = new ConversationFragment();
            fragment.setArguments(bundle);
            launchFragmentKeepingInBackStack(context, fragment);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Method to launch Second Sign Up Activity
     */
    public static void startSecondSignUpSecondActivity(final Activity activity) {

        // A background thread waits one second and then posts the launch to the UI thread, because
        // startActivity must run on the main thread. An interrupt during the wait skips the launch
        // entirely.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(activity, SignupSecondActivity.class);
                            activity.startActivity(intent);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();

    }

    /**
     * Used to display SnackBar for given AppCompatActivity, prompt user to enable disabled permission.
     *
     * @param view View on which SnackBar should be shown.
     */
    public static void showSnackBarForPermission(View view, final AppCompatActivity appCompatActivity) {
        // The action button opens this app's system details page, built from a "package:" URI with
        // the app's package name, where the user can enable the refused permission.
        Snackbar snackbar = Snackbar.make(view, appCompatActivity.getResources().getString(R.string.message_no_storage_permission_snackbar), Snackbar.LENGTH_LONG);
        snackbar.setAction(appCompatActivity.getResources().getString(R.string.settings), view1 -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", appCompatActivity.getPackageName(), null);
            intent.setData(uri);
            appCompatActivity.startActivity(intent);
        });
        snackbar.show();
    }

    /**
     * Used to launch a GET_CONTENT Intent to select image from gallery.
     */
    public static void takeImageFromGallery(final Activity activity, String title, int whichType) {
        // Activity version of the gallery chooser. The result goes to the activity's
        // onActivityResult with whichType as the request code.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, title), whichType);
    }

    /**
     * Used to launch Camera to take a picture.
     *
     * @param activity Activity.
     * @param whichType request code used for the result.
     * @return : file in which image will be saved.
     */
    public static File takeImageFromCamera(Activity activity, int whichType) {

        /* Create image file, where image will be saved on successful return. */
        File imageFile = TaskUtils.getNewImageFileForCamera();

        /* Create image URI from imageFile. */
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".com.cylerex.ai_aiDating.provider", imageFile);

        /* Sets the image uri into Intent with MediaStore.EXTRA_OUTPUT as the key. */
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image into imageFile through the FileProvider URI. This version
        // starts the intent directly and adds no read-grant flag.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        /* Start the camera so that the image can be captured. */
        activity.startActivityForResult(intent, whichType);

        // The caller keeps the returned file to find the captured photo when the result arrives.
        return imageFile;
    }

    /**
     * Load profile picture as a circle using Glide
     *
     * @param context
     * @param src
     * @param destin
     */
    public static void loadProfilePicUsingGlide(Context context, String src, ImageView destin) {

        // src may be any model Glide accepts as a String, such as a URL. The placeholder shows
        // while the image loads, and circleCrop makes the final image round.
        Glide.with(context.getApplicationContext()).load(src)
                .placeholder(R.drawable.loading_profile_pic)
                .circleCrop()
                .into(destin);
    }

    /**
     * Display image using Glide
     *
     * @param context
     * @param src
     * @param destin
     */
    public static void displayImageUsingGlide(Context context, String src, ImageView destin) {

        // Same placeholder as the profile loader, but the image keeps its own shape.
        Glide.with(context.getApplicationContext()).load(src)
                .placeholder(R.drawable.loading_profile_pic)
                .into(destin);
    }

    /**
     * Display image using Glide
     *
     * @param context
     * @param src
     * @param destin
     */
    public static void displayImageUsingGlide(Context context, File src, ImageView destin) {

        // File overload. Glide reads the image from local storage.
        Glide.with(context.getApplicationContext()).load(src)
                .placeholder(R.drawable.loading_profile_pic)
                .into(destin);
    }

    /**
     * Used to close keypad
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // When no view has focus, getCurrentFocus() returns null and the resulting exception is
        // caught, so the keyboard is left as it is.
        try{
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells whether a point is out of view or in view
     *
     * @param view
     * @param viewX
     * @param viewY
     * @return
     */
    public static boolean isPointOutOfView(View view, float viewX, float viewY) {
        // The right and bottom edges are outside. With left 0, right 100, top 0 and bottom 50,
        // the points (100, 20) and (20, 50) are out of view. getLeft and the related getters are
        // relative to the parent, so viewX and viewY must be in the parent's coordinates, not the
        // view's own.
        return viewX < view.getLeft()
                || viewX >= view.getRight()
                || viewY < view.getTop()
                || viewY >= view.getBottom();
    }


    /**
     * Used to get screen width in pixels for any Context.
     *
     * @param context reference to the Context.
     * @return screen width in pixels.
     */
    public static int getScreenWidthInPixels(Context context) {
        // The value comes from the resources' display metrics, so it follows the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Used to get screen height in pixels for any Context.
     *
     * @param context reference to the Context.
     * @return screen height in pixels.
     */
    public static int getScreenHeightInPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts View into Bitmap
     *
     * @param view
     */
    public static Bitmap getBitmapFromView(View view) {

        // The view must already be laid out. A zero width or height makes createBitmap throw, so
        // calling this before layout fails.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();

        // The background, or plain white, fills the bitmap first. The file saver compresses to
        // JPEG, which has no alpha channel, so any transparent areas would otherwise be lost.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // The view then draws itself on top into the same canvas at its current size.
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Used to save given view as Image in device
     *
     * @param view
     * @return the saved file, or null when the file cannot be created
     */
    public static File saveImageToDevice(Context context, View view) {
        //create a file to write bitmap data
        File f = new File(TaskUtils.getFileName("FcDrawing"));

        // The file name comes from TaskUtils.getFileName with the "FcDrawing" prefix. If the
        // stream cannot be opened the method returns null and writes nothing.
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap bitmap = getBitmapFromView(view);

        // JPEG at quality 85 out of 100, which trades some detail for a smaller file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

        try {
            if (fOut != null) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //saving to gallery
        try {
            // Adds a copy of the saved file to the MediaStore image collection, using the file
            // name as both title and description. A failure here is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), f.getName(), f.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The file is returned even when the gallery insert failed, as long as the stream was
        // opened.
        return f;
    }

    /**
     * Prompt alert to ask user for Auto-Start pop-up
     *
     * @param context
     * @param type 1 for Xiaomi, 2 for LeTV, 3 for Huawei
     */
    public static void show_autostart_alert(final Context context, final int type) {
        // Not cancelable, so only the OK button closes it.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(false);
            // type 1, 2 or 3 selects one of three messages. Any other value leaves the dialog
            // without a message, but OK still passes that type to
            // TaskUtils.start_autostart_activity.
            if (type == 1) {
                builder.setMessage(context.getString(R.string.autostart_msg_xiaomi));
            } else if (type == 2) {
                builder.setMessage(context.getString(R.string.autostart_msg_letv));
            } else if (type == 3) {
                builder.setMessage(context.getString(R.string.autostart_msg_huawei));
            }

            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                TaskUtils.start_autostart_activity(context, type);
                dialog.cancel();
            });

            final AlertDialog mDialog = builder.create();
            mDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Prompt alert to ask user to turn on In App Purchase
     *
     * @param context     Context.
     * @param mainContext Main Context.
     */
    public static void show_inApp_purchase_prompt(final Context context, final Activity mainContext) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(false);
            builder.setMessage(context.getString(R.string.inApp_purchase_prompt));

            // Yes closes this question and opens the subscription prompt for mainContext. No only
            // closes it. The dialog is not cancelable, so one of the two buttons must be pressed.
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                dialog.cancel();
                showSubscriptionToChatAlertDialog(context, mainContext);
            });


            builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());


            final AlertDialog mDialog = builder.create();
            mDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows a loading alert dialog
     *
     * @param activity
     * @return the shown dialog, or null on failure
     */
    public static AlertDialog showLoadingAlertDialog(Activity activity) {
        // Returns the shown dialog so the caller can later pass it to hideLoadingAlertDialog. On
        // any failure it returns null.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(true);

            final View loadingView = activity.getLayoutInflater().inflate(R.layout.loading_view_layout, null);

            builder.setView(loadingView);

            AlertDialog loadingAlertDialog = builder.create();
            // The transparent window lets only the loading layout show, without the dialog frame.
            loadingAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingAlertDialog.show();
            return loadingAlertDialog;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Hide loading alert dialog
     *
     * @param alertDialog
     */
    public static void hideLoadingAlertDialog(AlertDialog alertDialog) {
        // A null argument, as returned on failure by showLoadingAlertDialog, raises an exception
        // that is swallowed, so passing that result straight through is tolerated.
        try {
            alertDialog.hide();
            alertDialog.cancel();
        } catch (Exception ignored) {

        }
    }

    /**
     * Used to blur text in TextView
     *
     * @param textView
     */
    public static void blurTextInTextView(TextView textView) {

        // Switches the view to a software layer so the paint's mask filter is applied when the
        // text is drawn.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The blur grows with the font: a 42 px text size gives a 14 px radius. NORMAL blurs both
        // inside and outside the glyph edges.
        float radius = textView.getTextSize() / 3;
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        textView.getPaint().setMaskFilter(filter);

    }

    /**
     * The context must be a MainPageActivity, or the cast throws and the error is only printed.
     */
    public static void show_alert_for_send_message_all_new_user(final Context context) {
        try {
            // A new dialog is built only when none is stored or the stored one is no longer
            // showing. A dialog closed with Back keeps the field set but fails isShowing(), so a
            // new one is allowed.
            if (SEND_MESSAGE_ALL_USER_DIALOG == null || !SEND_MESSAGE_ALL_USER_DIALOG.isShowing()) {
                final Activity mainPageActivity = ((MainPageActivity) context);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                builder.setCancelable(true);

                final View dialogView = mainPageActivity.getLayoutInflater().inflate(R.layout.custom_alert_send_message_all_new_user, null);
                final EditText edMessage = (EditText) dialogView.findViewById(R.id.ed_message);

                builder.setPositiveButton(context.getText(R.string.send), (dialog, which) -> {
                    dialog.cancel();
                    // Blank text is not sent, but the dialog still closes and the field is
                    // cleared.
                    if(TaskUtils.isNotEmpty(edMessage.getText().toString())) {
                        TaskUtils.sendMessageToAllNewUser(context, edMessage.getText().toString());
                    }
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });

                builder.setNegativeButton(context.getText(R.string.cancel), (dialog, which) -> {
                    dialog.cancel();
                    SEND_MESSAGE_ALL_USER_DIALOG = null;
                });

                builder.setView(dialogView);

                SEND_MESSAGE_ALL_USER_DIALOG = builder.create();
                SEND_MESSAGE_ALL_USER_DIALOG.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to show alert message
     *
     * @param context
     * @param title
     * @param message
     * @param positiveMsg
     * @param negativeMsg
     * @param cancellable
     */
    public static void showAlert(Context context, String title, String message, String positiveMsg, String negativeMsg, String neutralMassage, boolean cancellable, final DialogCallback callback) {
        // Each button is added only when its label is non-empty. A call with all three labels
        // empty shows a message that can only be dismissed if cancellable is true.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
            builder.setCancelable(cancellable);

            builder.setMessage(message);

            if (TaskUtils.isNotEmpty(title)) {
                builder.setTitle(title);
            }

            // Each handler cancels the dialog before calling back. The callback must be non-null
            // whenever a label is given, because the click runs after this try block has returned.
            if (TaskUtils.isNotEmpty(positiveMsg)) {
                builder.setPositiveButton(positiveMsg, (dialog1, which) -> {
                    dialog1.cancel();
                    callback.OnPressedYesButton();
                });
            }

            if (TaskUtils.isNotEmpty(negativeMsg)) {
                builder.setNegativeButton(negativeMsg, (dialog1, which) -> {
                    dialog1.cancel();
                    callback.OnPressedNoButton();
                });
            }

            if (TaskUtils.isNotEmpty(neutralMassage)) {
                builder.setNeutralButton(neutralMassage, (dialog1, which) -> {
                    dialog1.cancel();
                    callback.OnPressedNeutralButton();
                });
            }


            final AlertDialog mDialog = builder.create();
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates through the button's children and sets the given text on the
     * first TextView found.
     *
     * @param signInButton
     */
    public static void setGooglePlusButtonText(SignInButton signInButton, String text) {
        // Only direct children are checked, and the first TextView found gets the text. A button
        // with no TextView child is left unchanged.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(text);
                return;
            }
        }
    }

    /**
     * Used to navigate to PlayStore.
     *
     * @param context
     */
    public static void navigateToPlayStore(Context context) {
        // Tries the market: scheme first, which a store app on the device handles.
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the market URI, the same product id is opened as a web page
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Gift alert
     *
     * @param activity
     * @param price
     * @param account
     * @param callback
     */
    public static void show_gift_alert(Activity activity, int price, int account, final DialogCallback callback) {
        // Shows the two numbers, price and account, as plain text in the gift layout. OK and
        // Cancel each close the dialog before calling the matching callback method.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(true);
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.custom_dialog_send_gift, null);
            builder.setView(dialogView);
            final TextView tvPrice = (TextView) dialogView.findViewById(R.id.tv_price);
            // String.valueOf is needed because setText(int) would treat the number as a string
            // resource id.
            tvPrice.setText(String.valueOf(price));

            final TextView tvAccount = (TextView) dialogView.findViewById(R.id.tv_account);
            tvAccount.setText(String.valueOf(account));

            builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
                dialog.cancel();
                callback.OnPressedYesButton();
            });

            builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
                dialog.cancel();
                callback.OnPressedNoButton();
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * show report alert message to report any user
     *
     * @param activity
     * @param hint
     */
    public static void show_report_alert_dialog(Activity activity, String heading, String hint, final ReportDialogCallback callback) {
        // Not cancelable, so OK or Cancel must close it. Only OK reaches the callback. Cancel just
        // closes the dialog.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
            builder.setCancelable(false);
            final View layout = activity.getLayoutInflater().inflate(R.layout.custom_alert_report_user, null);

            ((TextView) layout.findViewById(R.id.tv_title)).setText(heading);
            final TextView tv_count = ((TextView) layout.findViewById(R.id.tv_counter));

            final EditText editText = (EditText) layout.findViewById(R.id.ed_report);
            editText.setHint(hint);

            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The counter is rebuilt after each edit from the current length, for example
                    // "42/100" after 42 characters.
                    tv_count.setText(Integer.toString(editText.getText().toString().length()) + "/100");
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            builder.setView(layout);

            // The callback gets the typed text, or an empty string when the field is empty, and
            // the dialog is closed after the callback returns.
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                String text_selected = "";
                if (!TaskUtils.isEmpty(editText.getText().toString()))
                    text_selected = editText.getText().toString();

                callback.OnPressedYesButton(text_selected);
                dialog.cancel();
            });

            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception ignored) {

        }
    }
}
