package com.obdator.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int webroot_blue = 2131100789;
        public static int webroot_gray40 = 2131100790;
        public static int webroot_primary_color = 2131100791;
        public static int webroot_red = 2131100792;
        public static int webroot_secondary_color = 2131100793;
        public static int webroot_tertiary_color = 2131100794;
        public static int webroot_text_header = 2131100795;
        public static int webroot_text_regular = 2131100796;
        public static int webroot_white = 2131100797;

        private color() {
        }
    }

    public static final class drawable {
        public static int notification = 2131231446;
        public static int webroot_notification_icon_small = 2131231533;

        private drawable() {
        }
    }

    public static final class id {
        public static int android_icon = 2131361973;
        public static int button_layout = 2131362134;
        public static int details_caret = 2131362254;
        public static int details_category = 2131362255;
        public static int details_description = 2131362256;
        public static int details_layout = 2131362257;
        public static int details_sha1_label = 2131362258;
        public static int details_sha1_value = 2131362259;
        public static int header_info = 2131362444;
        public static int header_label = 2131362445;
        public static int header_title = 2131362448;
        public static int ignore_button = 2131362480;
        public static int quarantine_button = 2131362966;
        public static int remove_button = 2131362975;
        public static int root_layout = 2131363000;
        public static int title_layout = 2131363220;

        private id() {
        }
    }

    public static final class string {
        public static int applicationName = 2132017269;
        public static int mitigationMalwareDetected = 2132017930;
        public static int webroot_btn_ignore = 2132018838;
        public static int webroot_btn_quarantine = 2132018839;
        public static int webroot_btn_remove = 2132018840;
        public static int webroot_label_sha1 = 2132018843;
        public static int webroot_notification_default_description = 2132018844;
        public static int webroot_notification_default_message = 2132018845;
        public static int webroot_notification_default_title = 2132018846;
        public static int webroot_notification_remediation_required = 2132018847;
        public static int webroot_provider_authority = 2132018848;
        public static int webroot_threat_category_description_adware = 2132018849;
        public static int webroot_threat_category_description_benign = 2132018850;
        public static int webroot_threat_category_description_generic = 2132018851;
        public static int webroot_threat_category_description_pua = 2132018852;
        public static int webroot_threat_category_description_pua_ad_sdk = 2132018853;
        public static int webroot_threat_category_description_rootkit = 2132018854;
        public static int webroot_threat_category_description_spyware = 2132018855;
        public static int webroot_threat_category_description_system_monitor = 2132018856;
        public static int webroot_threat_category_description_trojan = 2132018857;
        public static int webroot_threat_category_description_worm = 2132018858;
        public static int webroot_threat_category_name_adware = 2132018859;
        public static int webroot_threat_category_name_benign = 2132018860;
        public static int webroot_threat_category_name_generic = 2132018861;
        public static int webroot_threat_category_name_malware = 2132018862;
        public static int webroot_threat_category_name_pua = 2132018863;
        public static int webroot_threat_category_name_pua_ad_sdk = 2132018864;
        public static int webroot_threat_category_name_rootkit = 2132018865;
        public static int webroot_threat_category_name_spyware = 2132018866;
        public static int webroot_threat_category_name_system_monitor = 2132018867;
        public static int webroot_threat_category_name_trojan = 2132018868;
        public static int webroot_threat_category_name_worm = 2132018869;

        private string() {
        }
    }

    public static final class xml {
        public static int provider = 2132213770;

        private xml() {
        }
    }

}
