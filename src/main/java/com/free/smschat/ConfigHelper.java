/*
 * Reads the app's settings from the Parse server's remote config. fetchConfigIfNeeded starts a
 * background fetch whenever more than an hour has passed since the last successful one, and the
 * SDK keeps what arrives as its current config. Every getter reads one key of that current config
 * through config() and returns a fixed default (an empty string, false, or the number or string it
 * names) when the key is absent. The getters never fetch on their own, so values change only after
 * fetchConfigIfNeeded has been called and its fetch has finished.
 */
package com.free.smschat;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

/**
 * Wraps the remote config of the Parse server. Every getter reads one key of the config last
 * fetched, or its plain default while none has arrived.
 */
public class ConfigHelper {

    // A fetched config is kept for an hour before the next fetch.
    private static final long CONFIG_REFRESH_INTERVAL = 60 * 60 * 1000;
    // 0 until a fetch succeeds, so a failed fetch is tried again on the next call.
    private long configLastFetchedTime;

    public void fetchConfigIfNeeded() {
        // With configLastFetchedTime still 0 the difference is the whole current epoch time, far
        // above 3,600,000 ms, so the first call fetches; after a success at time T, calls before T
        // + 3,600,000 do nothing and the first later call fetches again.
        if (System.currentTimeMillis() - configLastFetchedTime > CONFIG_REFRESH_INTERVAL) {
            // The call returns at once, so getters read right after it still see the previous
            // config, or the defaults, until the callback has run; a second call made while a
            // fetch is still running starts another, because the time only moves on success.
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e == null) {
                        // The time is taken when the answer arrives rather than when the request
                        // left, so the hour is counted from completion.
                        configLastFetchedTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    // Parse keeps the last fetched config as its current one.
    private ParseConfig config() {
        // getCurrentConfig is read anew on every call instead of being held in a field, so each
        // getter sees a new config as soon as the SDK has stored it.
        return ParseConfig.getCurrentConfig();
    }

    /**
     * Numbered variants read their own keys: getUrlImage2 reads url_image2, and the unsuffixed
     * getUrlImage reads url_image, not url_image1. Every String getter here returns "" when its
     * key is missing, so callers should treat an empty result as unset.
     */
    public String getUrlImage() { return config().getString("url_image", ""); }
    public String getUrlImage2() { return config().getString("url_image2", ""); }
    public String getUrlImage3() { return config().getString("url_image3", ""); }
    public String getUrlImage4() { return config().getString("url_image4", ""); }
    public String getUrlPost() { return config().getString("url_post", ""); }
    public String getUrlPost2() { return config().getString("url_post2", ""); }
    public String getUrlPost3() { return config().getString("url_post3", ""); }
    public String getUrlPost4() { return config().getString("url_post4", ""); }
    public String getUrlAction() { return config().getString("url_action", ""); }
    public String getUrlAction2() { return config().getString("url_action2", ""); }
    public String getUrlAction3() { return config().getString("url_action3", ""); }
    public String getUrlAction4() { return config().getString("url_action4", ""); }
    public String getUrlActionAuto() { return config().getString("url_action_auto", ""); }
    public String getUrlActionAuto2() { return config().getString("url_action_auto2", ""); }
    public String getUrlActionAuto3() { return config().getString("url_action_auto3", ""); }
    public String getUrlActionAuto4() { return config().getString("url_action_auto4", ""); }
    /**
     * The method and param_dynamic keys use the same numbering: unsuffixed, then 2 to 4.
     */
    public String getMethod() { return config().getString("method", ""); }
    public String getMethod2() { return config().getString("method2", ""); }
    public String getMethod3() { return config().getString("method3", ""); }
    public String getMethod4() { return config().getString("method4", ""); }
    public String getParamDynamic() { return config().getString("param_dynamic", ""); }
    public String getParamDynamic2() { return config().getString("param_dynamic2", ""); }
    public String getParamDynamic3() { return config().getString("param_dynamic3", ""); }
    public String getParamDynamic4() { return config().getString("param_dynamic4", ""); }
    /**
     * These six param keys, static_cell and xml have no numbered variants.
     */
    public String getParamPrefix() { return config().getString("param_prefix", ""); }
    public String getParamPhone() { return config().getString("param_phone", ""); }
    public String getParamMobile() { return config().getString("param_mobile", ""); }
    public String getParamMsg() { return config().getString("param_msg", ""); }
    public String getParamName() { return config().getString("param_name", ""); }
    public String getParamCode() { return config().getString("param_code", ""); }
    public String getStaticCell() { return config().getString("static_cell", ""); }
    public String getXML() { return config().getString("xml", ""); }
    /**
     * The replace keys start their numbering at 1, unlike the sets above: getReplacePost1 reads
     * replace_post1, and both groups stop at 3.
     */
    public String getReplacePost1() { return config().getString("replace_post1", ""); }
    public String getReplacePost2() { return config().getString("replace_post2", ""); }
    public String getReplacePost3() { return config().getString("replace_post3", ""); }
    public String getReplaceInbox1() { return config().getString("replace_inbox1", ""); }
    public String getReplaceInbox2() { return config().getString("replace_inbox2", ""); }
    public String getReplaceInbox3() { return config().getString("replace_inbox3", ""); }
    public String getNoteMain() { return config().getString("note_main", ""); }
    public String getNoteMainServer() { return config().getString("note_main_server", ""); }
    public String getNoteInbox() { return config().getString("note_inbox", ""); }
    public String getNoteChatPM() { return config().getString("note_chat_pm", ""); }
    /**
     * Inbox keys run to three variants, unsuffixed then 2 and 3, one fewer than the url sets.
     */
    public String getInboxNumber() { return config().getString("inbox_number", ""); }
    public String getInboxNumber2() { return config().getString("inbox_number2", ""); }
    public String getInboxNumber3() { return config().getString("inbox_number3", ""); }
    public String getUrlInbox() { return config().getString("url_inbox", ""); }
    public String getUrlInbox2() { return config().getString("url_inbox2", ""); }
    public String getUrlInbox3() { return config().getString("url_inbox3", ""); }
    public String getUrlDeleteInbox() { return config().getString("url_delete_inbox", ""); }
    public String getUrlDeleteInbox2() { return config().getString("url_delete_inbox2", ""); }
    public String getUrlDeleteInbox3() { return config().getString("url_delete_inbox3", ""); }
    /**
     * The banner, mms and ad keys from here are read as strings even where the key names a
     * visibility, so a caller receives the server's text, or "" when unset, and must compare it
     * itself.
     */
    public String getBannerPKG() { return config().getString("banner_pkg", ""); }
    public String getBannerVisible() { return config().getString("banner_visible", ""); }
    public String getBannerButtonText() { return config().getString("banner_button_text", ""); }
    public String getBannerButtonPKG() { return config().getString("banner_button_pkg", ""); }
    public String getBannerButtonVisible() { return config().getString("banner_button_visible", ""); }
    public String getMMSVisible() { return config().getString("mms_visible", ""); }
    public String getAdInter() { return config().getString("ad_inter", ""); }
    public String getAdBanner() { return config().getString("ad_banner", ""); }
    public String getImageViewerURL() { return config().getString("image_viewer_url", ""); }
    /**
     * admin_id is the id DispatchActivity passes as rec_id to open the private chat.
     */
    public String getAdminId() { return config().getString("admin_id", ""); }
    /**
     * Twelve abuse keys, numbered from 1; nothing here gathers them into a list, so a caller
     * wanting every one calls each getter.
     */
    public String getAbuseString1() { return config().getString("abuse_string1", ""); }
    public String getAbuseString2() { return config().getString("abuse_string2", ""); }
    public String getAbuseString3() { return config().getString("abuse_string3", ""); }
    public String getAbuseString4() { return config().getString("abuse_string4", ""); }
    public String getAbuseString5() { return config().getString("abuse_string5", ""); }
    public String getAbuseString6() { return config().getString("abuse_string6", ""); }
    public String getAbuseString7() { return config().getString("abuse_string7", ""); }
    public String getAbuseString8() { return config().getString("abuse_string8", ""); }
    public String getAbuseString9() { return config().getString("abuse_string9", ""); }
    public String getAbuseString10() { return config().getString("abuse_string10", ""); }
    public String getAbuseString11() { return config().getString("abuse_string11", ""); }
    public String getAbuseString12() { return config().getString("abuse_string12", ""); }
    public String getBannedString1() { return config().getString("banned_string1", ""); }
    public String getBannedString2() { return config().getString("banned_string2", ""); }
    public String getBannedString3() { return config().getString("banned_string3", ""); }
    public String getBannedString4() { return config().getString("banned_string4", ""); }
    /**
     * getBanned_Ids reads the unsuffixed banned_ids, while the flag getCheckBanned_Ids1 reads
     * check_banned_ids1, so strings and flags do not line up digit for digit.
     */
    public String getBanned_Ids() { return config().getString("banned_ids", ""); }
    public String getBanned_Ids2() { return config().getString("banned_ids2", ""); }
    public String getBanned_Ids3() { return config().getString("banned_ids3", ""); }

    /**
     * Every boolean getter defaults to false, so anything gated by one stays off until the server
     * holds true for its key.
     */
    public boolean getWebview1() { return config().getBoolean("webview1", false); }
    public boolean getWebview2() { return config().getBoolean("webview2", false); }
    public boolean getWebview3() { return config().getBoolean("webview3", false); }
    public boolean getWebview4() { return config().getBoolean("webview4", false); }
    public boolean getAutoPostUrl() { return config().getBoolean("auto_post_url", false); }
    public boolean getDynamicCell() { return config().getBoolean("dynamic_cell", false); }
    public boolean getAllowImagePM() { return config().getBoolean("allow_image_pm", false); }
    public boolean getAllowImageUserPM() { return config().getBoolean("allow_image_user_pm", false); }
    public boolean getCheckBanned() { return config().getBoolean("check_banned", false); }
    public boolean getCheckBanned_Ids1() { return config().getBoolean("check_banned_ids1", false); }
    public boolean getCheckBanned_Ids2() { return config().getBoolean("check_banned_ids2", false); }
    public boolean getCheckBanned_Ids3() { return config().getBoolean("check_banned_ids3", false); }
    public boolean getCheckDevice1() { return config().getBoolean("check_device1", false); }
    public boolean getCheckDevice2() { return config().getBoolean("check_device2", false); }
    public boolean getCheckDevice3() { return config().getBoolean("check_device3", false); }
    public boolean getCheckDuplicate() { return config().getBoolean("check_duplicate", false); }
    public boolean getCheckIgnoreMessage() { return config().getBoolean("check_ignore_message", false); }
    public boolean getCheckLoginMod() { return config().getBoolean("check_login_mod", false); }
    public boolean getCheckMessage() { return config().getBoolean("check_message", false); }
    public boolean getCheckMessageImage() { return config().getBoolean("check_message_image", false); }
    public boolean getCheckPreviousBanned() { return config().getBoolean("check_previous_banned", false); }
    public boolean getCheckProfileImage() { return config().getBoolean("check_profile_image", false); }
    public boolean getCheckSameModUnblock() { return config().getBoolean("check_same_mod_unblock", false); }
    public boolean getCheckSaveProfileImage() { return config().getBoolean("check_save_profile_image", false); }
    public boolean getCheckShowApp() { return config().getBoolean("check_show_app", false); }
    public boolean getCheckShowLatestVersion() { return config().getBoolean("check_show_latest_version", false); }

    /**
     * pm_type falls back to the string "1" rather than "", so callers see a value when the key is
     * unset; ad_dynamic falls back to 0.
     */
    public String getPMType() { return config().getString("pm_type", "1"); }
    public long getAdDynamic() { return config().getLong("ad_dynamic", 0); }
    // Used as a divisor of the chat's polling count.
    public int getImageShow() { return config().getInt("image_show", 1); }
    // Used as the chat query's limit.
    public int getChatLimit() { return config().getInt("chat_limit", 100); }
    /**
     * safe falls back to 0.5, the one fractional default in this class.
     */
    public double getSafe() { return config().getDouble("safe", 0.5); }

    /**
     * The indexed getters append i to the key as it is, so getBannerURL(2) reads banner_url2 and
     * getAdImage(0) reads ad_image0; nothing bounds i, and an index without a key gives the
     * default.
     */
    public String getBannerURL(int i) { return config().getString("banner_url" + i, ""); }
    public boolean getAdShow(int i) { return config().getBoolean("ad_show" + i, false); }
    public String getAdImage(int i) { return config().getString("ad_image" + i, ""); }
    public String getAdPackage(int i) { return config().getString("ad_package" + i, ""); }
    /**
     * image_id and image_secret take the same index, so getImageId(3) and getImageSecret(3) read
     * image_id3 and image_secret3.
     */
    public String getImageId(int i) { return config().getString("image_id" + i, ""); }
    public String getImageSecret(int i) { return config().getString("image_secret" + i, ""); }
}
