/*
 * Holds app-wide values as mutable statics: the external storage path, default strings such as
 * network status and login type, numeric request and result codes for activity results, payment
 * mode keys, and three display-name maps. The maps start empty and are filled only when their init
 * methods are called; calling one again just rewrites the same keys. Every field but
 * externalStorageDir is non-final, so any code can reassign it at runtime.
 */
package com.zalritix.videoplus.client.screenmoving.common;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：app常量<br>
 */
public final class AppConstants {
	
	/**
	 * Read once when the class is first loaded, so later changes to external storage are not
	 * reflected here.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String networkStatus = "noNetWork";
    
    public static String productCode = "88888";
    
    public static String clientType = "4";
    
    public static String sortOrder = "desc";
    
    public static String loginActivityName = "LoginActivity";
    
    public static String loginType = "union";
    
    /**
     * Maps a status key such as "PAID" to display text; any key not put, or every key before
     * initOrderStatusNames runs, gets null from get.
     */
    public static Map<String, String> orderStatusNames = new HashMap<String, String>();
    
    public static Map<String, String> payModeNames = new HashMap<String, String>();
    
    public static Map<String,String> rewardTypeNames = new HashMap<String,String>();
    
    public static int requestCodeUserChange = 1100;
    public static int requestCodeAddFriendScan = 1101;
    public static int requestCodeInviteFriends = 1102;
    public static int requestCodeN = 1103;
    public static int requestCodeO = 1104;
    /**
     * requestCodeP has the same value, 1102, as requestCodeInviteFriends, so an onActivityResult
     * check on that value matches both.
     */
    public static int requestCodeP = 1102;
    public static int requestCodeMessageRead = 10002;
    public static int requestCodeAHH = 10003;
    
    public static int requestCodeAvatarChangeResult = 1105;
    public static int requestCodeNicknameSetResult = 1106;
    public static int requestCodeS = 1107;
    public static int requestCodeT = 1108;
    public static int requestCodeMainScanResult = 1109;
    public static int requestCodeFriendAdded = 1110;
    public static int requestCodeW = 1201;
    public static int requestCodeMultiScreenStateResult = 1111;
    public static int requestCodeCastExit = 1112;
    public static int requestCodeCastAccepted = 1113;
    public static int requestCodeCastRejected = 1114;
    /**
     * requestCodeBB and requestCodeCC equal requestCodeCastAccepted (1113) and
     * requestCodeCastRejected (1114).
     */
    public static int requestCodeBB = 1113;
    public static int requestCodeCC = 1114;
    public static int requestCodeChatroomExit = 1115;
    public static int requestCodeRemarkSet = 1116;
    public static int requestCodeMessageReadResult = 1117;
    public static int requestCodeGG = 1118;
    public static int requestCodeWordFilterDone = 10001;
    public static int requestCodeII = 11003;
    public static int requestCodeJJ = 1118;
    public static int requestCodeAO = 101;
    public static int requestCodeAP = 102;
    
        
    public static int resultCodeUserChange = 1000;
    public static int resultCodeAddFriendScan = 1001;
    public static int resultCodeInviteFriends = 1002;
    public static int resultCodeN = 1003;
    public static int resultCodeO = 1004;
    public static int resultCodeP = 1005;
    /**
     * resultCodeP and resultCodeQ are both 1005.
     */
    public static int resultCodeQ = 1005;
    
    /**
     * These share 1105 to 1111 with the fields above; e.g. requestCodeAvatarChange and
     * requestCodeAvatarChangeResult are both 1105.
     */
    public static int requestCodeAvatarChange = 1105;
    public static int requestCodeNicknameSet = 1106;
    public static int requestCodeTT = 1107;
    public static int requestCodeUU = 1108;
    public static int requestCodeMainScan = 1109;
    public static int requestCodeFriendsChange = 1110;
    public static int requestCodeMultiScreenState = 1111;
    
    public static int requestCodeCastExitResult = 1012;
    public static int requestCodeCastAcceptedResult = 1013;
    public static int requestCodeCastRejectedResult = 1014;
    
    /**
     * requestCodeABB and requestCodeACC equal requestCodeCastAcceptedResult (1013) and
     * requestCodeCastRejectedResult (1014).
     */
    public static int requestCodeABB = 1013;
    public static int requestCodeACC = 1014;
    public static int requestCodeChatroomExitResult = 1015;
    public static int requestCodeAEE = 1016;
    public static int requestCodeMultiScreenConnecting = 1017;
    
    public static int requestCodeAII = 1018;
    public static int requestCodeMultiScreenConnectingResult = 1119;
    public static int requestCodeRemark = 1128;
    public static int resultCodeFriendsChange = 1029;
    public static int dismissDialogRequestCode = 1122;

    /**
     * Each pair below keeps its result code 100 below its request code, e.g. payRequestCode 1123
     * and payResultCode 1023.
     */
    public static int REQUEST_CODE_CONTENT = 1120;
    public static int RESULT_CODE_CONTENT = 1020;
    public static int scanRequestCode = 1121;
    public static int scanResultCode = 1021;
    public static int payRequestCode = 1123;
    public static int payResultCode = 1023;
    public static int refreshRequestCode = 1124;
    public static int refreshResultCode = 1024;
    public static int requestCodeLogout = 1125;
    public static int resultCodeLogout = 1025;
    public static int requestCodeMessageNotify = 1126;
    public static int resultCodeMessageNotify = 1026;
    public static int requestCodeNicknameChange = 1127;
    public static int resultCodeNicknameChange = 1027;
    public static int requestCodeXmppMessage = 1130;
    public static int resultCodeXmppMessage = 1030;
    public static int requestCodeXmppStart = 1131;
    public static int resultCodeXmppStart = 1031;
    
    public static String platformAndroid = "ANDROID";
    
    /**
     * These equal payModeNames keys, but "PHONE" has no entry there, so payModeNames.get(payPhone)
     * returns null.
     */
    public static String payAlipay = "ALIPAY";
    public static String payWeixin = "WEIXIN";
    public static String payETicket ="ETICKET";
    public static String payPhone ="PHONE";

    public static void initOrderStatusNames() {
    	orderStatusNames.put("PEND", "待支付");
    	orderStatusNames.put("PAID", "已订购");
    	orderStatusNames.put("REFUND", "已退订");
        orderStatusNames.put("FAILED", "交易关闭");
    }
    
    public static void initPayModeNames() {
    	payModeNames.put("WEIXIN", "微信支付");
    	payModeNames.put("ALIPAY", "支付宝");
    	// NONE maps to an empty string, so that mode shows as blank rather than null.
    	payModeNames.put("NONE", "");
    	payModeNames.put("ETICKET", "优惠券支付");
    	
    }

    public static void initRewardTypeNames(){
        rewardTypeNames.put("SYSTEM", "系统奖励");
    }

}
