/*
 * Holds one game record between a local account and a recipient, with room for up to ten group
 * player slots, and passes it between Android components as a Parcelable. An instance is filled in
 * one of three ways: from a long argument list, from a database Cursor whose columns sit at fixed
 * indexes 0 to 316, or from a Parcel produced by writeToParcel. The Cursor reader, the Parcel
 * reader and writeToParcel all walk the fields in one shared order. The only difference is that
 * the Parcel pair also carries mCheckMarkSelected, which has no column. Adding a field therefore
 * means inserting it at the same position in all three places, or every later value shifts. After
 * construction, callers read state through getters, and a few setters and boolean helpers work on
 * the same int-coded fields.
 */
package com.jalravio.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields fall into two kinds. Final ones must be assigned exactly once by every constructor, so
 * the compiler rejects a constructor that misses one. Mutable ones may be left at Java defaults
 * (0, 0L, 0f or null) by a constructor that has no value for them. Many yes/no facts are stored as
 * int, read with getInt or readInt and written with writeInt. The boolean helpers near the end
 * test these ints against exact values, so anything other than the tested value reads as false.
 */
public class TordObject implements Parcelable {
    /**
     * Android finds this static field by its exact name when it rebuilds an instance from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<TordObject> CREATOR = new Creator<TordObject>() {
        @Override
        public TordObject createFromParcel(Parcel parcel) {
            // Delegates to the private Parcel constructor, which reads values in the order
            // writeToParcel wrote them; a Parcel from any other writer would misalign every field.
            return new TordObject(parcel);
        }

        @Override
        public TordObject[] newArray(int i) {
            // Returns an array of length i whose slots all start as null; no TordObject is created
            // here.
            return new TordObject[i];
        }
    };
    /**
     * Every final field from here through mGameTordActivityStatus, except mRecipientLikes, is
     * assigned by all three constructors. A new final field therefore forces an assignment in each
     * constructor before the class compiles again.
     */
    private final int mAcctId;
    /**
     * The other side of the game, set by all three constructors; cursor column 6 and the seventh
     * int in the parcel.
     */
    private final int mRecipientAcctId;
    private final String mRecipientUsername;
    /**
     * Picture references at three sizes. The Cursor and Parcel paths also fill
     * mRecipientProfileSmallFileName for the small one, but the argument constructor never sets
     * that file name.
     */
    private final String mRecipientProfileSmall;
    private final String mRecipientProfileMedium;
    private final String mRecipientProfileLarge;
    /**
     * Profile details from here to mRecipientInfoRelationShip are int codes, plus the country
     * string, copied through unchanged; no method in this class interprets their values.
     */
    private final int mRecipientInfoGender;
    private final int mRecipientInfoPersonality;
    private final int mRecipientInfoBodyType;
    private final int mRecipientInfoBodyHeight;
    private final String mRecipientInfoCountry;
    private final int mRecipientInfoAge;
    /**
     * Kept as an int beside the age itself; no helper in this class turns it into a boolean, so
     * callers read the raw stored number.
     */
    private final int mRecipientInfoShowAge;
    private final int mRecipientInfoRelationShip;
    private final String mRecipientWork;
    private final int mRecipientVerified;
    /**
     * Extra pictures come in matched slots numbered 1 to 3. Each slot has a main reference, a
     * Medium variant, and an NSFW variant with its own int flag, and the same number always means
     * the same slot across all four fields.
     */
    private final String mRecipientProfileExtra1;
    private final String mRecipientProfileExtra2;
    private final String mRecipientProfileExtra3;
    private final String mRecipientProfileExtra1Medium;
    private final String mRecipientProfileExtra2Medium;
    private final String mRecipientProfileExtra3Medium;
    private final String mRecipientProfileBlurred;
    /**
     * A single string, copied as is by every path; this class does not split or parse it.
     */
    private final String mRecipientLimits;
    /**
     * Stored as int codes; no method here compares them with anything, so their meaning rests
     * entirely with the producer and the caller.
     */
    private final int mRecipientReceiveChats;
    private final int mRecipientReceiveDares;
    /**
     * Time values are kept as long and never compared, converted or checked here, so their unit is
     * whatever the producer used.
     */
    private final long mTimeInvited;
    private final long mTimeStarted;
    /**
     * Game settings from mGameMode to mGameTimeLimit are set by all three constructors; in the
     * cursor they occupy columns 50 to 55 in this order.
     */
    private final int mGameMode;
    private final int mGameContent;
    private final int mGameLives;
    private final int mGameSkipping;
    private final int mGameTimeLimit;
    /**
     * Paired with mTordLinkExpiryTime, which only the Cursor and Parcel paths fill. An object
     * built from arguments has a link but an expiry of 0.
     */
    private final String mTordLink;
    private final int mTordAction;
    private final int mGamePlayStyle;
    /**
     * The main picture's NSFW variant. Its companion int flag sits at cursor column 209, right
     * after the string at column 208.
     */
    private final String mRecipientProfileNSFW;
    private final int mRecipientProfileIsNSFW;
    private final String mRecipientProfileExtra1NSFW;
    private final int mRecipientProfileExtra1IsNSFW;
    private final String mRecipientProfileExtra2NSFW;
    private final int mRecipientProfileExtra2IsNSFW;
    private final String mRecipientProfileExtra3NSFW;
    private final int mRecipientProfileExtra3IsNSFW;
    /**
     * Both preferences are strings rather than int codes. In the cursor they are not adjacent: the
     * gender one is column 163 and the personalities one is column 171.
     */
    private final String mGameTordGenderPreference;
    private final String mGameTordPersonalitiesPreference;
    /**
     * An int, unlike the long time stamps elsewhere, so it uses getInt and writeInt. Changing it
     * to long would need matching changes in all three constructors and in writeToParcel.
     */
    private final int mGameTordTimeLastActive;
    /**
     * Filled from the minimumAge and maximumAge parameters, which drop the Preference prefix;
     * cursor columns 165 and 166.
     */
    private final int mPreferenceMinimumAge;
    private final int mPreferenceMaximumAge;
    /**
     * Each daily limit is stored beside its current count, in cursor columns 167 to 170. No method
     * here compares the two; a check such as a limit of 5 against a count of 3 happens outside
     * this class.
     */
    private final int mDailyChatsLimit;
    private final int mDailyChats;
    private final int mDailyTordLimit;
    private final int mDailyTord;
    /**
     * The one non-final field among the recipient data, yet no method in this class assigns it
     * after construction.
     */
    private String mRecipientLikes;
    /**
     * The third stored time stamp, after invite and start; all three are read with getLong at
     * cursor columns 44 to 46.
     */
    private final long mTimeUpdated;
    private final int mGameShowCountry;
    private final int mGameTordReputation;
    private final int mGameTordActivityStatus;
    /**
     * Fields from here on are mutable. The argument constructor sets only the five user-paid
     * values, mTordPlatformGoal and mRecipientProfileType; everything else stays at its default,
     * for example mGameId is 0 and mTordSessionId is null.
     */
    private int mUserPaidChatDuration;
    /**
     * The three paid amounts are floats, read with getFloat and written with writeFloat, so they
     * keep float precision only. A value such as 0.1 comes back as the nearest float, not as an
     * exact decimal.
     */
    private float mUserPaidChat;
    private float mUserPaidTord;
    private float mUserPaidMedia;
    private int mUserPaidReputation;
    /**
     * Filled by the argument constructor and by the last-but-one cursor column, 315.
     */
    private int mTordPlatformGoal;
    /**
     * Returned raw by getTordIsGroup; no helper maps it to a boolean.
     */
    private int mTordIsGroup;
    /**
     * Only the Cursor path (column 17) and the Parcel path fill this. The argument constructor has
     * no parameter for it, so such objects report 0.
     */
    private int mRecipientInfoSexuality;
    private int mRecipientProfileType;
    /**
     * Cursor column 0 and the first value in the parcel; objects built from arguments return 0.
     */
    private int mGameId;
    /**
     * Progress counters for the local account, cursor columns 2 to 5; the argument constructor
     * leaves all four at 0.
     */
    private int mAcctIdLivesLeft;
    private int mAcctIdSkipsUsed;
    private int mAcctIdSkipsUsedThisQuestion;
    private int mAcctIdCompletedTurns;
    /**
     * Only the Cursor (column 9) and Parcel paths fill this; objects built from arguments return
     * null.
     */
    private String mRecipientProfileSmallFileName;
    /**
     * The recipient has lives, per-question skips and completed turns here, but no total
     * skips-used field like mAcctIdSkipsUsed.
     */
    private int mRecipientLivesLeft;
    private int mRecipientSkipsUsedThisQuestion;
    private int mRecipientsCompletedTurns;
    /**
     * Cursor column 29, read straight after the recipient's completed turns.
     */
    private int mRecipientsTurn;
    /**
     * Status and round sit at cursor columns 30 and 31, just before the ping block.
     */
    private int mStatus;
    private int mRound;
    //ping
    private int mTotalPingsSent;
    /**
     * Three separate ping notification ints at cursor columns 33 to 35, each with its own getter.
     */
    private int mPingNotification1;
    private int mPingNotification2;
    private int mPingNotification3;
    //invite
    private int mInviteNotification;
    /**
     * The invite block spans cursor columns 36 to 40. Only the response status carries a long
     * time, at column 40.
     */
    private int mInviteChoice;
    private int mInviteResponseNotification;
    private int mInviteResponseStatus;
    private long mInviteResponseStatusTime;
    //game choice response
    private int mChoiceResponseNotification;
    /**
     * The status and its long time stamp sit at cursor columns 42 and 43, after the notification
     * at 41.
     */
    private int mChoiceResponseStatus;
    private long mChoiceResponseStatusTime;

    //Tord Variables
    private long mTimePingSent;
    /**
     * Cursor column 48, placed between the ping time and mTordAction.
     */
    private int mTordChoice;
    //Game Variables
    private String mGameRandomText1;
    /**
     * Three free text slots at cursor columns 56 to 58, each returned by its own numbered getter.
     */
    private String mGameRandomText2;
    private String mGameRandomText3;
    /**
     * Truth question, truth answer and dare text are three strings at cursor columns 59 to 61.
     */
    private String mGameAskTruthText;
    private String mGameAnswerTruthText;
    private String mGameAskDareText;
    //Game Variables - MEDIA
    private String mGameAnswerDareMediaUrl;
    /**
     * The remote URL and the local file name are kept separately, so a stored URL with a null file
     * name is a valid combination for this class.
     */
    private String mGameAnswerDareMediaFileName;
    /**
     * A download status and a retry count are stored for the dare media and, separately, for its
     * video thumbnail. This class never changes either one after construction.
     */
    private int mGameAnswerDareMediaDownloadStatus;
    private int mGameAnswerDareMediaDownloadRetries;
    private String mGameAnswerDareVideoThumbUrl;
    private String mGameAnswerDareVideoThumbFileName;
    private int mGameAnswerDareVideoThumbDownloadStatus;
    private int mGameAnswerDareVideoThumbDownloadRetries;
    /**
     * Read as a three-state int by the helpers: 1 makes isPlayed true, 2 makes isRewinded true,
     * and any other value makes both false.
     */
    private int mGameAnswerDareMediaRewinded;
    /**
     * The three media flags below are true through isMuted, isCamera and isVideo only when the
     * stored int is exactly 1.
     */
    private int mGameAnswerDareMediaIsMuted;
    private int mGameAnswerDareMediaIsCamera;
    private int mGameAnswerDareMediaIsVideo;
    /**
     * Returned raw by getOrientation; the class does not check it against a set of angles.
     */
    private int mGameAnswerDareMediaOrientation;
    /**
     * An int duration returned by getVideoDuration; its unit is not defined here.
     */
    private int mGameAnswerDareMediaVideoDuration;
    private String mGameAnswerDareMediaCaption;
    //Game Variables - REACTIONS/RATES
    private int mGameAnswerReactionPlaced;
    /**
     * Five received reaction slots; in the cursor, slot N sits at column 77 + N, so slot 3 is at
     * column 80.
     */
    private int mGameAnswerReactionReceived1;
    private int mGameAnswerReactionReceived2;
    private int mGameAnswerReactionReceived3;
    private int mGameAnswerReactionReceived4;
    private int mGameAnswerReactionReceived5;
    /**
     * Five received rate slots follow the rate placed value; slot N sits at cursor column 83 + N.
     */
    private int mGameAnswerRatePlaced;
    private int mGameAnswerRateReceived1;
    private int mGameAnswerRateReceived2;
    private int mGameAnswerRateReceived3;
    private int mGameAnswerRateReceived4;
    private int mGameAnswerRateReceived5;
    /**
     * Cursor column 89, the last of the reaction and rate block.
     */
    private int mGameAnswerRateNotification;
    //Game Variables - GAMEPLAY
    private int mGameEndedReason;
    private int mGameTimeLimitReached;
    /**
     * This field and the two turn fields after it have setters, so their in-memory value can
     * change after the object is built from a cursor.
     */
    private int mGameMirroredRecipientWaiting;
    private int mGameMirroredRecipientCreateTordTurn;
    private int mGameTraditionalRecipientCreateTordTurn;
    private int mGameMirroredAnswerBgNotification;
    private int mGameRecipientReadyForNextRound;
    /**
     * Separate completed-turn totals are kept for the mirrored and traditional modes, at columns
     * 97 and 98.
     */
    private int mGameMirroredTotalCompletedTurns;
    private int mGameTraditionalTotalCompletedTurns;
    //Game Variables - Statuses
    private int mGameSubmitStatus;
    /**
     * Statuses come in int and long pairs: the status at an odd column and its time at the next
     * even one, from submit at 99/100 through next round at 111/112.
     */
    private long mGameSubmitStatusTime;
    private int mGameSkipStatus;
    private long mGameSkipStatusTime;
    private int mGameAnswerTruthStatus;
    private long mGameAnswerTruthStatusTime;
    private int mGameAnswerDareStatus;
    private long mGameAnswerDareStatusTime;
    /**
     * Viewing status pair, cursor columns 107 and 108.
     */
    private int mGameViewingStatus;
    private long mGameViewingStatusTime;
    private int mGameRateStatus;
    private long mGameRateStatusTime;
    private int mGameNextRoundStatus;
    private long mGameNextRoundStatusTime;
    /**
     * Kept separately from the five received rate slots; nothing here keeps it equal to the number
     * of filled slots.
     */
    private int mGameRateReceivedCounter;
    /**
     * Set again through setConfettiShown and read through getGameNextRoundCompletedConfettiShown.
     */
    private int mGameNextRoundCompletedConfettiShown;
    private int mGameNextRoundStartedFirst;
    /**
     * Notification ints for each game step run from here to mGameTordGameEndedNotification. Two of
     * their getters drop the Tord part of the name: getGameNextRoundNotification and
     * getGameEndedNotification.
     */
    private int mGameTordAskTruthNotification;
    private int mGameTordAnswerTruthNotification;
    private int mGameTordGiveDareNotification;
    private int mGameTordPerformDareNotification;
    private int mGameTordSkipNotification;
    private int mGameTordChoiceNotification;
    private int mGameTordNextRoundNotification;
    private int mGameTordGameEndedNotification;
    /**
     * Cursor column 125, straight after the link at 124; objects built from arguments keep 0 here.
     */
    private long mTordLinkExpiryTime;
    /**
     * The request-skip block spans cursor columns 126 to 132, with a string reason, an int choice
     * and a long response time.
     */
    private String mGameTordRequestSkipReason;
    private int mGameTordRequestSkipChoice;
    private int mGameTordRequestSkipResponseStatus;
    private long mGameTordRequestSkipResponseStatusTime;
    private int mGameTordRequestSkipNotification;
    private int mGameTordRequestSkipResultNotification;
    private int mGameTordRequestSkipUsed;
    /**
     * The force-skip pair sits at columns 133 and 134, just before the recipient's chat and dare
     * flags.
     */
    private int mGameTordForceSkipReceived;
    private int mGameTordForceSkipNotification;
    //Game Variables - Choices received
    private int mGameAnswerChoiceReceived1;
    /**
     * Received choices use five int slots plus five text slots. Choice N is at cursor column 141 +
     * N and its text at 147 + N, so slot 2 reads columns 143 and 149.
     */
    private int mGameAnswerChoiceReceived2;
    private int mGameAnswerChoiceReceived3;
    private int mGameAnswerChoiceReceived4;
    private int mGameAnswerChoiceReceived5;
    /**
     * Kept apart from the five slots; nothing here ties it to how many slots hold data.
     */
    private int mGameChoiceReceivedCounter;
    private String mGameAnswerChoiceTextReceived1;
    private String mGameAnswerChoiceTextReceived2;
    private String mGameAnswerChoiceTextReceived3;
    private String mGameAnswerChoiceTextReceived4;
    private String mGameAnswerChoiceTextReceived5;
    /**
     * A first skip history string at column 153; a second one, mGameRequestedSkipHistory2, sits
     * much later at column 301.
     */
    private String mGameRequestedSkipHistory;
    private int mGameTordRequestSkipSubmitNotification;
    /**
     * Game list flags at cursor columns 155 to 162; the add and viewed flags come in pairs for new
     * and ended games.
     */
    private int mGameTordStarted;
    private int mGameTordAddNewGame;
    private int mGameTordAddEndedGame;
    private int mGameTordAddNewGameViewed;
    private int mGameTordAddEndedGameViewed;
    /**
     * Returned raw by getGameTordHeaderType; nothing here limits its range.
     */
    private int mGameTordHeaderType;
    private int mGameTordPinned;
    /**
     * Cursor column 162. In the Parcel sequence it is also read and written just before
     * mGameTordGenderPreference.
     */
    private int mGameTordPaidSessionInterested;
    //Game Variables - Choices sent
    private int mGameAnswerChoiceSent1;
    /**
     * Sent choices mirror the received ones. Choice N is at cursor column 172 + N and its text at
     * 178 + N, with the counter at 178.
     */
    private int mGameAnswerChoiceSent2;
    private int mGameAnswerChoiceSent3;
    private int mGameAnswerChoiceSent4;
    private int mGameAnswerChoiceSent5;
    private int mGameChoiceSentCounter;
    private String mGameAnswerChoiceTextSent1;
    private String mGameAnswerChoiceTextSent2;
    private String mGameAnswerChoiceTextSent3;
    private String mGameAnswerChoiceTextSent4;
    private String mGameAnswerChoiceTextSent5;
    //Game Variables - Reactions/Rates sent
    private int mGameAnswerReactionSent1;
    /**
     * Sent reactions sit at cursor column 183 + N and sent rates at 188 + N, followed by their
     * counter at 194.
     */
    private int mGameAnswerReactionSent2;
    private int mGameAnswerReactionSent3;
    private int mGameAnswerReactionSent4;
    private int mGameAnswerReactionSent5;
    private int mGameAnswerRateSent1;
    private int mGameAnswerRateSent2;
    private int mGameAnswerRateSent3;
    private int mGameAnswerRateSent4;
    private int mGameAnswerRateSent5;
    private int mGameRateSentCounter;
    /**
     * Has no cursor column, so every object built from a cursor or from arguments starts at 0.
     * Only setCheckMarkSelected and the Parcel round trip change it or carry it.
     */
    private int mCheckMarkSelected;
    /**
     * Cursor column 195; it can be changed later through setGameFromRandom.
     */
    private int mGameFromRandom;
    /**
     * Cursor column 199, which opens the gift purchase group at columns 200 to 202.
     */
    private int mChoiceResponseType;
    private int mGiftPurchaseCompleted;
    /**
     * The only long in the gift group, read with getLong at column 201 and written with writeLong.
     */
    private long mGiftPurchaseCompletedTimeOut;
    private int mGiftPurchaseCompletedNotificationId;
    /**
     * Public game data spans cursor columns 203 to 207: a viewed flag, three small profile URLs
     * and the public flag.
     */
    private int mGameTordPublicGameViewed;
    private String mGameTordPublicSmallProfileUrl1;
    private String mGameTordPublicSmallProfileUrl2;
    private String mGameTordPublicSmallProfileUrl3;
    /**
     * Cursor column 207; it can be changed later through setGameTordPublicGame.
     */
    private int mGameTordPublicGame;
    /**
     * Ten group player slots, each spread over six parallel fields: username, icon, lives, points,
     * round played and submit. Player N's username is at cursor column 216 + N and each later
     * field block adds 10, so player 4's lives are at 236 + 4 = 240.
     */
    private String mTordGroupUsernamePlayer1;
    private String mTordGroupUsernamePlayer2;
    private String mTordGroupUsernamePlayer3;
    private String mTordGroupUsernamePlayer4;
    private String mTordGroupUsernamePlayer5;
    private String mTordGroupUsernamePlayer6;
    private String mTordGroupUsernamePlayer7;
    private String mTordGroupUsernamePlayer8;
    private String mTordGroupUsernamePlayer9;
    private String mTordGroupUsernamePlayer10;
    /**
     * Icons are ints at columns 227 to 236; nothing here maps them to resources.
     */
    private int mTordGroupIconPlayer1;
    private int mTordGroupIconPlayer2;
    private int mTordGroupIconPlayer3;
    private int mTordGroupIconPlayer4;
    private int mTordGroupIconPlayer5;
    private int mTordGroupIconPlayer6;
    private int mTordGroupIconPlayer7;
    private int mTordGroupIconPlayer8;
    private int mTordGroupIconPlayer9;
    private int mTordGroupIconPlayer10;
    /**
     * Lives per player at columns 237 to 246.
     */
    private int mTordGroupLivesPlayer1;
    private int mTordGroupLivesPlayer2;
    private int mTordGroupLivesPlayer3;
    private int mTordGroupLivesPlayer4;
    private int mTordGroupLivesPlayer5;
    private int mTordGroupLivesPlayer6;
    private int mTordGroupLivesPlayer7;
    private int mTordGroupLivesPlayer8;
    private int mTordGroupLivesPlayer9;
    private int mTordGroupLivesPlayer10;
    /**
     * Points per player at columns 247 to 256.
     */
    private int mTordGroupPointsPlayer1;
    private int mTordGroupPointsPlayer2;
    private int mTordGroupPointsPlayer3;
    private int mTordGroupPointsPlayer4;
    private int mTordGroupPointsPlayer5;
    private int mTordGroupPointsPlayer6;
    private int mTordGroupPointsPlayer7;
    private int mTordGroupPointsPlayer8;
    private int mTordGroupPointsPlayer9;
    private int mTordGroupPointsPlayer10;
    /**
     * Round played per player at columns 257 to 266.
     */
    private int mTordGroupRoundPlayedPlayer1;
    private int mTordGroupRoundPlayedPlayer2;
    private int mTordGroupRoundPlayedPlayer3;
    private int mTordGroupRoundPlayedPlayer4;
    private int mTordGroupRoundPlayedPlayer5;
    private int mTordGroupRoundPlayedPlayer6;
    private int mTordGroupRoundPlayedPlayer7;
    private int mTordGroupRoundPlayedPlayer8;
    private int mTordGroupRoundPlayedPlayer9;
    private int mTordGroupRoundPlayedPlayer10;
    /**
     * Submit flags per player at columns 267 to 276. There is no getter for them, so they travel
     * only through the Cursor and Parcel paths.
     */
    private int mTordGroupSubmitPlayer1;
    private int mTordGroupSubmitPlayer2;
    private int mTordGroupSubmitPlayer3;
    private int mTordGroupSubmitPlayer4;
    private int mTordGroupSubmitPlayer5;
    private int mTordGroupSubmitPlayer6;
    private int mTordGroupSubmitPlayer7;
    private int mTordGroupSubmitPlayer8;
    private int mTordGroupSubmitPlayer9;
    private int mTordGroupSubmitPlayer10;
    /**
     * Kept separate from the ten slots. A value of 3, for example, does not clear slots 4 to 10,
     * which keep whatever the source stored.
     */
    private int mTordGroupTotalPlayers;
    private int mTordGroupSubmitTurn;
    private int mTordAddPaidGameViewed;
    /**
     * A string id, unlike the int mGameId; it is null for objects built from arguments.
     */
    private String mTordSessionId;
    private int mTordSessionRated;
    /**
     * The session block covers cursor columns 286 to 300 and mixes ints, three longs and one
     * string.
     */
    private int mTordSessionStatus;
    private int mTordRequestType;
    private int mTordProfileTypeStatus;
    /**
     * Three long time values at columns 291 to 293. getTordLastResponseTime returns the third
     * under a shorter name.
     */
    private long mTordRefundTimeOut;
    private long mTordReplyTimeOut;
    private long mTordRecipientLastResponseTime;
    private int mTordAddArchivedSessionViewed;
    private int mTordRefundingNotification;
    private int mTordRefundedNotification;
    private int mTordSessionShowHistory;
    /**
     * The paid request flag and its long timeout sit at columns 298 and 299.
     */
    private int mTordPaidRequest;
    private long mTordPaidRequestTimeOut;
    /**
     * Column 300, the last field of the session block.
     */
    private String mTordSessionDescription;
    /**
     * A second skip history string at column 301, separate from mGameRequestedSkipHistory at
     * column 153.
     */
    private String mGameRequestedSkipHistory2;
    /**
     * Cursor column 302, read with getInt just before the reaction message block.
     */
    private int mGameShuffleCount;
    /**
     * The single reaction message at column 303 has a setter, and its viewed flag at 304 is tested
     * by isReactionMessageViewed.
     */
    private String mGameReactionMessage;
    private int mGameReactionMessageViewed;
    /**
     * Five outgoing reaction message slots; slot N is at cursor column 304 + N.
     */
    private String mGameReactionMessage1;
    private String mGameReactionMessage2;
    private String mGameReactionMessage3;
    private String mGameReactionMessage4;
    private String mGameReactionMessage5;
    /**
     * Five received reaction message slots; slot N is at cursor column 309 + N.
     */
    private String mGameReactionMessageReceived1;
    private String mGameReactionMessageReceived2;
    private String mGameReactionMessageReceived3;
    private String mGameReactionMessageReceived4;
    private String mGameReactionMessageReceived5;
    /**
     * The highest cursor column, 316, and the last value in the parcel, so a cursor needs at least
     * 317 columns.
     */
    private int mTordFree;

    /**
     * Builds an object from separately supplied values without a cursor or parcel. Parameter order
     * differs from the field order and the cursor layout; recipientProfileType, for example, comes
     * fourth here but sits at cursor column 279. Many neighbouring parameters share the int or
     * String type, so swapped arguments compile silently. Fields outside this list, including
     * mGameId, the progress counters, group slots, session data and mRecipientInfoSexuality, keep
     * Java defaults.
     */
    public TordObject(int acctId, int recipientAcctId, String recipientUsername, int recipientProfileType,
            String recipientProfileSmall, String recipientProfileMedium, String recipientProfileLarge,
            String recipientProfileBlurred, String recipientProfileNSFW, int recipientProfileIsNSFW,
            String recipientProfileExtra1, String recipientProfileExtra1NSFW, int recipientProfileExtra1IsNSFW,
            String recipientProfileExtra2, String recipientProfileExtra2NSFW, int recipientProfileExtra2IsNSFW,
            String recipientProfileExtra3, String recipientProfileExtra3NSFW, int recipientProfileExtra3IsNSFW,
            String recipientProfileExtra1Medium, String recipientProfileExtra2Medium,
            String recipientProfileExtra3Medium, int recipientInfoGender, int recipientInfoPersonality,
            int recipientInfoBodyType, int recipientInfoBodyHeight, String recipientInfoCountry,
            int recipientInfoAge, int recipientInfoShowAge, int recipientInfoRelationShip, String recipientWork,
            int recipientVerified, int recipientReceiveChats, int recipientReceiveDares, int tordAction,
            long timeInvited, long timeStarted, long timeUpdated, int gameMode, int gamePlayStyle,
            int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, String tordLink,
            String recipientLimits, String gameTordGenderPreference, String gameTordPersonalitiesPreference,
            int gameTordTimeLastActive, int minimumAge, int maximumAge, int dailyChatsLimit,
            int dailyChats, int dailyTordLimit, int dailyTord, String recipientLikes, int gameShowCountry,
            int gameTordReputation, int gameTordActivityStatus, int userPaidChatDuration, float userPaidChat,
            float userPaidTord, float userPaidMedia, int userPaidReputation, int tordPlatformGoal) {
        // Each assignment pairs a parameter with its field by name, not by position, so the order
        // of these lines has no effect.
        mAcctId = acctId;
        mRecipientAcctId = recipientAcctId;
        mTimeInvited = timeInvited;
        mTimeStarted = timeStarted;
        mGameMode = gameMode;
        mGamePlayStyle = gamePlayStyle;
        mGameContent = gameContent;
        mGameLives = gameLives;
        mGameSkipping = gameSkipping;
        mGameTimeLimit = gameTimeLimit;
        mTordLink = tordLink;
        mTordAction = tordAction;
        mRecipientUsername = recipientUsername;
        // The only mutable field set here apart from the paid group at the end. Other paths fill
        // it from cursor column 279.
        mRecipientProfileType = recipientProfileType;
        mRecipientProfileSmall = recipientProfileSmall;
        mRecipientProfileMedium = recipientProfileMedium;
        mRecipientProfileLarge = recipientProfileLarge;
        // The main NSFW pair is assigned before the extra slots; each slot's string and int flag
        // arrive as separate parameters.
        mRecipientProfileNSFW = recipientProfileNSFW;
        mRecipientProfileIsNSFW = recipientProfileIsNSFW;
        mRecipientProfileExtra1 = recipientProfileExtra1;
        mRecipientProfileExtra2 = recipientProfileExtra2;
        mRecipientProfileExtra3 = recipientProfileExtra3;
        mRecipientProfileExtra1NSFW = recipientProfileExtra1NSFW;
        mRecipientProfileExtra1IsNSFW = recipientProfileExtra1IsNSFW;
        mRecipientProfileExtra2NSFW = recipientProfileExtra2NSFW;
        mRecipientProfileExtra2IsNSFW = recipientProfileExtra2IsNSFW;
        mRecipientProfileExtra3NSFW = recipientProfileExtra3NSFW;
        mRecipientProfileExtra3IsNSFW = recipientProfileExtra3IsNSFW;
        // The Medium variants arrive after all the NSFW parameters, even though they belong to the
        // same numbered extra slots.
        mRecipientProfileExtra1Medium = recipientProfileExtra1Medium;
        mRecipientProfileExtra2Medium = recipientProfileExtra2Medium;
        mRecipientProfileExtra3Medium = recipientProfileExtra3Medium;
        // Assigned late even though recipientProfileBlurred is the eighth parameter; only the name
        // match matters.
        mRecipientProfileBlurred = recipientProfileBlurred;
        mRecipientInfoGender = recipientInfoGender;
        mRecipientInfoPersonality = recipientInfoPersonality;
        mRecipientInfoBodyType = recipientInfoBodyType;
        mRecipientInfoBodyHeight = recipientInfoBodyHeight;
        mRecipientInfoCountry = recipientInfoCountry;
        mRecipientInfoAge = recipientInfoAge;
        mRecipientInfoShowAge = recipientInfoShowAge;
        mRecipientInfoRelationShip = recipientInfoRelationShip;
        mRecipientWork = recipientWork;
        mRecipientVerified = recipientVerified;
        // recipientLimits is the 46th parameter, well away from the other recipient fields around
        // it here.
        mRecipientLimits = recipientLimits;
        mRecipientReceiveChats = recipientReceiveChats;
        mRecipientReceiveDares = recipientReceiveDares;
        // The showCountry, last-active, reputation and activity values are among the last
        // parameters before the paid group.
        mGameShowCountry = gameShowCountry;
        mGameTordTimeLastActive = gameTordTimeLastActive;
        mGameTordReputation = gameTordReputation;
        mGameTordActivityStatus = gameTordActivityStatus;
        mTimeUpdated = timeUpdated;
        // The minimumAge and maximumAge parameters land in fields with a Preference prefix.
        mPreferenceMinimumAge = minimumAge;
        mPreferenceMaximumAge = maximumAge;
        mGameTordGenderPreference = gameTordGenderPreference;
        mGameTordPersonalitiesPreference = gameTordPersonalitiesPreference;
        // Fills the one non-final recipient field, which no method in this class changes
        // afterwards.
        mRecipientLikes = recipientLikes;
        mDailyChatsLimit = dailyChatsLimit;
        mDailyChats = dailyChats;
        mDailyTordLimit = dailyTordLimit;
        mDailyTord = dailyTord;

        // These mutable paid fields match cursor columns 281 to 285, so an object built here
        // carries the same paid data as one read from a row.
        mUserPaidChatDuration = userPaidChatDuration;
        mUserPaidChat = userPaidChat;
        mUserPaidTord = userPaidTord;
        mUserPaidMedia = userPaidMedia;
        mUserPaidReputation = userPaidReputation;
        // The last assignment; the platform goal matches cursor column 315 in the row layout.
        mTordPlatformGoal = tordPlatformGoal;
    }

    /**
     * Reads one row by fixed column position, not by name, so the query behind the cursor must
     * project this exact layout: 317 columns, indexes 0 to 316, each typed for the getter used
     * (getInt, getLong, getFloat or getString). The cursor must already sit on a row, because this
     * constructor never moves it. mCheckMarkSelected has no column and stays 0.
     */
    public TordObject(Cursor cursor) {

        // Columns 0 to 6 hold the game id, the local account's id and counters, and the
        // recipient's account id.
        mGameId = cursor.getInt(0);
        mAcctId = cursor.getInt(1);
        mAcctIdLivesLeft = cursor.getInt(2);
        mAcctIdSkipsUsed = cursor.getInt(3);
        mAcctIdSkipsUsedThisQuestion = cursor.getInt(4);
        mAcctIdCompletedTurns = cursor.getInt(5);
        mRecipientAcctId = cursor.getInt(6);
        // Recipient identity and pictures take columns 7 to 14, including the small picture's
        // local file name at column 9.
        mRecipientUsername = cursor.getString(7);
        mRecipientProfileSmall = cursor.getString(8);
        mRecipientProfileSmallFileName = cursor.getString(9);
        mRecipientProfileMedium = cursor.getString(10);
        mRecipientProfileLarge = cursor.getString(11);
        mRecipientProfileExtra1 = cursor.getString(12);
        mRecipientProfileExtra2 = cursor.getString(13);
        mRecipientProfileExtra3 = cursor.getString(14);
        // Profile ints run from 15 to 19, with sexuality at 17, a field the argument constructor
        // cannot fill.
        mRecipientInfoGender = cursor.getInt(15);
        mRecipientInfoPersonality = cursor.getInt(16);
        mRecipientInfoSexuality = cursor.getInt(17);
        mRecipientInfoBodyType = cursor.getInt(18);
        mRecipientInfoBodyHeight = cursor.getInt(19);
        // Column 20 is the only string among the profile details; age, show-age and relationship
        // follow at 21 to 23.
        mRecipientInfoCountry = cursor.getString(20);
        mRecipientInfoAge = cursor.getInt(21);
        mRecipientInfoShowAge = cursor.getInt(22);
        mRecipientInfoRelationShip = cursor.getInt(23);
        mRecipientWork = cursor.getString(24);
        mRecipientVerified = cursor.getInt(25);
        // Recipient progress and turn state take columns 26 to 29, then status and round at 30 and
        // 31.
        mRecipientLivesLeft = cursor.getInt(26);
        mRecipientSkipsUsedThisQuestion = cursor.getInt(27);
        mRecipientsCompletedTurns = cursor.getInt(28);
        mRecipientsTurn = cursor.getInt(29);
        mStatus = cursor.getInt(30);
        mRound = cursor.getInt(31);
        //ping
        mTotalPingsSent = cursor.getInt(32);
        // Ping notifications 1 to 3 at columns 33 to 35 follow the total at 32.
        mPingNotification1 = cursor.getInt(33);
        mPingNotification2 = cursor.getInt(34);
        mPingNotification3 = cursor.getInt(35);
        mInviteNotification = cursor.getInt(36);
        mInviteChoice = cursor.getInt(37);
        mInviteResponseNotification = cursor.getInt(38);
        mInviteResponseStatus = cursor.getInt(39);
        // Read with getLong; reading it as int would cut off the upper bits of a large time value.
        mInviteResponseStatusTime = cursor.getLong(40);
        // The choice response block at columns 41 to 43 has the same shape as the invite response:
        // notification, status, then a long time.
        mChoiceResponseNotification = cursor.getInt(41);
        mChoiceResponseStatus = cursor.getInt(42);
        mChoiceResponseStatusTime = cursor.getLong(43);
        // Columns 44 to 47 are the four long time stamps: invited, started, updated and ping sent.
        mTimeInvited = cursor.getLong(44);
        mTimeStarted = cursor.getLong(45);
        mTimeUpdated = cursor.getLong(46);
        mTimePingSent = cursor.getLong(47);
        mTordChoice = cursor.getInt(48);
        mTordAction = cursor.getInt(49);
        // Game settings from mode to time limit are columns 50 to 55, the same six that the
        // argument constructor fills.
        mGameMode = cursor.getInt(50);
        mGamePlayStyle = cursor.getInt(51);
        mGameContent = cursor.getInt(52);
        mGameLives = cursor.getInt(53);
        mGameSkipping = cursor.getInt(54);
        mGameTimeLimit = cursor.getInt(55);
        // Text columns 56 to 61: three random texts, then truth question, truth answer and dare
        // text.
        mGameRandomText1 = cursor.getString(56);
        mGameRandomText2 = cursor.getString(57);
        mGameRandomText3 = cursor.getString(58);
        mGameAskTruthText = cursor.getString(59);
        mGameAnswerTruthText = cursor.getString(60);
        mGameAskDareText = cursor.getString(61);
        // Dare media data spans columns 62 to 76, ending with the caption string.
        mGameAnswerDareMediaUrl = cursor.getString(62);
        mGameAnswerDareMediaFileName = cursor.getString(63);
        mGameAnswerDareMediaDownloadStatus = cursor.getInt(64);
        mGameAnswerDareMediaDownloadRetries = cursor.getInt(65);
        mGameAnswerDareVideoThumbUrl = cursor.getString(66);
        mGameAnswerDareVideoThumbFileName = cursor.getString(67);
        mGameAnswerDareVideoThumbDownloadStatus = cursor.getInt(68);
        mGameAnswerDareVideoThumbDownloadRetries = cursor.getInt(69);
        // Stores 0, 1 or 2 as read; isPlayed and isRewinded interpret it later.
        mGameAnswerDareMediaRewinded = cursor.getInt(70);
        mGameAnswerDareMediaIsMuted = cursor.getInt(71);
        mGameAnswerDareMediaIsCamera = cursor.getInt(72);
        mGameAnswerDareMediaIsVideo = cursor.getInt(73);
        mGameAnswerDareMediaOrientation = cursor.getInt(74);
        mGameAnswerDareMediaVideoDuration = cursor.getInt(75);
        mGameAnswerDareMediaCaption = cursor.getString(76);
        // Reaction placed at 77, then received slots 1 to 5 at 78 to 82.
        mGameAnswerReactionPlaced = cursor.getInt(77);
        mGameAnswerReactionReceived1 = cursor.getInt(78);
        mGameAnswerReactionReceived2 = cursor.getInt(79);
        mGameAnswerReactionReceived3 = cursor.getInt(80);
        mGameAnswerReactionReceived4 = cursor.getInt(81);
        mGameAnswerReactionReceived5 = cursor.getInt(82);
        // Rate placed at 83, received slots at 84 to 88, and the rate notification at 89.
        mGameAnswerRatePlaced = cursor.getInt(83);
        mGameAnswerRateReceived1 = cursor.getInt(84);
        mGameAnswerRateReceived2 = cursor.getInt(85);
        mGameAnswerRateReceived3 = cursor.getInt(86);
        mGameAnswerRateReceived4 = cursor.getInt(87);
        mGameAnswerRateReceived5 = cursor.getInt(88);
        mGameAnswerRateNotification = cursor.getInt(89);
        // Gameplay ints at columns 90 to 98: ended reason, time-limit flag, mirrored and
        // traditional turn state, and the two totals.
        mGameEndedReason = cursor.getInt(90);
        mGameTimeLimitReached = cursor.getInt(91);
        mGameMirroredRecipientWaiting = cursor.getInt(92);
        mGameMirroredRecipientCreateTordTurn = cursor.getInt(93);
        mGameTraditionalRecipientCreateTordTurn = cursor.getInt(94);
        mGameMirroredAnswerBgNotification = cursor.getInt(95);
        mGameRecipientReadyForNextRound = cursor.getInt(96);
        mGameMirroredTotalCompletedTurns = cursor.getInt(97);
        mGameTraditionalTotalCompletedTurns = cursor.getInt(98);
        // Seven status and time pairs fill columns 99 to 112, each int at an odd index and its
        // long at the next even one.
        mGameSubmitStatus = cursor.getInt(99);
        mGameSubmitStatusTime = cursor.getLong(100);
        mGameSkipStatus = cursor.getInt(101);
        mGameSkipStatusTime = cursor.getLong(102);
        mGameAnswerTruthStatus = cursor.getInt(103);
        mGameAnswerTruthStatusTime = cursor.getLong(104);
        mGameAnswerDareStatus = cursor.getInt(105);
        mGameAnswerDareStatusTime = cursor.getLong(106);
        mGameViewingStatus = cursor.getInt(107);
        mGameViewingStatusTime = cursor.getLong(108);
        mGameRateStatus = cursor.getInt(109);
        mGameRateStatusTime = cursor.getLong(110);
        mGameNextRoundStatus = cursor.getInt(111);
        mGameNextRoundStatusTime = cursor.getLong(112);
        // Columns 113 to 115 hold the rate counter, the confetti flag and the started-first flag.
        mGameRateReceivedCounter = cursor.getInt(113);
        mGameNextRoundCompletedConfettiShown = cursor.getInt(114);
        mGameNextRoundStartedFirst = cursor.getInt(115);
        // Eight notification ints at columns 116 to 123, one per game step.
        mGameTordAskTruthNotification = cursor.getInt(116);
        mGameTordAnswerTruthNotification = cursor.getInt(117);
        mGameTordGiveDareNotification = cursor.getInt(118);
        mGameTordPerformDareNotification = cursor.getInt(119);
        mGameTordSkipNotification = cursor.getInt(120);
        mGameTordChoiceNotification = cursor.getInt(121);
        mGameTordNextRoundNotification = cursor.getInt(122);
        mGameTordGameEndedNotification = cursor.getInt(123);
        // The link and its long expiry at columns 124 and 125.
        mTordLink = cursor.getString(124);
        mTordLinkExpiryTime = cursor.getLong(125);
        // Request-skip and force-skip values at columns 126 to 134, with the one long at 129.
        mGameTordRequestSkipReason = cursor.getString(126);
        mGameTordRequestSkipChoice = cursor.getInt(127);
        mGameTordRequestSkipResponseStatus = cursor.getInt(128);
        mGameTordRequestSkipResponseStatusTime = cursor.getLong(129);
        mGameTordRequestSkipNotification = cursor.getInt(130);
        mGameTordRequestSkipResultNotification = cursor.getInt(131);
        mGameTordRequestSkipUsed = cursor.getInt(132);
        mGameTordForceSkipReceived = cursor.getInt(133);
        mGameTordForceSkipNotification = cursor.getInt(134);
        // The recipient's chat and dare flags at 135 and 136, far from the other recipient
        // columns.
        mRecipientReceiveChats = cursor.getInt(135);
        mRecipientReceiveDares = cursor.getInt(136);

        // Medium extras, the blurred picture and the limits string at columns 137 to 141.
        mRecipientProfileExtra1Medium = cursor.getString(137);
        mRecipientProfileExtra2Medium = cursor.getString(138);
        mRecipientProfileExtra3Medium = cursor.getString(139);
        mRecipientProfileBlurred = cursor.getString(140);
        mRecipientLimits = cursor.getString(141);
        // Received choices at columns 142 to 146 and their counter at 147.
        mGameAnswerChoiceReceived1 = cursor.getInt(142);
        mGameAnswerChoiceReceived2 = cursor.getInt(143);
        mGameAnswerChoiceReceived3 = cursor.getInt(144);
        mGameAnswerChoiceReceived4 = cursor.getInt(145);
        mGameAnswerChoiceReceived5 = cursor.getInt(146);
        mGameChoiceReceivedCounter = cursor.getInt(147);
        // Texts for the received choices at columns 148 to 152, matching the int slots by number.
        mGameAnswerChoiceTextReceived1 = cursor.getString(148);
        mGameAnswerChoiceTextReceived2 = cursor.getString(149);
        mGameAnswerChoiceTextReceived3 = cursor.getString(150);
        mGameAnswerChoiceTextReceived4 = cursor.getString(151);
        mGameAnswerChoiceTextReceived5 = cursor.getString(152);
        mGameRequestedSkipHistory = cursor.getString(153);
        // Column 154 holds the submit notification, after the skip history at 153; the game list
        // flags follow from 155.
        mGameTordRequestSkipSubmitNotification = cursor.getInt(154);
        mGameTordStarted = cursor.getInt(155);
        mGameTordAddNewGame = cursor.getInt(156);
        mGameTordAddEndedGame = cursor.getInt(157);
        mGameTordAddNewGameViewed = cursor.getInt(158);
        mGameTordAddEndedGameViewed = cursor.getInt(159);
        mGameTordHeaderType = cursor.getInt(160);
        mGameTordPinned = cursor.getInt(161);
        mGameTordPaidSessionInterested = cursor.getInt(162);
        // Preference and daily-limit values occupy columns 163 to 172. The two preference strings
        // sit at 163 and 171, with the age and daily ints between them.
        mGameTordGenderPreference = cursor.getString(163);
        mGameTordTimeLastActive = cursor.getInt(164);
        mPreferenceMinimumAge = cursor.getInt(165);
        mPreferenceMaximumAge = cursor.getInt(166);
        mDailyChatsLimit = cursor.getInt(167);
        mDailyChats = cursor.getInt(168);
        mDailyTordLimit = cursor.getInt(169);
        mDailyTord = cursor.getInt(170);
        mGameTordPersonalitiesPreference = cursor.getString(171);
        mRecipientLikes = cursor.getString(172);
        // Sent choices at columns 173 to 177, their counter at 178 and their texts at 179 to 183.
        mGameAnswerChoiceSent1 = cursor.getInt(173);
        mGameAnswerChoiceSent2 = cursor.getInt(174);
        mGameAnswerChoiceSent3 = cursor.getInt(175);
        mGameAnswerChoiceSent4 = cursor.getInt(176);
        mGameAnswerChoiceSent5 = cursor.getInt(177);
        mGameChoiceSentCounter = cursor.getInt(178);
        mGameAnswerChoiceTextSent1 = cursor.getString(179);
        mGameAnswerChoiceTextSent2 = cursor.getString(180);
        mGameAnswerChoiceTextSent3 = cursor.getString(181);
        mGameAnswerChoiceTextSent4 = cursor.getString(182);
        mGameAnswerChoiceTextSent5 = cursor.getString(183);
        // Sent reactions at 184 to 188, sent rates at 189 to 193 and the rate-sent counter at 194.
        mGameAnswerReactionSent1 = cursor.getInt(184);
        mGameAnswerReactionSent2 = cursor.getInt(185);
        mGameAnswerReactionSent3 = cursor.getInt(186);
        mGameAnswerReactionSent4 = cursor.getInt(187);
        mGameAnswerReactionSent5 = cursor.getInt(188);
        mGameAnswerRateSent1 = cursor.getInt(189);
        mGameAnswerRateSent2 = cursor.getInt(190);
        mGameAnswerRateSent3 = cursor.getInt(191);
        mGameAnswerRateSent4 = cursor.getInt(192);
        mGameAnswerRateSent5 = cursor.getInt(193);
        mGameRateSentCounter = cursor.getInt(194);
        // Columns 195 to 199 mix a game flag, three recipient values also set by the argument
        // constructor, and the choice response type.
        mGameFromRandom = cursor.getInt(195);
        mGameShowCountry = cursor.getInt(196);
        mGameTordReputation = cursor.getInt(197);
        mGameTordActivityStatus = cursor.getInt(198);
        mChoiceResponseType = cursor.getInt(199);
        // The gift group at columns 200 to 202, with the long timeout at 201.
        mGiftPurchaseCompleted = cursor.getInt(200);
        mGiftPurchaseCompletedTimeOut = cursor.getLong(201);
        mGiftPurchaseCompletedNotificationId = cursor.getInt(202);
        // Public game columns 203 to 207: the viewed flag, three URLs, then the public flag.
        mGameTordPublicGameViewed = cursor.getInt(203);
        mGameTordPublicSmallProfileUrl1 = cursor.getString(204);
        mGameTordPublicSmallProfileUrl2 = cursor.getString(205);
        mGameTordPublicSmallProfileUrl3 = cursor.getString(206);
        mGameTordPublicGame = cursor.getInt(207);
        // NSFW data alternates string and int from column 208 to 215: main picture first, then
        // extras 1 to 3.
        mRecipientProfileNSFW = cursor.getString(208);
        mRecipientProfileIsNSFW = cursor.getInt(209);
        mRecipientProfileExtra1NSFW = cursor.getString(210);
        mRecipientProfileExtra1IsNSFW = cursor.getInt(211);
        mRecipientProfileExtra2NSFW = cursor.getString(212);
        mRecipientProfileExtra2IsNSFW = cursor.getInt(213);
        mRecipientProfileExtra3NSFW = cursor.getString(214);
        mRecipientProfileExtra3IsNSFW = cursor.getInt(215);
        // The group flag at column 216 starts the player slot block that runs through column 278.
        mTordIsGroup = cursor.getInt(216);
        // Usernames for players 1 to 10 at columns 217 to 226; player N is at 216 + N.
        mTordGroupUsernamePlayer1 = cursor.getString(217);
        mTordGroupUsernamePlayer2 = cursor.getString(218);
        mTordGroupUsernamePlayer3 = cursor.getString(219);
        mTordGroupUsernamePlayer4 = cursor.getString(220);
        mTordGroupUsernamePlayer5 = cursor.getString(221);
        mTordGroupUsernamePlayer6 = cursor.getString(222);
        mTordGroupUsernamePlayer7 = cursor.getString(223);
        mTordGroupUsernamePlayer8 = cursor.getString(224);
        mTordGroupUsernamePlayer9 = cursor.getString(225);
        mTordGroupUsernamePlayer10 = cursor.getString(226);
        // Icons at columns 227 to 236; player N is at 226 + N.
        mTordGroupIconPlayer1 = cursor.getInt(227);
        mTordGroupIconPlayer2 = cursor.getInt(228);
        mTordGroupIconPlayer3 = cursor.getInt(229);
        mTordGroupIconPlayer4 = cursor.getInt(230);
        mTordGroupIconPlayer5 = cursor.getInt(231);
        mTordGroupIconPlayer6 = cursor.getInt(232);
        mTordGroupIconPlayer7 = cursor.getInt(233);
        mTordGroupIconPlayer8 = cursor.getInt(234);
        mTordGroupIconPlayer9 = cursor.getInt(235);
        mTordGroupIconPlayer10 = cursor.getInt(236);
        // Lives at columns 237 to 246; player N is at 236 + N.
        mTordGroupLivesPlayer1 = cursor.getInt(237);
        mTordGroupLivesPlayer2 = cursor.getInt(238);
        mTordGroupLivesPlayer3 = cursor.getInt(239);
        mTordGroupLivesPlayer4 = cursor.getInt(240);
        mTordGroupLivesPlayer5 = cursor.getInt(241);
        mTordGroupLivesPlayer6 = cursor.getInt(242);
        mTordGroupLivesPlayer7 = cursor.getInt(243);
        mTordGroupLivesPlayer8 = cursor.getInt(244);
        mTordGroupLivesPlayer9 = cursor.getInt(245);
        mTordGroupLivesPlayer10 = cursor.getInt(246);
        // Points at columns 247 to 256; player N is at 246 + N.
        mTordGroupPointsPlayer1 = cursor.getInt(247);
        mTordGroupPointsPlayer2 = cursor.getInt(248);
        mTordGroupPointsPlayer3 = cursor.getInt(249);
        mTordGroupPointsPlayer4 = cursor.getInt(250);
        mTordGroupPointsPlayer5 = cursor.getInt(251);
        mTordGroupPointsPlayer6 = cursor.getInt(252);
        mTordGroupPointsPlayer7 = cursor.getInt(253);
        mTordGroupPointsPlayer8 = cursor.getInt(254);
        mTordGroupPointsPlayer9 = cursor.getInt(255);
        mTordGroupPointsPlayer10 = cursor.getInt(256);
        // Round played at columns 257 to 266; player N is at 256 + N.
        mTordGroupRoundPlayedPlayer1 = cursor.getInt(257);
        mTordGroupRoundPlayedPlayer2 = cursor.getInt(258);
        mTordGroupRoundPlayedPlayer3 = cursor.getInt(259);
        mTordGroupRoundPlayedPlayer4 = cursor.getInt(260);
        mTordGroupRoundPlayedPlayer5 = cursor.getInt(261);
        mTordGroupRoundPlayedPlayer6 = cursor.getInt(262);
        mTordGroupRoundPlayedPlayer7 = cursor.getInt(263);
        mTordGroupRoundPlayedPlayer8 = cursor.getInt(264);
        mTordGroupRoundPlayedPlayer9 = cursor.getInt(265);
        mTordGroupRoundPlayedPlayer10 = cursor.getInt(266);
        // Submit flags at columns 267 to 276; player N is at 266 + N.
        mTordGroupSubmitPlayer1 = cursor.getInt(267);
        mTordGroupSubmitPlayer2 = cursor.getInt(268);
        mTordGroupSubmitPlayer3 = cursor.getInt(269);
        mTordGroupSubmitPlayer4 = cursor.getInt(270);
        mTordGroupSubmitPlayer5 = cursor.getInt(271);
        mTordGroupSubmitPlayer6 = cursor.getInt(272);
        mTordGroupSubmitPlayer7 = cursor.getInt(273);
        mTordGroupSubmitPlayer8 = cursor.getInt(274);
        mTordGroupSubmitPlayer9 = cursor.getInt(275);
        mTordGroupSubmitPlayer10 = cursor.getInt(276);
        // The group total and submit turn at 277 and 278 close the player block.
        mTordGroupTotalPlayers = cursor.getInt(277);
        mTordGroupSubmitTurn = cursor.getInt(278);
        // Profile type sits at column 279, far from the other recipient profile columns.
        mRecipientProfileType = cursor.getInt(279);
        mTordAddPaidGameViewed = cursor.getInt(280);
        // The paid group at columns 281 to 285. Only 282 to 284 are read with getFloat, to match
        // the float fields.
        mUserPaidChatDuration = cursor.getInt(281);
        mUserPaidChat = cursor.getFloat(282);
        mUserPaidTord = cursor.getFloat(283);
        mUserPaidMedia = cursor.getFloat(284);
        mUserPaidReputation = cursor.getInt(285);
        // Session data runs from column 286 to 300, with long times at 291, 292, 293 and 299.
        mTordSessionId = cursor.getString(286);
        mTordSessionRated = cursor.getInt(287);
        mTordSessionStatus = cursor.getInt(288);
        mTordRequestType = cursor.getInt(289);
        mTordProfileTypeStatus = cursor.getInt(290);
        mTordRefundTimeOut = cursor.getLong(291);
        mTordReplyTimeOut = cursor.getLong(292);
        mTordRecipientLastResponseTime = cursor.getLong(293);
        mTordAddArchivedSessionViewed = cursor.getInt(294);
        mTordRefundingNotification = cursor.getInt(295);
        mTordRefundedNotification = cursor.getInt(296);
        mTordSessionShowHistory = cursor.getInt(297);
        mTordPaidRequest = cursor.getInt(298);
        mTordPaidRequestTimeOut = cursor.getLong(299);
        mTordSessionDescription = cursor.getString(300);
        // The second skip history and the shuffle count at columns 301 and 302.
        mGameRequestedSkipHistory2 = cursor.getString(301);
        mGameShuffleCount = cursor.getInt(302);
        // The reaction message and its viewed flag at 303 and 304; outgoing messages follow at 305
        // to 309 and received ones at 310 to 314.
        mGameReactionMessage = cursor.getString(303);
        mGameReactionMessageViewed = cursor.getInt(304);
        mGameReactionMessage1 = cursor.getString(305);
        mGameReactionMessage2 = cursor.getString(306);
        mGameReactionMessage3 = cursor.getString(307);
        mGameReactionMessage4 = cursor.getString(308);
        mGameReactionMessage5 = cursor.getString(309);
        mGameReactionMessageReceived1 = cursor.getString(310);
        mGameReactionMessageReceived2 = cursor.getString(311);
        mGameReactionMessageReceived3 = cursor.getString(312);
        mGameReactionMessageReceived4 = cursor.getString(313);
        mGameReactionMessageReceived5 = cursor.getString(314);
        // The platform goal at column 315 and the free flag at 316 are the last two columns the
        // layout needs.
        mTordPlatformGoal = cursor.getInt(315);
        mTordFree = cursor.getInt(316);

    }

    /**
     * Rebuilds an instance from the value sequence writeToParcel produced. Parcel values carry no
     * names, so each read must match the write at the same position in both order and type.
     * Reading a long where an int was written, or skipping one value, misaligns everything after
     * it. The constructor is private, so outside code gets instances through CREATOR or the public
     * constructors.
     */
    private TordObject(Parcel parcel) {
        // Follows the cursor column order field by field. The one addition is mCheckMarkSelected,
        // read after mGameRateSentCounter.
        mGameId = parcel.readInt();
        mAcctId = parcel.readInt();
        mAcctIdLivesLeft = parcel.readInt();
        mAcctIdSkipsUsed = parcel.readInt();
        mAcctIdSkipsUsedThisQuestion = parcel.readInt();
        mAcctIdCompletedTurns = parcel.readInt();
        mRecipientAcctId = parcel.readInt();
        // readString gives back null where writeToParcel wrote a null string, so null fields
        // survive the round trip.
        mRecipientUsername = parcel.readString();
        mRecipientProfileSmall = parcel.readString();
        mRecipientProfileSmallFileName = parcel.readString();
        mRecipientProfileMedium = parcel.readString();
        mRecipientProfileLarge = parcel.readString();
        mRecipientProfileExtra1 = parcel.readString();
        mRecipientProfileExtra2 = parcel.readString();
        mRecipientProfileExtra3 = parcel.readString();
        mRecipientInfoGender = parcel.readInt();
        mRecipientInfoPersonality = parcel.readInt();
        mRecipientInfoSexuality = parcel.readInt();
        mRecipientInfoBodyType = parcel.readInt();
        mRecipientInfoBodyHeight = parcel.readInt();
        mRecipientInfoCountry = parcel.readString();
        mRecipientInfoAge = parcel.readInt();
        mRecipientInfoShowAge = parcel.readInt();
        mRecipientInfoRelationShip = parcel.readInt();
        mRecipientWork = parcel.readString();
        mRecipientVerified = parcel.readInt();
        mRecipientLivesLeft = parcel.readInt();
        mRecipientSkipsUsedThisQuestion = parcel.readInt();
        mRecipientsCompletedTurns = parcel.readInt();
        mRecipientsTurn = parcel.readInt();
        mStatus = parcel.readInt();
        mRound = parcel.readInt();
        mTotalPingsSent = parcel.readInt();
        mPingNotification1 = parcel.readInt();
        mPingNotification2 = parcel.readInt();
        mPingNotification3 = parcel.readInt();
        mInviteNotification = parcel.readInt();
        mInviteChoice = parcel.readInt();
        mInviteResponseNotification = parcel.readInt();
        mInviteResponseStatus = parcel.readInt();
        // Long fields use readLong to match writeLong; an int read here would shift every later
        // value by four bytes.
        mInviteResponseStatusTime = parcel.readLong();
        mChoiceResponseNotification = parcel.readInt();
        mChoiceResponseStatus = parcel.readInt();
        mChoiceResponseStatusTime = parcel.readLong();
        mTimeInvited = parcel.readLong();
        mTimeStarted = parcel.readLong();
        mTimeUpdated = parcel.readLong();
        mTimePingSent = parcel.readLong();
        mTordChoice = parcel.readInt();
        mTordAction = parcel.readInt();
        // Game settings are read in the same order as cursor columns 50 to 55.
        mGameMode = parcel.readInt();
        mGamePlayStyle = parcel.readInt();
        mGameContent = parcel.readInt();
        mGameLives = parcel.readInt();
        mGameSkipping = parcel.readInt();
        mGameTimeLimit = parcel.readInt();
        mGameRandomText1 = parcel.readString();
        mGameRandomText2 = parcel.readString();
        mGameRandomText3 = parcel.readString();
        mGameAskTruthText = parcel.readString();
        mGameAnswerTruthText = parcel.readString();
        mGameAskDareText = parcel.readString();
        mGameAnswerDareMediaUrl = parcel.readString();
        mGameAnswerDareMediaFileName = parcel.readString();
        // Media download status and retries, then the thumbnail's pair, keep the cursor order of
        // columns 64 to 69.
        mGameAnswerDareMediaDownloadStatus = parcel.readInt();
        mGameAnswerDareMediaDownloadRetries = parcel.readInt();
        mGameAnswerDareVideoThumbUrl = parcel.readString();
        mGameAnswerDareVideoThumbFileName = parcel.readString();
        mGameAnswerDareVideoThumbDownloadStatus = parcel.readInt();
        mGameAnswerDareVideoThumbDownloadRetries = parcel.readInt();
        mGameAnswerDareMediaRewinded = parcel.readInt();
        mGameAnswerDareMediaIsMuted = parcel.readInt();
        mGameAnswerDareMediaIsCamera = parcel.readInt();
        mGameAnswerDareMediaIsVideo = parcel.readInt();
        mGameAnswerDareMediaOrientation = parcel.readInt();
        mGameAnswerDareMediaVideoDuration = parcel.readInt();
        mGameAnswerDareMediaCaption = parcel.readString();
        mGameAnswerReactionPlaced = parcel.readInt();
        mGameAnswerReactionReceived1 = parcel.readInt();
        mGameAnswerReactionReceived2 = parcel.readInt();
        mGameAnswerReactionReceived3 = parcel.readInt();
        mGameAnswerReactionReceived4 = parcel.readInt();
        mGameAnswerReactionReceived5 = parcel.readInt();
        mGameAnswerRatePlaced = parcel.readInt();
        mGameAnswerRateReceived1 = parcel.readInt();
        mGameAnswerRateReceived2 = parcel.readInt();
        mGameAnswerRateReceived3 = parcel.readInt();
        mGameAnswerRateReceived4 = parcel.readInt();
        mGameAnswerRateReceived5 = parcel.readInt();
        mGameAnswerRateNotification = parcel.readInt();
        mGameEndedReason = parcel.readInt();
        mGameTimeLimitReached = parcel.readInt();
        mGameMirroredRecipientWaiting = parcel.readInt();
        mGameMirroredRecipientCreateTordTurn = parcel.readInt();
        mGameTraditionalRecipientCreateTordTurn = parcel.readInt();
        mGameMirroredAnswerBgNotification = parcel.readInt();
        mGameRecipientReadyForNextRound = parcel.readInt();
        mGameMirroredTotalCompletedTurns = parcel.readInt();
        mGameTraditionalTotalCompletedTurns = parcel.readInt();
        // The seven status and time pairs alternate readInt and readLong, matching the int and
        // long writes in the same order.
        mGameSubmitStatus = parcel.readInt();
        mGameSubmitStatusTime = parcel.readLong();
        mGameSkipStatus = parcel.readInt();
        mGameSkipStatusTime = parcel.readLong();
        mGameAnswerTruthStatus = parcel.readInt();
        mGameAnswerTruthStatusTime = parcel.readLong();
        mGameAnswerDareStatus = parcel.readInt();
        mGameAnswerDareStatusTime = parcel.readLong();
        mGameViewingStatus = parcel.readInt();
        mGameViewingStatusTime = parcel.readLong();
        mGameRateStatus = parcel.readInt();
        mGameRateStatusTime = parcel.readLong();
        mGameNextRoundStatus = parcel.readInt();
        mGameNextRoundStatusTime = parcel.readLong();
        mGameRateReceivedCounter = parcel.readInt();
        mGameNextRoundCompletedConfettiShown = parcel.readInt();
        mGameNextRoundStartedFirst = parcel.readInt();
        mGameTordAskTruthNotification = parcel.readInt();
        mGameTordAnswerTruthNotification = parcel.readInt();
        mGameTordGiveDareNotification = parcel.readInt();
        mGameTordPerformDareNotification = parcel.readInt();
        mGameTordSkipNotification = parcel.readInt();
        mGameTordChoiceNotification = parcel.readInt();
        mGameTordNextRoundNotification = parcel.readInt();
        mGameTordGameEndedNotification = parcel.readInt();
        // The link string and its long expiry are read together, as they are written.
        mTordLink = parcel.readString();
        mTordLinkExpiryTime = parcel.readLong();
        mGameTordRequestSkipReason = parcel.readString();
        mGameTordRequestSkipChoice = parcel.readInt();
        mGameTordRequestSkipResponseStatus = parcel.readInt();
        mGameTordRequestSkipResponseStatusTime = parcel.readLong();
        mGameTordRequestSkipNotification = parcel.readInt();
        mGameTordRequestSkipResultNotification = parcel.readInt();
        mGameTordRequestSkipUsed = parcel.readInt();
        mGameTordForceSkipReceived = parcel.readInt();
        mGameTordForceSkipNotification = parcel.readInt();
        // The recipient's chat and dare flags come right after the force-skip values, mirroring
        // cursor columns 135 and 136.
        mRecipientReceiveChats = parcel.readInt();
        mRecipientReceiveDares = parcel.readInt();

        // The Medium extras, blurred picture and limits are read as five strings in a row.
        mRecipientProfileExtra1Medium = parcel.readString();
        mRecipientProfileExtra2Medium = parcel.readString();
        mRecipientProfileExtra3Medium = parcel.readString();
        mRecipientProfileBlurred = parcel.readString();
        mRecipientLimits = parcel.readString();
        mGameAnswerChoiceReceived1 = parcel.readInt();
        mGameAnswerChoiceReceived2 = parcel.readInt();
        mGameAnswerChoiceReceived3 = parcel.readInt();
        mGameAnswerChoiceReceived4 = parcel.readInt();
        mGameAnswerChoiceReceived5 = parcel.readInt();
        mGameChoiceReceivedCounter = parcel.readInt();
        mGameAnswerChoiceTextReceived1 = parcel.readString();
        mGameAnswerChoiceTextReceived2 = parcel.readString();
        mGameAnswerChoiceTextReceived3 = parcel.readString();
        mGameAnswerChoiceTextReceived4 = parcel.readString();
        mGameAnswerChoiceTextReceived5 = parcel.readString();
        mGameRequestedSkipHistory = parcel.readString();
        mGameTordRequestSkipSubmitNotification = parcel.readInt();
        mGameTordStarted = parcel.readInt();
        mGameTordAddNewGame = parcel.readInt();
        mGameTordAddEndedGame = parcel.readInt();
        mGameTordAddNewGameViewed = parcel.readInt();
        mGameTordAddEndedGameViewed = parcel.readInt();
        mGameTordHeaderType = parcel.readInt();
        mGameTordPinned = parcel.readInt();
        // Read before the gender preference string, matching both the write order and cursor
        // columns 162 and 163.
        mGameTordPaidSessionInterested = parcel.readInt();

        // Preference and daily values follow in the order of cursor columns 163 to 172.
        mGameTordGenderPreference = parcel.readString();
        mGameTordTimeLastActive = parcel.readInt();
        mPreferenceMinimumAge = parcel.readInt();
        mPreferenceMaximumAge = parcel.readInt();
        mDailyChatsLimit = parcel.readInt();
        mDailyChats = parcel.readInt();
        mDailyTordLimit = parcel.readInt();
        mDailyTord = parcel.readInt();
        mGameTordPersonalitiesPreference = parcel.readString();
        mRecipientLikes = parcel.readString();
        mGameAnswerChoiceSent1 = parcel.readInt();
        mGameAnswerChoiceSent2 = parcel.readInt();
        mGameAnswerChoiceSent3 = parcel.readInt();
        mGameAnswerChoiceSent4 = parcel.readInt();
        mGameAnswerChoiceSent5 = parcel.readInt();
        mGameChoiceSentCounter = parcel.readInt();
        mGameAnswerChoiceTextSent1 = parcel.readString();
        mGameAnswerChoiceTextSent2 = parcel.readString();
        mGameAnswerChoiceTextSent3 = parcel.readString();
        mGameAnswerChoiceTextSent4 = parcel.readString();
        mGameAnswerChoiceTextSent5 = parcel.readString();
        mGameAnswerReactionSent1 = parcel.readInt();
        mGameAnswerReactionSent2 = parcel.readInt();
        mGameAnswerReactionSent3 = parcel.readInt();
        mGameAnswerReactionSent4 = parcel.readInt();
        mGameAnswerReactionSent5 = parcel.readInt();
        mGameAnswerRateSent1 = parcel.readInt();
        mGameAnswerRateSent2 = parcel.readInt();
        mGameAnswerRateSent3 = parcel.readInt();
        mGameAnswerRateSent4 = parcel.readInt();
        mGameAnswerRateSent5 = parcel.readInt();
        mGameRateSentCounter = parcel.readInt();
        // The only value without a cursor column. It is inserted between the rate-sent counter and
        // mGameFromRandom, so the check-mark selection survives the parcel trip.
        mCheckMarkSelected = parcel.readInt();
        // From here the order again matches the cursor, starting at column 195.
        mGameFromRandom = parcel.readInt();
        mGameShowCountry = parcel.readInt();
        mGameTordReputation = parcel.readInt();
        mGameTordActivityStatus = parcel.readInt();
        mChoiceResponseType = parcel.readInt();
        mGiftPurchaseCompleted = parcel.readInt();
        mGiftPurchaseCompletedTimeOut = parcel.readLong();
        mGiftPurchaseCompletedNotificationId = parcel.readInt();
        mGameTordPublicGameViewed = parcel.readInt();
        mGameTordPublicSmallProfileUrl1 = parcel.readString();
        mGameTordPublicSmallProfileUrl2 = parcel.readString();
        mGameTordPublicSmallProfileUrl3 = parcel.readString();
        mGameTordPublicGame = parcel.readInt();
        mRecipientProfileNSFW = parcel.readString();
        mRecipientProfileIsNSFW = parcel.readInt();
        mRecipientProfileExtra1NSFW = parcel.readString();
        mRecipientProfileExtra1IsNSFW = parcel.readInt();
        mRecipientProfileExtra2NSFW = parcel.readString();
        mRecipientProfileExtra2IsNSFW = parcel.readInt();
        mRecipientProfileExtra3NSFW = parcel.readString();
        mRecipientProfileExtra3IsNSFW = parcel.readInt();
        // The group flag and the ten-slot player blocks are read block by block: usernames, icons,
        // lives, points, round played, submit.
        mTordIsGroup = parcel.readInt();
        mTordGroupUsernamePlayer1 = parcel.readString();
        mTordGroupUsernamePlayer2 = parcel.readString();
        mTordGroupUsernamePlayer3 = parcel.readString();
        mTordGroupUsernamePlayer4 = parcel.readString();
        mTordGroupUsernamePlayer5 = parcel.readString();
        mTordGroupUsernamePlayer6 = parcel.readString();
        mTordGroupUsernamePlayer7 = parcel.readString();
        mTordGroupUsernamePlayer8 = parcel.readString();
        mTordGroupUsernamePlayer9 = parcel.readString();
        mTordGroupUsernamePlayer10 = parcel.readString();
        mTordGroupIconPlayer1 = parcel.readInt();
        mTordGroupIconPlayer2 = parcel.readInt();
        mTordGroupIconPlayer3 = parcel.readInt();
        mTordGroupIconPlayer4 = parcel.readInt();
        mTordGroupIconPlayer5 = parcel.readInt();
        mTordGroupIconPlayer6 = parcel.readInt();
        mTordGroupIconPlayer7 = parcel.readInt();
        mTordGroupIconPlayer8 = parcel.readInt();
        mTordGroupIconPlayer9 = parcel.readInt();
        mTordGroupIconPlayer10 = parcel.readInt();
        mTordGroupLivesPlayer1 = parcel.readInt();
        mTordGroupLivesPlayer2 = parcel.readInt();
        mTordGroupLivesPlayer3 = parcel.readInt();
        mTordGroupLivesPlayer4 = parcel.readInt();
        mTordGroupLivesPlayer5 = parcel.readInt();
        mTordGroupLivesPlayer6 = parcel.readInt();
        mTordGroupLivesPlayer7 = parcel.readInt();
        mTordGroupLivesPlayer8 = parcel.readInt();
        mTordGroupLivesPlayer9 = parcel.readInt();
        mTordGroupLivesPlayer10 = parcel.readInt();
        mTordGroupPointsPlayer1 = parcel.readInt();
        mTordGroupPointsPlayer2 = parcel.readInt();
        mTordGroupPointsPlayer3 = parcel.readInt();
        mTordGroupPointsPlayer4 = parcel.readInt();
        mTordGroupPointsPlayer5 = parcel.readInt();
        mTordGroupPointsPlayer6 = parcel.readInt();
        mTordGroupPointsPlayer7 = parcel.readInt();
        mTordGroupPointsPlayer8 = parcel.readInt();
        mTordGroupPointsPlayer9 = parcel.readInt();
        mTordGroupPointsPlayer10 = parcel.readInt();
        mTordGroupRoundPlayedPlayer1 = parcel.readInt();
        mTordGroupRoundPlayedPlayer2 = parcel.readInt();
        mTordGroupRoundPlayedPlayer3 = parcel.readInt();
        mTordGroupRoundPlayedPlayer4 = parcel.readInt();
        mTordGroupRoundPlayedPlayer5 = parcel.readInt();
        mTordGroupRoundPlayedPlayer6 = parcel.readInt();
        mTordGroupRoundPlayedPlayer7 = parcel.readInt();
        mTordGroupRoundPlayedPlayer8 = parcel.readInt();
        mTordGroupRoundPlayedPlayer9 = parcel.readInt();
        mTordGroupRoundPlayedPlayer10 = parcel.readInt();
        mTordGroupSubmitPlayer1 = parcel.readInt();
        mTordGroupSubmitPlayer2 = parcel.readInt();
        mTordGroupSubmitPlayer3 = parcel.readInt();
        mTordGroupSubmitPlayer4 = parcel.readInt();
        mTordGroupSubmitPlayer5 = parcel.readInt();
        mTordGroupSubmitPlayer6 = parcel.readInt();
        mTordGroupSubmitPlayer7 = parcel.readInt();
        mTordGroupSubmitPlayer8 = parcel.readInt();
        mTordGroupSubmitPlayer9 = parcel.readInt();
        mTordGroupSubmitPlayer10 = parcel.readInt();
        mTordGroupTotalPlayers = parcel.readInt();
        mTordGroupSubmitTurn = parcel.readInt();
        // Profile type and the paid-game-viewed flag precede the paid group, as at cursor columns
        // 279 and 280.
        mRecipientProfileType = parcel.readInt();
        mTordAddPaidGameViewed = parcel.readInt();

        mUserPaidChatDuration = parcel.readInt();
        // Three readFloat calls match the three writeFloat calls for the paid amounts.
        mUserPaidChat = parcel.readFloat();
        mUserPaidTord = parcel.readFloat();
        mUserPaidMedia = parcel.readFloat();
        mUserPaidReputation = parcel.readInt();
        // Session values are read in the order of cursor columns 286 to 300.
        mTordSessionId = parcel.readString();
        mTordSessionRated = parcel.readInt();
        mTordSessionStatus = parcel.readInt();
        mTordRequestType = parcel.readInt();
        mTordProfileTypeStatus = parcel.readInt();
        mTordRefundTimeOut = parcel.readLong();
        mTordReplyTimeOut = parcel.readLong();
        mTordRecipientLastResponseTime = parcel.readLong();
        mTordAddArchivedSessionViewed = parcel.readInt();
        mTordRefundingNotification = parcel.readInt();
        mTordRefundedNotification = parcel.readInt();
        mTordSessionShowHistory = parcel.readInt();
        mTordPaidRequest = parcel.readInt();
        mTordPaidRequestTimeOut = parcel.readLong();
        mTordSessionDescription = parcel.readString();
        // The second skip history, shuffle count and reaction message values keep the cursor order
        // of columns 301 to 314.
        mGameRequestedSkipHistory2 = parcel.readString();
        mGameShuffleCount = parcel.readInt();
        mGameReactionMessage = parcel.readString();
        mGameReactionMessageViewed = parcel.readInt();
        mGameReactionMessage1 = parcel.readString();
        mGameReactionMessage2 = parcel.readString();
        mGameReactionMessage3 = parcel.readString();
        mGameReactionMessage4 = parcel.readString();
        mGameReactionMessage5 = parcel.readString();
        mGameReactionMessageReceived1 = parcel.readString();
        mGameReactionMessageReceived2 = parcel.readString();
        mGameReactionMessageReceived3 = parcel.readString();
        mGameReactionMessageReceived4 = parcel.readString();
        mGameReactionMessageReceived5 = parcel.readString();
        // The last two reads match the last two writes; anything added after them must also be
        // written last.
        mTordPlatformGoal = parcel.readInt();
        mTordFree = parcel.readInt();

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel carries only plain
        // values.
        return 0;
    }

    /**
     * Set by all three constructors; cursor column 1 and the second int in the parcel.
     */
    public int getAcctId() {
        return mAcctId;
    }

    /**
     * Returns 0 for objects built from arguments, which never set the local account's counters.
     */
    public int getAcctIdCompletedTurns() {
        return mAcctIdCompletedTurns;
    }

    public int getAcctIdLivesLeft() {
        return mAcctIdLivesLeft;
    }

    public int getAcctIdSkipsUsed() {
        return mAcctIdSkipsUsed;
    }

    public int getAcctIdSkipsUsedThisQuestion() {
        return mAcctIdSkipsUsedThisQuestion;
    }

    /**
     * The only accessor for the dare media caption, cursor column 76, under a shorter name.
     */
    public String getCaption() {
        return mGameAnswerDareMediaCaption;
    }

    /**
     * The choice response notification, status and time getters return cursor columns 41 to 43;
     * the type at column 199 has its own getter.
     */
    public int getChoiceResponseNotification() {
        return mChoiceResponseNotification;
    }

    public int getChoiceResponseStatus() {
        return mChoiceResponseStatus;
    }

    public long getChoiceResponseStatusTime() {
        return mChoiceResponseStatusTime;
    }

    public int getChoiceResponseType() {
        return mChoiceResponseType;
    }

    /**
     * Returns the stored count; no method here compares it with getDailyChatsLimit.
     */
    public int getDailyChats() {
        return mDailyChats;
    }

    public int getDailyChatsLimit() {
        return mDailyChatsLimit;
    }

    public int getDailyTord() {
        return mDailyTord;
    }

    public int getDailyTordLimit() {
        return mDailyTordLimit;
    }

    /**
     * Each numbered getter returns one slot field. There is no array or indexed form, so code that
     * walks slots 1 to 5 must call each getter in turn.
     */
    public int getGameAnswerChoiceReceived1() {
        return mGameAnswerChoiceReceived1;
    }

    public int getGameAnswerChoiceReceived2() {
        return mGameAnswerChoiceReceived2;
    }

    public int getGameAnswerChoiceReceived3() {
        return mGameAnswerChoiceReceived3;
    }

    public int getGameAnswerChoiceReceived4() {
        return mGameAnswerChoiceReceived4;
    }

    public int getGameAnswerChoiceReceived5() {
        return mGameAnswerChoiceReceived5;
    }

    public int getGameAnswerChoiceSent1() {
        return mGameAnswerChoiceSent1;
    }

    public int getGameAnswerChoiceSent2() {
        return mGameAnswerChoiceSent2;
    }

    public int getGameAnswerChoiceSent3() {
        return mGameAnswerChoiceSent3;
    }

    public int getGameAnswerChoiceSent4() {
        return mGameAnswerChoiceSent4;
    }

    public int getGameAnswerChoiceSent5() {
        return mGameAnswerChoiceSent5;
    }

    /**
     * Text slots are numbered to match the int choice slots, so text 1 belongs with
     * getGameAnswerChoiceReceived1.
     */
    public String getGameAnswerChoiceTextReceived1() {
        return mGameAnswerChoiceTextReceived1;
    }

    public String getGameAnswerChoiceTextReceived2() {
        return mGameAnswerChoiceTextReceived2;
    }

    public String getGameAnswerChoiceTextReceived3() {
        return mGameAnswerChoiceTextReceived3;
    }

    public String getGameAnswerChoiceTextReceived4() {
        return mGameAnswerChoiceTextReceived4;
    }

    public String getGameAnswerChoiceTextReceived5() {
        return mGameAnswerChoiceTextReceived5;
    }

    /**
     * Sent text slots match getGameAnswerChoiceSent1 through getGameAnswerChoiceSent5 by number.
     */
    public String getGameAnswerChoiceTextSent1() {
        return mGameAnswerChoiceTextSent1;
    }

    public String getGameAnswerChoiceTextSent2() {
        return mGameAnswerChoiceTextSent2;
    }

    public String getGameAnswerChoiceTextSent3() {
        return mGameAnswerChoiceTextSent3;
    }

    public String getGameAnswerChoiceTextSent4() {
        return mGameAnswerChoiceTextSent4;
    }

    public String getGameAnswerChoiceTextSent5() {
        return mGameAnswerChoiceTextSent5;
    }

    /**
     * Paired with getGameAnswerDareStatusTime; the time is a long taken from the next cursor
     * column.
     */
    public int getGameAnswerDareStatus() {
        return mGameAnswerDareStatus;
    }

    public long getGameAnswerDareStatusTime() {
        return mGameAnswerDareStatusTime;
    }

    public int getGameAnswerRateNotification() {
        return mGameAnswerRateNotification;
    }

    /**
     * Received rate slots map to cursor columns 84 to 88.
     */
    public int getGameAnswerRateReceived1() {
        return mGameAnswerRateReceived1;
    }

    public int getGameAnswerRateReceived2() {
        return mGameAnswerRateReceived2;
    }

    public int getGameAnswerRateReceived3() {
        return mGameAnswerRateReceived3;
    }

    public int getGameAnswerRateReceived4() {
        return mGameAnswerRateReceived4;
    }

    public int getGameAnswerRateReceived5() {
        return mGameAnswerRateReceived5;
    }

    /**
     * Sent rate slots map to cursor columns 189 to 193.
     */
    public int getGameAnswerRateSent1() {
        return mGameAnswerRateSent1;
    }

    public int getGameAnswerRateSent2() {
        return mGameAnswerRateSent2;
    }

    public int getGameAnswerRateSent3() {
        return mGameAnswerRateSent3;
    }

    public int getGameAnswerRateSent4() {
        return mGameAnswerRateSent4;
    }

    public int getGameAnswerRateSent5() {
        return mGameAnswerRateSent5;
    }

    /**
     * Received reaction slots map to cursor columns 78 to 82.
     */
    public int getGameAnswerReactionReceived1() {
        return mGameAnswerReactionReceived1;
    }

    public int getGameAnswerReactionReceived2() {
        return mGameAnswerReactionReceived2;
    }

    public int getGameAnswerReactionReceived3() {
        return mGameAnswerReactionReceived3;
    }

    public int getGameAnswerReactionReceived4() {
        return mGameAnswerReactionReceived4;
    }

    public int getGameAnswerReactionReceived5() {
        return mGameAnswerReactionReceived5;
    }

    /**
     * Sent reaction slots map to cursor columns 184 to 188.
     */
    public int getGameAnswerReactionSent1() {
        return mGameAnswerReactionSent1;
    }

    public int getGameAnswerReactionSent2() {
        return mGameAnswerReactionSent2;
    }

    public int getGameAnswerReactionSent3() {
        return mGameAnswerReactionSent3;
    }

    public int getGameAnswerReactionSent4() {
        return mGameAnswerReactionSent4;
    }

    public int getGameAnswerReactionSent5() {
        return mGameAnswerReactionSent5;
    }

    public int getGameAnswerTruthStatus() {
        return mGameAnswerTruthStatus;
    }

    public long getGameAnswerTruthStatusTime() {
        return mGameAnswerTruthStatusTime;
    }

    public String getGameAnswerTruthText() {
        return mGameAnswerTruthText;
    }

    public String getGameAskDareText() {
        return mGameAskDareText;
    }

    public String getGameAskTruthText() {
        return mGameAskTruthText;
    }

    /**
     * The counter is stored apart from the slots, so it may not match the number of non-empty
     * slots.
     */
    public int getGameChoiceReceivedCounter() {
        return mGameChoiceReceivedCounter;
    }

    public int getGameChoiceSentCounter() {
        return mGameChoiceSentCounter;
    }

    public int getGameContent() {
        return mGameContent;
    }

    /**
     * Returns mGameTordGameEndedNotification, cursor column 123, under a name without Tord.
     */
    public int getGameEndedNotification() {
        return mGameTordGameEndedNotification;
    }

    public int getGameEndedReason() {
        return mGameEndedReason;
    }

    public int getGameFromRandom() {
        return mGameFromRandom;
    }

    /**
     * 0 for objects from the argument constructor, which has no game id parameter.
     */
    public int getGameId() {
        return mGameId;
    }

    public int getGameLives() {
        return mGameLives;
    }

    public int getGameMirroredAnswerBgNotification() {
        return mGameMirroredAnswerBgNotification;
    }

    public int getGameMirroredRecipientCreateTordTurn() {
        return mGameMirroredRecipientCreateTordTurn;
    }

    public int getGameMirroredRecipientWaiting() {
        return mGameMirroredRecipientWaiting;
    }

    public int getGameMirroredTotalCompletedTurns() {
        return mGameMirroredTotalCompletedTurns;
    }

    public int getGameMode() {
        return mGameMode;
    }

    /**
     * Reflects setConfettiShown once that setter has been called on this instance.
     */
    public int getGameNextRoundCompletedConfettiShown() {
        return mGameNextRoundCompletedConfettiShown;
    }

    /**
     * Returns mGameTordNextRoundNotification, cursor column 122.
     */
    public int getGameNextRoundNotification() {
        return mGameTordNextRoundNotification;
    }

    public int getGameNextRoundStatus() {
        return mGameNextRoundStatus;
    }

    public long getGameNextRoundStatusTime() {
        return mGameNextRoundStatusTime;
    }

    public int getGamePlayStyle() {
        return mGamePlayStyle;
    }

    public String getGameRandomText1() {
        return mGameRandomText1;
    }

    public String getGameRandomText2() {
        return mGameRandomText2;
    }

    public String getGameRandomText3() {
        return mGameRandomText3;
    }

    public int getGameRateReceivedCounter() {
        return mGameRateReceivedCounter;
    }

    public int getGameRateSentCounter() {
        return mGameRateSentCounter;
    }

    public int getGameRateStatus() {
        return mGameRateStatus;
    }

    public long getGameRateStatusTime() {
        return mGameRateStatusTime;
    }

    /**
     * Reflects setGameReactionMessage once called; the other reaction message slots have no
     * setters.
     */
    public String getGameReactionMessage() {
        return mGameReactionMessage;
    }

    public String getGameReactionMessage1() {
        return mGameReactionMessage1;
    }

    public String getGameReactionMessage2() {
        return mGameReactionMessage2;
    }

    public String getGameReactionMessage3() {
        return mGameReactionMessage3;
    }

    public String getGameReactionMessage4() {
        return mGameReactionMessage4;
    }

    public String getGameReactionMessage5() {
        return mGameReactionMessage5;
    }

    public String getGameReactionMessageReceived1() {
        return mGameReactionMessageReceived1;
    }

    public String getGameReactionMessageReceived2() {
        return mGameReactionMessageReceived2;
    }

    public String getGameReactionMessageReceived3() {
        return mGameReactionMessageReceived3;
    }

    public String getGameReactionMessageReceived4() {
        return mGameReactionMessageReceived4;
    }

    public String getGameReactionMessageReceived5() {
        return mGameReactionMessageReceived5;
    }

    /**
     * Returns mGameAnswerReactionPlaced, cursor column 77.
     */
    public int getGameReactionPlaced() {
        return mGameAnswerReactionPlaced;
    }

    public int getGameRecipientReadyForNextRound() {
        return mGameRecipientReadyForNextRound;
    }

    /**
     * Returns the first skip history only, from cursor column 153.
     */
    public String getGameRequestedSkipHistory() {
        return mGameRequestedSkipHistory;
    }

    public int getGameShowCountry() {
        return mGameShowCountry;
    }

    public int getGameShuffleCount() {
        return mGameShuffleCount;
    }

    public int getGameSkipStatus() {
        return mGameSkipStatus;
    }

    public long getGameSkipStatusTime() {
        return mGameSkipStatusTime;
    }

    public int getGameSkipping() {
        return mGameSkipping;
    }

    public int getGameSubmitStatus() {
        return mGameSubmitStatus;
    }

    public long getGameSubmitStatusTime() {
        return mGameSubmitStatusTime;
    }

    public int getGameTimeLimit() {
        return mGameTimeLimit;
    }

    public int getGameTimeLimitReached() {
        return mGameTimeLimitReached;
    }

    public int getGameTordActivityStatus() {
        return mGameTordActivityStatus;
    }

    /**
     * The add and viewed flags come in pairs for ended and new games, at cursor columns 155 to
     * 159.
     */
    public int getGameTordAddEndedGame() {
        return mGameTordAddEndedGame;
    }

    public int getGameTordAddEndedGameViewed() {
        return mGameTordAddEndedGameViewed;
    }

    public int getGameTordAddNewGame() {
        return mGameTordAddNewGame;
    }

    public int getGameTordAddNewGameViewed() {
        return mGameTordAddNewGameViewed;
    }

    public int getGameTordAnswerTruthNotification() {
        return mGameTordAnswerTruthNotification;
    }

    public int getGameTordAskTruthNotification() {
        return mGameTordAskTruthNotification;
    }

    public int getGameTordChoiceNotification() {
        return mGameTordChoiceNotification;
    }

    public int getGameTordForceSkipNotification() {
        return mGameTordForceSkipNotification;
    }

    public int getGameTordForceSkipReceived() {
        return mGameTordForceSkipReceived;
    }

    /**
     * Returns the stored string as is; this class does not split it into separate values.
     */
    public String getGameTordGenderPreference() {
        return mGameTordGenderPreference;
    }

    public int getGameTordGiveDareNotification() {
        return mGameTordGiveDareNotification;
    }

    public int getGameTordHeaderType() {
        return mGameTordHeaderType;
    }

    public int getGameTordPerformDareNotification() {
        return mGameTordPerformDareNotification;
    }

    public String getGameTordPersonalitiesPreference() {
        return mGameTordPersonalitiesPreference;
    }

    public int getGameTordPinned() {
        return mGameTordPinned;
    }

    /**
     * Reflects setGameTordPublicGame once called.
     */
    public int getGameTordPublicGame() {
        return mGameTordPublicGame;
    }

    /**
     * Three numbered URL getters match cursor columns 204 to 206.
     */
    public String getGameTordPublicSmallProfileUrl1() {
        return mGameTordPublicSmallProfileUrl1;
    }

    public String getGameTordPublicSmallProfileUrl2() {
        return mGameTordPublicSmallProfileUrl2;
    }

    public String getGameTordPublicSmallProfileUrl3() {
        return mGameTordPublicSmallProfileUrl3;
    }

    public int getGameTordReputation() {
        return mGameTordReputation;
    }

    /**
     * The request-skip getters read columns 126 to 131; the used flag at column 132 has no getter.
     */
    public int getGameTordRequestSkipChoice() {
        return mGameTordRequestSkipChoice;
    }

    public int getGameTordRequestSkipNotification() {
        return mGameTordRequestSkipNotification;
    }

    public String getGameTordRequestSkipReason() {
        return mGameTordRequestSkipReason;
    }

    public int getGameTordRequestSkipResponseStatus() {
        return mGameTordRequestSkipResponseStatus;
    }

    public long getGameTordRequestSkipResponseStatusTime() {
        return mGameTordRequestSkipResponseStatusTime;
    }

    public int getGameTordRequestSkipResultNotification() {
        return mGameTordRequestSkipResultNotification;
    }

    public int getGameTordRequestSkipSubmitNotification() {
        return mGameTordRequestSkipSubmitNotification;
    }

    public int getGameTordSkipNotification() {
        return mGameTordSkipNotification;
    }

    public int getGameTordStarted() {
        return mGameTordStarted;
    }

    /**
     * An int rather than a long, unlike the other time values in this class.
     */
    public int getGameTordTimeLastActive() {
        return mGameTordTimeLastActive;
    }

    public int getGameTraditionalRecipientCreateTordTurn() {
        return mGameTraditionalRecipientCreateTordTurn;
    }

    public int getGameTraditionalTotalCompletedTurns() {
        return mGameTraditionalTotalCompletedTurns;
    }

    public int getGameViewingStatus() {
        return mGameViewingStatus;
    }

    public long getGameViewingStatusTime() {
        return mGameViewingStatusTime;
    }

    /**
     * Returns the notification id; the completed flag and the long timeout of the gift group have
     * no getters.
     */
    public int getGiftPurchaseCompletedNotificationId() {
        return mGiftPurchaseCompletedNotificationId;
    }

    public int getInviteChoice() {
        return mInviteChoice;
    }

    public int getInviteNotification() {
        return mInviteNotification;
    }

    public int getInviteResponseNotification() {
        return mInviteResponseNotification;
    }

    public int getInviteResponseStatus() {
        return mInviteResponseStatus;
    }

    public long getInviteResponseStatusTime() {
        return mInviteResponseStatusTime;
    }

    /**
     * The four media getters drop the GameAnswerDare prefix of their fields.
     */
    public int getMediaDownloadRetries() {
        return mGameAnswerDareMediaDownloadRetries;
    }

    public int getMediaDownloadStatus() {
        return mGameAnswerDareMediaDownloadStatus;
    }

    public String getMediaFileName() {
        return mGameAnswerDareMediaFileName;
    }

    public String getMediaUrl() {
        return mGameAnswerDareMediaUrl;
    }

    /**
     * Returns mGameAnswerDareMediaOrientation, cursor column 74.
     */
    public int getOrientation() {
        return mGameAnswerDareMediaOrientation;
    }

    public int getPingNotification1() {
        return mPingNotification1;
    }

    public int getPingNotification2() {
        return mPingNotification2;
    }

    public int getPingNotification3() {
        return mPingNotification3;
    }

    /**
     * Filled from the maximumAge argument or from cursor column 166.
     */
    public int getPreferenceMaximumAge() {
        return mPreferenceMaximumAge;
    }

    public int getPreferenceMinimumAge() {
        return mPreferenceMinimumAge;
    }

    public int getRecipientAcctId() {
        return mRecipientAcctId;
    }

    public int getRecipientInfoAge() {
        return mRecipientInfoAge;
    }

    public int getRecipientInfoBodyHeight() {
        return mRecipientInfoBodyHeight;
    }

    public int getRecipientInfoBodyType() {
        return mRecipientInfoBodyType;
    }

    public String getRecipientInfoCountry() {
        return mRecipientInfoCountry;
    }

    public int getRecipientInfoGender() {
        return mRecipientInfoGender;
    }

    public int getRecipientInfoPersonality() {
        return mRecipientInfoPersonality;
    }

    public int getRecipientInfoRelationShip() {
        return mRecipientInfoRelationShip;
    }

    /**
     * 0 for objects from the argument constructor, which takes no sexuality value.
     */
    public int getRecipientInfoSexuality() {
        return mRecipientInfoSexuality;
    }

    public int getRecipientInfoShowAge() {
        return mRecipientInfoShowAge;
    }

    public String getRecipientLikes() {
        return mRecipientLikes;
    }

    public String getRecipientLimits() {
        return mRecipientLimits;
    }

    public String getRecipientProfileBlurred() {
        return mRecipientProfileBlurred;
    }

    public String getRecipientProfileExtra1() {
        return mRecipientProfileExtra1;
    }

    public int getRecipientProfileExtra1IsNSFW() {
        return mRecipientProfileExtra1IsNSFW;
    }

    public String getRecipientProfileExtra1Medium() {
        return mRecipientProfileExtra1Medium;
    }

    public String getRecipientProfileExtra2() {
        return mRecipientProfileExtra2;
    }

    public int getRecipientProfileExtra2IsNSFW() {
        return mRecipientProfileExtra2IsNSFW;
    }

    public String getRecipientProfileExtra2Medium() {
        return mRecipientProfileExtra2Medium;
    }

    public String getRecipientProfileExtra3() {
        return mRecipientProfileExtra3;
    }

    public int getRecipientProfileExtra3IsNSFW() {
        return mRecipientProfileExtra3IsNSFW;
    }

    public String getRecipientProfileExtra3Medium() {
        return mRecipientProfileExtra3Medium;
    }

    public int getRecipientProfileIsNSFW() {
        return mRecipientProfileIsNSFW;
    }

    public String getRecipientProfileLarge() {
        return mRecipientProfileLarge;
    }

    public String getRecipientProfileMedium() {
        return mRecipientProfileMedium;
    }

    public String getRecipientProfileNSFW() {
        return mRecipientProfileNSFW;
    }

    /**
     * The three NSFW extra getters put NSFW before the slot number, the reverse of the field
     * names.
     */
    public String getRecipientProfileNSFWExtra1() {
        return mRecipientProfileExtra1NSFW;
    }

    public String getRecipientProfileNSFWExtra2() {
        return mRecipientProfileExtra2NSFW;
    }

    public String getRecipientProfileNSFWExtra3() {
        return mRecipientProfileExtra3NSFW;
    }

    public String getRecipientProfileSmall() {
        return mRecipientProfileSmall;
    }

    /**
     * Null for objects from the argument constructor.
     */
    public String getRecipientProfileSmallFileName() {
        return mRecipientProfileSmallFileName;
    }

    /**
     * Set by the argument constructor, or read from cursor column 279.
     */
    public int getRecipientProfileType() {
        return mRecipientProfileType;
    }

    public int getRecipientReceiveChats() {
        return mRecipientReceiveChats;
    }

    public int getRecipientReceiveDares() {
        return mRecipientReceiveDares;
    }

    /**
     * The recipient's only skip counter; there is no total skips-used value for the recipient.
     */
    public int getRecipientSkipsUsedThisQuestion() {
        return mRecipientSkipsUsedThisQuestion;
    }

    public String getRecipientUsername() {
        return mRecipientUsername;
    }

    public int getRecipientVerified() {
        return mRecipientVerified;
    }

    public String getRecipientWork() {
        return mRecipientWork;
    }

    public int getRecipientsCompletedTurns() {
        return mRecipientsCompletedTurns;
    }

    public int getRecipientsTurn() {
        return mRecipientsTurn;
    }

    public int getRound() {
        return mRound;
    }

    /**
     * 0 for objects from the argument constructor.
     */
    public long getTimePingSent() {
        return mTimePingSent;
    }

    /**
     * The one time stamp among invited, started and updated that has a getter.
     */
    public long getTimeUpdated() {
        return mTimeUpdated;
    }

    public int getTordAction() {
        return mTordAction;
    }

    public int getTordAddPaidGameViewed() {
        return mTordAddPaidGameViewed;
    }

    public int getTordChoice() {
        return mTordChoice;
    }

    /**
     * The last cursor column, 316; 0 for objects from the argument constructor.
     */
    public int getTordFree() {
        return mTordFree;
    }

    /**
     * Player getters are listed in text order, so slot 10 appears between slots 1 and 2; each
     * still returns its own slot.
     */
    public int getTordGroupIconPlayer1() {
        return mTordGroupIconPlayer1;
    }

    public int getTordGroupIconPlayer10() {
        return mTordGroupIconPlayer10;
    }

    public int getTordGroupIconPlayer2() {
        return mTordGroupIconPlayer2;
    }

    public int getTordGroupIconPlayer3() {
        return mTordGroupIconPlayer3;
    }

    public int getTordGroupIconPlayer4() {
        return mTordGroupIconPlayer4;
    }

    public int getTordGroupIconPlayer5() {
        return mTordGroupIconPlayer5;
    }

    public int getTordGroupIconPlayer6() {
        return mTordGroupIconPlayer6;
    }

    public int getTordGroupIconPlayer7() {
        return mTordGroupIconPlayer7;
    }

    public int getTordGroupIconPlayer8() {
        return mTordGroupIconPlayer8;
    }

    public int getTordGroupIconPlayer9() {
        return mTordGroupIconPlayer9;
    }

    /**
     * Lives per player, cursor columns 237 to 246.
     */
    public int getTordGroupLivesPlayer1() {
        return mTordGroupLivesPlayer1;
    }

    public int getTordGroupLivesPlayer10() {
        return mTordGroupLivesPlayer10;
    }

    public int getTordGroupLivesPlayer2() {
        return mTordGroupLivesPlayer2;
    }

    public int getTordGroupLivesPlayer3() {
        return mTordGroupLivesPlayer3;
    }

    public int getTordGroupLivesPlayer4() {
        return mTordGroupLivesPlayer4;
    }

    public int getTordGroupLivesPlayer5() {
        return mTordGroupLivesPlayer5;
    }

    public int getTordGroupLivesPlayer6() {
        return mTordGroupLivesPlayer6;
    }

    public int getTordGroupLivesPlayer7() {
        return mTordGroupLivesPlayer7;
    }

    public int getTordGroupLivesPlayer8() {
        return mTordGroupLivesPlayer8;
    }

    public int getTordGroupLivesPlayer9() {
        return mTordGroupLivesPlayer9;
    }

    /**
     * Points per player, cursor columns 247 to 256.
     */
    public int getTordGroupPointsPlayer1() {
        return mTordGroupPointsPlayer1;
    }

    public int getTordGroupPointsPlayer10() {
        return mTordGroupPointsPlayer10;
    }

    public int getTordGroupPointsPlayer2() {
        return mTordGroupPointsPlayer2;
    }

    public int getTordGroupPointsPlayer3() {
        return mTordGroupPointsPlayer3;
    }

    public int getTordGroupPointsPlayer4() {
        return mTordGroupPointsPlayer4;
    }

    public int getTordGroupPointsPlayer5() {
        return mTordGroupPointsPlayer5;
    }

    public int getTordGroupPointsPlayer6() {
        return mTordGroupPointsPlayer6;
    }

    public int getTordGroupPointsPlayer7() {
        return mTordGroupPointsPlayer7;
    }

    public int getTordGroupPointsPlayer8() {
        return mTordGroupPointsPlayer8;
    }

    public int getTordGroupPointsPlayer9() {
        return mTordGroupPointsPlayer9;
    }

    /**
     * Round played per player, cursor columns 257 to 266.
     */
    public int getTordGroupRoundPlayedPlayer1() {
        return mTordGroupRoundPlayedPlayer1;
    }

    public int getTordGroupRoundPlayedPlayer10() {
        return mTordGroupRoundPlayedPlayer10;
    }

    public int getTordGroupRoundPlayedPlayer2() {
        return mTordGroupRoundPlayedPlayer2;
    }

    public int getTordGroupRoundPlayedPlayer3() {
        return mTordGroupRoundPlayedPlayer3;
    }

    public int getTordGroupRoundPlayedPlayer4() {
        return mTordGroupRoundPlayedPlayer4;
    }

    public int getTordGroupRoundPlayedPlayer5() {
        return mTordGroupRoundPlayedPlayer5;
    }

    public int getTordGroupRoundPlayedPlayer6() {
        return mTordGroupRoundPlayedPlayer6;
    }

    public int getTordGroupRoundPlayedPlayer7() {
        return mTordGroupRoundPlayedPlayer7;
    }

    public int getTordGroupRoundPlayedPlayer8() {
        return mTordGroupRoundPlayedPlayer8;
    }

    public int getTordGroupRoundPlayedPlayer9() {
        return mTordGroupRoundPlayedPlayer9;
    }

    /**
     * Cursor column 278, just after the total players at 277.
     */
    public int getTordGroupSubmitTurn() {
        return mTordGroupSubmitTurn;
    }

    public int getTordGroupTotalPlayers() {
        return mTordGroupTotalPlayers;
    }

    /**
     * Usernames per player, cursor columns 217 to 226; they may be null where the source stored no
     * value.
     */
    public String getTordGroupUsernamePlayer1() {
        return mTordGroupUsernamePlayer1;
    }

    public String getTordGroupUsernamePlayer10() {
        return mTordGroupUsernamePlayer10;
    }

    public String getTordGroupUsernamePlayer2() {
        return mTordGroupUsernamePlayer2;
    }

    public String getTordGroupUsernamePlayer3() {
        return mTordGroupUsernamePlayer3;
    }

    public String getTordGroupUsernamePlayer4() {
        return mTordGroupUsernamePlayer4;
    }

    public String getTordGroupUsernamePlayer5() {
        return mTordGroupUsernamePlayer5;
    }

    public String getTordGroupUsernamePlayer6() {
        return mTordGroupUsernamePlayer6;
    }

    public String getTordGroupUsernamePlayer7() {
        return mTordGroupUsernamePlayer7;
    }

    public String getTordGroupUsernamePlayer8() {
        return mTordGroupUsernamePlayer8;
    }

    public String getTordGroupUsernamePlayer9() {
        return mTordGroupUsernamePlayer9;
    }

    public int getTordIsGroup() {
        return mTordIsGroup;
    }

    /**
     * Returns mTordRecipientLastResponseTime, cursor column 293.
     */
    public long getTordLastResponseTime() {
        return mTordRecipientLastResponseTime;
    }

    public String getTordLink() {
        return mTordLink;
    }

    /**
     * 0 for objects from the argument constructor, even when the link itself is set.
     */
    public long getTordLinkExpiryTime() {
        return mTordLinkExpiryTime;
    }

    /**
     * The paid request flag at column 298; its long timeout at 299 has no getter.
     */
    public int getTordPaidRequest() {
        return mTordPaidRequest;
    }

    public int getTordPlatformGoal() {
        return mTordPlatformGoal;
    }

    public long getTordRefundTimeOut() {
        return mTordRefundTimeOut;
    }

    public int getTordRefundedNotification() {
        return mTordRefundedNotification;
    }

    public int getTordRefundingNotification() {
        return mTordRefundingNotification;
    }

    public long getTordReplyTimeOut() {
        return mTordReplyTimeOut;
    }

    /**
     * Null for objects from the argument constructor.
     */
    public String getTordSessionId() {
        return mTordSessionId;
    }

    /**
     * Reflects setTordSessionRated once called.
     */
    public int getTordSessionRated() {
        return mTordSessionRated;
    }

    public int getTordSessionShowHistory() {
        return mTordSessionShowHistory;
    }

    public int getTordSessionStatus() {
        return mTordSessionStatus;
    }

    public int getTotalPingsSent() {
        return mTotalPingsSent;
    }

    /**
     * Float values come straight from getFloat or readFloat, with no rounding in this class.
     */
    public float getUserPaidChat() {
        return mUserPaidChat;
    }

    public int getUserPaidChatDuration() {
        return mUserPaidChatDuration;
    }

    public float getUserPaidMedia() {
        return mUserPaidMedia;
    }

    public int getUserPaidReputation() {
        return mUserPaidReputation;
    }

    public float getUserPaidTord() {
        return mUserPaidTord;
    }

    /**
     * Returns mGameAnswerDareMediaVideoDuration, cursor column 75.
     */
    public int getVideoDuration() {
        return mGameAnswerDareMediaVideoDuration;
    }

    /**
     * The thumbnail getters drop the GameAnswerDare prefix; the thumbnail download status has no
     * getter.
     */
    public int getVideoThumbDownloadRetries() {
        return mGameAnswerDareVideoThumbDownloadRetries;
    }

    public String getVideoThumbFileName() {
        return mGameAnswerDareVideoThumbFileName;
    }

    public String getVideoThumbUrl() {
        return mGameAnswerDareVideoThumbUrl;
    }

    /**
     * True only when the stored int is exactly 1, so 0, 2 or any other value give false.
     */
    public boolean isCamera() {
        return mGameAnswerDareMediaIsCamera == 1;
    }

    /**
     * False for every object built from a cursor or from arguments until
     * setCheckMarkSelected(true) is called.
     */
    public boolean isCheckMarkSelected() {
        return (mCheckMarkSelected == 1);
    }

    /**
     * Strict comparison with 1, as with the other media flags.
     */
    public boolean isMuted() {
        return mGameAnswerDareMediaIsMuted == 1;
    }

    /**
     * Shares its field with isRewinded. For example, 1 gives isPlayed true and isRewinded false, 2
     * gives the reverse, and 0 gives false for both, so the two can never be true together.
     */
    public boolean isPlayed() {
        return mGameAnswerDareMediaRewinded == 1;
    }

    /**
     * True only for a stored 1 at cursor column 304.
     */
    public boolean isReactionMessageViewed() {
        return (this.mGameReactionMessageViewed == 1);
    }

    /**
     * True only for the stored value 2 in the same field that isPlayed tests against 1.
     */
    public boolean isRewinded() {
        return mGameAnswerDareMediaRewinded == 2;
    }

    /**
     * Strict comparison with 1, read from cursor column 73.
     */
    public boolean isVideo() {
        return mGameAnswerDareMediaIsVideo == 1;
    }

    /**
     * Stores true as 1 and false as 0, so a later isCheckMarkSelected sees exactly what was set.
     * The value travels through writeToParcel but has no cursor column.
     */
    public void setCheckMarkSelected(boolean checkMarkSelected) {
        this.mCheckMarkSelected = checkMarkSelected ? 1 : 0;
    }

    /**
     * Writes the field read by getGameNextRoundCompletedConfettiShown. The change lives only in
     * this instance and any parcel written from it.
     */
    public void setConfettiShown(int confettiShown) {
        this.mGameNextRoundCompletedConfettiShown = confettiShown;
    }

    /**
     * Takes the raw int; no check limits it to 0 or 1.
     */
    public void setGameFromRandom(int gameFromRandom) {
        this.mGameFromRandom = gameFromRandom;
    }

    /**
     * The mirrored and traditional turn setters change only memory; a new object read from the
     * cursor again takes the stored column value.
     */
    public void setGameMirroredRecipientCreateTordTurn(int mirroredRecipientCreateTordTurn) {
        this.mGameMirroredRecipientCreateTordTurn = mirroredRecipientCreateTordTurn;
    }

    public void setGameMirroredRecipientWaiting(int mirroredRecipientWaiting) {
        this.mGameMirroredRecipientWaiting = mirroredRecipientWaiting;
    }

    /**
     * Replaces only the single reaction message at cursor column 303; the numbered messages 1 to 5
     * stay as they were.
     */
    public void setGameReactionMessage(String gameReactionMessage) {
        this.mGameReactionMessage = gameReactionMessage;
    }

    /**
     * Changes the value that getGameTordPublicGame returns for this instance.
     */
    public void setGameTordPublicGame(int gameTordPublicGame) {
        this.mGameTordPublicGame = gameTordPublicGame;
    }

    public void setGameTraditionalRecipientCreateTordTurn(int traditionalRecipientCreateTordTurn) {
        this.mGameTraditionalRecipientCreateTordTurn = traditionalRecipientCreateTordTurn;
    }

    /**
     * Changes the value that getTordSessionRated returns and that writeToParcel sends on.
     */
    public void setTordSessionRated(int tordSessionRated) {
        this.mTordSessionRated = tordSessionRated;
    }

    /**
     * Writes every field, final or mutable, in the exact order the private Parcel constructor
     * reads them, including mCheckMarkSelected. Any field added, moved or retyped here must change
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The first seven ints match the game id, local account values and recipient account id,
        // in cursor order.
        parcel.writeInt(mGameId);
        parcel.writeInt(mAcctId);
        parcel.writeInt(mAcctIdLivesLeft);
        parcel.writeInt(mAcctIdSkipsUsed);
        parcel.writeInt(mAcctIdSkipsUsedThisQuestion);
        parcel.writeInt(mAcctIdCompletedTurns);
        parcel.writeInt(mRecipientAcctId);
        // writeString accepts null and marks it, so null strings from the argument constructor
        // arrive as null.
        parcel.writeString(mRecipientUsername);
        parcel.writeString(mRecipientProfileSmall);
        parcel.writeString(mRecipientProfileSmallFileName);
        parcel.writeString(mRecipientProfileMedium);
        parcel.writeString(mRecipientProfileLarge);
        parcel.writeString(mRecipientProfileExtra1);
        parcel.writeString(mRecipientProfileExtra2);
        parcel.writeString(mRecipientProfileExtra3);
        parcel.writeInt(mRecipientInfoGender);
        parcel.writeInt(mRecipientInfoPersonality);
        parcel.writeInt(mRecipientInfoSexuality);
        parcel.writeInt(mRecipientInfoBodyType);
        parcel.writeInt(mRecipientInfoBodyHeight);
        parcel.writeString(mRecipientInfoCountry);
        parcel.writeInt(mRecipientInfoAge);
        parcel.writeInt(mRecipientInfoShowAge);
        parcel.writeInt(mRecipientInfoRelationShip);
        parcel.writeString(mRecipientWork);
        parcel.writeInt(mRecipientVerified);
        parcel.writeInt(mRecipientLivesLeft);
        parcel.writeInt(mRecipientSkipsUsedThisQuestion);
        parcel.writeInt(mRecipientsCompletedTurns);
        parcel.writeInt(mRecipientsTurn);
        parcel.writeInt(mStatus);
        parcel.writeInt(mRound);
        parcel.writeInt(mTotalPingsSent);
        parcel.writeInt(mPingNotification1);
        parcel.writeInt(mPingNotification2);
        parcel.writeInt(mPingNotification3);
        parcel.writeInt(mInviteNotification);
        parcel.writeInt(mInviteChoice);
        parcel.writeInt(mInviteResponseNotification);
        parcel.writeInt(mInviteResponseStatus);
        // Long times use writeLong so their full 64 bits survive; the reader uses readLong at the
        // same position.
        parcel.writeLong(mInviteResponseStatusTime);
        parcel.writeInt(mChoiceResponseNotification);
        parcel.writeInt(mChoiceResponseStatus);
        parcel.writeLong(mChoiceResponseStatusTime);
        parcel.writeLong(mTimeInvited);
        parcel.writeLong(mTimeStarted);
        parcel.writeLong(mTimeUpdated);
        parcel.writeLong(mTimePingSent);
        parcel.writeInt(mTordChoice);
        parcel.writeInt(mTordAction);
        // The six game settings are written in the order of cursor columns 50 to 55.
        parcel.writeInt(mGameMode);
        parcel.writeInt(mGamePlayStyle);
        parcel.writeInt(mGameContent);
        parcel.writeInt(mGameLives);
        parcel.writeInt(mGameSkipping);
        parcel.writeInt(mGameTimeLimit);
        // Text and media strings are written in the order of cursor columns 56 to 63.
        parcel.writeString(mGameRandomText1);
        parcel.writeString(mGameRandomText2);
        parcel.writeString(mGameRandomText3);
        parcel.writeString(mGameAskTruthText);
        parcel.writeString(mGameAnswerTruthText);
        parcel.writeString(mGameAskDareText);
        parcel.writeString(mGameAnswerDareMediaUrl);
        parcel.writeString(mGameAnswerDareMediaFileName);
        parcel.writeInt(mGameAnswerDareMediaDownloadStatus);
        parcel.writeInt(mGameAnswerDareMediaDownloadRetries);
        parcel.writeString(mGameAnswerDareVideoThumbUrl);
        parcel.writeString(mGameAnswerDareVideoThumbFileName);
        parcel.writeInt(mGameAnswerDareVideoThumbDownloadStatus);
        parcel.writeInt(mGameAnswerDareVideoThumbDownloadRetries);
        // Writes the three-state rewind value as is, so isPlayed and isRewinded give the same
        // answer after the trip.
        parcel.writeInt(mGameAnswerDareMediaRewinded);
        parcel.writeInt(mGameAnswerDareMediaIsMuted);
        parcel.writeInt(mGameAnswerDareMediaIsCamera);
        parcel.writeInt(mGameAnswerDareMediaIsVideo);
        parcel.writeInt(mGameAnswerDareMediaOrientation);
        parcel.writeInt(mGameAnswerDareMediaVideoDuration);
        parcel.writeString(mGameAnswerDareMediaCaption);
        parcel.writeInt(mGameAnswerReactionPlaced);
        parcel.writeInt(mGameAnswerReactionReceived1);
        parcel.writeInt(mGameAnswerReactionReceived2);
        parcel.writeInt(mGameAnswerReactionReceived3);
        parcel.writeInt(mGameAnswerReactionReceived4);
        parcel.writeInt(mGameAnswerReactionReceived5);
        parcel.writeInt(mGameAnswerRatePlaced);
        parcel.writeInt(mGameAnswerRateReceived1);
        parcel.writeInt(mGameAnswerRateReceived2);
        parcel.writeInt(mGameAnswerRateReceived3);
        parcel.writeInt(mGameAnswerRateReceived4);
        parcel.writeInt(mGameAnswerRateReceived5);
        parcel.writeInt(mGameAnswerRateNotification);
        // Gameplay ints follow in the order of cursor columns 90 to 98.
        parcel.writeInt(mGameEndedReason);
        parcel.writeInt(mGameTimeLimitReached);
        parcel.writeInt(mGameMirroredRecipientWaiting);
        parcel.writeInt(mGameMirroredRecipientCreateTordTurn);
        parcel.writeInt(mGameTraditionalRecipientCreateTordTurn);
        parcel.writeInt(mGameMirroredAnswerBgNotification);
        parcel.writeInt(mGameRecipientReadyForNextRound);
        parcel.writeInt(mGameMirroredTotalCompletedTurns);
        parcel.writeInt(mGameTraditionalTotalCompletedTurns);
        // Each status int is written before its long time, matching the readInt and readLong pairs
        // in the reader.
        parcel.writeInt(mGameSubmitStatus);
        parcel.writeLong(mGameSubmitStatusTime);
        parcel.writeInt(mGameSkipStatus);
        parcel.writeLong(mGameSkipStatusTime);
        parcel.writeInt(mGameAnswerTruthStatus);
        parcel.writeLong(mGameAnswerTruthStatusTime);
        parcel.writeInt(mGameAnswerDareStatus);
        parcel.writeLong(mGameAnswerDareStatusTime);
        parcel.writeInt(mGameViewingStatus);
        parcel.writeLong(mGameViewingStatusTime);
        parcel.writeInt(mGameRateStatus);
        parcel.writeLong(mGameRateStatusTime);
        parcel.writeInt(mGameNextRoundStatus);
        parcel.writeLong(mGameNextRoundStatusTime);
        parcel.writeInt(mGameRateReceivedCounter);
        parcel.writeInt(mGameNextRoundCompletedConfettiShown);
        parcel.writeInt(mGameNextRoundStartedFirst);
        parcel.writeInt(mGameTordAskTruthNotification);
        parcel.writeInt(mGameTordAnswerTruthNotification);
        parcel.writeInt(mGameTordGiveDareNotification);
        parcel.writeInt(mGameTordPerformDareNotification);
        parcel.writeInt(mGameTordSkipNotification);
        parcel.writeInt(mGameTordChoiceNotification);
        parcel.writeInt(mGameTordNextRoundNotification);
        parcel.writeInt(mGameTordGameEndedNotification);
        // The link string and its long expiry are written together, as they are read.
        parcel.writeString(mTordLink);
        parcel.writeLong(mTordLinkExpiryTime);
        parcel.writeString(mGameTordRequestSkipReason);
        parcel.writeInt(mGameTordRequestSkipChoice);
        parcel.writeInt(mGameTordRequestSkipResponseStatus);
        parcel.writeLong(mGameTordRequestSkipResponseStatusTime);
        parcel.writeInt(mGameTordRequestSkipNotification);
        parcel.writeInt(mGameTordRequestSkipResultNotification);
        parcel.writeInt(mGameTordRequestSkipUsed);
        parcel.writeInt(mGameTordForceSkipReceived);
        parcel.writeInt(mGameTordForceSkipNotification);
        // The recipient's chat and dare flags follow the force-skip values, as in the reader.
        parcel.writeInt(mRecipientReceiveChats);
        parcel.writeInt(mRecipientReceiveDares);

        // Five strings in a row: three Medium extras, the blurred picture, then the limits.
        parcel.writeString(mRecipientProfileExtra1Medium);
        parcel.writeString(mRecipientProfileExtra2Medium);
        parcel.writeString(mRecipientProfileExtra3Medium);
        parcel.writeString(mRecipientProfileBlurred);
        parcel.writeString(mRecipientLimits);
        parcel.writeInt(mGameAnswerChoiceReceived1);
        parcel.writeInt(mGameAnswerChoiceReceived2);
        parcel.writeInt(mGameAnswerChoiceReceived3);
        parcel.writeInt(mGameAnswerChoiceReceived4);
        parcel.writeInt(mGameAnswerChoiceReceived5);
        parcel.writeInt(mGameChoiceReceivedCounter);
        parcel.writeString(mGameAnswerChoiceTextReceived1);
        parcel.writeString(mGameAnswerChoiceTextReceived2);
        parcel.writeString(mGameAnswerChoiceTextReceived3);
        parcel.writeString(mGameAnswerChoiceTextReceived4);
        parcel.writeString(mGameAnswerChoiceTextReceived5);
        parcel.writeString(mGameRequestedSkipHistory);
        parcel.writeInt(mGameTordRequestSkipSubmitNotification);
        parcel.writeInt(mGameTordStarted);
        parcel.writeInt(mGameTordAddNewGame);
        parcel.writeInt(mGameTordAddEndedGame);
        parcel.writeInt(mGameTordAddNewGameViewed);
        parcel.writeInt(mGameTordAddEndedGameViewed);
        parcel.writeInt(mGameTordHeaderType);
        parcel.writeInt(mGameTordPinned);

        // Written immediately before the gender preference string, the same position the reader
        // uses.
        parcel.writeInt(mGameTordPaidSessionInterested);
        parcel.writeString(mGameTordGenderPreference);
        parcel.writeInt(mGameTordTimeLastActive);
        parcel.writeInt(mPreferenceMinimumAge);
        parcel.writeInt(mPreferenceMaximumAge);
        parcel.writeInt(mDailyChatsLimit);
        parcel.writeInt(mDailyChats);
        parcel.writeInt(mDailyTordLimit);
        parcel.writeInt(mDailyTord);
        parcel.writeString(mGameTordPersonalitiesPreference);
        parcel.writeString(mRecipientLikes);
        parcel.writeInt(mGameAnswerChoiceSent1);
        parcel.writeInt(mGameAnswerChoiceSent2);
        parcel.writeInt(mGameAnswerChoiceSent3);
        parcel.writeInt(mGameAnswerChoiceSent4);
        parcel.writeInt(mGameAnswerChoiceSent5);
        parcel.writeInt(mGameChoiceSentCounter);
        parcel.writeString(mGameAnswerChoiceTextSent1);
        parcel.writeString(mGameAnswerChoiceTextSent2);
        parcel.writeString(mGameAnswerChoiceTextSent3);
        parcel.writeString(mGameAnswerChoiceTextSent4);
        parcel.writeString(mGameAnswerChoiceTextSent5);
        parcel.writeInt(mGameAnswerReactionSent1);
        parcel.writeInt(mGameAnswerReactionSent2);
        parcel.writeInt(mGameAnswerReactionSent3);
        parcel.writeInt(mGameAnswerReactionSent4);
        parcel.writeInt(mGameAnswerReactionSent5);
        parcel.writeInt(mGameAnswerRateSent1);
        parcel.writeInt(mGameAnswerRateSent2);
        parcel.writeInt(mGameAnswerRateSent3);
        parcel.writeInt(mGameAnswerRateSent4);
        parcel.writeInt(mGameAnswerRateSent5);
        parcel.writeInt(mGameRateSentCounter);
        // The check-mark value, written between the rate-sent counter and mGameFromRandom to match
        // the reader.
        parcel.writeInt(mCheckMarkSelected);
        parcel.writeInt(mGameFromRandom);
        parcel.writeInt(mGameShowCountry);
        parcel.writeInt(mGameTordReputation);
        parcel.writeInt(mGameTordActivityStatus);
        parcel.writeInt(mChoiceResponseType);
        // The gift group's long timeout is written with writeLong between the two ints.
        parcel.writeInt(mGiftPurchaseCompleted);
        parcel.writeLong(mGiftPurchaseCompletedTimeOut);
        parcel.writeInt(mGiftPurchaseCompletedNotificationId);
        parcel.writeInt(mGameTordPublicGameViewed);
        parcel.writeString(mGameTordPublicSmallProfileUrl1);
        parcel.writeString(mGameTordPublicSmallProfileUrl2);
        parcel.writeString(mGameTordPublicSmallProfileUrl3);
        parcel.writeInt(mGameTordPublicGame);
        // NSFW string and int values alternate, main picture first, then extras 1 to 3.
        parcel.writeString(mRecipientProfileNSFW);
        parcel.writeInt(mRecipientProfileIsNSFW);
        parcel.writeString(mRecipientProfileExtra1NSFW);
        parcel.writeInt(mRecipientProfileExtra1IsNSFW);
        parcel.writeString(mRecipientProfileExtra2NSFW);
        parcel.writeInt(mRecipientProfileExtra2IsNSFW);
        parcel.writeString(mRecipientProfileExtra3NSFW);
        parcel.writeInt(mRecipientProfileExtra3IsNSFW);
        parcel.writeInt(mTordIsGroup);
        // Player blocks are written block by block, ten usernames first, then icons, lives,
        // points, round played and submit.
        parcel.writeString(mTordGroupUsernamePlayer1);
        parcel.writeString(mTordGroupUsernamePlayer2);
        parcel.writeString(mTordGroupUsernamePlayer3);
        parcel.writeString(mTordGroupUsernamePlayer4);
        parcel.writeString(mTordGroupUsernamePlayer5);
        parcel.writeString(mTordGroupUsernamePlayer6);
        parcel.writeString(mTordGroupUsernamePlayer7);
        parcel.writeString(mTordGroupUsernamePlayer8);
        parcel.writeString(mTordGroupUsernamePlayer9);
        parcel.writeString(mTordGroupUsernamePlayer10);
        parcel.writeInt(mTordGroupIconPlayer1);
        parcel.writeInt(mTordGroupIconPlayer2);
        parcel.writeInt(mTordGroupIconPlayer3);
        parcel.writeInt(mTordGroupIconPlayer4);
        parcel.writeInt(mTordGroupIconPlayer5);
        parcel.writeInt(mTordGroupIconPlayer6);
        parcel.writeInt(mTordGroupIconPlayer7);
        parcel.writeInt(mTordGroupIconPlayer8);
        parcel.writeInt(mTordGroupIconPlayer9);
        parcel.writeInt(mTordGroupIconPlayer10);
        parcel.writeInt(mTordGroupLivesPlayer1);
        parcel.writeInt(mTordGroupLivesPlayer2);
        parcel.writeInt(mTordGroupLivesPlayer3);
        parcel.writeInt(mTordGroupLivesPlayer4);
        parcel.writeInt(mTordGroupLivesPlayer5);
        parcel.writeInt(mTordGroupLivesPlayer6);
        parcel.writeInt(mTordGroupLivesPlayer7);
        parcel.writeInt(mTordGroupLivesPlayer8);
        parcel.writeInt(mTordGroupLivesPlayer9);
        parcel.writeInt(mTordGroupLivesPlayer10);
        parcel.writeInt(mTordGroupPointsPlayer1);
        parcel.writeInt(mTordGroupPointsPlayer2);
        parcel.writeInt(mTordGroupPointsPlayer3);
        parcel.writeInt(mTordGroupPointsPlayer4);
        parcel.writeInt(mTordGroupPointsPlayer5);
        parcel.writeInt(mTordGroupPointsPlayer6);
        parcel.writeInt(mTordGroupPointsPlayer7);
        parcel.writeInt(mTordGroupPointsPlayer8);
        parcel.writeInt(mTordGroupPointsPlayer9);
        parcel.writeInt(mTordGroupPointsPlayer10);
        parcel.writeInt(mTordGroupRoundPlayedPlayer1);
        parcel.writeInt(mTordGroupRoundPlayedPlayer2);
        parcel.writeInt(mTordGroupRoundPlayedPlayer3);
        parcel.writeInt(mTordGroupRoundPlayedPlayer4);
        parcel.writeInt(mTordGroupRoundPlayedPlayer5);
        parcel.writeInt(mTordGroupRoundPlayedPlayer6);
        parcel.writeInt(mTordGroupRoundPlayedPlayer7);
        parcel.writeInt(mTordGroupRoundPlayedPlayer8);
        parcel.writeInt(mTordGroupRoundPlayedPlayer9);
        parcel.writeInt(mTordGroupRoundPlayedPlayer10);
        parcel.writeInt(mTordGroupSubmitPlayer1);
        parcel.writeInt(mTordGroupSubmitPlayer2);
        parcel.writeInt(mTordGroupSubmitPlayer3);
        parcel.writeInt(mTordGroupSubmitPlayer4);
        parcel.writeInt(mTordGroupSubmitPlayer5);
        parcel.writeInt(mTordGroupSubmitPlayer6);
        parcel.writeInt(mTordGroupSubmitPlayer7);
        parcel.writeInt(mTordGroupSubmitPlayer8);
        parcel.writeInt(mTordGroupSubmitPlayer9);
        parcel.writeInt(mTordGroupSubmitPlayer10);
        // Group total and submit turn, then profile type and the paid-game-viewed flag, in reader
        // order.
        parcel.writeInt(mTordGroupTotalPlayers);
        parcel.writeInt(mTordGroupSubmitTurn);
        parcel.writeInt(mRecipientProfileType);
        parcel.writeInt(mTordAddPaidGameViewed);

        // The paid group writes an int, three floats and an int; the reader mirrors these types
        // one for one.
        parcel.writeInt(mUserPaidChatDuration);
        parcel.writeFloat(mUserPaidChat);
        parcel.writeFloat(mUserPaidTord);
        parcel.writeFloat(mUserPaidMedia);
        parcel.writeInt(mUserPaidReputation);
        // Session values, including the three long times and the paid timeout, follow the reader's
        // order.
        parcel.writeString(mTordSessionId);
        parcel.writeInt(mTordSessionRated);
        parcel.writeInt(mTordSessionStatus);
        parcel.writeInt(mTordRequestType);
        parcel.writeInt(mTordProfileTypeStatus);
        parcel.writeLong(mTordRefundTimeOut);
        parcel.writeLong(mTordReplyTimeOut);
        parcel.writeLong(mTordRecipientLastResponseTime);
        parcel.writeInt(mTordAddArchivedSessionViewed);
        parcel.writeInt(mTordRefundingNotification);
        parcel.writeInt(mTordRefundedNotification);
        parcel.writeInt(mTordSessionShowHistory);
        parcel.writeInt(mTordPaidRequest);
        parcel.writeLong(mTordPaidRequestTimeOut);
        parcel.writeString(mTordSessionDescription);
        // The second skip history, shuffle count and reaction message values keep the reader's
        // order.
        parcel.writeString(mGameRequestedSkipHistory2);
        parcel.writeInt(mGameShuffleCount);
        parcel.writeString(mGameReactionMessage);
        parcel.writeInt(mGameReactionMessageViewed);
        parcel.writeString(mGameReactionMessage1);
        parcel.writeString(mGameReactionMessage2);
        parcel.writeString(mGameReactionMessage3);
        parcel.writeString(mGameReactionMessage4);
        parcel.writeString(mGameReactionMessage5);
        parcel.writeString(mGameReactionMessageReceived1);
        parcel.writeString(mGameReactionMessageReceived2);
        parcel.writeString(mGameReactionMessageReceived3);
        parcel.writeString(mGameReactionMessageReceived4);
        parcel.writeString(mGameReactionMessageReceived5);
        // These two writes must stay last to match the final two reads in the Parcel constructor.
        parcel.writeInt(mTordPlatformGoal);
        parcel.writeInt(mTordFree);
    }
}
