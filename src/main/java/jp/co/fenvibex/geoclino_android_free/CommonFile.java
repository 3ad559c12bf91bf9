package jp.co.fenvibex.geoclino_android_free;

/**
 * ファイル関連の名称
 */
public class CommonFile {
	//アプリ内部、ごく一般的な設定を保存するファイル
	public static String settingFile="setting";
	//アドレス管理用のファイル
	public static String addressSettingFile="Address_Setting";
	//マグネチックデクリネーション用のファイル
	public static String offsetSettingFile="offset_Setting";
	
	//土層データ
	public static String soukouDBPath="soukou.db";

}
