/*
 * Keeps the client's server base URLs and endpoint paths in public static fields and builds full
 * request URLs from them by plain string concatenation. The fields are non-final, so reassigning a
 * base such as boxApiBaseUrl changes every URL built from it afterwards. Only addHistoryUrl and
 * addCollectionUrl choose their base at call time, through resolveServiceBaseUrl. That method
 * reads the login flag, the cached current user and the LitePal table of service addresses. Every
 * other builder reads a base field directly.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.entity.ServiceAddrs;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Every member is static, so callers use the class itself rather than an instance.
 */
public final class ApiUrls {
    /**
     * Most path fields begin with a slash and are joined to a base with no separator added or
     * removed. The slash at the join therefore comes only from the two parts being joined.
     */
    public static String addCollectionPath = "/integration/2.0/addCollection";
    public static String addFriendPath = "/taipan/addUserFriend";
    public static String addHistoryPath = "/integration/2.0/addHistory";
    public static String addPhotoPath = "/photo/addPhoto";
    public static String addWatchtvCollectionPath = "/integration/addWatchtvCollection";
    public static String addressBookListPath = "/taipan/getUserAddrBooksList";
    public static String allDayProgramsPath = "/epg/phone/getAllDayPrograms.shtml";
    public static String allOrdersPath = "/order/findAllOrders";
    public static String apkUpgradePath = "stb/getApkUpgradeInfor/";
    public static String appId = "51000004";
    public static String areaCode = "0791";
    public static String bimsBootBaseUrl = "http://bimsboot.example:8081/yst-bims-facade/";
    public static String boxApiBaseUrl = "http://boxapi.example/box_api";
    public static String bootUrl = "http://203.0.113.10:8082/yst-bims-mobile-api/mobile/boot.json";
    public static String buglyUrl = "https://beta.bugly.qq.com/APP_ID";
    public static String catgInfoByFidPath = "/web/getCatginfoByFid.json";
    public static String catgInfoPath = "/epg/getCatgInfo.shtml";
    /**
     * This path already carries a query string with catgItemId -1, pageSize 160 and pageNumber 1.
     * Anything a caller appends must start with an ampersand, not a question mark.
     */
    public static String catgItemInfoPath = "/epg/web/3.0/getcatgiteminfo.json?catgItemId=-1&pageSize=160&pageNumber=1";
    public static int clientType = 1;
    public static String channelRoomPath = "getChanelRoom";
    public static String channelId = "";
    public static String channelsPath = "/epg/phone/getChannels.shtml";
    public static String checkCollectionPath = "/integration/2.0/checkIsCollection";
    public static long connectTimeout = 10000;
    private static String createOrderPath = "/phone/order/create";
    public static String defaultChannelId = "99999";
    /**
     * JSON text with empty deviceGroupIds and userGroupIds arrays, an empty districtCode and a
     * single abilities entry. The quotes are escaped only for the Java literal, so the string
     * itself is valid JSON.
     */
    public static String defaultFilterJson = "{\"deviceGroupIds\":[],\"userGroupIds\":[],\"districtCode\":\"\",\"abilities\":[\"4K-0\"]}";
    public static String defaultRegionCode = "110000_1";
    public static String defaultStatus = "0";
    public static String deleteCollectionLegacyPath = "/integration/deleteCollection";
    /**
     * This holds the same text as deleteCollectionV2Path, and both URLs are joined to
     * boxApiBaseUrl. deleteCollectionUrl and deleteCollectionV2Url therefore return the same URL
     * while the two path fields stay equal.
     */
    public static String deleteCollectionPath = "/integration/2.0/deleteCollection";
    public static String deleteCollectionV2Path = "/integration/2.0/deleteCollection";
    public static String deleteFriendPath = "/taipan/delUserFriend";
    /**
     * deleteHistoryUrl joins deleteHistoryV2Path, not this path.
     */
    public static String deleteHistoryPath = "/integration/deleteHistory";
    public static String deleteHistoryV2Path = "/integration/2.0/deleteHistory";
    public static String deleteOrdersPath = "/phone/order/deleteOrders";
    public static String deletePhotoPath = "/photo/deletePhoto";
    public static String detailPath = "/epg/getDetail.shtml";
    public static String emptyParamBc = "";
    public static String emptyParamBe = "";
    public static String emptyParamBf = "";
    public static String emptyParamL = "";
    public static String emptyParamM = "";
    public static String emptyParamN = "";
    public static String epgBaseUrl = "http://epg.example:8080/viper-epg/";
    public static String findAuthPath = "/userservice/findAuth";
    public static String getJidPath = "getJid";
    public static String guestRegionCode = "888888_1";
    public static String hotMediaHost = "hot.media.example";
    public static String hotWordJsonName = "hotword.json";
    public static String inviteFriendPath = "/taipan/inviteFriend";
    public static String ipBaseUrl = "http://203.0.113.30";
    public static String kanDianUrl = "";
    public static String isHavePersonalResultPath = "/personal/isHavePersonalResult";
    public static String lbssBaseUrl = "http://bsu.example:18121/yst-lbss-api/";
    public static String lkpApiBaseUrl = "http://lkp.api.demo.example";
    public static String loadingImageUrl = "http://images.example/images/app/images/PANEL_image/icon/mbh/loading.png";
    public static String localBaseUrl = "http://192.168.1.71:8080";
    public static String loggerUrl = "http://203.0.113.20:8080/logger";
    // where the device tab sends its UPnP search: the SSDP group, or one host that ServerCfg.xml names
    public static String ssdpAddress = "239.255.255.250";
    public static String lookTvEpgBaseUrl = "http://looktvepg.example:8080/lvoms-epg/";
    public static String lookbackPanelHost = "http://lookbackpanel.example:7070";
    private static String marketingDescPath = "/marketing/getMarketingDesc";
    public static String mediaHost = "http://phone.media.example";
    public static String messageBaseUrl = "http://mc.example:8080/yst-ms-facade/";
    /**
     * This has the same value as messageBaseUrl, but the two are read by different builders.
     * Message detail, delete, count, read-state and history read messageBaseUrl, while jid,
     * channel room, room numbers and QR code read this field. Both must be reassigned to move
     * every message endpoint.
     */
    public static String messageCenterBaseUrl = "http://mc.example:8080/yst-ms-facade/";
    public static String messageCountPath = "/message/msgCnt";
    public static String messageDeletePath = "/message/delete";
    public static String messageDetailPath = "/message/detail";
    public static String messageHistoryPath = "/message/history";
    public static String messageHost = "msg.example";
    /**
     * Ends with a query key and an equals sign, so the caller appends the program series id after
     * the built URL. The same holds for the other paths ending in '='.
     */
    public static String micVideosListPath = "/yst-epg/web/program!getMicVideosList.action?programSeriesId=";
    public static String microBuildPath = "/video/micro/build";
    /**
     * microGetUrl returns the base plus this path, so its result is only a prefix until a uuid is
     * appended.
     */
    public static String microGetPath = "/video/micro/get?uuid=";
    public static String mobileGatewayId = "shijia_mobile_gw";
    public static String modifyReadStatePath = "/message/modifyReadState";
    public static String movieDetailByDefinitionPath = "/yst-epg/web/program!getMovieDetailByDefinition.action?programSeriesId=";
    public static String movieDetailJsonPath = "/epg/web/3.0/movieDetail.json?programSeriesId=";
    public static String myEpgBaseUrl = "http://myepg.demo.example";
    public static String newProgramsPath = "/epg/phone/getNewPrograms.shtml";
    public static String nsJsonName = "ns.json";
    public static String orderDetailPath = "/phone/order/getOrderDetail";
    public static String payAcceptPath = "/order/payAccept";
    private static String payOrderPath = "/phone/order/pay";
    public static String personalBaseUrl = "http://myepg.example:8080/yst-ppl-api/";
    public static String phoneEpgHost = "http://phoneepg.example:8080/";
    public static String phoneQueryPricePath = "/phone/queryPrice";
    public static String platformCode = "SCTP";
    public static String pmsLocalBaseUrl = "http://192.168.1.73:38085/yst-pms-api/";
    public static String productListPath = "/member/findProductList";
    public static String psListPath = "/epg/getPsList.shtml";
    public static String queryAlbumPath = "/photo/queryAlbum";
    public static String queryBehaviorPath = "/integration/2.0/queryBehavior";
    public static String queryCollectionPath = "/integration/2.0/queryCollection";
    public static String queryCollectionsPath = "/integration/queryCollections";
    public static String queryHistoryLegacyPath = "/integration/queryHistory";
    public static String queryHistoryPath = "/integration/2.0/queryHistory";
    public static String queryPhotoPath = "/photo/queryPhoto";
    public static String queryPricePath = "/member/queryPrice";
    public static String recommendListPath = "/foryou/getRecommendList";
    public static String recommendListUrl = "http://images.example:8080/images/app/images/phone_application/recommendlist.xml";
    public static String registerUrl = "http://203.0.113.10:8082/yst-bims-mobile-api/mobile/register.json";
    public static String relatedProgramListPath = "/epg/user/getReleProgramList.shtml";
    public static String relevantListPath = "/vod/getRelevantList?programSeriesId=";
    public static String roomNumsPath = "queryRoomNums";
    public static String searchByTipsJsonName = "searchByTips.json";
    public static String searchHost = "http://search.example:8080";
    /**
     * The keyword is appended as is, so any URL encoding of spaces or non-ASCII text is left to
     * the caller.
     */
    public static String searchProgramSerialPath = "/yst-search/program!getSearchProgramSerialListByKeywordXML.action?keyword=";
    public static String seriesProgramsPath = "/epg/phone/getProgramsBySeries.shtml";
    private static String smsCodePath = "/order/getSmsCode";
    public static String socialBaseUrl = "http://social.example";
    public static String socialDemoBaseUrl = "http://social.demo.example/yst-cas-api/";
    public static String submitPayRequestPath = "/order/submitPayRequest";
    public static String testAppKey = "taipanTest64";
    public static String thumbSuffix = "!thum";
    public static String thumbSuffixAlt = "!thum";
    public static String ticketsPath = "/order/getTickets";
    public static String tipsJsonName = "tips.json";
    public static String updateFriendAuthorityPath = "/taipan/updateFriendAuthority";
    public static String updateFriendNicknamePath = "/taipan/updateFriendNickname";
    public static String updateSettingPath = "/userservice/update/setting";
    private static String uploadWatchingPath = "/userservice//upload/watching";
    /**
     * upyunApiBaseUrl and upyunApiUrl hold the same value but are separate fields, so reassigning
     * one leaves the other unchanged.
     */
    public static String upyunApiBaseUrl = "http://v0.api.upyun.com";
    public static String upyunApiUrl = "http://v0.api.upyun.com";
    public static String upyunHost = "http://cdn.example";
    public static String uploadAddressBooksPath = "/taipan/uploadUserAddrBooks";
    public static String uploadUserInfoPath = "/taipan/uploadUserInfo";
    public static String userFriendListPath = "/taipan/getUserFriendList";
    public static String userInfoPath = "/userservice/taipan/userInfo";
    public static String videoShareBaseUrl = "http://videosharetest.example";
    public static String viperSearchBaseUrl = "http://vipersearch.example:8080/viper-search/";
    public static String watchingPath = "/integration/2.0/getWatching";
    public static String wordFilterUrl = "http://cdn.example/upgrade/wordfilter.txt.zip";

    /**
     * Reads boxApiBaseUrl at call time, so the result reflects any earlier reassignment of that
     * field.
     */
    public static String getWatchingUrl() {
        return boxApiBaseUrl + watchingPath;
    }

    public static String addFriendUrl() {
        return socialBaseUrl + addFriendPath;
    }

    public static String getAddressBookListUrl() {
        return socialBaseUrl + addressBookListPath;
    }

    public static String inviteFriendUrl() {
        return socialBaseUrl + inviteFriendPath;
    }

    public static String findByPhoneUrl() {
        // The path is a literal rather than a field, so unlike the field-based paths it cannot be
        // reassigned at run time.
        return boxApiBaseUrl + "/userservice/taipan/findByPhone";
    }

    public static String catgInfoUrl() {
        return epgBaseUrl + catgInfoPath;
    }

    public static String catgInfoByFidUrl() {
        return epgBaseUrl + catgInfoByFidPath;
    }

    public static String psListUrl() {
        return epgBaseUrl + psListPath;
    }

    public static String videoAlbumUrl() {
        return socialDemoBaseUrl + queryAlbumPath;
    }

    public static String queryPhotoUrl() {
        return socialDemoBaseUrl + queryPhotoPath;
    }

    public static String addPhotoUrl() {
        return socialDemoBaseUrl + addPhotoPath;
    }

    public static String deletePhotoUrl() {
        return socialDemoBaseUrl + deletePhotoPath;
    }

    public static String queryHistoryUrl() {
        return boxApiBaseUrl + queryHistoryPath;
    }

    public static String deleteFriendUrl() {
        return socialBaseUrl + deleteFriendPath;
    }

    public static String queryCollectionUrl() {
        return boxApiBaseUrl + queryCollectionPath;
    }

    public static String messageDetailUrl() {
        return messageBaseUrl + messageDetailPath;
    }

    public static String messageDeleteUrl() {
        return messageBaseUrl + messageDeletePath;
    }

    public static String updateFriendAuthorityUrl() {
        return socialBaseUrl + updateFriendAuthorityPath;
    }

    public static String updateFriendNicknameUrl() {
        return socialBaseUrl + updateFriendNicknamePath;
    }

    public static String addInterestedClassUrl() {
        return personalBaseUrl + "/personal/addUserInterestedClass";
    }

    public static String deleteProgramSeriesUrl() {
        return personalBaseUrl + "/personal/deleteProgramSeries";
    }

    public static String microBuildUrl() {
        return videoShareBaseUrl + microBuildPath;
    }

    public static String microGetUrl() {
        return videoShareBaseUrl + microGetPath;
    }

    public static String findAuthUrl() {
        return boxApiBaseUrl + findAuthPath;
    }

    public static String updateSettingUrl() {
        return boxApiBaseUrl + updateSettingPath;
    }

    public static String getJidUrl() {
        // getJidPath has no leading slash, and messageCenterBaseUrl ends with one, so the join has
        // a single slash.
        return messageCenterBaseUrl + getJidPath;
    }

    public static String uploadAddressBooksUrl() {
        return socialBaseUrl + uploadAddressBooksPath;
    }

    public static String deleteHistoryUrl() {
        return boxApiBaseUrl + deleteHistoryV2Path;
    }

    public static String deleteCollectionV2Url() {
        return boxApiBaseUrl + deleteCollectionV2Path;
    }

    public static String relatedProgramListUrl() {
        return epgBaseUrl + relatedProgramListPath;
    }

    public static String uploadUserInfoUrl() {
        return socialBaseUrl + uploadUserInfoPath;
    }

    public static String channelRoomUrl() {
        return messageCenterBaseUrl + channelRoomPath;
    }

    public static String roomNumsUrl() {
        return messageCenterBaseUrl + roomNumsPath;
    }

    public static String hotWordUrl() {
        // Appends a bare file name, relying on viperSearchBaseUrl to supply the separating slash.
        return viperSearchBaseUrl + hotWordJsonName;
    }

    public static String searchByTipsUrl() {
        return viperSearchBaseUrl + searchByTipsJsonName;
    }

    public static String personalResultUrl() {
        return personalBaseUrl + isHavePersonalResultPath;
    }

    // Prefers the logged-in user's stored service address of type 1 over the default box API base URL.
    private static String resolveServiceBaseUrl() {
        // Both the stored isLogin flag and a cached currentUser are required. If either is
        // missing, the method goes straight to the default base.
        if (Prefs.getBoolean("isLogin", false) && ScreenMovingCache.getInstance().currentUser != null) {
            // The LitePal query for the current user id runs on every call and nothing here caches
            // the result. Each addHistoryUrl or addCollectionUrl call therefore reads the local
            // database.
            List<ServiceAddrs> serviceAddrs = DataSupport.where("uid = ?", ScreenMovingCache.getInstance().getCurrUserId()).find(ServiceAddrs.class);
            // A null or empty result falls through to the default base.
            if (!(serviceAddrs == null || serviceAddrs.isEmpty())) {
                // Rows are scanned in the order the query returns them, and the first row with
                // service type 1 wins; rows of other types are skipped.
                for (ServiceAddrs addrs : serviceAddrs) {
                    if (addrs.getServiceType() == 1) {
                        return "http://" + addrs.getServiceAddr();
                    }
                }
            }
        }
        // Reached when the user is not logged in, no current user is cached, no rows match, or no
        // row has type 1.
        return boxApiBaseUrl;
    }

    /**
     * The order, marketing and payment URLs are built on localBaseUrl, a plain field, not on the
     * resolved service base.
     */
    public static String createOrderUrl() {
        return localBaseUrl + createOrderPath;
    }

    public static String marketingDescUrl() {
        return localBaseUrl + marketingDescPath;
    }

    public static String payOrderUrl() {
        return localBaseUrl + payOrderPath;
    }

    /**
     * Uses pmsLocalBaseUrl rather than localBaseUrl.
     */
    public static String smsCodeUrl() {
        return pmsLocalBaseUrl + smsCodePath;
    }

    /**
     * The method shares its name with the field it returns, which Java allows because methods and
     * fields have separate namespaces. It returns the current value, including any reassignment.
     */
    public static String localBaseUrl() {
        return localBaseUrl;
    }

    public static String serverTimeUrl() {
        return lookTvEpgBaseUrl + "/epg/getServerTime.shtml";
    }

    public static String anonymousLoginUrl() {
        return boxApiBaseUrl + "/userservice/anonymous/login";
    }

    public static String qrCodeUrl() {
        return messageCenterBaseUrl + "/ms_make_qr_code";
    }

    /**
     * Resolves the base on each call, so the result depends on login state at that moment. Two
     * calls on either side of a login can return different URLs.
     */
    public static String addHistoryUrl() {
        return resolveServiceBaseUrl() + addHistoryPath;
    }

    public static String addCollectionUrl() {
        return resolveServiceBaseUrl() + addCollectionPath;
    }

    /**
     * Unlike addCollectionUrl, this method and deleteCollectionUrl read boxApiBaseUrl directly, so
     * they ignore any stored type-1 service address.
     */
    public static String checkCollectionUrl() {
        return boxApiBaseUrl + checkCollectionPath;
    }

    public static String deleteCollectionUrl() {
        return boxApiBaseUrl + deleteCollectionPath;
    }

    public static String markUrl() {
        // The literal has no leading slash and personalBaseUrl ends in one, so the join has
        // exactly one slash before personal/mark.json.
        return personalBaseUrl + "personal/mark.json";
    }

    public static String personalListUrl() {
        return personalBaseUrl + "personal/getPersonalList";
    }

    public static String personalRecommendListUrl() {
        return personalBaseUrl + "/personal/getRecommendList";
    }

    public static String personalFriendListUrl() {
        return personalBaseUrl + "/personal/getFriendList";
    }

    public static String queryBehaviorUrl() {
        return boxApiBaseUrl + queryBehaviorPath;
    }

    public static String updateUserInfoUrl() {
        return boxApiBaseUrl + "/userservice/update/userinfo";
    }

    public static String userInfoUrl() {
        return boxApiBaseUrl + userInfoPath;
    }

    public static String userFriendListUrl() {
        return socialBaseUrl + userFriendListPath;
    }

    public static String channelsUrl() {
        return lookTvEpgBaseUrl + channelsPath;
    }

    public static String allDayProgramsUrl() {
        return lookTvEpgBaseUrl + allDayProgramsPath;
    }

    public static String messageCountUrl() {
        return messageBaseUrl + messageCountPath;
    }

    public static String modifyReadStateUrl() {
        return messageBaseUrl + modifyReadStatePath;
    }

    public static String messageHistoryUrl() {
        return messageBaseUrl + messageHistoryPath;
    }
}
