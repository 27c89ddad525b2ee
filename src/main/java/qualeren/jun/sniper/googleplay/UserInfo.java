/*
 * Holds all player data in static fields shared across the game. CreateUserInfo must run first,
 * with the director's activity already set: it computes the screen scale, fills the item and
 * status tables by formula, then calls FileLoad and, if that fails, NewUser and FileSave. FileSave
 * and FileLoad handle the same fields in the same fixed order, and they pair the owned-item maps
 * by their position in HaveLists.
 */
package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;

/**
 * The player's data, all static: the item tables, what the player owns and has equipped, the
 * stage states and the scores. FileSave writes the progress to the app's private storage and
 * CreateUserInfo reads it back.
 */
public class UserInfo {

	/**
	 * The file name in the app's private storage; FileSave replaces the file on each call, and a
	 * missing file makes FileLoad return false.
	 */
	static final String SAVE_FILE = "userinfo.dat";

	static String menuPath = "sorce/menu/";

	/**
	 * Layout coordinates divided by these give pixels: on a 1280x720 screen both are 0.625, so
	 * layout x 400 is pixel 640.
	 */
	static float fScreenWidthScale = 1.0f;
	static float fScreenHeightScale = 1.0f;

	static int nOneKillPoint = 0;
	static long nScore = 0;
	static int nMaxKillCount = 0;
	static int nScheduledPoint = 0;
	static float fScheduledCount = 0;
	static int nSelectBuyCash = 0;
	static int nSoldOutIndex = 0;
	/**
	 * Read by CJunLayer.ResumeSound: when false, a music player is created but not started. It is
	 * saved with the progress.
	 */
	static boolean bSoundState = true;
	static boolean bIsRequestReaview = false;

	static int nStatPoint = 0;
	static int nDelayLV = 0;
	static int nFocusLV = 0;
	static int nRelexLV = 0;
	static int nRecoveryLV = 0;
	static int nWindLV = 0;

	static int nEquipedRifle = 0;
	static int nEquipedScope = 0;
	static int nEquipedGunBarrel = 0;
	static int nEquipedGunStock = 0;
	static int nEquipedMuzzle = 0;
	static int nEquipedMagazine = 0;
	static int nEquipedBullet = 0;

	// nState: 0 locked, 1 open, 2 done
	static class CStageInfo {
		int nState = 0;
	}

	/**
	 * Entries stay null until NewUser or FileLoad creates them, and FileSave reads every one, so
	 * one of those two must run before it. The lengths 4 and 16 fix how many stage ints a save
	 * holds.
	 */
	static CStageInfo[] TrainingStageInfo = new CStageInfo[4];
	static CStageInfo[] MissionStageInfo = new CStageInfo[16];

	static class CItemInfo {
	}

	// fDamage is a factor, the others are plain values (m, %, m/s, s)
	static class CRifleInfo extends CItemInfo {
		float fDamage, fRange, fAccuracy, fBulletSpeed, fRecoil, fDelay;
	}

	// percentages
	static class CScopeInfo extends CItemInfo {
		float fScale, fSize;
	}

	// percentages
	static class CGunBarrelInfo extends CItemInfo {
		float fRange, fBulletSpeed;
	}

	// a divisor of the status reload time: 0.8 reloads 25% faster
	static class CGunStockInfo extends CItemInfo {
		float fDelay;
	}

	// the recoil left, a percentage
	static class CMuzzleInfo extends CItemInfo {
		float fRecoil;
	}

	static class CMagazineInfo extends CItemInfo {
		int nMaxBullet;
	}

	// a percentage
	static class CBulletInfo extends CItemInfo {
		float fDamage;
	}

	// the reload time of a status level, a percentage
	static class CStatusInfo {
		float fDelay;
	}

	static class CHaveItemInfo {
		int nQuntity = 0;
	}

	static class CBottleItemInfo {
		byte m_byState = 0;
	}

	static class CTrainingOPInfo {
		byte m_byState = 0;
	}

	/**
	 * Rebuilt by CreateUserInfo on each call and never saved; each entry is the subclass that
	 * matches its table, so readers cast it back.
	 */
	static List<CItemInfo> listRifle = new LinkedList<CItemInfo>();
	static List<CItemInfo> listScope = new LinkedList<CItemInfo>();
	static List<CItemInfo> listGunBarrel = new LinkedList<CItemInfo>();
	static List<CItemInfo> listGunStock = new LinkedList<CItemInfo>();
	static List<CItemInfo> listMuzzle = new LinkedList<CItemInfo>();
	static List<CItemInfo> listMagazine = new LinkedList<CItemInfo>();
	static List<CItemInfo> listBullet = new LinkedList<CItemInfo>();
	static List<CStatusInfo> listStatus = new LinkedList<CStatusInfo>();

	/**
	 * Owned items keyed by table index. Because LinkedHashMap keeps insertion order, FileSave
	 * writes entries in the order they were added, and FileLoad adds them back in that same order.
	 */
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveRifles = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveScopes = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveGunBarrels = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveGunStocks = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveMuzzles = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveMagazines = new LinkedHashMap<Integer, CHaveItemInfo>();
	static LinkedHashMap<Integer, CHaveItemInfo> listHaveBullets = new LinkedHashMap<Integer, CHaveItemInfo>();

	static HashMap<Integer, CBottleItemInfo> listBottleItemInfo = new HashMap<Integer, CBottleItemInfo>();
	static HashMap<Integer, CTrainingOPInfo> listTrainingOPInfo = new HashMap<Integer, CTrainingOPInfo>();

	/**
	 * Sprite data per asset path, filled by getCachedSprite and not saved.
	 */
	static HashMap<String, SpriteManager.STSpriteData> mapCachedSprite = new HashMap<String, SpriteManager.STSpriteData>();

	/**
	 * The default locale's ISO language code, such as "en".
	 */
	static String getLocale() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Builds the item tables and the screen scale, then loads the saved player, or makes a new
	 * one when nothing was saved.
	 */
	static void CreateUserInfo() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// 800 by 480 is the layout size; a 1280x720 screen gives 0.625 for both scales.
		fScreenWidthScale = 800.0f / dm.widthPixels;
		fScreenHeightScale = 480.0f / dm.heightPixels;

		listRifle.clear();
		// Sixteen rifles, each a step up from the last: index 3 gets damage 1.3, range 360,
		// accuracy 76, bullet speed 860, recoil 33 and delay 1.35.
		for (int i = 0; i < 16; i++) {
			CRifleInfo info = new CRifleInfo();
			info.fDamage = 1.0f + i * 0.1f;
			info.fRange = 300 + i * 20;
			info.fAccuracy = 70 + i * 2;
			info.fBulletSpeed = 800 + i * 20;
			info.fRecoil = 30 + i;
			info.fDelay = 1.5f - i * 0.05f;
			listRifle.add(info);
		}
		listScope.clear();
		listGunBarrel.clear();
		listGunStock.clear();
		listMuzzle.clear();
		listMagazine.clear();
		listBullet.clear();
		// Six entries per part table, built together so each table has indexes 0 to 5. Index 5
		// gives scope 450 and 150, barrel 125 and 125, stock delay 0.8, muzzle 75, magazine 10
		// bullets and bullet 125.
		for (int i = 0; i < 6; i++) {
			CScopeInfo scope = new CScopeInfo();
			scope.fScale = 200 + i * 50;
			scope.fSize = 100 + i * 10;
			listScope.add(scope);
			CGunBarrelInfo barrel = new CGunBarrelInfo();
			barrel.fRange = 100 + i * 5;
			barrel.fBulletSpeed = 100 + i * 5;
			listGunBarrel.add(barrel);
			CGunStockInfo stock = new CGunStockInfo();
			stock.fDelay = 1.0f - i * 0.04f;
			listGunStock.add(stock);
			CMuzzleInfo muzzle = new CMuzzleInfo();
			muzzle.fRecoil = 100 - i * 5;
			listMuzzle.add(muzzle);
			CMagazineInfo magazine = new CMagazineInfo();
			magazine.nMaxBullet = 5 + i;
			listMagazine.add(magazine);
			CBulletInfo bullet = new CBulletInfo();
			bullet.fDamage = 100 + i * 5;
			listBullet.add(bullet);
		}
		listStatus.clear();
		// Ten status levels, 0 to 9 inclusive, rising from 100 to 145 in steps of 5.
		for (int i = 0; i <= 9; i++) {
			CStatusInfo status = new CStatusInfo();
			status.fDelay = 100 + i * 5;
			listStatus.add(status);
		}

		// A failed load may leave some fields already overwritten. NewUser resets every field
		// FileLoad reads, and saving right away means the next start finds a file.
		if (!FileLoad()) {
			NewUser();
			FileSave();
		}
	}

	/**
	 * Resets every field FileSave writes; nSelectBuyCash, nSoldOutIndex and the screen scales are
	 * left as they are.
	 */
	static void NewUser() {
		nOneKillPoint = 0;
		nScore = 0;
		nMaxKillCount = 0;
		nScheduledPoint = 0;
		fScheduledCount = 0;
		bSoundState = true;
		bIsRequestReaview = false;
		nStatPoint = 0;
		nDelayLV = nFocusLV = nRelexLV = nRecoveryLV = nWindLV = 0;
		for (int i = 0; i < TrainingStageInfo.length; i++) {
			TrainingStageInfo[i] = new CStageInfo();
		}
		for (int i = 0; i < MissionStageInfo.length; i++) {
			MissionStageInfo[i] = new CStageInfo();
		}
		// Only the first training and the first mission start open (state 1); all others stay
		// locked at 0.
		TrainingStageInfo[0].nState = 1;
		MissionStageInfo[0].nState = 1;

		for (Map<Integer, CHaveItemInfo> list : HaveLists()) {
			list.clear();
		}
		addRifle(0);
		addScope(0);
		addGunBarrel(0);
		addGunStock(0);
		addMuzzle(0);
		addMagazine(0);
		// Bullets are counted, so the new player starts with 30 of bullet 0; every other part is
		// owned as a single copy.
		addBullet(0, 30);
		nEquipedRifle = nEquipedScope = nEquipedGunBarrel = nEquipedGunStock = 0;
		nEquipedMuzzle = nEquipedMagazine = nEquipedBullet = 0;
	}

	/**
	 * This array's order is the save format. FileSave and FileLoad pair maps by position, so
	 * reordering it would load old saves into the wrong maps.
	 */
	@SuppressWarnings("unchecked")
	static LinkedHashMap<Integer, CHaveItemInfo>[] HaveLists() {
		return new LinkedHashMap[] { listHaveRifles, listHaveScopes, listHaveGunBarrels, listHaveGunStocks,
				listHaveMuzzles, listHaveMagazines, listHaveBullets };
	}

	/**
	 * Adds nCount to the current quantity, first creating an entry at 0 if the index is new. The
	 * entry stays in the map even when its quantity drops to zero or below.
	 */
	static void addItem(LinkedHashMap<Integer, CHaveItemInfo> list, int nIndex, int nCount) {
		CHaveItemInfo info = list.get(nIndex);
		if (info == null) {
			info = new CHaveItemInfo();
			list.put(nIndex, info);
		}
		info.nQuntity += nCount;
	}

	/** One of an item: owning it twice changes nothing. */
	static void addOnce(LinkedHashMap<Integer, CHaveItemInfo> list, int nIndex) {
		// Checks the key, not the quantity, so an entry left at 0 still counts as owned.
		if (!list.containsKey(nIndex))
			addItem(list, nIndex, 1);
	}

	static void addRifle(int nIndex) {
		addOnce(listHaveRifles, nIndex);
	}

	static void addScope(int nIndex) {
		addOnce(listHaveScopes, nIndex);
	}

	static void addGunBarrel(int nIndex) {
		addOnce(listHaveGunBarrels, nIndex);
	}

	static void addGunStock(int nIndex) {
		addOnce(listHaveGunStocks, nIndex);
	}

	static void addMuzzle(int nIndex) {
		addOnce(listHaveMuzzles, nIndex);
	}

	static void addMagazine(int nIndex) {
		addOnce(listHaveMagazines, nIndex);
	}

	static void addBullet(int nIndex, int nCount) {
		addItem(listHaveBullets, nIndex, nCount);
	}

	static void FileSave() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		// MODE_PRIVATE overwrites any earlier file; the write order below must match FileLoad's
		// read order exactly.
		try (DataOutputStream out = new DataOutputStream(activity.openFileOutput(SAVE_FILE, Activity.MODE_PRIVATE))) {
			out.writeInt(nOneKillPoint);
			out.writeLong(nScore);
			out.writeInt(nMaxKillCount);
			out.writeInt(nScheduledPoint);
			out.writeFloat(fScheduledCount);
			out.writeBoolean(bSoundState);
			out.writeBoolean(bIsRequestReaview);
			out.writeInt(nStatPoint);
			// The five levels go out first, then the seven equip numbers, in the order FileLoad
			// reads them back.
			for (int lv : new int[] { nDelayLV, nFocusLV, nRelexLV, nRecoveryLV, nWindLV })
				out.writeInt(lv);
			for (int eq : new int[] { nEquipedRifle, nEquipedScope, nEquipedGunBarrel, nEquipedGunStock,
					nEquipedMuzzle, nEquipedMagazine, nEquipedBullet })
				out.writeInt(eq);
			for (CStageInfo info : TrainingStageInfo)
				out.writeInt(info.nState);
			for (CStageInfo info : MissionStageInfo)
				out.writeInt(info.nState);
			// Each owned map is written as its size followed by index and quantity pairs; a new
			// player's bullet map writes 1, 0, 30.
			for (LinkedHashMap<Integer, CHaveItemInfo> list : HaveLists()) {
				out.writeInt(list.size());
				for (Map.Entry<Integer, CHaveItemInfo> entry : list.entrySet()) {
					out.writeInt(entry.getKey());
					out.writeInt(entry.getValue().nQuntity);
				}
			}
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/** The data is saved before the Wagle screen takes the foreground. */
	static void FileSaveWagle() {
		FileSave();
	}

	static boolean FileLoad() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		// A missing file throws FileNotFoundException and a short one throws EOFException; both
		// are IOExceptions, so either case returns false.
		try (DataInputStream in = new DataInputStream(activity.openFileInput(SAVE_FILE))) {
			nOneKillPoint = in.readInt();
			nScore = in.readLong();
			nMaxKillCount = in.readInt();
			nScheduledPoint = in.readInt();
			fScheduledCount = in.readFloat();
			bSoundState = in.readBoolean();
			bIsRequestReaview = in.readBoolean();
			nStatPoint = in.readInt();
			nDelayLV = in.readInt();
			nFocusLV = in.readInt();
			nRelexLV = in.readInt();
			nRecoveryLV = in.readInt();
			nWindLV = in.readInt();
			nEquipedRifle = in.readInt();
			nEquipedScope = in.readInt();
			nEquipedGunBarrel = in.readInt();
			nEquipedGunStock = in.readInt();
			nEquipedMuzzle = in.readInt();
			nEquipedMagazine = in.readInt();
			nEquipedBullet = in.readInt();
			for (int i = 0; i < TrainingStageInfo.length; i++) {
				TrainingStageInfo[i] = new CStageInfo();
				TrainingStageInfo[i].nState = in.readInt();
			}
			for (int i = 0; i < MissionStageInfo.length; i++) {
				MissionStageInfo[i] = new CStageInfo();
				MissionStageInfo[i].nState = in.readInt();
			}
			for (LinkedHashMap<Integer, CHaveItemInfo> list : HaveLists()) {
				list.clear();
				// Reads the saved size, then that many index and quantity pairs; a count of 0 or
				// less leaves the map empty.
				for (int n = in.readInt(); n > 0; n--) {
					int nIndex = in.readInt();
					// The map was just cleared, so addItem sets the quantity to the saved value
					// instead of adding to an old one.
					addItem(list, nIndex, in.readInt());
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** That sprite file's data, read once. */
	static SpriteManager.STSpriteData getCachedSprite(String path) {
		// Keyed by path, so each sprite file goes through LoadSpriteData and Filemanager's shared
		// offset only once; later calls get the same object back.
		SpriteManager.STSpriteData data = mapCachedSprite.get(path);
		if (data == null) {
			data = SpriteManager.SharedSPM().LoadSpriteData(path);
			mapCachedSprite.put(path, data);
		}
		return data;
	}
}
