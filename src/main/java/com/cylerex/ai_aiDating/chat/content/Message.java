/*
 * Holds one stored chat message, including the keyword and language used by drawings. It also maps
 * the numeric content-type column to an enum and back, and keeps one shared text in a static
 * field.
 */
package com.cylerex.ai_aiDating.chat.content;

/**
 * One chat message as stored in the local database.
 */
public class Message {

    /**
     * Stored in DBAdapter's contentType column as the ordinal: 0 text, 1 image, 2 gift, 3 drawing,
     * 4 correct guess.
     */
    public enum MESSAGE_CONTENT_TYPE {
        /**
         * The stored code is the ordinal, so the order of these constants is part of the stored
         * data. Inserting or reordering a constant changes the meaning of rows that are already
         * saved.
         */
        TEXT, IMAGE, GIFT, DRAWING, DRAW_GAME_CORRECT_GUESS;

        public int getCode() {
            return ordinal();
        }

        /**
         * An unknown code is shown as text.
         */
        public static MESSAGE_CONTENT_TYPE fromCode(int code) {
            MESSAGE_CONTENT_TYPE[] types = values();
            // With five types, code 2 gives GIFT, while 7 or -1 fall outside 0..4 and give TEXT.
            return code >= 0 && code < types.length ? types[code] : TEXT;
        }
    }

    /**
     * This is static, so it is one value shared by every Message and by every caller, not tied to
     * any single message.
     */
    private static String commonMessage = "";

    private long msgId;
    private String uid;
    private int csId;
    private String message;
    private long time;
    private MESSAGE_CONTENT_TYPE contentType;
    private String drawKeyword;
    private String drawLanguage;

    public Message(long msgId, String uid, int csId, String message, long time,
                   MESSAGE_CONTENT_TYPE contentType, String drawKeyword, String drawLanguage) {
        this.msgId = msgId;
        this.uid = uid;
        this.csId = csId;
        this.message = message;
        this.time = time;
        this.contentType = contentType;
        this.drawKeyword = drawKeyword;
        this.drawLanguage = drawLanguage;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getUid() {
        return uid;
    }

    public int getCsId() {
        return csId;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public MESSAGE_CONTENT_TYPE getContentType() {
        return contentType;
    }

    public String getDrawKeyword() {
        return drawKeyword;
    }

    public String getDrawLanguage() {
        return drawLanguage;
    }

    public static String getCommonMessage() {
        return commonMessage;
    }

    public static void setCommonMessage(String message) {
        commonMessage = message;
    }
}
