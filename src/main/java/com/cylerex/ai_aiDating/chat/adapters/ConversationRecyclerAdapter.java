/*
 * Shows the messages of one chat in a RecyclerView, choosing a sent-style or received-style row by
 * comparing each message's uid with UserPreferences.getQrCode. Binding splits by content type:
 * text goes into a bubble, images and drawings are loaded through FcsImageLoader, gifts show a
 * local drawable looked up by numeric id, and correct-guess entries show nothing. Listeners set
 * while binding open a picture pager or the guess page, copy text, or delete a message. Each
 * delete path removes the message from the local database first, then from the shared messages
 * list, and then calls notifyDataSetChanged.
 */
package com.cylerex.ai_aiDating.chat.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.ai_aiDating.MainPageActivity;
import com.cylerex.ai_aiDating.R;
import com.cylerex.ai_aiDating.chat.content.Message;
import com.cylerex.ai_aiDating.chat.conversation.drawthis.GuessFragment;
import com.cylerex.ai_aiDating.common.FcsFragment;
import com.cylerex.ai_aiDating.common.ImagePagerFragment;
import com.cylerex.ai_aiDating.dialogbox.FcsDialogHandler;
import com.cylerex.ai_aiDating.giftAndCoin.config.GiftConfig;
import com.cylerex.ai_aiDating.proportionalimageviewer.FcsImageLoader;
import com.cylerex.ai_aiDating.utils.DBRequestHandler;
import com.cylerex.ai_aiDating.utils.ServerRequestHandler;
import com.cylerex.ai_aiDating.utils.TaskUtils;
import com.cylerex.ai_aiDating.utils.UserPreferences;
import com.cylerex.ai_aiDating.utils.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the long-click listener for text bubbles. onLongClick tells them apart by view id
 * and reads the message id back from the view's tag.
 */
public class ConversationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnLongClickListener {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. ROW_ME marks
     * messages whose uid matches the local user's stored value.
     */
    private final static int ROW_ME = 0;
    private final static int ROW_YOU = 1;
    /**
     * friendName fills the name placeholder in gift captions. friendUid is overwritten by each
     * received row that shows a profile picture, and it is read when that picture is clicked.
     */
    private String friendName, friendUid = "";
    /**
     * Chat session id. It is passed to the guess page and to the time-based existence check done
     * before media deletion.
     */
    private int csid;

    /**
     * Held by reference, not copied, so deletions made here also remove entries from the caller's
     * list. getItemCount reads its size directly.
     */
    private List<Message> messages;
    private LayoutInflater inflater;
    private FcsImageLoader imageLoader;

    private Context context;
    /**
     * Read only when binding received images or drawings. Changed through setHide_received_photos.
     */
    private boolean hide_received_photos = false;

    /**
     * The context must be a MainPageActivity. Every image load casts it to that type, so any other
     * Context fails with ClassCastException as soon as a picture or profile photo is bound.
     */
    public ConversationRecyclerAdapter(Context context, List<Message> messages, String friendName, int csid) {
        this.context = context;
        this.messages = messages;
        this.friendName = friendName;
        this.csid = csid;
        imageLoader = new FcsImageLoader();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact uid match with the stored value gives ROW_ME; every other message becomes
        // ROW_YOU. A message with a null uid would throw here, because equals is called on the
        // uid.
        return !messages.get(position).getUid().equals(UserPreferences.getQrCode(context)) ? ROW_YOU : ROW_ME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any value other than ROW_ME gets the received layout, so the two codes map one-to-one
        // onto the two holder classes.
        if (viewType == ROW_ME) {
            view = inflater.inflate(R.layout.fragment_conversation_row_me, null);
            viewHolder = new RowMeViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.fragment_conversation_row_you, null);
            viewHolder = new RowYouViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, fixed in onCreateViewHolder from the view type, picks which binder
        // runs.
        if (holder instanceof RowMeViewHolder) {
            showMeRow((RowMeViewHolder) holder, position);
        } else {
            showYouRow((RowYouViewHolder) holder, position);
        }
    }

    private void showMeRow(RowMeViewHolder holder, int position) {
        String imageUrl;
        // Type, keyword and language are captured as finals so the click listener closures can use
        // them after binding returns.
        final Message.MESSAGE_CONTENT_TYPE type = messages.get(position).getContentType();
        final String keyword = messages.get(position).getDrawKeyword();
        final String language = messages.get(position).getDrawLanguage();
        if (type == Message.MESSAGE_CONTENT_TYPE.GIFT
                || type == Message.MESSAGE_CONTENT_TYPE.IMAGE ||
                type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            // A sent image or drawing may already hold a full image reference, as judged by
            // TaskUtils.isAnImage, and is then used as it is. Otherwise the trimmed message is
            // treated as a token and turned into a link by getPictureLink.
            if (type == Message.MESSAGE_CONTENT_TYPE.IMAGE || type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                if (TaskUtils.isAnImage(messages.get(position).getMessage())) {
                    imageUrl = messages.get(position).getMessage();
                } else {
                    imageUrl = ServerRequestHandler.getPictureLink(messages
                            .get(position).getMessage().trim());
                }
            } else {
                imageUrl = ServerRequestHandler.getPictureLink(messages
                        .get(position).getMessage().trim());
            }
            // Media messages hide the text bubble and show the media layout. The final else branch
            // does the reverse.
            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);
            // Holders are recycled, so gift rows clear any click and long-click listeners that an
            // earlier image row left on this view.
            if (type != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                initImageClickListener(holder.mediaImageView, imageUrl, keyword, language, type, true);
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
            } else {
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
            }
            if (type == Message.MESSAGE_CONTENT_TYPE.IMAGE || type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                float dimension = context.getResources().getDimension(R.dimen.chat_image_width);
                // Drawings use 220 in place of the chat_image_width resource. The converted value
                // caps both width and height, so the picture fits a square box.
                if (type != Message.MESSAGE_CONTENT_TYPE.IMAGE)
                    dimension = 220;
                int width = TaskUtils.dpToPx(dimension, context);
                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_me_9);
                holder.imageCoverLayout.setPadding(20, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setMaxWidth(width);
                holder.mediaImageView.setMaxHeight(width);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                // Clearing the drawable first keeps a recycled view from showing the previous
                // row's picture while the new one loads.
                holder.mediaImageView.setImageDrawable(null);
                imageLoader.displayImage((MainPageActivity) context,
                        imageUrl, holder.mediaImageView, holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));
            } else {
                int width = TaskUtils.dpToPx(context.getResources().getDimension(R.dimen.chat_gift_width), context);
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);
                holder.mediaImageView.setMaxWidth(width);
                holder.mediaImageView.setMaxHeight(width);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The caption template's name placeholder is replaced with the trimmed friendName,
                // so friendName must not be null here.
                String normal_gift = context.getString(R.string.sent_user_gift);
                normal_gift = normal_gift.replace(context.getString(R.string.user_name_placeholder), friendName.trim());
                holder.tvMediaMessage.setText(normal_gift);
                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                // A gift message carries a numeric gift id, which is mapped to a bundled drawable.
                // Integer.parseInt throws NumberFormatException on any non-numeric text.
                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(Integer.parseInt(messages.get(position).getMessage())).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }
        } else if (type == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
            // Correct-guess entries hide both the text and media layouts, leaving the row with no
            // visible content.
            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.GONE);
        } else {
            holder.rowLayout.setVisibility(View.VISIBLE);
            holder.layoutMedia.setVisibility(View.GONE);
            holder.tvMessage.setBackgroundResource(R.drawable.chat_bubble_me_9);
            holder.tvMessage.setText(messages.get(position).getMessage());
            holder.tvTime.setText(getTime(position));
            // The message id stored as the tag is what onLongClick reads back to know which
            // message to copy or delete.
            holder.tvMessage.setTag(messages.get(position).getMsgId());
            holder.tvMessage.setOnLongClickListener(this);
        }
    }

    private void showYouRow(RowYouViewHolder holder, int position) {
        String imageUrl;
        final Message.MESSAGE_CONTENT_TYPE type = messages.get(position).getContentType();
        final String keyword = messages.get(position).getDrawKeyword();
        final String language = messages.get(position).getDrawLanguage();
        // On the received side, both branches build the URL the same way: getPictureLink on the
        // trimmed message, with no isAnImage check as in showMeRow.
        if (type == Message.MESSAGE_CONTENT_TYPE.GIFT ||
                type == Message.MESSAGE_CONTENT_TYPE.IMAGE || type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            if (type == Message.MESSAGE_CONTENT_TYPE.IMAGE || type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                imageUrl = ServerRequestHandler
                        .getPictureLink(messages.get(position).getMessage().trim());
            } else {
                imageUrl = ServerRequestHandler
                        .getPictureLink(messages.get(position).getMessage().trim());
            }
            holder.layoutMessage.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);
            // Only images and drawings get the delete icon and its handler. Gift rows hide the
            // icon and clear listeners that a recycled holder may still carry.
            if (type != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                holder.deleteMediaImageView.setVisibility(View.VISIBLE);
                initImageClickListener(holder.mediaImageView, imageUrl, keyword, language, type, false);
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
                deleteMediaIconClick(holder.deleteMediaImageView, messages.get(position).getMsgId());
            } else {
                holder.deleteMediaImageView.setVisibility(View.GONE);
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
                holder.deleteMediaImageView.setOnClickListener(null);
            }
            if (type == Message.MESSAGE_CONTENT_TYPE.IMAGE || type == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                float dimension = context.getResources().getDimension(R.dimen.chat_image_width);
                if (type != Message.MESSAGE_CONTENT_TYPE.IMAGE)
                    dimension = 220;
                int width = TaskUtils.dpToPx(dimension, context);
                // Received media uses the received bubble background, with a larger left inset
                // than the sent side's uniform padding of 20.
                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_you_new);
                holder.imageCoverLayout.setPadding(33, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);
                // New layout params on every bind keep the image placed below the media timestamp
                // view, whatever an earlier bind set.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, holder.tvTimeMedia.getId());
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setLayoutParams(layoutParams);
                holder.mediaImageView.setMaxHeight(width);
                holder.mediaImageView.setMaxWidth(width);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                holder.mediaImageView.setImageDrawable(null);
                // With hiding on, the image view is gone and the media caption shows the
                // hidden-photo text in its place.
                if (hide_received_photos) {
                    holder.mediaImageView.setVisibility(View.GONE);
                    holder.tvMediaMessage.setText(R.string.photo_is_hidden);
                    holder.tvMediaMessage.setVisibility(View.VISIBLE);
                }
                imageLoader.displayImage((MainPageActivity) context,
                        imageUrl, holder.mediaImageView, holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));
            } else {
                int width = TaskUtils.dpToPx(context.getResources().getDimension(R.dimen.chat_gift_width), context);
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);
                holder.mediaImageView.setMaxWidth(width);
                holder.mediaImageView.setMaxHeight(width);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String gift = context.getString(R.string.receive_gift);
                gift = gift.replace(context.getString(R.string.user_name_placeholder), friendName.trim());
                holder.tvMediaMessage.setText(gift);
                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                // Same gift-id rule as on the sent side: the message must parse as an integer id
                // known to GiftConfig.
                int gift_number = Integer.parseInt(messages.get(position).getMessage());
                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(gift_number).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }
        } else {
            holder.layoutMessage.setVisibility(View.VISIBLE);
            holder.layoutMedia.setVisibility(View.GONE);
            holder.tvMessage.setText(messages.get(position).getMessage());
            holder.tvTime.setText(getTime(position));
            holder.tvMessage.setTag(messages.get(position).getMsgId());
            holder.tvMessage.setOnLongClickListener(this);
        }

        // The profile picture starts from the chat session's picture token. A friend profile
        // already stored for the sender's uid takes precedence below.
        String PPTOKEN = DBRequestHandler.getChatSessionToken(messages.get(position).getCsId());
        String pickURL = ServerRequestHandler.getPictureLink(PPTOKEN);

        if (DBRequestHandler.isFriendProfileInserted(messages.get(position).getUid())) {
            String fPptoken = DBRequestHandler.getFriendProfilePToken(messages.get(position).getUid());
            pickURL = ServerRequestHandler.getPictureLink(fPptoken);
        } else {
            // When no friend profile is stored yet, the session's token and nickname are saved
            // under the sender's uid, but only if both the link and the nickname are non-empty.
            // After that, later binds take the stored-profile branch.
            String nn = DBRequestHandler.getChatSessionNN(messages.get(position).getCsId());

            if (TaskUtils.isNotEmpty(pickURL) && TaskUtils.isNotEmpty(nn)) {
                DBRequestHandler.insertFriendProfile(messages.get(position).getUid(),
                        nn, PPTOKEN, "null",
                        TaskUtils.getCurrentSystemTime());
            }
        }
        // The picture is loaded only for a non-empty link. Otherwise the bundled default photo is
        // shown, and no new profile click listener is attached.
        if (TaskUtils.isNotEmpty(pickURL)) {
            imageLoader.displayImage((MainPageActivity) context,
                    pickURL, holder.ivProfilePicture);
            friendUid = messages.get(position).getUid();
            holder.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the shared field at click time and skips opening a
                    // profile when it is empty.
                    if (TaskUtils.isNotEmpty(friendUid))
                        ViewUtils.openFriendProfilePage(friendUid, context, false);
                }
            });
        } else {
            holder.ivProfilePicture.setImageResource(R.drawable.photo);
        }
    }

    /**
     * The guess page is pushed onto the back stack, so pressing back returns to this conversation.
     */
    private void openGuessPage(String language, String keyword, String imageUrl, int csid) {
        FcsFragment fragment = GuessFragment.newInstance(language, keyword, imageUrl, csid);
        ViewUtils.launchFragmentKeepingInBackStack(context, fragment);
    }

    /**
     * Only received drawings open the guess page. Sent drawings and all images open a one-picture
     * pager, and gifts get no click action.
     */
    private void initImageClickListener(final ImageView mediaImageView, final String pictureUrl, final String keyword, final String language, final Message.MESSAGE_CONTENT_TYPE type, final boolean meSide) {
        if (type == Message.MESSAGE_CONTENT_TYPE.GIFT)
            mediaImageView.setOnClickListener(null);
        else if (type == Message.MESSAGE_CONTENT_TYPE.DRAWING && !meSide) {
            mediaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGuessPage(language, keyword, pictureUrl, csid);
                }
            });
        } else {
            mediaImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> pictures = new ArrayList<>();
                    pictures.add(pictureUrl);
                    // The thumbnail's on-screen position and current size are passed to the pager,
                    // together with index 0 of the one-item list.
                    int[] screenLocation = new int[2];
                    mediaImageView.getLocationOnScreen(screenLocation);
                    ImagePagerFragment fragment = ImagePagerFragment.newInstance(
                            pictures, 0, screenLocation, mediaImageView.getWidth(),
                            mediaImageView.getHeight());
                    ViewUtils.launchPopUpFragment(context, fragment);
                }
            });
        }
    }

    private void showCupidMatchTextView(TextView tvCupidSentence) {
        try {
            Log.d("Adapter", "ChattingFragment.commonInterestMessage " + Message.getCommonMessage());
            tvCupidSentence.setText(Message.getCommonMessage());
            tvCupidSentence.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the message time in the local time zone. The result has two lines: the date as day,
     * short month name and year, then a 12-hour time with AM/PM.
     */
    private String getTime(int position) {
        return TaskUtils.getDateInFormat(messages.get(position).getTime(), "dd-MMM-yyyy\nhh:mm a",
                TaskUtils.LOCAL_TIME_ZONE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // region long click listener

    @Override
    public boolean onLongClick(View v) {

        // Only the two text-bubble ids are handled. Any other view returns false, so the long
        // press is not consumed.
        if (v.getId() == R.id.tvChatMeMassage || v.getId() == R.id.tvChatYouMessage) {
            final TextView tvMessage = (TextView) v;
            final String messageText = tvMessage.getText().toString();
            // The tag was set to the message id during binding, and the cast unboxes it. A view
            // whose tag is missing or not a Long would throw here.
            final long msgId = (long) tvMessage.getTag();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            // The item order matters: index 0 copies the text and index 1 deletes the message.
            String[] items = {context.getString(R.string.copy), context.getString(R.string.delete)};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService
                                (Context.CLIPBOARD_SERVICE);
                        // The same text is used as both the clip label and the clip content.
                        ClipData clip = ClipData.newPlainText(messageText, messageText);
                        clipboard.setPrimaryClip(clip);
                    } else if (which == 1) {
                        // Deletion happens only when the message is found in the database. If it
                        // is not found, the list is left unchanged and the dialog simply closes.
                        if (DBRequestHandler.messageAlreadyExist(msgId)) {
                            DBRequestHandler.deleteMessage(msgId);
                            for (Message message : messages) {
                                if (message.getMsgId() == msgId) {
                                    // Breaking right after the remove ends the for-each before its
                                    // iterator moves over the changed list, which would otherwise
                                    // throw ConcurrentModificationException. Only the first
                                    // message with a matching id is removed.
                                    messages.remove(message);
                                    break;
                                }
                            }
                            // A full refresh is used because the removed row's position is not
                            // tracked.
                            notifyDataSetChanged();
                        }
                    }

                    // The dialog is dismissed after either choice.
                    dialog.cancel();
                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;

        }
        return false;
    }

    /**
     * Gives each media view a long-press dialog with delete as its only item. Unlike text
     * deletion, the message also counts as present if messageAlreadyExistCheckByTime finds it for
     * this csid.
     */
    private void ImageLongClickListener(final ImageView mediaImageView, final long msg_id) {
        mediaImageView.setOnLongClickListener((View v) -> {
            // The listener is only ever attached to the sent or received media image, so this id
            // check decides whether the press is consumed.
            if (v.getId() == R.id.ivChatMediaImageMe || v.getId() == R.id.ivChatMediaImageYou) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                String[] items = {context.getString(R.string.delete)};
                builder.setItems(items, (DialogInterface dialog, int which) -> {
                            if (which == 0) {
                                if (DBRequestHandler.messageAlreadyExist(msg_id)
                                        || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msg_id)) {
                                    DBRequestHandler.deleteMessage(msg_id);
                                    // Same pattern as text deletion: the first matching message is
                                    // removed, then the loop breaks before the iterator advances.
                                    for (Message message : messages) {
                                        if (message.getMsgId() == msg_id) {
                                            messages.remove(message);
                                            break;
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                            dialog.cancel();
                        });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;

            }
            return false;
        });
    }

    // endregion

    private void deleteMediaIconClick(final ImageView imageView, final long msg_id) {
        // Deletion waits for the user to confirm in FcsDialogHandler's dialog. The negative button
        // gets a null callback, so it only closes the dialog. On confirmation, the same database,
        // list and refresh sequence runs as for the long-press delete.
        imageView.setOnClickListener(v -> FcsDialogHandler.showDialog(context, null, context.getString(R.string.delete_photo_warning),
                context.getString(R.string.ok), () -> {
                    if (DBRequestHandler.messageAlreadyExist(msg_id)
                            || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msg_id)) {
                        DBRequestHandler.deleteMessage(msg_id);
                        for (Message message : messages) {
                            if (message.getMsgId() == msg_id) {
                                messages.remove(message);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }, context.getString(R.string.no), null
        ));
    }

    /**
     * The flag is read only while received media rows are bound, so rows already on screen keep
     * their current state until they are bound again.
     */
    public void setHide_received_photos(boolean hide_received_photos) {
        this.hide_received_photos = hide_received_photos;
    }

    /**
     * Looks up the views of a sent row once when the holder is created, so each bind reuses them
     * instead of searching the layout again.
     */
    public class RowMeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rowLayout, layoutMedia;
        public RelativeLayout imageCoverLayout;
        TextView tvMessage, tvTime, tvMediaMessage, tvTimeMedia, tvCupidSentence;
        ImageView mediaImageView;
        ProgressBar imageLoadingView;

        public RowMeViewHolder(View itemView) {
            super(itemView);
            this.rowLayout = itemView.findViewById(R.id.layout_chat_me_message);
            this.layoutMedia = itemView.findViewById(R.id.layout_chat_me_media);
            this.imageCoverLayout = itemView.findViewById(R.id.imageCoverLayout);
            this.mediaImageView = itemView.findViewById(R.id.ivChatMediaImageMe);
            this.imageLoadingView = itemView.findViewById(R.id.progress_bar_image_loading);
            // The sent text view must be an EmojiconTextView in the layout, or this cast throws.
            this.tvMessage = (EmojiconTextView) itemView.findViewById(R.id.tvChatMeMassage);
            this.tvMediaMessage = itemView.findViewById(R.id.tvChatMeMediaMessage);
            this.tvTime = itemView.findViewById(R.id.tvChatMeTime);
            this.tvTimeMedia = itemView.findViewById(R.id.tvChatMeTimeMedia);
            this.tvCupidSentence = itemView.findViewById(R.id.tvCupidMatchMakerSentence);

        }
    }

    /**
     * Received-row holder. Compared with the sent row, it adds the sender's profile picture and a
     * delete icon for media.
     */
    public class RowYouViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutMessage, layoutMedia;
        RelativeLayout imageCoverLayout;
        TextView tvMessage, tvMediaMessage, tvTime, tvTimeMedia;
        ImageView mediaImageView, ivProfilePicture, deleteMediaImageView;
        ProgressBar imageLoadingView;
        TextView tvCupidSentence;

        public RowYouViewHolder(View itemView) {
            super(itemView);
            this.layoutMessage = itemView.findViewById(R.id.layout_chat_you_message);
            this.layoutMedia = itemView.findViewById(R.id.layout_chat_you_media);
            this.imageCoverLayout = itemView.findViewById(R.id.imageCoverLayout);
            this.deleteMediaImageView = itemView.findViewById(R.id.ivDeleteMediaImageYou);
            this.mediaImageView = itemView.findViewById(R.id.ivChatMediaImageYou);
            this.imageLoadingView = itemView.findViewById(R.id.progress_bar_image_loading);
            // As on the sent side, the received text view must be an EmojiconTextView, or this
            // cast throws.
            this.tvMessage = (EmojiconTextView) itemView.findViewById(R.id.tvChatYouMessage);
            this.tvMediaMessage = itemView.findViewById(R.id.tvChatYouMediaMessage);
            this.tvTime = itemView.findViewById(R.id.tvChatYouTime);
            this.tvTimeMedia = itemView.findViewById(R.id.tvChatYouTimeMedia);
            this.ivProfilePicture = itemView.findViewById(R.id.profilePhotoListImageView);
            this.tvCupidSentence = itemView.findViewById(R.id.tvCupidMatchMakerSentence);
        }
    }
}
