/*
 * Holds one user's profile data (pictures with their NSFW flags, demographics, daily limits, paid
 * values, game settings and several per-card UI flags) and carries it between Android components
 * through the Parcelable protocol. An instance starts from an account id alone or from one of
 * three long constructors, each copying a fixed subset of values. Every field a constructor skips
 * keeps its Java default of 0, 0.0f or null. Later changes arrive through the setters.
 * writeToParcel and the private Parcel constructor must walk the full field list in the same
 * order, because CREATOR rebuilds each instance by reading values back by position.
 */
package com.jalravio.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Parcelable obliges the class to supply writeToParcel, describeContents and a public
 * static CREATOR field; Android looks CREATOR up by reflection when unparcelling, so its name and
 * modifiers cannot change.
 */
public class DiscoverObject implements Parcelable {

    /**
     * The account id is the one value every public constructor sets; setAccountId can replace it
     * later, and it is the first int in the parcel layout.
     */
    private int mAccountId;
    private String mUsername;
    private int mProfileType;
    private String mProfilePicture;
    /**
     * The picture strings are stored exactly as received from a constructor or the parcel, and
     * this class never checks or builds them; on an object from the single-argument constructor
     * all of them are null.
     */
    private String mProfilePictureSmall;
    private String mProfilePictureMedium;
    private String mProfilePictureBlurred;
    private String mProfilePictureNSFW;
    /**
     * Each IsNSFW field is an int flag paired with the picture strings just above it; the class
     * keeps whatever number it is given, with no narrowing to 0 or 1, and offers one setter per
     * flag.
     */
    private int mProfilePictureIsNSFW;
    private String mUserProfilePictureExtra1;
    private String mUserProfilePictureExtra1Medium;
    private String mUserProfilePictureExtra1NSFW;
    private int mUserProfilePictureExtra1IsNSFW;
    private String mUserProfilePictureExtra2;
    private String mUserProfilePictureExtra2Medium;
    private String mUserProfilePictureExtra2NSFW;
    private int mUserProfilePictureExtra2IsNSFW;
    private String mUserProfilePictureExtra3;
    private String mUserProfilePictureExtra3Medium;
    private String mUserProfilePictureExtra3NSFW;
    private int mUserProfilePictureExtra3IsNSFW;
    private int mGender;
    private int mSexuality;
    private int mPersonality;
    private int mBodyType;
    private String mCountry;
    private int mAge;
    private int mVerified;
    private int mShowAge;
    private int mHeight;
    private int mReceiveChats;
    private int mReceiveDares;
    private int mRelationShip;
    private String mWork;
    /**
     * mDistance is text supplied by the long constructors, while mDistanceValue further down is a
     * separate int filled only by its setter or the parcel; changing one never updates the other.
     */
    private String mDistance;
    private int mBoostActive;
    /**
     * Set by the first two long constructors and by setIterType; the game-oriented constructor
     * takes no iterType, so objects built by it hold 0 here until setIterType runs.
     */
    private int mIterType;
    private int mPage;
    private int mOnline;
    private int mLoading;
    private String mShowGenders;
    private String mShowPersonalities;
    private int mTimeLastActive;
    /**
     * The two preference bounds are independent ints; the class keeps whatever pair it receives,
     * including a minimum above the maximum.
     */
    private int mPreferenceMinimumAge;
    private int mPreferenceMaximumAge;
    private int mDailyChatsLimit;
    private int mDailyChats;
    private int mDailyTordLimit;
    private int mDailyTord;
    private int mTordReputation;
    private int mTordActivityStatus;
    private int mShowCountry;
    private int mUserPaidChatDuration;
    /**
     * The three paid values are floats, so comparing them with == is subject to float rounding,
     * and the parcel must move them with writeFloat and readFloat.
     */
    private float mUserPaidChat;
    private float mUserPaidTord;
    private float mUserPaidMedia;
    private int mUserPaidReputation;
    private int mIsNewUser;
    private int mTordTotalActivity;
    private int mTordRank;
    /**
     * No constructor argument feeds this flag; setSelected stores 0 or 1, isSelected reads it back
     * as a boolean, and it still travels in the parcel right after mOnline.
     */
    private int mSelected;
    private String mGameIdLink;
    private int mGameId;
    private int mGameMode;
    private int mGamePlayStyle;
    private int mGameContent;
    private int mGameTimeLimit;
    private int mGameSkipping;
    private int mGameLives;
    /**
     * mTime is set only by the game-oriented constructor and by the parcel; it is a 32-bit int
     * like mTimeLastActive, so any value the caller passes must fit that range.
     */
    private int mTime;
    /**
     * mUserLimits and mUserLikes receive no constructor argument, so they start as null and change
     * only through their setters or the parcel.
     */
    private String mUserLimits;
    private String mUserLikes;
    private int mUserPromoActive;
    private String mUserSessionText;
    private int mUserSessionIsChat;
    /**
     * Written as 0 or 1 by setCheckMarkSelected; isCheckMarkSelected treats any other stored
     * number as false.
     */
    private int mCheckMarkSelected;
    private int mIsBannerAd;
    private int mLastItemRow;
    private int mProfileViewCount;
    private int mTotalViewCount;
    private int mAnonymousReady;
    private int mStoryLength;
    private String mUserBio;
    private String mUserInterests;
    /**
     * The explicit 0 initializers from here down equal Java's int default, so they change nothing
     * on their own; they run before every constructor body, and the parcel constructor then
     * overwrites them.
     */
    private int mCardCurrentPage = 0;
    private int mPersonalityStatus = 0;
    private int mFreePersonalitiesLeft = 0;

    // store numbers of super likes sent by user
    private int mCardsSuperLikeSent = 0;

    // store current distance value
    private int mDistanceValue = 0;

    // store user nearby status
    private int mUserIsNearby = 0;

    // store goal of user profile
    private int mPlatformGoal = 0;

    // store user match status
    private int mUserIsMatch = 0;

    // store users match time
    private int mMatchTime = 0;

    // store visitor access
    private int mVisitorAccess = 0;

    // store admirer access
    private int mAdmirerAccess = 0;

    /**
     * Leaves every field except the account id at its default, so strings are null and numbers are
     * 0; callers needing more must use the setters, which reach only part of the fields.
     */
    public DiscoverObject(int accountId) {
        mAccountId = accountId;
    }

    /**
     * Copies each argument into the field of the same name; the Tord total activity and rank, all
     * game settings, mSelected and every setter-only field stay at their defaults. Because many
     * neighbouring parameters share a type, swapping two ints or two strings at a call site
     * compiles without complaint, so callers must follow this exact order.
     */
    public DiscoverObject(int accountId, String username, int profileType, String profilePicture, String profilePictureSmall,
                          String profilePictureMedium, String profilePictureBlurred, String profilePictureNSFW,
                          int profilePictureIsNSFW, String userProfilePictureExtra1, String userProfilePictureExtra1Medium,
                          String userProfilePictureExtra1NSFW, int userProfilePictureExtra1IsNSFW, String userProfilePictureExtra2,
                          String userProfilePictureExtra2Medium, String userProfilePictureExtra2NSFW, int userProfilePictureExtra2IsNSFW,
                          String userProfilePictureExtra3, String userProfilePictureExtra3Medium, String userProfilePictureExtra3NSFW,
                          int userProfilePictureExtra3IsNSFW, int gender, int sexuality, int personality,
                          int bodyType, String country, int age, int verified, int showAge, int height, int receiveChats,
                          int receiveDares, int relationShip, String work, String distance, int boostActive, int iterType,
                          int page, int online, String showGenders, String showPersonalities, int timeLastActive,
                          int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats,
                          int dailyTordLimit, int dailyTord, int tordReputation, int tordActivityStatus,
                          int showCountry, int userPaidChatDuration, float userPaidChat, float userPaidTord,
                          float userPaidMedia, int userPaidReputation, int isNewUser) {
        mAccountId = accountId;
        mUsername = username;
        mProfileType = profileType;
        mProfilePicture = profilePicture;
        mProfilePictureSmall = profilePictureSmall;
        mProfilePictureMedium = profilePictureMedium;
        mProfilePictureBlurred = profilePictureBlurred;
        mProfilePictureNSFW = profilePictureNSFW;
        mProfilePictureIsNSFW = profilePictureIsNSFW;
        mUserProfilePictureExtra1 = userProfilePictureExtra1;
        mUserProfilePictureExtra1Medium = userProfilePictureExtra1Medium;
        mUserProfilePictureExtra1NSFW = userProfilePictureExtra1NSFW;
        mUserProfilePictureExtra1IsNSFW = userProfilePictureExtra1IsNSFW;
        mUserProfilePictureExtra2 = userProfilePictureExtra2;
        mUserProfilePictureExtra2Medium = userProfilePictureExtra2Medium;
        mUserProfilePictureExtra2NSFW = userProfilePictureExtra2NSFW;
        mUserProfilePictureExtra2IsNSFW = userProfilePictureExtra2IsNSFW;
        mUserProfilePictureExtra3 = userProfilePictureExtra3;
        mUserProfilePictureExtra3Medium = userProfilePictureExtra3Medium;
        mUserProfilePictureExtra3NSFW = userProfilePictureExtra3NSFW;
        mUserProfilePictureExtra3IsNSFW = userProfilePictureExtra3IsNSFW;
        mGender = gender;
        mSexuality = sexuality;
        mPersonality = personality;
        mBodyType = bodyType;
        mCountry = country;
        mAge = age;
        mVerified = verified;
        mShowAge = showAge;
        mHeight = height;
        mReceiveChats = receiveChats;
        mReceiveDares = receiveDares;
        mRelationShip = relationShip;
        mWork = work;
        mDistance = distance;
        mBoostActive = boostActive;
        mIterType = iterType;
        mPage = page;
        mOnline = online;
        mShowGenders = showGenders;
        mShowPersonalities = showPersonalities;
        mTimeLastActive = timeLastActive;
        mPreferenceMinimumAge = preferenceMinimumAge;
        mPreferenceMaximumAge = preferenceMaximumAge;
        mDailyChatsLimit = dailyChatsLimit;
        mDailyChats = dailyChats;
        mDailyTordLimit = dailyTordLimit;
        mDailyTord = dailyTord;
        mTordReputation = tordReputation;
        mTordActivityStatus = tordActivityStatus;
        mShowCountry = showCountry;
        mUserPaidChatDuration = userPaidChatDuration;
        mUserPaidChat = userPaidChat;
        mUserPaidTord = userPaidTord;
        mUserPaidMedia = userPaidMedia;
        mUserPaidReputation = userPaidReputation;
        mIsNewUser = isNewUser;
    }

    /**
     * Same assignments as the previous constructor plus tordTotalActivity and tordRank, whose
     * parameters sit between tordActivityStatus and showCountry and so shift every later argument
     * position by two compared with that overload.
     */
    public DiscoverObject(int accountId, String username, int profileType, String profilePicture, String profilePictureSmall,
                          String profilePictureMedium, String profilePictureBlurred, String profilePictureNSFW,
                          int profilePictureIsNSFW, String userProfilePictureExtra1, String userProfilePictureExtra1Medium,
                          String userProfilePictureExtra1NSFW, int userProfilePictureExtra1IsNSFW, String userProfilePictureExtra2,
                          String userProfilePictureExtra2Medium, String userProfilePictureExtra2NSFW, int userProfilePictureExtra2IsNSFW,
                          String userProfilePictureExtra3, String userProfilePictureExtra3Medium, String userProfilePictureExtra3NSFW,
                          int userProfilePictureExtra3IsNSFW, int gender, int sexuality, int personality,
                          int bodyType, String country, int age, int verified, int showAge, int height, int receiveChats,
                          int receiveDares, int relationShip, String work, String distance, int boostActive, int iterType,
                          int page, int online, String showGenders, String showPersonalities, int timeLastActive,
                          int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats,
                          int dailyTordLimit, int dailyTord, int tordReputation, int tordActivityStatus,
                          int tordTotalActivity, int tordRank, int showCountry, int userPaidChatDuration,
                          float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation,
                          int isNewUser) {
        mAccountId = accountId;
        mUsername = username;
        mProfileType = profileType;
        mProfilePicture = profilePicture;
        mProfilePictureSmall = profilePictureSmall;
        mProfilePictureMedium = profilePictureMedium;
        mProfilePictureBlurred = profilePictureBlurred;
        mProfilePictureNSFW = profilePictureNSFW;
        mProfilePictureIsNSFW = profilePictureIsNSFW;
        mUserProfilePictureExtra1 = userProfilePictureExtra1;
        mUserProfilePictureExtra1Medium = userProfilePictureExtra1Medium;
        mUserProfilePictureExtra1NSFW = userProfilePictureExtra1NSFW;
        mUserProfilePictureExtra1IsNSFW = userProfilePictureExtra1IsNSFW;
        mUserProfilePictureExtra2 = userProfilePictureExtra2;
        mUserProfilePictureExtra2Medium = userProfilePictureExtra2Medium;
        mUserProfilePictureExtra2NSFW = userProfilePictureExtra2NSFW;
        mUserProfilePictureExtra2IsNSFW = userProfilePictureExtra2IsNSFW;
        mUserProfilePictureExtra3 = userProfilePictureExtra3;
        mUserProfilePictureExtra3Medium = userProfilePictureExtra3Medium;
        mUserProfilePictureExtra3NSFW = userProfilePictureExtra3NSFW;
        mUserProfilePictureExtra3IsNSFW = userProfilePictureExtra3IsNSFW;
        mGender = gender;
        mSexuality = sexuality;
        mPersonality = personality;
        mBodyType = bodyType;
        mCountry = country;
        mAge = age;
        mVerified = verified;
        mShowAge = showAge;
        mHeight = height;
        mReceiveChats = receiveChats;
        mReceiveDares = receiveDares;
        mRelationShip = relationShip;
        mWork = work;
        mDistance = distance;
        mBoostActive = boostActive;
        mIterType = iterType;
        mPage = page;
        mOnline = online;
        mShowGenders = showGenders;
        mShowPersonalities = showPersonalities;
        mTimeLastActive = timeLastActive;
        mPreferenceMinimumAge = preferenceMinimumAge;
        mPreferenceMaximumAge = preferenceMaximumAge;
        mDailyChatsLimit = dailyChatsLimit;
        mDailyChats = dailyChats;
        mDailyTordLimit = dailyTordLimit;
        mDailyTord = dailyTord;
        mTordReputation = tordReputation;
        mTordActivityStatus = tordActivityStatus;
        mTordTotalActivity = tordTotalActivity;
        mTordRank = tordRank;
        mShowCountry = showCountry;
        mUserPaidChatDuration = userPaidChatDuration;
        mUserPaidChat = userPaidChat;
        mUserPaidTord = userPaidTord;
        mUserPaidMedia = userPaidMedia;
        mUserPaidReputation = userPaidReputation;
        mIsNewUser = isNewUser;
    }

    /**
     * This overload takes no iterType, adds the game settings after showCountry, and leaves
     * mIterType, mTordTotalActivity and mTordRank at 0.
     */
    public DiscoverObject(int accountId, String username, int profileType, String profilePicture, String profilePictureSmall,
                          String profilePictureMedium, String profilePictureBlurred, String profilePictureNSFW,
                          int profilePictureIsNSFW, String userProfilePictureExtra1, String userProfilePictureExtra1Medium,
                          String userProfilePictureExtra1NSFW, int userProfilePictureExtra1IsNSFW, String userProfilePictureExtra2,
                          String userProfilePictureExtra2Medium, String userProfilePictureExtra2NSFW, int userProfilePictureExtra2IsNSFW,
                          String userProfilePictureExtra3, String userProfilePictureExtra3Medium, String userProfilePictureExtra3NSFW,
                          int userProfilePictureExtra3IsNSFW, int gender, int sexuality, int personality,
                          int bodyType, String country, int age, int verified, int showAge, int height, int receiveChats,
                          int receiveDares, int relationShip, String work, String distance, int boostActive, int page,
                          int online, String showGenders, String showPersonalities, int timeLastActive,
                          int preferenceMinimumAge, int preferenceMaximumAge, int dailyChatsLimit, int dailyChats,
                          int dailyTordLimit, int dailyTord, int tordReputation, int tordActivityStatus,
                          int showCountry, int gameId, String gameIdLink, int time, int gameMode, int gamePlayStyle,
                          int gameContent, int gameLives, int gameSkipping, int gameTimeLimit, int userPaidChatDuration,
                          float userPaidChat, float userPaidTord, float userPaidMedia, int userPaidReputation,
                          int isNewUser) {
        mAccountId = accountId;
        mUsername = username;
        mProfileType = profileType;
        mProfilePicture = profilePicture;
        mProfilePictureSmall = profilePictureSmall;
        mProfilePictureMedium = profilePictureMedium;
        mProfilePictureBlurred = profilePictureBlurred;
        mProfilePictureNSFW = profilePictureNSFW;
        mProfilePictureIsNSFW = profilePictureIsNSFW;
        mUserProfilePictureExtra1 = userProfilePictureExtra1;
        mUserProfilePictureExtra1Medium = userProfilePictureExtra1Medium;
        mUserProfilePictureExtra1NSFW = userProfilePictureExtra1NSFW;
        mUserProfilePictureExtra1IsNSFW = userProfilePictureExtra1IsNSFW;
        mUserProfilePictureExtra2 = userProfilePictureExtra2;
        mUserProfilePictureExtra2Medium = userProfilePictureExtra2Medium;
        mUserProfilePictureExtra2NSFW = userProfilePictureExtra2NSFW;
        mUserProfilePictureExtra2IsNSFW = userProfilePictureExtra2IsNSFW;
        mUserProfilePictureExtra3 = userProfilePictureExtra3;
        mUserProfilePictureExtra3Medium = userProfilePictureExtra3Medium;
        mUserProfilePictureExtra3NSFW = userProfilePictureExtra3NSFW;
        mUserProfilePictureExtra3IsNSFW = userProfilePictureExtra3IsNSFW;
        mGender = gender;
        mSexuality = sexuality;
        mPersonality = personality;
        mBodyType = bodyType;
        mCountry = country;
        mAge = age;
        mVerified = verified;
        mShowAge = showAge;
        mHeight = height;
        mReceiveChats = receiveChats;
        mReceiveDares = receiveDares;
        mRelationShip = relationShip;
        mWork = work;
        mDistance = distance;
        mBoostActive = boostActive;
        // With no iterType parameter, page follows boostActive directly here, unlike the other two
        // long constructors.
        mPage = page;
        mOnline = online;
        mShowGenders = showGenders;
        mShowPersonalities = showPersonalities;
        mTimeLastActive = timeLastActive;
        mPreferenceMinimumAge = preferenceMinimumAge;
        mPreferenceMaximumAge = preferenceMaximumAge;
        mDailyChatsLimit = dailyChatsLimit;
        mDailyChats = dailyChats;
        mDailyTordLimit = dailyTordLimit;
        mDailyTord = dailyTord;
        mTordReputation = tordReputation;
        mTordActivityStatus = tordActivityStatus;
        mShowCountry = showCountry;
        // The game arguments arrive as id, link, time, mode, play style, content, lives, skipping
        // and time limit, which is the order the parcel uses, not the order the fields are
        // declared.
        mGameId = gameId;
        mGameIdLink = gameIdLink;
        mTime = time;
        mGameMode = gameMode;
        mGamePlayStyle = gamePlayStyle;
        mGameContent = gameContent;
        mGameLives = gameLives;
        mGameSkipping = gameSkipping;
        mGameTimeLimit = gameTimeLimit;
        mUserPaidChatDuration = userPaidChatDuration;
        mUserPaidChat = userPaidChat;
        mUserPaidTord = userPaidTord;
        mUserPaidMedia = userPaidMedia;
        mUserPaidReputation = userPaidReputation;
        mIsNewUser = isNewUser;
    }

    /**
     * Private so that rebuilding from a parcel goes only through CREATOR. Every read must match
     * the type and position of the matching write in writeToParcel; one missing or extra read
     * shifts all later values, so a skipped readInt before mSelected would feed the wrong bytes to
     * every field after it.
     */
    private DiscoverObject(Parcel in) {
        mAccountId = in.readInt();
        mUsername = in.readString();
        mProfileType = in.readInt();
        mProfilePicture = in.readString();
        mProfilePictureSmall = in.readString();
        mProfilePictureMedium = in.readString();
        mProfilePictureBlurred = in.readString();
        mProfilePictureNSFW = in.readString();
        mProfilePictureIsNSFW = in.readInt();
        mUserProfilePictureExtra1 = in.readString();
        mUserProfilePictureExtra1Medium = in.readString();
        mUserProfilePictureExtra1NSFW = in.readString();
        mUserProfilePictureExtra1IsNSFW = in.readInt();
        mUserProfilePictureExtra2 = in.readString();
        mUserProfilePictureExtra2Medium = in.readString();
        mUserProfilePictureExtra2NSFW = in.readString();
        mUserProfilePictureExtra2IsNSFW = in.readInt();
        mUserProfilePictureExtra3 = in.readString();
        mUserProfilePictureExtra3Medium = in.readString();
        mUserProfilePictureExtra3NSFW = in.readString();
        mUserProfilePictureExtra3IsNSFW = in.readInt();
        mGender = in.readInt();
        mSexuality = in.readInt();
        mPersonality = in.readInt();
        mBodyType = in.readInt();
        mCountry = in.readString();
        mAge = in.readInt();
        mVerified = in.readInt();
        mShowAge = in.readInt();
        mHeight = in.readInt();
        mReceiveChats = in.readInt();
        mReceiveDares = in.readInt();
        mRelationShip = in.readInt();
        mWork = in.readString();
        mDistance = in.readString();
        mBoostActive = in.readInt();
        mIterType = in.readInt();
        mPage = in.readInt();
        mOnline = in.readInt();
        // mSelected is read between mOnline and mShowGenders because writeToParcel puts it in that
        // slot, even though no public constructor sets it.
        mSelected = in.readInt();
        mShowGenders = in.readString();
        mShowPersonalities = in.readString();
        mTimeLastActive = in.readInt();
        mPreferenceMinimumAge = in.readInt();
        mPreferenceMaximumAge = in.readInt();
        mDailyChatsLimit = in.readInt();
        mDailyChats = in.readInt();
        mDailyTordLimit = in.readInt();
        mDailyTord = in.readInt();
        mTordReputation = in.readInt();
        mTordActivityStatus = in.readInt();
        // Both Tord values are read here whichever constructor built the original, so an object
        // from the first or third long constructor round-trips them as 0.
        mTordTotalActivity = in.readInt();
        mTordRank = in.readInt();
        mShowCountry = in.readInt();
        mGameId = in.readInt();
        mGameIdLink = in.readString();
        mTime = in.readInt();
        mGameMode = in.readInt();
        mGamePlayStyle = in.readInt();
        mGameContent = in.readInt();
        mGameLives = in.readInt();
        mGameSkipping = in.readInt();
        mGameTimeLimit = in.readInt();
        // These two strings follow the game block to match the writes; a null written with
        // writeString comes back as null from readString.
        mUserLimits = in.readString();
        mUserLikes = in.readString();
        mUserPaidChatDuration = in.readInt();
        // The three paid values are read as floats to match writeFloat; each occupies a 4-byte
        // slot like an int, so reading one with readInt would not shift later fields but would
        // reinterpret its bits.
        mUserPaidChat = in.readFloat();
        mUserPaidTord = in.readFloat();
        mUserPaidMedia = in.readFloat();
        mUserPaidReputation = in.readInt();
        mUserPromoActive = in.readInt();
        mUserSessionText = in.readString();
        mUserSessionIsChat = in.readInt();
        mIsNewUser = in.readInt();
        mCheckMarkSelected = in.readInt();
        mIsBannerAd = in.readInt();
        mLastItemRow = in.readInt();
        mProfileViewCount = in.readInt();
        mTotalViewCount = in.readInt();
        mAnonymousReady = in.readInt();
        mStoryLength = in.readInt();
        mUserBio = in.readString();
        mUserInterests = in.readString();
        // From here to the end the reads mirror the final writes one for one; a new field added at
        // the end of both lists keeps every earlier position unchanged.
        mCardCurrentPage = in.readInt();
        mPersonalityStatus = in.readInt();
        mFreePersonalitiesLeft = in.readInt();
        mCardsSuperLikeSent = in.readInt();
        mDistanceValue = in.readInt();
        mUserIsNearby = in.readInt();
        mPlatformGoal = in.readInt();
        mUserIsMatch = in.readInt();
        mMatchTime = in.readInt();
        mVisitorAccess = in.readInt();
        mAdmirerAccess = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeString(mUsername);
        dest.writeInt(mProfileType);
        dest.writeString(mProfilePicture);
        dest.writeString(mProfilePictureSmall);
        dest.writeString(mProfilePictureMedium);
        dest.writeString(mProfilePictureBlurred);
        dest.writeString(mProfilePictureNSFW);
        dest.writeInt(mProfilePictureIsNSFW);
        dest.writeString(mUserProfilePictureExtra1);
        dest.writeString(mUserProfilePictureExtra1Medium);
        dest.writeString(mUserProfilePictureExtra1NSFW);
        dest.writeInt(mUserProfilePictureExtra1IsNSFW);
        dest.writeString(mUserProfilePictureExtra2);
        dest.writeString(mUserProfilePictureExtra2Medium);
        dest.writeString(mUserProfilePictureExtra2NSFW);
        dest.writeInt(mUserProfilePictureExtra2IsNSFW);
        dest.writeString(mUserProfilePictureExtra3);
        dest.writeString(mUserProfilePictureExtra3Medium);
        dest.writeString(mUserProfilePictureExtra3NSFW);
        dest.writeInt(mUserProfilePictureExtra3IsNSFW);
        dest.writeInt(mGender);
        dest.writeInt(mSexuality);
        dest.writeInt(mPersonality);
        dest.writeInt(mBodyType);
        dest.writeString(mCountry);
        dest.writeInt(mAge);
        dest.writeInt(mVerified);
        dest.writeInt(mShowAge);
        dest.writeInt(mHeight);
        dest.writeInt(mReceiveChats);
        dest.writeInt(mReceiveDares);
        dest.writeInt(mRelationShip);
        dest.writeString(mWork);
        dest.writeString(mDistance);
        dest.writeInt(mBoostActive);
        dest.writeInt(mIterType);
        dest.writeInt(mPage);
        dest.writeInt(mOnline);
        // mSelected is written here, between mOnline and mShowGenders, and the reader expects it
        // in exactly this slot.
        dest.writeInt(mSelected);
        dest.writeString(mShowGenders);
        dest.writeString(mShowPersonalities);
        dest.writeInt(mTimeLastActive);
        dest.writeInt(mPreferenceMinimumAge);
        dest.writeInt(mPreferenceMaximumAge);
        dest.writeInt(mDailyChatsLimit);
        dest.writeInt(mDailyChats);
        dest.writeInt(mDailyTordLimit);
        dest.writeInt(mDailyTord);
        dest.writeInt(mTordReputation);
        dest.writeInt(mTordActivityStatus);
        dest.writeInt(mTordTotalActivity);
        dest.writeInt(mTordRank);
        dest.writeInt(mShowCountry);
        dest.writeInt(mGameId);
        dest.writeString(mGameIdLink);
        dest.writeInt(mTime);
        dest.writeInt(mGameMode);
        dest.writeInt(mGamePlayStyle);
        dest.writeInt(mGameContent);
        dest.writeInt(mGameLives);
        dest.writeInt(mGameSkipping);
        dest.writeInt(mGameTimeLimit);
        dest.writeString(mUserLimits);
        dest.writeString(mUserLikes);
        // The paid block mixes an int, three floats and another int; each write type here must
        // stay paired with the same read type on the other side.
        dest.writeInt(mUserPaidChatDuration);
        dest.writeFloat(mUserPaidChat);
        dest.writeFloat(mUserPaidTord);
        dest.writeFloat(mUserPaidMedia);
        dest.writeInt(mUserPaidReputation);
        dest.writeInt(mUserPromoActive);
        dest.writeString(mUserSessionText);
        dest.writeInt(mUserSessionIsChat);
        // mIsNewUser is written after the session values rather than beside the other constructor
        // inputs, and the reader uses the same position.
        dest.writeInt(mIsNewUser);
        dest.writeInt(mCheckMarkSelected);
        dest.writeInt(mIsBannerAd);
        dest.writeInt(mLastItemRow);
        dest.writeInt(mProfileViewCount);
        dest.writeInt(mTotalViewCount);

        dest.writeInt(mAnonymousReady);
        dest.writeInt(mStoryLength);
        dest.writeString(mUserBio);
        dest.writeString(mUserInterests);

        dest.writeInt(mCardCurrentPage);

        dest.writeInt(mPersonalityStatus);
        dest.writeInt(mFreePersonalitiesLeft);

        dest.writeInt(mCardsSuperLikeSent);

        dest.writeInt(mDistanceValue);

        dest.writeInt(mUserIsNearby);

        dest.writeInt(mPlatformGoal);

        dest.writeInt(mUserIsMatch);

        dest.writeInt(mMatchTime);

        dest.writeInt(mVisitorAccess);

        // Last value in the layout; any new field must be written after it and read after
        // mAdmirerAccess in the Parcel constructor.
        dest.writeInt(mAdmirerAccess);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray to size arrays when
     * unparcelling typed arrays; the field must stay public, static and named CREATOR.
     */
    public static final Creator<DiscoverObject> CREATOR = new Creator<DiscoverObject>() {
        @Override
        public DiscoverObject createFromParcel(Parcel in) {
            return new DiscoverObject(in);
        }

        @Override
        public DiscoverObject[] newArray(int size) {
            // Returns an array of null slots; the caller fills them itself.
            return new DiscoverObject[size];
        }
    };

    public int getAccountId() {
        return mAccountId;
    }

    /**
     * Among the identity values only the account id has a setter; the username and picture strings
     * can change only by building a new object.
     */
    public void setAccountId(int accountId) {
        mAccountId = accountId;
    }

    public String getUsername() {
        return mUsername;
    }

    public int getProfileType() {
        return mProfileType;
    }

    public String getProfilePicture() {
        return mProfilePicture;
    }

    public String getProfilePictureSmall() {
        return mProfilePictureSmall;
    }

    public String getProfilePictureMedium() {
        return mProfilePictureMedium;
    }

    public String getProfilePictureBlurred() {
        return mProfilePictureBlurred;
    }

    public String getProfilePictureNSFW() {
        return mProfilePictureNSFW;
    }

    public int getProfilePictureIsNSFW() {
        return mProfilePictureIsNSFW;
    }

    public String getUserProfilePictureExtra1() {
        return mUserProfilePictureExtra1;
    }

    public String getUserProfilePictureExtra1Medium() {
        return mUserProfilePictureExtra1Medium;
    }

    public String getUserProfilePictureExtra1NSFW() {
        return mUserProfilePictureExtra1NSFW;
    }

    public int getUserProfilePictureExtra1IsNSFW() {
        return mUserProfilePictureExtra1IsNSFW;
    }

    public String getUserProfilePictureExtra2() {
        return mUserProfilePictureExtra2;
    }

    public String getUserProfilePictureExtra2Medium() {
        return mUserProfilePictureExtra2Medium;
    }

    public String getUserProfilePictureExtra2NSFW() {
        return mUserProfilePictureExtra2NSFW;
    }

    public int getUserProfilePictureExtra2IsNSFW() {
        return mUserProfilePictureExtra2IsNSFW;
    }

    public String getUserProfilePictureExtra3() {
        return mUserProfilePictureExtra3;
    }

    public String getUserProfilePictureExtra3Medium() {
        return mUserProfilePictureExtra3Medium;
    }

    public String getUserProfilePictureExtra3NSFW() {
        return mUserProfilePictureExtra3NSFW;
    }

    public int getUserProfilePictureExtra3IsNSFW() {
        return mUserProfilePictureExtra3IsNSFW;
    }

    public int getGender() {
        return mGender;
    }

    public int getSexuality() {
        return mSexuality;
    }

    public int getPersonality() {
        return mPersonality;
    }

    public int getBodyType() {
        return mBodyType;
    }

    public String getCountry() {
        return mCountry;
    }

    public int getAge() {
        return mAge;
    }

    public int getVerified() {
        return mVerified;
    }

    public int getShowAge() {
        return mShowAge;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getReceiveChats() {
        return mReceiveChats;
    }

    public int getReceiveDares() {
        return mReceiveDares;
    }

    public int getRelationShip() {
        return mRelationShip;
    }

    public String getWork() {
        return mWork;
    }

    /**
     * Returns the distance text given to a long constructor, not the int held by mDistanceValue.
     */
    public String getDistance() {
        return mDistance;
    }

    public int getBoostActive() {
        return mBoostActive;
    }

    public int getIterType() {
        return mIterType;
    }

    public int getOnline() {
        return mOnline;
    }

    public boolean isLoading() {
        return mLoading == 1;
    }

    /**
     * True only when mSelected is exactly 1; a stored value of 2 read from a parcel would report
     * false.
     */
    public boolean isSelected() {
        return mSelected == 1;
    }

    public String getShowGenders() {
        return mShowGenders;
    }

    public String getShowPersonalities() {
        return mShowPersonalities;
    }

    public int getTimeLastActive() {
        return mTimeLastActive;
    }

    public int getPreferenceMinimumAge() {
        return mPreferenceMinimumAge;
    }

    public int getPreferenceMaximumAge() {
        return mPreferenceMaximumAge;
    }

    public int getDailyChatsLimit() {
        return mDailyChatsLimit;
    }

    public int getDailyChats() {
        return mDailyChats;
    }

    public int getDailyTordLimit() {
        return mDailyTordLimit;
    }

    public int getDailyTord() {
        return mDailyTord;
    }

    public int getTordReputation() {
        return mTordReputation;
    }

    public int getTordActivityStatus() {
        return mTordActivityStatus;
    }

    public int getTordTotalActivity() {
        return mTordTotalActivity;
    }

    public int getTordRank() {
        return mTordRank;
    }

    public int getShowCountry() {
        return mShowCountry;
    }

    /**
     * The constructors store isNewUser as passed, so only exactly 1 reads as true; for example 1
     * gives true while 2 or -1 give false.
     */
    public boolean isNewUser() {
        return mIsNewUser == 1;
    }

    public boolean isCheckMarkSelected() {return mCheckMarkSelected == 1;}

    /**
     * Stores 1 for true and 0 for false so the flag fits the int-based parcel slot and reads back
     * through isSelected.
     */
    public void setSelected(boolean selected) {
        mSelected = (selected ? 1 : 0);
    }

    /**
     * Returns mGameIdLink, which only the game-oriented constructor and the parcel fill; objects
     * from the other constructors return null here.
     */
    public String getLink() {
        return mGameIdLink;
    }

    public int getTime() {
        return mTime;
    }

    public int getGameMode() {
        return mGameMode;
    }

    public int getGamePlayStyle() {
        return mGamePlayStyle;
    }

    public int getGameContent() {
        return mGameContent;
    }

    public int getGameLives() {
        return mGameLives;
    }

    public int getGameSkipping() {
        return mGameSkipping;
    }

    public int getGameTimeLimit() {
        return mGameTimeLimit;
    }

    /**
     * Story length, bio and interests have no constructor argument, so they start at 0 or null and
     * change only through these setters or the parcel.
     */
    public int getStoryLength() {return mStoryLength;}

    public void setStoryLength(int value) {mStoryLength = value;}

    public String getUserBio() {return mUserBio;}

    public void setUserBio(String text) {mUserBio = text;}

    public String getUserInterests() {return mUserInterests;}

    public void setUserInterests(String interests) {mUserInterests = interests;}

    /**
     * Starts at 0 and changes only through the setter or the parcel, so a copy rebuilt from a
     * parcel keeps the page number stored at write time.
     */
    public int getCardCurrentPage() {return mCardCurrentPage;}

    public void setCardCurrentPage(int cardPage) {mCardCurrentPage = cardPage;}

    public int getPersonalityStatus() { return mPersonalityStatus; }

    public void setPersonalityStatus(int personalityStatus) { mPersonalityStatus = personalityStatus; }

    /**
     * There is no setter for mCardsSuperLikeSent; it stays 0 unless the parcel supplies another
     * value.
     */
    public int getCardsSuperLikeSent() {return mCardsSuperLikeSent;}

    /**
     * This int is separate from the text in mDistance; setting it leaves getDistance unchanged.
     */
    public int getDistanceValue() {return mDistanceValue;}

    public void setDistanceValue(int distance) {mDistanceValue = distance;}

    /**
     * The getter is getUserIsNearby while the setter is setNearbyUser; both touch mUserIsNearby.
     */
    public int getUserIsNearby() {return mUserIsNearby;}

    public void setNearbyUser(int nearbyUser) {mUserIsNearby = nearbyUser;}

    /**
     * Mirrors setSelected: true becomes 1 and false becomes 0, matching the test in
     * isCheckMarkSelected.
     */
    public void setCheckMarkSelected(boolean checkSelected) {
        mCheckMarkSelected = (checkSelected ? 1 : 0);
    }

    public int getPlatformGoal() {return mPlatformGoal;}

    public void setPlatformGoal(int platformGoal) {mPlatformGoal = platformGoal;}

    public int getProfileViewCount() {return mProfileViewCount;}

    /**
     * Only the profile view count has a setter; mTotalViewCount beside it is changed only by the
     * parcel.
     */
    public void setProfileViewCount(int profileViewCount) {mProfileViewCount = profileViewCount;}

    public int getVisitorAccess() {return mVisitorAccess;}

    public void setVisitorAccess(int visitorAccess) {mVisitorAccess = visitorAccess;}

    public int getAdmirerAccess() {return mAdmirerAccess;}

    public void setAdmirerAccess(int admirerAccess) {mAdmirerAccess = admirerAccess;}

    public int getUserIsMatch() {
        return mUserIsMatch;
    }

    /**
     * setMatchUser writes mUserIsMatch, the same field getUserIsMatch reads, and stores the number
     * as passed without narrowing it to 0 or 1.
     */
    public void setMatchUser(int matchUser) {
        mUserIsMatch = matchUser;
    }

    public int getMatchTime() {
        return mMatchTime;
    }

    /**
     * The match time is a plain int filled only by this setter or the parcel; no constructor sets
     * it.
     */
    public void setMatchTime(int matchTime) {
        mMatchTime = matchTime;
    }

    public String getUserLimits() {return mUserLimits;}

    /**
     * Replaces the limits string wholesale; the class does not parse it, so any structure inside
     * it is the caller's concern.
     */
    public void setUserLimits(String userLimits) {
        mUserLimits = userLimits;
    }

    public String getUserLikes() {return mUserLikes;}

    public void setUserLikes(String userLikes) {
        mUserLikes = userLikes;
    }

    /**
     * The paid values come only from the long constructors or the parcel, since none of them has a
     * setter here.
     */
    public int getUserPaidChatDuration() {return mUserPaidChatDuration;}

    public float getUserPaidChat() {return mUserPaidChat;}

    public float getUserPaidTord() {return mUserPaidTord;}

    public float getUserPaidMedia() {return mUserPaidMedia;}

    public int getUserPaidReputation() {return mUserPaidReputation;}

    /**
     * Needed for objects from the game-oriented constructor, which leaves mIterType at 0.
     */
    public void setIterType(int value) {mIterType = value;}

    /**
     * These setters change a picture's NSFW flag after construction while leaving the picture
     * strings themselves untouched.
     */
    public void setProfilePictureIsNSFW(int value) {mProfilePictureIsNSFW = value;}

    public void setUserProfilePictureExtra1IsNSFW(int value) {mUserProfilePictureExtra1IsNSFW = value;}

    public void setUserProfilePictureExtra2IsNSFW(int value) {mUserProfilePictureExtra2IsNSFW = value;}

    public void setUserProfilePictureExtra3IsNSFW(int value) {mUserProfilePictureExtra3IsNSFW = value;}

    /**
     * Replaces the daily chat counter taken from a long constructor; mDailyChatsLimit stays as it
     * was, so keeping the two consistent is up to the caller.
     */
    public void setDailyChats(int value) {mDailyChats = value;}

    /**
     * Works like setDailyChats for the Tord counter, leaving mDailyTordLimit unchanged.
     */
    public void setDailyTord(int value) {mDailyTord = value;}

}
