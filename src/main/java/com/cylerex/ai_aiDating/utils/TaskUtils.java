package com.cylerex.ai_aiDating.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.TypedValue;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.ai_aiDating.FcsApplication;
import com.cylerex.ai_aiDating.inappbillingv3.InAppBillingConfig;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TaskUtils {

    public static final TimeZone LOCAL_TIME_ZONE = TimeZone.getDefault();
    private static final String FEEDBACK_EMAIL = "feedback@cylerex.com";

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Null-safe: two nulls are equal, a null and a text are not.
     */
    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True when the text is already a full picture reference (a link or a local file), rather
     * than a picture token for the server.
     */
    public static boolean isAnImage(String text) {
        if (isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")
                || lower.startsWith("content:") || lower.startsWith("/");
    }

    public static String getDateInFormat(long timeInMillis, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(timeInMillis));
    }

    /**
     * The date format the server's purchase records take, in UTC.
     */
    public static String getDateInFormatforLastSync(Date date) {
        return getDateInFormat(date.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
    }

    public static long getCurrentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since the epoch, which is the same instant in every time zone.
     */
    public static long getCurrentSystemTimeInUtc() {
        return new Date().getTime();
    }

    public static int[] convertListToIntegerArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private static File getPictureDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "aiaiDating");
        directory.mkdirs();
        return directory;
    }

    public static File getNewImageFileForCamera() {
        return new File(getPictureDirectory(), "IMG_" + getCurrentSystemTime() + ".jpg");
    }

    public static String getFileName(String prefix) {
        return new File(getPictureDirectory(), prefix + "_" + getCurrentSystemTime() + ".jpg").getAbsolutePath();
    }

    /**
     * Returns true when a mail app took the feedback mail.
     */
    public static boolean openDefaultMailAppToSendSuggestionAndFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion and feedback");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Opens the phone maker's auto-start settings: 1 Xiaomi, 2 LeTV, 3 Huawei.
     */
    public static void start_autostart_activity(Context context, int type) {
        Intent intent = new Intent();
        if (type == 1) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if (type == 2) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        } else if (type == 3) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        } else {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text to every stored new user through the server, off the main thread.
     */
    public static void sendMessageToAllNewUser(final Context context, final String message) {
        final String token = UserPreferences.getToken(context);
        final List<String> qrCodes = DBRequestHandler.getAllNewRegUserQrCodes();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (String qrCode : qrCodes) {
                    ServerRequestHandler.sendMessage(token, qrCode, message, 0);
                }
                return null;
            }
        }.execute();
    }

    public static AdRequest getAdRequestBuilder() {
        return new AdRequest.Builder().build();
    }

    /**
     * The first subscription item that the user holds, or null when there is none.
     */
    public static String getSubscribedItemCode(BillingProcessor billingProcessor) {
        for (String item : InAppBillingConfig.subcribedItems) {
            if (billingProcessor.isSubscribed(item)) {
                return item;
            }
        }
        return null;
    }

    public static void subscribeItem(Activity activity, String productId) {
        FcsApplication.getBillingProcessor(activity).subscribe(activity, productId);
    }

    /**
     * Listing details of a subscription, or null while its price is unknown.
     */
    public static SkuDetails getSubscriptionAmount(Activity activity, String productId) {
        return FcsApplication.getBillingProcessor(activity).getSubscriptionListingDetails(productId);
    }

    /**
     * Listing details of a one-time product, or null while its price is unknown.
     */
    public static SkuDetails getPurchasedAmount(Activity activity, String productId) {
        return FcsApplication.getBillingProcessor(activity).getPurchaseListingDetails(productId);
    }
}
