/*
 * Holds the process-wide application model: it decodes the packaged binary app description, keeps
 * section lookup tables built from asset files, and wraps a private SharedPreferences store with
 * typed helpers. decode() must run before the section lookups, getRealWidth/getRealHeight or the
 * two-argument trySendDownload are used, and it reads the stream strictly in order, handing the
 * same BinaryReader to each manager in turn. clean() drops the singleton and clears every manager,
 * so the next getInstance() builds a fresh object. Install reporting runs on a background thread
 * and, when it fails, schedules a repeating alarm; a later success cancels that alarm and sets a
 * flag so no further report is sent.
 */
package com.alvetra.caponate.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.WindowManager;

import com.caponate.functionscript.variables.VariableManager;
import com.alvetra.caponate.kt.CaponateApplication;
import com.alvetra.caponate.R;
import com.alvetra.caponate.kt.manager.ActionManager;
import com.alvetra.caponate.kt.model.ad.AdManager;
import com.alvetra.caponate.kt.manager.BarManager;
import com.alvetra.caponate.kt.manager.GlobalBodiesManager;
import com.alvetra.caponate.kt.manager.PopUpManager;
import com.alvetra.caponate.kt.manager.ResourceManager;
import com.alvetra.caponate.kt.model.section.CalendarMenuSection;
import com.alvetra.caponate.kt.model.section.ImageMapSection;
import com.alvetra.caponate.kt.model.section.RSSFeedSection;
import com.alvetra.caponate.kt.model.section.Section;
import com.alvetra.caponate.kt.manager.SectionManager;
import com.alvetra.caponate.kt.model.section.menu.MenuSection;
import com.alvetra.caponate.kt.model.section.style.BasicMenuStyle;
import com.alvetra.caponate.kt.model.section.style.CalendarStyle;
import com.alvetra.caponate.kt.model.section.style.HorizontalMenuStyle;
import com.alvetra.caponate.kt.model.section.style.ImageMapStyle;
import com.alvetra.caponate.kt.model.section.style.ListMenuStyle;
import com.alvetra.caponate.kt.model.section.style.MenuStyle;
import com.alvetra.caponate.kt.model.section.style.RssStyle;
import com.alvetra.caponate.kt.model.section.style.SectionStyle;
import com.alvetra.caponate.kt.model.shading.ShadingManager;
import com.alvetra.caponate.tracking.GoogleAnalyticsTracker;
import com.alvetra.caponate.util.AudioPlayerManager;
import com.alvetra.caponate.kt.manager.BillingManager;
import com.alvetra.caponate.kt.model.BinaryReader;
import com.alvetra.caponate.util.GlobalVariablesManager;
import com.alvetra.caponate.util.Log;
import com.alvetra.caponate.util.PermissionManager;
import com.alvetra.caponate.kt.util.Util;
import com.alvetra.caponate.util.alarms.InstallStatsAlarmReceiver;
import com.alvetra.caponate.kt.manager.ConfigManager;
import com.alvetra.caponate.kt.manager.ExternalTriggerManager;
import com.alvetra.caponate.kt.util.location.LocManager;
import com.alvetra.caponate.kt.manager.FirebaseManager;
import com.alvetra.caponate.util.onlineContent.AsynchThreadPoolManager;
import com.alvetra.caponate.util.onlineContent.OnlineImageCacheSimpleDownloader;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class App  implements  TextToSpeech.OnInitListener {

	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	private TextToSpeech tts ;

	/**
	 * Maps each line of the section.title asset to its zero-based line index; rebuilt by
	 * decodeSectionNamesResolver and set to null by clean().
	 */
	private HashMap<String, Integer> sectionsNamesResolver = new HashMap<String, Integer>();
	/**
	 * Maps each line of the section.id asset to its index, the reverse of
	 * sectionIntIDToCapoIDResolver.
	 */
	private HashMap<String, Integer> sectionsCapoIDsResolver = new HashMap<String, Integer>();
	/**
	 * Maps a section index back to its section.id line; built from the same sectionIDs array so
	 * both maps agree.
	 */
	private HashMap<Integer, String> sectionIntIDToCapoIDResolver = new HashMap<Integer, String>();

	private String[] sectionNames;
	private String[] sectionIDs;

	/**
	 * Key in the default SharedPreferences, a different file from sharedPrefs, that turns true
	 * once the server answers 200 to an install report.
	 */
	private static final String DOWNLOAD_REGISTERED_CONSTANT = "DOWNLOAD_REGISTERED";

	/**
	 * Created lazily by getInstance() and reset to null by clean().
	 */
	private static App instance;

	private static final String TAG = "CAPOTAG_App";

	private String mamtlVersion;
	private String appName;
	private String appId;
	private String appVersion;
	private int appBuildTime;
	private String pushKey;

	/**
	 * Set in the constructor: true only when the allowGoogle string resource equals "1".
	 */
	private boolean allowGoogleMaps = true;

	/**
	 * Becomes true only at the very end of decode(), so a decode that throws partway leaves it
	 * false; clean() resets it.
	 */
	private boolean loaded = false;

	private SharedPreferences sharedPrefs ;
	/**
	 * One editor is kept for the object's lifetime; every store method puts and then commits at
	 * once, which writes synchronously.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Needs CaponateApplication to exist already, since both the resource lookup and the
	 * preferences file come from it.
	 */
	public App(){
		allowGoogleMaps = CaponateApplication.getInstance().getResources()
				.getString(R.string.allowGoogle).equals("1");
		sharedPrefs = CaponateApplication.getInstance().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
	}

	/**
	 * Both the flag and its message live in the private "shared_preferences" file, defaulting to
	 * false and the empty string.
	 */
	public boolean isDisabled(){
		return this.sharedPrefs.getBoolean("disabled", false);
	}
	public void setDisabled(boolean isDisabled){
		this.prefsEditor.putBoolean("disabled", isDisabled);
		prefsEditor.commit();
	}

	public String getDisabledMessage(){
		return this.sharedPrefs.getString("disabledMessage", "");
	}
	public void setDisabledMessage(String disabledMessage){
		this.prefsEditor.putString("disabledMessage", disabledMessage);
		prefsEditor.commit();
	}


	/**
	 * Builds the instance on first call; after clean() the next call builds a new one that reopens
	 * preferences and rereads the resource.
	 */
	public static App getInstance(){
		if(instance == null)
			instance = new App();

		return instance;
	}
	public boolean isGoogleMapsAllowed() {
		return allowGoogleMaps;
	}
	/**
	 * Every read consumes bytes from the same reader, so the order of the calls below must match
	 * the layout of the stream exactly; moving or dropping one call shifts every later field.
	 */
	public void decode(Activity activity, Handler handler, BinaryReader reader) throws IOException, InterruptedException {

		// The version header has a fixed width of ten characters, unlike the length-prefixed
		// strings read next.
		mamtlVersion = reader.readStringOfLength(10);
		appName = reader.readString();
		appId = reader.readString();
		// appId must be numeric text: Integer.parseInt throws NumberFormatException on anything
		// else, which aborts decode before loaded is set.
		storeIntValue("appId", Integer.parseInt(appId));
		appVersion = reader.readString();
		storeStringValue("appVersion", appVersion);
		// ConfigManager.decode is a suspending call; runBlocking holds this thread until it
		// returns, so the reader is not touched again before the config block has been read.
		BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> ConfigManager.INSTANCE.decode(activity, reader, continuation));

		// The preload flag is only known once the config block above has been read.
		if(ConfigManager.INSTANCE.getPreload())
			AsynchThreadPoolManager.getInstance().init(handler);

		appBuildTime = reader.readInt();
		// The orientation count and the eight skipped bytes are read only to move the reader past
		// them.
		int numOrientation = reader.readByte();
		reader.skypBytes(8);

		// decode common resources
		ShadingManager.INSTANCE.decode(reader);
		ResourceManager.INSTANCE.decode(reader);


		// Section style defaults must be decoded after shading and resources and before actions,
		// matching the stream layout.
		decodeDefaultStyles(reader);

		ActionManager.INSTANCE.decode(reader);

		AdManager.INSTANCE.decode(reader);

		// A flag byte of 1 means two strings follow; they are read only to advance the reader, and
		// any other value means they are absent.
		int check = reader.readByte();
		if(check == 1){
			reader.readString();
			reader.readString();
		}
		PopUpManager.INSTANCE.decode(reader);

		BarManager.INSTANCE.decode(reader);

		ExternalTriggerManager.INSTANCE.decode(reader);

		FirebaseManager.INSTANCE.decode(reader);

		GlobalBodiesManager.INSTANCE.decode(reader);

		SectionManager.INSTANCE.decode(reader);

		// The lookup tables come from asset files rather than the stream; the third call reuses
		// the sectionIDs array that the second one loaded.
		decodeSectionNamesResolver();
		decodeSectionCapoIDsResolver();
		decodeSectionIntIDToCapoIDResolver();

		// Runs after all sections are decoded; both calls receive the activity passed into decode.
		VariableManager.init(activity);
		BillingManager.INSTANCE.init(activity);

		loaded = true;
	}



	/**
	 * Reads the default style for each section kind in a fixed order, each block led by a byte
	 * count that must match what that kind expects, and installs each as a static default on its
	 * section class.
	 */
	private void decodeDefaultStyles(BinaryReader reader) throws IOException {

		MenuStyle menuStyle;
		//// Section STYLES
		SectionStyle sectionStyles = new SectionStyle(reader);
		// The generic section style is read first with no count byte in front of it.
		Section.setSectionDefaultStyle(sectionStyles);

		//// MenuSection STYLES
		short numItemStyles = reader.readShort();
		// The item-style count and icon font name are read only to advance the reader before the
		// menu type byte.
		String iconFontName = reader.readString();
		// The byte picks the menu style class: 8 gives ListMenuStyle, 11 BasicMenuStyle, 10
		// HorizontalMenuStyle; any other value throws an Error, which is not an IOException and so
		// escapes the caller's IOException handling.
		int nStyles = reader.readByte();
		if(nStyles==8) { //MENU_LIST
			menuStyle = new ListMenuStyle(reader);
		}else if(nStyles==11){ //MENU_BASICICON
			menuStyle = new BasicMenuStyle(reader);
		}
		else if(nStyles==10){ //MENU_HORIZONTAL
			menuStyle = new HorizontalMenuStyle(reader);
		}else{
			throw new Error("bad nStyles for menu section");
		}
		MenuSection.setMenuDefaultStyles(menuStyle);

		//// CalendarMenuSection STYLES
		nStyles = reader.readByte();
		// A calendar block must declare 17 styles; otherwise the declared number of bytes is
		// consumed and an Error is thrown.
		if(nStyles!=17){
			for (int i = 0; i < nStyles; i++) {
				reader.readByte();
			}
			throw new Error("El numero de estilos de calendarSection no es correcto");
		}
		CalendarStyle calendarStyle = new CalendarStyle(reader);
		CalendarMenuSection.setCalendarDefaultStyle(calendarStyle);

		//// ImageMapSection STYLES
		nStyles = reader.readByte();
		// Image map blocks must declare exactly 5 styles and RSS blocks exactly 6; neither branch
		// consumes bytes before throwing.
		if(nStyles!=5){
			throw new Error("El numero de estilos de imageMapSection no es correcto");
		}
		ImageMapStyle imageMapStyle = new ImageMapStyle(reader);
		ImageMapSection.setImageMapDefaultStyle(imageMapStyle);

		//// RSSFeedSection STYLES
		nStyles = reader.readByte();
		if(nStyles!=6){
			throw new Error("El numero de estilos de RSSFeedSection no es correcto");
		}
		RssStyle rssFeedStyle = new RssStyle(reader);
		RSSFeedSection.setRssDefaultStyle(rssFeedStyle);

		// Consumes one trailing byte after the RSS styles, so ActionManager.decode, which decode
		// calls next, starts after it.
		nStyles = reader.readByte();
	}


	public int getAppBuildTime() {
		return appBuildTime;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}


	/**
	 * Loads section.title as UTF-8 lines and indexes them; with a repeated title the later index
	 * wins, because HashMap.put overwrites. An IOException is printed and leaves the previous map
	 * and array in place.
	 */
	private void decodeSectionNamesResolver() {
		try {
			sectionNames = Util.Companion.loadLinesUTF8(getAssetsFile("section.title")).toArray(new String[0]);
			if (sectionNames != null) {
				sectionsNamesResolver = new HashMap<String, Integer>();
				for (int i = 0, N = sectionNames.length; i < N; i++) {
					sectionsNamesResolver.put(sectionNames[i], i);
					System.out.println("sectionNames: " + sectionNames[i] + " -> " + i);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scheme as the names table, applied to section.id, which is read through loadLines
	 * rather than the UTF-8 loader.
	 */
	private void decodeSectionCapoIDsResolver() {
		try {
			sectionIDs = Util.Companion.loadLines(getAssetsFile("section.id"));
			if (sectionIDs != null) {
				sectionsCapoIDsResolver = new HashMap<String, Integer>();
				for (int i = 0, N = sectionIDs.length; i < N; i++) {
					sectionsCapoIDsResolver.put(sectionIDs[i], i);
					System.out.println("sectionIDs: " + sectionIDs[i] + " -> " + i);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads section.id only when the previous method left sectionIDs null, then inverts it into an
	 * index-to-ID map, e.g. lines "a","b" give 0→"a" and 1→"b".
	 */
	private void decodeSectionIntIDToCapoIDResolver() {
		try {
			if(sectionIDs==null)
				sectionIDs = Util.Companion.loadLines(getAssetsFile("section.id"));
			if (sectionIDs != null) {
				sectionIntIDToCapoIDResolver = new HashMap<Integer, String>();
				for (int i = 0, N = sectionIDs.length; i < N; i++) {
					sectionIntIDToCapoIDResolver.put(i, sectionIDs[i]);
					System.out.println("sectionNames: " + sectionIDs[i] + " -> " + i);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Indexes the array directly: an id outside 0..length-1 throws ArrayIndexOutOfBoundsException,
	 * and calling before decode throws NullPointerException.
	 */
	public String getSectionNameById(int id) {
		return sectionNames[id];
	}

	/**
	 * The map returns Integer, so an unknown key yields null and unboxing it to int throws
	 * NullPointerException; the same holds for getSectionIdByName.
	 */
	public int getSectionIdByCapoID(String sectionName) {
		return sectionsCapoIDsResolver.get(sectionName);
	}

	/**
	 * Returns null for an index that section.id does not contain.
	 */
	public String getSectionCapoIDByIntID(int sectionId) {
		return sectionIntIDToCapoIDResolver.get(sectionId);
	}
	public int getSectionIdByName(String sectionName) {
		return sectionsNamesResolver.get(sectionName);
	}

	/**
	 * Returns the shorter screen dimension regardless of rotation: a 1920×1080 display gives 1080
	 * here and 1920 from getBigSideSize.
	 */
	public int getSmallSideSize(){
		WindowManager wm = (WindowManager) CaponateApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		if(width>height) return height;
		else return width;
	}
	public int getBigSideSize(){
		WindowManager wm = (WindowManager) CaponateApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		if(width>height) return width;
		else return height;
	}
	/**
	 * The current section's fixed orientation decides the height: PORTRAIT gives the long side and
	 * LANDSCAPE the short side, even while the device is held the other way; any other orientation
	 * reports the display's present height. getRealWidth mirrors this.
	 */
	public int getRealHeight(){
		if(SectionManager.INSTANCE.getCurrentSection().getOrientation()== Section.Orientation.PORTRAIT){
			return getBigSideSize();
		}else
		if(SectionManager.INSTANCE.getCurrentSection().getOrientation()== Section.Orientation.LANDSCAPE){
			return getSmallSideSize();
		}else{
			WindowManager wm = (WindowManager) CaponateApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.y;
		}
	}
	public int getRealWidth(){
		if(SectionManager.INSTANCE.getCurrentSection().getOrientation()== Section.Orientation.PORTRAIT){
			return getSmallSideSize();
		}else
		if(SectionManager.INSTANCE.getCurrentSection().getOrientation()== Section.Orientation.LANDSCAPE){
			return getBigSideSize();
		}else{
			WindowManager wm = (WindowManager) CaponateApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.x;
		}
	}


	/**
	 * The caller owns the returned stream and must close it.
	 */
	public InputStream getAssetsFile(String path) throws IOException {
		return CaponateApplication.getInstance().getAssets().open(path);
	}


	/**
	 * On a 1,024-byte asset that cannot be opened as a descriptor, the fallback reads it one byte
	 * at a time and returns 1024; if that read also fails, it returns the count reached so far,
	 * which may be 0.
	 */
	public long getAssetsFileSize(String file) {
		AssetManager mgr = CaponateApplication.getInstance().getAssets();
		try {
			AssetFileDescriptor afDesc = mgr.openFd(file);
			long fileSize = afDesc.getLength();
			afDesc.close();
			return fileSize;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG," Trapicheo!!! ");
			// compressed assets can't be opened as descriptors, so count the bytes instead
			int cont = 0;
			InputStream instr;
			try {
				instr = mgr.open(file);
				// Each read() returns a single byte, so the loop runs once per byte of the asset.
				while (instr.read() != -1) 
					cont ++;				
				instr.close();
			} catch (IOException e1) {
				Log.d(TAG," Cagada en el trapicheo !!! ");
				e1.printStackTrace();
			}
			Log.d(TAG," Cont " + cont);
			return cont;
		}
	}
	/**
	 * Only the static reference is dropped; fields not reset here, such as sectionNames and the
	 * preference handles, stay on this object, and any later map lookup on it throws
	 * NullPointerException because the maps are now null.
	 */
	public void clean() {
		instance = null;//reset instance
		sectionsNamesResolver = null;
		sectionsCapoIDsResolver = null;
		sectionIntIDToCapoIDResolver = null;
		loaded = false;


		// Every manager that decode filled is cleared, along with the tracker, audio, image cache,
		// thread pool, permission and location helpers.
		ShadingManager.INSTANCE.clean();
		ResourceManager.INSTANCE.clean();
		ActionManager.INSTANCE.clean();
		AdManager.INSTANCE.clean();
		GoogleAnalyticsTracker.getInstance().clean();
		PopUpManager.INSTANCE.clean();
		BarManager.INSTANCE.clean();
		SectionManager.INSTANCE.clean();
		ConfigManager.INSTANCE.clean();
		GlobalBodiesManager.INSTANCE.clean();
		FirebaseManager.INSTANCE.clean();
		GlobalVariablesManager.getInstance().clean();
		AudioPlayerManager.getInstance().clean();
		OnlineImageCacheSimpleDownloader.getInstance().clean();
		AsynchThreadPoolManager.getInstance().clean();
		ExternalTriggerManager.INSTANCE.clean();
		PermissionManager.getInstance().clean();
		LocManager.INSTANCE.clean();

	}

	/**
	 * Uses the appId and appVersion that decode stored, so before decode both are sent as null.
	 */
	public void trySendDownload(Context context, ArrayList<String> dataGatheringBlackList){
		trySendDownload(context, appId, appVersion, dataGatheringBlackList);
	}
	/**
	 * Returns at once when the registered flag is already true; otherwise the report runs on a new
	 * thread, and any exception it throws is printed and dropped.
	 */
	public void trySendDownload(final Context context, final String appId, final String versionApp, final ArrayList<String> dataGatheringBlackList){
		boolean downloadRegistered = PreferenceManager.getDefaultSharedPreferences(CaponateApplication.getInstance()).getBoolean(DOWNLOAD_REGISTERED_CONSTANT, false);
		if(!downloadRegistered){
			new Thread(new Runnable() {
				public void run() {
					try {
						sendDownloadToServer(context, appId, versionApp, dataGatheringBlackList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}
	/**
	 * Sends the app version as JSON to the installations endpoint for appId; on a 200 reply it
	 * sets the registered flag and cancels any retry alarm, and on any other reply or an exception
	 * it schedules that alarm.
	 */
	@SuppressLint("NewApi")
	private void sendDownloadToServer(Context context, String appId, String appVersion, ArrayList<String> dataGatheringBlackList) {
		// build parameters
		String urlString = "https://stats.appmaker.example/installations/" + appId;
		int timeoutConnection = 15000;
		// The body is assembled by string concatenation, so appVersion is inserted without
		// escaping.
		String urlParameters = "{    \"versionApp\":\"" + appVersion + "\",    \"source\":\"android\",    \"os\":\"Android\",}";

		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(timeoutConnection);
			// The read timeout is two thirds of the connect timeout: 15000 * 2 / 3 = 10000 ms.
			connection.setReadTimeout(timeoutConnection*2/3);

			// Enabling output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");

			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
			w
			.write(urlParameters);
			w.close();
			wr.flush();
			wr.close();

			connection.connect();

			// Only an exact 200 counts as registered; any other status, including other 2xx codes,
			// leads to a retry alarm.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CaponateApplication.getInstance())
						.edit();
				editor.putBoolean(DOWNLOAD_REGISTERED_CONSTANT, true);
				editor.commit();
				// The alarmMgr field is set only when this object scheduled the alarm itself;
				// otherwise a matching PendingIntent is rebuilt to cancel it.
				if(alarmMgr!=null){
					Log.d(TAG,"App sendDownloadToServer() 200 CODE OK, cancelling alarm. alarmMgr instance detected, cancelling it...");
					alarmMgr.cancel(alarmIntent);
				}else{
					Log.d(TAG,"App sendDownloadToServer() 200 CODE OK, cancelling alarm. No alarmMgr instance detected, creating a new one an cancelling it...");
					if(context!=null){
						AlarmManager alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						int flag = 0;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							flag = PendingIntent.FLAG_IMMUTABLE;
						}
						// Matches the alarm's PendingIntent by request code 0 and the same
						// receiver component, which is what AlarmManager.cancel compares; the
						// flags do not affect the match.
						PendingIntent alarmIntent2 = PendingIntent.getBroadcast(context, 0, new Intent(context, InstallStatsAlarmReceiver.class), flag);
						try {
							alarmMgr2.cancel(alarmIntent2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Log.d(TAG,"App sendDownloadToServer() context is NULL, can't cancel the alarm.");
					}
				}
				
			}
			else{
				startInstallStatsAlarm(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network and parsing failures take the same retry path as a non-200 reply.
			startInstallStatsAlarm(context);
		}finally{
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Schedules a repeating broadcast to InstallStatsAlarmReceiver on elapsed realtime, first
	 * firing half an hour from now and then about every half hour; ELAPSED_REALTIME does not wake
	 * a sleeping device, so delivery can wait until it wakes.
	 */
	@SuppressLint("NewApi")
	private void startInstallStatsAlarm(Context context) {
		Log.d(TAG,"App sendDownloadToServer() ERROR, creating alarm...");
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int flag = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			flag = PendingIntent.FLAG_IMMUTABLE;
		}
		// FLAG_IMMUTABLE is set only from API 23, the level that introduced it; older devices get
		// flag 0.
		alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, InstallStatsAlarmReceiver.class), flag);

		// Retry roughly every 30 minutes
		alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() +
				AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR, alarmIntent);
	}

	/********************************************************************  prefs ********************************************************************/


	public void storeStringArray(String key, ArrayList<String> values) {
		// Stores a list as one size entry plus one entry per index: key "tags" with ["a","b"]
		// writes tags_size=2, tags_0="a", tags_1="b".
		this.prefsEditor.putInt(key+"_size", values.size());
		// Writing a shorter list later leaves the old higher-index entries in place, but the new
		// size keeps retrieveStringArray from reading them.
		for(int i=0; i< values.size();i++){prefsEditor.remove(key+"_" + i);this.prefsEditor.putString(key+"_" + i, values.get(i));}	
		this.prefsEditor.commit();};
		public ArrayList<String> retrieveStringArray(String key){
			ArrayList<String> values = new ArrayList<String>();
			SharedPreferences prefs = this.sharedPrefs;
			// A key never stored has size 0, so the result is an empty list rather than null.
			int size = prefs.getInt(key+"_size", 0); 
			// A missing index entry adds a null element to the list instead of shortening it.
			for(int i=0;i<size;i++){values.add(prefs.getString(key+"_" +i, null));}
			return values;
		};

		/**
		 * Each typed store commits immediately; each retrieve returns the caller's default when
		 * the key is absent.
		 */
		public void storeIntValue(String key, int value){
			this.prefsEditor.putInt(key, value);
			this.prefsEditor.commit();
		}
		public int retrieveIntValue(String key, int defaultValue){
			return this.sharedPrefs.getInt(key, defaultValue);

		}

		public void storeLongValue(String key, long value){
			this.prefsEditor.putLong(key, value);
			this.prefsEditor.commit();
		}
		public long retrieveLongValue(String key, long defaultValue){
			return this.sharedPrefs.getLong(key, defaultValue);
		}




		public void storeStringValue(String key, String value){
			this.prefsEditor.putString(key, value);
			this.prefsEditor.commit();
		}
		public String retrieveStringValue(String key, String defaultValue){
			return this.sharedPrefs.getString(key, defaultValue);
		}
		/**
		 * Copying into a set drops duplicates and loses order, so ["a","a","b"] comes back as two
		 * elements in no fixed order.
		 */
		@SuppressLint("NewApi")
		public void storeStringSet(String key, ArrayList<String> values){
			Set<String> conjunto = new HashSet<String>();
			conjunto.addAll(values);
			this.prefsEditor.putStringSet(key, conjunto);
			this.prefsEditor.commit();
		}
		/**
		 * A missing key gives an empty list instead of null.
		 */
		public ArrayList<String> retrieveStringSet(String key){
			Set<String> conjunto = this.sharedPrefs.getStringSet(key, null);
			ArrayList<String> array = new ArrayList<String>();
			if(conjunto!=null)
				array.addAll(conjunto);
			return array;
		}


		public void storeBooleanValue(String key, boolean value){
			this.prefsEditor.putBoolean(key, value);
			this.prefsEditor.commit();
		}
		public boolean retrieveBooleanValue(String key, boolean defaultValue){
			return this.sharedPrefs.getBoolean(key, defaultValue);
		}
		/********************************************************************  end prefs ********************************************************************/



		/**************************************************** LOGS ****************************************************/

		public boolean containsKey(String key){
			// Checks only the private "shared_preferences" file, not the default preferences that
			// hold the download flag.
			return sharedPrefs.contains(key);
		}

		public boolean isLoaded(){
			return loaded;
		}
		/**
		 * Called by the engine created in getTts; the locale is set only on success, so a failed
		 * start leaves the engine's default language.
		 */
		@Override
		public void onInit(int status) {
			// the language can be set once the engine is ready
			if (status == TextToSpeech.SUCCESS) {
				Locale loc = new Locale("spa","ESP");  
				tts.setLanguage(loc);
			}
		}
		
		/**
		 * The engine is created once with this object as its init listener, so the Context passed
		 * on later calls is not used.
		 */
		public TextToSpeech getTts(Context context) {
			if(tts==null){
				tts = new TextToSpeech(context, this);
			}
			return tts;
		}
	}
