package org.lanvavik.com.preview;

import com.lanvavik.livewallpaper.galaxy.R;

/**
 * The resource ids the screens use, by kind, as aapt writes them into R.
 */
public final class ResourceIds {

    public static final class LayoutRes {
        public static final int activity_main = R.layout.activity_main;
        public static final int certificate_main = R.layout.certificate_main;
        public static final int custom_dialog = R.layout.custom_dialog;
        public static final int disagree_dialog = R.layout.disagree_dialog;
        public static final int install_guide_fragment = R.layout.install_guide_fragment;
    }

    public static final class IdRes {
        public static final int btn_welcome_done = R.id.btn_welcome_done;
        public static final int certificate = R.id.certificate;
        public static final int glsurface = R.id.glsurface;
        public static final int install_guide_btn = R.id.install_guide_btn;
        public static final int install_guide_view = R.id.install_guide_view;
        public static final int iv_bg_card = R.id.iv_bg_card;
        public static final int iv_exit_view = R.id.iv_exit_view;
        public static final int iv_manage_back = R.id.iv_manage_back;
        public static final int iv_privacy_check = R.id.iv_privacy_check;
        public static final int iv_setting_back = R.id.iv_setting_back;
        public static final int iv_user_switch = R.id.iv_user_switch;
        public static final int ll_agree_layout = R.id.ll_agree_layout;
        public static final int ll_manage_contact = R.id.ll_manage_contact;
        public static final int ll_query_contact = R.id.ll_query_contact;
        public static final int ll_setting_back = R.id.ll_setting_back;
        public static final int lock_dialog_message = R.id.lock_dialog_message;
        public static final int lock_dialog_title = R.id.lock_dialog_title;
        public static final int rl_manage = R.id.rl_manage;
        public static final int rl_privacy_policy = R.id.rl_privacy_policy;
        public static final int rl_user_agreement = R.id.rl_user_agreement;
        public static final int rl_user_experience = R.id.rl_user_experience;
        public static final int tv_btn_left = R.id.tv_btn_left;
        public static final int tv_btn_right = R.id.tv_btn_right;
        public static final int tv_content_summary = R.id.tv_content_summary;
        public static final int tv_disagree_left = R.id.tv_disagree_left;
        public static final int tv_disagree_right = R.id.tv_disagree_right;
    }

    public static final class StringRes {
        public static final int authorization_explain = R.string.authorization_explain;
        public static final int continues = R.string.continues;
        public static final int live_wallpaper_guide_dialog_get_more = R.string.live_wallpaper_guide_dialog_get_more;
        public static final int live_wallpaper_guide_dialog_quit = R.string.live_wallpaper_guide_dialog_quit;
        public static final int live_wallpaper_guide_dialog_summary = R.string.live_wallpaper_guide_dialog_summary;
        public static final int manage_data = R.string.manage_data;
        public static final int privacy_prompt = R.string.privacy_prompt;
        public static final int select_privacy = R.string.select_privacy;
        public static final int whether_authorization = R.string.whether_authorization;
    }

    public static final class ColorRes {
        public static final int agree_button = R.color.agree_button;
        public static final int button_text = R.color.button_text;
    }

    public static final class DrawableRes {
        public static final int privacy_check = R.drawable.privacy_check;
        public static final int privacy_uncheck = R.drawable.privacy_uncheck;
        public static final int user_close = R.drawable.user_close;
        public static final int user_open = R.drawable.user_open;
    }

    public static final class StyleRes {
        public static final int dialogAnim = R.style.dialogAnim;
    }
}
