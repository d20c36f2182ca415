/*
 * Integer-keyed publish/subscribe hub. Each public int constant below is an event id. Objects
 * register for ids with addObserver, and postNotificationName passes the id and any arguments
 * synchronously to each NotificationCenterDelegate registered for it. Registering, removing and
 * posting must happen on the main looper. A shared depth counter lets delegates add or remove
 * observers, or post nested events, while a delivery is running: those changes are queued and
 * applied when the outermost delivery returns. A separate animation flag holds posts whose ids are
 * not in an allow list, and clearing the flag replays them in order; callers share one instance
 * from getInstance.
 */
package com.jalravio.media.camera;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance made with new
 * rather than through getInstance has its own empty observer table and receives none of the posts
 * sent through the shared instance.
 */
public class NotificationCenter {

    /**
     * Callback each observer must implement. addObserver accepts any Object, but delivery casts
     * each registered object to this type, so an object that does not implement it fails with a
     * ClassCastException the next time its id is posted.
     */
    public interface NotificationCenterDelegate {
        /**
         * Called synchronously on the main thread from inside the post call, once per post for
         * each observer registered to that id, in registration order. args is the varargs array
         * the poster passed, or an empty array when none were given. Nothing checks its length or
         * element types, so posters and receivers of each id must agree on its layout.
         */
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * Counter that numbers the event ids below. Static fields are initialised in textual order, so
     * each ++totalEvents sees the value left by the declaration before it and the constants come
     * out as consecutive integers. After class initialisation it holds the largest id.
     */
    private static int totalEvents;

    /**
     * The assignment expression both sets the counter and yields 1, so ids start at 1 and 0 is not
     * among them. Each id comes from a non-constant expression, so none of these fields are
     * compile-time constants. They cannot be used as switch case labels and are read at run time
     * rather than copied into other classes.
     */
    public static final int paidStartTordRequestSuccess = totalEvents = 1;
    /**
     * Pre-increment yields the new value: this id is 2, the next is 3, the one after that 4, and
     * so on. Inserting or removing a constant shifts every id after it, so these numbers only mean
     * something when compared with these fields within the same build.
     */
    public static final int paidStartTordRequestFailed = ++totalEvents;

    public static final int paidStartChatRequestSuccess = ++totalEvents;
    public static final int paidStartChatRequestFailed = ++totalEvents;

    public static final int paidAcceptTordRequestSuccess = ++totalEvents;
    public static final int paidAcceptTordRequestFailed = ++totalEvents;

    public static final int changePasswordFragmentRequestSuccess = ++totalEvents;
    public static final int changePasswordFragmentRequestFailed = ++totalEvents;

    public static final int changeEmailFragmentRequestSuccess = ++totalEvents;
    public static final int changeEmailFragmentRequestFailed = ++totalEvents;

    public static final int changeUsernameFragmentRequestSuccess = ++totalEvents;
    public static final int changeUsernameFragmentRequestFailed = ++totalEvents;

    public static final int localChangeUsernameCompleted = ++totalEvents;

    public static final int mainActivityTordExpandButtonState = ++totalEvents;

    public static final int paymentSecretRequestFailed = ++totalEvents;
    public static final int paymentSecretRequestFailedMsg = ++totalEvents;
    public static final int paymentSecretRequestSuccess = ++totalEvents;

    /**
     * Blank lines between groups do not affect numbering. With the seventeen constants above, this
     * id is 18 and the next is 19.
     */
    public static final int didReceivedNewMessages = ++totalEvents;
    public static final int dialogsNeedReload = ++totalEvents;
    public static final int closeChats = ++totalEvents;
    /**
     * Despite its name this is an event id like its neighbours, 21 in the sequence. Posting or
     * observing it works the same as for any other constant here.
     */
    public static final int chatId = ++totalEvents;
    public static final int randomId = ++totalEvents;
    public static final int messageId = ++totalEvents;
    public static final int messagesDeleted = ++totalEvents;
    public static final int mediaDidLoaded = ++totalEvents;
    public static final int mediaCountDidLoaded = ++totalEvents;
    public static final int dialogPhotosLoaded = ++totalEvents;
    public static final int locationPermissionGranted = ++totalEvents;
    public static final int locationPermissionDenied = ++totalEvents;
    public static final int mainActivityCloseOtherAppActivities = ++totalEvents;
    public static final int userLogoutSuccess = ++totalEvents;
    public static final int userLogoutFailed = ++totalEvents;
    public static final int updateInterfaces = ++totalEvents;
    public static final int transactionsFragmentUpdated = ++totalEvents;
    public static final int payoutsFragmentUpdated = ++totalEvents;
    public static final int earningsRankedUpdate = ++totalEvents;
    public static final int earningsRankedUpdateStepSuccess = ++totalEvents;
    public static final int earningsRankedUpdateStepFailed = ++totalEvents;
    public static final int didSetNewWallpapper = ++totalEvents;
    public static final int videoLoadingStateChanged = ++totalEvents;
    public static final int playerDidStartPlaying = ++totalEvents;
    public static final int removeAllMessagesFromDialog = ++totalEvents;
    public static final int recentImagesDidLoaded = ++totalEvents;
    public static final int didReplacedPhotoInMemCache = ++totalEvents;
    public static final int updateNewChatMessagesCount = ++totalEvents;
    public static final int heartCount = ++totalEvents;
    public static final int musicDidLoaded = ++totalEvents;
    public static final int didUpdatedConnectionState = ++totalEvents;
    public static final int didCreatedNewDeleteTask = ++totalEvents;
    public static final int recordProgressChanged = ++totalEvents;
    /**
     * fileDidLoad here and FileDidLoaded further down are separate ids with different values.
     * Lookup is by integer key, so an observer receives a post only when it registered for the
     * exact constant the poster used.
     */
    public static final int fileDidLoad = ++totalEvents;
    public static final int httpFileDidLoadedDare = ++totalEvents;
    public static final int httpFileDidLoadedChat = ++totalEvents;
    public static final int httpFileDidLoadedLocked = ++totalEvents;
    public static final int localUpdateFontSize = ++totalEvents;
    public static final int matchFragmentHideStatus = ++totalEvents;
    public static final int matchFragmentShowStatus = ++totalEvents;
    public static final int localCloseTargetMatching = ++totalEvents;
    public static final int localCloseTargetDiscover = ++totalEvents;
    public static final int localCloseTargetChat = ++totalEvents;
    public static final int localCloseTargetStar = ++totalEvents;
    public static final int localCloseTargetTord = ++totalEvents;
    public static final int localCloseTargetCard = ++totalEvents;
    public static final int localCloseTargetProfile = ++totalEvents;
    public static final int fileDidFailedLoad = ++totalEvents;
    public static final int httpFileDidFailedLoadDare = ++totalEvents;
    public static final int httpFileDidFailedLoadChat = ++totalEvents;
    public static final int httpFileDidFailedLoadLocked = ++totalEvents;
    public static final int localDareAnswerViewingPlayed = ++totalEvents;
    public static final int localDareAnswerViewingRewindFinished = ++totalEvents;
    public static final int cameraInitied = ++totalEvents;
    /**
     * albumsDidLoad here and albumsDidLoaded further down also have distinct values and separate
     * observer lists.
     */
    public static final int albumsDidLoad = ++totalEvents;
    public static final int reloadInlineHints = ++totalEvents;
    public static final int registerVerifyCodeReceived = ++totalEvents;
    public static final int startAllHeavyOperations = ++totalEvents;
    public static final int stopAllHeavyOperations = ++totalEvents;
    public static final int mainActivityOpenEarningsRank = ++totalEvents;
    public static final int localEarningsBalanceUpdate = ++totalEvents;
    public static final int earningsFragmentBalanceFraud = ++totalEvents;
    public static final int earningsFragmentPayoutInformationComplete = ++totalEvents;
    public static final int earningsFragmentBankInformationComplete = ++totalEvents;
    public static final int mainActivityJalraVioPlusDialog = ++totalEvents;
    public static final int sentNotif = ++totalEvents;
    public static final int messageThumbGenerated = ++totalEvents;
    public static final int conversationFragmentTippingSuccess = ++totalEvents;
    public static final int conversationFragmentTip = ++totalEvents;
    public static final int conversationFragmentTipRetry = ++totalEvents;
    public static final int conversationFragmentChargeCreditCardSuccess = ++totalEvents;
    public static final int conversationFragmentChargeCreditCardFailed = ++totalEvents;
    public static final int conversationFragmentChargeCreditCardLoading = ++totalEvents;
    public static final int conversationFragmentTippingFailed = ++totalEvents;
    public static final int conversationFragmentUpdateTordReceived = ++totalEvents;

    public static final int destroyableMediaSending = ++totalEvents;
    public static final int destroyableMediaDidSent = ++totalEvents;
    public static final int destroyableMediaDidFailedSent = ++totalEvents;
    public static final int chatActivityMediaAttachFilePath = ++totalEvents;
    public static final int chatActivitySendTipMessage = ++totalEvents;
    public static final int chatActivityReplyText = ++totalEvents;
    public static final int updateDestroyableTabMediaSending = ++totalEvents;
    public static final int updateDestroyableTabMediaFailedSent = ++totalEvents;
    public static final int updateDestroyableTabMediaFailedSentNoInternetConnection = ++totalEvents;
    public static final int updateDestroyableTabMediaDidSent = ++totalEvents;

    /**
     * The id alone selects the receivers. What a posted event means to its observers is set
     * entirely by the code that posts and observes it; nothing in this class looks at the meaning.
     */
    public static final int showRegisterDialog = ++totalEvents;
    public static final int showMaskVibeExplainDialog = ++totalEvents;
    public static final int showPremiumDialog = ++totalEvents;
    public static final int showCleanSlateDialog = ++totalEvents;
    public static final int showPowerDialog = ++totalEvents;

    public static final int revealPersonalityInAdapter = ++totalEvents;
    public static final int cardsFragmentUpdateFreeVibes = ++totalEvents;
    public static final int showEarningsDialog = ++totalEvents;

    public static final int localUpdateSmallProfileImageInApp = ++totalEvents;
    public static final int localUpdateSubscriptionWeekPrice = ++totalEvents;
    public static final int localUpdateBlockedSuccess = ++totalEvents;
    public static final int localUpdateFreeRequestsSuccess = ++totalEvents;
    public static final int localUpdateFreeRequestsFailed = ++totalEvents;
    public static final int localUpdateFreeRequestsRefresh = ++totalEvents;
    public static final int localUpdateFreeRequestsCount = ++totalEvents;
    public static final int localUpdateFreeRequestsClearAnimation = ++totalEvents;
    public static final int localUpdateFreeRequestsClearCounter = ++totalEvents;
    public static final int updateReportUserSuccess = ++totalEvents;
    public static final int contactUsFragmentSuccess = ++totalEvents;
    public static final int contactUsFragmentFailed = ++totalEvents;
    public static final int mainActivityShowReportDialog = ++totalEvents;
    public static final int mainActivityShowReportPaidDialog = ++totalEvents;
    public static final int mainActivityUpdatePassCodeSuccess = ++totalEvents;
    public static final int mainActivityUpdatePassCodeFromChatSuccess = ++totalEvents;
    public static final int mainActivityShowDiscoverFilterDialog = ++totalEvents;
    public static final int mainActivityShowAchievementsDialog = ++totalEvents;
    public static final int boostDialogActiveSuccess = ++totalEvents;
    public static final int boostDialogActiveFailed = ++totalEvents;
    public static final int mainActivityLaunchGooglePlay = ++totalEvents;
    public static final int mainActivityShowBottomBar = ++totalEvents;
    public static final int mainActivityHideBottomBar = ++totalEvents;
    public static final int mainActivityGoneBottomBar = ++totalEvents;
    public static final int updateReportUserFailed = ++totalEvents;
    public static final int discoverFragmentUpdateBlockedStatus = ++totalEvents;
    public static final int profileFragmentUpdateTreeStatus = ++totalEvents;
    public static final int discoverFragmentUpdateReportStatus = ++totalEvents;
    public static final int localUpdateBlockedFailed = ++totalEvents;
    public static final int localUpdateProfileTypeChanged = ++totalEvents;
    public static final int discoverFragmentRefreshPagerAdapter = ++totalEvents;
    public static final int profileFragmentRefreshSettings = ++totalEvents;
    public static final int filterDiscoverNearby = ++totalEvents;
    public static final int filterDiscoverNearbyFilterBtn = ++totalEvents;
    public static final int filterDiscoverNearbyUpdateProfilePicture = ++totalEvents;
    public static final int filterDiscoverNearbyUpdateBoostTimer = ++totalEvents;
    public static final int filterDiscoverPopular = ++totalEvents;
    public static final int filterDiscoverPopularFilterBtn = ++totalEvents;
    public static final int filterDiscoverPopularUpdateProfilePicture = ++totalEvents;
    public static final int filterCardsUpdateProfilePicture = ++totalEvents;
    public static final int filterDiscoverPopularUpdateBoostTimer = ++totalEvents;
    public static final int filterDiscoverAll = ++totalEvents;
    public static final int filterDiscoverAllUpdateProfilePicture = ++totalEvents;
    public static final int filterDiscoverAllFilterBtn = ++totalEvents;

    public static final int filterDiscoverOverall = ++totalEvents;
    public static final int filterCards = ++totalEvents;
    public static final int filterNearby = ++totalEvents;

    public static final int filterDiscoverAllUpdateBoostTimer = ++totalEvents;
    public static final int mainActivityFindPeopleToChatWith = ++totalEvents;
    public static final int mainActivityPopBackToProfileFragment = ++totalEvents;
    public static final int mainActivityPopBackToCardsFragment = ++totalEvents;
    public static final int mainActivityShowBoostDialog = ++totalEvents;
    public static final int mainActivityShowPaidDialog = ++totalEvents;
    public static final int mainActivityMatchDeleteOptionOpen = ++totalEvents;
    public static final int mainActivityChatDeleteOptionOpen = ++totalEvents;
    public static final int mainActivityTordDeleteOptionOpen = ++totalEvents;
    public static final int mainActivityUpdateTabChatFragment = ++totalEvents;
    public static final int mainActivityUpdateTabDareFragment = ++totalEvents;
    public static final int mainActivityUpdateTabProfileFragment = ++totalEvents;
    public static final int mainActivityBuyPromotion = ++totalEvents;

    public static final int localUpdateShowMeOnJalraVio = ++totalEvents;

    public static final int updateMessageMedia = ++totalEvents;
    public static final int conversationFragmentMarkAsReadUpdateStatus = ++totalEvents;
    public static final int conversationFragmentUpdateStatusByMessageStatusId = ++totalEvents;
    public static final int conversationFragmentRewindMediaSuccess = ++totalEvents;
    public static final int emojiDidLoad = ++totalEvents;
    public static final int newEmojiSuggestionsAvailable = ++totalEvents;
    public static final int recordStopped = ++totalEvents;
    public static final int recordStarted = ++totalEvents;
    public static final int recordStartError = ++totalEvents;
    /**
     * Capitalised names are ids in the same sequence as the lower-case ones. Capitalisation puts
     * them in no separate range, and each still takes the next value.
     */
    public static final int FileDidUpload = ++totalEvents;
    public static final int FileDidFailUpload = ++totalEvents;
    public static final int FileUploadProgressChanged = ++totalEvents;
    public static final int FileLoadProgressChanged = ++totalEvents;
    public static final int FileDidLoaded = ++totalEvents;
    public static final int FileDidLoadedChat = ++totalEvents;
    public static final int FileDidFailedLoad = ++totalEvents;
    public static final int FileDidFailedLoadChat = ++totalEvents;
    public static final int filePreparingStarted = ++totalEvents;
    public static final int fileNewChunkAvailable = ++totalEvents;
    public static final int fileNewCroppedVideo = ++totalEvents;
    public static final int fileFinishedCropping = ++totalEvents;
    public static final int filePreparingFailed = ++totalEvents;
    public static final int didSetPasscode = ++totalEvents;
    public static final int chatActivityRemoveMessagesCompleted = ++totalEvents;

    public static final int chatFragmentUpdateCoinsTotal = ++totalEvents;
    public static final int coinsFragmentCompletePurchaseSuccess = ++totalEvents;
    public static final int coinsFragmentCompletePurchaseMysterBoxSuccess = ++totalEvents;
    public static final int coinsFragmentCompletePurchaseSuccessNull = ++totalEvents;
    public static final int coinsFragmentCompletePurchaseFailed = ++totalEvents;

    public static final int mainActivityHideProgressBar = ++totalEvents;
    public static final int storeDialogCoinsPurchaseSuccess = ++totalEvents;
    public static final int storeDialogCoinsPurchaseFailed = ++totalEvents;

    public static final int verifyFragmentUploadSuccess = ++totalEvents;
    public static final int verifyFragmentUploadFailed = ++totalEvents;
    public static final int localVerifyStatusUpdate = ++totalEvents;
    public static final int localChatSpotTaken = ++totalEvents;
    public static final int localTordSpotTaken = ++totalEvents;

    public static final int editInfoFragmentUpdateBodyHeight = ++totalEvents;
    public static final int earningsFragmentPaidProfileActivated = ++totalEvents;

    public static final int localUserKeyChanged = ++totalEvents;

    public static final int localInterestsUpdated = ++totalEvents;
    public static final int localSetStandardStatusBarDrawable = ++totalEvents;

    public static final int localTordInviteSentSuccess = ++totalEvents;
    public static final int localTordPingSentSuccess = ++totalEvents;
    public static final int localTordPingSentFailed = ++totalEvents;
    public static final int localTordInviteAccepted = ++totalEvents;
    public static final int localTordLinkInviteAccepted = ++totalEvents;
    public static final int localTordInviteDeclined = ++totalEvents;
    public static final int localTordPinged = ++totalEvents;
    public static final int localTordGameEnded = ++totalEvents;
    public static final int localTordGameEndedReceived = ++totalEvents;

    public static final int tordFragmentRefreshPaidList = ++totalEvents;
    public static final int tordFragmentRefreshArchivedList = ++totalEvents;
    public static final int tordFragmentRefreshInviteList = ++totalEvents;
    public static final int tordFragmentRefreshEndedList = ++totalEvents;
    public static final int tordFragmentRefreshTordList = ++totalEvents;
    public static final int tordFragmentRefreshTordListByGameId = ++totalEvents;
    public static final int tordFragmentRefreshTordListByAccountId = ++totalEvents;
    public static final int localTordUpdateFavorite = ++totalEvents;
    public static final int tordFragmentRefreshTordListDeletedByGameId = ++totalEvents;

    public static final int tordFragmentRemoveNewGameByGameId = ++totalEvents;
    public static final int tordFragmentRemovePaidGameByGameId = ++totalEvents;
    public static final int tordFragmentRemoveArchivedGameByGameId = ++totalEvents;
    public static final int tordFragmentAddNewGameByGameId = ++totalEvents;
    public static final int tordFragmentAddPaidGameByGameId = ++totalEvents;
    public static final int tordFragmentAddArchivedGameByGameId = ++totalEvents;

    public static final int tordInviteFragmentRemovePaidSessions = ++totalEvents;

    public static final int chatFragmentClearSettingsAnimation = ++totalEvents;

    public static final int tordFragmentUpdatePublicGames = ++totalEvents;
    public static final int tordFragmentUpdatePaidGames = ++totalEvents;
    public static final int tordFragmentUpdateArchivedGames = ++totalEvents;
    public static final int tordFragmentUpdateNewGames = ++totalEvents;
    public static final int tordFragmentUpdateEndedGames = ++totalEvents;
    public static final int tordFragmentClearSettingsAnimation = ++totalEvents;
    public static final int localTordNextRound = ++totalEvents;
    public static final int localTordNextRoundReceived = ++totalEvents;

    public static final int localTordInviteSentFailed = ++totalEvents;
    public static final int localTordInviteAcceptSentSuccess = ++totalEvents;
    public static final int localTordInviteLinkAcceptSentSuccess = ++totalEvents;
    public static final int localTordInviteAcceptProgress = ++totalEvents;
    public static final int localTordInviteAcceptSentFailed = ++totalEvents;
    public static final int localTordInviteLinkAcceptSentFailed = ++totalEvents;

    public static final int tipViewInitializePricesSuccess = ++totalEvents;
    public static final int tipViewInitializePricesFailed = ++totalEvents;
    public static final int tipViewSendTipClearAnimation = ++totalEvents;
    public static final int tipViewSendTipStarted = ++totalEvents;
    public static final int tipViewSendTipSuccess = ++totalEvents;
    public static final int tipViewSendTipFailed = ++totalEvents;

    public static final int localTordCreateTruthSentSuccess = ++totalEvents;
    public static final int localTordCreateTruthProgress = ++totalEvents;
    public static final int localTordCreateTruthSentFailed = ++totalEvents;
    public static final int localTordCreateDareSentSuccess = ++totalEvents;
    public static final int localTordCreateDareProgress = ++totalEvents;
    public static final int localTordCreateDareSentFailed = ++totalEvents;
    public static final int localTordPlayRandomSentSuccess = ++totalEvents;
    public static final int localTordPlayRandomSentFailed = ++totalEvents;

    public static final int localPublicTordAcceptedSuccess = ++totalEvents;
    public static final int localPublicTordAcceptedFailed = ++totalEvents;
    public static final int localPublicTordFragmentRemoveGameByLink = ++totalEvents;

    public static final int localTordRequestedSkipAcceptSentSuccess = ++totalEvents;
    public static final int localTordRequestedSkipAcceptProgress = ++totalEvents;
    public static final int localTordRequestedSkipAcceptSentFailed = ++totalEvents;
    public static final int localTordRequestedSkipDeclineSentSuccess = ++totalEvents;
    public static final int localTordRequestedSkipDeclineProgress = ++totalEvents;
    public static final int localTordRequestedSkipDeclineSentFailed = ++totalEvents;
    public static final int localTordAskRequestedSkipSentSuccess = ++totalEvents;
    public static final int localTordAskRequestedSkipSentFailed = ++totalEvents;
    public static final int localTordForceSkipSentSuccess = ++totalEvents;
    public static final int localTordForceSkipSentFailed = ++totalEvents;

    public static final int localTordAnswerTruthSentSuccess = ++totalEvents;
    public static final int localTordAnswerTruthSentFailed = ++totalEvents;
    public static final int localTordAnswerDareSentSuccess = ++totalEvents;
    public static final int localTordAnswerDareSentFailed = ++totalEvents;
    public static final int localTordSkipTruthSentSuccess = ++totalEvents;
    public static final int localTordSkipTruthSentFailed = ++totalEvents;
    public static final int localTordSkipDareSentSuccess = ++totalEvents;
    public static final int localTordSkipDareSentFailed = ++totalEvents;
    public static final int localTordAskTruth = ++totalEvents;
    public static final int localTordAskTruthReceived = ++totalEvents;
    public static final int localTordAnswerTruth = ++totalEvents;
    public static final int localTordAnswerTruthReceived = ++totalEvents;
    public static final int localTordGroupFetchContentSuccess = ++totalEvents;
    public static final int localTordGroupFetchContentFailed = ++totalEvents;
    public static final int localTordShuffleContentSuccess = ++totalEvents;
    public static final int localTordShuffleContentFailed = ++totalEvents;

    public static final int localTordAnswerBg = ++totalEvents;
    public static final int localTordFinishActivity = ++totalEvents;
    public static final int localTordAskDare = ++totalEvents;
    public static final int localTordAskDareReceived = ++totalEvents;
    public static final int localTordAnswerDare = ++totalEvents;
    public static final int localTordAnswerDareReceived = ++totalEvents;
    public static final int localTordRate = ++totalEvents;
    public static final int localTordRateReceived = ++totalEvents;
    public static final int localTordSkipTord = ++totalEvents;
    public static final int localTordSkipTordReceived = ++totalEvents;
    public static final int localTordRequestedSkip = ++totalEvents;
    public static final int localTordRequestedSkipReceived = ++totalEvents;
    public static final int localTordRequestedSkipResult = ++totalEvents;
    public static final int localTordRequestedSkipResultReceived = ++totalEvents;
    public static final int localTordForceSkip = ++totalEvents;
    public static final int localTordForceSkipReceived = ++totalEvents;
    public static final int localTordRateSentSuccess = ++totalEvents;
    public static final int localTordRateSentFailed = ++totalEvents;
    public static final int localTordSubmitTord = ++totalEvents;
    public static final int localTordSubmitTordReceived = ++totalEvents;
    public static final int localTordSubmitTordSentSuccess = ++totalEvents;
    public static final int localTordSubmitTordSentFailed = ++totalEvents;
    public static final int localTordNextRoundSentSuccess = ++totalEvents;
    public static final int localTordNextRoundSentFailed = ++totalEvents;

    public static final int localTordPingReceived = ++totalEvents;
    public static final int localTordChoiceReceived = ++totalEvents;
    public static final int localTordInviteReceived = ++totalEvents;
    public static final int localTordSkipSubmitReceived = ++totalEvents;
    public static final int localTordPaymentCompletedReceived = ++totalEvents;
    public static final int localTordPaymentCompleted = ++totalEvents;
    public static final int localTordAcceptTordReceived = ++totalEvents;

    public static final int chatFragmentAddNewChatObject = ++totalEvents;
    public static final int updateLastChatMessage = ++totalEvents;
    public static final int chatFragmentResetUnreadMessages = ++totalEvents;
    public static final int chatFragmentRefreshChatListByAccountId = ++totalEvents;
    public static final int chatFragmentCloseDeleteOption = ++totalEvents;
    public static final int matchFragmentCloseDeleteOption = ++totalEvents;
    public static final int matchFragmentDeleteMatchesClicked = ++totalEvents;
    public static final int matchFragmentNewMatchesDetected = ++totalEvents;
    public static final int matchFragmentUpdateLongClickListener = ++totalEvents;
    public static final int matchOverviewFragmentUpdateDeleteCount = ++totalEvents;
    public static final int matchOverviewFragmentShowMatches = ++totalEvents;
    public static final int matchOverviewFragmentShowAdmirers = ++totalEvents;
    public static final int matchOverviewFragmentShowVisitors = ++totalEvents;
    public static final int matchOverviewHideDeletePanel = ++totalEvents;
    public static final int tordFragmentCloseDeleteOption = ++totalEvents;
    public static final int tordFragmentCloseExpandButton = ++totalEvents;
    public static final int tordFragmentCompletedGamesCleared = ++totalEvents;
    public static final int newChatFragmentCloseDeleteOption = ++totalEvents;
    public static final int chatFragmentRefreshChatListRemoveByAccountId = ++totalEvents;
    public static final int chatFragmentRefreshChatListChanged = ++totalEvents;
    public static final int archivedChatFragmentRefreshChatList = ++totalEvents;
    public static final int archivedChatFragmentRefreshChatListByAccountId = ++totalEvents;
    public static final int archivedChatFragmentRemoveChatFromList = ++totalEvents;
    public static final int newChatFragmentRefreshChatList = ++totalEvents;
    public static final int newChatFragmentRefreshChatListByAccountId = ++totalEvents;
    public static final int newChatFragmentRemoveChatFromList = ++totalEvents;
    public static final int paidChatFragmentRefreshChatList = ++totalEvents;
    public static final int paidChatFragmentRefreshChatListByAccountId = ++totalEvents;
    public static final int paidChatFragmentRemoveChatFromList = ++totalEvents;
    public static final int paidChatFragmentCloseDeleteOption = ++totalEvents;
    public static final int completedChatFragmentRefreshChatList = ++totalEvents;
    public static final int completedChatFragmentRefreshChatListByAccountId = ++totalEvents;
    public static final int completedChatFragmentRemoveChatFromList = ++totalEvents;
    public static final int completedChatFragmentCloseDeleteOption = ++totalEvents;

    public static final int favoriteFragmentRefreshList = ++totalEvents;

    public static final int cardsFragmentSuperLikeButtonClicked = ++totalEvents;
    public static final int cardsFragmentUndoSwipeButtonClicked = ++totalEvents;
    public static final int cardsFragmentLikeButtonClicked = ++totalEvents;
    public static final int admirersFragmentLikeButtonClicked = ++totalEvents;
    public static final int admirersFragmentDisLikeButtonClicked = ++totalEvents;
    public static final int admirersFragmentNewLikesDetected = ++totalEvents;
    public static final int cardsFragmentSkipButtonClicked = ++totalEvents;
    public static final int cardsFragmentDisLikeButtonClicked = ++totalEvents;
    public static final int discoverNearbyFragmentLocationEnabled = ++totalEvents;
    public static final int discoverNearbyFragmentLocationDisabled = ++totalEvents;

    public static final int cardsFragmentUpdateCardByAccountId = ++totalEvents;
    public static final int cardsFragmentUpdateSwipesEmpty = ++totalEvents;
    public static final int cardsFragmentShowNearbyUsers = ++totalEvents;
    public static final int cardsFragmentUpdateSwipesFilled = ++totalEvents;
    public static final int localCardsMatched = ++totalEvents;
    public static final int profileFragmentNsfwDetectionSuccess = ++totalEvents;
    public static final int profileFragmentNsfwDetectionError = ++totalEvents;
    public static final int profileFragmentNsfwDetectionFailedReason = ++totalEvents;
    public static final int editInfoFragmentNsfwDetectionSuccess = ++totalEvents;
    public static final int editInfoFragmentNsfwDetectionError = ++totalEvents;
    public static final int editInfoFragmentNsfwDetectionFailedReason = ++totalEvents;
    public static final int launchActivityNsfwDetectionSuccess = ++totalEvents;
    public static final int launchActivityNsfwDetectionError = ++totalEvents;
    public static final int launchActivityNsfwDetectionFailedReason = ++totalEvents;
    public static final int localSuperLikeMatched = ++totalEvents;
    public static final int cardsFragmentSuperLikeContinue = ++totalEvents;

    public static final int chatFragmentRefreshChatList = ++totalEvents;
    public static final int matchFragmentRefreshList = ++totalEvents;
    public static final int matchFragmentOverviewRefreshList = ++totalEvents;
    public static final int chatFragmentNewChatsUpdated = ++totalEvents;
    public static final int chatFragmentPaidChatsUpdated = ++totalEvents;
    public static final int chatFragmentArchivedChatsUpdated = ++totalEvents;
    public static final int chatFragmentCompletedChatsUpdated = ++totalEvents;
    public static final int chatFragmentCompletedChatsCleared = ++totalEvents;
    public static final int chatFragmentListOrderUpdate = ++totalEvents;

    public static final int discoverFragmentRefreshList = ++totalEvents;
    public static final int discoverFragmentUpdateIcon = ++totalEvents;
    public static final int discoverFragmentRefreshListAll = ++totalEvents;
    public static final int discoverFragmentRefreshListPopular = ++totalEvents;
    public static final int discoverFragmentRefreshListNearby = ++totalEvents;

    public static final int admirersFragmentRefreshList = ++totalEvents;
    public static final int admirersFragmentSingleAccessGranted = ++totalEvents;

    public static final int visitorFragmentRefreshList = ++totalEvents;
    public static final int visitorFragmentSingleAccessGranted = ++totalEvents;
    public static final int visitorFragmentNewVisitorDetected = ++totalEvents;

    public static final int mainActivityRemoveChatNotifications = ++totalEvents;
    public static final int mainActivityShowEditHeightDialog = ++totalEvents;

    public static final int discoverFragmentViewProfileFragment = ++totalEvents;
    public static final int discoverFragmentViewStore = ++totalEvents;

    public static final int discoverFragmentStartHelpTour = ++totalEvents;
    public static final int matchingFragmentStartHelpTour = ++totalEvents;

    public static final int localEmailVerified = ++totalEvents;

    public static final int discoverFragmentMaintenanceEnded = ++totalEvents;
    public static final int discoverFragmentMaintenanceStarted = ++totalEvents;
    public static final int discoverFragmentDareCoinBannerActive = ++totalEvents;
    public static final int discoverFragmentShowProfileViewers = ++totalEvents;


    public static final int cardsFragmentNewTheme = ++totalEvents;
    public static final int cardsFragmentUserLikedYou = ++totalEvents;

    public static final int cardsFragmentStartHelpTour = ++totalEvents;
    public static final int chatFragmentStartHelpTour = ++totalEvents;
    public static final int starFragmentStartHelpTour = ++totalEvents;
    public static final int tordFragmentStartHelpTour = ++totalEvents;
    public static final int profileFragmentStartHelpTour = ++totalEvents;

    public static final int profileFragmentUpdateReputation = ++totalEvents;
    public static final int profileFragmentUpdatePaidProfile = ++totalEvents;
    public static final int localFragmentUpdateCreditAmount = ++totalEvents;

    public static final int localUpdateProfileInformation = ++totalEvents;
    public static final int localUpdateProfileInformationDiscover = ++totalEvents;
    public static final int localUpdateProfileFavoriteStatus = ++totalEvents;

    public static final int localDeleteUserFromJalraVio = ++totalEvents;

    public static final int chatFragmentRefreshSuperLikeList = ++totalEvents;
    public static final int chatFragmentMediaViewed = ++totalEvents;

    public static final int addNewRecipientMessage = ++totalEvents;
    public static final int chatActivityUpdateChatObject = ++totalEvents;
    public static final int chatActivityPaidRequestIncoming = ++totalEvents;
    public static final int chatActivityUnlockMediaFailed = ++totalEvents;
    public static final int chatActivityUnlockMediaSuccess = ++totalEvents;
    public static final int chatActivityInvalidateOptionsMenu = ++totalEvents;
    public static final int chatActivityReportUser = ++totalEvents;
    public static final int chatActivityNewMessageReceived = ++totalEvents;
    public static final int conversationFragmentUpdatePendingChat = ++totalEvents;
    public static final int conversationFragmentHidePaidNotification = ++totalEvents;
    public static final int conversationFragmentAddOwnChatMessageObject = ++totalEvents;
    public static final int conversationFragmentTippingStatusSuccess = ++totalEvents;
    public static final int conversationFragmentAddRecipientChatMessageObject = ++totalEvents;
    public static final int localUpdateUserBlocked = ++totalEvents;
    public static final int conversationFragmentUnlockAndDestroyableUploadSuccess = ++totalEvents;
    public static final int localDeleteUserSuccess = ++totalEvents;
    public static final int localDeleteUserFailed = ++totalEvents;
    public static final int conversationFragmentSendMessageObject = ++totalEvents;
    public static final int conversationFragmentSetRememberLastChatMessageObject = ++totalEvents;

    public static final int profileFragmentUploadProgress = ++totalEvents;
    public static final int profileFragmentUploadSuccess = ++totalEvents;
    public static final int editProfileInfoFragmentUploadSuccess = ++totalEvents;
    public static final int profileFragmentUploadFailed = ++totalEvents;
    public static final int profileFragmentRemoveFailed = ++totalEvents;
    public static final int profileFragmentRemoveSuccess = ++totalEvents;
    public static final int profileFragmentRemoveProfilePictureGcm = ++totalEvents;
    public static final int editProfileFragmentRemoveSuccess = ++totalEvents;
    public static final int editProfileFragmentRemoveFailed = ++totalEvents;
    public static final int profileFragmentOpenSettings = ++totalEvents;
    public static final int profileFragmentNewBalance = ++totalEvents;
    public static final int editProfileInfoFragmentUploadFailed = ++totalEvents;

    public static final int localSubscriptionSuccess = ++totalEvents;

    public static final int localGeneralSettingsUpdated = ++totalEvents;
    public static final int settingsFragmentPaymentSuccess = ++totalEvents;

    public static final int checkForNewMessages = ++totalEvents;

    public static final int registerActivityUploadMediaSuccess = ++totalEvents;
    public static final int registerActivityUploadMediaProgress = ++totalEvents;
    public static final int registerActivityUploadMediaFailed = ++totalEvents;
    public static final int registerActivityUploadMediaFailedMsg = ++totalEvents;
    public static final int conversationFragmenUploadMediaSuccess = ++totalEvents;
    public static final int conversationFragmenUploadMediaProgress = ++totalEvents;
    public static final int conversationFragmentUploadMediaFailed = ++totalEvents;
    public static final int conversationFragmentUploadMediaFailedExtra = ++totalEvents;
    public static final int conversationFragmentUploadMediaFailedNotif = ++totalEvents;
    public static final int conversationFragmentDownloadMediaFailed = ++totalEvents;
    public static final int sendUploadedImageProgress = ++totalEvents;
    public static final int conversationFragmentReceivedReaction = ++totalEvents;
    public static final int conversationFragmentClearChat = ++totalEvents;
    public static final int conversationFragmentDestroyableMediaViewed = ++totalEvents;
    public static final int conversationFragmentMediaReactionPlaced = ++totalEvents;
    public static final int conversationFragmentLockedMediaWatched = ++totalEvents;
    public static final int conversationFragmentDisappearingMessages = ++totalEvents;
    public static final int conversationFragmentUnlockMediaSuccess = ++totalEvents;
    public static final int conversationFragmentUnlockMediaError = ++totalEvents;
    public static final int viewDestroyableActivityUnlockMediaError = ++totalEvents;

    public static final int jalraVioPlusDialogStarting = ++totalEvents;
    public static final int jalraVioPlusDialogSuccess = ++totalEvents;
    public static final int jalraVioPlusDialogFailed = ++totalEvents;

    public static final int paymentDialogSuccess = ++totalEvents;
    public static final int paymentDialogPending = ++totalEvents;
    public static final int paymentDialogStart = ++totalEvents;
    public static final int paymentDialogFailed = ++totalEvents;
    public static final int paymentDialogFragmentAddPayment = ++totalEvents;
    public static final int paymentDialogFragmentBack = ++totalEvents;
    public static final int settingsFragmentAddPayment = ++totalEvents;
    public static final int settingsFragmentUpdatePowers = ++totalEvents;

    public static final int presentOpenedSuccess = ++totalEvents;
    public static final int presentOpenedFailed = ++totalEvents;

    public static final int screenshotTook = ++totalEvents;
    public static final int albumsDidLoaded = ++totalEvents;

    public static final int destroyableMediaMustBeRefreshedNotification = ++totalEvents;

    public static final int destroyableMediaRefreshTab = ++totalEvents;
    public static final int destroyableMediaTabUpdateBadge = ++totalEvents;

    public static final int askForLocationPermission = ++totalEvents;
    public static final int destroyableMediaNewContent = ++totalEvents;
    public static final int sendMediaActivityListUpdated = ++totalEvents;

    public static final int mainActivityMatchTabUpdateBadge = ++totalEvents;
    public static final int mainActivityChatTabUpdateBadge = ++totalEvents;
    public static final int mainActivityTordTabUpdateBadge = ++totalEvents;
    public static final int mainActivityChangeStatusBarColor = ++totalEvents;
    public static final int mainActivityBuyCoins = ++totalEvents;
    public static final int mainActivityBuyRewinds = ++totalEvents;
    public static final int mainActivityBuyLikes = ++totalEvents;
    public static final int mainActivityBuyBoosts = ++totalEvents;
    public static final int mainActivityCardsShowMatchDialog = ++totalEvents;
    public static final int mainActivityShowFullScreenAd = ++totalEvents;
    public static final int mainActivityEarnCreditsWatchAd = ++totalEvents;
    public static final int mainActivityAdsPrivacy = ++totalEvents;
    public static final int mainActivityBuyPowerPackage = ++totalEvents;
    public static final int mainActivityBuyMysteryPackage = ++totalEvents;
    public static final int mainActivityBuyCleanSlate = ++totalEvents;
    public static final int mainActivityShowRateDialog = ++totalEvents;
    public static final int mainActivityShowEnableLocationDialog = ++totalEvents;
    public static final int mainActivityShowSuperLikeDialog = ++totalEvents;

    public static final int mainActivityShowVerifiedDialog = ++totalEvents;
    public static final int mainActivityCloseExplainTargets = ++totalEvents;

    public static final int mainActivityDayBreakService = ++totalEvents;
    public static final int mainActivityStartOverviewDialog = ++totalEvents;

    public static final int mainActivityClearChatTabUpdateBadge = ++totalEvents;
    public static final int mainActivityClearTordTabUpdateBadge = ++totalEvents;

    public static final int profileFragmentUpdateInformation = ++totalEvents;
    public static final int profileFragmentUpdateProfileImageSuccess = ++totalEvents;
    public static final int settingsFragmentUpdateShowMeOnJalraVio = ++totalEvents;
    public static final int settingsFragmentPrivacySettingsUpdated = ++totalEvents;

    public static final int searchFragmentChangeStatusBarColor = ++totalEvents;

    public static final int discoverFragmentAllNoPeopleOnJalraVio = ++totalEvents;
    public static final int discoverFragmentAllNoMoreDataToFetch = ++totalEvents;
    public static final int discoverFragmentAllRemoveLoadingIndicator = ++totalEvents;
    public static final int discoverFragmentAllRefreshPage = ++totalEvents;
    /**
     * The _1, _0 and _0_filter suffixes name three consecutive, distinct ids. Nothing in this
     * class relates them beyond their order.
     */
    public static final int discoverFragmentAllSuccess_1 = ++totalEvents;
    public static final int discoverFragmentAllSuccess_0 = ++totalEvents;
    public static final int discoverFragmentAllSuccess_0_filter = ++totalEvents;
    public static final int discoverFragmentAllFailed = ++totalEvents;

    public static final int discoverFragmentPopularNoPeopleOnJalraVio = ++totalEvents;
    public static final int discoverFragmentPopularNoMoreDataToFetch = ++totalEvents;
    public static final int discoverFragmentPopularRemoveLoadingIndicator = ++totalEvents;
    public static final int discoverFragmentPopularSuccess_1 = ++totalEvents;
    public static final int discoverFragmentPopularSuccess_0 = ++totalEvents;
    public static final int discoverFragmentPopularSuccess_0_filter = ++totalEvents;
    public static final int discoverFragmentPopularFailed = ++totalEvents;

    public static final int discoverFragmentNearbyNoPeopleOnJalraVio = ++totalEvents;
    public static final int discoverFragmentNearbyNoMoreDataToFetch = ++totalEvents;
    public static final int discoverFragmentNearbyRemoveLoadingIndicator = ++totalEvents;
    public static final int discoverFragmentNearbySuccess_1 = ++totalEvents;
    public static final int discoverFragmentNearbySuccess_0 = ++totalEvents;
    public static final int discoverFragmentNearbySuccess_0_filter = ++totalEvents;
    public static final int discoverFragmentNearbyFailed = ++totalEvents;

    public static final int skyFragmentUpdateStaturBarDrawable = ++totalEvents;

    public static final int newUpdateDevelopersState = ++totalEvents;

    public static final int publicFragmentFilterOn = ++totalEvents;
    public static final int publicFragmentFilterOff = ++totalEvents;

    public static final int starFragmentFilterOn = ++totalEvents;
    public static final int starFragmentFilterOff = ++totalEvents;
    public static final int starFragmentPaidRankSuccess = ++totalEvents;
    public static final int starFragmentPaidRankFailed = ++totalEvents;
    public static final int starFragmentPromotionSuccess = ++totalEvents;

    public static final int registerFinishActivities = ++totalEvents;
    public static final int loginFinishActivities = ++totalEvents;

    /**
     * Last id in the sequence, so its value equals the final value of totalEvents. Appending a new
     * constant after it is the only edit that leaves every existing value unchanged.
     */
    public static final int gcmAvatarNotification = ++totalEvents;


    /**
     * Observer table: a SparseArray keyed by event id, each value an ArrayList of observers in
     * registration order, which is also delivery order. A list is created on first registration
     * for its id and stays in place, possibly empty, after its last observer is removed. The raw
     * types mean each read is cast back to ArrayList<Object>.
     */
    private SparseArray observers = new SparseArray();
    /**
     * Removals requested while a delivery is running, keyed by event id. They are applied and
     * cleared when the outermost delivery finishes.
     */
    private SparseArray removeAfterBroadcast = new SparseArray();
    /**
     * Registrations requested while a delivery is running, keyed the same way. Entries are queued
     * without a duplicate check; that check happens when they are replayed through addObserver.
     */
    private SparseArray addAfterBroadcast = new SparseArray();

    /**
     * Ids that are still delivered while animationInProgress is set. The array is kept by
     * reference, so later changes to it by the caller change the filtering; null means no id is
     * exempt.
     */
    private int[] allowedNotifications;
    /**
     * Depth of deliveries in progress: 0 when idle, 1 inside a delivery, 2 when a delegate posts
     * another event from its callback, and so on. Any non-zero value makes addObserver and
     * removeObserver queue their change instead of touching the observer lists.
     */
    private int broadcasting = 0;
    /**
     * While true, posts whose id is not in allowedNotifications go to delayedPosts instead of
     * being delivered.
     */
    private boolean animationInProgress;
    /**
     * Held posts in the order they were made. setAnimationInProgress(false) replays and empties
     * it.
     */
    private ArrayList delayedPosts = new ArrayList(10);

    /**
     * Shared instance, created lazily by getInstance. volatile makes the fully built object
     * visible to other threads once the reference is written, which the double-checked locking
     * below depends on.
     */
    private volatile static NotificationCenter Instance = null;

    /**
     * Double-checked locking. The first read skips the class lock once the instance exists, and
     * the second read inside the lock stops two threads that both saw null from each creating an
     * instance. Reading into a local means the volatile field is read once on the fast path. Any
     * thread may call this, but registering and posting on the result must then happen on the main
     * thread.
     */
    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    // The chained assignment publishes the new object to the field and keeps it in
                    // the local for the return.
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /**
     * Registers observer for one id. It must run on the main thread or a RuntimeException is
     * thrown. A thread with no looper gets null from myLooper, which never equals the main looper,
     * so it is rejected too. One observer may be registered under many ids, with one call per id.
     */
    public void addObserver(Object observer, int id) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        // During a delivery the list for this id may be being iterated, so the request is parked
        // in addAfterBroadcast. The observer does not receive the event now being delivered; it is
        // registered once the outermost delivery ends.
        if (broadcasting != 0) {
            // A list is made the first time an id gets a queued registration.
            ArrayList<Object> objects = (ArrayList<Object>) addAfterBroadcast.get(id);
            if (objects == null) {
                objects = new ArrayList<>();
                addAfterBroadcast.put(id, objects);
            }
            objects.add(observer);
            return;
        }
        // Outside a delivery the list is changed directly, and is created on first use for this
        // id.
        ArrayList<Object> objects = (ArrayList<Object>) observers.get(id);
        if (objects == null) {
            observers.put(id, (objects = new ArrayList<Object>()));
        }
        // contains uses equals, so an observer equal to one already present counts as a duplicate
        // and is ignored. This keeps each observer at most once per id, so a single removeObserver
        // call unregisters it.
        if (objects.contains(observer)) {
            return;
        }
        objects.add(observer);
    }

    /**
     * Unregisters observer from one id, with the same main-thread requirement as addObserver.
     * Removing an observer that is not registered, or using an id that never had observers, does
     * nothing.
     */
    public void removeObserver(Object observer, int id) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        // While a delivery runs, the removal is queued in removeAfterBroadcast and the list being
        // iterated is left intact. Observers later in that list, including the one being removed
        // if not yet reached, still receive the current event.
        if (broadcasting != 0) {
            ArrayList<Object> objects = (ArrayList<Object>) removeAfterBroadcast.get(id);
            if (objects == null) {
                objects = new ArrayList<>();
                removeAfterBroadcast.put(id, objects);
            }
            objects.add(observer);
            return;
        }
        // ArrayList.remove(Object) drops the first equal element, and the duplicate check in
        // addObserver leaves at most one. The list stays in the table even when it becomes empty.
        ArrayList<Object> objects = (ArrayList<Object>) observers.get(id);
        if (objects != null) {
            objects.remove(observer);
        }
    }

    /**
     * Replaces the set of ids that bypass the animation hold. It affects only posts made after the
     * call; posts already held stay held until setAnimationInProgress(false).
     */
    public void setAllowedNotificationsDutingAnimation(int[] allowedTypes) {
        allowedNotifications = allowedTypes;
    }

    /**
     * Public entry point for posting. It scans allowedNotifications linearly and stops at the
     * first match to decide whether id is exempt from the hold, then hands off to
     * postNotificationNameInternal. Example: with allowed ids {5, 9} and the flag set, a post of 9
     * is delivered at once and a post of 7 is held.
     */
    public void postNotificationName(int id, Object... args) {
        boolean allowDuringAnimation = false;
        // With no allow list, every id is subject to the hold.
        if (allowedNotifications != null) {
            for (int a = 0; a < allowedNotifications.length; a++) {
                if (allowedNotifications[a] == id) {
                    allowDuringAnimation = true;
                    break;
                }
            }
        }
        // args is forwarded as the same array, because passing an Object[] to a varargs parameter
        // does not wrap it again.
        postNotificationNameInternal(id, allowDuringAnimation, args);
    }

    /**
     * Delivers id and args to the id's observers, or holds the post. It is public, so a caller
     * that passes true for allowDuringAnimation skips the hold without being in the allow list;
     * setAnimationInProgress relies on this for replays. On any thread other than the main one, a
     * RuntimeException is thrown before anything is held or delivered.
     */
    public void postNotificationNameInternal(int id, boolean allowDuringAnimation, Object... args) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }
        // A held post returns before broadcasting is touched, so holding never triggers or delays
        // the queued add and remove handling. Only the args array reference is kept, so the replay
        // sees its elements as they are at replay time.
        if (!allowDuringAnimation && animationInProgress) {
            DelayedPost delayedPost = new DelayedPost(id, args);
            delayedPosts.add(delayedPost);
            return;
        }
        // The depth is raised before any delegate runs, so add or remove calls made inside a
        // callback are queued rather than changing the list being walked.
        broadcasting++;
        // Lookup is by exact integer id, and SparseArray returns null for an id with no list.
        ArrayList<Object> objects = (ArrayList<Object>) observers.get(id);
        // An id with no observers, or whose observers were all removed, does nothing here apart
        // from the queued-change handling below.
        if (objects != null && !objects.isEmpty()) {
            // This index loop reads size on each pass. The list cannot change during it, because
            // changes made during a delivery are queued.
            for (int a = 0; a < objects.size(); a++) {
                Object obj = objects.get(a);
                ((NotificationCenterDelegate) obj).didReceivedNotification(id, args);
            }
        }
        broadcasting--;
        // Only the outermost delivery applies queued changes; a nested post reaches this point
        // with depth still above 0 and leaves them to its caller. Example: delivery of A (depth 1)
        // calls a delegate that posts B (depth 2), and observer changes made during either are
        // applied when A's delivery returns to depth 0.
        if (broadcasting == 0) {
            // Removals are applied before additions, so an observer removed and re-added during
            // one delivery is still registered afterwards. With depth now 0, removeObserver takes
            // its direct path here instead of queueing again.
            if (removeAfterBroadcast.size() != 0) {
                for (int a = 0; a < removeAfterBroadcast.size(); a++) {
                    // keyAt walks the SparseArray by index to get each id that has queued
                    // removals.
                    int key = removeAfterBroadcast.keyAt(a);
                    ArrayList<Object> arrayList = (ArrayList<Object>) removeAfterBroadcast.get(key);
                    // Each queued entry is removed on its own. An observer queued twice for
                    // removal is removed by the first call, and the second finds nothing.
                    for (int b = 0; b < arrayList.size(); b++) {
                        removeObserver(arrayList.get(b), key);
                    }
                }
                // Cleared after the loop, so the next delivery starts with no leftover requests.
                removeAfterBroadcast.clear();
            }
            // Queued registrations go through addObserver, which now applies its duplicate check.
            // An observer queued twice, or queued while already registered, ends up with one
            // entry.
            if (addAfterBroadcast.size() != 0) {
                for (int a = 0; a < addAfterBroadcast.size(); a++) {
                    int key = addAfterBroadcast.keyAt(a);
                    ArrayList<Object> arrayList = (ArrayList<Object>) addAfterBroadcast.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        addObserver(arrayList.get(b), key);
                    }
                }
                addAfterBroadcast.clear();
            }
        }
    }

    /**
     * Setting the flag to true does nothing else, and posts are held from then on. Setting it to
     * false takes the held posts, clears the list and replays them in posting order. Replays pass true for
     * allowDuringAnimation, so they are delivered even if a delegate sets the flag again during
     * the replay. Setting false with nothing held changes only the flag.
     */
    public void setAnimationInProgress(boolean value) {
        // The flag is written before any replay. A delegate that posts something new during the
        // replay sees the flag cleared, so that post is delivered at once, inside that replay and
        // ahead of the held posts still waiting.
        animationInProgress = value;
        if (!value) {
            if (!delayedPosts.isEmpty()) {
                // The replay walks this copy, so posts that delegates hold during the replay,
                // which are appended to delayedPosts, are not picked up by this loop.
                ArrayList<DelayedPost> posts = new ArrayList<DelayedPost>(delayedPosts);
                // Cleared before the replay, so a post that a delegate holds during the replay is
                // kept for the next time the flag is cleared instead of being dropped.
                delayedPosts.clear();
                for (DelayedPost delayedPost : posts) {
                    // Each replay is a full delivery: it raises the depth counter, and any
                    // observer changes queued during it are applied before the next held post is
                    // replayed. Example: posts for ids 7 and then 3, held during an animation, are
                    // delivered as 7 and then 3.
                    postNotificationNameInternal(delayedPost.id, true, delayedPost.args);
                }
            }
        }
    }

    /**
     * One held post: the event id and the argument array exactly as passed. As a non-static inner
     * class, each instance also keeps a reference to the NotificationCenter that created it.
     */
    private class DelayedPost {
        private DelayedPost(int id, Object[] args) {
            this.id = id;
            this.args = args;
        }

        private int id;
        private Object[] args;
    }
}
