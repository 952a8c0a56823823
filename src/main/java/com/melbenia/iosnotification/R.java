package com.melbenia.iosnotification;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int button_ios_style=0x7f020001;
        public static final int button_semi_transparent4=0x7f020002;
        public static final int button_transparent=0x7f020003;
        public static final int checkbox_ios_notification_disabled=0x7f020004;
        public static final int checkbox_ios_notification_enabled=0x7f020005;
        public static final int dialog_background=0x7f020006;
        public static final int dialog_background4=0x7f020007;
        public static final int feature_preview=0x7f020008;
        public static final int high_res_icon=0x7f020009;
        public static final int high_res_icon4=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int notification_background=0x7f02000c;
        public static final int notification_icon=0x7f02000d;
        public static final int notification_style2=0x7f02000e;
        public static final int notification_style4=0x7f02000f;
        public static final int title_bar_icon=0x7f020010;
    }
    public static final class id {
        public static final int SCROLLER_ID=0x7f080000;
        public static final int action_feedback=0x7f08000b;
        public static final int action_help=0x7f08000a;
        public static final int action_settings=0x7f080009;
        public static final int button1=0x7f080004;
        public static final int button2=0x7f080002;
        public static final int checkBox1=0x7f080005;
        public static final int findSelected=0x7f080007;
        public static final int imageView1=0x7f080006;
        public static final int listView1=0x7f080008;
        public static final int textView1=0x7f080001;
        public static final int textView2=0x7f080003;
    }
    public static final class layout {
        public static final int activity_help=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_notification_dialog=0x7f030002;
        public static final int dialog_button_layout=0x7f030003;
        public static final int ios_style_checkbox=0x7f030004;
        public static final int notification_app_list_layout=0x7f030005;
        public static final int notification_settings_activity=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_feedback=0x7f050006;
        public static final int action_help=0x7f050005;
        public static final int action_my_settings=0x7f050003;
        public static final int action_settings=0x7f050004;
        public static final int action_system_settings=0x7f050001;
        public static final int action_user_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int connected=0x7f050009;
        public static final int disconnected=0x7f05000a;
        public static final int hello_world=0x7f050008;
        public static final int help_text=0x7f05000b;
        public static final int title_activity_help=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
