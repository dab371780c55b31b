package com.obdator.wsam.core.platform.analytics

/**
 * Holder for analytics key, screen and event-title strings. The values, not the constant names,
 * are what reach the tracker.
 */
class Constants {

    companion object {

        /**
         * Keys for default event parameters attached to every event.
         */
        const val KEY_DATE = "date"
        const val KEY_OS = "os"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_ID = "id"
        const val KEY_REGION = "region"
        const val KEY_LICENSE_TYPE = "license_type"

        /** Welcome splash screens after first license activation.*/
        const val TITLE_WELCOME = "welcome_page"

        /** Home landing page.*/
        const val TITLE_DASHBOARD_ACTIVITY = "home_page"

        /** Initial setup wizard, runs once on first login\license keycode activation.*/
        const val TITLE_SETUP_ACTIVITY = "wms_launch_activity"

        /** OAuth authorization start.*/
        const val TITLE_AUTHORIZING_SCREEN = "auth_start"

        /** Home dashboard screen name.*/
        const val SCREEN_HOME = "Dashboard"

        /**
         * Screen names (SCREEN_*) go to recordScreen paired with the matching class name (CLASS_*)
         * as screenClass.
         */
        const val CLASS_HOME_FRAGMENT = "HomeFragment"

        /**
         * Displayed screen name for the report summary, paired with CLASS_ACTIVITY_REPORT_SUMMARY.
         */
        const val SCREEN_ACTIVITY_REPORT_SUMMARY = "Activity Report Summary"

        const val CLASS_ACTIVITY_REPORT_SUMMARY = "ScanReportFragment"

        /**
         * Event titles from the activity report screens. They are passed to recordEvent as-is, so
         * renaming a value changes the reported event name.
         */
        const val TITLE_ACTIVITY_REPORTING_SUMMARY = "report_summary"

        const val TITLE_ACTIVITY_REPORTING_DETAIL = "report_detail"

        const val TITLE_ACTIVITY_REPORTING_UPGRADE = "report_upgrade"

        const val TITLE_ACTIVITY_SUMMARY_THREATS_ACTION = "report_remove_malware"

        const val TITLE_ACTIVITY_SUMMARY_WEB_DETAILS = "web_details"

        const val TITLE_ACTIVITY_SUMMARY_WEB_DELETE = "delete_web_entry"

        const val TITLE_ACTIVITY_SUMMARY_MALWARE_DETAILS = "malware_details"

        /**
         * Screen name for report details, paired with CLASS_ACTIVITY_REPORT_DETAILS.
         */
        const val SCREEN_ACTIVITY_REPORT_DETAILS = "Activity Report Details"

        const val CLASS_ACTIVITY_REPORT_DETAILS = "ScanReportDetailsFragment"

        /**
         * Event titles from the password manager screens.
         */
        const val TITLE_PWD_MGR_GET_KEYCODE = "get_my_keycode"

        const val TITLE_PWD_MGR_COPY_KEYCODE = "copy_keycode"

        const val TITLE_PWD_MGR_ACCOUNT_PORTAL = "my_account_portal"

        const val TITLE_PWD_MGR_LAST_PASS = "last_pass"

        /**
         * Screen-level event titles for the password manager and its upgrade prompt.
         */
        const val TITLE_LASTPASS_SCREEN = "pwd_mgr"

        const val TITLE_LASTPASS_UPGRADE_SCREEN = "pwd_mgr_upgrade"

        /**
         * Screen name for the password manager, paired with CLASS_PASSWORD_MANAGER.
         */
        const val SCREEN_PASSWORD_MANAGER = "Password Manager"

        const val CLASS_PASSWORD_MANAGER = "PasswordManagerFragment"

        /**
         * Screen name and class pairs for the SMS scan list and details screens.
         */
        const val SCREEN_SMS_SCAN_PAGE = "SMS Scan Page"

        const val CLASS_SMS_SCAN_PAGE = "SmsScanFragment"

        const val SCREEN_SMS_SCAN_DETAILS = "SMS Scan Details"

        const val CLASS_SMS_SCAN_DETAILS = "SmsScanDetailsFragment"

        /**
         * Secure browser screen. Its class is an activity name rather than a fragment name.
         */
        const val SCREEN_SECURE_BROWSER = "Secure Browser"

        const val CLASS_SECURE_BROWSER = "WsamTabbedActivity"

        /** SMS Protection options click thru events from dashboard.*/
        const val SMS_PROTECTION_OPTION_CLICK_EVENT = "dashboard_sms_security_click"

        /** LastPass Password Manager options click thru events from dashboard.*/
        const val LASTPASS_OPTION_CLICK_EVENT = "dashboard_pwd_mgr_click"

        /** Breach Monitor options click thru events from dashboard.*/
        const val BREACH_MONITOR_OPTION_CLICK_EVENT = "dashboard_breach_monitor_click"

        /** Secure Browser options click thru events from dashboard.*/
        const val SECURE_BROWSER_OPTION_CLICK_EVENT = "dashboard_secure_browser_click"

        /** Webroot For Chrome options click thru events from dashboard.*/
        const val WEBROOT_FOR_CHROME_OPTION_CLICK_EVENT = "dashboard_webroot_chrome_click"

        /** Activity Report options click thru events from dashboard.*/
        const val ACTIVITY_REPORT_OPTION_CLICK_EVENT = "dashboard_reporting_click"

        /** Professional Activity Report options click thru events from dashboard.*/
        const val ACTIVITY_REPORT_PRO_OPTION_CLICK_EVENT = "dashboard_reporting_pro_click"

        /** User profile clicked from dashboard.*/
        const val USER_PROFILE_ICON_CLICK_EVENT = "profile_icon_click"

        /** VPN Protection icon clicked from dashboard.*/
        const val VPN_OPTION_CLICK_EVENT = "vpn_option_click"

        /** Manually initiated SMS Scan.*/
        const val TITLE_MANUAL_SCAN_BUTTON_CLICK = "scan_click"

        /**
         * Event title for a tap on an SMS notification.
         */
        const val TITLE_SMS_NOTIFICATION_CLICK = "sms_notification_click"

        /** Opened SMS Scan Results Screen.*/
        const val TITLE_SMS_DETAILS_PAGE_VIEW = "sms_details_page_View"

        /**
         * Event titles for switching SMS security on and off.
         */
        const val TITLE_SMS_SECURITY_ENABLE = "sms_security_enable"

        const val TITLE_SMS_SECURITY_DISABLE = "sms_security_disable"

        /** Enable web protect options from WSAM UI.*/
        const val TITLE_CHROME_BLOCK_ENABLE = "enable_chrome_block"

        /** Disable web protect options from WSAM UI.*/
        const val TITLE_CHROME_BLOCK_DISABLE = "disable_chrome_block"

        /** Web protect enable notification.*/
        const val TITLE_CHROME_BLOCK_ENABLE_NOTIF = "chrome_block_notif"

        /** Take Action options click thru events from dashboard.*/
        const val TITLE_TAKE_ACTION_BUTTON_CLICK = "take_action_click"

        /** Malware Notification clicked that sends user to details screen in WSAM.*/
        const val TITLE_MALWARE_NOTIF_CLICK = "malware_notif_click"

        /** Click threats screen remove button.*/
        const val TITLE_MALWARE_REMOVE_CLICK = "remove_malware"

        /** Click threats screen request review button.*/
        const val TITLE_MALWARE_REVIEW_CLICK = "request_review"

        /** Click threats screen ignore button.*/
        const val TITLE_MALWARE_IGNORE_CLICK = "ignore_malware"

        /** Malware remove confirm continue button.*/
        const val TITLE_MALWARE_REMOVE_CONFIRM_CONTINUE = "remove_continue"

        /** Malware remove confirm close button.*/
        const val TITLE_MALWARE_REMOVE_CONFIRM_CLOSE = "remove_close"

        /** Malware ignore confirm continue button.*/
        const val TITLE_MALWARE_IGNORE_CONFIRM_CONTINUE = "ignore_continue"

        /** Malware ignore confirm close button.*/
        const val TITLE_MALWARE_IGNORE_CONFIRM_CLOSE = "ignore_close"

        /** Malware ignore confirm cancel button.*/
        const val TITLE_MALWARE_IGNORE_CONFIRM_CANCEL = "ignore_cancel"

        /**
         * Event titles from the breach monitor flow, all prefixed "breach_".
         */
        const val TITLE_BM_SCAN_EMAIL_CLICK = "breach_scan_email_click"

        const val TITLE_BM_I_UNDERSTAND_CLICK = "breach_i_understand_click"

        const val TITLE_BM_BREACH_DATA_FOUND = "breach_data_found"

        const val TITLE_BM_BREACH_RESULT_DETAILS_CAROUSEL = "breach_result_details_carousel"

        const val TITLE_BM_NO_BREACH_DATA_FOUND = "breach_data_not_found"

        const val TITLE_BM_ADD_EMAIL_CLICK = "breach_add_email_click"

        /**
         * Recorded when adding another email is refused because the limit is reached.
         */
        const val TITLE_BM_ADD_EMAIL_LIMIT_REACHED = "breach_add_email_limit_reached"

        /**
         * Upgrade and learn-more taps shown to accounts without an identity protection plan.
         */
        const val TITLE_BM_BREACH_FOUND_NOIDP_UPGRADE_CLICK = "breach_found_noidp_upgrade_click"

        const val TITLE_BM_BREACH_NOT_FOUND_NOIDP_LEARNMORE_CLICK = "breach_notfound_noidp_learnmore_click"

        const val TITLE_BM_UPGRADE_YOUR_ACCOUNT_PAGE = "breach_upgrade_account_page_view"

        const val TITLE_BM_ACTIVE_IDP_PLAN_MY_ACCOUNT_CLICK = "breach_active_idp_plan_myaccount_click"

        /**
         * One-time passcode dialog actions.
         */
        const val TITLE_BM_OTP_CANCEL_CLICK = "breach_otp_cancel_click"

        const val TITLE_BM_OTP_RESEND_CLICK = "breach_otp_resend_click"

        /** Trial expired banner clicked.*/
        const val TITLE_TRIAL_EXPIRE_BANNER_CLICK = "trial_exp_banner"

        /** Subscription expired banner clicked.*/
        const val TITLE_SUBSCRIPTION_EXPIRE_BANNER_CLICK = "exp_banner"

        /** Subscription expired dialog upgrade plan.*/
        const val TITLE_PROFILE_UPGRADE_RENEW_CLICK = "profile_upgrade_renew"

        /** Subscription expired dialog activate new keycode.*/
        const val TITLE_PROFILE_ACTIVATE_NEW_KEYCODE_CLICK = "profile_activate_new_keycode"

        /** Trial expired dialog create an account.*/
        const val TITLE_TRIAL_CREATE_ACCOUNT = "trial_create_account"

        /** Scan Screen dialog positive result.*/
        const val TITLE_SCAN_FRICTION_POSITIVE_CLICK = "manual_scan_start"

        /** Secure Browser Screen malware blocked.*/
        const val TITLE_SECURE_BROWSER_URL_BLOCK = "url_block"

        /** Secure Browser Screen url hit.*/
        const val TITLE_SECURE_BROWSER_URL_HITS = "url_hit"

        /** Secure Browser Screen Exit tap.*/
        const val TITLE_SECURE_BROWSER_EXIT = "exit_browser"

        /** Secure Browser Preferences about.*/
        const val TITLE_BROWSER_PREFERENCES_ABOUT = "browser_prefs_about"

        /** Secure Browser Webroot For Chrome.*/
        const val TITLE_WEBROOT_FOR_CHROME = "webroot_for_chrome"

        /** Used when showing Accessibility Permission Dialog.*/
        const val TITLE_ACCESSIBILITY_PERMISSIONS = "acc_permissions"

        /** Used when showing Media Permission Dialog.*/
        const val TITLE_MEDIA_PERMISSIONS = "media_perms"

        /** An Explanation for why we need particular App permissions.*/
        const val TITLE_MITIGATION_DIALOG = "mitigation_dialog"

        /** Report an exception if device fails to activate during VOODOO.*/
        const val TITLE_DEVICE_ACTIVATION_FAILED = "device_activation_failed"

        /** Report a rooted device.*/
        const val TITLE_ROOT_DEVICE_INFO = "root_detected"

        /** Report a tamper app alert.*/
        const val TITLE_TAMPER_APP_ALERT = "tamper_app_alert"

        /** Report a legacy app alert.*/
        const val TITLE_LEGACY_APP_ALERT = "legacy_app_alert"

        /**
         * Event titles from the VPN screen.
         */
        const val TITLE_VPN_CONNECT_CLICK = "vpn_connect_click"

        const val TITLE_VPN_DISCONNECT_CLICK = "vpn_disconnect_click"

        const val TITLE_VPN_LOCATION_CLICK = "vpn_location_click"

        /**
         * Connection failures are split by cause: authentication or unknown.
         */
        const val TITLE_VPN_CONNECTION_FAILED_AUTH = "vpn_connection_failed_auth"

        const val TITLE_VPN_CONNECTION_FAILED_UNKNOWN = "vpn_connection_failed_unknown"

        /**
         * Event titles for toggling RCS scanning on and off.
         */
        const val TITLE_RCS_SCANNING_ENABLED = "rcs_scanning_enabled"

        const val TITLE_RCS_SCANNING_DISABLED = "rcs_scanning_disabled"
    }

}
