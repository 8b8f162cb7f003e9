package com.garmerel.neonalarm.free;

public final class R {
    public static final class attr {
        public static final int animation=0x7f010004;
        public static final int banner_type=0x7f010003;
        public static final int number=0x7f010001;
        public static final int type=0x7f010000;
        public static final int test_mode=0x7f010002;
        public static final int placementType=0x7f010005;
        public static final int canShowMR=0x7f010006;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int head_circle=0x7f090002;
        public static final int head_padding_top=0x7f090003;
        public static final int top_padding_top=0x7f090004;
        public static final int edit_big_font=0x7f090005;
        public static final int edit_small_font=0x7f090006;
        public static final int wake_up_marginTop=0x7f090007;
        public static final int wake_up_unlock_marginTop=0x7f090008;
        public static final int seek_bar_w=0x7f090009;
        public static final int edit_margin_left=0x7f09000a;
        public static final int edit_margin_left2=0x7f09000b;
        public static final int god_morning_margin_top=0x7f09000c;
        public static final int setting_font_size=0x7f09000d;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bg_2=0x7f020001;
        public static final int bg_land=0x7f020002;
        public static final int gradient=0x7f020003;
        public static final int ic_launcher_neon_alarm=0x7f020004;
        public static final int ic_snooze_notification_small=0x7f020005;
        public static final int seek_thumb=0x7f020006;
        public static final int seekbar_progress=0x7f020007;
        public static final int seekbar_progress_bg=0x7f020008;
        public static final int shake_icon=0x7f020009;
        public static final int single_tap=0x7f02000a;
        public static final int stripe_bg=0x7f02000b;
        public static final int swipe_down=0x7f02000c;
        public static final int swipe_left=0x7f02000d;
        public static final int swipe_right=0x7f02000e;
        public static final int swipe_up=0x7f02000f;
        public static final int volume_ico_full=0x7f020010;
        public static final int widget_1_main=0x7f020011;
        public static final int widget_1_no_alarm=0x7f020012;
        public static final int widget_1_preview=0x7f020013;
        public static final int widget_2_main=0x7f020014;
        public static final int widget_2_no_alarm=0x7f020015;
        public static final int widget_2_preview=0x7f020016;
    }
    public static final class id {
        public static final int action_settings=0x7f080029;
        public static final int activationRow=0x7f080006;
        public static final int activationTextView=0x7f080007;
        public static final int addLayout=0x7f08001d;
        public static final int adsdkContent=0x7f080022;
        public static final int alarmSoundRow=0x7f08000c;
        public static final int backIcon=0x7f080004;
        public static final int big=0x7f080001;
        public static final int colorDialogSet=0x7f080026;
        public static final int colorDialogStorno=0x7f080025;
        public static final int colorRect=0x7f08001c;
        public static final int colorRow=0x7f08001b;
        public static final int colorSelector=0x7f080024;
        public static final int daySelector=0x7f080016;
        public static final int dialogColorLayout=0x7f080023;
        public static final int editLayoutHead=0x7f080002;
        public static final int gentleRow=0x7f080011;
        public static final int gentleTextView=0x7f080012;
        public static final int mainScreen=0x7f08001f;
        public static final int mainScreenLayout=0x7f08001e;
        public static final int motion_controlTextView=0x7f08000b;
        public static final int moveControlRow=0x7f08000a;
        public static final int repetitionDayRow=0x7f080015;
        public static final int repetitionRow=0x7f080013;
        public static final int repetitionTextView=0x7f080014;
        public static final int scrollview=0x7f080005;
        public static final int small=0x7f080000;
        public static final int snoozeOfRow=0x7f080017;
        public static final int snoozeOfTextView=0x7f080018;
        public static final int songNameTextView=0x7f08000d;
        public static final int timeRow=0x7f080008;
        public static final int timeTextView=0x7f080009;
        public static final int tittleRow=0x7f080003;
        public static final int vibrationRow=0x7f080019;
        public static final int vibrationTextView=0x7f08001a;
        public static final int volumeBar=0x7f08000f;
        public static final int volumeRow=0x7f08000e;
        public static final int volumeText=0x7f080010;
        public static final int wakeUpLayout=0x7f080020;
        public static final int wakeUpScreen=0x7f080021;
        public static final int widget1Img=0x7f080027;
        public static final int widget2Img=0x7f080028;
    }
    public static final class layout {
        public static final int activity_edit=0x7f030000;
        public static final int activity_home=0x7f030001;
        public static final int activity_wake_up=0x7f030002;
        public static final int daydream_head=0x7f030003;
        public static final int dialog_color=0x7f030004;
        public static final int widget_1=0x7f030005;
        public static final int widget_2=0x7f030006;
    }
    public static final class menu {
        public static final int edit_alarm=0x7f0c0000;
        public static final int main=0x7f0c0001;
        public static final int test=0x7f0c0002;
        public static final int wake_up=0x7f0c0003;
    }
    public static final class plurals {
        public static final int left_day=0x7f0a0000;
        public static final int left_hour=0x7f0a0001;
        public static final int left_min=0x7f0a0002;
        public static final int alarm_snoozed_by=0x7f0a0003;
    }
    public static final class raw {
        public static final int alarm_save=0x7f050000;
        public static final int alarm_set=0x7f050001;
        public static final int change_edit_iten=0x7f050002;
        public static final int change_edit_iten_2=0x7f050003;
        public static final int click_active_alarm=0x7f050004;
        public static final int click_active_alarm_1=0x7f050005;
        public static final int edit_cancle=0x7f050006;
        public static final int hide_top=0x7f050007;
        public static final int night_mode_1=0x7f050008;
    }
    public static final class string {
        public static final int action_settings=0x7f060004;
        public static final int activate=0x7f06000d;
        public static final int alarm_sound=0x7f06000f;
        public static final int alarm_turn_off=0x7f060018;
        public static final int app_id=0x7f060007;
        public static final int app_name=0x7f060001;
        public static final int app_name_free=0x7f060002;
        public static final int color=0x7f060019;
        public static final int day_dream=0x7f060029;
        public static final int day_dream_step1=0x7f06002a;
        public static final int day_dream_step2=0x7f06002b;
        public static final int day_dream_step3=0x7f06002c;
        public static final int day_mode=0x7f060033;
        public static final int edit=0x7f06002e;
        public static final int ga_trackingId=0x7f060000;
        public static final int gentle=0x7f06001a;
        public static final int good_afternoon=0x7f060026;
        public static final int good_evening=0x7f060027;
        public static final int good_morning=0x7f060025;
        public static final int good_night=0x7f060028;
        public static final int left_end=0x7f060036;
        public static final int left_start=0x7f060035;
        public static final int motion_control=0x7f060024;
        public static final int next_alarm=0x7f06002d;
        public static final int night_mode=0x7f060032;
        public static final int no=0x7f060015;
        public static final int promo_text_play=0x7f060003;
        public static final int rate_it=0x7f06001b;
        public static final int repetition=0x7f060010;
        public static final int select_time=0x7f060016;
        public static final int set=0x7f060017;
        public static final int settings=0x7f060013;
        public static final int snooze_flip=0x7f060009;
        public static final int snooze_notification_text=0x7f060031;
        public static final int snooze_notification_title=0x7f060030;
        public static final int snooze_of=0x7f060011;
        public static final int snooze_shaking=0x7f060008;
        public static final int time=0x7f06000e;
        public static final int title_activity_edit_alarm=0x7f060005;
        public static final int title_activity_wake_up=0x7f060006;
        public static final int turn_off_flip=0x7f06000b;
        public static final int turn_off_shaking=0x7f06000a;
        public static final int tutorial_step1=0x7f06001d;
        public static final int tutorial_step2=0x7f06001e;
        public static final int tutorial_step3=0x7f06001f;
        public static final int tutorial_step4=0x7f060020;
        public static final int tutorial_step5=0x7f060021;
        public static final int tutorial_step6=0x7f060022;
        public static final int tutorial_step7=0x7f060023;
        public static final int unlock_toparea_repetition=0x7f060034;
        public static final int vibration=0x7f060012;
        public static final int volumeIconDescript=0x7f06000c;
        public static final int welcome_v2=0x7f06001c;
        public static final int widget_on=0x7f06002f;
        public static final int yes=0x7f060014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int edit_body=0x7f0b0002;
        public static final int edit_first=0x7f0b0003;
        public static final int edit_first_layout=0x7f0b0004;
        public static final int edit_second=0x7f0b0005;
        public static final int edit_secondColor=0x7f0b0006;
        public static final int backIconStyle=0x7f0b0007;
        public static final int Theme_NoBackground=0x7f0b0008;
    }
    public static final class styleable {
        public static final int[] AdView = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006
        };
        public static final int AdView_animation = 2;
        public static final int AdView_banner_type = 1;
        public static final int AdView_canShowMR = 4;
        public static final int AdView_placementType = 3;
        public static final int AdView_test_mode = 0;
        public static final int[] NeonRing = {
            0x7f010000, 0x7f010001
        };
        public static final int NeonRing_number = 1;
        public static final int NeonRing_type = 0;
    }
    public static final class xml {
        public static final int head_day_dream_info=0x7f040000;
        public static final int widget1_info=0x7f040001;
        public static final int widget2_info=0x7f040002;
    }
}
