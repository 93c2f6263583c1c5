package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daldavel.hub.api.CSHub;
import com.daldavel.hub.api.resource.GameDataManager;
import com.daldavel.hub.api.ui.Dashboard;
import com.daldavel.module.inapp.InApp;
import com.daldavel.module.inapp.InAppCallback;
import com.daldavel.module.newsbanner2.NewsBanner;
import com.daldavel.module.newsbanner2.NewsBannerCallBack;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Acts as its own renderer and touch listener: the constructor registers both, so onDrawFrame and
 * onSurface* run on the GL thread while onTouch runs on the UI thread, and the two meet only
 * through the touchPoints slots.
 */
public class GameData extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener
{
	static final int modeNone = 0;
	static final int modeMenu = 1;
	static final int modeWorld = 2;
	static final int modeHero = 3;
	static final int modeExtra = 4;
	public static final String defaultTag = null;
	public static NewsBannerCallBack newsBannerCallback = null;
	public static InApp inApp;
	public static InAppCallback inAppCallback;
	SplashScreen titleScene;
	QuadBatch loadingSprite;
	FlurryAgent flurryAgent;
	com.daldavel.d.c hubSession;
	MediaPlayer music;
	/**
	 * Remembered even while paused, so onAppResumed and closing the battle pause popup can restart
	 * the same music through playMusicTrack(currentTrack, true).
	 */
	int currentTrack;
	public int savedDemolishLevel;
	public int savedClearGoldLevel;
	public int savedHp;
	/**
	 * The scrambled result of computeChecksum, written as the last eight bytes of the save and
	 * recomputed by loadSaveFile to compare against them.
	 */
	public long savedChecksum;
	public NewsBanner newsBanner;
	/**
	 * mode picks the scene that onDrawFrame, dispatchTouches and handleBackKey serve;
	 * startTransition sets it to 1 and stores the old value in previousMode and the target in
	 * nextMode until loading ends.
	 */
	int mode;
	int previousMode;
	int nextMode;
	/**
	 * Frames since the current transition began; 0 is the first frame, where scenes are unloaded
	 * and reset, and the value is handed to loadStep and loadAsset so loading can be spread across
	 * frames.
	 */
	int sceneTimer;
	/**
	 * Row into gameTables.loadingTips, redrawn on frame 1 of every transition.
	 */
	int tipIndex;
	/**
	 * Index into productIds of the last matched purchase; BUY_SUCCESS sets it, grants it and
	 * returns it to -1, and the value is also kept in the save file.
	 */
	int purchaseIndex;
	/**
	 * 0 silences both music and effects in every audio method; it is stored in the first four
	 * bytes of the SaveOption file, and readOptions defaults it to 1 when that file cannot be
	 * read.
	 */
	int soundOption;
	public com.daldavel.b.a.b promoView;
	public ImageButton hubButton;
	public int displayGold;
	public int displayCrystal;
	public int savedOpenMap;
	public int savedNowMap;
	private NewsBanner legacyNewsBanner;
	public long hubUid;
	/**
	 * Values that mode takes: 1 the loading transition, 10 the title, 20 worldScene, 30 townScene,
	 * 90 stageScene and 100 battleScene, matched by the numeric cases in the switches below.
	 */
	final int modeLoading = 1;
	final int modeTitle = 10;
	final int modeTown = 20;
	final int modeShop = 30;
	final int modeStage = 90;
	final int modeBattle = 100;
	final int modeResult = 110;
	public String hubTmpUid = "HUB_TMP_UID";
	public String hubTmpDid = "HUB_TMP_DID";
	public String hubTmpSessionKey = "HUB_TMP_SESSIONKEY";
	public String packageName = "com.daldavel.battleheroes.normal.freefull.google.global.android.common";
	public String hubItemExtra = "";
	public String deviceId = "";
	public String sessionKey = "";
	public String nickname = "";
	public String email = "";
	int unusedCounter = 0;
	boolean unusedFlag = false;
	/**
	 * Set by onAppPaused and cleared by onAppResumed only once the lock screen is gone; while it
	 * is true, music is dropped instead of started and playSound does nothing.
	 */
	boolean paused;
	/**
	 * Set by the OK buttons of the overwrite and restore dialogs; while either is true onTouch
	 * ignores input, until uploadHubSave or downloadHubSave clears it.
	 */
	boolean overwriteConfirmPending = false;
	boolean restoreConfirmPending = false;
	public int heroLevelSave[] = new int[60];
	public int heroExpSave[][] = new int[60][2];
	public int heroGetExpSave[] = new int[60];
	public int heroItemLevelSave[][] = new int[60][2];
	public int minionLevelSave[] = new int[3];
	public int bestScoreSave[] = new int[50];
	/**
	 * Set by the review and hub login dialogs; updateBonusAnimation then shows a reward banner for
	 * about 100 frames in mode 90 and credits the reward, with bonusFrame counting those frames.
	 */
	boolean pendingGemBonus = false;
	boolean pendingGoldBonus = false;
	int bonusFrame = 0;

	/**
	 * Set by showSaveCompleteAndExit; it blocks all touches and makes the back key in mode 20 show
	 * the exit dialog again instead of navigating.
	 */
	boolean saveRequested = false;
	/**
	 * True when loadSaveFile had to open the GameSave file written by downloadHubSave, which makes
	 * it skip the checksum comparison.
	 */
	boolean loadedFromBackup = false;
	Map cacheMap = new HashMap();
	/**
	 * Emptied every 120 frames by onDrawFrame together with the validation pass.
	 */
	HashMap imageCache = new HashMap();
	// 4411 fixed bytes, up to 150 asset logs of 99 bytes and 20 events of 42 bytes
	byte saveBuffer[] = new byte[20101];
	/**
	 * Five product ids in the same order as grantCashPurchase cases 0 to 4 and productPrices;
	 * BUY_SUCCESS maps a purchased id back to its index by searching this array.
	 */
	public String productIds[] = { "com.daldavel.battleheroes.normal.freefull.google.global.android.common.10gems", "com.daldavel.battleheroes.normal.freefull.google.global.android.common.55gems", "com.daldavel.battleheroes.normal.freefull.google.global.android.common.120gems", "com.daldavel.battleheroes.normal.freefull.google.global.android.common.400gems", "com.daldavel.battleheroes.normal.freefull.google.global.android.common.700gems" };
	public String productPrices[] = { "1100", "5500", "11000", "33000", "55000" };
	/**
	 * Every localized string array here has five entries indexed by languageIndex: 0 Korean, 1
	 * English, 2 Japanese, 3 simplified Chinese, 4 traditional Chinese, the same order the
	 * constructor picks from the locale.
	 */
	public String exitMessages[] = { "게임을 종료 하시겠습니까?", "Exit Game?", "ゲームを終了しますか？", "要结束游戏吗？", "要結束遊戲嗎？" };
	public String okLabels[] = { "확인", "OK", "確認", "确认", "確認" };
	public String cancelLabels[] = { "취소", "Cancel", "キャンセル", "取消", "取消" };
	String overwriteMessages[] = { "기존에 저장한 게임 데이터가 서버에 존재 합니다. 해당 데이터를 덮어쓰시겠습니까?", "There is previous game data in the server. Do you want to overwrite the data?", "既存のゲームデータがサーバーにあります。データを上書きしますか？",
				"目前服务器中已有保存的数据。要覆盖现有的数据吗？", "目前伺服器中已有保存的資料。要覆蓋現有的資料嗎？" };

	String saveDoneMessages[] = { "세이브데이터를 안전하게 Hub에 저장했습니다. 이후 복구 메뉴를 눌러 데이터를 다시 받으실 수 있습니다." + "데이터 삭제를 위해 게임을 종료합니다. 안전한 복구를 위해 약 5분 뒤 복구를 시도하시는 편이 좋습니다.", "Save Data is saved safely in the Hub."
		+ "You can use restoration menu to download data again." + " Game will be terminated in order to delete the data." + " It is recommended for you to try again in 5 minutes for safe restoration. ", "セーブデータをCom2uS Hubに保存しました。以降、復旧メニューを押してデータをロードできます。データ削除のためにゲームを終了します。安全にデータを復旧するために約5分後に復旧を試みてください。",
				"存档文件已被安全的上传到Hub服务器。下次登录游戏后，可以通过还原菜单重新下载存档文件。为了删除存档文件，即将退出游戏。为了您的数据安全，如需还原，建议您在上传成功约5分钟之后再操作。",
				"存檔已被安全的上傳到Hub伺服器。下次登錄遊戲後，可以通過還原功能表重新下載存檔。為了刪除存檔，即將退出遊戲。為了您的資料安全，如需還原，建議您在上傳成功約5分鐘之後再操作。" };

	String restoreDoneMessages[] = { "Hub의 세이브데이터로 안전하게 복구했습니다. Hub 서버의 데이터는 사라집니다. 게임을 종료합니다. 다시 실행해 주세요.", "Safely restored Hub save data. Data in Hub server will be deleted. Game will be terminated. Please try again later. ", "DaldaVel Hubにセーブしたデータを復旧しました。なお、DaldaVel Hubサーバーのデータは削除されます。ゲームを終了します。もう一度お試しください。",
				"已安全下载Hub服务器中的存档文件。Hub服务器中的存档文件将被删除。游戏即将关闭，请稍后重启游戏。", "已安全下載Hub伺服器中的存檔。Hub伺服器中的存檔將被刪除。遊戲即將關閉，請稍後重啟遊戲。" };

	/**
	 * Two-level tables indexed first by languageIndex and then by stat, item category or weapon
	 * type.
	 */
	public String heroStatNames[][] = { { "쿨타임", "이동속도", "치명타", "공격속도", "생명력", "방어력", "공격력" }, { "Cool Time", "Move Speed", "Critical Hit", "ATK Speed", "HP", "DEF", "ATK" }, { "スキル再使用時間", "移動速度", "クリティカル", "攻撃速度", "HP", "防御力", "攻撃力" },
				{ "冷却时间", "移动速度", "暴击", "攻击速度", "生命", "防御力", "攻击力" }, { "冷卻時間", "移動速度", "暴擊", "攻擊速度", "生命", "防禦力", "攻擊力" } };

	public String itemCategoryNames[][] = { { "내정", "캐쉬", "장비" }, { "Supplies", "Cash", "Equipment" }, { "補給品", "キャッシュ", "装備" }, { "补给品", "现金", "装备" }, { "補給品", "現金", "裝備" } };
	public String weaponTypeNames[][] = { { "마법", "원거리", "근접" }, { "Magic", "Distance", "Near" }, { "魔法", "遠距離", "近距離" }, { "魔法", "远程", "近战" }, { "魔法", "遠程", "近戰" } };
	public String rankingLoginMessages[] = { "컴투스 허브 가입/로그인이 필요한 기능입니다.", "You need to login in the DaldaVel Hub to see your rankings.", "DaldaVel Hubにログインしてください", "要查看排名，请先登录Com2uS Hub。", "要查看排名，請先登錄Com2uS Hub。" };
	public String purchaseTitles[] = { "구매확인", "Purchase Confirmation", "購入確認", "确认购买", "確認購買" };
	public String networkErrorMessages[] = { "네트워크 연결 상태를 확인해 주세요.", "Network is not connected. Please check your connection and try again.", "ネットワークに接続できません。ネットワーク設定を確認してください。", "未连接到网络，请检查网络设置。", "未連結到網路，請檢查網路設置。" };
	public String noSaveMessages[] = { "서버에 저장된 세이브 데이터가 없습니다.", "There is no saved data in the server.", "サーバーにセーブデータがありません。", "没有保存在服务器的游戏数据。", "沒有保存在伺服器的遊戲資料。" };
	public String loadConfirmMessages[] = { "데이터를 불러오시겠습니까? 데이터를 단말기에 복구하시면 서버에 있는 데이터는 삭제됩니다. 데이터 복구 중 게임을 종료할 경우 데이터가 사라질 수 있으니 주의하시기 바랍니다.",
				" Would you like to retrieve the saved data? All data in the server will be deleted once data is restored. Please note that game data may disappear when you end game session while data is being restored.",
				"データをロードしますか？データを端末に復旧するとサーバーのデータは削除されます。データ復旧中に ゲームを終了する場合、データが消える可能性がありますので、ご注意ください",
				"是否读取该数据？如果将数据读取到机器上 则服务器上的数据将被删除。如果在数据读取过程中 退出游戏，则有可能导致数据丢失。请谨慎操作。",
				"是否讀取該資料？如果將資料讀取到機器上 則伺服器上的資料將被刪除。如果在資料讀取過程中 退出遊戲，則有可能導致資料丟失。請謹慎操作。" };

	public String leaderSelectMessages[] = { "대표 캐릭터를 선택해주세요", "Select your Leader character", "代表キャラクターを選択してください。", "请选择头像", "請選擇頭像" };
	public String reviewMessages[] = { "좋은 리뷰를 남겨주시면 보석 3개를 선물로 드립니다. 지금 작성하시겠습니까?", "If you leave a review, we'll give you 3 gems as a reward. Do you want to write a review now?", "レビューを書いていただくと宝石3つをプレゼントします。今すぐ書きますか？",
				"留下好的评论会赠送您3个宝石。现在要去写评论吗？", "留下好的評論會贈送您3個寶石。現在要去寫評論嗎？" };
	public String reviewTitles[] = { "리뷰 작성하기", "Leave a Review", "レビューを書く", "去写评论", "去寫評論" };
	public String hubLoginMessages[] = { "DaldaVel Hub 정식 계정으로 로그인하시면 중요 게임 데이터를 서버에 보존할 수 있으며, 최초 로그인시 10000 골드를 드립니다. 지금 로그인하시겠습니까? ",
				"Register with DaldaVel Hub to save important game data! You'll also receive a 10000 Gold Bonus when you log in for the first time! Log-in now?", "DaldaVel Hubにログインすると大事なゲームプレイデータをサーバーに保存できます。さらに初ログイン時、10000ゴールドを獲得できます。今すぐログインしますか？",
				"使用Com2uS Hub正式账户登录，可以将重要的游戏数据保存到服务器。第一次登录游戏还会得到10000金币作为奖励。现在要登录吗？", "使用Com2uS Hub正式帳戶登錄，可以將重要的遊戲資料保存到伺服器。第一次登錄遊戲還會得到10000金幣作為獎勵。現在要登錄嗎？" };

	public String registeringMessages[] = { "서버에 아이디를 등록중입니다. 소요시간은 최대 1시간까지 걸릴 수 있습니다.", "Registering ID on the server. This can take up to 1 hour.", "サーバーにIDを登録しています。最大1時間かかる場合があります。", "正在将ID登录到服务器中。所需时间最多需要1小时。", "正在將ID登錄到伺服器中。所需時間最多需要1小時。" };
	/**
	 * The only place dialogs and the hub button are changed; each posted Bundle may carry a
	 * hubButton value and a category value, and a missing key reads as 0 from getInt, which
	 * matches no case, so one message can do either job or both.
	 */
	final Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			Bundle b = msg.getData();
			// 1 shows the hub button and 2 hides it; setHubButtonState is the sender.
			switch (b.getInt("hubButton")) {
			case 1:
				hubButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				hubButton.setVisibility(View.GONE);
				break;
			}
			// Categories 1 to 11 each build one dialog; all but 4 and 5 stay cancelable with the
			// back key but ignore taps outside.
			switch (b.getInt("category")) {
			case 1:
				// Ranking needs a hub login, so OK opens the hub dashboard at page 0.
				new AlertDialog.Builder(activity).setMessage(rankingLoginMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						Dashboard.open(0);
					}
				}).setNegativeButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 2:
				new AlertDialog.Builder(activity).setMessage(leaderSelectMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 3:
				// OK unlocks worldScene.menuLocked and shopLogger.requestPending, which were
				// holding the menus while the network request was pending.
				new AlertDialog.Builder(activity).setMessage(networkErrorMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						worldScene.menuLocked = false;
						shopLogger.requestPending = false;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 4:
				// Shown after a successful upload that deleted both local save files; it cannot be
				// cancelled, so OK, which ends the process, is the only way out.
				AlertDialog appClose = new AlertDialog.Builder(activity).setMessage(saveDoneMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
						dialog.dismiss();
					}
				}).show();
				appClose.setCanceledOnTouchOutside(false);
				appClose.setCancelable(false);
				break;
			case 5:
				AlertDialog appClose2 = new AlertDialog.Builder(activity).setMessage(restoreDoneMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
						dialog.dismiss();
					}
				}).show();
				appClose2.setCanceledOnTouchOutside(false);
				appClose2.setCancelable(false);
				break;
			case 6:
				// Hub login offer: OK opens the dashboard and arms the 10000 gold reward, which
				// updateBonusAnimation pays only once CSHub reports a logged-in user; Cancel arms
				// it only if the user is already logged in.
				new AlertDialog.Builder(activity).setMessage(hubLoginMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						Dashboard.open(0);
						pendingGoldBonus = true;
						dialog.dismiss();
					}
				}).setNegativeButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						purchaseInProgress = false;
						if (CSHub.isUserLoggedIn())
							pendingGoldBonus = true;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 7:
				// OK sets overwriteConfirmPending, which keeps touches blocked until uploadHubSave
				// clears it; Cancel releases purchaseInProgress.
				new AlertDialog.Builder(activity).setMessage(overwriteMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						overwriteConfirmPending = true;
						dialog.dismiss();
					}
				}).setNegativeButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						purchaseInProgress = false;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 8:
				new AlertDialog.Builder(activity).setMessage(noSaveMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 9:
				// OK sets restoreConfirmPending, which keeps touches blocked until downloadHubSave
				// clears it.
				new AlertDialog.Builder(activity).setMessage(loadConfirmMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						restoreConfirmPending = true;
						dialog.dismiss();
					}
				}).setNegativeButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						purchaseInProgress = false;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 10:
				// OK arms the 3-gem reward and opens the review page in a browser; Cancel saves
				// the game before releasing input.
				new AlertDialog.Builder(activity).setTitle(reviewTitles[languageIndex]).setMessage(reviewMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						pendingGemBonus = true;
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.game.example/r?c=5441"));
						context.startActivity(i);
						dialog.dismiss();
					}
				}).setNegativeButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						writeSaveFile();
						purchaseInProgress = false;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			case 11:
				// Same unlocking as the network error dialog, shown while an id is still being
				// registered.
				new AlertDialog.Builder(activity).setMessage(registeringMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which)
					{
						worldScene.menuLocked = false;
						shopLogger.requestPending = false;
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			}
		}
	};
	Context context;
	Activity activity;
	int surfaceWidth;
	int surfaceHeight;
	int designWidth;
	int designHeight;
	ValueCodec utils;
	SpriteRenderer renderer;
	TextRenderer textRenderer;
	GameCounters playerData;
	GameTables gameTables;
	Scoreboard worldScene;
	HeroSelectScreen townScene;
	BattleScene stageScene;
	BattleScene2 battleScene;
	GatewayClient shopLogger;
	/**
	 * Five slots indexed by pointer id; targetId -1 marks an empty slot, 0 a pending down and 1 a
	 * pending up, filled by onTouch and drained by dispatchTouches on the GL thread.
	 */
	UnitState[] touchPoints;
	SoundManager soundManager;
	GameDataManager dataManager;
	/**
	 * Index into every localized string array, restored by readOptions or chosen from the locale
	 * in the constructor.
	 */
	int languageIndex;
	Thread newsBannerThread;
	public boolean pendingRedraw;
	public boolean purchaseInProgress;
	int frameTick;

	/**
	 * Builds every scene object before setRenderer is called, because setRenderer starts the GL
	 * thread that calls onSurfaceCreated and onDrawFrame, which use them at once.
	 */
	public GameData(Activity a, Context ctx, int width, int height)
	{
		super(ctx);
		context = ctx;
		activity = a;
		surfaceWidth = width;
		surfaceHeight = height;
		// Scenes lay out in a fixed 800x480 design space; onTouch divides screen coordinates by
		// renderer.scaleX and scaleY to reach it.
		designWidth = 800;
		designHeight = 480;
		getHolder().addCallback(this);
		utils = new ValueCodec();
		renderer = new SpriteRenderer(this);
		textRenderer = new TextRenderer(this);
		playerData = new GameCounters();
		gameTables = new GameTables();
		worldScene = new Scoreboard(this);
		townScene = new HeroSelectScreen(this);
		stageScene = new BattleScene(this);
		battleScene = new BattleScene2(this);
		shopLogger = new GatewayClient(this);
		touchPoints = new UnitState[5];
		soundManager = new SoundManager(this);
		dataManager = new GameDataManager();
		Locale l = getResources().getConfiguration().locale;
		String language = l.getLanguage().toLowerCase();
		String country = l.getCountry().toLowerCase();
		// Only when the options file is missing or unreadable: ko maps to 0, ja to 2, zh with
		// country cn to 3 and tw to 4, other zh and every other language to 1; for example zh_TW
		// gives 4, fr_FR gives 1, and the choice is saved at once.
		if (!readOptions()) {
			if (language.compareTo("ko") == 0)
				languageIndex = 0;
			else if (language.compareTo("ja") == 0)
				languageIndex = 2;
			else if (language.compareTo("zh") == 0) {
				if (country.compareTo("cn") == 0)
					languageIndex = 3;
				else if (country.compareTo("tw") == 0)
					languageIndex = 4;
				else
					languageIndex = 1;
			} else
				languageIndex = 1;
			writeOptions();
		}
		// The banner thread is only created here; it is not started in this constructor.
		newsBannerThread = new Thread() {

			public void run()
			{
				Thread.yield();
				newsBanner = new NewsBanner(activity);
				newsBanner.newsBannerInit(3, 1, 0, newsBannerCallback);
			}
		};
		pendingRedraw = false;
		purchaseInProgress = false;
		frameTick = 0;
		// Every slot starts empty with targetId -1, so dispatchTouches skips it until onTouch
		// records a down.
		for (int i = 0; i < touchPoints.length; i++) {
			touchPoints[i] = new UnitState();
			touchPoints[i].targetId = -1;
		}

		setRenderer(this);
		setFocusable(true);
		setOnTouchListener(this);
	}

	/**
	 * Adds gold, gems and activeCount, adds each unitLevelGrid entry, subtracts each unitTimerGrid
	 * and lanePriority entry, and adds the 50 entryTimes; for example gold 100, gems 5, one grid
	 * level 2 and one timer 1 with all else 0 gives 106.
	 */
	private long computeChecksum()
	{
		long n = playerData.maxCredits + playerData.elapsedTicks + playerData.activeCount;
		for (int i = 0; i < 60; i++)
			for (int j = 0; j < 2; j++) {
				n += playerData.unitLevelGrid[i][j];
				n -= playerData.unitTimerGrid[i][j];
			}

		for (int i = 0; i < 3; i++)
			n -= playerData.lanePriority[i];

		for (int i = 0; i < 50; i++)
			n += playerData.entryTimes[i];

		return n;
	}

	public void onIdle()
	{
	}

	/**
	 * Each filled slot is tagged with its own index in state and handed to the scene for the
	 * current mode; a held down (alive false) stays filled and is delivered again every frame,
	 * while a slot marked alive by a release is delivered once more and then emptied.
	 */
	public void dispatchTouches()
	{
		for (int i = 0; i < touchPoints.length; i++)
			if (touchPoints[i].targetId >= 0) {
				touchPoints[i].state = i;
				switch (mode) {
				case 20: // '\024'
					worldScene.onTouch(touchPoints[i]);
					break;
				case 30: // '\036'
					townScene.onTouchEvent(touchPoints[i]);
					break;
				case 90: // 'Z'
					stageScene.onTouchEvent(touchPoints[i]);
					break;
				case 100: // 'd'
					battleScene.onTouchEvent(touchPoints[i]);
					break;
				}
				// alive is set by an up, a pointer up or releaseTouches, so the slot is cleared
				// only after its final delivery.
				if (touchPoints[i].alive) {
					touchPoints[i].targetId = -1;
					touchPoints[i].alive = false;
				}
			}

	}

	/**
	 * Only acts in battle: it pauses the music and opens the pause popup (screenState 3), the same
	 * state the back key and onAppPaused use.
	 */
	public void pauseBattle()
	{
		switch (mode) {
		case 100: // 'd'
			if (music != null)
				music.pause();
			battleScene.popupShown = true;
			battleScene.screenState = 3;
			break;
		}
	}

	/**
	 * Back key handling per mode: on the world title and the town screen it offers exit, More
	 * Games (dashboard page 2) or cancel; elsewhere it closes one layer of UI per press.
	 */
	public void handleBackKey()
	{
		switch (mode) {
		case 20: // '\024'
			// After a hub upload the local data is gone, so back only re-shows the save-complete
			// exit dialog.
			if (saveRequested) {
				showSaveCompleteAndExit();
				break;
			}
			if (worldScene.screen == worldScene.screenTitle) {
				new AlertDialog.Builder(activity).setMessage(exitMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						System.exit(0);
					}
				}).setNegativeButton("More Games", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						Dashboard.open(2);
					}
				}).setNeutralButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			}
			// Leaving the ranking page asks messageHandler to show the hub button again before
			// returning to the title and resetting the button animation frames.
			if (worldScene.screen == worldScene.screenRanking)
				setHubButtonState(1);
			worldScene.screen = worldScene.screenTitle;
			pendingRedraw = false;
			worldScene.rankingButtonFrames[0] = 0;
			worldScene.infoButtonFrames[0] = 0;
			worldScene.optionButtonFrames[4] = 0;
			break;

		case 30: // '\036'
			new AlertDialog.Builder(activity).setMessage(exitMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id)
				{
					System.exit(0);
				}
			}).setNegativeButton("More Games", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id)
				{
					Dashboard.open(2);
				}
			}).setNeutralButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			}).show().setCanceledOnTouchOutside(false);
			break;

		case 90: // 'Z'
			stageScene.tooltipVisible = false;
			// While playerData.isRunning is true, back on the stage screen only offers to exit.
			if (playerData.isRunning) {
				new AlertDialog.Builder(activity).setMessage(exitMessages[languageIndex]).setPositiveButton(okLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						System.exit(0);
					}
				}).setNegativeButton("More Games", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						Dashboard.open(2);
					}
				}).setNeutralButton(cancelLabels[languageIndex], new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(false);
				break;
			}
			// frameCounter 0 is the stage's base screen: pending hero unlock and popup state are
			// cleared, the game is saved, and a transition to the world scene (mode 20) starts.
			if (stageScene.frameCounter == 0) {
				stageScene.buyPopupTimer = 0;
				stageScene.resultTimer = 0;
				bonusFrame = 0;
				if (stageScene.playState > 0) {
					stageScene.heroUnlocking = false;
					if (stageScene.heroIndex > -1)
						playerData.slotDoneFlags[gameTables.slotOfHero[stageScene.heroIndex]] = true;
					stageScene.heroIndex = -1;
					stageScene.buyPopupTimer = 0;
				}
				if (stageScene.penaltyPopupTimer > 0) {
					battleScene.resultMode = 0;
					stageScene.challengeFailed = false;
				}
				stageScene.fadeFrame = 0;
				writeSaveFile();
				startTransition(20);
			} else
			if (stageScene.frameCounter == 2 || stageScene.frameCounter == 1) {
				if (stageScene.frameCounter == 2) {
					stageScene.listScroll = 0;
					if (stageScene.popupType >= 0)
						stageScene.popupType = -1;
					if (stageScene.dragIndex == -1) {
						// In panel 2 the closing flag is cleared on its own, then the first of
						// equip panel, charge popup and dialog that is open is closed, and only
						// with none open does the panel close.
						if (stageScene.closing)
							stageScene.closing = false;
						if (stageScene.equipPanelOpen)
							stageScene.equipPanelOpen = false;
						else
						if (stageScene.showChargePopup)
							stageScene.showChargePopup = false;
						else
						if (stageScene.dialogOpen)
							stageScene.dialogOpen = false;
						else {
							stageScene.panelFrame = 0;
							stageScene.frameCounter = 0;
						}
					}
				} else
				if (stageScene.frameCounter == 1) {
					if (stageScene.popupType >= 0)
						stageScene.popupType = -1;
					if (stageScene.dragIndex == -1)
						if (stageScene.menuOpen) {
							stageScene.confirmMode = -1;
							stageScene.selectedTab = 0;
							stageScene.buyPopupTimer = 0;
							stageScene.selectedItem = -1;
							stageScene.menuOpen = false;
							stageScene.equipPanelOpen = false;
						} else {
							stageScene.equipPanelOpen = false;
							stageScene.panelFrame = 0;
							stageScene.frameCounter = 0;
						}
				}
			} else
			if (stageScene.frameCounter == 3) {
				playerData.slotTimers[6] = -1;
				playerData.slotTimers[7] = -1;
				playerData.slotTimers[8] = -1;
				playerData.slotTimers[9] = -1;
				playerData.slotTimers[10] = -1;
				playerData.slotTimers[11] = -1;
				stageScene.frameCounter = 0;
			}
			break;

		case 100: // 'd'
			if (battleScene.screenState == 2)
				break;
			if (battleScene.screenState == 1) {
				break;
			} else {
				// Back is ignored in battle screen states 1 and 2, after the battle ended and
				// during the intro.
				if (battleScene.battleEnded || battleScene.introState.active)
					break;
				// With the pause popup open, back first closes an exit confirmation if one is
				// shown; otherwise it restarts the music and closes the popup.
				if (battleScene.popupShown)
					if (battleScene.confirmExit) {
						battleScene.confirmExit = false;
						break;
					} else {
						playMusicTrack(currentTrack, true);
						battleScene.popupShown = false;
						battleScene.screenState = 0;
						break;
					}
				if (music != null)
					music.pause();
				battleScene.popupShown = true;
				battleScene.screenState = 3;
				break;
			}
		}
	}

	/**
	 * Marks every filled slot for removal, so each is delivered once more by the next
	 * dispatchTouches and then emptied.
	 */
	public void releaseTouches()
	{
		for (int i = 0; i < touchPoints.length; i++)
			if (touchPoints[i].targetId >= 0)
				touchPoints[i].alive = true;

	}

	public void startIapStore()
	{
		inApp.iapStoreStart();
	}

	public void showNewsBanner()
	{
		newsBanner.newsBannerShow();
	}

	public void hideNewsBanner()
	{
		newsBanner.newsBannerHide();
	}

	/**
	 * The news banner callbacks only print a tag to standard error.
	 */
	public void onNewsBannerClose()
	{
		System.err.println("POST_NEWSBANNER_CLOSE");
	}

	public void onNewsBannerFailBackoffice()
	{
		System.err.println("POST_NEWSBANNER_FAIL_BACKOFFICE");
	}

	public void onNewsBannerFailConnect()
	{
		System.err.println("POST_NEWSBANNER_FAIL_CONNECT_ERROR");
	}

	public void onNewsBannerFailNetwork()
	{
		System.err.println("POST_NEWSBANNER_FAIL_CONNECT_ERROR");
	}

	public void onNewsBannerFailImageData()
	{
		System.err.println("POST_NEWSBANNER_FAIL_IMAGE_DATA");
	}

	public void onNewsBannerFailNoBanner()
	{
		System.err.println("POST_NEWSBANNER_FAIL_NO_BANNER");
	}

	public void onNewsBannerFailNoHubUid()
	{
		System.err.println("POST_NEWSBANNER_FAIL_NO_HUBUID");
	}

	public void onNewsBannerOpen()
	{
		System.err.println("POST_NEWSBANNER_OPEN");
	}

	public void onNewsBannerReady()
	{
		System.err.println("POST_NEWSBANNER_SUCCESS_READY");
	}

	/**
	 * Concatenates the telephony device id, a 15-character string of "35" plus the last digit of
	 * the length of 13 build fields, and the Android id, then returns the MD5 digest as 32
	 * lowercase hex characters, the exact size of the first field in the save file.
	 */
	public String computeDeviceHash()
	{
		TelephonyManager tm = (TelephonyManager) activity.getSystemService("phone");
		String tmDevice = tm.getDeviceId();
		// Each build field adds the units digit of its length; a BOARD string of 12 characters
		// adds "2".
		String m_szDevIDShort = (new StringBuilder("35")).append(android.os.Build.BOARD.length() % 10).append(android.os.Build.BRAND.length() % 10).append(android.os.Build.CPU_ABI.length() % 10).append(android.os.Build.DEVICE.length() % 10).append(android.os.Build.DISPLAY
			.length() % 10).append(android.os.Build.HOST.length() % 10).append(android.os.Build.ID.length() % 10).append(android.os.Build.MANUFACTURER.length() % 10).append(android.os.Build.MODEL.length() % 10).append(
				android.os.Build.PRODUCT.length() % 10).append(android.os.Build.TAGS.length() % 10).append(android.os.Build.TYPE.length() % 10).append(android.os.Build.USER.length() % 10).toString();
		String m_szAndroidID = android.provider.Settings.Secure.getString(activity.getContentResolver(), "android_id");
		WifiManager wm = (WifiManager) activity.getSystemService("wifi");
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		String szLongID = (new StringBuilder(String.valueOf(tmDevice))).append(m_szDevIDShort).append(m_szAndroidID).toString();
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		m.update(szLongID.getBytes(), 0, szLongID.length());
		byte p_md5Data[] = m.digest();
		String szUniqueID = new String();
		// Bytes up to 15 get a leading zero so every byte yields two characters: 0x0a becomes
		// "0a", 0xff becomes "ff".
		for (int i = 0; i < p_md5Data.length; i++) {
			int b = p_md5Data[i] & 0xff;
			if (b <= 15)
				szUniqueID = (new StringBuilder(String.valueOf(szUniqueID))).append("0").toString();
			szUniqueID = (new StringBuilder(String.valueOf(szUniqueID))).append(Integer.toHexString(b)).toString();
		}

		szUniqueID = szUniqueID.toLowerCase();
		return szUniqueID;
	}

	/**
	 * Returns startValue plus ratio added termCount - 1 times, or 0 when termCount is below 1; for
	 * example 5, 2 and 3 terms give 5 + 2 + 2 = 9.
	 */
	public float sumSeries(float startValue, float ratio, int termCount, int seriesType)
	{
		float total = 0.0F;
		if (termCount < 1)
			total = 0.0F;
		else {
			total = startValue;
			for (int i = 1; i < termCount; i++)
				total += ratio;

		}
		return total;
	}

	/**
	 * Grows baseValue over termCount - 1 steps, adding ratio for bonusType 7 or -2 and multiplying
	 * by it otherwise, then adds bonuses from the two equipment rows unitId and unitId + 1 of the
	 * hero found through heroOfUnit[unitId / 2]; termCount below 1 returns 0.
	 */
	public float scaleStat(float baseValue, float ratio, int termCount, int unitId, int bonusType, boolean active)
	{
		float totalBonus = 0.0F;
		float firstBonus = 0.0F;
		float secondBonus = 0.0F;
		float bonusValue = baseValue;
		if (termCount < 1)
			totalBonus = 0.0F;
		else {
			for (int i = 1; i < termCount; i++)
				if (bonusType == 7 || bonusType == -2)
					bonusValue += ratio;
				else
					bonusValue *= ratio;

			// Each equipment bonus counts only when the hero's unitFlagGrid flag for that row is
			// set, active is true and the table value is positive; the bonus is sumSeries of the
			// table value and its step (the next column) over the row's unitTimerGrid level, and
			// applying one turns the text color cyan as a side effect.
			switch (bonusType) {
			case 3: // '\003'
			case 7: // '\007'
			case 9: // '\t'
			case 11: // '\013'
			case 13: // '\r'
				if (playerData.unitFlagGrid[gameTables.heroOfUnit[unitId / 2]][0] && active && gameTables.bonusTable[unitId][bonusType] > 0.0F) {
					textRenderer.setColor(0, 255, 255);
					firstBonus = sumSeries(gameTables.bonusTable[unitId][bonusType], gameTables.bonusTable[unitId][bonusType + 1], playerData.unitTimerGrid[gameTables.heroOfUnit[unitId / 2]][0], bonusType);
				} else {
					firstBonus = 0.0F;
				}
				if (playerData.unitFlagGrid[gameTables.heroOfUnit[unitId / 2]][1] && active && gameTables.bonusTable[unitId + 1][bonusType] > 0.0F) {
					textRenderer.setColor(0, 255, 255);
					secondBonus = sumSeries(gameTables.bonusTable[unitId + 1][bonusType], gameTables.bonusTable[unitId + 1][bonusType + 1], playerData.unitTimerGrid[gameTables.heroOfUnit[unitId / 2]][1], bonusType);
				} else {
					secondBonus = 0.0F;
				}
				totalBonus = bonusValue + firstBonus + secondBonus;
				break;

			// For types 1 and 5 the bonus is a percentage of the grown value: base 100, ratio 1.1
			// and 3 terms give 121, and a row with value 5, step 1 and level 3 adds 7% of 121, so
			// the result is 129.47.
			case 1: // '\001'
			case 5: // '\005'
				if (playerData.unitFlagGrid[gameTables.heroOfUnit[unitId / 2]][0] && active && gameTables.bonusTable[unitId][bonusType] > 0.0F) {
					textRenderer.setColor(0, 255, 255);
					firstBonus = sumSeries(gameTables.bonusTable[unitId][bonusType], gameTables.bonusTable[unitId][bonusType + 1], playerData.unitTimerGrid[gameTables.heroOfUnit[unitId / 2]][0], bonusType) / 100F * bonusValue;
				} else {
					firstBonus = 0.0F;
				}
				if (playerData.unitFlagGrid[gameTables.heroOfUnit[unitId / 2]][1] && active && gameTables.bonusTable[unitId + 1][bonusType] > 0.0F) {
					textRenderer.setColor(0, 255, 255);
					secondBonus = sumSeries(gameTables.bonusTable[unitId + 1][bonusType], gameTables.bonusTable[unitId + 1][bonusType + 1], playerData.unitTimerGrid[gameTables.heroOfUnit[unitId / 2]][1], bonusType) / 100F * bonusValue;
				} else {
					secondBonus = 0.0F;
				}
				totalBonus = firstBonus + bonusValue + secondBonus;
				break;

			default:
				totalBonus = bonusValue;
				break;
			}
		}
		return totalBonus;
	}

	/**
	 * The pattern drops trailing zeros: 3.14159 gives "3.14" and 2.0 gives "2".
	 */
	public String formatTwoDecimals(float x)
	{
		DecimalFormat format = new DecimalFormat("#.##");
		return format.format(x);
	}

	/**
	 * Like the other show methods below, it only posts a category to messageHandler, so it may be
	 * called from the GL thread; the dialog appears later on the handler's thread.
	 */
	public void showRegisteringDialog()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 11);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Posts 1 to show or 2 to hide the hub button; the view itself is only touched inside
	 * messageHandler.
	 */
	public void setHubButtonState(int state)
	{
		Bundle b = new Bundle();
		b.putInt("hubButton", state);
		Message msg = messageHandler.obtainMessage();
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Records the track, replaces the player with a fresh one through loadMusicClip, and either
	 * drops it when paused or sound is off or starts it looping at the given volume on both
	 * channels.
	 */
	public void playMusicAtVolume(int trackId, float volume)
	{
		if (trackId >= 0) {
			currentTrack = trackId;
			loadMusicClip(true, trackId, 1, trackId);
			if (music.isPlaying()) {
				music.stop();
				try {
					music.prepare();
				} catch (Exception e) {
					music.release();
					music = null;
					// music tracks are consecutive raw resources starting at this id
					music = MediaPlayer.create(context, 2131034112 + trackId);
				}
			}
			// Setting music to null here means no music plays until a later play call creates a
			// new player.
			if (paused || soundOption == 0) {
				music.stop();
				music.release();
				music = null;
			} else {
				music.setLooping(true);
				music.setVolume(volume, volume);
				music.start();
			}
		}
	}

	/**
	 * Effects are skipped entirely while paused or with sound turned off.
	 */
	public void playSound(int trackId, float leftVol, float rightVol, boolean loop)
	{
		if (!paused && soundOption != 0)
			soundManager.play(trackId, leftVol, rightVol, loop);
	}

	/**
	 * streaming true plays looping music through the single MediaPlayer and records it as
	 * currentTrack; false plays the id once as an effect at full volume on both channels.
	 */
	public void playMusicTrack(int trackId, boolean streaming)
	{
		if (trackId >= 0) {
			if (streaming)
				currentTrack = trackId;
			if (streaming) {
				loadMusicClip(true, trackId, 1, trackId);
				if (music.isPlaying())
					music.stop();
				if (paused || soundOption == 0) {
					music.stop();
					music.release();
					music = null;
				} else {
					music.setLooping(true);
					// Battle music plays at 0.4 on both channels, every other scene at 0.7;
					// exceptions from prepare are ignored and start is still called.
					if (mode == 100)
						music.setVolume(0.4F, 0.4F);
					else
						music.setVolume(0.7F, 0.7F);
					try {
						music.prepare();
					} catch (Exception e) {
					}
					music.start();
				}
			} else {
				playSound(trackId, 1.0F, 1.0F, false);
			}
		}
	}

	/**
	 * Stops and releases the music player only when it is playing; in every other case, including
	 * a non-streaming call or music that is merely stopped, it stops all effects instead.
	 */
	public void stopAudio(boolean streaming)
	{
		if (streaming && music == null)
			return;
		if (streaming && music.isPlaying()) {
			music.stop();
			music.release();
			music = null;
		} else {
			soundManager.stopAll();
		}
	}

	/**
	 * For each id from startId to startId + count - 1 the current player is stopped, released and
	 * replaced with one created from the raw resource at the base id plus that id, so only the
	 * last one remains; with streaming false nothing happens.
	 */
	public void loadMusicClip(boolean streaming, int startId, int count, int mode)
	{
		if (count > 0) {
			for (int i = startId; i < startId + count; i++)
				if (streaming) {
					if (music != null) {
						try {
							if (music.isPlaying())
								music.stop();
							music.release();
							music = null;
						} catch (Exception e) {
							music = null;
						}
					}
					int trackId = 2131034112 + i;
					music = MediaPlayer.create(context, trackId);
				}
		}
	}

	/**
	 * One decimal place with trailing zeros dropped: 2.25 gives a single decimal, 3.0 gives "3".
	 */
	public String formatOneDecimal(float x)
	{
		DecimalFormat format = new DecimalFormat("#.#");
		return format.format(x);
	}

	public void showReviewPrompt()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 10);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * For example, from the stage (mode 90) startTransition(20) stores previousMode 90, nextMode
	 * 20 and sets mode 1, so the next onDrawFrame runs updateSceneTransition from sceneTimer 0.
	 */
	public void startTransition(int targetMode)
	{
		sceneTimer = 0;
		previousMode = mode;
		mode = modeLoading;
		nextMode = targetMode;
	}

	/**
	 * Groups digits in thousands: 1234567 gives "1,234,567".
	 */
	public String formatThousands(float x)
	{
		DecimalFormat format = new DecimalFormat("#,###,###,###");
		return format.format(x);
	}

	/**
	 * The server check runs on the calling thread; existing data leads to the restore confirmation
	 * (category 9), absent data to the no-save message.
	 */
	public void checkHubGameData()
	{
		if (isNetworkOffline()) {
			showNetworkError();
			return;
		}
		if (dataManager.checkGameDataExist(hubUid)) {
			Bundle b = new Bundle();
			Message msg = messageHandler.obtainMessage();
			b.putInt("category", 9);
			msg.setData(b);
			messageHandler.sendMessage(msg);
		} else
			showNoSaveDialog();
	}

	/**
	 * Creates the purchase callback before InApp, since InApp is built with it; the result code is
	 * only printed.
	 */
	public void initInApp(int i)
	{
		inAppCallback = new PurchaseCallback();
		inApp = new InApp(activity, inAppCallback);
		int result = inApp.iapInitialize(1, null, "com.daldavel.battleheroes.normal.freefull.google.global.android.common", true);
		System.err.println((new StringBuilder("initialized : ")).append(result).toString());
		if (result == 1)
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
				}
			});
	}

	public void showNoSaveDialog()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 8);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Starts a purchase of productIds[index]; the key sent with it is the device id (or
	 * "NULLERROR" when none is available) followed by the current time in milliseconds and the
	 * package name, and gems are credited only later, in BUY_SUCCESS.
	 */
	public void buyCashItem(int index)
	{
		String sKey;
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		if (false && !"NULLERROR".equals(null))
			sKey = null;
		else {
			sKey = tm.getDeviceId();
			if (sKey == null)
				sKey = "NULLERROR";
		}
		System.err.println("BuyCashItem");
		String sValue = (new StringBuilder(String.valueOf(System.currentTimeMillis()))).append("com.daldavel.battleheroes.normal.freefull.google.global.android.common").toString();
		sKey = (new StringBuilder(String.valueOf(sKey))).append(sValue).toString();
		inApp.iapStoreStart();
		inApp.iapBuyItem(productIds[index], 1, hubItemExtra, sKey);
		writeSaveFile();
	}

	/**
	 * Existing server data of non-zero size needs the overwrite confirmation first; empty or
	 * absent data is uploaded at once.
	 */
	public void checkOverwriteOrUpload()
	{
		if (isNetworkOffline()) {
			showNetworkError();
			return;
		}
		if (dataManager.checkGameDataExist(hubUid)) {
			if (dataManager.size != 0) {
				Bundle b = new Bundle();
				Message msg = messageHandler.obtainMessage();
				b.putInt("category", 7);
				msg.setData(b);
				messageHandler.sendMessage(msg);
			} else
				uploadHubSave();
		} else {
			uploadHubSave();
		}
	}

	/**
	 * Adds 10, 55, 120, 400 or 700 gems for indexes 0 to 4 and records an asset log with codes
	 * 4001 to 4005; any other index, such as -1, adds nothing but still re-encodes and saves.
	 */
	public void grantCashPurchase(int index)
	{
		switch (index) {
		case 0: // '\0'
			playerData.elapsedTicks += 10;
			shopLogger.addAssetLog("106", "Shop_Cash", 4001, "Cash_Buy_", 0, playerData.elapsedTicks, 10, playerData.elapsedTicks + 10);
			break;

		case 1: // '\001'
			playerData.elapsedTicks += 55;
			shopLogger.addAssetLog("106", "Shop_Cash", 4002, "Cash_Buy_", 1, playerData.elapsedTicks, 55, playerData.elapsedTicks + 55);
			break;

		case 2: // '\002'
			playerData.elapsedTicks += 120;
			shopLogger.addAssetLog("106", "Shop_Cash", 4003, "Cash_Buy_", 2, playerData.elapsedTicks, 120, playerData.elapsedTicks + 120);
			break;

		case 3: // '\003'
			playerData.elapsedTicks += 400;
			shopLogger.addAssetLog("106", "Shop_Cash", 4004, "Cash_Buy_", 3, playerData.elapsedTicks, 400, playerData.elapsedTicks + 400);
			break;

		case 4: // '\004'
			playerData.elapsedTicks += 700;
			shopLogger.addAssetLog("106", "Shop_Cash", 4005, "Cash_Buy_", 4, playerData.elapsedTicks, 700, playerData.elapsedTicks + 700);
			break;
		}
		displayCrystal = utils.obfuscateInt(playerData.elapsedTicks);
		writeSaveFile();
	}

	public void showHubLogin()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 6);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	public boolean isHubReady()
	{
		return CSHub.isUserLoggedIn();
	}

	public void showHubMain()
	{
		Dashboard.open(0);
	}

	public void onNewsBannerSuccessCpi(int i)
	{
		System.err.println("POST_NEWSBANNER_SUCCESS_CPI");
	}

	public void showRankingLoginDialog()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 1);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	public void showLeaderSelectDialog()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 2);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	public void showNetworkError()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 3);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * saveRequested is set before posting so touches are blocked from this point, even before the
	 * dialog appears.
	 */
	public void showSaveCompleteAndExit()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 4);
		saveRequested = true;
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	public void showRestoreCompleteAndExit()
	{
		Bundle b = new Bundle();
		Message msg = messageHandler.obtainMessage();
		b.putInt("category", 5);
		msg.setData(b);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Entered from onSurfaceCreated, so a recreated GL context restarts at the title.
	 */
	public void startTitleScene()
	{
		mode = modeTitle;
		titleScene = new SplashScreen(this);
	}

	/**
	 * Runs once per frame while mode is 1: it draws the loading screen from the second frame on,
	 * then lets the case for previousMode unload the old scene and load the new one, setting mode
	 * to nextMode when done.
	 */
	public void updateSceneTransition()
	{
		renderer.clearScreen(0.0F, 0.0F, 0.0F, 1.0F);
		if (sceneTimer > 0) {
			// The tip is chosen on frame 1 and kept for the rest of the transition; the spinner
			// cycles through quads 0 to 3 by sceneTimer % 4.
			if (sceneTimer == 1)
				tipIndex = utils.randomInt(39);
			renderer.drawFrame(loadingSprite, sceneTimer % 4, designWidth / 2 - loadingSprite.quads[0].width / 2, designHeight / 2 - loadingSprite.quads[0].height / 2 - 25);
			renderer.drawFrame(loadingSprite, 4, designWidth - loadingSprite.quads[4].width, designHeight - loadingSprite.quads[4].height - 50);
			textRenderer.setColor(255, 255, 255);
			textRenderer.setTextSize(20);
			// English tips wrap at 720 pixels, every other language at 500.
			if (languageIndex != 1)
				textRenderer.drawStyled(gameTables.loadingTips[languageIndex][tipIndex], designWidth / 2, designHeight / 2 - loadingSprite.quads[0].height / 2 + 25, 20, 500);
			else
				textRenderer.drawStyled(gameTables.loadingTips[languageIndex][tipIndex], designWidth / 2, designHeight / 2 - loadingSprite.quads[0].height / 2 + 25, 20, 720);
		}
		// Transitions out of the title and to town finish in one frame; those that load the stage
		// or battle scene call a step method every frame with sceneTimer until it returns true.
		switch (previousMode) {
		case 10: // '\n'
			titleScene.unload();
			worldScene.init();
			mode = nextMode;
			System.gc();
			if (paused)
				currentTrack = 0;
			else
				playMusicTrack(0, true);
			break;

		case 20: // '\024'
			// Going to town resets playerData and then calls encodeState, so the shadow copies
			// match the reset values before the next validateState.
			if (nextMode == 30) {
				worldScene.releaseResources();
				playerData.reset();
				encodeState();
				townScene.reset();
				mode = nextMode;
				System.gc();
				if (paused)
					currentTrack = 0;
				else
					playMusicTrack(1, true);
			} else {
				// Frame 0 only releases the world resources and resets the stage; later frames
				// keep calling loadStep with the growing sceneTimer.
				if (sceneTimer == 0) {
					worldScene.releaseResources();
					stageScene.reset();
				}
				if (stageScene.loadStep(sceneTimer)) {
					stageScene.finishLoading();
					mode = nextMode;
					System.gc();
					if (paused)
						currentTrack = 0;
					else
						playMusicTrack(1, true);
				}
			}
			break;

		case 30: // '\036'
			if (sceneTimer == 0) {
				townScene.unload();
				stageScene.reset();
			}
			if (stageScene.loadStep(sceneTimer)) {
				stageScene.finishLoading();
				mode = nextMode;
				System.gc();
			}
			break;

		case 90: // 'Z'
			if (nextMode == 100) {
				if (sceneTimer == 0) {
					stageScene.unload();
					battleScene.initialize();
				}
				if (battleScene.loadAsset(sceneTimer)) {
					mode = nextMode;
					System.gc();
					// When paused, only the chosen track id is stored so music can start on
					// resume; otherwise battle music starts at volume 0.4.
					if (paused)
						currentTrack = utils.randomInt(2) + 2;
					else
						playMusicAtVolume(utils.randomInt(2) + 2, 0.4F);
				}
			} else
			if (nextMode == 20) {
				stageScene.unload();
				worldScene.init();
				mode = nextMode;
				System.gc();
				if (paused)
					currentTrack = 0;
				else
					playMusicTrack(0, true);
			}
			break;

		case 100: // 'd'
			if (sceneTimer == 0) {
				battleScene.release();
				stageScene.reset();
				battleScene.popupShown = false;
			}
			if (stageScene.loadStep(sceneTimer)) {
				mode = nextMode;
				System.gc();
				if (paused)
					currentTrack = 0;
				else
					playMusicTrack(1, true);
			}
			break;
		}

		// Counted after the switch, so the first pass always sees sceneTimer 0.
		sceneTimer++;
	}

	/**
	 * In battle with no popup open and outside screen states 1 and 2, an unfinished battle is put
	 * into the pause popup so it does not run on while the app is in the background.
	 */
	public void onAppPaused()
	{
		paused = true;
		if (mode == 100 && !battleScene.popupShown)
			if (battleScene.screenState == 2)
				;
			else
			if (battleScene.screenState == 1)
				;
			else
			if (!battleScene.battleEnded) {
				battleScene.popupShown = true;
				battleScene.screenState = 3;
			}
		// The music player is stopped but kept, so onAppResumed can see a non-null player and
		// restart currentTrack; effects are stopped only when a music player exists.
		if (music != null) {
			music.stop();
			soundManager.stopAll();
		}
	}

	/**
	 * While the lock screen is still shown, paused stays true and a UserPresentReceiver is
	 * registered for USER_PRESENT instead of resuming.
	 */
	public void onAppResumed()
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService("keyguard");
		if (km.inKeyguardRestrictedInputMode()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.USER_PRESENT");
			UserPresentReceiver userPresentReceiver = new UserPresentReceiver(this);
			context.registerReceiver(userPresentReceiver, filter);
		} else {
			// On resume an unfinished battle is shown with its pause popup, so play continues only
			// after the player closes it.
			paused = false;
			if (battleScene.screenState == 2)
				;
			else
			if (battleScene.screenState == 1)
				;
			else
			if (!battleScene.battleEnded) {
				battleScene.popupShown = true;
				battleScene.screenState = 3;
			}
			if (music != null)
				playMusicTrack(currentTrack, true);
		}
	}

	/**
	 * One frame: reset the effect count, expire text, deliver touches, update the current scene,
	 * clamp gold, check the refresh time, offer hub login, draw any reward banner, and every 120
	 * frames validate state and clear the image cache.
	 */
	public void onDrawFrame(GL10 unused)
	{
		soundManager.activeCount = 0;
		textRenderer.expireAll();
		dispatchTouches();
		switch (mode) {
		case 1: // '\001'
			updateSceneTransition();
			break;

		case 10: // '\n'
			titleScene.draw();
			break;

		case 20: // '\024'
			worldScene.update();
			break;

		case 30: // '\036'
			townScene.drawScreen();
			break;

		case 90: // 'Z'
			stageScene.draw();
			break;

		case 100: // 'd'
			battleScene.update();
			break;
		}
		// Gold is kept between 0 and 2,000,000,000, and displayGold is re-encoded whenever it is
		// clamped so validateState still matches.
		if (playerData.maxCredits > 2000000000) {
			playerData.maxCredits = 2000000000;
			displayGold = utils.obfuscateInt(playerData.maxCredits);
		} else
		if (playerData.maxCredits < 0) {
			playerData.maxCredits = 0;
			displayGold = utils.obfuscateInt(playerData.maxCredits);
		}
		// the refresh time must lie within three minutes of the clock
		if (mode != 10 && stageScene.armed) {
			// Times are stored as two longs with [1] * 100,000,000 + [0]; for example [1] 17000
			// and [0] 5 mean 1,700,000,000,005 ms. This first test disarms when the stored time is
			// more than 180,000 ms ahead of the clock.
			long l1 = stageScene.lastRefreshTimes[1] * 0x5f5e100L + stageScene.lastRefreshTimes[0] - System.currentTimeMillis();
			if (l1 > 180000L) {
				stageScene.armed = false;
				stageScene.lastCheckTimes[0] = System.currentTimeMillis() % 0x5f5e100L;
				stageScene.lastCheckTimes[1] = System.currentTimeMillis() / 0x5f5e100L;
				stageScene.lastRefreshTimes[0] = 0L;
				stageScene.lastRefreshTimes[1] = 0L;
				writeSaveFile();
			}
			long l2 = stageScene.lastRefreshTimes[1] * 0x5f5e100L + stageScene.lastRefreshTimes[0];
			// This second test disarms when the stored time is more than 180,000 ms behind: stored
			// 1,700,000,000,005 and a clock of 1,700,000,200,000 are 199,995 ms apart, so the
			// refresh is dropped, the check time recorded and the game saved.
			if (l2 + 180000L < System.currentTimeMillis()) {
				stageScene.armed = false;
				stageScene.lastCheckTimes[0] = System.currentTimeMillis() % 0x5f5e100L;
				stageScene.lastCheckTimes[1] = System.currentTimeMillis() / 0x5f5e100L;
				stageScene.lastRefreshTimes[0] = 0L;
				stageScene.lastRefreshTimes[1] = 0L;
				writeSaveFile();
			}
		}
		// The hub login offer appears once, on the stage screen after the third kill, once
		// resultTimer passes 98, and hubLoginShown is saved with the game.
		if (playerData.killCount == 3 && mode == 90 && !playerData.hubLoginShown && stageScene.resultTimer > 98) {
			showHubLogin();
			playerData.hubLoginShown = true;
		}
		updateBonusAnimation();
		// mode 1 is below 20, so validation pauses during the title and during every transition;
		// frameTick is reset here, so checks recur every 120 frames.
		if (frameTick % 120 == 0 && mode >= 20) {
			validateState();
			frameTick = 0;
			if (!imageCache.isEmpty())
				imageCache.clear();
		}
		frameTick++;
		textRenderer.sweepExpired();
	}

	/**
	 * Sets an orthographic projection in surface pixels with the origin at the top left, using the
	 * width and height given to the constructor rather than w and h.
	 */
	public void onSurfaceChanged(GL10 unused, int w, int h)
	{
		System.err.println("onSurfaceChanged");
		GL11 gl = (GL11) unused;
		gl.glMatrixMode(5889);
		gl.glLoadIdentity();
		gl.glOrthof(0.0F, surfaceWidth, surfaceHeight, 0.0F, -1F, 1.0F);
		// Enables the texture coordinate and vertex arrays and 2D textures, turns depth testing
		// off, and blends with GL_ONE and GL_ONE_MINUS_SRC_ALPHA, which expects colors
		// premultiplied by alpha.
		gl.glEnableClientState(32888);
		gl.glEnableClientState(32884);
		gl.glEnable(3553);
		gl.glDisable(2929);
		gl.glEnable(3042);
		gl.glBlendFunc(1, 771);
		gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
	}

	/**
	 * Runs whenever a new GL context is made, so textures are bound and loaded again here before
	 * the title starts.
	 */
	public void onSurfaceCreated(GL10 unused, EGLConfig config)
	{
		System.err.println("onSurfaceCreated");
		renderer.bindGL(unused);
		loadingSprite = new QuadBatch();
		renderer.loadAtlasFromResource(loadingSprite, R.raw.loading);
		startTitleScene();
	}

	/**
	 * Records touches into touchPoints for dispatchTouches; the low byte of the action is the
	 * action code and bits 8 to 15 the pointer index for pointer down and up.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean done;
		done = false;
		int maskedEventAction = event.getAction();
		// Returning false while a purchase, confirmation or save-exit is pending drops the event,
		// so no touch reaches the scenes.
		if (purchaseInProgress)
			return false;
		if (overwriteConfirmPending)
			return false;
		if (restoreConfirmPending)
			return false;
		if (saveRequested)
			return false;
		switch (maskedEventAction & 0xff) {
		case 0: // '\0'
		{
			done = true;
			// Pointer ids of 5 or more have no slot and are ignored.
			int pointId = event.getPointerId(0);
			if (pointId >= 0 && pointId < touchPoints.length) {
				touchPoints[pointId].targetId = 0;
				// Positions are stored in design space: if scaleX were 1.6, a touch at x 640 would
				// be stored as 400.
				touchPoints[pointId].speedX = event.getX() / renderer.scaleX;
				touchPoints[pointId].speedY = event.getY() / renderer.scaleY;
				touchPoints[pointId].alive = false;
			}
			break;
		}

		case 1: // '\001'
		case 3: // '\003'
		{
			done = true;
			int pointId = event.getPointerId(0);
			if (pointId >= 0 && pointId < touchPoints.length) {
				touchPoints[pointId].targetId = 1;
				touchPoints[pointId].speedX = event.getX() / renderer.scaleX;
				touchPoints[pointId].speedY = event.getY() / renderer.scaleY;
				touchPoints[pointId].alive = true;
			}
			break;
		}

		case 2: // '\002'
		{
			done = true;
			// A move only refreshes positions of slots already in use; it does not change
			// targetId.
			for (int eventIndex = 0; eventIndex < event.getPointerCount(); eventIndex++) {
				int pointId = event.getPointerId(eventIndex);
				if (pointId >= 0 && pointId < touchPoints.length) {
					if (eventIndex < event.getPointerCount()) {
						touchPoints[pointId].speedX = event.getX(eventIndex) / renderer.scaleX;
						touchPoints[pointId].speedY = event.getY(eventIndex) / renderer.scaleY;
					} else {
						touchPoints[pointId].speedX = event.getX() / renderer.scaleX;
						touchPoints[pointId].speedY = event.getY() / renderer.scaleY;
					}
					if (touchPoints[pointId].targetId == 2)
						touchPoints[pointId].targetId = 2;
				}
			}

			break;
		}

		case 5: // '\005'
		{
			done = true;
			// For a second finger, the pointer index comes from bits 8 to 15: an action of 0x0105
			// is a pointer down at index 1.
			int actionIndex = (maskedEventAction & 0xff00) >> 8;
			int pointId = event.getPointerId(actionIndex);
			if (pointId >= 0 && pointId < touchPoints.length) {
				touchPoints[pointId].targetId = 0;
				if (actionIndex < event.getPointerCount()) {
					touchPoints[pointId].speedX = event.getX(actionIndex) / renderer.scaleX;
					touchPoints[pointId].speedY = event.getY(actionIndex) / renderer.scaleY;
					touchPoints[pointId].alive = false;
				}
			}
			break;
		}

		// Lifting a secondary finger keeps targetId 0 but sets alive, so the slot is delivered
		// once more as a down and then cleared.
		case 6: // '\006'
		{
			done = true;
			int actionIndex = (maskedEventAction & 0xff00) >> 8;
			int pointId = event.getPointerId(actionIndex);
			if (pointId >= 0 && pointId < touchPoints.length)
				touchPoints[pointId].alive = true;
			break;
		}
		}
		return done;
	}

	/**
	 * Writes a 29-byte buffer with soundOption at offset 0 and languageIndex at offset 4, the rest
	 * left zero, to the app-private SaveOption file, replacing its contents; failures are only
	 * printed.
	 */
	public void writeOptions()
	{
		try {
			byte tempBuffer[] = new byte[29];
			int offset = 0;
			offset = utils.writeInt(tempBuffer, soundOption, offset);
			utils.writeInt(tempBuffer, languageIndex, offset);
			FileOutputStream fos = context.openFileOutput("SaveOption", 0);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(tempBuffer);
			dos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same 29-byte layout; any exception, such as the missing file on first run, sets
	 * soundOption to 1 and returns false so the constructor picks a language.
	 */
	public boolean readOptions()
	{
		boolean success = false;
		try {
			byte tempBuffer[] = new byte[29];
			FileInputStream fis = context.openFileInput("SaveOption");
			BufferedInputStream bis = new BufferedInputStream(fis);
			bis.read(tempBuffer);
			bis.close();
			fis.close();
			int offset = 0;
			soundOption = utils.readInt(tempBuffer, offset);
			offset += 4;
			languageIndex = utils.readInt(tempBuffer, offset);
			success = true;
		} catch (Exception e) {
			soundOption = 1;
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Synchronized because it is called from the GL thread, from dialog buttons and from purchase
	 * callbacks, and all of them share saveBuffer; the field order must match loadSaveFile
	 * exactly.
	 */
	public synchronized void writeSaveFile()
	{
		try {
			int offset = 0;
			// The first 32 bytes hold the device hash that loadSaveFile compares before reading
			// anything else.
			offset = utils.writeString(saveBuffer, computeDeviceHash(), offset, 32);
			offset = utils.writeBoolean(saveBuffer, playerData.isRunning, offset);
			for (int i = 0; i < 24; i++)
				offset = utils.writeBoolean(saveBuffer, playerData.slotDoneFlags[i], offset);

			for (int i = 0; i < 12; i++)
				offset = utils.writeInt(saveBuffer, playerData.slotTimers[i], offset);

			for (int i = 0; i < 6; i++)
				offset = utils.writeBoolean(saveBuffer, playerData.queueReady[i], offset);

			for (int i = 0; i < 6; i++)
				offset = utils.writeInt(saveBuffer, playerData.slotCounters[i], offset);

			for (int i = 0; i < 12; i++)
				offset = utils.writeBoolean(saveBuffer, playerData.laneReady[i], offset);

			// Each of the 60 units takes 26 bytes: a level, two rows of int, boolean and int, and
			// a count; with the fields before it the shop log count ends at byte 2348.
			for (int i = 0; i < 60; i++) {
				offset = utils.writeInt(saveBuffer, playerData.unitLevels[i], offset);
				for (int j = 0; j < 2; j++) {
					offset = utils.writeInt(saveBuffer, playerData.unitLevelGrid[i][j], offset);
					offset = utils.writeBoolean(saveBuffer, playerData.unitFlagGrid[i][j], offset);
					offset = utils.writeInt(saveBuffer, playerData.unitTimerGrid[i][j], offset);
				}

				offset = utils.writeInt(saveBuffer, playerData.unitCounts[i], offset);
			}

			for (int i = 0; i < 3; i++)
				offset = utils.writeInt(saveBuffer, playerData.lanePriority[i], offset);

			offset = utils.writeInt(saveBuffer, playerData.maxCredits, offset);
			offset = utils.writeInt(saveBuffer, playerData.elapsedTicks, offset);
			offset = utils.writeInt(saveBuffer, playerData.killCount, offset);
			offset = utils.writeInt(saveBuffer, playerData.comboCount, offset);
			for (int i = 0; i < 50; i++) {
				offset = utils.writeInt(saveBuffer, playerData.entryKinds[i], offset);
				offset = utils.writeLong(saveBuffer, playerData.entryTimes[i], offset);
			}

			offset = utils.writeInt(saveBuffer, playerData.turnIndex, offset);
			offset = utils.writeInt(saveBuffer, playerData.bufferCount, offset);
			offset = utils.writeBoolean(saveBuffer, playerData.isFirst, offset);
			// Then logCount shop log entries of 99 bytes each, the nine string widths summing to
			// 20 + 4 + 14 + 5 + 14 + 13 + 8 + 13 + 8.
			offset = utils.writeInt(saveBuffer, shopLogger.logCount, offset);
			for (int i = 0; i < shopLogger.logCount; i++) {
				offset = utils.writeString(saveBuffer, playerData.nameTableG[i], offset, 20);
				offset = utils.writeString(saveBuffer, playerData.nameTableH[i], offset, 4);
				offset = utils.writeString(saveBuffer, playerData.nameTableI[i], offset, 14);
				offset = utils.writeString(saveBuffer, playerData.nameTableJ[i], offset, 5);
				offset = utils.writeString(saveBuffer, playerData.nameTableK[i], offset, 14);
				offset = utils.writeString(saveBuffer, playerData.nameTableL[i], offset, 13);
				offset = utils.writeString(saveBuffer, playerData.nameTableM[i], offset, 8);
				offset = utils.writeString(saveBuffer, playerData.nameTableN[i], offset, 13);
				offset = utils.writeString(saveBuffer, playerData.nameTableO[i], offset, 8);
			}

			offset = utils.writeBoolean(saveBuffer, stageScene.armed, offset);
			offset = utils.writeLong(saveBuffer, stageScene.lastCheckTimes[0], offset);
			offset = utils.writeLong(saveBuffer, stageScene.lastCheckTimes[1], offset);
			offset = utils.writeLong(saveBuffer, stageScene.lastRefreshTimes[0], offset);
			offset = utils.writeLong(saveBuffer, stageScene.lastRefreshTimes[1], offset);
			// controller.count holds the last used index, so count + 1 entries of 42 bytes follow,
			// two booleans and ten ints, and -1 writes none.
			offset = utils.writeInt(saveBuffer, stageScene.controller.count, offset);
			if (stageScene.controller.count > -1)
				for (int i = 0; i < stageScene.controller.count + 1; i++) {
					offset = utils.writeBoolean(saveBuffer, stageScene.controller.reserved[i], offset);
					offset = utils.writeBoolean(saveBuffer, stageScene.controller.active[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.kinds[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.years[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.months[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.days[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.hours[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.minutes[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.rewards[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.codes[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.targets[i], offset);
					offset = utils.writeInt(saveBuffer, stageScene.controller.slots[i], offset);
				}

			offset = utils.writeInt(saveBuffer, playerData.activeCount, offset);
			for (int i = 0; i < 60; i++) {
				offset = utils.writeInt(saveBuffer, heroLevelSave[i], offset);
				for (int j = 0; j < 2; j++) {
					offset = utils.writeInt(saveBuffer, heroExpSave[i][j], offset);
					offset = utils.writeInt(saveBuffer, heroItemLevelSave[i][j], offset);
				}

				offset = utils.writeInt(saveBuffer, heroGetExpSave[i], offset);
			}

			for (int i = 0; i < 3; i++)
				offset = utils.writeInt(saveBuffer, minionLevelSave[i], offset);

			offset = utils.writeInt(saveBuffer, displayGold, offset);
			offset = utils.writeInt(saveBuffer, displayCrystal, offset);
			offset = utils.writeInt(saveBuffer, savedOpenMap, offset);
			offset = utils.writeInt(saveBuffer, savedNowMap, offset);
			for (int i = 0; i < 50; i++)
				offset = utils.writeInt(saveBuffer, bestScoreSave[i], offset);

			offset = utils.writeInt(saveBuffer, savedClearGoldLevel, offset);
			offset = utils.writeInt(saveBuffer, savedDemolishLevel, offset);
			for (int i = 0; i < 50; i++) {
				offset = utils.writeInt(saveBuffer, playerData.maxLevelCount[i], offset);
				offset = utils.writeBoolean(saveBuffer, playerData.entryActive[i], offset);
			}

			offset = utils.writeBoolean(saveBuffer, playerData.reviewPromptShown, offset);
			offset = utils.writeBoolean(saveBuffer, playerData.hubLoginShown, offset);
			for (int i = 0; i < 50; i++)
				offset = utils.writeBoolean(saveBuffer, playerData.entryDone[i], offset);

			offset = utils.writeInt(saveBuffer, purchaseIndex, offset);
			offset = utils.writeInt(saveBuffer, stageScene.controller.index, offset);
			offset = utils.writeInt(saveBuffer, stageScene.controller.total, offset);
			for (int i = 0; i < 24; i++)
				offset = utils.writeBoolean(saveBuffer, playerData.stageFlags[i], offset);

			// Written last; the checksum covers only the live counters that computeChecksum reads,
			// not the rest of the buffer.
			savedChecksum = utils.scrambleLongAlt(computeChecksum());
			offset = utils.writeLong(saveBuffer, savedChecksum, offset);
			// The whole 20101-byte buffer is written each time, whatever the used length,
			// replacing the private file.
			FileOutputStream fos = context.openFileOutput("GameSaveFile", 0);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(saveBuffer);
			dos.close();
			fos.close();
			System.err.println("Save Success");
		} catch (Exception e) {
			System.err.println("Save Fail");
			e.printStackTrace();
		}
	}

	/**
	 * Reads GameSaveFile or, failing that, the GameSave file restored from the hub, parses fields
	 * in the same order writeSaveFile wrote them, and returns false on a foreign device hash, an
	 * out-of-range count, a checksum mismatch or any exception.
	 */
	public boolean loadSaveFile()
	{
		try {
			byte tempBuffer[] = new byte[20101];
			FileInputStream fis;
			// The fallback file is the one downloadHubSave writes after deleting GameSaveFile, and
			// opening it sets loadedFromBackup.
			try {
				fis = context.openFileInput("GameSaveFile");
				loadedFromBackup = false;
			} catch (Exception e) {
				fis = context.openFileInput("GameSave");
				loadedFromBackup = true;
			}
			BufferedInputStream bis = new BufferedInputStream(fis);
			// Both save files are written as exactly 20101 bytes, the size of this buffer.
			bis.read(tempBuffer);
			bis.close();
			fis.close();
			int offset = 0;
			// playerData is reset first so fields absent from the file start from known values; a
			// return false partway leaves the fields read so far in place.
			playerData.reset();
			// the save file only loads on the device it was written on
			String savedHash = new String(tempBuffer, 0, 32);
			for (int i = 0; i < 32; i++)
				if (savedHash.charAt(i) != computeDeviceHash().charAt(i))
					return false;

			offset += 32;
			playerData.isRunning = utils.readBoolean(tempBuffer, offset);
			offset++;
			for (int i = 0; i < 24; i++) {
				playerData.slotDoneFlags[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			for (int i = 0; i < 12; i++) {
				playerData.slotTimers[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			for (int i = 0; i < 6; i++) {
				playerData.queueReady[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			for (int i = 0; i < 6; i++) {
				playerData.slotCounters[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			for (int i = 0; i < 12; i++) {
				playerData.laneReady[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			for (int i = 0; i < 60; i++) {
				playerData.unitLevels[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
				for (int j = 0; j < 2; j++) {
					playerData.unitLevelGrid[i][j] = utils.readInt(tempBuffer, offset);
					offset += 4;
					playerData.unitFlagGrid[i][j] = utils.readBoolean(tempBuffer, offset);
					offset++;
					playerData.unitTimerGrid[i][j] = utils.readInt(tempBuffer, offset);
					offset += 4;
				}

				playerData.unitCounts[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			for (int i = 0; i < 3; i++) {
				playerData.lanePriority[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			playerData.maxCredits = utils.readInt(tempBuffer, offset);
			offset += 4;
			playerData.elapsedTicks = utils.readInt(tempBuffer, offset);
			offset += 4;
			playerData.killCount = utils.readInt(tempBuffer, offset);
			offset += 4;
			playerData.comboCount = utils.readInt(tempBuffer, offset);
			offset += 4;
			for (int i = 0; i < 50; i++) {
				playerData.entryKinds[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
				playerData.entryTimes[i] = utils.readLong(tempBuffer, offset);
				offset += 8;
			}

			playerData.turnIndex = utils.readInt(tempBuffer, offset);
			offset += 4;
			playerData.bufferCount = utils.readInt(tempBuffer, offset);
			offset += 4;
			playerData.isFirst = utils.readBoolean(tempBuffer, offset);
			offset++;
			// For example, the count is read at offset 2348, so at most (20101 - 2348) / 99 = 179
			// entries can be accepted.
			int logCount = utils.readInt(tempBuffer, offset);
			offset += 4;
			// each log entry takes 99 bytes of the save buffer
			if (logCount < 0 || logCount > (tempBuffer.length - offset) / 99)
				return false;
			shopLogger.logCount = logCount;
			// With a count of 0 the string tables are not replaced.
			if (shopLogger.logCount != 0) {
				playerData.nameTableG = new String[shopLogger.logCount];
				playerData.nameTableH = new String[shopLogger.logCount];
				playerData.nameTableI = new String[shopLogger.logCount];
				playerData.nameTableJ = new String[shopLogger.logCount];
				playerData.nameTableK = new String[shopLogger.logCount];
				playerData.nameTableL = new String[shopLogger.logCount];
				playerData.nameTableM = new String[shopLogger.logCount];
				playerData.nameTableN = new String[shopLogger.logCount];
				playerData.nameTableO = new String[shopLogger.logCount];
			}
			for (int i = 0; i < shopLogger.logCount; i++) {
				playerData.nameTableG[i] = utils.readString(tempBuffer, offset, 20);
				offset += 20;
				playerData.nameTableH[i] = utils.readString(tempBuffer, offset, 4);
				offset += 4;
				playerData.nameTableI[i] = utils.readString(tempBuffer, offset, 14);
				offset += 14;
				playerData.nameTableJ[i] = utils.readString(tempBuffer, offset, 5);
				offset += 5;
				playerData.nameTableK[i] = utils.readString(tempBuffer, offset, 14);
				offset += 14;
				playerData.nameTableL[i] = utils.readString(tempBuffer, offset, 13);
				offset += 13;
				playerData.nameTableM[i] = utils.readString(tempBuffer, offset, 8);
				offset += 8;
				playerData.nameTableN[i] = utils.readString(tempBuffer, offset, 13);
				offset += 13;
				playerData.nameTableO[i] = utils.readString(tempBuffer, offset, 8);
				offset += 8;
			}

			stageScene.armed = utils.readBoolean(tempBuffer, offset);
			offset++;
			stageScene.lastCheckTimes[0] = utils.readLong(tempBuffer, offset);
			offset += 8;
			stageScene.lastCheckTimes[1] = utils.readLong(tempBuffer, offset);
			offset += 8;
			stageScene.lastRefreshTimes[0] = utils.readLong(tempBuffer, offset);
			offset += 8;
			stageScene.lastRefreshTimes[1] = utils.readLong(tempBuffer, offset);
			offset += 8;
			// A last index of -1 or lower reads no entries, since the loop runs only above -1.
			int lastIndex = utils.readInt(tempBuffer, offset);
			offset += 4;
			// each controller entry takes 42 bytes of the save buffer
			if (lastIndex >= stageScene.controller.reserved.length || (lastIndex > -1 && lastIndex + 1 > (tempBuffer.length - offset) / 42))
				return false;
			stageScene.controller.count = lastIndex;
			if (stageScene.controller.count > -1)
				for (int i = 0; i < stageScene.controller.count + 1; i++) {
					stageScene.controller.reserved[i] = utils.readBoolean(tempBuffer, offset);
					offset++;
					stageScene.controller.active[i] = utils.readBoolean(tempBuffer, offset);
					offset++;
					stageScene.controller.kinds[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.years[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.months[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.days[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.hours[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.minutes[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.rewards[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.codes[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.targets[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
					stageScene.controller.slots[i] = utils.readInt(tempBuffer, offset);
					offset += 4;
				}

			playerData.activeCount = utils.readInt(tempBuffer, offset);
			offset += 4;
			for (int i = 0; i < 60; i++) {
				heroLevelSave[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
				for (int j = 0; j < 2; j++) {
					heroExpSave[i][j] = utils.readInt(tempBuffer, offset);
					offset += 4;
					heroItemLevelSave[i][j] = utils.readInt(tempBuffer, offset);
					offset += 4;
				}

				heroGetExpSave[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			for (int i = 0; i < 3; i++) {
				minionLevelSave[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			displayGold = utils.readInt(tempBuffer, offset);
			offset += 4;
			displayCrystal = utils.readInt(tempBuffer, offset);
			offset += 4;
			savedOpenMap = utils.readInt(tempBuffer, offset);
			offset += 4;
			savedNowMap = utils.readInt(tempBuffer, offset);
			offset += 4;
			for (int i = 0; i < 50; i++) {
				bestScoreSave[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
			}

			savedClearGoldLevel = utils.readInt(tempBuffer, offset);
			offset += 4;
			savedDemolishLevel = utils.readInt(tempBuffer, offset);
			offset += 4;
			for (int i = 0; i < 50; i++) {
				playerData.maxLevelCount[i] = utils.readInt(tempBuffer, offset);
				offset += 4;
				playerData.entryActive[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			playerData.reviewPromptShown = utils.readBoolean(tempBuffer, offset);
			offset++;
			playerData.hubLoginShown = utils.readBoolean(tempBuffer, offset);
			offset++;
			for (int i = 0; i < 50; i++) {
				playerData.entryDone[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			purchaseIndex = utils.readInt(tempBuffer, offset);
			offset += 4;
			stageScene.controller.index = utils.readInt(tempBuffer, offset);
			offset += 4;
			stageScene.controller.total = utils.readInt(tempBuffer, offset);
			offset += 4;
			for (int i = 0; i < 24; i++) {
				playerData.stageFlags[i] = utils.readBoolean(tempBuffer, offset);
				offset++;
			}

			// a save restored from the hub carries no checksum check
			if (!loadedFromBackup) {
				savedChecksum = utils.scrambleLongAlt(computeChecksum());
				if (utils.readLong(tempBuffer, offset) != savedChecksum)
					return false;
			}
			offset += 8;
			System.err.println("Load Success");
			return true;
		} catch (Exception e) {
			System.err.println("Loading Fail");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Online with a saved game to go on with: the title's start continues it on the stage screen
	 * (else a new game begins), and ranking and backup have a game to send.
	 */
	public boolean isOnline()
	{
		return !isNetworkOffline() && (context.getFileStreamPath("GameSaveFile").exists() || context.getFileStreamPath("GameSave").exists());
	}

	/**
	 * Returns true only when neither wifi nor mobile is connected or connecting; a call that
	 * throws, for example on a null NetworkInfo for a missing radio, counts as not connected.
	 */
	public boolean isNetworkOffline()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		boolean wifiConnected = false;
		try {
			// network type 1 is wifi
			wifiConnected = cm.getNetworkInfo(1).isConnectedOrConnecting();
		} catch (Exception e) {
		}
		boolean mobileConnected = false;
		try {
			// network type 0 is mobile
			mobileConnected = cm.getNetworkInfo(0).isConnectedOrConnecting();
		} catch (Exception e) {
		}
		return !mobileConnected && !wifiConnected;
	}

	/**
	 * Saves first so saveBuffer holds the current state, then uploads it synchronously; only when
	 * both upload and completion succeed are both local files deleted and the save-and-exit dialog
	 * shown.
	 */
	public void uploadHubSave()
	{
		writeSaveFile();
		worldScene.uploading = true;
		overwriteConfirmPending = false;
		// The second argument tells uploadGameData whether server data already exists; both
		// branches otherwise do the same work.
		if (dataManager.checkGameDataExist(hubUid)) {
			if (dataManager.uploadGameData(hubUid, true, "BattleHeroes", saveBuffer)
				&& dataManager.uploadCompleteGameData(hubUid, "BattleHeroes")) {
				System.err.println("GameData Upload");
				context.deleteFile("GameSaveFile");
				context.deleteFile("GameSave");
				showSaveCompleteAndExit();
				worldScene.uploading = false;
			} else {
				worldScene.uploading = false;
				showNetworkError();
			}
		} else if (dataManager.uploadGameData(hubUid, false, "BattleHeroes", saveBuffer)
				&& dataManager.uploadCompleteGameData(hubUid, "BattleHeroes")) {
			System.err.println("GameData Upload");
			context.deleteFile("GameSaveFile");
			context.deleteFile("GameSave");
			showSaveCompleteAndExit();
			worldScene.uploading = false;
		} else {
			worldScene.uploading = false;
			showNetworkError();
		}
	}

	/**
	 * Clears the restore block on touches, fetches the server copy synchronously and writes it as
	 * GameSave with this device's hash in the first 32 bytes, then shows the restore-and-exit
	 * dialog.
	 */
	public void downloadHubSave()
	{
		restoreConfirmPending = false;
		if (isNetworkOffline()) {
			showNetworkError();
		} else if (dataManager.checkGameDataExist(hubUid)) {
			if (dataManager.downloadGameData(hubUid, "BattleHeroes")) {
				dataManager.downloadCompleteGameData(hubUid, "BattleHeroes");
				saveBuffer = dataManager.getGameData();
				dataManager.clearGameDataManager();
				// Deleting GameSaveFile makes the next loadSaveFile fall back to GameSave and skip
				// its checksum.
				context.deleteFile("GameSaveFile");
				try {
					FileOutputStream fos = context.openFileOutput("GameSave", 0);
					DataOutputStream dos = new DataOutputStream(fos);
					// bind the restored save to this device
					utils.writeString(saveBuffer, computeDeviceHash(), 0, 32);
					dos.write(saveBuffer);
					dos.close();
					fos.close();
					saveBuffer = null;
					showRestoreCompleteAndExit();
				} catch (Exception e) {
				}
			} else {
				showNoSaveDialog();
			}
		} else {
			showNoSaveDialog();
		}
	}

	/**
	 * Draws a reward banner over the stage screen for pending gold (only after hub login) or gems,
	 * fading it over frames 81 to 100, then credits 10000 gold or 3 gems, re-encodes the shadow
	 * copy and saves.
	 */
	public void updateBonusAnimation()
	{
		if (pendingGoldBonus && mode == 90 && CSHub.isUserLoggedIn()) {
			if (bonusFrame > 80) {
				// Alpha drops linearly from frame 81: at bonusFrame 90 it is 1 - 10 / 20 = 0.5,
				// and all four channels are scaled to suit the premultiplied blending set in
				// onSurfaceChanged.
				float alpha = 1.0F - (bonusFrame - 80) / 20.0F;
				renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
			}
			// Quad 47 is drawn twice, once and once flipped, meeting at the screen center.
			renderer.drawFrame(stageScene.atlas, 47, designWidth / 2 - stageScene.atlas.quads[47].width, designHeight / 2 - stageScene.atlas.quads[47].height / 2);
			renderer.drawFrameFlipped(stageScene.atlas, 47, designWidth / 2 + stageScene.atlas.quads[47].width - 0.5F, designHeight / 2 - stageScene.atlas.quads[47].height / 2);
			textRenderer.setColor(255, 255, 255);
			textRenderer.setTextSize(24);
			switch (languageIndex) {
			case 0:
				textRenderer.drawText("10,000골드를 보상으로 받으셨습니다.", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 1:
				textRenderer.drawText("You received 10,000 Gold as a reward.", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 2:
				textRenderer.drawText("報酬で10,000ゴールドを獲得しました。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 3:
				textRenderer.drawText("获得奖励 10,000金币。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 4:
				textRenderer.drawText("獲得獎勵 10,000金幣。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			}
			// The color is reset to white so later drawing is not faded.
			renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			bonusFrame++;
			// After frame 100 the gold is added, displayGold refreshed to keep validateState
			// passing, and the reward disarmed.
			if (bonusFrame > 100) {
				playerData.maxCredits += 10000;
				displayGold = utils.obfuscateInt(playerData.maxCredits);
				pendingGoldBonus = false;
				bonusFrame = 0;
				writeSaveFile();
			}
		}
		// The gem reward needs no login, only the stage screen.
		if (pendingGemBonus && mode == 90) {
			if (bonusFrame > 80) {
				float alpha = 1.0F - (bonusFrame - 80) / 20.0F;
				renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
			}
			renderer.drawFrame(stageScene.atlas, 47, designWidth / 2 - stageScene.atlas.quads[47].width, designHeight / 2 - stageScene.atlas.quads[47].height / 2);
			renderer.drawFrameFlipped(stageScene.atlas, 47, designWidth / 2 + stageScene.atlas.quads[47].width - 0.5F, designHeight / 2 - stageScene.atlas.quads[47].height / 2);
			textRenderer.setColor(255, 255, 255);
			textRenderer.setTextSize(24);
			switch (languageIndex) {
			case 0:
				textRenderer.drawText("보석 3개를 보상으로 받으셨습니다.", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 1:
				textRenderer.drawText("You received 3 Gems as a reward.", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 2:
				textRenderer.drawText("報酬で宝石3つを獲得しました。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 3:
				textRenderer.drawText("获得奖励 3个宝石。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			case 4:
				textRenderer.drawText("獲得獎勵 3個寶石。", designWidth / 2, designHeight / 2 - 15, 20);
				break;
			}
			renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			bonusFrame++;
			if (bonusFrame > 100) {
				pendingGemBonus = false;
				playerData.elapsedTicks += 3;
				displayCrystal = utils.obfuscateInt(playerData.elapsedTicks);
				bonusFrame = 0;
				writeSaveFile();
			}
		}
	}

	/**
	 * Zeros the progress counters, with unit levels and counts set to 1; the shadow copies are
	 * left alone, so they disagree with the new values until encodeState runs, and validateState
	 * exits on such a difference.
	 */
	public void resetProgress()
	{
		for (int i = 0; i < 60; i++) {
			playerData.unitLevels[i] = 0;
			for (int j = 0; j < 2; j++) {
				playerData.unitLevelGrid[i][j] = 1;
				playerData.unitTimerGrid[i][j] = 0;
			}
			playerData.unitCounts[i] = 1;
		}
		for (int i = 0; i < 3; i++)
			playerData.lanePriority[i] = 0;
		playerData.maxCredits = 0;
		playerData.elapsedTicks = 0;
		playerData.killCount = 0;
		playerData.comboCount = 0;
		for (int i = 0; i < 50; i++)
			playerData.entryTimes[i] = 0L;
		playerData.bufferCount = 0;
		playerData.activeCount = 0;
	}

	/**
	 * Refreshes every shadow copy from the live counters, then ends the process if gold exceeds
	 * 9,990,000 or gems exceed 9999.
	 */
	public void encodeState()
	{
		for (int i = 0; i < 60; i++) {
			heroLevelSave[i] = utils.obfuscateInt(playerData.unitLevels[i]);
			for (int j = 0; j < 2; j++) {
				heroExpSave[i][j] = utils.obfuscateInt(playerData.unitLevelGrid[i][j]);
				heroItemLevelSave[i][j] = utils.obfuscateInt(playerData.unitTimerGrid[i][j]);
			}
			heroGetExpSave[i] = utils.obfuscateInt(playerData.unitCounts[i]);
		}
		for (int i = 0; i < 3; i++)
			minionLevelSave[i] = utils.obfuscateInt(playerData.lanePriority[i]);
		displayGold = utils.obfuscateInt(playerData.maxCredits);
		displayCrystal = utils.obfuscateInt(playerData.elapsedTicks);
		savedOpenMap = utils.obfuscateInt(playerData.killCount);
		savedNowMap = utils.obfuscateInt(playerData.comboCount);
		for (int i = 0; i < 50; i++)
			bestScoreSave[i] = utils.obfuscateInt((int) playerData.entryTimes[i]);
		savedClearGoldLevel = utils.obfuscateInt(playerData.bufferCount);
		savedDemolishLevel = utils.obfuscateInt(playerData.activeCount);
		if (playerData.maxCredits > 9990000)
			System.exit(0);
		if (playerData.elapsedTicks > 9999)
			System.exit(0);
	}

	/**
	 * Besides the shadow comparisons, unit levels above 99 and equipment levels above 20 end the
	 * process.
	 */
	public void validateState()
	{
		// the game exits when a value differs from its encoded copy
		for (int i = 0; i < 60; i++) {
			if (playerData.unitLevels[i] != utils.deobfuscateInt(heroLevelSave[i])) {
				System.err.println("Herolevel");
				System.exit(0);
			}
			for (int j = 0; j < 2; j++) {
				if (playerData.unitLevelGrid[i][j] != utils.deobfuscateInt(heroExpSave[i][j])) {
					System.err.println("HeroExp");
					System.exit(0);
				}
				if (playerData.unitTimerGrid[i][j] != utils.deobfuscateInt(heroItemLevelSave[i][j])) {
					System.err.println("heroitemlevel");
					System.exit(0);
				}
			}
			if (playerData.unitCounts[i] != utils.deobfuscateInt(heroGetExpSave[i])) {
				System.err.println("i = " + i + " : " + playerData.unitCounts[i] + " : " + utils.deobfuscateInt(heroGetExpSave[i]));
				System.err.println("herogetexp");
				System.exit(0);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (playerData.lanePriority[i] != utils.deobfuscateInt(minionLevelSave[i])) {
				System.err.println("MinionLevel");
				System.exit(0);
			}
		}
		if (playerData.maxCredits != utils.deobfuscateInt(displayGold)) {
			System.err.println("Gold");
			System.exit(0);
		}
		if (playerData.elapsedTicks != utils.deobfuscateInt(displayCrystal)) {
			System.err.println("Cristal");
			System.exit(0);
		}
		if (playerData.killCount != utils.deobfuscateInt(savedOpenMap)) {
			System.err.println("openMapno");
			System.exit(0);
		}
		if (playerData.comboCount != utils.deobfuscateInt(savedNowMap)) {
			System.err.println("nowmapno");
			System.exit(0);
		}
		for (int i = 0; i < 50; i++) {
			if (playerData.entryTimes[i] != utils.deobfuscateInt(bestScoreSave[i])) {
				System.err.println("bestScore");
				System.exit(0);
			}
		}
		if (playerData.bufferCount != utils.deobfuscateInt(savedClearGoldLevel)) {
			System.err.println("ClearGoldLevel");
			System.exit(0);
		}
		if (playerData.activeCount != utils.deobfuscateInt(savedDemolishLevel)) {
			System.err.println("DemolishLevel");
			System.exit(0);
		}
		for (int i = 0; i < 60; i++) {
			if (playerData.unitLevels[i] > 99) {
				System.err.println("HerosLevel>99");
				System.exit(0);
			}
			for (int j = 0; j < 2; j++) {
				if (playerData.unitTimerGrid[i][j] > 20) {
					System.err.println("HeroItemLevel>20");
					System.exit(0);
				}
			}
		}
		// During a battle intro, a positive hero HP must equal the decoded savedHp.
		if (mode == 100 && battleScene.introState.active && battleScene.board.units[0][battleScene.board.heroIndex].positionBuf[1] > 0.0F && battleScene.board.units[0][battleScene.board.heroIndex].positionBuf[1] != utils.deobfuscateInt(savedHp)) {
			System.err.println("HP : " + battleScene.board.units[0][battleScene.board.heroIndex].positionBuf[1] + " : " + utils.deobfuscateInt(savedHp));
			System.exit(0);
		}
	}

	/**
	 * Receives purchase results from InApp; each handler logs the arguments and shows a toast
	 * through runOnUiThread, since a toast is only shown from the UI thread.
	 */
	class PurchaseCallback implements InAppCallback
	{
		@Override
		public void BUY_CANCELED(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "BUY_CANCELED");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			final String message = "BUY_CANCELED : " + stateValue;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
			// Clearing purchaseInProgress lets onTouch accept input again.
			purchaseInProgress = false;
		}

		@Override
		public void BUY_FAILED(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "BUY_FAILED");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			// stateValue is cast to InAppCallback.ErrorStateValue; its message goes into the
			// toast, and an asset log with code 4006 records no change in gems.
			InAppCallback.ErrorStateValue errorState = (InAppCallback.ErrorStateValue) stateValue;
			Log.i("InApp", "stateValue errorCode : " + errorState.errorCode);
			Log.i("InApp", "stateValue errorValue : " + errorState.errorValue);
			Log.i("InApp", "stateValue errorMsg : " + errorState.errorMsg);
			final String message = "BUY_FAILED : " + errorState.errorMsg;
			System.err.println("BUY_FAILED = " + stateValue);
			System.err.println("errorStateValue.errorMsg =" + errorState.errorMsg);
			shopLogger.addAssetLog("106", "Shop_Cash", 4006, "Cash_Buy_", 5, playerData.elapsedTicks, 0, playerData.elapsedTicks);
			worldScene.purchasing = false;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
			purchaseInProgress = false;
		}

		@Override
		public void BUY_SUCCESS(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "BUY_SUCCESS");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			final String message = "BUY_SUCCESS : " + stateValue;
			System.err.println("BUY_SUCCESS");
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
			// Maps the product id back to its index; if none matches, purchaseIndex keeps its
			// previous value.
			for (int i = 0; i < 5; i++)
				if (productIds[i].equals(pid))
					purchaseIndex = i;
			// The purchase is finished with InApp before the gems are granted and saved, and
			// purchaseIndex then returns to -1.
			inApp.iapBuyFinish();
			grantCashPurchase(purchaseIndex);
			purchaseIndex = -1;
			purchaseInProgress = false;
		}

		@Override
		public void GET_ITEM_LIST(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "GET_ITEM_LIST");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			// stateValue is cast to an ItemList array here, and each entry's id, price, title and
			// description are logged.
			InAppCallback.ItemList[] itemLists = (InAppCallback.ItemList[]) stateValue;
			for (int i = 0; i < itemLists.length; i++) {
				Log.i("InApp", "itemList[" + i + "] (pid) : " + itemLists[i].productID);
				Log.i("InApp", "itemList[" + i + "] (price)    : " + itemLists[i].formattedString);
				Log.i("InApp", "itemList[" + i + "] (itemname) : " + itemLists[i].localizedTitle);
				Log.i("InApp", "itemList[" + i + "] (itemdiv)  : " + itemLists[i].localizedDescription);
			}
			final String message = "GET_ITEM_LIST : " + stateValue;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void RESTORE_SUCCESS(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "RESTORE_SUCCESS");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			final String message = "RESTORE_SUCCESS : " + stateValue;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
			// A restore only finishes the transaction and releases input; no gems are granted
			// here.
			inApp.iapBuyFinish();
			purchaseInProgress = false;
		}

		/**
		 * The log send results only log and show a toast.
		 */
		public void onSendLogFailed(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "SEND_LOG_FAILED");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			final String message = "SEND_LOG_FAILED : " + stateValue;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void onSendLogSuccess(String pid, int quantity, String hubUidValue, String orderKey, Object stateValue)
		{
			Log.i("InApp", "SEND_LOG_SUCCESS");
			Log.i("InApp", "pid : " + pid);
			Log.i("InApp", "quantity : " + quantity);
			Log.i("InApp", "hubuid : " + hubUidValue);
			Log.i("InApp", "orderKey : " + orderKey);
			Log.i("InApp", "stateValue : " + stateValue);
			final String message = "SEND_LOG_SUCCESS : " + stateValue;
			activity.runOnUiThread(new Runnable() {

				public void run()
				{
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
