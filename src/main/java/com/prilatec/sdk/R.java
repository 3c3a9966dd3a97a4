package com.prilatec.sdk;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static int colorAccent = 2131099725;
        public static int colorPrimary = 2131099726;
        public static int colorPrimaryDark = 2131099727;
    }
    public static final class drawable {
        private drawable() {}

        public static int adop_border = 2131230826;
        public static int adop_symbol = 2131230827;
        public static int cancel = 2131230897;
        public static int cancel_white = 2131230898;
        public static int house_300x250 = 2131230931;
        public static int house_320x50 = 2131230932;
        public static int icon_arrow_down = 2131230985;
        public static int icon_arrow_up = 2131230986;
        public static int icon_close = 2131230987;
        public static int icon_copy = 2131230988;
        public static int icon_drag_list = 2131230989;
        public static int icon_information = 2131230990;
        public static int indi_close = 2131230991;
        public static int info_outline_black_24dp = 2131230992;
        public static int shape_round_white_fill_color = 2131231201;
        public static int xml_circle = 2131231303;
    }
    public static final class id {
        private id() {}

        public static int adStateText = 2131296333;
        public static int adminVertical = 2131296344;
        public static int adopARPMCloseBtn = 2131296345;
        public static int adopIconView = 2131296346;
        public static int advIdxText = 2131296348;
        public static int areaNoText = 2131296381;
        public static int ecpmLayout = 2131296508;
        public static int ecpmPercent = 2131296509;
        public static int ecpmRevInfo = 2131296510;
        public static int ecpmValue = 2131296511;
        public static int hamburgerImage = 2131296559;
        public static int impEcpmRevLayout = 2131296624;
        public static int impLayout = 2131296625;
        public static int impPercent = 2131296626;
        public static int impValue = 2131296627;
        public static int inventoryNameDesc = 2131296640;
        public static int inventoryNameLayout = 2131296641;
        public static int inventoryNameText = 2131296642;
        public static int inventoryTypeDesc = 2131296643;
        public static int inventoryTypeLayout = 2131296644;
        public static int inventoryTypeText = 2131296645;
        public static int itemConstraint = 2131296650;
        public static int itemLayout = 2131296651;
        public static int iv_adop_handler = 2131296653;
        public static int iv_arrow_1 = 2131296654;
        public static int iv_arrow_2 = 2131296655;
        public static int iv_arrow_3 = 2131296656;
        public static int layout_adop_handler = 2131296666;
        public static int layout_date = 2131296667;
        public static int mediationTypeDesc = 2131296900;
        public static int mediationTypeLayout = 2131296901;
        public static int mediationTypeText = 2131296902;
        public static int msgText = 2131296917;
        public static int netIdxText = 2131296957;
        public static int netNmText = 2131296958;
        public static int publisherTypeDesc = 2131296997;
        public static int publisherTypeLayout = 2131296998;
        public static int publisherTypeText = 2131296999;
        public static int revLayout = 2131297010;
        public static int revPercent = 2131297011;
        public static int revValue = 2131297012;
        public static int title = 2131297139;
        public static int tv_date_value = 2131297162;
        public static int tv_desc_1_1 = 2131297163;
        public static int tv_desc_1_2 = 2131297164;
        public static int tv_desc_1_2_date = 2131297165;
        public static int weightText = 2131297190;
        public static int zoneIdDesc = 2131297202;
        public static int zoneIdLayout = 2131297203;
        public static int zoneIdText = 2131297204;
    }
    public static final class layout {
        private layout() {}

        public static int activity_arpm = 2131492893;
        public static int adop_widget = 2131492899;
        public static int mediation_item = 2131493053;
    }
    public static final class string {
        private string() {}

        public static int action_settings = 2131820577;
        public static int btn_cancel = 2131820607;
        public static int btn_edit = 2131820608;
        public static int btn_save = 2131820609;
        public static int inventory_name = 2131820703;
        public static int inventory_type = 2131820704;
        public static int inventory_zone_id = 2131820705;
        public static int mediation_type = 2131820792;
        public static int ok = 2131820847;
        public static int publisher_type = 2131820857;
        public static int reward_loading = 2131820858;
        public static int skip_dialog_cancle_btn = 2131820869;
        public static int skip_dialog_contents = 2131820870;
        public static int skip_dialog_ok_btn = 2131820871;
        public static int skip_dialog_title = 2131820872;
        public static int title_activity_arpm = 2131820877;
        public static int title_arpm_alert_title = 2131820878;
        public static int title_arpm_desc1 = 2131820879;
        public static int title_arpm_desc2 = 2131820880;
        public static int title_arpm_sub = 2131820881;
    }
    public static final class style {
        private style() {}

        public static int loading_dialog_style = 2131887223;
    }
}
