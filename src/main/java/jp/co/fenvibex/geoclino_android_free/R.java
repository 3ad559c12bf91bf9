package jp.co.fenvibex.geoclino_android_free;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_img_repeat=0x7f020001;
        public static final int ic_menu_bottom=0x7f020002;
        public static final int ic_menu_top=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int inside_shadow=0x7f020005;
        public static final int listdelete=0x7f020006;
        public static final int nsew=0x7f020007;
        public static final int nsew_r=0x7f020008;
        public static final int save=0x7f020009;
        public static final int strikedip=0x7f02000a;
        public static final int strikedip_plane=0x7f02000b;
        public static final int strikedip_plane_shadow=0x7f02000c;
        public static final int strikedip_shadow=0x7f02000d;
    }
    public static final class id {
        public static final int address1=0x7f060000;
        public static final int address2=0x7f060002;
        public static final int address3=0x7f060004;
        public static final int contents_Layout=0x7f06000f;
        public static final int del_select=0x7f06000e;
        public static final int editdata_allnonselect=0x7f060008;
        public static final int editdata_allselect=0x7f060007;
        public static final int editdata_delete=0x7f060009;
        public static final int footer=0x7f060006;
        public static final int geoview=0x7f06000b;
        public static final int listview=0x7f06000a;
        public static final int mailclear1=0x7f060001;
        public static final int mailclear2=0x7f060003;
        public static final int mailclear3=0x7f060005;
        public static final int no_text=0x7f06000d;
        public static final int save_imageview=0x7f06000c;
        public static final int soukou_text=0x7f060011;
        public static final int time_text=0x7f060010;
    }
    public static final class layout {
        public static final int addresseditor=0x7f030000;
        public static final int datalist=0x7f030001;
        public static final int main=0x7f030002;
        public static final int soukou_listview_item=0x7f030003;
    }
    public static final class string {
        public static final int address_layout_clear=0x7f040013;
        public static final int address_layout_inputmail=0x7f040012;
        public static final int address_layout_mail1=0x7f04000f;
        public static final int address_layout_mail2=0x7f040010;
        public static final int address_layout_mail3=0x7f040011;
        public static final int address_layout_title=0x7f04000e;
        public static final int address_menu_close=0x7f040014;
        public static final int address_mes_confirm=0x7f040015;
        public static final int address_mes_deleteconfirm=0x7f040016;
        public static final int app_name=0x7f040000;
        public static final int clino_layout_dip=0x7f040021;
        public static final int clino_layout_lat=0x7f040024;
        public static final int clino_layout_lon=0x7f040025;
        public static final int clino_layout_plunge=0x7f040022;
        public static final int clino_layout_strike=0x7f040020;
        public static final int clino_layout_trend=0x7f040023;
        public static final int common_menu_close=0x7f040026;
        public static final int common_mes_address=0x7f04002c;
        public static final int common_mes_confirm=0x7f040027;
        public static final int common_mes_error=0x7f04002a;
        public static final int common_mes_inputmail=0x7f04002b;
        public static final int common_mes_no=0x7f040029;
        public static final int common_mes_yes=0x7f040028;
        public static final int editdata_layout_gotobottom=0x7f04001f;
        public static final int editdata_layout_gototop=0x7f04001e;
        public static final int editdata_menu_allnonselect=0x7f040019;
        public static final int editdata_menu_allselect=0x7f040018;
        public static final int editdata_menu_clear=0x7f040017;
        public static final int editdata_mes_delete=0x7f04001b;
        public static final int editdata_mes_error_delete=0x7f04001a;
        public static final int editdata_str_lineation=0x7f04001d;
        public static final int editdata_str_strikedip=0x7f04001c;
        public static final int main_menu_clinometerdisplaychange=0x7f04000a;
        public static final int main_menu_dipoffset=0x7f04000b;
        public static final int main_menu_editdata=0x7f040007;
        public static final int main_menu_email=0x7f040008;
        public static final int main_menu_entrymail=0x7f040009;
        public static final int main_mes_nodata=0x7f040006;
        public static final int main_mes_notoffset=0x7f040001;
        public static final int main_mes_readyoffset=0x7f040002;
        public static final int main_mes_save_success=0x7f040005;
        public static final int main_mes_saveerror=0x7f040004;
        public static final int main_mes_saveover=0x7f040003;
        public static final int main_str_csvtitle=0x7f04000d;
        public static final int main_str_dipoffsetstate=0x7f04000c;
    }
    public static final class style {
        public static final int record_title_style=0x7f050008;
        public static final int save_item=0x7f050003;
        public static final int save_item_big=0x7f050004;
        public static final int save_title_style=0x7f050002;
        public static final int text20bold=0x7f050000;
        public static final int text_16_white=0x7f050001;
        public static final int track_item=0x7f050006;
        public static final int track_subitem=0x7f050007;
        public static final int track_title_style=0x7f050005;
    }
}
