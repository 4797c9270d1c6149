package telrenix.sv.lite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int fileicon=0x7f020000;
        public static final int folder_blue=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int SettingsUsrNameTxt=0x7f050012;
        public static final int Settings_save_btn=0x7f050014;
        public static final int Settings_sync_btn=0x7f050013;
        public static final int about_txt1=0x7f050000;
        public static final int about_txt2=0x7f050001;
        public static final int first_password_text=0x7f050010;
        public static final int folder_desc=0x7f050008;
        public static final int folder_desc_prompt=0x7f050009;
        public static final int folder_name=0x7f050006;
        public static final int folder_name_prompt=0x7f050007;
        public static final int name_name_prompt=0x7f05000d;
        public static final int name_title_prompt=0x7f05000b;
        public static final int name_value_prompt=0x7f05000f;
        public static final int name_value_value=0x7f05000e;
        public static final int nd_password_prompt=0x7f050003;
        public static final int nd_password_prompt_again=0x7f050005;
        public static final int nd_password_text=0x7f050002;
        public static final int nd_password_text_again=0x7f050004;
        public static final int nv_name_name=0x7f05000c;
        public static final int nv_name_title=0x7f05000a;
        public static final int password_prompt=0x7f050011;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int firstpasswordprompt=0x7f030001;
        public static final int folderprompt=0x7f030002;
        public static final int main=0x7f030003;
        public static final int namevalueprompt=0x7f030004;
        public static final int namevalueslist=0x7f030005;
        public static final int passwordpromt=0x7f030006;
        public static final int settings=0x7f030007;
    }
    public static final class string {
        public static final int about_ok_btn=0x7f040028;
        public static final int about_title=0x7f040025;
        public static final int about_txt1=0x7f040026;
        public static final int about_txt2=0x7f040027;
        public static final int app_name=0x7f040000;
        public static final int fd_add_folder=0x7f040006;
        public static final int fd_cancel_btn=0x7f040005;
        public static final int fd_exit_app=0x7f040008;
        public static final int fd_folder_desc=0x7f040003;
        public static final int fd_folder_name=0x7f040002;
        public static final int fd_list_folder=0x7f040007;
        public static final int fd_save_btn=0x7f040004;
        public static final int fd_title=0x7f040001;
        public static final int nv_add_nv=0x7f040009;
        public static final int nv_folder_rmove_msg=0x7f04000b;
        public static final int nv_prompt_cancel_btn=0x7f040012;
        public static final int nv_prompt_del_btn=0x7f040011;
        public static final int nv_prompt_name=0x7f04000e;
        public static final int nv_prompt_save_btn=0x7f040010;
        public static final int nv_prompt_title=0x7f04000d;
        public static final int nv_prompt_value=0x7f04000f;
        public static final int nv_remove_folder=0x7f04000a;
        public static final int nv_title=0x7f04000c;
        public static final int p_prompt_title=0x7f040015;
        public static final int p_prompt_txt=0x7f040013;
        public static final int p_prompt_txt2=0x7f040014;
        public static final int pword_not_ok_msg=0x7f040016;
        public static final int settings_err_msg=0x7f04001c;
        public static final int settings_err_msg2=0x7f04001d;
        public static final int settings_impor_msg=0x7f04001f;
        public static final int settings_lbl=0x7f04001b;
        public static final int settings_not_ok_msg=0x7f040023;
        public static final int settings_ok_msg=0x7f040022;
        public static final int settings_save_btn=0x7f040021;
        public static final int settings_sync_btn=0x7f04001a;
        public static final int settings_sync_msg=0x7f04001e;
        public static final int settings_sync_url=0x7f040017;
        public static final int settings_timeout=0x7f040018;
        public static final int settings_wait_msg=0x7f040020;
        public static final int settings_web_usrname=0x7f040019;
        public static final int value_length_msg=0x7f040024;
    }
}
