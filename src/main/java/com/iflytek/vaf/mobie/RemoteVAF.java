/*
 * Runs a phone-side voice session against a TV reached through a CommunicationUnit. init opens the
 * link and repeats an "init" JSON message until the TV answers with its manifest, version and
 * device id; that answer builds the speech recognizer and marks the module ready. start raises the
 * talk id, sets the recording flag and asks the TV to start. The TV's "start" reply begins local
 * listening, and the recognizer callbacks send volume, end of speech, results and errors back to
 * the TV as JSON while also calling the caller's IVAFRecListener. The recording flag, commit flag
 * and talk id are shared static state that decide which callbacks and TV messages are still acted
 * on.
 */
package com.iflytek.vaf.mobie;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.iflytek.resource.MscSetting;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteVAF
{
	/**
	 * Values match the android.view.KeyEvent key codes of the same names.
	 */
	public  static final int KEY_HOME = 3;
	public   static final int KEY_BACK = 4;
	public   static final int KEY_UP = 19;
	public   static final int KEY_DOWN = 20;
	public   static final int KEY_LEFT = 21;
	public   static final int KEY_RIGHT = 22;
	public   static final int KEY_ENTER = 66;
	public   static final int KEY_DEL = 67;
	public   static final int KEY_VOLUME_UP = 24;
	public   static final int KEY_VOLUME_DOWN = 25;



	/**
	 * onEnd is the closing call in the recognizer-end, link-error, TV-cancel, TV-select and
	 * doCandidate paths; onDone comes before it only on a TV cancel or select; local cancel()
	 * calls neither.
	 */
	public interface IVAFRecListener
	{
		void onRec();
		void onVolume(int vol);
		void onError(int errcode, String errdes);
		void onRecognizing();
		void onDone();
		void onEnd();
	}

	/**
	 * The first three codes also go to the TV as errcode in onError messages, while
	 * VAF_REC_NOT_CONNECT_TV is reported only to the local listener.
	 */
	public static final int VAF_REC_ERROR_NET = 1;
	public static final int VAF_REC_ERROR_SERVER = 2;
	public static final int VAF_REC_NO_SPEAK = 3;
	public static final int VAF_REC_NO_UNDERSTAND = 4;
	public static final int VAF_REC_NOT_CONNECT_TV = 5;

	/**
	 * Sent with each start request as startrec and showview; start sets both to true before
	 * sending.
	 */
	private static boolean gIsTVControl = true;
	private static IVAFRecListener gLsn = null;
	/**
	 * Session counter: start raises it and sends it, outgoing session messages carry it, and TV
	 * messages with any other talkid are ignored.
	 */
	private static int gTalkid = 0;
	private static boolean gShouldTVShow = true;
	private static String m_VacResStatus = null;
	private static String m_VacResRawText = null;

	private static RecResult m_oRecResult = null;
	/**
	 * True from start until the session ends; the recognizer callbacks that do work and all TV
	 * commands except init are dropped while it is false, so late events from a finished session
	 * do nothing.
	 */
	private static boolean m_bIsRecing = false;

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that first
	 * loads this class; gInitRun runs there.
	 */
	private static Handler gHandler = new Handler();
	/**
	 * Set only when the TV answers init; until then start reports VAF_REC_NOT_CONNECT_TV, and
	 * cancel, commitRec and key sending contact neither the recognizer nor the TV.
	 */
	private static boolean gbIsInited = false;
	private static SpeechRecognizer mRecognizer = null;
	private static Context gContxt = null;
	/**
	 * Set once listening is to stop for this session, by commitRec or by the recognizer's end of
	 * speech; commitRec skips its work when it is already set.
	 */
	private static boolean gbIsCommit = false;

	/**
	 * talkStates string from the TV's start message, passed to startListening unchanged.
	 */
	private static String gTalkStates = "";



	/**
	 * Each working callback first checks m_bIsRecing, then sends the event to the TV tagged with
	 * gTalkid, then tells gLsn.
	 */
	private static RecognizerListener mRecoListener = new RecognizerListener()
	{
                /**
            * 该回调用于返回音频流。
            */
                public void onBufferReceived(byte [] buf,int sz)
                {
                        if (m_bIsRecing == false)
                        {
                                return;
                        }
                        JSONObject resp = new JSONObject();
					try {
						resp.put("cmd", "onVolume");
						resp.put("talkid", gTalkid);
						// The size argument is sent as the volume value, and gLsn.onVolume
						// receives the same number.
						resp.put("vol", sz);
						proxy.sendMsg(resp.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (gLsn != null)
                        {
                                gLsn.onVolume(sz);
                        }
                }

                /** 识别结束*/
                public void onEnd(SpeechError e)
                {
                        Log.d("LocalTalk","----->recogin onEnd ");
                        if (m_bIsRecing == false)
                        {
                                return;
                        }
                        if (e != null)
                        {
                                Log.d("RemoteVAF","recogin onEnd error "+e.getErrorDesc());

                                // Unmatched codes keep these defaults: VAF_REC_ERROR_SERVER with
                                // errdes "1".
                                int errCode = VAF_REC_ERROR_SERVER;
                                String errdes = "1";

                                // Codes strictly between 10200 and 10300, plus the listed codes,
                                // count as network errors; for example 10250 sends errcode 1 with
                                // an empty errdes to the TV and a null description to gLsn.
                                if ( (e.getErrorCode() > 10200 && e.getErrorCode() < 10300) || e.getErrorCode() == 12404 || e.getErrorCode() == 10110
                                        || e.getErrorCode() == 20001 || e.getErrorCode() == 20002 || e.getErrorCode() == 20006 || e.getErrorCode() == 10114)
                                {
                                        errCode = VAF_REC_ERROR_NET;
                                        errdes = "";
                                        gLsn.onError(VAF_REC_ERROR_NET, null);
                                }
                                else if (e.getErrorCode() == 10129 || e.getErrorCode() == 20019 || e.getErrorCode() == 20008 || e.getErrorCode() == 20009)
                                {
                                        errCode = VAF_REC_ERROR_SERVER;
                                        gLsn.onError(VAF_REC_ERROR_SERVER, errdes);
                                }
                                else if (e.getErrorCode() == 10118)
                                {
                                        errCode = VAF_REC_NO_SPEAK;
                                        errdes = "";
                                        gLsn.onError(VAF_REC_NO_SPEAK, null);
                                }
                                else
                                {
                                        errCode = VAF_REC_ERROR_SERVER;
                                        gLsn.onError(VAF_REC_ERROR_SERVER, errdes);
                                }
                                JSONObject resp = new JSONObject();
					try {
						resp.put("cmd", "onError");
						resp.put("talkid", gTalkid);
						resp.put("errcode", errCode);
						resp.put("errdes", errdes);
						proxy.sendMsg(resp.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                        }
                        // Runs with or without an error, so a recognizer end always closes the
                        // session; a second onEnd is then dropped by the check above.
                        m_bIsRecing = false;
                        gLsn.onEnd();
                        Log.d("RemoteVAF","<-----recogin onEnd");
                }

                /** 识别开始*/
                public void onBeginOfSpeech(){}

                /** 识别结束*/
                public void onEndOfSpeech()
                {
                        if (m_bIsRecing == false)
                        {
                                return ;
                        }
                        // Setting the commit flag here keeps a later commitRec from calling
                        // stopListening and sending onReging again.
                        gbIsCommit = true;
                        JSONObject resp = new JSONObject();
					try {
						resp.put("cmd", "onReging");
						resp.put("talkid", gTalkid);
						proxy.sendMsg(resp.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (gLsn != null)
                        {
                                gLsn.onRecognizing();
                        }
                }

            /**
            * 该回调用于识别结果。
            * @param resultList  RecognizerResult类的列表。
            * @param isLast       true，则识别结束。
            */
                public void onResults(ArrayList<RecognizerResult> resultList, boolean isLast)
                {
                        Log.d("RemoteVAF","----->recogin onResults "+m_bIsRecing+" isLast:"+isLast);
                        if (m_bIsRecing == false)
                        {
                                return;
                        }
                        // Only the first entry's text is used, and an empty list sends an empty
                        // NLP2 string; a result is sent on every call, whether or not isLast is
                        // set.
                        String txt = "";
                        if (resultList.size() > 0)
                        {
                                RecognizerResult result = resultList.get(0);
                                txt = result.text;
                        }

                        JSONObject resp = new JSONObject();
					try {
						resp.put("cmd", "onResult");
						resp.put("talkid", gTalkid);
						resp.put("NLP2", txt);
						proxy.sendMsg(resp.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                        Log.d("RemoteVAF","<-----recogin onResults ");
                }

                /** 取消识别回调*/
                public void onCancel()
                {
                }
	};

	/**
	 * Ends the session locally and sends the TV the chosen candidate index.
	 */
	private static void doCandidate(int idx)
	{
		m_bIsRecing = false;
		gLsn.onEnd();
		JSONObject resp = new JSONObject();
		try {
			resp.put("cmd", "select");
			resp.put("index", idx);
			proxy.sendMsg(resp.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	static CommunicationUnit.ICommunicationUnitListener lsn = new CommunicationUnit.ICommunicationUnitListener()
	{
		@Override
		public void onErr(String msg)
		{
			Log.d("RemoteVAF","===========>onErr msg:"+msg+" m_bIsRecing:"+m_bIsRecing);
			// Only an active session is torn down; with no session the error is only logged.
			if (m_bIsRecing && gLsn != null)
			{
                                m_bIsRecing = false;
				mRecognizer.cancel();
				gLsn.onError(VAF_REC_NOT_CONNECT_TV, "未连上电视");
				gLsn.onEnd();
			}
			Log.d("RemoteVAF","<===========onErr msg:"+msg);
		}

		@Override
		public void onMsgRecv(String msg)
		{
			Log.d("RemoteVAF","===========>onMsgRecv msg:"+msg);
			try {
				JSONObject json = new JSONObject(msg);
				String cmd = json.optString("cmd");
				Log.d("RemoteVAF", "cmd:"+cmd);
                                // optInt gives 0 when talkid is missing, which matches gTalkid
                                // only before the first start.
                                int talkid = json.optInt("talkid");
                                Log.d("RemoteVAF", "talkid:"+talkid);
                                if (cmd.equals("init"))
				{
					MyManifest.load(json.optString("manifest"));
					Version.load(json.optString("version"));
					DeviceID.load(json.optString("deviceid"));
                    gHandler.removeCallbacks(gInitRun);
                                        // Recognizer parameters are the manifest's REC.INIT string
                                        // with ",dvc=" and the short device id appended, or just
                                        // "dvc=..." when INIT is empty.
                                        String para = MyManifest.getJSONObject("REC").getString("INIT");
                        if (para.length() > 0) para += ",";
                                        para += "dvc="+DeviceID.getShort();

                                        mRecognizer = SpeechRecognizer.createRecognizer(gContxt, para);
                                        int rate = MyManifest.getJSONObject("REC").getInt("RATE");
                                        SpeechConfig.RATE enumRate = SpeechConfig.RATE.rate16k;
                                        // Any rate other than 8000, 11025 or 22050 falls back to
                                        // 16 kHz; for example 44100 gives rate16k.
                                        switch (rate)
                                        {
                                        case 8000:
                                                enumRate = SpeechConfig.RATE.rate8k;
                                                break;
                                        case 11025:
                                                enumRate = SpeechConfig.RATE.rate11k;
                                                break;
                                        case 22050:
                                                enumRate = SpeechConfig.RATE.rate22k;
                                                break;
                                        case 16000:
                                        default:
                                                enumRate = SpeechConfig.RATE.rate16k;
                                                break;
                                        }
                                        mRecognizer.setSampleRate(enumRate);
                                        MscSetting.setShowLog(false);
                                        MscSetting.setCheckNetwork(false);


					gbIsInited = true;

				}
                                Log.d("RemoteVAF","m_bIsRecing:"+m_bIsRecing+"talkid:"+talkid+" gTalkid:"+gTalkid);

                                // Everything below needs an active session with the current talk
                                // id; an init message that gets this far matches none of the
                                // branches.
                                if (!m_bIsRecing || talkid != gTalkid) {
                                    return ;
                                }
                                if (cmd.equals("start")) {
					Log.d("RemoteVAF","start  m_bIsRecing:"+m_bIsRecing);
                                	if (!m_bIsRecing) {
                                		return ;
                                	}
                                	String param = json.optString("recPara");
                                	Log.d("RemoteVAF","startListening para"+param);
                                	gTalkStates = json.optString("talkStates");
                                	Log.d("RemoteVAF","gTalkStates:"+gTalkStates);
                                        // Listening begins only once the TV confirms start, using
                                        // the manifest's REC.ENT together with the TV's recPara
                                        // and talkStates.
                                        mRecognizer.startListening(mRecoListener, MyManifest.getJSONObject("REC").getString("ENT"), param, gTalkStates);
                            		gLsn.onRec();
                            		// If commitRec ran before this reply arrived, listening is
                            		// stopped 500 ms after it starts, and this thread is blocked
                            		// for that pause.
                            		if (gbIsCommit) {
                                                try
                                                {
                                                        Thread.sleep(500);
                                                }
                                                catch (InterruptedException e)
                                                {
                                                        e.printStackTrace();
                                                }
                            			mRecognizer.stopListening();
							Log.d("RemoteVAF", " onMsg mRecognizer.stopListening()");
                            		}


				} else if (cmd.equals("cancel")) {
                                	if (!m_bIsRecing) {
                                		return ;
                                	}
                                	// The flag is cleared before cancel, so recognizer callbacks
                                	// arriving after this point are ignored.
                                	m_bIsRecing = false;
					mRecognizer.cancel();
					gLsn.onDone();
					gLsn.onEnd();
				} else if (cmd.equals("select"))
                                {
                                	if (!m_bIsRecing)
                                	{
                                		return ;
                                	}
                                	m_bIsRecing = false;
                                	gLsn.onDone();
                                	gLsn.onEnd();
                                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("RemoteVAF","<===========onMsgRecv");
		}
	};

	/**
	 * The link to the TV; it is null until the first init call, and each init call replaces it.
	 */
	static CommunicationUnit proxy = null;

	/**
	 * Sends init every 3 seconds on gHandler until the TV's init reply removes this callback.
	 */
	private static Runnable gInitRun = new Runnable()
	{
		@Override
		public void run()
		{
			JSONObject json = new JSONObject();
			try {
				json.put("cmd", "init");
				proxy.sendMsg(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

                        gHandler.postDelayed(this, 3000);
		}

	};

	/**
	 * Must run before start; calling it again releases the old link and waits for a fresh init
	 * reply from the TV at strIp.
	 */
	public static void init(Context context, String strIp)
	{
		String release = Build.VERSION.RELEASE;
		// Reads the first three characters of the release as a number: "4.4.2" gives 4.4 and turns
		// the policies on, while "2.3.6" gives 2.3 and does not.
		if (Float.valueOf(release.substring(0, Math.min(3, release.length())).trim()) > 2.3)
		{
			// Thread checks only log, but the VM policy ends the process when a leaked SQLite
			// object is detected.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		gContxt = context;
		if (proxy != null)
		{
			proxy.release();
		}
		// Cleared before the new link exists, so start reports not-connected until this TV answers
		// init.
		gbIsInited = false;
		proxy = new CommunicationUnit(strIp, lsn);
        gHandler.post(gInitRun);
	}

	/**
	 * Without a prior init reply this only reports VAF_REC_NOT_CONNECT_TV through lsn. Otherwise
	 * it resets the session state, cancels any running recognition and asks the TV to start;
	 * listening begins later, in the start reply handler.
	 */
	public static void start(final IVAFRecListener lsn) {
		gLsn = lsn;
		if (!gbIsInited) {
			gLsn.onError(RemoteVAF.VAF_REC_NOT_CONNECT_TV, "未连上电视");
		} else {
			++gTalkid;
			gIsTVControl = true;
			gShouldTVShow = true;
			m_bIsRecing = true;
			gbIsCommit = false;
                        // With both increments the talk id sent is two above the previous value;
                        // for example 4 becomes 6.
                        ++gTalkid;
                        m_VacResStatus = null;
                        m_VacResRawText = null;
                        mRecognizer.cancel();
			JSONObject json = new JSONObject();
			try
			{
				json.put("cmd", "start");
				json.put("talkid", gTalkid);
				json.put("devid", "test");
				json.put("startrec", gIsTVControl);
				json.put("showview", gShouldTVShow);
				proxy.sendMsg(json.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the session locally without calling the listener; the recognizer and the TV are told
	 * only after init has completed, and the cancel message carries no talk id.
	 */
	public static void cancel()
	{
            m_bIsRecing = false;
            gbIsCommit = false;
            if (gbIsInited)
            {
                mRecognizer.cancel();
            	JSONObject json = new JSONObject();
            	try {
        			json.put("cmd", "cancel");
    				proxy.sendMsg(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
	}

	/**
	 * Stops audio capture and tells the TV that recognition is under way; the commit flag makes
	 * repeat calls in the same session do nothing. If the TV's start reply comes later, that reply
	 * stops listening again 500 ms after starting it.
	 */
	public static void commitRec()
    {
        if (gbIsInited && !gbIsCommit) {
            gbIsCommit = true;
            mRecognizer.stopListening();
            	Log.d("RemoteVAF", "commitRec mRecognizer.stopListening()");
            	JSONObject json = new JSONObject();
            	try {
        			json.put("cmd", "onReging");
    				proxy.sendMsg(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	}
    }

	/**
	 * The intent travels as the URI string from toUri(0), and nothing is sent before init
	 * completes.
	 */
	private static void sendBroadCast(Intent intent)
	{
		if (gbIsInited)
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put("cmd", "sendBroadcast");
				json.put("intent", intent.toUri(0));
				proxy.sendMsg(json.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keys that KeySendHelper maps to an intent go to the TV as a broadcast; any other key is sent
	 * as its raw code in a sendkey message, so KEY_ENTER sends 66 when no intent is found.
	 */
	private static void sendKey(int i)
	{
            if (!gbIsInited) {
                    return ;
            }
            Intent key = KeySendHelper.getIntent(i);
            if (key != null)
            {
                            sendBroadCast(key);
                            return ;
            }
            JSONObject json = new JSONObject();
            try {
                    json.put("cmd", "sendkey");
                    json.put("key", i);
                    proxy.sendMsg(json.toString());
            } catch (JSONException e) {
                    e.printStackTrace();
            }
	}
}
