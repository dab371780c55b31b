package com.lorrovia.netguard;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int default_wifi_home=0x7f030005;

    public static int logLevelNames=0x7f030006;

    public static int logLevelValues=0x7f030007;

    public static int protocolNames=0x7f030009;

    public static int protocolValues=0x7f03000a;

    public static int themeNames=0x7f03000b;

    public static int themeValues=0x7f03000c;
  }

  public static final class attr {
    private attr() {}

    public static int colorOff=0x7f040114;

    public static int colorOn=0x7f040115;

    public static int colorPrimary=0x7f04012e;

    public static int expander=0x7f040216;

    public static int iconDatasaver=0x7f04028c;

    public static int iconDelete=0x7f04028d;

    public static int iconLaunch=0x7f040291;

    public static int iconMetered=0x7f040292;

    public static int iconPause=0x7f040294;

    public static int iconPlay=0x7f040295;

    public static int iconQueue=0x7f040296;

    public static int iconSettings=0x7f040297;
  }

  public static final class color {
    private color() {}

    public static int colorAmberAccent=0x7f06004d;

    public static int colorAmberOff=0x7f06004e;

    public static int colorAmberOn=0x7f06004f;

    public static int colorAmberPrimary=0x7f060050;

    public static int colorAmberPrimaryDark=0x7f060051;

    public static int colorBlack=0x7f060052;

    public static int colorBlueAccent=0x7f060053;

    public static int colorBlueOff=0x7f060054;

    public static int colorBlueOn=0x7f060055;

    public static int colorBluePrimary=0x7f060056;

    public static int colorBluePrimaryDark=0x7f060057;

    public static int colorGrayed=0x7f06005d;

    public static int colorGrayedLight=0x7f06005e;

    public static int colorGrayedLight1=0x7f06005f;

    public static int colorGreenAccent=0x7f060060;

    public static int colorGreenOff=0x7f060061;

    public static int colorGreenOn=0x7f060062;

    public static int colorGreenPrimary=0x7f060063;

    public static int colorGreenPrimaryDark=0x7f060064;

    public static int colorOrangeAccent=0x7f060069;

    public static int colorOrangeOff=0x7f06006a;

    public static int colorOrangeOn=0x7f06006b;

    public static int colorOrangePrimary=0x7f06006c;

    public static int colorOrangePrimaryDark=0x7f06006d;

    public static int colorPurpleAccent=0x7f060074;

    public static int colorPurpleOff=0x7f060075;

    public static int colorPurpleOn=0x7f060076;

    public static int colorPurplePrimary=0x7f060077;

    public static int colorPurplePrimaryDark=0x7f060078;

    public static int colorReceive=0x7f060079;

    public static int colorSend=0x7f06007c;

    public static int colorTealAccent=0x7f060080;

    public static int colorTealOff=0x7f060081;

    public static int colorTealOn=0x7f060082;

    public static int colorTealPrimary=0x7f060083;

    public static int colorTealPrimaryDark=0x7f060084;

    public static int ic_launcher_background=0x7f0600da;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin=0x7f070056;

    public static int activity_vertical_margin=0x7f070057;
  }

  public static final class drawable {
    private drawable() {}

    public static int expander_black=0x7f0800bd;

    public static int expander_white=0x7f0800be;

    public static int host_allowed=0x7f0800ce;

    public static int host_blocked=0x7f0800cf;

    public static int ic_add_circle_outline_white_24dp=0x7f0800d4;

    public static int ic_attach_money_black_24dp=0x7f0800df;

    public static int ic_attach_money_white_24dp=0x7f0800e0;

    public static int ic_check_white_24dp=0x7f0800ef;

    public static int ic_close_white_24dp=0x7f0800f4;

    public static int ic_cloud_upload_white_24dp=0x7f0800f5;

    public static int ic_delete_black_24dp=0x7f0800fb;

    public static int ic_delete_white_24dp=0x7f0800fd;

    public static int ic_equalizer_white_24dp=0x7f080103;

    public static int ic_equalizer_white_24dp_60=0x7f080104;

    public static int ic_error_white_24dp=0x7f080105;

    public static int ic_expand_less_black_24dp=0x7f080108;

    public static int ic_expand_less_white_24dp=0x7f080109;

    public static int ic_expand_more_black_24dp=0x7f08010b;

    public static int ic_expand_more_white_24dp=0x7f08010c;

    public static int ic_file_download_white_24dp=0x7f08010e;

    public static int ic_filter_list_white_24dp=0x7f08010f;

    public static int ic_filter_list_white_24dp_60=0x7f080110;

    public static int ic_hourglass_empty_black_24dp=0x7f080112;

    public static int ic_hourglass_empty_white_24dp=0x7f080113;

    public static int ic_launch_black_24dp=0x7f08011a;

    public static int ic_launch_white_24dp=0x7f08011b;

    public static int ic_lock_open_white_24dp=0x7f08011e;

    public static int ic_lock_outline_white_24dp=0x7f08011f;

    public static int ic_lock_outline_white_24dp_60=0x7f080120;

    public static int ic_pause_black_24dp=0x7f080145;

    public static int ic_pause_white_24dp=0x7f080146;

    public static int ic_perm_data_setting_black_24dp=0x7f080147;

    public static int ic_perm_data_setting_white_24dp=0x7f080148;

    public static int ic_perm_identity_white_24dp=0x7f080149;

    public static int ic_play_arrow_black_24dp=0x7f08014a;

    public static int ic_play_arrow_white_24dp=0x7f08014b;

    public static int ic_search_white_24dp=0x7f080262;

    public static int ic_security_color_24dp=0x7f080263;

    public static int ic_security_white_24dp=0x7f080264;

    public static int ic_security_white_24dp_60=0x7f080265;

    public static int ic_settings_black_24dp=0x7f080266;

    public static int ic_settings_white_24dp=0x7f080267;

    public static int ic_shopping_cart_black_24dp=0x7f080269;

    public static int ic_shopping_cart_white_24dp=0x7f08026a;

    public static int ic_signal_cellular_4_bar_white_24dp=0x7f08026d;

    public static int ic_signal_cellular_off_white_24dp=0x7f08026e;

    public static int ic_signal_wifi_4_bar_white_24dp=0x7f08026f;

    public static int ic_signal_wifi_off_white_24dp=0x7f080270;

    public static int ic_sort_white_24dp=0x7f080277;

    public static int lockdown=0x7f080296;

    public static int lockdown_disabled=0x7f080297;

    public static int lockdown_off=0x7f080298;

    public static int lockdown_on=0x7f080299;

    public static int other=0x7f0802fc;

    public static int other_off=0x7f0802fd;

    public static int other_off_disabled=0x7f0802fe;

    public static int other_on=0x7f0802ff;

    public static int other_on_disabled=0x7f080300;

    public static int screen=0x7f080318;

    public static int screen_on=0x7f080319;

    public static int screen_on_disabled=0x7f08031a;

    public static int wifi=0x7f08032f;

    public static int wifi_off=0x7f080330;

    public static int wifi_off_disabled=0x7f080331;

    public static int wifi_on=0x7f080332;

    public static int wifi_on_disabled=0x7f080333;
  }

  public static final class id {
    private id() {}

    public static int btnAll=0x7f0a0112;

    public static int btnCancel=0x7f0a0114;

    public static int btnClear=0x7f0a0117;

    public static int btnClearAccess=0x7f0a0118;

    public static int btnDev1=0x7f0a011d;

    public static int btnDev2=0x7f0a011e;

    public static int btnDisableLockdown=0x7f0a011f;

    public static int btnEnableLockdown=0x7f0a0120;

    public static int btnFairEmail=0x7f0a0121;

    public static int btnFilter=0x7f0a0122;

    public static int btnLog=0x7f0a0123;

    public static int btnLogging=0x7f0a0124;

    public static int btnNotify=0x7f0a0125;

    public static int btnOk=0x7f0a0126;

    public static int btnPush=0x7f0a0127;

    public static int btnRate=0x7f0a0128;

    public static int btnRelated=0x7f0a0129;

    public static int btnSpeed=0x7f0a012a;

    public static int btnSystem=0x7f0a012b;

    public static int btnTheme=0x7f0a012c;

    public static int btnUsage=0x7f0a012e;

    public static int btnWhitelist=0x7f0a012f;

    public static int cbApply=0x7f0a0165;

    public static int cbDontAsk=0x7f0a0166;

    public static int cbFiltering=0x7f0a0167;

    public static int cbLockdown=0x7f0a0168;

    public static int cbLogging=0x7f0a0169;

    public static int cbNotify=0x7f0a016a;

    public static int cbOther=0x7f0a016b;

    public static int cbRoaming=0x7f0a016c;

    public static int cbScreenOther=0x7f0a016d;

    public static int cbScreenWifi=0x7f0a016e;

    public static int cbWifi=0x7f0a016f;

    public static int etDPort=0x7f0a0221;

    public static int etRAddr=0x7f0a0223;

    public static int etRPort=0x7f0a0224;

    public static int ibDatasaver=0x7f0a02a6;

    public static int ibLaunch=0x7f0a02a7;

    public static int ibSettings=0x7f0a02a8;

    public static int ivBlock=0x7f0a02ca;

    public static int ivConnection=0x7f0a02cf;

    public static int ivEnabled=0x7f0a02d0;

    public static int ivExpander=0x7f0a02d1;

    public static int ivHostAllowed=0x7f0a02d2;

    public static int ivHostBlocked=0x7f0a02d3;

    public static int ivIcon=0x7f0a02d4;

    public static int ivInteractive=0x7f0a02d5;

    public static int ivLive=0x7f0a02d7;

    public static int ivLockdown=0x7f0a02d8;

    public static int ivLockdownLegend=0x7f0a02d9;

    public static int ivLockdownOn=0x7f0a02da;

    public static int ivMetered=0x7f0a02dc;

    public static int ivOtherLegend=0x7f0a02dd;

    public static int ivOtherOff=0x7f0a02de;

    public static int ivOtherOn=0x7f0a02df;

    public static int ivQueue=0x7f0a02e1;

    public static int ivScreenOn=0x7f0a02e3;

    public static int ivScreenOther=0x7f0a02e4;

    public static int ivScreenWifi=0x7f0a02e5;

    public static int ivTraffic=0x7f0a02e9;

    public static int ivWifiLegend=0x7f0a02eb;

    public static int ivWifiOff=0x7f0a02ec;

    public static int ivWifiOn=0x7f0a02ed;

    public static int llApplication=0x7f0a032b;

    public static int llConfiguration=0x7f0a032c;

    public static int llFairEmail=0x7f0a032d;

    public static int llFilter=0x7f0a032e;

    public static int llPush=0x7f0a032f;

    public static int llScreenOther=0x7f0a0330;

    public static int llScreenWifi=0x7f0a0331;

    public static int llSupport=0x7f0a0332;

    public static int llSystem=0x7f0a0333;

    public static int llTraffic=0x7f0a0334;

    public static int llUsage=0x7f0a0335;

    public static int llWhitelist=0x7f0a0336;

    public static int lvAccess=0x7f0a033a;

    public static int lvDns=0x7f0a033b;

    public static int lvForwarding=0x7f0a033c;

    public static int lvLog=0x7f0a033d;

    public static int menu_about=0x7f0a036b;

    public static int menu_add=0x7f0a036c;

    public static int menu_allow=0x7f0a036d;

    public static int menu_app_disabled=0x7f0a036e;

    public static int menu_app_nointernet=0x7f0a036f;

    public static int menu_app_system=0x7f0a0370;

    public static int menu_app_user=0x7f0a0371;

    public static int menu_application=0x7f0a0372;

    public static int menu_apps=0x7f0a0373;

    public static int menu_block=0x7f0a0374;

    public static int menu_challenge=0x7f0a0375;

    public static int menu_cleanup=0x7f0a0376;

    public static int menu_clear=0x7f0a0377;

    public static int menu_copy=0x7f0a0378;

    public static int menu_delete=0x7f0a0379;

    public static int menu_export=0x7f0a037a;

    public static int menu_filter=0x7f0a037b;

    public static int menu_host=0x7f0a037c;

    public static int menu_invite=0x7f0a037d;

    public static int menu_legend=0x7f0a037e;

    public static int menu_lockdown=0x7f0a037f;

    public static int menu_log=0x7f0a0380;

    public static int menu_log_clear=0x7f0a0381;

    public static int menu_log_live=0x7f0a0382;

    public static int menu_log_organization=0x7f0a0383;

    public static int menu_log_resolve=0x7f0a0384;

    public static int menu_log_support=0x7f0a0385;

    public static int menu_pcap_enabled=0x7f0a0386;

    public static int menu_pcap_export=0x7f0a0387;

    public static int menu_port=0x7f0a0388;

    public static int menu_pro=0x7f0a0389;

    public static int menu_protocol=0x7f0a038a;

    public static int menu_protocol_other=0x7f0a038b;

    public static int menu_protocol_tcp=0x7f0a038c;

    public static int menu_protocol_udp=0x7f0a038d;

    public static int menu_refresh=0x7f0a038e;

    public static int menu_reset=0x7f0a038f;

    public static int menu_search=0x7f0a0390;

    public static int menu_settings=0x7f0a0391;

    public static int menu_sort=0x7f0a0392;

    public static int menu_sort_name=0x7f0a0393;

    public static int menu_sort_uid=0x7f0a0394;

    public static int menu_support=0x7f0a0395;

    public static int menu_time=0x7f0a0396;

    public static int menu_traffic_allowed=0x7f0a0397;

    public static int menu_traffic_blocked=0x7f0a0398;

    public static int menu_whois=0x7f0a0399;

    public static int pbRUid=0x7f0a0470;

    public static int rlLockdown=0x7f0a04b4;

    public static int rvApplication=0x7f0a04bd;

    public static int spProtocol=0x7f0a0536;

    public static int spRUid=0x7f0a0537;

    public static int swEnabled=0x7f0a0559;

    public static int swipeRefresh=0x7f0a055a;

    public static int tvAName=0x7f0a05b1;

    public static int tvAll=0x7f0a05b2;

    public static int tvAllTitle=0x7f0a05b3;

    public static int tvConnections=0x7f0a05bb;

    public static int tvDAddr=0x7f0a05bc;

    public static int tvDPort=0x7f0a05bd;

    public static int tvData=0x7f0a05be;

    public static int tvDescription=0x7f0a05bf;

    public static int tvDest=0x7f0a05c0;

    public static int tvDev1=0x7f0a05c1;

    public static int tvDev1Title=0x7f0a05c2;

    public static int tvDev2=0x7f0a05c3;

    public static int tvDev2Title=0x7f0a05c4;

    public static int tvDisabled=0x7f0a05c5;

    public static int tvEula=0x7f0a05cd;

    public static int tvExplanation=0x7f0a05ce;

    public static int tvFairEmail=0x7f0a05cf;

    public static int tvFiles=0x7f0a05d0;

    public static int tvFilter=0x7f0a05d1;

    public static int tvFilter4=0x7f0a05d2;

    public static int tvFilterTitle=0x7f0a05d3;

    public static int tvFilterUnavailable=0x7f0a05d4;

    public static int tvFirst=0x7f0a05d5;

    public static int tvFlags=0x7f0a05d6;

    public static int tvForward=0x7f0a05d7;

    public static int tvHosts=0x7f0a05d9;

    public static int tvInternet=0x7f0a05da;

    public static int tvLog=0x7f0a05dc;

    public static int tvLogTitle=0x7f0a05dd;

    public static int tvLogUnavailable=0x7f0a05de;

    public static int tvLogging=0x7f0a05df;

    public static int tvMax=0x7f0a05e0;

    public static int tvName=0x7f0a05e1;

    public static int tvNotify=0x7f0a05e4;

    public static int tvNotifyTitle=0x7f0a05e5;

    public static int tvOrganization=0x7f0a05e6;

    public static int tvPackage=0x7f0a05e7;

    public static int tvPrivacy=0x7f0a05e9;

    public static int tvProtocol=0x7f0a05ea;

    public static int tvQName=0x7f0a05eb;

    public static int tvRAddr=0x7f0a05ec;

    public static int tvRPort=0x7f0a05ed;

    public static int tvRUid=0x7f0a05ee;

    public static int tvRemarkDownload=0x7f0a05ef;

    public static int tvRemarkMessaging=0x7f0a05f0;

    public static int tvResource=0x7f0a05f3;

    public static int tvRoaming=0x7f0a05f5;

    public static int tvRx=0x7f0a05f6;

    public static int tvSAddr=0x7f0a05f7;

    public static int tvSPort=0x7f0a05f8;

    public static int tvSessions=0x7f0a05fa;

    public static int tvSpeed=0x7f0a05fc;

    public static int tvSpeedTitle=0x7f0a05fd;

    public static int tvSupport=0x7f0a05fe;

    public static int tvTTL=0x7f0a05ff;

    public static int tvTheme=0x7f0a0601;

    public static int tvThemeTitle=0x7f0a0602;

    public static int tvTime=0x7f0a0604;

    public static int tvTop=0x7f0a0605;

    public static int tvTraffic=0x7f0a0606;

    public static int tvTx=0x7f0a0607;

    public static int tvUid=0x7f0a0608;

    public static int tvVersion=0x7f0a0609;

    public static int tvVersionCode=0x7f0a060a;

    public static int tvVersionName=0x7f0a060b;

    public static int txtLockdownState=0x7f0a0665;

    public static int vwPopupAnchor=0x7f0a06b9;
  }

  public static final class layout {
    private layout() {}

    public static int about=0x7f0d001c;

    public static int access=0x7f0d001d;

    public static int actionlog=0x7f0d001e;

    public static int actionmain=0x7f0d001f;

    public static int android=0x7f0d0028;

    public static int datasaving=0x7f0d0034;

    public static int dns=0x7f0d0052;

    public static int doze=0x7f0d0053;

    public static int enable=0x7f0d0055;

    public static int filter=0x7f0d0057;

    public static int first=0x7f0d0058;

    public static int forward=0x7f0d0059;

    public static int forwardadd=0x7f0d005a;

    public static int forwardapproval=0x7f0d005b;

    public static int forwarding=0x7f0d005c;

    public static int legend=0x7f0d0093;

    public static int log=0x7f0d0094;

    public static int logging=0x7f0d0095;

    public static int main=0x7f0d009d;

    public static int pro=0x7f0d0121;

    public static int resolving=0x7f0d0123;

    public static int rule=0x7f0d0125;

    public static int sure=0x7f0d012c;

    public static int traffic=0x7f0d012e;

    public static int vpn=0x7f0d012f;

    public static int widgetlockdown=0x7f0d0130;

    public static int widgetmain=0x7f0d0131;

    public static int xposed=0x7f0d0132;
  }

  public static final class menu {
    private menu() {}

    public static int access=0x7f0f0000;

    public static int dns=0x7f0f0005;

    public static int forward=0x7f0f0006;

    public static int forwarding=0x7f0f0007;

    public static int log=0x7f0f0009;

    public static int logging=0x7f0f000a;

    public static int main=0x7f0f000c;

    public static int pro=0x7f0f000e;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f100000;

    public static int ic_launcher_foreground=0x7f100001;

    public static int ic_launcher_round=0x7f100002;
  }

  public static final class string {
    private string() {}

    public static int app_agree=0x7f140066;

    public static int app_android=0x7f140067;

    public static int app_copyright=0x7f140068;

    public static int app_description=0x7f140069;

    public static int app_disagree=0x7f14006a;

    public static int app_eula=0x7f14006b;

    public static int app_first=0x7f14006c;

    public static int app_name=0x7f14006d;

    public static int app_privacy=0x7f14006f;

    public static int app_support=0x7f140070;

    public static int app_xposed=0x7f140072;

    public static int channel_access=0x7f1400c0;

    public static int channel_foreground=0x7f1400c4;

    public static int channel_notify=0x7f1400c8;

    public static int fingerprint=0x7f1401c4;

    public static int menu_about=0x7f1402d7;

    public static int menu_add=0x7f1402d8;

    public static int menu_app_disabled=0x7f1402da;

    public static int menu_app_nointernet=0x7f1402db;

    public static int menu_app_system=0x7f1402dc;

    public static int menu_app_user=0x7f1402dd;

    public static int menu_apps=0x7f1402de;

    public static int menu_cleanup=0x7f1402df;

    public static int menu_clear=0x7f1402e0;

    public static int menu_delete=0x7f1402e1;

    public static int menu_export=0x7f1402e2;

    public static int menu_filter=0x7f1402e3;

    public static int menu_invite=0x7f1402e7;

    public static int menu_legend=0x7f1402e8;

    public static int menu_live=0x7f1402e9;

    public static int menu_log=0x7f1402ea;

    public static int menu_organization=0x7f1402eb;

    public static int menu_pcap_enabled=0x7f1402ec;

    public static int menu_pcap_export=0x7f1402ed;

    public static int menu_protocol_other=0x7f1402ee;

    public static int menu_protocol_tcp=0x7f1402ef;

    public static int menu_protocol_udp=0x7f1402f0;

    public static int menu_refresh=0x7f1402f1;

    public static int menu_reset=0x7f1402f2;

    public static int menu_resolve=0x7f1402f3;

    public static int menu_search=0x7f1402f4;

    public static int menu_settings=0x7f1402f5;

    public static int menu_sort=0x7f1402f6;

    public static int menu_sort_data=0x7f1402f7;

    public static int menu_sort_name=0x7f1402f8;

    public static int menu_sort_uid=0x7f1402f9;

    public static int menu_support=0x7f1402fa;

    public static int menu_traffic_allowed=0x7f1402fb;

    public static int menu_traffic_blocked=0x7f1402fc;

    public static int msg_access=0x7f14031b;

    public static int msg_access_n=0x7f14031c;

    public static int msg_always_on=0x7f14031d;

    public static int msg_always_on_lockdown=0x7f14031e;

    public static int msg_autostart=0x7f14031f;

    public static int msg_clear_rules=0x7f140320;

    public static int msg_completed=0x7f140321;

    public static int msg_count=0x7f140322;

    public static int msg_datasaving=0x7f140323;

    public static int msg_dimming=0x7f140324;

    public static int msg_disabled=0x7f140325;

    public static int msg_download_last=0x7f140326;

    public static int msg_downloaded=0x7f140327;

    public static int msg_downloading=0x7f140328;

    public static int msg_doze=0x7f140329;

    public static int msg_error=0x7f14032a;

    public static int msg_fairemail=0x7f14032b;

    public static int msg_filter=0x7f14032c;

    public static int msg_filter4=0x7f14032d;

    public static int msg_gb=0x7f14032e;

    public static int msg_hosts=0x7f14032f;

    public static int msg_import_last=0x7f140330;

    public static int msg_inactive=0x7f140331;

    public static int msg_installed=0x7f140332;

    public static int msg_installed_n=0x7f140333;

    public static int msg_issue=0x7f140334;

    public static int msg_kb=0x7f140335;

    public static int msg_kbsec=0x7f140336;

    public static int msg_log_disabled=0x7f140337;

    public static int msg_mb=0x7f140338;

    public static int msg_mbday=0x7f140339;

    public static int msg_mbsec=0x7f14033a;

    public static int msg_metered=0x7f14033b;

    public static int msg_on=0x7f14033c;

    public static int msg_packages=0x7f14033d;

    public static int msg_private_dns=0x7f14033e;

    public static int msg_push=0x7f14033f;

    public static int msg_queue=0x7f140340;

    public static int msg_reset_access=0x7f140341;

    public static int msg_revoked=0x7f140342;

    public static int msg_start_failed=0x7f140343;

    public static int msg_start_forward=0x7f140344;

    public static int msg_started=0x7f140345;

    public static int msg_started_iks=0x7f140346;

    public static int msg_started_iks_summary=0x7f140347;

    public static int msg_stop_forward=0x7f140348;

    public static int msg_sure=0x7f140349;

    public static int msg_system=0x7f14034a;

    public static int msg_terms=0x7f14034b;

    public static int msg_try=0x7f14034c;

    public static int msg_unavailable=0x7f14034d;

    public static int msg_update=0x7f14034e;

    public static int msg_usage=0x7f14034f;

    public static int msg_vpn=0x7f140350;

    public static int msg_vpn_cancelled=0x7f140351;

    public static int msg_waiting=0x7f140352;

    public static int msg_whitelist=0x7f140353;

    public static int setting_access=0x7f1404c3;

    public static int setting_advanced_options=0x7f1404c4;

    public static int setting_auto=0x7f1404c5;

    public static int setting_backup=0x7f1404c6;

    public static int setting_block_domains=0x7f1404c7;

    public static int setting_call=0x7f1404c8;

    public static int setting_clear_onreload=0x7f1404c9;

    public static int setting_dark=0x7f1404ca;

    public static int setting_defaults=0x7f1404cb;

    public static int setting_delay=0x7f1404cc;

    public static int setting_dns=0x7f1404cd;

    public static int setting_eu_roaming=0x7f1404ce;

    public static int setting_export=0x7f1404cf;

    public static int setting_filter=0x7f1404d0;

    public static int setting_filter_udp=0x7f1404d1;

    public static int setting_forwarding=0x7f1404d2;

    public static int setting_handover=0x7f1404d3;

    public static int setting_hosts=0x7f1404d4;

    public static int setting_hosts_append=0x7f1404d5;

    public static int setting_hosts_download=0x7f1404d6;

    public static int setting_hosts_url=0x7f1404d7;

    public static int setting_import=0x7f1404d8;

    public static int setting_install=0x7f1404d9;

    public static int setting_ip6=0x7f1404da;

    public static int setting_lan=0x7f1404db;

    public static int setting_lockdown=0x7f1404de;

    public static int setting_lockdown_other=0x7f1404df;

    public static int setting_lockdown_wifi=0x7f1404e0;

    public static int setting_log_app=0x7f1404e1;

    public static int setting_metered=0x7f1404e2;

    public static int setting_metered_2g=0x7f1404e3;

    public static int setting_metered_3g=0x7f1404e4;

    public static int setting_metered_4g=0x7f1404e5;

    public static int setting_national_roaming=0x7f1404e6;

    public static int setting_network_options=0x7f1404e7;

    public static int setting_options=0x7f1404e8;

    public static int setting_pcap_file_size=0x7f1404e9;

    public static int setting_pcap_record_size=0x7f1404ea;

    public static int setting_rcode=0x7f1404eb;

    public static int setting_reload_onconnectivity=0x7f1404ec;

    public static int setting_reset_usage=0x7f1404ed;

    public static int setting_screen_on=0x7f1404ee;

    public static int setting_screen_other=0x7f1404ef;

    public static int setting_screen_wifi=0x7f1404f0;

    public static int setting_show_resolved=0x7f1404f1;

    public static int setting_socks5_addr=0x7f1404f2;

    public static int setting_socks5_enabled=0x7f1404f3;

    public static int setting_socks5_password=0x7f1404f4;

    public static int setting_socks5_port=0x7f1404f5;

    public static int setting_socks5_username=0x7f1404f6;

    public static int setting_stats=0x7f1404f7;

    public static int setting_stats_category=0x7f1404f8;

    public static int setting_stats_frequency=0x7f1404f9;

    public static int setting_stats_samples=0x7f1404fa;

    public static int setting_stats_top=0x7f1404fb;

    public static int setting_subnet=0x7f1404fc;

    public static int setting_system=0x7f1404fd;

    public static int setting_technical=0x7f1404fe;

    public static int setting_technical_general=0x7f1404ff;

    public static int setting_technical_networks=0x7f140500;

    public static int setting_technical_subscription=0x7f140501;

    public static int setting_tethering=0x7f140502;

    public static int setting_theme=0x7f140503;

    public static int setting_track_usage=0x7f140504;

    public static int setting_ttl=0x7f140505;

    public static int setting_update=0x7f140506;

    public static int setting_validate=0x7f140507;

    public static int setting_vpn4=0x7f140508;

    public static int setting_vpn6=0x7f140509;

    public static int setting_watchdog=0x7f14050a;

    public static int setting_whitelist_other=0x7f14050b;

    public static int setting_whitelist_roaming=0x7f14050c;

    public static int setting_whitelist_wifi=0x7f14050d;

    public static int setting_wifi_home=0x7f14050e;

    public static int summary_access=0x7f140570;

    public static int summary_auto=0x7f140571;

    public static int summary_block_domains=0x7f140572;

    public static int summary_call=0x7f140573;

    public static int summary_delay=0x7f140575;

    public static int summary_eu_roaming=0x7f140576;

    public static int summary_filter=0x7f140577;

    public static int summary_install=0x7f140578;

    public static int summary_ip6=0x7f140579;

    public static int summary_lan=0x7f14057a;

    public static int summary_log_app=0x7f14057b;

    public static int summary_metered=0x7f14057c;

    public static int summary_metered_2g=0x7f14057d;

    public static int summary_metered_3g=0x7f14057e;

    public static int summary_metered_4g=0x7f14057f;

    public static int summary_national_roaming=0x7f140580;

    public static int summary_rcode=0x7f140581;

    public static int summary_socks5_enabled=0x7f140582;

    public static int summary_stats=0x7f140583;

    public static int summary_subnet=0x7f140584;

    public static int summary_system=0x7f140585;

    public static int summary_tethering=0x7f140586;

    public static int summary_track_usage=0x7f140587;

    public static int summary_update=0x7f140588;

    public static int summary_validate=0x7f140589;

    public static int summary_watchdog=0x7f14058a;

    public static int summary_wifi_home=0x7f14058b;

    public static int title_access=0x7f1405b0;

    public static int title_allow=0x7f1405b2;

    public static int title_allow_other=0x7f1405b3;

    public static int title_allow_wifi=0x7f1405b4;

    public static int title_apply=0x7f1405b5;

    public static int title_block=0x7f1405b6;

    public static int title_block_other=0x7f1405b7;

    public static int title_block_wifi=0x7f1405b8;

    public static int title_conditions=0x7f1405ba;

    public static int title_disabled=0x7f1405bb;

    public static int title_dnsdaemon=0x7f1405bc;

    public static int title_dontask=0x7f1405bd;

    public static int title_download=0x7f1405be;

    public static int title_dport=0x7f1405bf;

    public static int title_enable_filtering=0x7f1405c0;

    public static int title_enable_help0=0x7f1405c1;

    public static int title_enable_help1=0x7f1405c2;

    public static int title_enable_help2=0x7f1405c3;

    public static int title_enable_logging=0x7f1405c4;

    public static int title_enable_notify=0x7f1405c5;

    public static int title_external=0x7f1405c6;

    public static int title_gpsdaemon=0x7f1405c7;

    public static int title_host_allowed=0x7f1405c8;

    public static int title_host_blocked=0x7f1405c9;

    public static int title_interactive_allowed=0x7f1405ca;

    public static int title_internet=0x7f1405cb;

    public static int title_lockdown=0x7f1405cc;

    public static int title_lockdown_enabled=0x7f1405cd;

    public static int title_log_copy=0x7f1405ce;

    public static int title_log_port=0x7f1405cf;

    public static int title_log_whois=0x7f1405d0;

    public static int title_logging_configure=0x7f1405d1;

    public static int title_logging_disabled=0x7f1405d2;

    public static int title_logging_enabled=0x7f1405d3;

    public static int title_mediaserver=0x7f1405d5;

    public static int title_messaging=0x7f1405d6;

    public static int title_metered=0x7f1405d7;

    public static int title_metered_allowed=0x7f1405d8;

    public static int title_metered_blocked=0x7f1405d9;

    public static int title_metered_disabled=0x7f1405da;

    public static int title_nobody=0x7f1405dc;

    public static int title_notify=0x7f1405dd;

    public static int title_options=0x7f1405df;

    public static int title_precedence=0x7f1405e2;

    public static int title_pro=0x7f1405e3;

    public static int title_pro_all=0x7f1405e4;

    public static int title_pro_bought=0x7f1405e5;

    public static int title_pro_buy=0x7f1405e6;

    public static int title_pro_challenge=0x7f1405e7;

    public static int title_pro_description=0x7f1405e8;

    public static int title_pro_details=0x7f1405e9;

    public static int title_pro_dev=0x7f1405ea;

    public static int title_pro_feature=0x7f1405eb;

    public static int title_pro_filter=0x7f1405ec;

    public static int title_pro_log=0x7f1405ed;

    public static int title_pro_notify=0x7f1405ee;

    public static int title_pro_reponse=0x7f1405ef;

    public static int title_pro_speed=0x7f1405f0;

    public static int title_pro_subscription=0x7f1405f1;

    public static int title_pro_theme=0x7f1405f2;

    public static int title_pro_unavailable=0x7f1405f3;

    public static int title_protocol=0x7f1405f4;

    public static int title_raddr=0x7f1405f5;

    public static int title_rate=0x7f1405f8;

    public static int title_related=0x7f1405f9;

    public static int title_roaming=0x7f1405fa;

    public static int title_roaming_blocked=0x7f1405fb;

    public static int title_roaming_symbol=0x7f1405fc;

    public static int title_root=0x7f1405fd;

    public static int title_rport=0x7f1405fe;

    public static int title_ruid=0x7f1405ff;

    public static int title_screen_other=0x7f140600;

    public static int title_screen_wifi=0x7f140601;

    public static int title_unmetered_allowed=0x7f140604;

    public static int title_unmetered_blocked=0x7f140605;

    public static int title_unmetered_disabled=0x7f140606;
  }

  public static final class style {
    private style() {}

    public static int AppDialog=0x7f150012;

    public static int AppThemeAmber=0x7f150014;

    public static int AppThemeAmberDark=0x7f150015;

    public static int AppThemeBlue=0x7f150016;

    public static int AppThemeBlueDark=0x7f150017;

    public static int AppThemeGreen=0x7f150018;

    public static int AppThemeGreenDark=0x7f150019;

    public static int AppThemeOrange=0x7f15001a;

    public static int AppThemeOrangeDark=0x7f15001b;

    public static int AppThemePurple=0x7f15001c;

    public static int AppThemePurpleDark=0x7f15001d;

    public static int AppThemeTeal=0x7f15001e;

    public static int AppThemeTealDark=0x7f15001f;

    public static int BaseThemeDark=0x7f150138;

    public static int BaseThemeLight=0x7f150139;

    public static int TextLarge=0x7f1502a9;

    public static int TextMedium=0x7f1502aa;

    public static int TextSmall=0x7f1502ab;

    public static int TextTitle=0x7f1502ac;
  }

  public static final class xml {
    private xml() {}

    public static int predefined=0x7f170008;

    public static int preferences=0x7f170009;

    public static int shortcuts=0x7f17000c;

    public static int widgetlockdown=0x7f170011;

    public static int widgetmain=0x7f170012;
  }
}
