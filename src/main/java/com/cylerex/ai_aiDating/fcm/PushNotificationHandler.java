package com.cylerex.ai_aiDating.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.cylerex.ai_aiDating.MainPageActivity;
import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.UserPreferences;

/**
 * Builds and posts every kind of push notification. State comes from one of the initializeHandler
 * overloads, which must run before handlePushNotification. All fields live on the one shared
 * instance, so a field an overload does not set keeps its value from an earlier push.
 */
public class PushNotificationHandler {

    private static PushNotificationHandler notificationHandler;
    private Bundle extras;
    private String userId;
    private int csId;
    private String nickName;
    private String messageType;
    private long shout_id;
    private int shout_type;
    private static int notification_number;
    private String type;
    private String pToken;
    private String freeMsg,shoutOwnerNickName;

   /**
    * Lazily creates the single shared instance. The initializeHandler overloads write through this
    * static reference rather than through this, so they always act on the shared instance.
    */
   public static PushNotificationHandler getInstance(){
       if(notificationHandler == null){
           notificationHandler = new PushNotificationHandler();
       }
       return notificationHandler;
    }

    /**
     * Payload for chat messages, gifts and game invites. This is the only overload that sets csId
     * and type, which the "2" branch and the default branch of handlePushNotification read.
     */
    public void initializeHandler(Bundle extras, String userId, int csId, String nickName,String messageType,String type){
          notificationHandler.extras = extras;
          notificationHandler.userId = userId;
          notificationHandler.csId = csId;
          notificationHandler.nickName = nickName;
          notificationHandler.messageType = messageType;
          notificationHandler.type = type;

    }

    /**
     * Sets only extras and messageType. nickName, csId and the other fields stay as the previous
     * push left them.
     */
    public void initializeHandler(Bundle extras, String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.messageType = messageType;
    }

    /**
     * Free-format payload for message type "12". freeMsg becomes the notification body.
     */
    public void initializeHandler(Bundle extras, String freeMsg,String messageType) {
        notificationHandler.messageType = messageType;
        notificationHandler.freeMsg = freeMsg;
        notificationHandler.extras = extras;
    }

    /**
     * Payload for shout likes, hugs and comments. nickName is the acting user and is trimmed
     * before display, so it must not be null.
     */
    public void initializeHandler(Bundle extras, String nickName, long shout_id, int shout_type,String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
    }

    public void initializeHandler(Bundle extras, String nickName,String userId,String pToken,String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.userId = userId;
        notificationHandler.pToken = pToken;
        notificationHandler.messageType = messageType;
    }

    /**
     * Needed for type "6". shoutCommentedCommentHandelar fills [nn2] from shoutOwnerNickName, and
     * only this overload sets that field.
     */
    public void initializeHandler(Bundle extras,String nickName, String shoutOwnerNickName, long shout_id, int shout_type,String messageType) {
        notificationHandler.extras = extras;
        notificationHandler.nickName = nickName;
        notificationHandler.shout_id = shout_id;
        notificationHandler.shout_type = shout_type;
        notificationHandler.messageType = messageType;
        notificationHandler.shoutOwnerNickName = shoutOwnerNickName;
    }


    /**
     * Dispatches on messageType, which must be non-null. The codes "12", "4", "5", "7", "6", "8",
     * "9", "10", "11", "points_message", "17" and "2" each have their own path. Any other value
     * falls through to the chat message path.
     */
    public void handlePushNotification(Context context){
        if(messageType.equals("12")){
            freeFormatHandelar(context,extras);
        }else if (messageType.equals("4")){
            shoutLikeHandelar(context,R.string.notification_liked_your_shout,extras);
        }else if (messageType.equals("5")){
            shoutHuggedHandelar(context,R.string.notification_hugged_your_shout,extras);
        }else if (messageType.equals("7")){
            shoutCommentHandelar(context);
        }else if (messageType.equals("6")){
            shoutCommentedCommentHandelar(context);
        }else if(messageType.equals("8")){
            shoutCommentLikeHandelar(context,R.string.notification_liked_your_comment,extras);
        }else if(messageType.equals("9")){
            shoutCommentHuggedHandelar(context,R.string.notification_hugged_your_comment,extras);
        }else if(messageType.equals("10")){
            pictureAcceptHandelar(context, R.string.notification_pic_approved, extras);
        }else if(messageType.equals("11")){
            pictureRejectHandelar(context, R.string.notification_pic_declined);
        }else if(messageType.equals("points_message")){
            // The body text is read from the "lastunreadmesssage" extra rather than from a handler
            // field.
            showPushNotificationForPoint(context,extras.getString("lastunreadmesssage"), extras, 135);
        } else if(messageType.equals("17")){

            showPushNotificationForViewedProfile(context, context.getString(R.string.app_name),
                    context.getText(R.string.visited_profile_notification_message).toString(), extras);
        }else if(messageType.equals("2")) {
            // A gift for the chat session that is currently on screen posts nothing.
            int activeChatSessionId = UserPreferences.getActiveChatSessionId(context);
            if(activeChatSessionId != csId) {
                showPushNotificationFroMessage(context, context.getString(R.string.app_name),
                        context.getString(R.string.receive_gift).replace(context.getString(R.string.user_name_placeholder), nickName.trim()), extras);
            }
        }else{
            // Chat path. Nothing is recorded or shown when the user already has this chat session
            // open. Otherwise the sender is stored first, so both counts below include this
            // message.
            int activeChatSessionId = UserPreferences.getActiveChatSessionId(context);
            if(activeChatSessionId != csId) {
                DBRequestHandler.insertPushNotification(csId, userId, nickName);
                int numberOfUnreadMsg = DBRequestHandler.getNumberOfPushNotification();
                int differentNumberOfUser = DBRequestHandler.getNumberOfPushNotifier();
                String userNameNotification;
                Bundle bundle = new Bundle();
                String messageText = null;
                // Several pending messages collapse into one summary text. For example, 3 unread
                // gives part1 + " 3 " + part2. The title is the app name when the messages come
                // from more than one sender, and the sender's nickname otherwise.
                if (numberOfUnreadMsg > 1) {
                    if (differentNumberOfUser > 1) {
                        userNameNotification = context.getString(R.string.app_name);
                        messageText = context.getText(R.string.notification_multiple_msg_part1) + " " + Integer.toString(numberOfUnreadMsg) + " " + context.getText(R.string.notification_multiple_msg_part2);
                        bundle.putBoolean("multipleUsers",true);
                    } else {
                        userNameNotification = nickName;
                        messageText = context.getText(R.string.notification_multiple_msg_part1) + " " + Integer.toString(numberOfUnreadMsg) + " " + context.getText(R.string.notification_multiple_msg_part2);
                        bundle = extras;
                    }

                    // The two message builders differ only in whether the channel they create on
                    // Android O and later has its sound cleared. isMsgSoundOn chooses between
                    // them. The else-if condition is the negation of the if, so exactly one of
                    // them runs.
                    if (UserPreferences.isMsgSoundOn(context)) {
                        showPushNotificationFroMessage(context, userNameNotification, messageText, bundle);
                    } else if (!UserPreferences.isMsgSoundOn(context)) {
                        showPushNotificationFroMessageWithSound(context, userNameNotification, messageText, bundle);
                    }
                } else {
                    userNameNotification = nickName.trim();
                    if (UserPreferences.isMsgSoundOn(context)) {
                        // For a type other than "1", "2" or "3", the body stays an empty string
                        // and the notification is still posted.
                        messageText = "";
                        if (type.equals("1")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_received_message);
                        } else if (type.equals("2")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_received_gift);
                        } else if (type.equals("3")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_invite_to_game);
                        }
                        showPushNotificationFroMessage(context, userNameNotification, messageText, this.extras);
                    } else if (!UserPreferences.isMsgSoundOn(context)) {
                        messageText = "";
                        if (type.equals("1")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_received_message);
                        } else if (type.equals("2")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_received_gift);
                        } else if (type.equals("3")) {
                            messageText = nickName.trim() + " " + context.getText(R.string.notification_invite_to_game);
                        }
                        showPushNotificationFroMessageWithSound(context, userNameNotification, messageText, this.extras);
                    }
                }
            }
        }
    }

    /**
     * Holds only the most recently created player, since each call creates a new one.
     */
    MediaPlayer receiveMsgPlay;
    public void receiveMsgSound(Context context){
        receiveMsgPlay = MediaPlayer.create(context, R.raw.sendreceive);
        receiveMsgPlay.start();
        // The listener releases each player once its playback ends, so overlapping calls each free
        // their own player.
        receiveMsgPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    /**
     * Plays the device's default notification sound once. Any exception is printed and swallowed,
     * so a failure never reaches the caller.
     */
    public void receiveMsgSoundNotification(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Rejection reads this.extras while acceptance takes extras as a parameter. From
     * handlePushNotification both refer to the same field.
     */
    private void pictureRejectHandelar(Context context, int message){
        showPushNotificationForPictureApproval(context,context.getResources().getString(message),this.extras);

    }

    private void pictureAcceptHandelar(Context context, int message, Bundle extras) {
        showPushNotificationForPictureApproval(context,context.getResources().getString(message),extras);
    }

    private void shoutCommentHuggedHandelar(Context context, int message, Bundle extras) {
        showPushNotificationForShout(context, context.getString(R.string.app_name),
                nickName.trim() + " " + context.getText(message), extras,132);
    }

    private void shoutCommentLikeHandelar(Context context, int message, Bundle extras) {
        showPushNotificationForShout(context, context.getString(R.string.app_name),
                nickName.trim() + " " + context.getText(message), extras,132);
    }

    /**
     * Fills template placeholders: [nn1] becomes the commenter's nickname and [nn2] the shout
     * owner's, both trimmed. For example, "[nn1] ... [nn2]" with nickName " A " and
     * shoutOwnerNickName "B" gives "A ... B". A placeholder absent from the template leaves the
     * text unchanged.
     */
    private void shoutCommentedCommentHandelar(Context context) {
        String title = context.getString(R.string.app_name);
        String nn1 = this.nickName;
        String nn2 = this.shoutOwnerNickName;
        String messageString = context.getText(R.string.notification__commented_shout_you_commented_in).toString();

        if(messageString.contains("[nn1]")){
            messageString = messageString.replace("[nn1]",nn1.trim());
        }

        if(messageString.contains("[nn2]")){
            messageString = messageString.replace("[nn2]",nn2.trim());
        }
        showPushNotificationForShout(context, title,
                messageString, extras,132);
    }

    private void shoutCommentHandelar(Context context) {
        showPushNotificationForShout(context, context.getString(R.string.app_name),
                nickName.trim() + " " + context.getText(R.string.notification_commented_your_shout), extras,132);
    }

    private void shoutHuggedHandelar(Context context, int message, Bundle extras) {
        showPushNotificationForShout(context, context.getString(R.string.app_name),
                nickName.trim() + " " + context.getText(message), extras,134);
    }

    private void shoutLikeHandelar(Context context, int message, Bundle extras) {
        showPushNotificationForShout(context, context.getString(R.string.app_name),
                nickName.trim() + " " + context.getText(message), extras,133);
    }

    /**
     * Free-format notifications always use id 137. A new one therefore replaces the previous one
     * still on screen instead of stacking.
     */
    private void freeFormatHandelar(Context context, Bundle extras) {
        showPushNotificationForFreeFormat(context, context.getString(R.string.app_name), freeMsg, extras,137);
    }

    /**
     * Every show method returns at once when push notifications are turned off in UserPreferences.
     * This happens before any channel, counter or PendingIntent is touched.
     */
    private void showPushNotificationForViewedProfile(Context context, String title, String message, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Calling createNotificationChannel with an existing id does not change that channel's
        // importance or sound; only its name and description are updated. Settings given here take
        // effect only the first time the channel is created on a device.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = NotificationChannelDetails.whoViewMyProfile(context);
            String description = NotificationChannelDetails.whoViewMyProfile(context);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = NotificationChannelDetails.whoViewMyProfile(context);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = NotificationChannelDetails.whoViewMyProfile(context);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The static notification_number gives each PendingIntent its own request code. Extras are
        // not part of PendingIntent matching, so with FLAG_UPDATE_CURRENT a shared code would
        // overwrite the extras of intents already attached to earlier notifications. The counter
        // lives in memory and restarts at 0 with the process.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        // Every notification uses delete request code 123 with FLAG_UPDATE_CURRENT, so they all
        // share one delete PendingIntent and dismissing any of them clears the pending pushes.
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        // On Android O and later the channel's sound governs playback; setSound on the builder
        // applies only below O.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,NotificationChannelDetails.whoViewMyProfile(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        // Takes a fresh persistent id for each post, so these notifications stack instead of
        // replacing one another.
        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());

    }

    private void showPushNotificationForPoint(Context context, String message, Bundle extras,int id){
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = context.getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = context.getString(R.string.app_name);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        // Point notifications pass their extras under "pointRedemption" instead of
        // "NOTIFICATION_EXTRA", and they set no delete intent.
        intent.putExtra("pointRedemption", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle("point redeemed")
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());

    }

    private void showPushNotificationFroMessage(Context context, String title, String message, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = NotificationChannelDetails.message(context);
            String description = NotificationChannelDetails.message(context);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = NotificationChannelDetails.message(context);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            // Only this path clears the message channel's sound.
            // showPushNotificationFroMessageWithSound creates a channel with the same id.
            // Whichever path runs first on a device therefore fixes whether that channel plays a
            // sound.
            notificationChannel.setSound(null,null);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = NotificationChannelDetails.message(context);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,NotificationChannelDetails.message(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());
    }


    private void showPushNotificationFroMessageWithSound(Context context, String title, String message, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = NotificationChannelDetails.message(context);
            String description = NotificationChannelDetails.message(context);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = NotificationChannelDetails.message(context);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = NotificationChannelDetails.message(context);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,NotificationChannelDetails.message(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());

    }

    private void showPushNotificationForShout(Context context, String title, String message, Bundle extras, int id) {

        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = NotificationChannelDetails.shout(context);
            String description = NotificationChannelDetails.shout(context);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = NotificationChannelDetails.shout(context);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = NotificationChannelDetails.shout(context);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,NotificationChannelDetails.shout(context))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());

    }

    private void showPushNotificationForPictureApproval(Context context, String message, Bundle extras) {
        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = context.getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = context.getString(R.string.app_name);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // Acceptance and rejection put the same marker "10&11" in this extra.
        intent.putExtra("messageType","10&11");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle("Picture Approval")
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        mNotificationManager.notify(setAndGetNotificationCounter(context),notificationBuilder.build());
    }

    private void showPushNotificationForFreeFormat(Context context, String title, String message, Bundle extras, int id) {

        if (!UserPreferences.isPushNotificationOn(context)) {
            return;
        }
        String channelId;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            channelId = context.getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            channelId = context.getString(R.string.app_name);
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("NOTIFICATION_EXTRA", extras);
        // Free-format taps carry "12" as their messageType extra alongside NOTIFICATION_EXTRA.
        intent.putExtra("messageType","12");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_number++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Intent intentOnClear = new Intent(context,NotificationClearedBroadcastReceiver.class);
        PendingIntent pIntentOnClear = PendingIntent.getBroadcast(context.getApplicationContext(), 123, intentOnClear, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,context.getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setSound(defaultSoundUri)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().
                                bigText(message))
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setContentText(message);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDeleteIntent(pIntentOnClear);

        mNotificationManager.notify(id,notificationBuilder.build());

    }

    /**
     * From Lollipop on, the system draws the small icon from its alpha channel only, so a separate
     * icon is chosen there.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.aad_icon : R.drawable.frenlub_logo_notification;
    }

    /**
     * The counter is kept in UserPreferences so ids stay distinct across process restarts. It is
     * stored as a long. The int cast keeps the low 32 bits, so past Integer.MAX_VALUE the ids wrap
     * to negative values.
     */
    private int setAndGetNotificationCounter(Context context){
        long notificationCounter = UserPreferences.getNotificationCounter(context);
        notificationCounter = notificationCounter + 1l;

        UserPreferences.setNotificationCounter(context,notificationCounter);
        return (int) notificationCounter;
    }
}
