package ksee.com.kguard;

class NSMutableArray {
	/**
	 * Every field, ports included, is a String that starts null.
	 */
	String address;	// 設備IP位址
	String autoConnect; // 自動連線設定
	String controlPort; // 控制埠號
	String dataPort; // 影像埠號
	String deviceName; // 設備名稱
	String deviceType; // 設備種類
	String password; // 密碼設定
	String userName; // 用戶名稱設定
	String videoStream; // 影像種類
}
